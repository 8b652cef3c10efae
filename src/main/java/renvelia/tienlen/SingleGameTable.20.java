package renvelia.tienlen;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Activity that runs a single-player table: it binds the score labels, cycles the stage popups and
 * picks the computer players' answers to a play.
 */
public class SingleGameTable extends Activity {

	ImageView cardImageLeft;
	ImageView cardImageTop;
	TextView messageText;
	TextView leftPlayerText;
	ImageView cardImageCenter;
	TextView bottomMessageView;
	ImageView cardImageRight;
	TextView leftMessageView;

	TextView bonus1Label;
	TextView player1ScoreLabel;
	TextView bonus2Label;
	TextView player2ScoreLabel;
	TextView bonus3Label;
	TextView lossMessageText;
	TextView bonus4Label;
	TextView handCountText;

	TextView bonus1Row2Label;
	TextView playerScoreOne;
	TextView bonus2Row2Label;
	TextView leftNameText;
	TextView bonus3Row2Label;
	TextView passMessageText;
	TextView bonus4Row2Label;
	TextView refund4Row3Label;

	TextView bonus1Row3Label;
	TextView bonus2Row3Label;
	TextView bonus3Row3Label;
	TextView bonus4Row3Label;

	TextView bottomLabel;
	TextView penalty2Label;
	TextView bottomMessage;
	Date startDate;
	TextView passLabel;

	TextView chipsText;
	TextView leftMessage;
	TextView infoLabel;
	TextView balanceText;
	int tableState;

	TextView messageView;
	TextView cardCountText3;
	TextView cardCountText4;
	TextView discardCountLabel;

	int bidOne=0;
	int counter=0;
	boolean autoPassEnabled = true;
	ImageView cardView=null;

	/**
	 * Card name to Integer rank. Every card that is compared must have an entry, because the casts
	 * below unbox the value and throw NullPointerException when it is missing.
	 */
	Map cardRankValues = new HashMap();
	Map cardSuitMap = new HashMap();
	// Maps a hand type name to its combo type
	Map comboTypes=new HashMap();

	/**
	 * Hands of players 2 to 4, null until assigned. findBeatingHand copies the one for the current
	 * turn, and copying a null list throws.
	 */
	ArrayList hand2=null;
	ArrayList hand3=null;
	ArrayList hand4=null;

	private Handler uiHandler = new Handler();

	ArrayList sortedCards=null;
	ArrayList selectedCards=null;

