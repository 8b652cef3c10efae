package renvelia.tienlen;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class SingleGameTable extends Activity {

	TextView bonus2Label;
	TextView bonus2Row2Label;
	ImageView bomb3View;
	TextView bottomMessage;
	TextView playerScoreOne;
	TextView discardCountLabel;
	Date startDate;
	Date lastActionDate;
	Date endDate;
	AnimationDrawable dealAnimation;
	AnimationDrawable backgroundAnimation;
	int passCount2 = 0;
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
	int bombCount1 = 0;
	int roundCount = 0;
	boolean canSubmit = true;
	boolean canPlay = true;
	boolean animationsEnabled = true;
	boolean isActive = true;
	private PopupWindow helpPopup = null;
	ImageView cardView1 = null;
	ImageView cardView2 = null;
	ImageView cardView3 = null;
	ImageView cardView4 = null;
	ImageView cardView5 = null;
	ImageView cardView6 = null;
	ImageView cardView7 = null;
	ImageView cardView8 = null;
	ImageView cardView9 = null;
	ImageView cardView10 = null;
	ImageView cardView11 = null;
	ImageView cardView12 = null;
	ImageView cardView13 = null;
	Map comboTypes = new HashMap(); //maps a combination name to its type number
	ArrayList handCards = null;
	ArrayList hand2 = null;
	ArrayList hand3 = null;
	ArrayList hand4 = null;
	TextView lossMessageText;
	ArrayList playedCards;
	private Handler uiHandler = new Handler();

	/**
	 * Splits one hand into combos, each written as "type|card|card...". For example, a Pair of
	 * type T holding m_2s and m_2c becomes "T|m_2s|m_2c". The order of the loops sets priority:
	 * set shapes first, then straights, then three-of-a-kind shapes and triples, then pairs, and
	 * finally singles.
	 */
	public ArrayList buildCombinations(int sortType) {
		ArrayList results = new ArrayList(); //collects the card combos, each as "type|card|card..."
		ArrayList combos = new ArrayList();
		ArrayList suitedHand;
		int score = 0;
		int score2 = 0;
		// sortType picks the hand: 1 is handCards, 2 is hand2, 3 is hand3 and 4 is hand4. Any
		// other value returns an empty list without reading any hand.
		if (sortType != 1) {
			if (sortType != 2) {
				if (sortType != 3) {
					if (sortType != 4) {
						return results;
					}
					suitedHand = new ArrayList(this.hand4);
				} else { //sortType = 3
					suitedHand = new ArrayList(this.hand3);
				}
			} else { //sortType = 2
				suitedHand = new ArrayList(this.hand2);
			}
		} else { //sortType = 1
			// Copied so the removals below never change the field lists. The chosen hand must not
			// be null.
			suitedHand = new ArrayList(this.handCards); //work on a copy of the first hand
		}
		int foundSet = 1;
		int foundRun = 1;
		int foundSuitedRun = 1;
		int foundPairs = 1;
		// Each pass tries the large set shapes in a fixed order, biggest first. The flag is reset
		// only by the first check. Any later shape that is built sets it back to 1, so passes
		// repeat until one pass builds nothing. A pass starts only while more than 3 cards remain.
		while (foundSet > 0) {
			if (suitedHand.size() > 3) { //if suited hand larger than 3
				score = detectCombo(3, suitedHand, 0);
				if (score > 0) {
					// If a name is missing from comboTypes, get returns null and intValue throws
					// NullPointerException. Every name used here must be present in the map.
					score2 = ((Integer)this.comboTypes.get("3 Four Of A Kind Straight")).intValue();
					ArrayList cardInputMap2 = buildCandidates(suitedHand, score2, score);
					if (cardInputMap2.size() == 12) {
						String candidateCombo = "" + score2; //create a string of the candidate combo
						for (int ns = 0; ns < 12; ns += 1) { //append each card of the combo and take it out of the hand
							String cardInputMap3 = (String)cardInputMap2.get(ns);
							candidateCombo = candidateCombo + "|" + cardInputMap3;
							// remove(Object) drops the first equal card string, so each card ends
							// up in at most one combo. Later shapes only see what earlier ones
							// left.
							suitedHand.remove(cardInputMap2.get(ns));
						}
						results.add(new String(candidateCombo));
						foundSet = 1; //if found 3 four of a kind combo, then set foundset to true or 1
					} else {
						foundSet = 0; //if fewer than 12 cards came back, the combo was not built
					}
				} else {
					foundSet = 0; //no 3 four of a kind straight in the hand
				}
				//follow basically same exact logic as above but for the below listed items
				int p6 = findBestSetRank(6, suitedHand);
				if (p6 > 0) {
					int comboType = ((Integer)this.comboTypes.get("6 Pairs Straight")).intValue();
					ArrayList cardInputMap2 = buildCandidates(suitedHand, comboType, p6);
					if (cardInputMap2.size() == 12) {
						String candidateCombo = "" + comboType;
						for (int ns = 0; ns < 12; ns += 1) {
							String cardInputMap3 = (String)cardInputMap2.get(ns);
							candidateCombo = candidateCombo + "|" + cardInputMap3;
							suitedHand.remove(cardInputMap2.get(ns));
						}
						results.add(new String(candidateCombo));
						foundSet = 1;
					}
				}
				int p5 = findBestSetRank(5, suitedHand);
				if (p5 > 0) {
					int comboType = ((Integer)this.comboTypes.get("5 Pairs Straight")).intValue();
					ArrayList cardInputMap2 = buildCandidates(suitedHand, comboType, p5);
					if (cardInputMap2.size() == 10) {
						String candidateCombo = "" + comboType;
						for (int ns = 0; ns < 10; ns += 1) {
							String cardInputMap3 = (String)cardInputMap2.get(ns);
							candidateCombo = candidateCombo + "|" + cardInputMap3;
							suitedHand.remove(cardInputMap2.get(ns));
						}
						results.add(new String(candidateCombo));
						foundSet = 1;
					}
				}
				int p4 = findBestSetRank(4, suitedHand);
				if (p4 > 0) {
					int comboType = ((Integer)this.comboTypes.get("4 Pairs Straight")).intValue();
					ArrayList cardInputMap2 = buildCandidates(suitedHand, comboType, p4);
					if (cardInputMap2.size() == 8) {
						String candidateCombo = "" + comboType;
						for (int ns = 0; ns < 8; ns += 1) {
							String cardInputMap3 = (String)cardInputMap2.get(ns);
							candidateCombo = candidateCombo + "|" + cardInputMap3;
							suitedHand.remove(cardInputMap2.get(ns));
						}
						results.add(new String(candidateCombo));
						foundSet = 1;
					}
				}
				int p41 = detectCombo(1, suitedHand, 0);
				if (p41 > 0) {
					int comboType = ((Integer)this.comboTypes.get("Four Of A Kind")).intValue();
					ArrayList cardInputMap2 = buildCandidates(suitedHand, comboType, p41);
					if (cardInputMap2.size() == 4) {
						String candidateCombo = "" + comboType;
						for (int ns = 0; ns < 4; ns += 1) {
							String cardInputMap3 = (String)cardInputMap2.get(ns);
							candidateCombo = candidateCombo + "|" + cardInputMap3;
							suitedHand.remove(cardInputMap2.get(ns));
						}
						results.add(new String(candidateCombo));
						foundSet = 1;
					}
				}
				int p3 = findBestSetRank(3, suitedHand);
				if (p3 > 0) {
					int comboType = ((Integer)this.comboTypes.get("3 Pairs Straight")).intValue();
					ArrayList cardInputMap2 = buildCandidates(suitedHand, comboType, p3);
					if (cardInputMap2.size() == 6) {
						String candidateCombo = "" + comboType;
						for (int ns = 0; ns < 6; ns += 1) {
							String cardInputMap3 = (String)cardInputMap2.get(ns);
							candidateCombo = candidateCombo + "|" + cardInputMap3;
							suitedHand.remove(cardInputMap2.get(ns));
						}
						results.add(new String(candidateCombo));
						foundSet = 1;
					}
				}
			} else {
				foundSet = 0;
			}
		}
		// The first field from detectCombination is the straight length, and the second is passed
		// to buildCandidates. Lengths 10 to 12 are built at most once and then stop the loop.
		// Lengths 3 to 9 repeat while a full straight comes back. Lengths below 3 or above 12 stop
		// at once.
		while (foundRun > 0) {
			String cardInputMap = detectCombination(suitedHand);
			String[] runInfo = cardInputMap.split("\\|");
			score = Integer.parseInt(runInfo[0]);
			score2 = Integer.parseInt(runInfo[1]);
			// If the first field is not numeric, or no second field exists, parseInt or the array
			// index throws before any check.
			if (score >= 3) {
				int p12;
				if (score == 12) {
					p12 = ((Integer)this.comboTypes.get("12 Card Straight")).intValue();
					ArrayList cardInputMap2 = buildCandidates(suitedHand, p12, score2);
					if (cardInputMap2.size() == 12) {
						String candidateCombo = "" + p12;
						for (int ns = 0; ns < 12; ns += 1) {
							String cardInputMap3 = (String)cardInputMap2.get(ns);
							candidateCombo = candidateCombo + "|" + cardInputMap3;
							suitedHand.remove(cardInputMap2.get(ns));
						}
						results.add(new String(candidateCombo));
					}
					foundRun = 0; //a straight of 10 or more cards ends the search
				} else if (score == 11) {
					p12 = ((Integer)this.comboTypes.get("11 Card Straight")).intValue();
					ArrayList cardInputMap2 = buildCandidates(suitedHand, p12, score2);
					if (cardInputMap2.size() == 11) {
						String candidateCombo = "" + p12;
						for (int ns = 0; ns < 11; ns += 1) {
							String cardInputMap3 = (String)cardInputMap2.get(ns);
							candidateCombo = candidateCombo + "|" + cardInputMap3;
							suitedHand.remove(cardInputMap2.get(ns));
						}
						results.add(new String(candidateCombo));
					}
					foundRun = 0;
				} else if (score == 10) {
					p12 = ((Integer)this.comboTypes.get("10 Card Straight")).intValue();
					ArrayList cardInputMap2 = buildCandidates(suitedHand, p12, score2);
					if (cardInputMap2.size() == 10) {
						String candidateCombo = "" + p12;
						for (int ns = 0; ns < 10; ns += 1) {
							String cardInputMap3 = (String)cardInputMap2.get(ns);
							candidateCombo = candidateCombo + "|" + cardInputMap3;
							suitedHand.remove(cardInputMap2.get(ns));
						}
						results.add(new String(candidateCombo));
					}
					foundRun = 0;
				} else if (score == 9) {
					p12 = ((Integer)this.comboTypes.get("9 Card Straight")).intValue();
					ArrayList cardInputMap2 = buildCandidates(suitedHand, p12, score2);
					if (cardInputMap2.size() == 9) {
						String candidateCombo = "" + p12;
						for (int ns = 0; ns < 9; ns += 1) {
							String cardInputMap3 = (String)cardInputMap2.get(ns);
							candidateCombo = candidateCombo + "|" + cardInputMap3;
							suitedHand.remove(cardInputMap2.get(ns));
						}
						results.add(new String(candidateCombo));
						foundRun = 1;
					} else {
						foundRun = 0;
					}
				} else if (score == 8) {
					p12 = ((Integer)this.comboTypes.get("8 Card Straight")).intValue();
					ArrayList cardInputMap2 = buildCandidates(suitedHand, p12, score2);
					if (cardInputMap2.size() == 8) {
						String candidateCombo = "" + p12;
						for (int ns = 0; ns < 8; ns += 1) {
							String cardInputMap3 = (String)cardInputMap2.get(ns);
							candidateCombo = candidateCombo + "|" + cardInputMap3;
							suitedHand.remove(cardInputMap2.get(ns));
						}
						results.add(new String(candidateCombo));
						foundRun = 1;
					} else {
						foundRun = 0;
					}
				} else if (score == 7) {
					p12 = ((Integer)this.comboTypes.get("7 Card Straight")).intValue();
					ArrayList cardInputMap2 = buildCandidates(suitedHand, p12, score2);
					if (cardInputMap2.size() == 7) {
						String candidateCombo = "" + p12;
						for (int ns = 0; ns < 7; ns += 1) {
							String cardInputMap3 = (String)cardInputMap2.get(ns);
							candidateCombo = candidateCombo + "|" + cardInputMap3;
							suitedHand.remove(cardInputMap2.get(ns));
						}
						results.add(new String(candidateCombo));
						foundRun = 1;
					} else {
						foundRun = 0;
					}
				} else if (score == 6) {
					p12 = ((Integer)this.comboTypes.get("6 Card Straight")).intValue();
					ArrayList cardInputMap2 = buildCandidates(suitedHand, p12, score2);
					if (cardInputMap2.size() == 6) {
						String candidateCombo = "" + p12;
						for (int ns = 0; ns < 6; ns += 1) {
							String cardInputMap3 = (String)cardInputMap2.get(ns);
							candidateCombo = candidateCombo + "|" + cardInputMap3;
							suitedHand.remove(cardInputMap2.get(ns));
						}
						results.add(new String(candidateCombo));
						foundRun = 1;
					} else {
						foundRun = 0;
					}
				} else if (score == 5) {
					p12 = ((Integer)this.comboTypes.get("5 Card Straight")).intValue();
					ArrayList cardInputMap2 = buildCandidates(suitedHand, p12, score2);
					if (cardInputMap2.size() == 5) {
						String candidateCombo = "" + p12;
						for (int ns = 0; ns < 5; ns += 1) {
							String cardInputMap3 = (String)cardInputMap2.get(ns);
							candidateCombo = candidateCombo + "|" + cardInputMap3;
							suitedHand.remove(cardInputMap2.get(ns));
						}
						results.add(new String(candidateCombo));
						foundRun = 1;
					} else {
						foundRun = 0;
					}
				} else if (score == 4) {
					p12 = ((Integer)this.comboTypes.get("4 Card Straight")).intValue();
					ArrayList cardInputMap2 = buildCandidates(suitedHand, p12, score2);
					if (cardInputMap2.size() == 4) {
						String candidateCombo = "" + p12;
						for (int ns = 0; ns < 4; ns += 1) {
							String cardInputMap3 = (String)cardInputMap2.get(ns);
							candidateCombo = candidateCombo + "|" + cardInputMap3;
							suitedHand.remove(cardInputMap2.get(ns));
						}
						results.add(new String(candidateCombo));
						foundRun = 1;
					} else {
						foundRun = 0;
					}
				} else if (score == 3) {
					p12 = ((Integer)this.comboTypes.get("3 Card Straight")).intValue();
					ArrayList cardInputMap2 = buildCandidates(suitedHand, p12, score2);
					if (cardInputMap2.size() == 3) {
						String candidateCombo = "" + p12;
						for (int ns = 0; ns < 3; ns += 1) {
							String cardInputMap3 = (String)cardInputMap2.get(ns);
							candidateCombo = candidateCombo + "|" + cardInputMap3;
							suitedHand.remove(cardInputMap2.get(ns));
						}
						results.add(new String(candidateCombo));
						foundRun = 1;
					} else {
						foundRun = 0;
					}
				} else {
					foundRun = 0;
				}
			} else {
				foundRun = 0;
			}
		}
		// Needs at least 3 cards. The flag is reset only when the 4-wide shape fails. A built
		// 3-wide shape or Triple keeps the loop going.
		while (foundSuitedRun > 0) {
			if (suitedHand.size() >= 3) {
				int p42 = findCombinationRank(4, suitedHand);
				if (p42 > 0) {
					int p43 = ((Integer)this.comboTypes.get("4 Three Of A Kind Straight")).intValue();
					ArrayList cardInputMap2 = buildCandidates(suitedHand, p43, p42);
					if (cardInputMap2.size() == 12) {
						String candidateCombo = "" + p43;
						for (int ns = 0; ns < 12; ns += 1) {
							String cardInputMap3 = (String)cardInputMap2.get(ns);
							candidateCombo = candidateCombo + "|" + cardInputMap3;
							suitedHand.remove(cardInputMap2.get(ns));
						}
						results.add(new String(candidateCombo));
						foundSuitedRun = 1;
					} else {
						foundSuitedRun = 0;
					}
				} else {
					foundSuitedRun = 0;
				}
				int p3 = findCombinationRank(3, suitedHand);
				if (p3 > 0) {
					int comboType = ((Integer)this.comboTypes.get("3 Three Of A Kind Straight")).intValue();
					ArrayList cardInputMap2 = buildCandidates(suitedHand, comboType, p3);
					if (cardInputMap2.size() == 9) {
						String candidateCombo = "" + comboType;
						for (int ns = 0; ns < 9; ns += 1) {
							String cardInputMap3 = (String)cardInputMap2.get(ns);
							candidateCombo = candidateCombo + "|" + cardInputMap3;
							suitedHand.remove(cardInputMap2.get(ns));
						}
						results.add(new String(candidateCombo));
						foundSuitedRun = 1;
					}
				}
				int p2 = findCombinationRank(1, suitedHand);
				if (p2 > 0) {
					int comboType = ((Integer)this.comboTypes.get("Triple")).intValue();
					ArrayList cardInputMap2 = buildCandidates(suitedHand, comboType, p2);
					if (cardInputMap2.size() == 3) {
						String candidateCombo = "" + comboType;
						for (int ns = 0; ns < 3; ns += 1) {
							String cardInputMap3 = (String)cardInputMap2.get(ns);
							candidateCombo = candidateCombo + "|" + cardInputMap3;
							suitedHand.remove(cardInputMap2.get(ns));
						}
						results.add(new String(candidateCombo));
						foundSuitedRun = 1;
					}
				}
			} else {
				foundSuitedRun = 0;
			}
		}
		// Takes pairs until findBestSetRank finds none, or the candidates are not exactly 2 cards.
		while (foundPairs > 0) {
			int foundPair = findBestSetRank(1, suitedHand);
			if (foundPair > 0) {
				int foundPairSize = ((Integer)this.comboTypes.get("Pair")).intValue();
				ArrayList cardInputMap2 = buildCandidates(suitedHand, foundPairSize, foundPair);
				if (cardInputMap2.size() == 2) {
					String candidateCombo = "" + foundPairSize;
					for (int ns = 0; ns < 2; ns += 1) {
						String cardInputMap3 = (String)cardInputMap2.get(ns);
						candidateCombo = candidateCombo + "|" + cardInputMap3;
						suitedHand.remove(cardInputMap2.get(ns));
					}
					results.add(new String(candidateCombo));
					foundPairs = 1;
				} else {
					foundPairs = 0;
				}
			} else {
				foundPairs = 0;
			}
		}
		//every card left over becomes a single; the twos get type 24
		int p1 = ((Integer)this.comboTypes.get("Single Card")).intValue();
		for (int idx = 0; idx < suitedHand.size(); idx += 1) {
			int cardType = p1;
			if (((String)suitedHand.get(idx)).equals("m_2s")
					|| ((String)suitedHand.get(idx)).equals("m_2c")
					|| ((String)suitedHand.get(idx)).equals("m_2d")
					|| ((String)suitedHand.get(idx)).equals("m_2h")) {
				// This replaces the Single Card type for the four twos, so single twos can be told
				// apart from other singles.
				cardType = 24;
			}
			String candidateCombo = "" + cardType + "|" + ((String)suitedHand.get(idx));
			results.add(new String(candidateCombo));
		}
		return results;
	}

	/**
	 * Returns the position in playedCards of the weakest Triple whose highest card value is
	 * strictly above the hand's. Returns -1 when the hand is not exactly 3 cards or no Triple
	 * beats it. Example: hand max 5, with played Triples of max 7 at index 2 and max 9 at index 0,
	 * returns 2.
	 */
	int findBeatingTripleIndex(ArrayList playedCards, ArrayList hand) {
		ArrayList values = new ArrayList(); //highest card value of each triple that beats the hand
		ArrayList indexes = new ArrayList(); //position of each such triple in playedCards
		if (hand.size() != 3) {
			return -1;
		} else {
			int ns = maxCardValue(hand);
			int score = ((Integer)this.comboTypes.get("Triple")).intValue();

			int pVal;
			for (int i = 0; i < playedCards.size(); ++i) {
				String[] parts = ((String)playedCards.get(i)).split("\\|");
				int comboType = Integer.parseInt(parts[0]);
				if (comboType == score) {
					// Drops the leading type number so only card strings reach maxCardValue.
					ArrayList comboCards = nonEmptyList(parts);
					comboCards.remove(0);
					pVal = maxCardValue(comboCards);
					if (pVal > ns) {
						values.add(Integer.valueOf(pVal));
						indexes.add(Integer.valueOf(i));
					}
				}
			} //collects the triples that beat the hand

			if (indexes.size() == 0) {
				return -1;
			} else {
				int bestIndex;
				// A single match is returned directly, which is the same result the search below
				// would give.
				if (indexes.size() == 1) {
					bestIndex = (Integer)indexes.get(0);
					return bestIndex;
				} else {
					bestIndex = -1;
					// Any collected value under 999 replaces the start. With equal values, the
					// strict "<" keeps the earlier index.
					pVal = 999;

					//pick the lowest triple that still beats the hand
					for (int j = 0; j < values.size(); ++j) {
						if ((Integer)values.get(j) < pVal) {
							bestIndex = (Integer)indexes.get(j);
							pVal = (Integer)values.get(j);
						}
					}

					return bestIndex;
				}
			}
		}
	}

	/**
	 * Any OutOfMemoryError is swallowed. The steps after the failing call do not run, so canPlay,
	 * canSubmit and animationsEnabled may keep their earlier values.
	 */
	void initTable() {
		try {
			this.initBombImages();
			this.initExpImages();
			this.startDealAnimation();
			this.canPlay = false;
			this.updateTigerAnimation();
			this.canSubmit = false;
			this.animationsEnabled = false;
			this.applyAutoSort();
		} catch (OutOfMemoryError e) {
		}

	}

	/**
	 * All thirteen card views start as null and must be assigned first, or this throws
	 * NullPointerException.
	 */
	void bindCardTouchListeners() {
		this.cardView1.setOnTouchListener(new CardDragListener1());
		this.cardView2.setOnTouchListener(new CardDragListener2());
		this.cardView3.setOnTouchListener(new CardDragListener3());
		this.cardView4.setOnTouchListener(new CardDragListener4());
		this.cardView5.setOnTouchListener(new CardDragListener5());
		this.cardView6.setOnTouchListener(new CardDragListener6());
		this.cardView7.setOnTouchListener(new CardDragListener7());
		this.cardView8.setOnTouchListener(new CardDragListener8());
		this.cardView9.setOnTouchListener(new CardDragListener9());
		this.cardView10.setOnTouchListener(new CardSlot10Listener());
		this.cardView11.setOnTouchListener(new CardSlot11Listener());
		this.cardView12.setOnTouchListener(new CardSlot12Listener());
		this.cardView13.setOnTouchListener(new CardSlot13Listener());
	}

	void showWinEffect() {
		try {
			// Animations are switched off and the hand re-sorted once, before the effect shows.
			if (this.animationsEnabled) {
				this.animationsEnabled = false;
				this.applyAutoSort();
			}

			// 0 is View.VISIBLE.
			this.bomb3View.setVisibility(0);
			this.notifyResult(7);
			if (this.backgroundAnimation != null) {
				this.backgroundAnimation.stop();
				// Stopping first makes start() replay the frames from the beginning instead of
				// leaving a running animation as it is.
				this.backgroundAnimation.start();
				// Runs on the thread that created uiHandler and hides the view after 3 seconds. If
				// backgroundAnimation is null, the view stays visible.
				this.uiHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// 4 is View.INVISIBLE.
						SingleGameTable.this.bomb3View.setVisibility(4);
						SingleGameTable.this.backgroundAnimation.stop();
					}
				}, 3000L);
			}
		} catch (OutOfMemoryError e) {
			// If the error comes after the first notifyResult(7), the result is reported twice.
			this.notifyResult(7);
		}

	}

}
