package renvelia.tienlen;

import android.app.Activity;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class SingleGameTable extends Activity {
	
	TextView statusText;
	TextView infoText;
	TextView penaltyMessage;
	TextView re1Message;
	TextView player1Message;
	TextView noticeText;
	int dealCounter;
	TextView cardCountText2;
	TextView labelText;
	
	long chips = 0;
	
	int turnIndex = 1;
	int currentPlayer = 0; //which player's turn
		
	int[] bitmapResIds = null;
	int[] bombFrameIds2 = null;
	ArrayList bombFrames2 = null;
		
	int bidOne = 0;
	int bidTwo = 0;
	int bidThree = 0;
	int bidFour = 0;
	int lastPlayedIndex = -1;
	
	int buildVersionFlag = 0;
	
	boolean hasWinner = false;
	boolean gameOver = false;
	boolean waitingCardsArrival = false;
	boolean isDealing = false;

	long buyIn = 0 ;	
	int clickCount = 0;
		
	boolean canPlay = true;

	private PopupWindow helpPopup = null;
			
	ImageView 	cardView1 = null;
	ImageView 	cardView2 = null;
	ImageView 	cardView3 = null;
	ImageView 	cardView4 = null;
	ImageView 	cardView5 = null;
	ImageView 	cardView6 = null;
	ImageView 	cardView7 = null;
	ImageView 	cardView8 = null;
	ImageView 	cardView9 = null;
	ImageView 	cardView10 = null;
	ImageView 	cardView11 = null;
	ImageView 	cardView12 = null;
	ImageView 	cardView13 = null;		

	int dealDelay2 = 0;
	int dealDelay3 = 0;
		
	/**
	 * cardValues and cardRankValues are separate tables. The four of a kind search reads
	 * cardValues, while the single and three pairs searches read cardRankValues.
	 */
	Map cardValues = new HashMap();// key = card
	Map cardRankValues = new HashMap();// key = card
	Map cardSuitMap = new HashMap();// key = rank
		
	Map comboTypes = new HashMap();// key = combo name
		
	ArrayList currentCards = null;
		/** Handler for delayed UI updates */
		private Handler uiHandler = new Handler();	
	
	//returns the first card of the given rank found in cards, checking suits in the order s, c, d, h
	String suitKeyForRank(int rank,ArrayList cards){
		// Ranks run 3 to 15, with 11 to 15 standing for J, Q, K, A and 2. Any other rank, or a
		// rank the hand does not hold, falls through to "unknown".
		switch(rank){
		case 3:
			if (cards.contains("m_3s"))
				return "m_3s";
			else if (cards.contains("m_3c"))
				return "m_3c";
			else if (cards.contains("m_3d"))
				return "m_3d";
			else if (cards.contains("m_3h"))
				return "m_3h";
			break;
		case 4:
			if (cards.contains("m_4s"))
				return "m_4s";
			else if (cards.contains("m_4c"))
				return "m_4c";
			else if (cards.contains("m_4d"))
				return "m_4d";
			else if (cards.contains("m_4h"))
				return "m_4h";
			break;
		case 5:
			if (cards.contains("m_5s"))
				return "m_5s";
			else if (cards.contains("m_5c"))
				return "m_5c";
			else if (cards.contains("m_5d"))
				return "m_5d";
			else if (cards.contains("m_5h"))
				return "m_5h";
			break;
		case 6:
			if (cards.contains("m_6s"))
				return "m_6s";
			else if (cards.contains("m_6c"))
				return "m_6c";
			else if (cards.contains("m_6d"))
				return "m_6d";
			else if (cards.contains("m_6h"))
				return "m_6h";
			break;
		case 7:
			if (cards.contains("m_7s"))
				return "m_7s";
			else if (cards.contains("m_7c"))
				return "m_7c";
			else if (cards.contains("m_7d"))
				return "m_7d";
			else if (cards.contains("m_7h"))
				return "m_7h";
			break;
		case 8:
			if (cards.contains("m_8s"))
				return "m_8s";
			else if (cards.contains("m_8c"))
				return "m_8c";
			else if (cards.contains("m_8d"))
				return "m_8d";
			else if (cards.contains("m_8h"))
				return "m_8h";
			break;
		case 9:
			if (cards.contains("m_9s"))
				return "m_9s";
			else if (cards.contains("m_9c"))
				return "m_9c";
			else if (cards.contains("m_9d"))
				return "m_9d";
			else if (cards.contains("m_9h"))
				return "m_9h";
			break;
		case 10:
			if (cards.contains("m_10s"))
				return "m_10s";
			else if (cards.contains("m_10c"))
				return "m_10c";
			else if (cards.contains("m_10d"))
				return "m_10d";
			else if (cards.contains("m_10h"))
				return "m_10h";
			break;
		case 11:
			if (cards.contains("m_js"))
				return "m_js";
			else if (cards.contains("m_jc"))
				return "m_jc";
			else if (cards.contains("m_jd"))
				return "m_jd";
			else if (cards.contains("m_jh"))
				return "m_jh";
			break;
		case 12:
			if (cards.contains("m_qs"))
				return "m_qs";
			else if (cards.contains("m_qc"))
				return "m_qc";
			else if (cards.contains("m_qd"))
				return "m_qd";
			else if (cards.contains("m_qh"))
				return "m_qh";
			break;
		case 13:
			if (cards.contains("m_ks"))
				return "m_ks";
			else if (cards.contains("m_kc"))
				return "m_kc";
			else if (cards.contains("m_kd"))
				return "m_kd";
			else if (cards.contains("m_kh"))
				return "m_kh";
			break;
		case 14:
			if (cards.contains("m_as"))
				return "m_as";
			else if (cards.contains("m_ac"))
				return "m_ac";
			else if (cards.contains("m_ad"))
				return "m_ad";
			else if (cards.contains("m_ah"))
				return "m_ah";
			break;
		case 15:
			if (cards.contains("m_2s"))
				return "m_2s";
			else if (cards.contains("m_2c"))
				return "m_2c";
			else if (cards.contains("m_2d"))
				return "m_2d";
			else if (cards.contains("m_2h"))
				return "m_2h";
			break;
		}
		return "unknown";
	}
	
	/**
	 * The message slides 330 right and 120 up over 3000 ms. setFillAfter keeps it at the end point
	 * until the hide runs 500 ms later.
	 */
	void showTopMessage5(String text){
		penaltyMessage.setText(text);
		FrameLayout.LayoutParams lparams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
		lparams.gravity = Gravity.CENTER;
		penaltyMessage.setPadding(30, 5, 30, 5);
		penaltyMessage.setLayoutParams(lparams);
		penaltyMessage.setVisibility(View.VISIBLE);			
		Animation animation = new TranslateAnimation( 0,330,0,-120); 
		animation.setDuration(3000);
		AnimationSet set = new AnimationSet(false);
		set.addAnimation(animation);
		set.setFillAfter(true);			
		penaltyMessage.startAnimation(set);
		
		uiHandler.postDelayed(new Runnable()
        { 
            public void run() 
				{
            	penaltyMessage.setVisibility(View.INVISIBLE);
				// clearAnimation drops the filled end position, so the next call starts again from
				// the centre.
				penaltyMessage.clearAnimation();
                }
         }, 3500);
		
	}
	
	
	/**
	 * Picks the cheapest four of a kind that beats the previous play. Each entry in cards is
	 * "type|card|...", and combo[1] is the card whose cardValues entry ranks the combo. If the
	 * previous play is not exactly four cards, bestCardValue is 0, so any four of a kind found
	 * counts. Returns -1 when none qualifies.
	 */
	int findFourOfAKindIndex(ArrayList cards,ArrayList prevCards){
		String bestCard;
		int bestCardValue;
		String secondBestCard;
		String thirdBestCard;
		int result = -1;
		// Only a previous play of size 4 is treated as a four of a kind to beat. Any other size
		// leaves the bar at 0.
		boolean freePass = prevCards.size() != 4;
		if (!freePass){
			String prevCard = (String)prevCards.get(0);
			bestCardValue = ((Integer)cardValues.get(prevCard)).intValue();
		}else{
			bestCardValue = 0;
        }
		int fourOfAKindType = ((Integer)comboTypes.get("Four Of A Kind")).intValue();
		int fourOfAKindIndex = -1;
		int secondOfAKindIndex = -1;
		int thirdOfAKindIndex = -1;
		
		int fourOfAKindValue = -1;
		int secondOfAKindValue = -1;
		int thirdOfAKindValue = -1;
		for (int i=0;i<cards.size();i++){
			// split takes a regex, and "|" alone would mean alternation, so it is escaped.
			String [] combo = ((String)cards.get(i)).split("\\|");
			if (Integer.parseInt(combo[0]) == fourOfAKindType){
				if (fourOfAKindIndex == -1){
					bestCard = combo[1];
					fourOfAKindValue = (Integer)cardValues.get(bestCard);
					fourOfAKindIndex = i;
				}else if (secondOfAKindIndex == -1){
					secondBestCard = combo[1];
					secondOfAKindValue = (Integer)cardValues.get(secondBestCard);
					secondOfAKindIndex = i;
				}else {
                    thirdBestCard = combo[1];
                    thirdOfAKindValue = (Integer)cardValues.get(thirdBestCard);
                    thirdOfAKindIndex = i;
                }
			}
		}
		if (fourOfAKindIndex == -1) {
            result = -1;
        }else if (secondOfAKindIndex == -1){//only one four of a kind found
			if (fourOfAKindValue > bestCardValue)
				result = fourOfAKindIndex;
			else
				result = -1;
		}else if (thirdOfAKindIndex == -1){//only 2 fouraofkind combos found in hand
			
			// After this swap the first slot holds the lower value. The test below then offers the
			// cheaper combo first.
			if (fourOfAKindValue > secondOfAKindValue){//make firstIndex the lesser combo
				int tempInt = fourOfAKindIndex;
				fourOfAKindIndex = secondOfAKindIndex;
				secondOfAKindIndex = tempInt;
				tempInt = fourOfAKindValue;
				fourOfAKindValue = secondOfAKindValue;
				secondOfAKindValue = tempInt;
			}
			
			// Comparisons are strict, so a combo of equal value does not beat the previous one.
			if (bestCardValue < fourOfAKindValue)
				result = fourOfAKindIndex;
			else if (bestCardValue < secondOfAKindValue)
				result = secondOfAKindIndex;
			else
				result = -1;
		}else{
			//put the three combos in order of smallest to largest
			if (fourOfAKindValue > secondOfAKindValue){
				if (fourOfAKindValue > thirdOfAKindValue){//first is the largest
					
					if (secondOfAKindValue <= thirdOfAKindValue){//second is smallest, third is middle
						int tempInt = thirdOfAKindIndex;
						thirdOfAKindIndex = fourOfAKindIndex;
						fourOfAKindIndex = secondOfAKindIndex;
						secondOfAKindIndex = tempInt;
						
						tempInt = thirdOfAKindValue;
						thirdOfAKindValue = fourOfAKindValue;
						fourOfAKindValue= secondOfAKindValue;
						secondOfAKindValue = tempInt;
					}else{//third is smallest, swap with first
						int tempInt = thirdOfAKindIndex;
						thirdOfAKindIndex = fourOfAKindIndex;
						fourOfAKindIndex = tempInt;
						
						tempInt = thirdOfAKindValue;
						thirdOfAKindValue = fourOfAKindValue;
						fourOfAKindValue= tempInt;
					}
					
				}else{//second is smallest, swap with first
					int tempInt = secondOfAKindIndex;
					secondOfAKindIndex = fourOfAKindIndex;
					fourOfAKindIndex = tempInt;
					
					tempInt = secondOfAKindValue;
					secondOfAKindValue = fourOfAKindValue;
					fourOfAKindValue = tempInt;
				}
			}else{
				if (fourOfAKindValue > thirdOfAKindValue){
					int tempInt = secondOfAKindIndex;
					secondOfAKindIndex = fourOfAKindIndex;
					fourOfAKindIndex = thirdOfAKindIndex;
					thirdOfAKindIndex = tempInt;
					
					tempInt = secondOfAKindValue;
					secondOfAKindValue = fourOfAKindValue;
					fourOfAKindValue= thirdOfAKindValue;
					thirdOfAKindValue = tempInt;
				}else if (secondOfAKindValue>thirdOfAKindValue){
					int tempInt = secondOfAKindIndex;
					secondOfAKindIndex = thirdOfAKindIndex;
					thirdOfAKindIndex = tempInt;
					
					tempInt = secondOfAKindValue;
					secondOfAKindValue = thirdOfAKindValue;
					thirdOfAKindValue = tempInt;
				}
			}
			
			//find the smallest combo that is larger than last
			if (bestCardValue < fourOfAKindValue)
				result = fourOfAKindIndex;
			else if (bestCardValue < secondOfAKindValue)
				result = secondOfAKindIndex;
			else if (bestCardValue < thirdOfAKindValue)
				result = thirdOfAKindIndex;
			else
				result =-1;	
		}
		return result;
	}
	
	/**
	 * Positions 1 to 4 map to the four pass icons. Any other value is ignored.
	 */
	public void hidePassIcon(int pos){
		ImageView temp =null;
		if (pos == 1)
			temp = (ImageView)findViewById(R.id.pass1);
		else if (pos == 2)
			temp = (ImageView)findViewById(R.id.pass2);
		else if (pos == 3)
			temp = (ImageView)findViewById(R.id.pass3);
		else if (pos == 4)
			temp = (ImageView)findViewById(R.id.pass4);
		if (temp != null){
			temp.setVisibility(View.INVISIBLE);
		}
	}
		
	/**
	 * The starting player is chosen before removeCard(1) runs. currentPlayer is set to that player
	 * before handleTurn receives the same value.
	 */
	void startNewRound() {
		hideActionButtons();
		int playerWithSmallCard = pickFirstCard();
		removeCard(1);
		currentPlayer = playerWithSmallCard;
		handleTurn(playerWithSmallCard);
	}

	
	
	void showLeftMessage2(String text){
		player1Message.setText(text);
		FrameLayout.LayoutParams lparams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
		lparams.gravity = Gravity.CENTER;
		player1Message.setPadding(30, 5, 30, 5);
		player1Message.setLayoutParams(lparams);
		player1Message.setVisibility(View.VISIBLE);			
		Animation animation = new TranslateAnimation( 0,330,0,-120); 
		animation.setDuration(3000);
		AnimationSet set = new AnimationSet(false);
		set.addAnimation(animation);
		set.setFillAfter(true);			
		player1Message.startAnimation(set);
		
		uiHandler.postDelayed(new Runnable()
        { 
            public void run() 
				{
            	player1Message.setVisibility(View.INVISIBLE);
				player1Message.clearAnimation();
                }
         }, 3500);
		
	}

	/**
	 * Returns "None" for a null list, and also when minRank is above 52. Otherwise the result is
	 * the cardSuitMap entry for that rank.
	 */
	String describeCards(ArrayList testCards){
		String result = "None";
		if (testCards == null)
			return result;	
		int minRank = minRank(testCards);
		
		if (minRank <= 52){
			result = (String) cardSuitMap.get(minRank);			
		}
		return result;		
	}
	
	public void hidePassIcons(){
		((ImageView)findViewById(R.id.pass1)).setVisibility(View.INVISIBLE);
		((ImageView)findViewById(R.id.pass2)).setVisibility(View.INVISIBLE);
		((ImageView)findViewById(R.id.pass3)).setVisibility(View.INVISIBLE);
		((ImageView)findViewById(R.id.pass4)).setVisibility(View.INVISIBLE);
	}
	
	/**
	 * A null or empty list changes nothing. currentCards must already be non-null, since clear()
	 * is called on it first. That empties the old list object for anyone still holding it, and the
	 * field then gets a fresh copy of recentCards.
	 */
	void setLastPlayed(ArrayList recentCards) {

		if ((recentCards != null) && (recentCards.size() > 0)) {
													
			currentCards.clear();
			currentCards = new ArrayList(recentCards);
			setCurrentCards(currentCards);
			applyPlayedCards(currentCards,0);
			handleTurn(pickFirstCard());

		}
	}	
	
	void showRightMessage2(String text){
		cardCountText2.setText(text);
		FrameLayout.LayoutParams lparams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
		lparams.gravity = Gravity.CENTER;
		cardCountText2.setPadding(30, 5, 30, 5);
		cardCountText2.setLayoutParams(lparams);
		cardCountText2.setVisibility(View.VISIBLE);			
		Animation animation = new TranslateAnimation( 0,330,0,-120); 
		animation.setDuration(3000);
		AnimationSet set = new AnimationSet(false);
		set.addAnimation(animation);
		set.setFillAfter(true);			
		cardCountText2.startAnimation(set);
		
		uiHandler.postDelayed(new Runnable()
        { 
            public void run() 
				{
            	cardCountText2.setVisibility(View.INVISIBLE);
            	cardCountText2.clearAnimation();
                }
         }, 3500);
		
	}
	/**
	 * Answers a single card. Returns -1 unless the previous play is exactly one card. The bar is
	 * taken from cardRankValues, not cardValues. Combo types 22 and 24 qualify when their highest
	 * card is above the bar. Type 22 and type 6 also qualify when the hand holds a 2 and
	 * countCards reports fewer than 3 or 4 cards.
	 */
	int findBeatingSingleIndex(ArrayList cards,ArrayList prevCards){
		
		if (prevCards.size() != 1) 
			return -1;
		int lastValue = ((Integer)this.cardRankValues.get(prevCards.get(0))).intValue();
			
		ArrayList winningRanks = new ArrayList();
		ArrayList winningIndexes = new ArrayList();
		
		int winningRank = -1;
		int winningIndex = -1;	
		int numberOfCards = countCards(cards);
		
		for (int i=0;i<cards.size();i++){
			String [] combo = ((String)cards.get(i)).split("\\|");
			int comboType = Integer.parseInt(combo[0]);
			if ((comboType == 22) || (comboType == 24)){				
				// nonEmptyList gives the split fields, and removing element 0 drops the type
				// field, leaving only card names.
				ArrayList thisCombo = nonEmptyList(combo);
				thisCombo.remove(0);
				int maxCard = maxCardValue(thisCombo);
				if (maxCard > lastValue){
					winningRanks.add(Integer.valueOf(maxCard));
					winningIndexes.add(Integer.valueOf(i));
				}
			}
			if ((comboType == 22) && (numberOfCards < 3)){
				ArrayList thisCombo = nonEmptyList(combo);
				thisCombo.remove(0);
				if (thisCombo.contains("m_2s") || thisCombo.contains("m_2c") || thisCombo.contains("m_2d") || thisCombo.contains("m_2h")){
					int maxCard = maxCardValue(thisCombo);
					if (maxCard > lastValue){
						winningRanks.add(Integer.valueOf(maxCard));
						winningIndexes.add(Integer.valueOf(i));
					}
				}
			}
			if ((comboType == 6) && (numberOfCards < 4)){
				ArrayList thisCombo = nonEmptyList(combo);
				thisCombo.remove(0);
				if (thisCombo.contains("m_2s") || thisCombo.contains("m_2c") || thisCombo.contains("m_2d") || thisCombo.contains("m_2h")){
					int maxCard = maxCardValue(thisCombo);
					if (maxCard > lastValue){
						winningRanks.add(Integer.valueOf(maxCard));
						winningIndexes.add(Integer.valueOf(i));
					}
				}
			}
		}		
			if (winningRanks.size() == 0)
				return -1;
			if (winningRanks.size() == 1)
				return ((Integer)winningIndexes.get(0)).intValue();
			// 999 sits above any card value, so the first candidate always replaces it. Strict "<"
			// keeps the earliest index when values tie.
			winningRank = 999;
			for (int i=0;i<winningRanks.size();i++){
				if (((Integer)winningRanks.get(i)).intValue() < winningRank){
					winningIndex = (Integer)winningIndexes.get(i);
					winningRank = (Integer)winningRanks.get(i);
				}//use index of smallest valued card
			}
		
		return winningIndex;
	}
	/**
	 * GONE rather than INVISIBLE, so hidden slots take no layout space.
	 */
	void hideCardSlots(){
		cardView1.setVisibility(View.GONE);
		cardView2.setVisibility(View.GONE);
		cardView3.setVisibility(View.GONE);
		cardView4.setVisibility(View.GONE);
		cardView5.setVisibility(View.GONE);
		cardView6.setVisibility(View.GONE);
		cardView7.setVisibility(View.GONE);
		cardView8.setVisibility(View.GONE);
		cardView9.setVisibility(View.GONE);
		cardView10.setVisibility(View.GONE);
		cardView11.setVisibility(View.GONE);
		cardView12.setVisibility(View.GONE);
		cardView13.setVisibility(View.GONE);
	}
	public void updateChipsText(){
		   TextView tv2 = (TextView) findViewById(R.id.txtPlayer1Chips);
		   // US grouping is fixed regardless of device locale. For example, 1234567 shows as
		   // "$1,234,567".
		   tv2.setText("$"+ NumberFormat.getIntegerInstance(Locale.US).format(chips));
	}
	/**
	 * The counter cycles 1, 2, 3, 1 and starts from 0. The first message goes to the bottom, the
	 * next to P1, then P2, then back to the bottom.
	 */
	void showRotatingMessage5(String msg){
		buildVersionFlag = buildVersionFlag +1;
		if (buildVersionFlag > 3)
			buildVersionFlag = 1;
		switch(buildVersionFlag){
			case 1:
				showBottomMessage5(msg);
				break;
			case 2:
				showP1Message(msg);
				break;
			case 3:
				showP2Message(msg);
				break;
		}
	}
	
	//finds the smallest 3 pairs straight that beats the previous one
	int findBeatingThreePairsIndex(ArrayList cards,ArrayList prevCards){
	
		// Only a previous play of exactly six cards is answered here. Anything else returns -1.
		if (prevCards.size() != 6) 
			return -1;
		
		String lastValue = maxValueCard(prevCards);
		
		int comboType = ((Integer)this.comboTypes.get("3 Pairs Straight")).intValue();
		// The empty strings are never looked up. Every read of them is guarded by
		// firstIndex/secondIndex being set.
		String firstValue = "";
		String secondValue = "";
		
		int firstIndex = -1;
		int secondIndex =-1;
		
		for (int i=0;i<cards.size();i++){
			String [] combo = ((String)cards.get(i)).split("\\|");
			if (Integer.parseInt(combo[0]) == comboType){
				if (firstIndex == -1){
					ArrayList fourOfAKind = this.nonEmptyList(combo);
						fourOfAKind.remove(0);
						firstValue = maxValueCard(fourOfAKind);
						firstIndex = i;
					}else{
						ArrayList fourOfAKind = this.nonEmptyList(combo);
						fourOfAKind.remove(0);
						secondValue = maxValueCard(fourOfAKind);
						secondIndex = i;
					}
				}
			}
			
		if (firstIndex == -1)
			return -1;
		if (secondIndex == -1){
			// Both sides are compared by the cardRankValues entry of their highest card, and a tie
			// does not beat.
			if (((Integer)this.cardRankValues.get(firstValue)).intValue() > ((Integer)this.cardRankValues.get(lastValue)).intValue())
				return firstIndex; 
			else
				return -1;
		}
		// Orders the two candidates so the lower one is offered first. The result is then the
		// smallest straight that still beats.
		if (((Integer)this.cardRankValues.get(firstValue)).intValue() > ((Integer)this.cardRankValues.get(secondValue)).intValue()){
			//put first stored valued combo as the smallest combo
			String tempValue = secondValue;
			secondValue = firstValue;
			firstValue = tempValue;
			
			int tempIndex = secondIndex;
			secondIndex = firstIndex;
			firstIndex = tempIndex;
		}
	
			if (((Integer)this.cardRankValues.get(firstValue)).intValue() > ((Integer)this.cardRankValues.get(lastValue)).intValue()){
				return firstIndex; 
			}else if (((Integer)this.cardRankValues.get(secondValue)).intValue() > ((Integer)this.cardRankValues.get(lastValue)).intValue()){
				return secondIndex;
			}else
				return -1;
	}	

	/**
	 * Same 1 to 4 mapping as hidePassIcon. Other positions do nothing.
	 */
	public void hideProfileShade(int pos){
		ImageView temp = null;
		if (pos == 1)
			temp = (ImageView)findViewById(R.id.profile1black);
		if (pos == 2)
			temp = (ImageView)findViewById(R.id.profile2black);
		if (pos == 3)
			temp = (ImageView)findViewById(R.id.profile3black);
		if (pos == 4)
			temp = (ImageView)findViewById(R.id.profile4black);
		if (temp != null){
			temp.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Alpha here is on a 0 to 255 scale. Pass icons get 140 and profile shades 180, so the shades
	 * stay more opaque.
	 */
	public void dimPassAndProfiles(){
		((ImageView)findViewById(R.id.pass1)).setAlpha(140);
		((ImageView)findViewById(R.id.pass2)).setAlpha(140);
		((ImageView)findViewById(R.id.pass3)).setAlpha(140);
		((ImageView)findViewById(R.id.pass4)).setAlpha(140);
		((ImageView)findViewById(R.id.profile1black)).setAlpha(180);
		((ImageView)findViewById(R.id.profile2black)).setAlpha(180);
		((ImageView)findViewById(R.id.profile3black)).setAlpha(180);
		((ImageView)findViewById(R.id.profile4black)).setAlpha(180);
	}
	
	void showBottomMessage5(String text){
		 re1Message.setText(text);
		 FrameLayout.LayoutParams lparams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
		 lparams.gravity = Gravity.CENTER;
		 re1Message.setPadding(30, 5, 30, 5);
		 re1Message.setLayoutParams(lparams);
		 re1Message.setVisibility(View.VISIBLE);			
		
		// This variant slides downward (+160) rather than upward like the other message methods.
		Animation animation = new TranslateAnimation( 0,330,0,160); 
		animation.setDuration(3000);
		AnimationSet set = new AnimationSet(false);
		set.addAnimation(animation);
		set.setFillAfter(true);			
		re1Message.startAnimation(set);
		
		uiHandler.postDelayed(new Runnable()
        { 
            public void run() 
				{
            	re1Message.setVisibility(View.INVISIBLE);
            	re1Message.clearAnimation();
                }
         }, 3500);
		
	}
	
	//removes the highlight and selection from all card slots
	void clearCardSelection(){
		cardView1.clearColorFilter();
		cardView1.setSelected(false);
		cardView2.clearColorFilter();
		cardView2.setSelected(false);
		cardView3.clearColorFilter();
		cardView3.setSelected(false);
		cardView4.clearColorFilter();
		cardView4.setSelected(false);
		cardView5.clearColorFilter();
		cardView5.setSelected(false);
		cardView6.clearColorFilter();
		cardView6.setSelected(false);
		cardView7.clearColorFilter();
		cardView7.setSelected(false);
		cardView8.clearColorFilter();
		cardView8.setSelected(false);
		cardView9.clearColorFilter();
		cardView9.setSelected(false);
		cardView10.clearColorFilter();
		cardView10.setSelected(false);
		cardView11.clearColorFilter();
		cardView11.setSelected(false);
		cardView12.clearColorFilter();
		cardView12.setSelected(false);
		cardView13.clearColorFilter();
		cardView13.setSelected(false);
	}
	
	/**
	 * Returns the index of the comboType entry with the lowest highest card, or -1 if the hand has
	 * none. A winningValue of -1 marks "nothing found yet". Ties keep the earlier index.
	 */
	int findLowestRankIndex(ArrayList cards,int comboType){
	
		int result = -1;
		int winningValue = -1;
		for (int i=0;i<cards.size();i++){
			String [] combo = ((String)cards.get(i)).split("\\|");
			if (Integer.parseInt(combo[0]) == comboType){
				ArrayList thisCombo = nonEmptyList(combo);
				thisCombo.remove(0);
				int maxValue = maxCardValue(thisCombo);
				if ((winningValue == -1) || (maxValue < winningValue)){
					winningValue = maxValue;
					result = i;
				}
			}
		}

		return result;
	}
	public void hideButtons(){
		Button tmp = (Button)findViewById(R.id.sortBtn);
		  tmp.setVisibility(View.INVISIBLE);
		  tmp = (Button)findViewById(R.id.clearBtn);
		  tmp.setVisibility(View.INVISIBLE);
		  tmp = (Button)findViewById(R.id.resyncBtn);
		  tmp.setVisibility(View.INVISIBLE);
	}
}