	/**
	 * The null check turns a click after the popup is gone into a no-op. Otherwise it dismisses
	 * first and then runs onPopupClosed.
	 */
	private View.OnClickListener popupDismissListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (SingleGameTable.getPopupWindow(SingleGameTable.this) != null) {
				SingleGameTable.getPopupWindow(SingleGameTable.this).dismiss();
				SingleGameTable.this.onPopupClosed();
			}
		}
	};

	private View.OnClickListener popupDismissListener2 = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (SingleGameTable.getPopupWindow(SingleGameTable.this) != null) {
				SingleGameTable.getPopupWindow(SingleGameTable.this).dismiss();
				SingleGameTable.this.onPopupClosed();
			}
		}
	};

	private View.OnClickListener altPopupDismissListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (SingleGameTable.getAltPopupWindow(SingleGameTable.this) != null) {
				SingleGameTable.getAltPopupWindow(SingleGameTable.this).dismiss();
				SingleGameTable.this.onPopupClosed();
			}
		}
	};

	// Finds cards in the hand of player 2, 3 or 4 that beat the played cards; empty when there are none.
	@SuppressWarnings("unchecked")
	ArrayList findBeatingHand(ArrayList playCards,int currentTurn){

		// Stays empty when no answer is found, so an empty list means the player passes.
		ArrayList turnHand = new ArrayList();

		ArrayList playerHand= new ArrayList();

		// Any turn other than 2, 3 or 4 leaves playerHand empty, and the method returns an empty
		// list. The hand is copied, so nothing below changes the stored hand.
		switch(currentTurn){

			case 2: playerHand= new ArrayList(hand2);
				break;
			case 3: playerHand= new ArrayList(hand3);
				break;
			case 4: playerHand= new ArrayList(hand4);
				break;
		}

		int handNumOfCards=playerHand.size();

		if(playCards.size()==0) return new ArrayList();

		if(handNumOfCards<=0) return new ArrayList();

		// A hand of 4 or more cards is still searched when the play has more cards than the hand.
		// A smaller hand gives up at once.
		if(playCards.size()>handNumOfCards && handNumOfCards<4) return new ArrayList();

		String playerCardType=getHandType2(playCards);

		if(playerCardType.equals("Single Card")){
			//If the Single Card is a "2"
			String playedCard=(String)playCards.get(0);

			// Against a single 2, the next higher 2 is tried first, in the order 2s, 2c, 2d, 2h.
			// Nothing here answers 2h, so it falls through to the combination searches.
			if(playedCard.equals("m_2h")
					||playedCard.equals("m_2d")
					||playedCard.equals("m_2s")
					||playedCard.equals("m_2c")){

				if(playedCard.equals("m_2s")){
					if(playerHand.contains("m_2c")){
						turnHand.add("m_2c");
						return turnHand;
					}
					if(playerHand.contains("m_2d")){
						turnHand.add("m_2d");
						return turnHand;
					}
					if(playerHand.contains("m_2h")){
						turnHand.add("m_2h");
						return turnHand;
					}
				}
				if(playedCard.equals("m_2c")){
					if(playerHand.contains("m_2d")){
						turnHand.add("m_2d");
						return turnHand;
					}
					if(playerHand.contains("m_2h")){
						turnHand.add("m_2h");
						return turnHand;
					}
				}
				if(playedCard.equals("m_2d") && playerHand.contains("m_2h")){
					turnHand.add("m_2h");
					return turnHand;
				}

				int playSetValue=0;
				int playId=0;

				// buildCandidates with type n from 2 to 5 is expected to give n+1 pairs, that is
				// 2n+2 cards. For example, type 2 gives 6 and type 5 gives 12. A result of any
				// other size is skipped and the next search is tried. Type 20 is expected to give
				// 4 cards.
				if(getComboPower(2,playerHand)>0){

					playId=findBestSetRank(3,playerHand);

					playSetValue=playId;

					if(playSetValue>0){

						ArrayList returnCards=buildCandidates(playerHand,2,playSetValue);

						if(returnCards.size()==6){
							return returnCards;
						}

					}

				}

				if(getComboPower(20,playerHand)>0){

					playId=detectCombo(1,playerHand,1);

					playSetValue=playId;

					if(playSetValue>0){

						ArrayList returnCards=buildCandidates(playerHand,20,playSetValue);

						if(returnCards.size()==4){
							return returnCards;
						}

					}

				}

				if(getComboPower(5,playerHand)>0){
					playId=findBestSetRank(6,playerHand);
					playSetValue=playId;
					if(playSetValue>0){
						ArrayList returnCards=buildCandidates(playerHand,5,playSetValue);
						if(returnCards.size()==12){
							return returnCards;
						}
					}
				}
				if(getComboPower(4,playerHand)>0){
					playId=findBestSetRank(5,playerHand);
					playSetValue=playId;
					if(playSetValue>0){
						ArrayList returnCards=buildCandidates(playerHand,4,playSetValue);
						if(returnCards.size()==10){
							return returnCards;
						}
					}
				}
				if(getComboPower(3,playerHand)>0){
					playId=findBestSetRank(4,playerHand);
					playSetValue=playId;
					if(playSetValue>0){
						ArrayList returnCards=buildCandidates(playerHand,3,playSetValue);
						if(returnCards.size()==8){
							return returnCards;
						}
					}
				}

				turnHand.clear();
				return turnHand;
			}
		}

		if(playerCardType.equals("Pair")){

			//If the Pair contains a "2"
			String playedCard=(String)playCards.get(0);

			if(playedCard.equals("m_2h")
					||playedCard.equals("m_2d")
					||playedCard.equals("m_2s")
					||playedCard.equals("m_2c")){

				String playedCard2;
				//Higher card of the played pair
				if(((Integer)cardRankValues.get(playCards.get(0))).intValue()>((Integer)cardRankValues.get(playCards.get(1))).intValue()){
					playedCard2=(String)playCards.get(0);
				}else{
					playedCard2=(String)playCards.get(1);
				}

				//Find Pair
				ArrayList firstHandMapped = mapCardsToValues(sortByRank(playerHand));
				int pairedCardValue=hasPair(15,firstHandMapped);

				// Only a played pair topped by 2s or 2d is answered here with 2s. Otherwise the
				// search falls through to the 4-card and pair-straight searches.
				if(pairedCardValue>0){
					if(playedCard2.equals("m_2s")) {

						if(playerHand.contains("m_2d")){
							turnHand.add("m_2d");
							if(playerHand.contains("m_2c")){
								turnHand.add("m_2c");
								return turnHand;
							}else{
								turnHand.add("m_2h");
								return turnHand;
							}
						}
						if(playerHand.contains("m_2h")){
							turnHand.add("m_2h");
							if(playerHand.contains("m_2d")){
								turnHand.add("m_2d");
								return turnHand;
							}else{
								turnHand.add("m_2c");
								return turnHand;
							}
						}

					}
					if(playedCard2.equals("m_2d")){
						if(playerHand.contains("m_2h")){
							turnHand.add("m_2h");
							if(playerHand.contains("m_2s")){
								turnHand.add("m_2s");
								return turnHand;
							}else{
								turnHand.add("m_2c");
								return turnHand;
							}
						}
					}
				}

				if(getComboPower(20,playerHand)>0){
					int playId=detectCombo(1,playerHand,0);
					int playSetValue=playId;
					if(playSetValue>0){
						ArrayList returnCards=buildCandidates(playerHand,20,playSetValue);
						if(returnCards.size()==4){
							return returnCards;
						}
					}
				}
				if(getComboPower(5,playerHand)>0){
					int playId=findBestSetRank(6,playerHand);
					int playSetValue=playId;
					if(playSetValue>0){
						ArrayList returnCards=buildCandidates(playerHand,5,playSetValue);
						if(returnCards.size()==12){
							return returnCards;
						}
					}
				}
				if(getComboPower(4,playerHand)>0){
					int playId=findBestSetRank(5,playerHand);
					int playSetValue=playId;
					if(playSetValue>0){
						ArrayList returnCards=buildCandidates(playerHand,4,playSetValue);
						if(returnCards.size()==10){
							return returnCards;
						}
					}
				}
				if(getComboPower(3,playerHand)>0){
					int playId=findBestSetRank(4,playerHand);
					int playSetValue=playId;
					if(playSetValue>0){
						ArrayList returnCards=buildCandidates(playerHand,3,playSetValue);
						if(returnCards.size()==8){
							return returnCards;
						}
					}
				}

				turnHand.clear();
				return turnHand;

			}

		}

		if(playerCardType.equals("Triple")){
			//If the Triple is of "2"s
			String playedCard=(String)playCards.get(0);
			if(playedCard.equals("m_2h")
					||playedCard.equals("m_2d")
					||playedCard.equals("m_2s")
					||playedCard.equals("m_2c")){

				int playSetValue=0;
				int playId=0;


				// A triple of 2s is answered only by a 6-pair or 5-pair straight. Anything smaller
				// gives an empty result.
				if(getComboPower(5,playerHand)>0){
					playId=findBestSetRank(6,playerHand);
					playSetValue=playId;
					if(playSetValue>0){
						ArrayList returnCards=buildCandidates(playerHand,5,playSetValue);
						if(returnCards.size()==12){
							return returnCards;
						}
					}
				}
				if(getComboPower(4,playerHand)>0){
					playId=findBestSetRank(5,playerHand);
					playSetValue=playId;
					if(playSetValue>0){
						ArrayList returnCards=buildCandidates(playerHand,4,playSetValue);
						if(returnCards.size()==10){
							return returnCards;
						}
					}
				}
				//Nothing
				turnHand.clear();
				return turnHand;
			}
		}

		if(playerCardType.equals("3 Pairs Straight")){

			int playSetValue=0;
			int playId=0;

			// Against 3 pairs in a row, the stronger combinations are tried before same-length
			// pair straights.
			if(getComboPower(20,playerHand)>0){
				playId=detectCombo(1,playerHand,1);
				playSetValue=playId;
				if(playSetValue>0){
					ArrayList returnCards=buildCandidates(playerHand,20,playSetValue);
					if(returnCards.size()==4){
						return returnCards;
					}
				}
			}
			if(getComboPower(5,playerHand)>0){
				playId=findBestSetRank(6,playerHand);
				playSetValue=playId;
				if(playSetValue>0){
					ArrayList returnCards=buildCandidates(playerHand,5,playSetValue);
					if(returnCards.size()==12){
						return returnCards;
					}
				}
			}
			if(getComboPower(4,playerHand)>0){
				playId=findBestSetRank(5,playerHand);
				playSetValue=playId;
				if(playSetValue>0){
					ArrayList returnCards=buildCandidates(playerHand,4,playSetValue);
					if(returnCards.size()==10){
						return returnCards;
					}
				}
			}
			if(getComboPower(3,playerHand)>0){
				playId=findBestSetRank(4,playerHand);
				playSetValue=playId;
				if(playSetValue>0){
					ArrayList returnCards=buildCandidates(playerHand,3,playSetValue);
					if(returnCards.size()==8){
						return returnCards;
					}
				}
			}

			//Start Searching for Sequential Pairs
			ArrayList playHand=new ArrayList(playerHand);

			// At most 6 passes. The rank is found in the narrowed playHand but built from the full
			// playerHand. When the found straight's top card does not beat the played one,
			// filterBeatableCards narrows playHand and the search repeats. It stops as soon as no
			// straight is found.
			for(int i=0; i<6; i++){
				if(getComboPower(2,playHand)>0){
					playId=findBestSetRank(3,playHand);
					playSetValue=playId;
					if(playSetValue>0){
						ArrayList returnCards=buildCandidates(playerHand,2,playSetValue);
						if(returnCards.size()==6){
							if(maxCardValue(playCards)<maxCardValue(returnCards)){
								return returnCards;
							}else{
								playHand=filterBeatableCards(playHand);
							}
						}
					}else{
						break;
					}
				}else{
					break;
				}
			}

			turnHand.clear();
			return turnHand;

		}

		if(playerCardType.equals("Four Of A Kind")){

			ArrayList playHand=new ArrayList(playerHand);
			// At most 3 passes. A four-card set that does not outrank the played one is removed
			// from playHand, so the next detectCombo call looks past it.
			for(int i=0; i<3; i++){
				if(getComboPower(20,playHand)>0){
					int playId=detectCombo(1,playHand,1);
					int playSetValue=playId;
					if(playSetValue>0){
						ArrayList returnCards=buildCandidates(playerHand,20,playSetValue);
						if(returnCards.size()==4){
							if(maxCardValue(playCards)<maxCardValue(returnCards)){
								return returnCards;
							}else{
								if(returnCards.size()<=playHand.size()){
									for(int j=0; j<returnCards.size(); j++){
										playHand.remove(returnCards.get(j));
									}
								}

							}
						}
					}else{
						break;
					}
				}else{
					break;
				}
			}
			int playSetValue=0,playId=0;
			if(getComboPower(5,playerHand)>0){
				playId=findBestSetRank(6,playerHand);
				playSetValue=playId;
				if(playSetValue>0){
					ArrayList returnCards=buildCandidates(playerHand,5,playSetValue);
					if(returnCards.size()==12){
						return returnCards;
					}
				}
			}
			if(getComboPower(4,playerHand)>0){
				playId=findBestSetRank(5,playerHand);
				playSetValue=playId;
				if(playSetValue>0){
					ArrayList returnCards=buildCandidates(playerHand,4,playSetValue);
					if(returnCards.size()==10){
						return returnCards;
					}
				}
			}
			if(getComboPower(3,playerHand)>0){
				playId=findBestSetRank(4,playerHand);
				playSetValue=playId;
				if(playSetValue>0){
					ArrayList returnCards=buildCandidates(playerHand,3,playSetValue);
					if(returnCards.size()==8){
						return returnCards;
					}
				}
			}

			turnHand.clear();
			return turnHand;

		}

		if(playerCardType.equals("4 Pairs Straight")){

			int playSetValue=0;
			int playId=0;
			if(getComboPower(5,playerHand)>0){

				playId=findBestSetRank(6,playerHand);
				playSetValue=playId;
				if(playSetValue>0){
					ArrayList returnCards=buildCandidates(playerHand,5,playSetValue);
					if(returnCards.size()==12){
						return returnCards;
					}
				}
			}
			if(getComboPower(4,playerHand)>0){
				playId=findBestSetRank(5,playerHand);
				playSetValue=playId;
				if(playSetValue>0){
					ArrayList returnCards=buildCandidates(playerHand,4,playSetValue);
					if(returnCards.size()==10){
						return returnCards;
					}
				}
			}

			//Start Searching for Sequential Pairs
			ArrayList playHand=new ArrayList(playerHand);

			// Same narrowing loop as for 3 pairs, with 4-pair straights (8 cards) and at most 5
			// passes.
			for(int i=0; i<5; i++){
				if(getComboPower(3,playHand)>0){
					playId=findBestSetRank(4,playHand);
					playSetValue=playId;
					if(playSetValue>0){
						ArrayList returnCards=buildCandidates(playerHand,3,playSetValue);
						if(returnCards.size()==8){
							if(maxCardValue(playCards)<maxCardValue(returnCards)){
								return returnCards;
							}else{
								playHand=filterBeatableCards(playHand);
							}
						}
					}else{
						break;
					}
				}else{
					break;
				}
			}

			turnHand.clear();
			return turnHand;

		}

		if(playerCardType.equals("5 Pairs Straight")){

			int playSetValue=0;
			int playId=0;
			if(getComboPower(5,playerHand)>0){

				playId=findBestSetRank(6,playerHand);
				playSetValue=playId;
				if(playSetValue>0){
					ArrayList returnCards=buildCandidates(playerHand,5,playSetValue);
					if(returnCards.size()==12){
						return returnCards;
					}
				}
			}

			//Start Searching for Sequential Pairs
			ArrayList playHand=new ArrayList(playerHand);

			// Same narrowing loop with 5-pair straights (10 cards) and at most 4 passes.
			for(int i=0; i<4; i++){
				if(getComboPower(4,playHand)>0){
					playId=findBestSetRank(5,playHand);
					playSetValue=playId;
					if(playSetValue>0){
						ArrayList returnCards=buildCandidates(playerHand,4,playSetValue);
						if(returnCards.size()==10){
							if(maxCardValue(playCards)<maxCardValue(returnCards)){
								return returnCards;
							}else{
								playHand=filterBeatableCards(playHand);
							}
						}
					}else{
						break;
					}
				}else{
					break;
				}
			}

			turnHand.clear();
			return turnHand;

		}

		if(playerCardType.equals("6 Pairs Straight")){

			//Start Searching for Sequential Pairs
			ArrayList playHand=new ArrayList(playerHand);

			// Ends after the first 12-card result, whether it beats the play or not.
			for(int i=0; i<2; i++) {
				if (getComboPower(5, playHand) > 0) {
					int playId = findBestSetRank(6, playHand);
					int playSetValue = playId;
					if (playSetValue > 0) {
						ArrayList returnCards = buildCandidates(playerHand, 4, playSetValue);
						if (returnCards.size() == 12) {
							if(maxCardValue(playCards)<maxCardValue(returnCards)){
								return returnCards;
							}
							break;
						}
					}else{
						break;
					}
				}else{
					break;
				}
			}
			turnHand.clear();
			return turnHand;

		}

		int compareType=0;
		int playableHand=0;

		// playerCardType must be a key of comboTypes. A missing key unboxes null and throws
		// NullPointerException.
		compareType=(Integer)comboTypes.get(playerCardType);

		playableHand=getComboPower(compareType,playerHand);

		// When getComboPower finds nothing of this type in the hand, the player passes before any
		// card is compared.
		if(playableHand<=0){
			turnHand.clear();
			return turnHand;
		}

		//Set the default return as empty
		turnHand.clear();

		// Every match below compares only the highest card of each set by cardRankValues, and a
		// tie does not beat.
		String playedCardLargest=maxValueCard(playCards);
		String playerCardLargest=null;

		//Singles > Match
		if(playerCardType.equals("Single Card")){

			// A single is answered with the hand's highest card, not the lowest card that would
			// win.
			playerCardLargest=maxValueCard(playerHand);

			if(((Integer)cardRankValues.get(playerCardLargest)).intValue()>((Integer)cardRankValues.get(playedCardLargest)).intValue()){
				turnHand.add(playerCardLargest);
			}else{
				turnHand.clear();
			}

		}

		//Pairs > Match
		if(playerCardType.equals("Pair")){
			ArrayList nauv=choosePairCards(playerHand);

			// When the helper does not return exactly the expected count, or its top card does not
			// outrank, turnHand stays empty. It was cleared just above.
			if(nauv.size()==2){
				playerCardLargest=maxValueCard(nauv);
				if(((Integer)cardRankValues.get(playerCardLargest)).intValue()>((Integer)cardRankValues.get(playedCardLargest)).intValue()){
					// turnHand is replaced by the helper's own list instead of copying into it.
					turnHand=nauv;
				}
			}else{
				turnHand.clear();
			}
		}

		//Triples > Match
		if(playerCardType.equals("Triple")){
			ArrayList nauv=pickMatchingCards(playerHand);

			if(nauv.size()==3){
				playerCardLargest=maxValueCard(nauv);
				if(((Integer)cardRankValues.get(playerCardLargest)).intValue()>((Integer)cardRankValues.get(playedCardLargest)).intValue()){
					turnHand=nauv;
				}
			}else{
				turnHand.clear();
			}
		}

		//Run 3 > Match
		if(playerCardType.equals("3 Card Straight")){
			// Straights of 3 to 12 cards are matched only by a straight of the same length from
			// findRun.
			ArrayList nauv=findRun(playerHand,3);

			if(nauv.size()==3){

				playerCardLargest=maxValueCard(nauv);
				if(((Integer)cardRankValues.get(playerCardLargest)).intValue()>((Integer)cardRankValues.get(playedCardLargest)).intValue()){
					turnHand=nauv;
				}
			}else{
				turnHand.clear();
			}

		}

		//Run 4 > Match
		if(playerCardType.equals("4 Card Straight")){

			ArrayList nauv=findRun(playerHand,4);

			if(nauv.size()==4){

				playerCardLargest=maxValueCard(nauv);
				if(((Integer)cardRankValues.get(playerCardLargest)).intValue()>((Integer)cardRankValues.get(playedCardLargest)).intValue()){
					turnHand=nauv;
				}
			}else{
				turnHand.clear();
			}

		}

		//Run 5 > Match
		if(playerCardType.equals("5 Card Straight")){

			ArrayList nauv=findRun(playerHand,5);
			if(nauv.size()==5){
				playerCardLargest=maxValueCard(nauv);
				if(((Integer)cardRankValues.get(playerCardLargest)).intValue()>((Integer)cardRankValues.get(playedCardLargest)).intValue()){
					turnHand=nauv;
				}
			}else{
				turnHand.clear();
			}
		}

		//Run 6> Match
		if(playerCardType.equals("6 Card Straight")){

			ArrayList nauv=findRun(playerHand,6);
			if(nauv.size()==6){
				playerCardLargest=maxValueCard(nauv);
				if(((Integer)cardRankValues.get(playerCardLargest)).intValue()>((Integer)cardRankValues.get(playedCardLargest)).intValue()){
					turnHand=nauv;
				}
			}else{
				turnHand.clear();
			}
		}

		//Run 7> Match
		if(playerCardType.equals("7 Card Straight")){

			ArrayList nauv=findRun(playerHand,7);
			if(nauv.size()==7){
				playerCardLargest=maxValueCard(nauv);
				if(((Integer)cardRankValues.get(playerCardLargest)).intValue()>((Integer)cardRankValues.get(playedCardLargest)).intValue()){
					turnHand=nauv;
				}
			}else{
				turnHand.clear();
			}
		}

		//Run 8> Match
		if(playerCardType.equals("8 Card Straight")){

			ArrayList nauv=findRun(playerHand,8);

			if(nauv.size()==8){
				playerCardLargest=maxValueCard(nauv);
				if(((Integer)cardRankValues.get(playerCardLargest)).intValue()>((Integer)cardRankValues.get(playedCardLargest)).intValue()){
					turnHand=nauv;
				}
			}else{
				turnHand.clear();
			}

		}

		//Run 9> Match
		if(playerCardType.equals("9 Card Straight")){

			ArrayList nauv=findRun(playerHand,9);

			if(nauv.size()==9){
				playerCardLargest=maxValueCard(nauv);
				if(((Integer)cardRankValues.get(playerCardLargest)).intValue()>((Integer)cardRankValues.get(playedCardLargest)).intValue()){
					turnHand=nauv;
				}
			}else{
				turnHand.clear();
			}

		}

		//Run 10> Match
		if(playerCardType.equals("10 Card Straight")){

			ArrayList nauv=findRun(playerHand,10);

			if(nauv.size()==10){
				playerCardLargest=maxValueCard(nauv);
				if(((Integer)cardRankValues.get(playerCardLargest)).intValue()>((Integer)cardRankValues.get(playedCardLargest)).intValue()){
					turnHand=nauv;
				}
			}else{
				turnHand.clear();
			}

		}

		//Run 11> Match
		if(playerCardType.equals("11 Card Straight")){

			ArrayList nauv=findRun(playerHand,11);

			if(nauv.size()==11){
				playerCardLargest=maxValueCard(nauv);
				if(((Integer)cardRankValues.get(playerCardLargest)).intValue()>((Integer)cardRankValues.get(playedCardLargest)).intValue()){
					turnHand=nauv;
				}
			}else{
				turnHand.clear();
			}

		}

		//Run 12> Match
		if(playerCardType.equals("12 Card Straight")){

			ArrayList nauv=findRun(playerHand,12);

			if(nauv.size()==12){
				playerCardLargest=maxValueCard(nauv);
				if(((Integer)cardRankValues.get(playerCardLargest)).intValue()>((Integer)cardRankValues.get(playedCardLargest)).intValue()){
					turnHand=nauv;
				}
			}else{
				turnHand.clear();
			}

		}

		return turnHand;
	}


	// Counts the cards whose leading number (before '|') is 2, 3, 4, 5, 20 or 21.
	int countSpecialCards(ArrayList cards){

		int sum=0;

		ArrayList tempCards=new ArrayList(cards);

		for(int i=0; i<tempCards.size(); i++){
			String card=(String)tempCards.get(i);
			String[] mcard=card.split("\\|");
			int cardIntValue=Integer.parseInt(String.valueOf(mcard[0]));

			if(cardIntValue==2 || cardIntValue==3 || cardIntValue==4 || cardIntValue==5 || cardIntValue==20||cardIntValue==21){
				sum++;
			}
		}

		return sum;
	}

	/**
	 * Binds the three card images, then the label grid. The ids come in groups of four (1 to 4),
	 * in rows with no suffix, "b" and "c", for the bonus, penalty and refund groups. The field
	 * names do not follow the ids, so find a label by its id.
	 */
	void bindViews(){

		cardImageLeft = ((ImageView)this.findViewById(renvelia.tienlen.R.id.tiger));
		cardImageTop = ((ImageView)this.findViewById(renvelia.tienlen.R.id.tiger2));
		cardImageRight = ((ImageView)this.findViewById(renvelia.tienlen.R.id.phoenix));

		// initTable is posted rather than called directly. It runs on a later pass of the message
		// loop, after this method has returned, so every label assigned below is already set when
		// it runs.
		uiHandler.post(new Runnable(){

			@Override
			public void run() {
				initTable();
			}

		});

		bonus1Label = ((TextView)this.findViewById(renvelia.tienlen.R.id.bonus1));
		bonus2Label = ((TextView)this.findViewById(renvelia.tienlen.R.id.bonus2));
		bonus3Label = ((TextView)this.findViewById(renvelia.tienlen.R.id.bonus3));
		bonus4Label = ((TextView)this.findViewById(renvelia.tienlen.R.id.bonus4));
		
		bonus1Row2Label = ((TextView)this.findViewById(renvelia.tienlen.R.id.bonus1b));
		bonus2Row2Label = ((TextView)this.findViewById(renvelia.tienlen.R.id.bonus2b));
		bonus3Row2Label = ((TextView)this.findViewById(renvelia.tienlen.R.id.bonus3b));
		bonus4Row2Label = ((TextView)this.findViewById(renvelia.tienlen.R.id.bonus4b));
		
		bonus1Row3Label = ((TextView)this.findViewById(renvelia.tienlen.R.id.bonus1c));
		bonus2Row3Label = ((TextView)this.findViewById(renvelia.tienlen.R.id.bonus2c));
		bonus3Row3Label = ((TextView)this.findViewById(renvelia.tienlen.R.id.bonus3c));
		bonus4Row3Label = ((TextView)this.findViewById(renvelia.tienlen.R.id.bonus4c));

		bottomLabel = ((TextView)this.findViewById(renvelia.tienlen.R.id.penalty1));
		penalty2Label = ((TextView)this.findViewById(renvelia.tienlen.R.id.penalty2));
		bottomMessage = ((TextView)this.findViewById(renvelia.tienlen.R.id.penalty3));
		passLabel = ((TextView)this.findViewById(renvelia.tienlen.R.id.penalty4));

		chipsText = ((TextView)this.findViewById(renvelia.tienlen.R.id.penalty1b));
		leftMessage = ((TextView)this.findViewById(renvelia.tienlen.R.id.penalty2b));
		infoLabel = ((TextView)this.findViewById(renvelia.tienlen.R.id.penalty3b));
		balanceText = ((TextView)this.findViewById(renvelia.tienlen.R.id.penalty4b));

		messageView = ((TextView)this.findViewById(renvelia.tienlen.R.id.penalty1c));
		cardCountText3 = ((TextView)this.findViewById(renvelia.tienlen.R.id.penalty2c));
		cardCountText4 = ((TextView)this.findViewById(renvelia.tienlen.R.id.penalty3c));
		discardCountLabel = ((TextView)this.findViewById(renvelia.tienlen.R.id.penalty4c));

		messageText = ((TextView)this.findViewById(renvelia.tienlen.R.id.refund1));
		leftPlayerText = ((TextView)this.findViewById(renvelia.tienlen.R.id.refund2));
		bottomMessageView = ((TextView)this.findViewById(renvelia.tienlen.R.id.refund3));
		leftMessageView = ((TextView)this.findViewById(renvelia.tienlen.R.id.refund4));
		
		player1ScoreLabel = ((TextView)this.findViewById(renvelia.tienlen.R.id.refund1b));
		player2ScoreLabel = ((TextView)this.findViewById(renvelia.tienlen.R.id.refund2b));
		lossMessageText = ((TextView)this.findViewById(renvelia.tienlen.R.id.refund3b));
		handCountText = ((TextView)this.findViewById(renvelia.tienlen.R.id.refund4b));

		playerScoreOne = ((TextView)this.findViewById(renvelia.tienlen.R.id.refund1c));
		leftNameText = ((TextView)this.findViewById(renvelia.tienlen.R.id.refund2c));
		passMessageText = ((TextView)this.findViewById(renvelia.tienlen.R.id.refund3c));
		refund4Row3Label = ((TextView)this.findViewById(renvelia.tienlen.R.id.refund4c));

	}

	// Cycles through the three popup variants on each call.
	void showStagePopup(String dtype){
		// bidOne starts at 0, so calls go 1, 2, 3, 1, 2, and so on. For example, the fourth call
		// shows the first popup again.
		bidOne=bidOne+1;
		if(bidOne>3){
			bidOne=1;
		}
		switch(bidOne){

			case 1:
				showFirstPopup(dtype);
				break;
			case 2:
				showSecondPopup(dtype);
				break;
			case 3:
				showThirdPopup(dtype);
				break;
		}
	}
}
