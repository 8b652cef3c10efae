package renvelia.tienlen;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SingleGameTable extends Activity{
	
	Activity activity = this;
	
	TextView messageView;
	TextView bottomMessage;
	TextView leftMessage;
	TextView balanceText;
	TextView passLabel;
	TextView bottomLabel;
	
	ImageView avatarImage3;
	ImageView avatarImage4;
	
	int currentPlayer = 0;	
	ArrayList playedCards;	
	int boardWidth = 0;	
	int[] bombFrameIds2 = null;
	ArrayList bombFrames2 = null;
	
	int bidOne = 0;
	int bidThree = 0;
	int bidFour = 0;	
	int bestCard = -1;	
	int bestIndex = -1;
	int bestSuit = -1;
	int actionLocked = 0;	
	boolean isRoundOver = false;	
	int lastComboType = 0;
	boolean autoPlay2 = true;	
	private PopupWindow chipsPopup = null;
		
	Map cardRankValues = new HashMap();	
	Map cardSuitMap = new HashMap();	
	Map cardImageMap = new HashMap();	
	Map comboTypes = new HashMap();
	ArrayList currentCards = null;
	private Handler uiHandler = new Handler();
	ArrayList selectedCards = null;
	ArrayList opponentPool3 = null;
		
	/**
	 * Returns an index into hand for a play that beats currentCards, or -1 when none is found.
	 */
	int chooseMove(ArrayList hand){
		int idx1 = -1;
		int idx2 = -1;
		String c1, c2;
		int suitNum1, suitNum2;
		
		String cur = getHandType2(currentCards);
		// The name returned by getHandType2 must be a key of comboTypes. A missing key unboxes
		// null and throws.
		int selected = (Integer)comboTypes.get(cur);
		
		if(selected==22){ //current play is led by a 2
			c1 = currentCards.get(0).toString();
			
			// A type 22 lead that is not one of these four cards falls through to the same-type
			// search below.
			if(c1.equals("m_2h") || c1.equals("m_2d") || c1.equals("m_2s") || c1.equals("m_2c")){
				idx1 = findCardIndex(hand,c1);
				if(idx1>-1)return idx1;
				
				idx1 = findComboIndex(hand,0);
				if(idx1>-1)return idx1;
				
				idx1 = findComboIndex(hand,1);
				if(idx1>-1)return idx1;
				
				idx1 = findComboIndex(hand,2);
				if(idx1>-1)return idx1;
				
				idx1 = findComboIndex(hand,3);
				if(idx1>-1)return idx1;
				
				return -1;
			}			
		}else if (selected==1){ //two cards, led by a 2
			c1 = currentCards.get(0).toString();
			c2 = currentCards.get(1).toString();
			
			if(c1.equals("m_2s")||c1.equals("m_2c")||c1.equals("m_2d")||c1.equals("m_2h")){
				suitNum1 = (Integer)cardRankValues.get(c1);
				suitNum2 = (Integer)cardRankValues.get(c2);
				
				// The two cards are compared by cardRankValues, and the higher-ranked one is
				// searched for first. Only then does it fall back to combos 1 to 3.
				if(suitNum1>suitNum2){
					idx1 = findCardIndex2(hand,c1);
				}else{
					idx1 = findCardIndex2(hand,c2);
				}
				
				if(idx1>-1)return idx1;
				
				idx1 = findComboIndex(hand,1);
				if(idx1>-1)return idx1;
				
				idx1 = findComboIndex(hand,2);
				if(idx1>-1)return idx1;
				
				idx1 = findComboIndex(hand,3);
				if(idx1>-1)return idx1;
				
				return -1;
			}		
		}else if(selected==6){ //led by a 2
			c1 = currentCards.get(0).toString();			
			if(c1.equals("m_2s")||c1.equals("m_2c")||c1.equals("m_2d")||c1.equals("m_2h")){
				idx1 = findComboIndex(hand,3);
				if(idx1>-1)return idx1;				

				return -1;
			}			
		}			
		
		// Each led type tries only combo kinds from its own level upward: type 2 starts at 0, type
		// 20 at 1, type 3 at 2 and type 4 at 3. A kind is probed for a beating play only after
		// findComboIndex shows the hand holds one.
		if(selected==2){
			idx1 = findComboIndex(hand,0);
			
			if(idx1>-1){
				idx2 = findBeatingThreePairsIndex(hand,currentCards);
				if(idx2>-1)return idx2;
			}
			
			idx1 = findComboIndex(hand,1);
			
			if(idx1>-1){
				idx2 = findBeatingSingleIndex(hand,currentCards);
				if(idx2>-1)return idx2;
			}
			
			idx1 = findComboIndex(hand,2);
			
			if(idx1>-1){
				idx2 = findBeatingTripleIndex(hand,currentCards);
				if(idx2>-1)return idx2;
			}
			
			idx1 = findComboIndex(hand,3);
			
			if(idx1>-1){
				idx2 = findBeatingFivePairStraight(hand,currentCards);
				if(idx2>-1)return idx2;
			}
			
			return -1;			
		}else if(selected==20){
			idx1 = findComboIndex(hand,1);
			
			if(idx1>-1){
				idx2 = findBeatingSingleIndex(hand,currentCards);
				if(idx2>-1)return idx2;
			}
			
			idx1 = findComboIndex(hand,2);
			
			if(idx1>-1){
				idx2 = findBeatingTripleIndex(hand,currentCards);
				if(idx2>-1)return idx2;
			}
			
			idx1 = findComboIndex(hand,3);
			
			if(idx1>-1){
				idx2 = findBeatingFivePairStraight(hand,currentCards);
				if(idx2>-1)return idx2;
			}
			
			return -1;			
		}else if(selected==3){
			idx1 = findComboIndex(hand,2);
			
			if(idx1>-1){
				idx2 = findBeatingTripleIndex(hand,currentCards);
				if(idx2>-1)return idx2;
			}
			
			idx1 = findComboIndex(hand,3);
			
			if(idx1>-1){
				idx2 = findBeatingFivePairStraight(hand,currentCards);
				if(idx2>-1)return idx2;
			}
			
			return -1;		
		}else if(selected==4){
			idx1 = findComboIndex(hand,3);
			
			if(idx1>-1){
				idx2 = findBeatingFivePairStraight(hand,currentCards);
				if(idx2>-1)return idx2;
			}
			
			return -1;		
		}			
		
		int highTypeTarget = -1;
		
		// Each hand entry is a "type|..." string, and its first field must parse as an int.
		// highTypeTarget keeps the last match, but only whether it is still -1 is used.
		for(int i=0;i<hand.size();i++){
			String card = (String)hand.get(i);			
			String[] vals = card.split("\\|");
			int t = Integer.parseInt(vals[0]);			
			
			if(selected==22){			
				// Against a single 2, an entry of type 24 also counts as a match.
				if(t==selected || t==24){				
					highTypeTarget = i;
				}	
			}else{
				if(t==selected){				
					highTypeTarget = i;
				}	
			}
		}
		
		if(highTypeTarget == -1){ //no hand entry of the same type
			return -1;
		}
		
		switch(selected){
		
			case 1:{
				return findBeatingPair(hand,currentCards);
			}case 6:{
				return findBeatingTriple(hand,currentCards);
			}case 22:{
				return findBeatingTwo(hand,currentCards);
			}case 9:{
				// Types 9 through 18 pass a length of the type minus 6 to findLowestBeat, so type
				// 9 passes 3 and type 18 passes 12.
				return findLowestBeat(hand,currentCards,3);				

			}case 10:{
				return findLowestBeat(hand,currentCards,4);				

			}case 11:{
				return findLowestBeat(hand,currentCards,5);				

			}case 12:{
				return findLowestBeat(hand,currentCards,6);		

			}case 13:{
				return findLowestBeat(hand,currentCards,7);		

			}case 14:{
				return findLowestBeat(hand,currentCards,8);		

			}case 15:{
				return findLowestBeat(hand,currentCards,9);		

			}case 16:{
				return findLowestBeat(hand,currentCards,10);		

			}case 17:{
				return findLowestBeat(hand,currentCards,11);		

			}case 18:{
				return findLowestBeat(hand,currentCards,12);		
	
			}default:{	
				return -1;
			}
		}		
	}
	
	int pickFirstCard(){
		// When playedCards has at most one entry, the game is reset and currentPlayer is read
		// after the reset.
		if(playedCards.size() <=1){
			resetGame();
			return currentPlayer;
		}
		
		// Seats 1 to 4 are checked in turn order after currentPlayer, wrapping from 4 back to 1,
		// and the first seat found in playedCards is returned. If none is found, or currentPlayer
		// is outside 1 to 4, currentPlayer is returned.
		switch(currentPlayer){
		
			case 1:{
				if(playedCards.contains(2)){
					return 2;
				}else if(playedCards.contains(3)){
					return 3;				
				}else if(playedCards.contains(4)){
					return 4;
				}
				
				break;
			}case 2:{
				if(playedCards.contains(3)){
					return 3;
				}else if(playedCards.contains(4)){
					return 4;				
				}else if(playedCards.contains(1)){
					return 1;
				}
				
				break;
			}case 3:{
				if(playedCards.contains(4)){
					return 4;
				}else if(playedCards.contains(1)){
					return 1;				
				}else if(playedCards.contains(2)){
					return 2;
				}
				
				break;
			}case 4:{		
				if(playedCards.contains(1)){
					return 1;
				}else if(playedCards.contains(2)){
					return 2;				
				}else if(playedCards.contains(3)){
					return 3;
				}
				
				break;
			}
		}
		
		return currentPlayer;
	}
	
	/**
	 * Keys take the form "m_" plus rank plus suit, such as "m_2h", matching the card names
	 * chooseMove compares against.
	 */
	void loadCardImages(){
		//=================Load all card images into cardImageMap====================================
		cardImageMap.put("m_3s",R.drawable.z_3s);
    	cardImageMap.put("m_3c",R.drawable.z_3c);
    	cardImageMap.put("m_3d",R.drawable.z_3d);
    	cardImageMap.put("m_3h",R.drawable.z_3h);
    	
    	cardImageMap.put("m_4s",R.drawable.z_4s);
    	cardImageMap.put("m_4c",R.drawable.z_4c);
    	cardImageMap.put("m_4d",R.drawable.z_4d);
    	cardImageMap.put("m_4h",R.drawable.z_4h);
    	
    	cardImageMap.put("m_5s",R.drawable.z_5s);
    	cardImageMap.put("m_5c",R.drawable.z_5c);
    	cardImageMap.put("m_5d",R.drawable.z_5d);
    	cardImageMap.put("m_5h",R.drawable.z_5h);
    	
    	cardImageMap.put("m_6s",R.drawable.z_6s);
    	cardImageMap.put("m_6c",R.drawable.z_6c);
    	cardImageMap.put("m_6d",R.drawable.z_6d);
    	cardImageMap.put("m_6h",R.drawable.z_6h);
    	
    	cardImageMap.put("m_7s",R.drawable.z_7s);
    	cardImageMap.put("m_7c",R.drawable.z_7c);
    	cardImageMap.put("m_7d",R.drawable.z_7d);
    	cardImageMap.put("m_7h",R.drawable.z_7h);
    	
    	cardImageMap.put("m_8s",R.drawable.z_8s);
    	cardImageMap.put("m_8c",R.drawable.z_8c);
    	cardImageMap.put("m_8d",R.drawable.z_8d);
    	cardImageMap.put("m_8h",R.drawable.z_8h);
    	
    	cardImageMap.put("m_9s",R.drawable.z_9s);
    	cardImageMap.put("m_9c",R.drawable.z_9c);
    	cardImageMap.put("m_9d",R.drawable.z_9d);
    	cardImageMap.put("m_9h",R.drawable.z_9h);
    	
    	cardImageMap.put("m_10s",R.drawable.z_10s);
    	cardImageMap.put("m_10c",R.drawable.z_10c);
    	cardImageMap.put("m_10d",R.drawable.z_10d);
    	cardImageMap.put("m_10h",R.drawable.z_10h);
    	
    	cardImageMap.put("m_js",R.drawable.z_js);
    	cardImageMap.put("m_jc",R.drawable.z_jc);
    	cardImageMap.put("m_jd",R.drawable.z_jd);
    	cardImageMap.put("m_jh",R.drawable.z_jh);
    	
    	cardImageMap.put("m_qs",R.drawable.z_qs);
    	cardImageMap.put("m_qc",R.drawable.z_qc);
    	cardImageMap.put("m_qd",R.drawable.z_qd);
    	cardImageMap.put("m_qh",R.drawable.z_qh);
    	
    	cardImageMap.put("m_ks",R.drawable.z_ks);
    	cardImageMap.put("m_kc",R.drawable.z_kc);
    	cardImageMap.put("m_kd",R.drawable.z_kd);
    	cardImageMap.put("m_kh",R.drawable.z_kh);
    	
    	cardImageMap.put("m_as",R.drawable.z_as);
    	cardImageMap.put("m_ac",R.drawable.z_ac);
    	cardImageMap.put("m_ad",R.drawable.z_ad);
    	cardImageMap.put("m_ah",R.drawable.z_ah);
    	
    	cardImageMap.put("m_2s",R.drawable.z_2s);
    	cardImageMap.put("m_2c",R.drawable.z_2c);
    	cardImageMap.put("m_2d",R.drawable.z_2d);
    	cardImageMap.put("m_2h",R.drawable.z_2h);
	}

	void playBombEffect(){
		if(avatarImage3 == null){
			avatarImage3 = (ImageView) findViewById(R.id.bombExp2);
		}
		
		// 0 is View.VISIBLE.
		avatarImage3.setVisibility(0);
		avatarImage3.setColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY);	

		// decode the explosion frames off the UI thread, then schedule them 100 ms apart
		Thread t = new Thread() {
	        public void run() {
	        	// bombFrameIds2 and bombFrames2 must be set before this runs. A frame that fails
	        	// to decode is skipped, so every later frame moves up one 100 ms slot.
	        	for(int i = 0;i< bombFrameIds2.length;i++){
					try{
						bombFrames2.add(BitmapFactory.decodeResource(getResources(), bombFrameIds2[i]));
					}catch(OutOfMemoryError E){
					}catch (Exception e1){	
					}							        		
	        	}	        		
	        	
        		// Frame j is shown j*100 ms after posting, so the tenth frame (j=9) appears at 900
        		// ms.
        		for(int j =0;j<bombFrames2.size();j++){
					final int frame = j;
					
					getHandler(SingleGameTable.this).postDelayed(new Runnable(){ 
						public void run(){
							try{								
								avatarImage3.setImageBitmap((Bitmap)bombFrames2.get(frame));
							}catch(Exception e){				
							}	
						}
					}, j*100);
        		}	        		               
	        }
	    };		
	    t.setPriority(Thread.MAX_PRIORITY);
	    t.start();
	    
		// The 2500 ms is counted from this call, not from the end of decoding. A frame posted
		// after the clear finds the list empty, and its exception is swallowed.
		uiHandler.postDelayed(new Runnable(){ 
			public void run(){				
				avatarImage3.setVisibility(View.INVISIBLE);				
				bombFrames2.clear();
				avatarImage3.setImageDrawable(null);				
			}
		}, 2500);
	}

	void showMessage2(String msg){
		messageView.setText(msg);

		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		lp.gravity = Gravity.CENTER;			

		messageView.setPadding(30,5,30,5);
		messageView.setLayoutParams(lp);		
		messageView.setVisibility(View.VISIBLE);

		// The text moves 180 px left and 300 px up over 3000 ms. fillAfter holds it there until
		// the 3500 ms hide, and clearAnimation returns it to the centre for the next call.
		TranslateAnimation trans = new TranslateAnimation(0,-180,0,-300);
		trans.setDuration(3000);

		AnimationSet animSet = new AnimationSet(false);
		animSet.addAnimation(trans);

		animSet.setFillAfter(true);
		messageView.startAnimation(animSet);

		uiHandler.postDelayed(new Runnable(){ 
			public void run(){
				messageView.setVisibility(View.INVISIBLE);				
				messageView.clearAnimation();
			}
		}, 3500);
	}
}
