package renvelia.tienlen;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SingleGameTable extends Activity {

	long chips = 0; // user's money
	int bet = 50, currentPlayer = 0, passCount = 0;
	int bestCard = -1, bestIndex = -1, bestSuit = -1;
	int bonusCount = 0, clickCount = 0, highestRank = 0;
	private PopupWindow popUp = null;
	ImageView cardView10 = null;

	TextView bonus2Row2Label;
	TextView bonus3Row2Label;
	TextView infoLabel;
	TextView cardCountText4;

	// map that holds each card's rank
	Map<String, Integer> cardRankValues = new HashMap<String, Integer>();

	Map<String, String> cardSuitMap = new HashMap<String, String>();

	Map<String, Integer> cardImageMap = new HashMap<String, Integer>();

	//  holds each combo type as integer
	Map<String, Integer> comboTypes = new HashMap<String, Integer>(); 

	/**
	 * Hands hold card names such as m_5h. They stay null until assigned, and the deal methods need
	 * them set for players 2 to 4.
	 */
	ArrayList currentCards = null, hand2 = null, hand3 = null, hand4 = null;

	/**
	 * Built together with the activity on the UI thread, so posted runnables run there and may
	 * touch views.
	 */
	private Handler subMainThread = new Handler();

	// hides the timer of the specified player
	public void hideTimer(int pn) {
		// Players are numbered 1 to 4, and any other pn changes nothing. GONE also frees the
		// timer's layout space.
		TextView timer1 = null;
		if (pn == 1) {
			timer1 = (TextView) findViewById(R.id.timer1);
		} else if (pn == 2) {
			timer1 = (TextView) findViewById(R.id.timer2);
		} else if (pn == 3) {
			timer1 = (TextView) findViewById(R.id.timer3);
		} else if (pn == 4) {
			timer1 = (TextView) findViewById(R.id.timer4);
		} else {
			return;
		}
		timer1.setVisibility(TextView.GONE);
	}

	// this function shows or hides the p1 back cards
	// parameter passed is the number of cards it needs to display
	void showP1BackCards(int x) {
		// Card k is shown when x >= k. x = 5 shows cards 1 to 5, x <= 0 hides all and x >= 13
		// shows all 13. INVISIBLE keeps each slot's space so the other cards don't shift.
		ImageView c1 = (ImageView) findViewById(R.id.p1backcard1);
		if (x > 0) {
			c1.setVisibility(ImageView.VISIBLE);
		} else {
			c1.setVisibility(ImageView.INVISIBLE);
		}
		ImageView c2 = (ImageView) findViewById(R.id.p1backcard2);
		if (x > 1) {
			c2.setVisibility(ImageView.VISIBLE);
		} else {
			c2.setVisibility(ImageView.INVISIBLE);
		}
		ImageView c3 = (ImageView) findViewById(R.id.p1backcard3);
		if (x > 2) {
			c3.setVisibility(ImageView.VISIBLE);
		} else {
			c3.setVisibility(ImageView.INVISIBLE);
		}
		ImageView c4 = (ImageView) findViewById(R.id.p1backcard4);
		if (x > 3) {
			c4.setVisibility(ImageView.VISIBLE);
		} else {
			c4.setVisibility(ImageView.INVISIBLE);
		}
		ImageView c5 = (ImageView) findViewById(R.id.p1backcard5);
		if (x > 4) {
			c5.setVisibility(ImageView.VISIBLE);
		} else {
			c5.setVisibility(ImageView.INVISIBLE);
		}
		ImageView c6 = (ImageView) findViewById(R.id.p1backcard6);
		if (x > 5) {
			c6.setVisibility(ImageView.VISIBLE);
		} else {
			c6.setVisibility(ImageView.INVISIBLE);
		}
		ImageView c7 = (ImageView) findViewById(R.id.p1backcard7);
		if (x > 6) {
			c7.setVisibility(ImageView.VISIBLE);
		} else {
			c7.setVisibility(ImageView.INVISIBLE);
		}
		ImageView c8 = (ImageView) findViewById(R.id.p1backcard8);
		if (x > 7) {
			c8.setVisibility(ImageView.VISIBLE);
		} else {
			c8.setVisibility(ImageView.INVISIBLE);
		}
		ImageView c9 = (ImageView) findViewById(R.id.p1backcard9);
		if (x > 8) {
			c9.setVisibility(ImageView.VISIBLE);
		} else {
			c9.setVisibility(ImageView.INVISIBLE);
		}
		ImageView c10 = (ImageView) findViewById(R.id.p1backcard10);
		if (x > 9) {
			c10.setVisibility(ImageView.VISIBLE);
		} else {
			c10.setVisibility(ImageView.INVISIBLE);
		}
		ImageView c11 = (ImageView) findViewById(R.id.p1backcard11);
		if (x > 10) {
			c11.setVisibility(ImageView.VISIBLE);
		} else {
			c11.setVisibility(ImageView.INVISIBLE);
		}
		ImageView c12 = (ImageView) findViewById(R.id.p1backcard12);
		if (x > 11) {
			c12.setVisibility(ImageView.VISIBLE);
		} else {
			c12.setVisibility(ImageView.INVISIBLE);
		}
		ImageView c13 = (ImageView) findViewById(R.id.p1backcard13);
		if (x > 12) {
			c13.setVisibility(ImageView.VISIBLE);
		} else {
			c13.setVisibility(ImageView.INVISIBLE);
		}
	}


	// this function shows a message in the moving, animated infoLabel
	void showP1Message(String msg) {
		infoLabel.setText(msg); // msg is the text passed
		//some params
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER;
		//setting padding
		infoLabel.setPadding(30, 5, 30, 5);
		//positing the label origin
		infoLabel.setLayoutParams(layoutParams);
		//making it visible
		infoLabel.setVisibility(TextView.VISIBLE);
		//giving it some animation motion
		Animation jAnimation = new TranslateAnimation(0, 330, 0, 160);
		// TranslateAnimation moves the label 330 px right and 160 px down from its centred spot
		// over 3000 ms.
		jAnimation.setDuration(3000);
		// fillAfter keeps the label at its end position until the animation is cleared.
		AnimationSet animSet = new AnimationSet(false);
		animSet.addAnimation(jAnimation);
		// making the animation be set and we can clear it
		animSet.setFillAfter(true);
		//starting animation
		infoLabel.startAnimation(animSet);
		// to hide infoLabel when animation has completed.
		subMainThread.postDelayed(new Runnable() {
			// Runs 500 ms after the motion ends. Clearing the animation drops the held offset, so
			// the next message starts from the centre again.
			public void run() {
				infoLabel.setVisibility(TextView.INVISIBLE);
				infoLabel.clearAnimation();
			}
		}, 3500);

	}


	// will randomly deal four of a kind cards to a player
	public void dealFourOfRank(int p) {
		// Ranks 3 to 14 map to 3…10, j, q, k, a. Any other value falls back to 5.
		int rank = randomBetween(3, 14);
		String s1= "", s2 = "", s3 = "", s4 = "",c = "5";
		//this sets c as the rank character
		switch (rank) {
		case 3: c = "3"; break; case 4: c = "4"; break;
		case 5: c = "5"; break; case 6: c = "6"; break;
		case 7: c = "7"; break; case 8: c = "8"; break;
		case 9: c = "9"; break; case 10: c = "10"; break;
		case 11: c = "j"; break; case 12: c = "q"; break;
		case 13: c = "k"; break; case 14: c = "a"; break;
		default: c = ""; break;
		}
		// if rank was wrong that's changed 
		if (c.equals("")) { c = "5"; }
		// setting card names
		s1 = "m_" + c + "h"; s2 = "m_" + c + "d"; s3 = "m_" + c + "c"; s4 = "m_" + c + "s";
		// Card names are m_ + rank + suit letter, so rank 11 gives m_jh, m_jd, m_jc and m_js.
		// Player 1 and unknown players receive nothing.
		switch(p) {
		case 1: break;
		case 2: hand2.add(s1); hand2.add(s2); hand2.add(s3); hand2.add(s4); break;
		case 3: hand3.add(s1); hand3.add(s2); hand3.add(s3); hand3.add(s4); break;
		case 4: hand4.add(s1); hand4.add(s2); hand4.add(s3); hand4.add(s4); break;
		}
	}


	// returns the index of a set in rotated that beats myCardSet's 5-pair straight, or -1
	int findBeatingFivePairStraight(ArrayList<String> rotated, ArrayList<String> myCardSet) {
		String rl = "m_3s"; //reset rightmost card;
		// Any set that is not exactly 10 cards keeps m_3s as the bar, so any 5-pair straight whose
		// top card ranks above m_3s beats it.
		boolean nc = myCardSet.size() != 10;
		if (nc) {
			rl = "m_3s"; // new card so reset the rightmost card and begin.
		} else {
			rl = maxValueCard(myCardSet); // the straight's highest card
		}

		// The key must match comboTypes exactly. A missing entry unboxes null and throws
		// NullPointerException.
		int id = (Integer) comboTypes.get("5 Pairs Straight");

		// for each set of rotated cards of this type, take its highest card
		String rightmost = "";
		int bestFound = -1;
		// Each matching row overwrites rightmost and bestFound, so only the last 5-pair straight
		// in rotated is compared and can be returned.
		for (int j = 0; j < rotated.size(); j++) {
			// row[0] is the type, the rest are the cards
			String[] row = rotated.get(j).split("\\|");

			//only continue if it is a 5-pair straight
			if (Integer.parseInt(row[0]) == id) {
				ArrayList<String> temp = nonEmptyList(row);
				temp.remove(0); // no need of row[0]
				rightmost = maxValueCard(temp); 
				bestFound = j;
			} else {
				continue;
			}
		} 
		//if nothing found return
		if (bestFound == -1) {
			return -1;
		}

		// Both card names must be keys in cardRankValues, or unboxing throws.
		if (cardRankValues.get(rightmost) > cardRankValues.get(rl)) {
			// highest card is higher than the current one, so this beats it
			return bestFound;
		} else {
			// highest card wasn't higher and won't beat anything
			return -1;
		}
	}


	// hide submit and pass buttons
	public void hideActionButtons() {
		((Button)findViewById(R.id.submitCardsBtn)).setVisibility(Button.INVISIBLE);
		((Button)findViewById(R.id.passCardsBtn)).setVisibility(Button.INVISIBLE);
	}


	void showP2BackCards(int x) {
		// Same rule as showP1BackCards, for player 2's 13 slots.
		ImageView c1 = (ImageView) findViewById(R.id.p2backcard1);
		if (x > 0) {
			c1.setVisibility(ImageView.VISIBLE);
		} else {
			c1.setVisibility(ImageView.INVISIBLE);
		}
		ImageView c2 = (ImageView) findViewById(R.id.p2backcard2);
		if (x > 1) {
			c2.setVisibility(ImageView.VISIBLE);
		} else {
			c2.setVisibility(ImageView.INVISIBLE);
		}
		ImageView c3 = (ImageView) findViewById(R.id.p2backcard3);
		if (x > 2) {
			c3.setVisibility(ImageView.VISIBLE);
		} else {
			c3.setVisibility(ImageView.INVISIBLE);
		}
		ImageView c4 = (ImageView) findViewById(R.id.p2backcard4);
		if (x > 3) {
			c4.setVisibility(ImageView.VISIBLE);
		} else {
			c4.setVisibility(ImageView.INVISIBLE);
		}
		ImageView c5 = (ImageView) findViewById(R.id.p2backcard5);
		if (x > 4) {
			c5.setVisibility(ImageView.VISIBLE);
		} else {
			c5.setVisibility(ImageView.INVISIBLE);
		}
		ImageView c6 = (ImageView) findViewById(R.id.p2backcard6);
		if (x > 5) {
			c6.setVisibility(ImageView.VISIBLE);
		} else {
			c6.setVisibility(ImageView.INVISIBLE);
		}
		ImageView c7 = (ImageView) findViewById(R.id.p2backcard7);
		if (x > 6) {
			c7.setVisibility(ImageView.VISIBLE);
		} else {
			c7.setVisibility(ImageView.INVISIBLE);
		}
		ImageView c8 = (ImageView) findViewById(R.id.p2backcard8);
		if (x > 7) {
			c8.setVisibility(ImageView.VISIBLE);
		} else {
			c8.setVisibility(ImageView.INVISIBLE);
		}
		ImageView c9 = (ImageView) findViewById(R.id.p2backcard9);
		if (x > 8) {
			c9.setVisibility(ImageView.VISIBLE);
		} else {
			c9.setVisibility(ImageView.INVISIBLE);
		}
		ImageView c10 = (ImageView) findViewById(R.id.p2backcard10);
		if (x > 9) {
			c10.setVisibility(ImageView.VISIBLE);
		} else {
			c10.setVisibility(ImageView.INVISIBLE);
		}
		ImageView c11 = (ImageView) findViewById(R.id.p2backcard11);
		if (x > 10) {
			c11.setVisibility(ImageView.VISIBLE);
		} else {
			c11.setVisibility(ImageView.INVISIBLE);
		}
		ImageView c12 = (ImageView) findViewById(R.id.p2backcard12);
		if (x > 11) {
			c12.setVisibility(ImageView.VISIBLE);
		} else {
			c12.setVisibility(ImageView.INVISIBLE);
		}
		ImageView c13 = (ImageView) findViewById(R.id.p2backcard13);
		if (x > 12) {
			c13.setVisibility(ImageView.VISIBLE);
		} else {
			c13.setVisibility(ImageView.INVISIBLE);
		}
	}


	// this function shows a message in the moving, animated cardCountText4
	void showP2Message(String m) {
		// Same centred start, 3000 ms motion and 3500 ms hide as showP1Message, applied to
		// cardCountText4.
		cardCountText4.setText(m); // set the passed text
		// some params for our use
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER;
		cardCountText4.setPadding(30, 5, 30, 5); // setting padding
		cardCountText4.setLayoutParams(lp);// positing the label origin
		cardCountText4.setVisibility(TextView.VISIBLE); //making it visible
		//giving it some animation motion
		Animation jAnimation = new TranslateAnimation(0, 330, 0, 160);
		jAnimation.setDuration(3000);
		AnimationSet animSet = new AnimationSet(false);
		animSet.addAnimation(jAnimation);
		// making the animation be set and we can clear it
		animSet.setFillAfter(true);
		//starting animation
		cardCountText4.startAnimation(animSet);
		// to hide cardCountText4 when animation has completed.
		subMainThread.postDelayed(new Runnable() {
			public void run() {
				cardCountText4.setVisibility(TextView.INVISIBLE);
				cardCountText4.clearAnimation();
			}
		}, 3500);

	}


	// will randomly deal two cards of each of three consecutive ranks to a player.
	public void dealSixCards(int p) {
		String s1= "", s2 = "", s3 = "", s4 = "", c = "5";
		// Starting ranks run from 3 to 12. For rank 5, the three groups are 5, 6 and 7.
		int rank = this.randomBetween(3, 12);

		//sets starting rank
		switch (rank) {
		case 3: c = "3"; break; case 4: c = "4"; break;
		case 5: c = "5"; break; case 6: c = "6"; break;
		case 7: c = "7"; break; case 8: c = "8"; break;
		case 9: c = "9"; break; case 10: c = "10"; break;
		case 11: c = "j"; break; case 12: c = "q"; break;
		default: c = ""; break;
		}
		if (c.equals("")) { c = "5"; }
		// cards of the first rank in each suit
		s1 = "m_" + c + "h"; s2 = "m_" + c + "d"; s3 = "m_" + c + "c"; s4 = "m_" + c + "s";

		//changes rank
		switch (rank+1) {
		case 4: c = "4"; break;
		case 5: c = "5"; break; case 6: c = "6"; break;
		case 7: c = "7"; break; case 8: c = "8"; break;
		case 9: c = "9"; break; case 10: c = "10"; break;
		case 11: c = "j"; break; case 12: c = "q"; break;
		default: break;
		}

		// cards of the second rank in each suit
		String v1 = "m_" + c + "h", v2 = "m_" + c + "d",  v3 = "m_" + c + "c",  v4 =  "m_" + c + "s";

		rank = rank + 2;
		switch(rank) {
		case 5: c = "5"; break; case 6: c = "6"; break;
		case 7: c = "7"; break; case 8: c = "8"; break;
		case 9: c = "9"; break; case 10: c = "10"; break;
		case 11: c = "j"; break; case 12: c = "q"; break;
		default: break;
		}
		// cards of the third rank in each suit
		String w1 = "m_" + c + "h", w2 = "m_" + c + "d", w3 = "m_" + c + "c", w4 =  "m_" + c + "s";

		ArrayList<String> s = new ArrayList<String>(), t = new ArrayList<String>(), u = new ArrayList<String>();
		int r;
		// now picking two from each set, never the same card twice
		//s is s1
		s.add(s1); s.add(s2); s.add(s3); s.add(s4); 
		// t is v1
		t.add(v1); t.add(v2); t.add(v3); t.add(v4); 
		// u is w1
		u.add(w1); u.add(w2); u.add(w3); u.add(w4); 
		// now picking from s set
		r =  this.randomBetween(0,3);
		String temp = new String (s.get(r));
		s.remove(r); // removing that card so we can't pick it again; 
		String temp2 = "";
		// The list now holds three cards, so the range shrinks to 0–2. Drawing before the remove
		// could pick the same card twice; this way the two cards always differ in suit.
		r =  this.randomBetween(0,2);
		temp2 = new String (s.get(r));

		//picking from t set
		r =  this.randomBetween(0,3);
		String temp3 = new String (t.get(r));
		t.remove(r); // removing that card so we can't pick it again; 
		String temp4 = "";
		r =  this.randomBetween(0,2);
		temp4 = new String (t.get(r));

		//picking from u set
		r =  this.randomBetween(0,3);
		String temp5 = new String (u.get(r));
		u.remove(r); // removing that card so we can't pick it again; 
		String temp6 = "";
		r =  this.randomBetween(0,2);
		temp6 = new String (u.get(r));

		//adding the picked cards to the player's hand
		switch(p) {
		// Player 1 and unknown players get nothing. The six cards are appended in pick order, and
		// the hands for players 2 to 4 must be non-null.
		case 1: break;
		case 2: 
			hand2.add(temp); hand2.add(temp2); hand2.add(temp3); hand2.add(temp4);  hand2.add(temp5); hand2.add(temp6); break;
		case 3: 
			hand3.add(temp); hand3.add(temp2); hand3.add(temp3); hand3.add(temp4); hand3.add(temp5); hand3.add(temp6); break;
		case 4:  
			hand4.add(temp); hand4.add(temp2); hand4.add(temp3); hand4.add(temp4);  hand4.add(temp5); hand4.add(temp6); break;
		} 
	}


	// returns the index of the smallest pair in rotated that beats myCardSet's pair, or -1
	int findBeatingPair(ArrayList<String> rotated, ArrayList<String> myCardSet) {
		// Only a two-card set is matched. Among pair rows strictly higher than ours, the one with
		// the lowest value is returned. With ours at 20 and candidates at 25 and 22, the row
		// holding 22 wins.
		if (myCardSet.size() != 2) {
			return -1;
		}
		int c = -1;
		// we now know it's a pair so we continue
		int maxValue = maxCardValue(myCardSet);  // this is the max value present as integer in myCardSet and now we can check
		ArrayList<Integer> values = new ArrayList<Integer>();
		ArrayList<Integer> row_numbers = new ArrayList<Integer>();
		// Rows are "type|card|card…". split takes a regex, so the bar is escaped. A non-numeric
		// type throws NumberFormatException. Type 1 marks a pair.
		for (int j = 0; j < rotated.size(); j++) {
			// row[0] is the type, the rest are the cards
			String[] row = rotated.get(j).split("\\|");

			//only continue if it is pair
			if (Integer.parseInt(row[0]) == 1) {
				ArrayList<String> temp = nonEmptyList(row);
				temp.remove(0); //remove the type
				c = maxCardValue(temp); 
			} else {
				continue; 
			}
			// Strict comparison, so a pair of equal value never beats ours.
			if (c > maxValue) {
				// this pair is higher than ours
				row_numbers.add(j);
				values.add(c);
			}
		} 

		if (values.size() == 0) {
			// no better pair was possible to be greater than ref
			return -1;
		} else if (values.size() == 1) {
			// only one better found so easy pick
			int l = row_numbers.get(0);
			return l;
		} else {
			// we have to pick the smallest pair available here that is greater than ref
			int best = -1, littlestSuit = 999;
			// littlestSuit holds the lowest winning value so far. Starting at 999 means values of
			// 999 or more are never chosen. Strict < keeps the earliest row among equal values.
			for (int l = 0; l < values.size(); l++ ) {
				if (values.get(l) < littlestSuit) {
					best = row_numbers.get(l);
					littlestSuit = values.get(l);
				}
			}
			return best;
		}
	}


	void showP3BackCards(int x) {
		// Same rule as showP1BackCards, for player 3's 13 slots.
		ImageView c1 = (ImageView) findViewById(R.id.p3backcard1);
		if (x > 0) {
			c1.setVisibility(ImageView.VISIBLE);
		} else {
			c1.setVisibility(ImageView.INVISIBLE);
		}
		ImageView c2 = (ImageView) findViewById(R.id.p3backcard2);
		if (x > 1) {
			c2.setVisibility(ImageView.VISIBLE);
		} else {
			c2.setVisibility(ImageView.INVISIBLE);
		}
		ImageView c3 = (ImageView) findViewById(R.id.p3backcard3);
		if (x > 2) {
			c3.setVisibility(ImageView.VISIBLE);
		} else {
			c3.setVisibility(ImageView.INVISIBLE);
		}
		ImageView c4 = (ImageView) findViewById(R.id.p3backcard4);
		if (x > 3) {
			c4.setVisibility(ImageView.VISIBLE);
		} else {
			c4.setVisibility(ImageView.INVISIBLE);
		}
		ImageView c5 = (ImageView) findViewById(R.id.p3backcard5);
		if (x > 4) {
			c5.setVisibility(ImageView.VISIBLE);
		} else {
			c5.setVisibility(ImageView.INVISIBLE);
		}
		ImageView c6 = (ImageView) findViewById(R.id.p3backcard6);
		if (x > 5) {
			c6.setVisibility(ImageView.VISIBLE);
		} else {
			c6.setVisibility(ImageView.INVISIBLE);
		}
		ImageView c7 = (ImageView) findViewById(R.id.p3backcard7);
		if (x > 6) {
			c7.setVisibility(ImageView.VISIBLE);
		} else {
			c7.setVisibility(ImageView.INVISIBLE);
		}
		ImageView c8 = (ImageView) findViewById(R.id.p3backcard8);
		if (x > 7) {
			c8.setVisibility(ImageView.VISIBLE);
		} else {
			c8.setVisibility(ImageView.INVISIBLE);
		}
		ImageView c9 = (ImageView) findViewById(R.id.p3backcard9);
		if (x > 8) {
			c9.setVisibility(ImageView.VISIBLE);
		} else {
			c9.setVisibility(ImageView.INVISIBLE);
		}
		ImageView c10 = (ImageView) findViewById(R.id.p3backcard10);
		if (x > 9) {
			c10.setVisibility(ImageView.VISIBLE);
		} else {
			c10.setVisibility(ImageView.INVISIBLE);
		}
		ImageView c11 = (ImageView) findViewById(R.id.p3backcard11);
		if (x > 10) {
			c11.setVisibility(ImageView.VISIBLE);
		} else {
			c11.setVisibility(ImageView.INVISIBLE);
		}
		ImageView c12 = (ImageView) findViewById(R.id.p3backcard12);
		if (x > 11) {
			c12.setVisibility(ImageView.VISIBLE);
		} else {
			c12.setVisibility(ImageView.INVISIBLE);
		}
		ImageView c13 = (ImageView) findViewById(R.id.p3backcard13);
		if (x > 12) {
			c13.setVisibility(ImageView.VISIBLE);
		} else {
			c13.setVisibility(ImageView.INVISIBLE);
		}
	}


	// rotates the message among three banners
	void showRotatingMessage6(String msg) {
		// bonusCount cycles 1, 2, 3, 1 and so on. From its initial 0, the first message goes to
		// the top banner.
		bonusCount++;
		if (bonusCount > 3) {
			bonusCount = 1;
		}
		switch(bonusCount) {
		case 1: showTopBanner(msg); break;
		case 2: showRightBanner(msg); break;
		case 3: showLeftBanner(msg); break;
		}
	}

	// adds chips and stores the new total
	public void addChips(long amount) {
		// A negative amount subtracts. The total is kept under uChips in TienLenAppDataStorage,
		// and commit writes before returning.
		chips += amount;
		SharedPreferences.Editor editor = getSharedPreferences("TienLenAppDataStorage", MODE_PRIVATE).edit();
		editor.putLong("uChips",chips);
		editor.commit();	 
	}


	// returns the index of a set in rotated that beats myCardSet's 4-pair straight, or -1
	int findBeatingFourPairStraight(ArrayList<String> rotated, ArrayList<String> myCardSet) {
		String rl = "m_3s"; //reset rightmost card;
		// Same rule as the 5-pair version with 8 cards: any other size compares against m_3s, and
		// only the last matching row is tested.
		boolean nc = myCardSet.size() != 8;
		if (nc) {
			rl = "m_3s"; // new card so reset the rightmost card and begin.
		} else {
			rl = maxValueCard(myCardSet); // the straight's highest card
		}

		int id = (Integer) comboTypes.get("4 Pairs Straight");

		// for each set of rotated cards of this type, take its highest card
		String rightmost = "";
		int bestFound = -1;
		for (int j = 0; j < rotated.size(); j++) {
			// row[0] is the type, the rest are the cards
			String[] row = rotated.get(j).split("\\|");

			//only continue if it is a 4-pair straight
			if (Integer.parseInt(row[0]) == id) {
				ArrayList<String> temp = nonEmptyList(row);
				temp.remove(0); // no need of row[0]
				rightmost = maxValueCard(temp); 
				bestFound = j;
			} else {
				continue;
			}
		} 
		//if nothing found return
		if (bestFound == -1) {
			return -1;
		}

		if (cardRankValues.get(rightmost) > cardRankValues.get(rl)) {
			// highest card is higher than the current one, so this beats it
			return bestFound;
		} else {
			// highest card wasn't higher and won't beat anything
			return -1;
		}
	}

}
