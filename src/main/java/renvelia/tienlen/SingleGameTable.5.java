package renvelia.tienlen;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SingleGameTable extends Activity {

	 ImageView bombBadgeView;

	 //numbers of the players taking part in the game
	 ArrayList playedCards;
	
	 ImageView avatarImage1;
	 ImageView avatarImage2;
	 TextView leftPlayerText;
	 ImageView avatarImage3;
	 TextView topPlayerText;
	 ImageView avatarImage4;
	 TextView rightPlayerText;
	 TextView messageText;
	 TextView cardCountText1;
	 TextView cardCountText2;
	 int screenWidth;
	 TextView cardCountText3;
	 int screenHeight;
	 TextView cardCountText4;
	 String playerName;
	 TextView scoreFrame;
	 
	 AnimationDrawable dealAnimation;
	 AnimationDrawable backgroundAnimation;
	 
	 Activity activity = this;
	 
	 int difficulty = 2;
	 int humanPlayerCount = 4;
	 
	 int currentPlayer = 0;
	 
	 int popWidth = 0;
	 int popHeight = 0;
	 
	 int passCount2 = 0;
	 
	 int gameState = 0;
	 
	 boolean doAutoPlay = false;
	 
	 String readyText = "";
		 
	 ArrayList bonus2Bitmaps = null;
	 
	 int bidOne = 0;
	 int bidTwo = 0;
	 int bidThree = 0;
	 int bidFour = 0;
 
	 int lastPlayedIndex = -1;
	 
	 int messageSlot = 0;
	 int lossCount = 0;
	 int buildVersionFlag = 0;
	 int bonusCount = 0;
	 int multiplierStep = 0;
	 int handSize = 0;
	 long bonusAmount = 0;
	 
	 int animStepOne = 0;
	 int animStepTwo = 0;
	 int animStepThree = 0;
	 int animStepFour = 0;

	 int flushFlag = 0;
	 int actionLocked = 0;
	 
	 int bombCount1 = 0;
	 int bombCount2 = 0;
	 int bombCount3 = 0;
	 int bombCount4 = 0;
	
	 boolean isDealing = false;

	 boolean isRoundOver = false;

	 int clickCount = 0;
	
	int highestRank = 0;
	 
	boolean canSubmit = true;
	boolean canPlay = true;
	
	 private PopupWindow helpPopup=null;
	 private PopupWindow youlosePopup=null;
	 private PopupWindow youwinPopup=null;
	 private PopupWindow menuPopup=null;
	 
	 ImageView cardView1 = null;
	 ImageView cardView2 = null;
	 ImageView cardView3 = null; 
	
	Map cardRankValues = new HashMap();
	Map cardSuitMap = new HashMap();
	
	Map comboTypes = new HashMap();
	
	ArrayList currentCards=null;
	
	ArrayList handCards = null;
	ArrayList hand2 = null;
	
	private Handler uiHandler = new Handler();
	
	private View.OnClickListener closeLosePopupListener=new View.OnClickListener() {
		
		public void onClick(View v) { 
			if(SingleGameTable.getLosePopup(SingleGameTable.this)!=null){
				SingleGameTable.getLosePopup(SingleGameTable.this).dismiss();
			
			}
			
		}
	};

	
	void showBackCardsP2(int count){
		updateBackCards(count);
		
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
	       			LinearLayout.LayoutParams.WRAP_CONTENT,
	       			LinearLayout.LayoutParams.WRAP_CONTENT);
		
		FrameLayout builderBackCard =(FrameLayout) findViewById(R.id.p2backcards);
		// Width grows by 11 per card on a 35 base, and the strip is centred in 178. For 13 cards
		// the width is 178 and the margin 0; for 5 cards the width is 90 and the margin 44. More
		// than 13 cards gives a negative margin.
		int marginLeft = 35 + (11 * count);
		layoutParams.leftMargin = (178 - marginLeft)/2;
		
		// The width is fixed only when passCount2 is 1; otherwise it stays WRAP_CONTENT.
		if (passCount2 == 1)
			layoutParams.width = marginLeft;
		builderBackCard.setLayoutParams(layoutParams);
		builderBackCard.postInvalidate();
		builderBackCard.invalidate();
		builderBackCard.setVisibility(View.VISIBLE);
	}
	void playDealAnimation(){
		
		// canSubmit makes updateTigerAnimation run once until something sets the flag back to
		// true.
		if(canSubmit){
			canSubmit = false;
			
			updateTigerAnimation();
			
		}
		
		bombBadgeView.setVisibility(ImageView.VISIBLE);

		if(dealAnimation!=null){
			// AnimationDrawable.start does nothing while the animation is already running, so it
			// is stopped first to replay from the first frame.
			dealAnimation.stop();
			dealAnimation.start();
	
			
			// The sound plays at 1s. At 3s the badge is hidden and the animation stopped. Both run
			// on the UI thread through uiHandler.
			uiHandler.postDelayed(new Runnable() {
				public void run() {
					 notifyResult(5);//sound
					}
	        }, 1000);

			uiHandler.postDelayed(new Runnable() {
				public void run() {
					
					bombBadgeView.setVisibility(ImageView.INVISIBLE);
					
					dealAnimation.stop();
					
					}
	        }, 3000);
			
		
		}else{
			notifyResult(5);//sound
		}
		return;
	}
	
	
	//******* PICK COMBINATIONS ********
int indexOfBestPlay (ArrayList c){
	int a = 0; // location of low value final hand
	
	//check empty 
	if(c.size() == 0)
		return -1;
	
	if(c.size() == 1)
		return 0;
	
	int handTotal = 9999;
	for (int i = 0; i < c.size();i++){
		// Each entry has the form "type|card|card...". The first token is the combination type and
		// is dropped before scoring.
		String [] commaSeparated = ((String)c.get(i)).split("\\|");
		ArrayList finalHand = nonEmptyList(commaSeparated);

		//remove first element has value type of combination
		finalHand.remove(0);
		int finalTotal = sumPoints(finalHand);
		// Strict less-than keeps the earliest entry on equal totals. A list of one is returned as
		// 0 without being parsed.
		if(finalTotal < handTotal){
			handTotal = finalTotal;
			a = i;
		}
	}
	
	return a;
}	


	
	int isFlushHand(ArrayList handCards){
	
		if(handCards == null)
		 return 0;
	
		if(handCards.size() != 13)
			return 0;
		
		//check RED
		int redCount = 0;
		
		//check BLACK
		int blackCount = 0;
		
		for (int j = 0; j < 13 ;j++){
			String key = ((String)handCards.get(j));	
			
			// Suit is read from the letter in the key: h or d count red, s or c count black. Only
			// a full 13-card hand of one colour returns 1.
			if(key.contains("h") || key.contains("d")){
				redCount = redCount+1;
			}
			else if(key.contains("s") || key.contains("c")){
				blackCount = blackCount+1;
			}
		}
		
		if(redCount ==  13  || blackCount ==  13  ){
			return 1;
		}
		
		return 0;
	}

	 public void resetTurnIndicators(int turn){
		 
		 // All four timers are hidden before one is shown, so at most one is visible.
		 hideTimer(1);
		 hideTimer(2);
		 hideTimer(3);
		 hideTimer(4);

		 showTurnTimer(turn);
	 }

	
	void showBackCardsP3(int count){
		updateBackCardsP3(count);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
	       			LinearLayout.LayoutParams.WRAP_CONTENT,
	       			LinearLayout.LayoutParams.WRAP_CONTENT);
		
		FrameLayout builderBackCard =(FrameLayout) findViewById(R.id.p3backcards);
		int marginLeft = 35 + (11 * count);
		layoutParams.leftMargin = (178 - marginLeft)/2;
		
		if (passCount2 == 1)
			layoutParams.width = marginLeft;
		builderBackCard.setLayoutParams(layoutParams);
		builderBackCard.postInvalidate();
		builderBackCard.invalidate();
		builderBackCard.setVisibility(View.VISIBLE);
		
	}
	public void showTurnTimer(int timePlayer){
		TextView tv = null;
		ImageView passView = null;
		
		if(timePlayer == 1){
			tv=(TextView)findViewById(R.id.timer1);
			passView =(ImageView)findViewById(R.id.pass1);
			 
		}else if(timePlayer == 2){
			tv=(TextView)findViewById(R.id.timer2);
			passView =(ImageView)findViewById(R.id.pass2);
		}else if(timePlayer == 3){
			tv=(TextView)findViewById(R.id.timer3);
			passView =(ImageView)findViewById(R.id.pass3);
		}else if(timePlayer == 4){
			tv=(TextView)findViewById(R.id.timer4);
			passView =(ImageView)findViewById(R.id.pass4);
		}
		else
			return;
		
		tv.setVisibility(View.VISIBLE);
		passView.setVisibility(View.GONE);
	}
	int indexOfLowestCount(ArrayList c){
		int a = 0; // location of low value final hand
		
		//check empty 
		if(c.size() == 0)
			return -1;
		
		if(c.size() == 1)
			return 0;
		
		int handCount = 9999;
		for (int i = 0; i < c.size();i++){
			String [] commaSeparated = ((String)c.get(i)).split("\\|");
			ArrayList finalHand = nonEmptyList(commaSeparated);

			//the combination type must be a number
			Integer.parseInt(commaSeparated[0]);

			//remove first element has value type of combination
			finalHand.remove(0);

			int finalTotal = comboScore(finalHand);
			if(finalTotal < handCount){
				handCount = finalTotal;
				a = i;
			}
		}
		
		return a;
	}
	

	
	int findComboIndex(ArrayList c,int comboType){
		
		int minIndex = -1;
		
		// Each name must be present in comboTypes, or unboxing the null lookup throws before any
		// search.
		int pair3 = ((Integer) comboTypes.get("3 Pairs Straight")).intValue();
		int four  =  ((Integer) comboTypes.get("Four Of A Kind")).intValue(); 
		int pair4 =  ((Integer) comboTypes.get("4 Pairs Straight")).intValue(); 
		int pair5 =  ((Integer) comboTypes.get("5 Pairs Straight")).intValue(); 
		
		// comboType 0..3 selects 3 pairs straight, four of a kind, 4 pairs straight, 5 pairs
		// straight. It returns the first match, or -1 for no match or any other comboType.
		if(comboType == 0){
			for (int i = 0; i < c.size();i++){
				String [] commaSeparated = ((String)c.get(i)).split("\\|");
				int mType = Integer.parseInt(commaSeparated[0]);
	
				if(mType == pair3){
					return i;
				}
			}
		}else if(comboType == 1){
			for (int i = 0; i < c.size();i++){
				String [] commaSeparated = ((String)c.get(i)).split("\\|");
				int mType = Integer.parseInt(commaSeparated[0]);
	
				if(mType == four){
					return i;
				}
			}
		}
		else if(comboType == 2){
			for (int i = 0; i < c.size();i++){
				String [] commaSeparated = ((String)c.get(i)).split("\\|");
				int mType = Integer.parseInt(commaSeparated[0]);
	
				if(mType == pair4){
					return i;
				}
			}
		}else if(comboType == 3){
			for (int i = 0; i < c.size();i++){
				String [] commaSeparated = ((String)c.get(i)).split("\\|");
				int mType = Integer.parseInt(commaSeparated[0]);
	
				if(mType == pair5){
					return i;
				}
			}
		}
				
		return minIndex;
	}
	
	void resetGame(){

		hideProfileBlack(1);
		hideProfileBlack(2);
		hideProfileBlack(3);
		hideProfileBlack(4);
		
		this.hidePassIcons();
		
		clickCount = 0;
		
		bidOne = 0;
		bidTwo = 0;
		bidThree  =0;
		bidFour =0;
		messageSlot = 0;
		lossCount = 0;
		buildVersionFlag = 0;
		bonusCount = 0;
		 
		 bombCount1 = 0;
		 bombCount2 = 0;
		 bombCount3 = 0;
		 bombCount4 = 0;
		 multiplierStep = 0;
		 handSize = 0;
		 bonusAmount = 0;
		 animStepOne = 0;
		 animStepTwo = 0;
		 animStepThree = 0;
		 animStepFour = 0;
		 
		
		if(currentCards != null)
			currentCards.clear();
		
		if(playedCards == null)
			playedCards =new ArrayList();
		else
			playedCards.clear();
		
		
		// Player numbers are stored as boxed Integers. Players 1 and 2 always take part; 3 and 4
		// are added only for larger humanPlayerCount.
		playedCards.add(1);
		playedCards.add(2);
		
		if(humanPlayerCount > 2)
			playedCards.add(3);
		
		if(humanPlayerCount > 3)
			playedCards.add(4);
		
		
		//reset player hands
		clearPlayerCards(1);
		clearPlayerCards(2);
		clearPlayerCards(3);
		clearPlayerCards(4);

	}
	void showBackCardsP4(int count){
		
		updateBackCardsP4(count);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
	       			LinearLayout.LayoutParams.WRAP_CONTENT,
	       			LinearLayout.LayoutParams.WRAP_CONTENT);
		
		View builderDisCard = (FrameLayout) findViewById(R.id.p4backcards);
		
		int marginLeft = 35 + (11 * count);
		layoutParams.leftMargin = (178 - marginLeft)/2;
		
		if (passCount2 == 1)
			layoutParams.width = marginLeft;
		builderDisCard.setLayoutParams(layoutParams);
		builderDisCard.postInvalidate();
		builderDisCard.invalidate();
		builderDisCard.setVisibility(View.VISIBLE);
		
	}
	void showSoundSettings() {
	
			// Any open popup is dismissed first, so only one settings popup is showing.
			if(menuPopup != null && menuPopup.isShowing())
				menuPopup.dismiss();
			
			try{
				
				LayoutInflater layoutInflater = (LayoutInflater)getLayoutInflater();
				View view = layoutInflater.inflate(R.layout.sound, null);
				menuPopup = new PopupWindow(view, popWidth, popHeight, true);
				
				menuPopup.showAtLocation(view, Gravity.CENTER, 0, 0);
				
				Button closeBtn=(Button)view.findViewById(R.id.closeBtn);
				closeBtn.setOnClickListener(closeLosePopupListener);
				
				SharedPreferences settings = getSharedPreferences("TienLenAppDataStorage",MODE_PRIVATE);
		        long su = settings.getLong("muteSound",0);  
		        CheckBox muteSound = (CheckBox) view.findViewById(R.id.muteSound);
		        
		        Tienlen app  =(Tienlen) activity.getApplication();
		     
		        // The app mute state is set from the stored value each time the popup opens: 0
		        // means sound on, anything else means muted.
		        if(su == 0 ){
		        	app.setMuted(false);
		        	muteSound.setChecked(false); 
		        }
		        else{
		        	app.setMuted(true);
		        	muteSound.setChecked(true);
		        }
		        
		    	muteSound.setOnClickListener(new View.OnClickListener() { 
		    	      public void onClick(View v) { 
		    	    
		    	      	if(((CheckBox) v).isChecked()) {
		    		
		    	      		SharedPreferences.Editor editor = getSharedPreferences("TienLenAppDataStorage",MODE_PRIVATE).edit();
		    	      		editor.putLong("muteSound", 1);
		    	      		// commit writes synchronously, so the value is stored before the app
		    	      		// state changes.
		    	      		editor.commit();
		    	      	
		    	      		Tienlen app  =(Tienlen) activity.getApplication();
		    	      		app.setMuted(true);
		    	            
		    	      
		    	      	}else{
		    	      		
		    	      		SharedPreferences.Editor editor = getSharedPreferences("TienLenAppDataStorage",MODE_PRIVATE).edit();
		    	      		editor.putLong("muteSound", 0);
		    	      		editor.commit();
		    	      	
		    	      		Tienlen app  =(Tienlen) activity.getApplication();
		    	      		app.setMuted(false);
		    	        	
		    	      	}
		
		    	      }    
		    	    });
		    	
		    	SeekBar sbVolume = (SeekBar) view.findViewById(R.id.volumebar);
		        AudioManager audioMgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		        
		        int currentVolume = audioMgr.getStreamVolume(AudioManager.STREAM_MUSIC);
		       
		        // Get the volume ceiling of the media stream
		        int maxVolume = audioMgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		        // The bar maximum equals the stream maximum, so progress is used directly as the
		        // volume index.
		        sbVolume.setMax(maxVolume);
		        
		        // Set the volume of the seek bar to the current volume of the media stream
		        sbVolume.setProgress(currentVolume);
		        sbVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
		            
		        	public void onStopTrackingTouch(SeekBar seekBar) {
		                
		        		
		        	}
		            
		        	public void onStartTrackingTouch(SeekBar seekBar) {
		                
		        		
		        	}
		            
		        	public void onProgressChanged(SeekBar seekBar, int level,
		                    boolean fromTouch) {
		               
		        		AudioManager audioMgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		       
		        		int volume=level;
		        		
		        		// Flag 0 shows no system volume UI. notifyResult(3) then plays feedback on
		        		// every change.
		        		audioMgr.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
		        		notifyResult(3);
		        	}
		        });
          
			}catch(Exception io){
				io.printStackTrace();
			}
	}
	
	ArrayList choosePlay(ArrayList playPossible){

		ArrayList bestPlay = new ArrayList(); // must be empty first
		
		// Check empty 
		if(playPossible.size() < 1)
			return bestPlay;

		if(playPossible.size() == 1){
			//get first combination
			String [] commaSeparated = ((String)playPossible.get(0)).split("\\|");
		
			ArrayList finalHand = nonEmptyList(commaSeparated);
			finalHand.remove(0);
			return finalHand;
		}
				
		// Not check singles 
		ArrayList aCopy = new ArrayList();
		 
		for (int i = 0; i < playPossible.size();i++){
		
			String [] commaSeparated = ((String)playPossible.get(i)).split("\\|");
		
			// Entries that split into exactly three parts (type plus two cards) are set aside. The
			// fallback below runs only when every entry has that shape, which is why get(0) and
			// get(1) exist there.
			if(commaSeparated.length != 3){
				 aCopy.add((String)playPossible.get(i));
			}
		}
		
		if(aCopy.size() > 0){
			int bestPlayIndex = indexOfBestPlay(aCopy);
			
			if(bestPlayIndex != -1 && bestPlayIndex< aCopy.size()){
				String [] commaSeparated = ((String)aCopy.get(bestPlayIndex)).split("\\|");
				//remove first element has value type of combination
				ArrayList finalHand = nonEmptyList(commaSeparated);
				finalHand.remove(0);
					
				return finalHand;
			}
		}else{
		
			ArrayList handTotal = new ArrayList();
			int bestHand = 0;
			//Only left need check singles -> return best points 
			for (int i = 0; i < playPossible.size();i++){
				String [] commaSeparated = ((String)playPossible.get(i)).split("\\|");
				ArrayList finalHand = nonEmptyList(commaSeparated);
				//remove first element has value type of combination
				finalHand.remove(0);
				int finalTotal = sumPoints(finalHand);
				// Strict comparison with bestHand starting at 0, so a list whose totals are all 0
				// or less returns empty. On equal totals the earliest entry wins.
				if(finalTotal > bestHand){
					bestHand = finalTotal;
					handTotal.clear();
					handTotal.add((String)finalHand.get(0));
					handTotal.add((String)finalHand.get(1));
				}	
			}
			
			return handTotal;
		}	
		
		return bestPlay;
	}	
	int hasQuadOfRank (int rank, ArrayList c){
		
		if(c == null)
			return 0;
		
		if(c.size() < 4)
			return 0;
		
		int num = 0;
		for (int i =0; i < c.size();i++){
			
			// c holds Integer rank values; any other element type throws ClassCastException.
			if(((Integer)c.get(i)).intValue() == rank)
				num++;
		}
		
		if(num >= 4)
			return 1;
		
		return 0;
	}
	
	void autoPlayTurn(){

		ArrayList one;
		ArrayList another;
		ArrayList allCombinationList;
		ArrayList finalCombinations;
					
			one = buildCombinations(currentPlayer);
			another = findCombinations(currentPlayer);
			
			int xOne = countSingles(one);
			int xAnother = countSingles(another);
			
			// The candidate list with fewer singles wins. On a tie the buildCombinations list is
			// kept.
			if(xOne > xAnother){
				one.clear();
				allCombinationList = another;
			}else{
				allCombinationList = one;
			}
			finalCombinations = allCombinationList;
		
		
		int xNum = countSingles(finalCombinations);
		int yNum = countPairs(finalCombinations);
		int two = countSpecialCards(finalCombinations);
		int streets = countStraights(finalCombinations);
			
			// With at least one special card in hand and any singles or pairs left, the turn leads
			// a single card instead of a combination. The key "-1" means no card was found, and
			// then nothing is sent.
			if(two > 0 && yNum+xNum > 0){
			
			String cardKey = pickLowestCardKey(finalCombinations);
			if(!cardKey.equals("-1")){
					ArrayList finalHand = new ArrayList();
					finalHand.add(cardKey);
					sendPlayToPlayer(finalHand,currentPlayer);
				}
				return;
			}
			
			if(streets > 0){
				
				int bestHandIndex = findLowestRankIndex(finalCombinations,streets);
				
				if(bestHandIndex !=-1){
					//get first combination
					String [] commaSeparated = ((String)finalCombinations.get(bestHandIndex)).split("\\|");
					ArrayList finalHand = nonEmptyList(commaSeparated);
					finalHand.remove(0);
					sendPlayToPlayer(finalHand, currentPlayer);				
					return;
				}
			}

			else if (xNum <= 1) {
			
				// With exactly two entries left, the one with the higher point total is played
				// first.
				if(finalCombinations.size() == 2){
					String [] commaSeparated = ((String)finalCombinations.get(0)).split("\\|");
					ArrayList finalHand = nonEmptyList(commaSeparated);
					finalHand.remove(0);
					
					String [] commaSeparated2 = ((String)finalCombinations.get(1)).split("\\|");
					ArrayList finalHand2 = nonEmptyList(commaSeparated2);
					finalHand2.remove(0);
					
					if(sumPoints(finalHand) > sumPoints(finalHand2)){
						sendPlayToPlayer(finalHand, currentPlayer);				
						return;
					}else{
						sendPlayToPlayer(finalHand2, currentPlayer);		
						return;
					}
				}
				
				// Easy level 
				if(difficulty == 1){
					int index = 0;
					// On easy difficulty the entry is picked at random. The index is clamped in
					// case randomBetween returns the upper bound or beyond.
					index = randomBetween(0, finalCombinations.size()-1);
					
					if(index >= finalCombinations.size())
						index = finalCombinations.size()-1;
					
					//get first combination
					String [] commaSeparated = ((String)finalCombinations.get(index)).split("\\|");
					ArrayList finalHand = nonEmptyList(commaSeparated);
					//remove first element has value type of combination
					finalHand.remove(0);
					
					sendPlayToPlayer(finalHand, currentPlayer);				
					return;
				}
				
				//auto run
				allCombinationList.clear();
				allCombinationList = buildCombinations(currentPlayer);
				
				
				ArrayList finalCombination = new ArrayList(allCombinationList);
				
				
				int bestHandIndex = 0;
				
				int avoidIndex;

				// On the hard path the lowest-total entry (avoidIndex) is held back, and the
				// lowest-total entry of the rest is played. Zero or one entry leaves avoidIndex at
				// 0.
				if(finalCombination.size()> 1 && (avoidIndex = indexOfBestPlay(finalCombination)) > -1
						&& avoidIndex < finalCombination.size()){
					finalCombination.remove(avoidIndex);
				}else{
					avoidIndex = 0;
				}
				ArrayList anotherCombination = new ArrayList(finalCombination);

				if(anotherCombination.size()> 1){
					bestHandIndex = indexOfBestPlay(anotherCombination);
				}
					
				if(bestHandIndex > -1){
					
					if(bestHandIndex < anotherCombination.size()){
							
					String [] commaSeparated = ((String)anotherCombination.get(bestHandIndex)).split("\\|");
								
					ArrayList finalHand = nonEmptyList(commaSeparated);
								
					finalHand.remove(0);
						//force a single card play
						if(finalHand.size() == 1){
								String cardKey = pickLowestCardKey(allCombinationList);
								finalHand.clear();
								finalHand.add(cardKey);
						}
						sendPlayToPlayer(finalHand, currentPlayer);				
						return;				
					}
					else{
						
						String [] commaSeparated = ((String)finalCombination.get(avoidIndex)).split("\\|");
						ArrayList finalHand = nonEmptyList(commaSeparated);
					
						finalHand.remove(0);
					
						sendPlayToPlayer(finalHand, currentPlayer);				
						return;
					}
				
				}
				else
				{
					String [] commaSeparated = ((String)allCombinationList.get(avoidIndex)).split("\\|");
					ArrayList finalHand = nonEmptyList(commaSeparated);

					finalHand.remove(0);
					
					sendPlayToPlayer(finalHand, currentPlayer);
					return;
				}				
				
		}else{
			
			String cardKey = pickLowestCardKey(allCombinationList);
			if(!cardKey.equals("-1")){
				ArrayList finalHand = new ArrayList();
				finalHand.add(cardKey);
				sendPlayToPlayer(finalHand,currentPlayer);
			}
			return;
			
		}
	}
	void applyPlayedCards(ArrayList play1,int redraw){

		// List.remove(Object) drops only the first "" entry. size is read after it so the loop
		// covers the real cards.
		play1.remove("");
		int size = play1.size();	
	
		clearPlayerCards(1);
		showDiscardsP1(sortByRank(play1));
		
		 // redraw 1 only repaints the discards; the hand is left untouched and the back cards are
		 // laid out for 0.
		 if(redraw != 1){
			 settlePlay(play1);
			for(int i =0; i < size;i++){
				// Each played card removes one matching entry from handCards.
				handCards.remove(play1.get(i));
			} 

			layoutBackCards(handCards.size());
		 }else{
			 layoutBackCards(0);
		 }	


	}
	
	ArrayList pickHighestCard(ArrayList c){
	
		ArrayList bestPlay = new ArrayList(); // must be empty first
		
		// Check empty 
		if(c.size() < 1)
			return bestPlay;

		if(c.size() == 1){
			//get first combination
			String [] commaSeparated = ((String)c.get(0)).split("\\|");
		
			ArrayList finalHand = nonEmptyList(commaSeparated);
			finalHand.remove(0);
			return finalHand;
		}
				
		// Not check singles -> more than one cards 
		ArrayList aCopy = new ArrayList();
		 
		for (int i = 0; i < c.size();i++){
			String [] commaSeparated = ((String)c.get(i)).split("\\|");
			// Keeps entries with at least two cards. Among them the lowest point total is
			// returned, not the highest.
			if(commaSeparated.length > 2){
				 aCopy.add((String)c.get(i));
				}
		}
		
		//case play combinations
		if(aCopy.size() > 0){

			int bestPlayIndex = indexOfBestPlay(aCopy);
			
			if(bestPlayIndex != -1 && bestPlayIndex< aCopy.size()){
				String [] commaSeparated = ((String)aCopy.get(bestPlayIndex)).split("\\|");
				//remove first element has value type of combination
				ArrayList finalHand = nonEmptyList(commaSeparated);
				finalHand.remove(0);
					
				return finalHand;
			}
		}else{
				String maxCard = "";
				// card is not a combination 
				for (int i = 0; i < c.size();i++){
				
					ArrayList tempFH = nonEmptyList(((String)c.get(i)).split("\\|"));
					
					if(maxCard.equals("")){
						maxCard = (String) tempFH.get(1);
					}else{
						
						// Each single card must have an entry in cardRankValues, or unboxing the
						// missing value throws.
						int currentValue =((Integer)cardRankValues.get(tempFH.get(1))).intValue();
						int maxValue =  ((Integer)cardRankValues.get(maxCard)).intValue();
					
						if(currentValue > maxValue){
							maxCard = (String) tempFH.get(1);
						}
					}
				}			
			if(!maxCard.equals("") ){
				 bestPlay.clear();
				 bestPlay.add(maxCard);
				 return bestPlay;
			}
		
		}	
		
		return bestPlay;
	}	

	int countStraightsOfType(int type,ArrayList  c){

		if(c == null)
			return 0;
	
		if(c.size() < 4)
			return 0;
		
		//rank values of the sorted cards, 2's are 15
		ArrayList values = mapCardsToValues(sortByRank(c));
		
		int Q =  hasQuadOfRank(15, values);
		int K =  hasQuadOfRank(14, values);
		int J =  hasQuadOfRank(13, values);
		int A =  hasQuadOfRank(12, values);
		int three =  hasQuadOfRank(3, values);
		int four =  hasQuadOfRank(4, values);
		int five =  hasQuadOfRank(5, values);
		int six =  hasQuadOfRank(6, values);
		int seven =  hasQuadOfRank(7, values);
		int eight =  hasQuadOfRank(8, values);
		int nine =  hasQuadOfRank(9, values);
		int ten  =  hasQuadOfRank(10, values);
		int jack =  hasQuadOfRank(11, values);
		
		// Type 1 counts how many ranks appear four times. Type 2 looks for two neighbouring ranks
		// that are both four of a kind (at least 8 cards). Type 3 looks for three neighbouring
		// such ranks (at least 12 cards). Any other type gives 0.
		if(type == 1)
			return Q+K+J+A+three+four+five+six+seven+eight+nine+ten+jack;
		
		if(type == 2 || type == 3){

			if(type == 2){
				if(c.size() < 8){
					return 0;
				}

				if(three+four >= 2)
					return 1;
				
				if(four+five >= 2)
					return 1;
				
				if(five+six >= 2)
					return 1;
				
				if(six+seven >= 2)
					return 1;
		
				if(seven+eight >= 2)
					return 1;
				
				if(eight+nine >= 2)
					return 1;
		
				if(nine+ten >= 2)
					return 1;
				
				if(ten+jack >= 2)
					return 1;
				
				if(jack+A >= 2)
					return 1;

				if(A+J >= 2)
					return 1;
			
				if(J+K >= 2)
					return 1;
				
			}

				if(c.size() < 12){
					return 0;
				}

			if(three+four+five >= 3)
				return 1;
			
			if(four+five+six >= 3)
				return 1;
			
			if(five+six+seven >= 3)
				return 1;

			if(six+seven+eight >= 3)
				return 1;
			
			if(seven+eight+nine >= 3)
				return 1;
			
			if(eight+nine+ten >= 3)
				return 1;
			
			if(nine+ten+jack >= 3)
				return 1;
		
			if(ten+jack+A >= 3)
				return 1;
			
			if(jack+A+J >= 3)
				return 1;
			
			if(A+K+J >= 3)
				return 1;
			
			if(K+J+Q >= 3)
				return 1;
			
			return 0;
		}
		return 0;
	}
	
void sendPlayToPlayer(ArrayList play,int player){

		// currentCards gets its own copy before the per-player update, so removing "" from play
		// later cannot change the recorded play. Player 1 is not handled here.
		recordPlay(currentCards = new ArrayList(play));
		if(player == 2)
			updatePlayer2Discards(play,0);
		else if(player == 3)
			removeCardsPlayer3(play,0);
		else if(player == 4)
			removeCardsPlayer4(play,0);
	}
	
	
	void updatePlayer2Discards(ArrayList play2,int redraw){

		play2.remove("");
		
		int size = play2.size();
		clearPlayerCards(2);

		showDiscardsP2(sortByRank(play2));
		
		 if(redraw != 1){
			 settlePlay(play2);
			 for(int i =0; i < size;i++){
				 hand2.remove(play2.get(i));
			 } 

			 showBackCardsP2(hand2.size());
		 }else{
			 showBackCardsP2(0);
		 }
	}

}
