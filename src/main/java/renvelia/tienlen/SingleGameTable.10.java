package renvelia.tienlen;

import android.app.Activity;
import android.widget.TextView;
import java.util.ArrayList;

/**
 * The run search below works on raw, untyped lists, so the element types are set by the card
 * helpers it calls, not by this class.
 */
public class SingleGameTable extends Activity {

	TextView bonus1Row3Label;

	int dealDelay1 = 0;
	int dealDelay2 = 0;

	// Looks for a straight of num consecutive ranks (3 up to 14) in the given cards,
	// preferring the highest one; the cards are returned from the top rank down.
	ArrayList findRun(ArrayList cards, int num){
		// Every exit returns this freshly created list, so callers never get null and can change
		// the result without touching their own hand. An empty list means no run was found.
		ArrayList foundRun = new ArrayList();
		// A null hand counts as a hand with no run.
		if(cards == null ){
			return foundRun;
		}
		// This counts cards, not distinct ranks, so passing it does not mean a run can exist. For
		// example, four cards holding only 5,5,6,6 pass for num 4 and still end empty. It only
		// saves work when the hand is plainly too small.
		if (cards.size() < num){
			return foundRun;
		}
		// The values list is only queried with contains(), so its order does not affect the
		// result. The cards added below are looked up in the original cards list, not in this
		// sorted copy.
		ArrayList values = sortByRank(cards);
		values = mapCardsToValues(values);
		// contains() compares with equals(), and the literals here box to Integer.
		// mapCardsToValues must therefore yield Integer ranks, or every flag stays false and no
		// run is ever found. Ranks below 3 or above 14 are never tested, so such cards can never
		// join a run.
		boolean contains3 = values.contains(3);
		boolean contains4 = values.contains(4);
		boolean contains5 = values.contains(5);
		boolean contains6 = values.contains(6);
		boolean contains7 = values.contains(7);
		boolean contains8 = values.contains(8);
		boolean contains9 = values.contains(9);
		boolean contains10 = values.contains(10);
		boolean contains11 = values.contains(11);
		boolean contains12 = values.contains(12);
		boolean contains13 = values.contains(13);
		boolean contains14 = values.contains(14);
		// Ranks 3 to 14 give 12 distinct values. A run of 12 must use every one of them, so this
		// size has a single possible window. In general there are 13 - num windows: 1 for num 12,
		// 8 for num 5, 10 for num 3.
		if(num==12){
			if(contains3&&contains4&&contains5&&contains6&&contains7&&contains8&&contains9&&contains10&&contains11&&contains12&&contains13&&contains14){
				// In every branch the top card is fetched with findCardOfRank, and each lower rank
				// with suitKeyForRank. New branches follow the same pattern so that results keep
				// one shape.
				foundRun.add(findCardOfRank(14, cards));
				foundRun.add(suitKeyForRank(13, cards));
				foundRun.add(suitKeyForRank(12, cards));
				foundRun.add(suitKeyForRank(11, cards));
				foundRun.add(suitKeyForRank(10, cards));
				foundRun.add(suitKeyForRank(9, cards));
				foundRun.add(suitKeyForRank(8, cards));
				foundRun.add(suitKeyForRank(7, cards));
				foundRun.add(suitKeyForRank(6, cards));
				foundRun.add(suitKeyForRank(5, cards));
				foundRun.add(suitKeyForRank(4, cards));
				foundRun.add(suitKeyForRank(3, cards));
				return foundRun;
			}				
		}
		// Within each size the windows are tested from the highest top rank down, and the first
		// match returns. Moving a branch up or down changes which run is preferred. For example,
		// with ranks 3 to 14 all present and num 11, the 4 to 14 run wins over 3 to 13.
		if(num==11){
			if(contains4&&contains5&&contains6&&contains7&&contains8&&contains9&&contains10&&contains11&&contains12&&contains13&&contains14){
				foundRun.add(findCardOfRank(14, cards));
				foundRun.add(suitKeyForRank(13, cards));
				foundRun.add(suitKeyForRank(12, cards));
				foundRun.add(suitKeyForRank(11, cards));
				foundRun.add(suitKeyForRank(10, cards));
				foundRun.add(suitKeyForRank(9, cards));
				foundRun.add(suitKeyForRank(8, cards));
				foundRun.add(suitKeyForRank(7, cards));
				foundRun.add(suitKeyForRank(6, cards));
				foundRun.add(suitKeyForRank(5, cards));
				foundRun.add(suitKeyForRank(4, cards));
				return foundRun;
			}	
			if(contains3&&contains4&&contains5&&contains6&&contains7&&contains8&&contains9&&contains10&&contains11&&contains12&&contains13){
				foundRun.add(findCardOfRank(13, cards));
				foundRun.add(suitKeyForRank(12, cards));
				foundRun.add(suitKeyForRank(11, cards));
				foundRun.add(suitKeyForRank(10, cards));
				foundRun.add(suitKeyForRank(9, cards));
				foundRun.add(suitKeyForRank(8, cards));
				foundRun.add(suitKeyForRank(7, cards));
				foundRun.add(suitKeyForRank(6, cards));
				foundRun.add(suitKeyForRank(5, cards));
				foundRun.add(suitKeyForRank(4, cards));
				foundRun.add(suitKeyForRank(3, cards));
				return foundRun;
			}	
		}
		// Presence checks ignore how many cards share a rank, so pairs and triples do not block a
		// run. Each rank contributes exactly one card, which gives num cards in the result.
		if(num==10){
			if(contains5&&contains6&&contains7&&contains8&&contains9&&contains10&&contains11&&contains12&&contains13&&contains14){
				foundRun.add(findCardOfRank(14, cards));
				foundRun.add(suitKeyForRank(13, cards));
				foundRun.add(suitKeyForRank(12, cards));
				foundRun.add(suitKeyForRank(11, cards));
				foundRun.add(suitKeyForRank(10, cards));
				foundRun.add(suitKeyForRank(9, cards));
				foundRun.add(suitKeyForRank(8, cards));
				foundRun.add(suitKeyForRank(7, cards));
				foundRun.add(suitKeyForRank(6, cards));
				foundRun.add(suitKeyForRank(5, cards));
				return foundRun;
			}	
			if(contains4&&contains5&&contains6&&contains7&&contains8&&contains9&&contains10&&contains11&&contains12&&contains13){
				foundRun.add(findCardOfRank(13, cards));
				foundRun.add(suitKeyForRank(12, cards));
				foundRun.add(suitKeyForRank(11, cards));
				foundRun.add(suitKeyForRank(10, cards));
				foundRun.add(suitKeyForRank(9, cards));
				foundRun.add(suitKeyForRank(8, cards));
				foundRun.add(suitKeyForRank(7, cards));
				foundRun.add(suitKeyForRank(6, cards));
				foundRun.add(suitKeyForRank(5, cards));
				foundRun.add(suitKeyForRank(4, cards));
				return foundRun;
			}	
			if(contains3&&contains4&&contains5&&contains6&&contains7&&contains8&&contains9&&contains10&&contains11&&contains12){
				foundRun.add(findCardOfRank(12, cards));
				foundRun.add(suitKeyForRank(11, cards));
				foundRun.add(suitKeyForRank(10, cards));
				foundRun.add(suitKeyForRank(9, cards));
				foundRun.add(suitKeyForRank(8, cards));
				foundRun.add(suitKeyForRank(7, cards));
				foundRun.add(suitKeyForRank(6, cards));
				foundRun.add(suitKeyForRank(5, cards));
				foundRun.add(suitKeyForRank(4, cards));
				foundRun.add(suitKeyForRank(3, cards));
				return foundRun;
			}	
		}
		if(num==9){
			if(contains6&&contains7&&contains8&&contains9&&contains10&&contains11&&contains12&&contains13&&contains14){
				foundRun.add(findCardOfRank(14, cards));
				foundRun.add(suitKeyForRank(13, cards));
				foundRun.add(suitKeyForRank(12, cards));
				foundRun.add(suitKeyForRank(11, cards));
				foundRun.add(suitKeyForRank(10, cards));
				foundRun.add(suitKeyForRank(9, cards));
				foundRun.add(suitKeyForRank(8, cards));
				foundRun.add(suitKeyForRank(7, cards));
				foundRun.add(suitKeyForRank(6, cards));
				return foundRun;
			}	
			if(contains5&&contains6&&contains7&&contains8&&contains9&&contains10&&contains11&&contains12&&contains13){
				foundRun.add(findCardOfRank(13, cards));
				foundRun.add(suitKeyForRank(12, cards));
				foundRun.add(suitKeyForRank(11, cards));
				foundRun.add(suitKeyForRank(10, cards));
				foundRun.add(suitKeyForRank(9, cards));
				foundRun.add(suitKeyForRank(8, cards));
				foundRun.add(suitKeyForRank(7, cards));
				foundRun.add(suitKeyForRank(6, cards));
				foundRun.add(suitKeyForRank(5, cards));
				return foundRun;
			}	
			if(contains4&&contains5&&contains6&&contains7&&contains8&&contains9&&contains10&&contains11&&contains12){
				foundRun.add(findCardOfRank(12, cards));
				foundRun.add(suitKeyForRank(11, cards));
				foundRun.add(suitKeyForRank(10, cards));
				foundRun.add(suitKeyForRank(9, cards));
				foundRun.add(suitKeyForRank(8, cards));
				foundRun.add(suitKeyForRank(7, cards));
				foundRun.add(suitKeyForRank(6, cards));
				foundRun.add(suitKeyForRank(5, cards));
				foundRun.add(suitKeyForRank(4, cards));
				return foundRun;
			}	
			if(contains3&&contains4&&contains5&&contains6&&contains7&&contains8&&contains9&&contains10&&contains11){
				foundRun.add(findCardOfRank(11, cards));
				foundRun.add(suitKeyForRank(10, cards));
				foundRun.add(suitKeyForRank(9, cards));
				foundRun.add(suitKeyForRank(8, cards));
				foundRun.add(suitKeyForRank(7, cards));
				foundRun.add(suitKeyForRank(6, cards));
				foundRun.add(suitKeyForRank(5, cards));
				foundRun.add(suitKeyForRank(4, cards));
				foundRun.add(suitKeyForRank(3, cards));
				return foundRun;
			}	
		}
		if(num==8){
			if(contains7&&contains8&&contains9&&contains10&&contains11&&contains12&&contains13&&contains14){
				foundRun.add(findCardOfRank(14, cards));
				foundRun.add(suitKeyForRank(13, cards));
				foundRun.add(suitKeyForRank(12, cards));
				foundRun.add(suitKeyForRank(11, cards));
				foundRun.add(suitKeyForRank(10, cards));
				foundRun.add(suitKeyForRank(9, cards));
				foundRun.add(suitKeyForRank(8, cards));
				foundRun.add(suitKeyForRank(7, cards));
				return foundRun;
			}	
			if(contains6&&contains7&&contains8&&contains9&&contains10&&contains11&&contains12&&contains13){
				foundRun.add(findCardOfRank(13, cards));
				foundRun.add(suitKeyForRank(12, cards));
				foundRun.add(suitKeyForRank(11, cards));
				foundRun.add(suitKeyForRank(10, cards));
				foundRun.add(suitKeyForRank(9, cards));
				foundRun.add(suitKeyForRank(8, cards));
				foundRun.add(suitKeyForRank(7, cards));
				foundRun.add(suitKeyForRank(6, cards));
				return foundRun;
			}	
			if(contains5&&contains6&&contains7&&contains8&&contains9&&contains10&&contains11&&contains12){
				foundRun.add(findCardOfRank(12, cards));
				foundRun.add(suitKeyForRank(11, cards));
				foundRun.add(suitKeyForRank(10, cards));
				foundRun.add(suitKeyForRank(9, cards));
				foundRun.add(suitKeyForRank(8, cards));
				foundRun.add(suitKeyForRank(7, cards));
				foundRun.add(suitKeyForRank(6, cards));
				foundRun.add(suitKeyForRank(5, cards));
				return foundRun;
			}	
			if(contains4&&contains5&&contains6&&contains7&&contains8&&contains9&&contains10&&contains11){
				foundRun.add(findCardOfRank(11, cards));
				foundRun.add(suitKeyForRank(10, cards));
				foundRun.add(suitKeyForRank(9, cards));
				foundRun.add(suitKeyForRank(8, cards));
				foundRun.add(suitKeyForRank(7, cards));
				foundRun.add(suitKeyForRank(6, cards));
				foundRun.add(suitKeyForRank(5, cards));
				foundRun.add(suitKeyForRank(4, cards));
				return foundRun;
			}	
			if(contains3&&contains4&&contains5&&contains6&&contains7&&contains8&&contains9&&contains10){
				foundRun.add(findCardOfRank(10, cards));
				foundRun.add(suitKeyForRank(9, cards));
				foundRun.add(suitKeyForRank(8, cards));
				foundRun.add(suitKeyForRank(7, cards));
				foundRun.add(suitKeyForRank(6, cards));
				foundRun.add(suitKeyForRank(5, cards));
				foundRun.add(suitKeyForRank(4, cards));
				foundRun.add(suitKeyForRank(3, cards));
				return foundRun;
			}	
		}
		if(num==7){
			if(contains8&&contains9&&contains10&&contains11&&contains12&&contains13&&contains14){
				foundRun.add(findCardOfRank(14, cards));
				foundRun.add(suitKeyForRank(13, cards));
				foundRun.add(suitKeyForRank(12, cards));
				foundRun.add(suitKeyForRank(11, cards));
				foundRun.add(suitKeyForRank(10, cards));
				foundRun.add(suitKeyForRank(9, cards));
				foundRun.add(suitKeyForRank(8, cards));
				return foundRun;
			}	
			if(contains7&&contains8&&contains9&&contains10&&contains11&&contains12&&contains13){
				foundRun.add(findCardOfRank(13, cards));
				foundRun.add(suitKeyForRank(12, cards));
				foundRun.add(suitKeyForRank(11, cards));
				foundRun.add(suitKeyForRank(10, cards));
				foundRun.add(suitKeyForRank(9, cards));
				foundRun.add(suitKeyForRank(8, cards));
				foundRun.add(suitKeyForRank(7, cards));
				return foundRun;
			}	
			if(contains6&&contains7&&contains8&&contains9&&contains10&&contains11&&contains12){
				foundRun.add(findCardOfRank(12, cards));
				foundRun.add(suitKeyForRank(11, cards));
				foundRun.add(suitKeyForRank(10, cards));
				foundRun.add(suitKeyForRank(9, cards));
				foundRun.add(suitKeyForRank(8, cards));
				foundRun.add(suitKeyForRank(7, cards));
				foundRun.add(suitKeyForRank(6, cards));
				return foundRun;
			}	
			if(contains5&&contains6&&contains7&&contains8&&contains9&&contains10&&contains11){
				foundRun.add(findCardOfRank(11, cards));
				foundRun.add(suitKeyForRank(10, cards));
				foundRun.add(suitKeyForRank(9, cards));
				foundRun.add(suitKeyForRank(8, cards));
				foundRun.add(suitKeyForRank(7, cards));
				foundRun.add(suitKeyForRank(6, cards));
				foundRun.add(suitKeyForRank(5, cards));
				return foundRun;
			}	
			if(contains4&&contains5&&contains6&&contains7&&contains8&&contains9&&contains10){
				foundRun.add(findCardOfRank(10, cards));
				foundRun.add(suitKeyForRank(9, cards));
				foundRun.add(suitKeyForRank(8, cards));
				foundRun.add(suitKeyForRank(7, cards));
				foundRun.add(suitKeyForRank(6, cards));
				foundRun.add(suitKeyForRank(5, cards));
				foundRun.add(suitKeyForRank(4, cards));
				return foundRun;
			}	
			if(contains3&&contains4&&contains5&&contains6&&contains7&&contains8&&contains9){
				foundRun.add(findCardOfRank(9, cards));
				foundRun.add(suitKeyForRank(8, cards));
				foundRun.add(suitKeyForRank(7, cards));
				foundRun.add(suitKeyForRank(6, cards));
				foundRun.add(suitKeyForRank(5, cards));
				foundRun.add(suitKeyForRank(4, cards));
				foundRun.add(suitKeyForRank(3, cards));
				return foundRun;
			}	
		}
		if(num==6){
			if(contains9&&contains10&&contains11&&contains12&&contains13&&contains14){
				foundRun.add(findCardOfRank(14, cards));
				foundRun.add(suitKeyForRank(13, cards));
				foundRun.add(suitKeyForRank(12, cards));
				foundRun.add(suitKeyForRank(11, cards));
				foundRun.add(suitKeyForRank(10, cards));
				foundRun.add(suitKeyForRank(9, cards));
				return foundRun;
			}	
			if(contains8&&contains9&&contains10&&contains11&&contains12&&contains13){
				foundRun.add(findCardOfRank(13, cards));
				foundRun.add(suitKeyForRank(12, cards));
				foundRun.add(suitKeyForRank(11, cards));
				foundRun.add(suitKeyForRank(10, cards));
				foundRun.add(suitKeyForRank(9, cards));
				foundRun.add(suitKeyForRank(8, cards));
				return foundRun;
			}	
			if(contains7&&contains8&&contains9&&contains10&&contains11&&contains12){
				foundRun.add(findCardOfRank(12, cards));
				foundRun.add(suitKeyForRank(11, cards));
				foundRun.add(suitKeyForRank(10, cards));
				foundRun.add(suitKeyForRank(9, cards));
				foundRun.add(suitKeyForRank(8, cards));
				foundRun.add(suitKeyForRank(7, cards));
				return foundRun;
			}	
			if(contains6&&contains7&&contains8&&contains9&&contains10&&contains11){
				foundRun.add(findCardOfRank(11, cards));
				foundRun.add(suitKeyForRank(10, cards));
				foundRun.add(suitKeyForRank(9, cards));
				foundRun.add(suitKeyForRank(8, cards));
				foundRun.add(suitKeyForRank(7, cards));
				foundRun.add(suitKeyForRank(6, cards));
				return foundRun;
			}	
			if(contains5&&contains6&&contains7&&contains8&&contains9&&contains10){
				foundRun.add(findCardOfRank(10, cards));
				foundRun.add(suitKeyForRank(9, cards));
				foundRun.add(suitKeyForRank(8, cards));
				foundRun.add(suitKeyForRank(7, cards));
				foundRun.add(suitKeyForRank(6, cards));
				foundRun.add(suitKeyForRank(5, cards));
				return foundRun;
			}	
			if(contains4&&contains5&&contains6&&contains7&&contains8&&contains9){
				foundRun.add(findCardOfRank(9, cards));
				foundRun.add(suitKeyForRank(8, cards));
				foundRun.add(suitKeyForRank(7, cards));
				foundRun.add(suitKeyForRank(6, cards));
				foundRun.add(suitKeyForRank(5, cards));
				foundRun.add(suitKeyForRank(4, cards));
				return foundRun;
			}	
			if(contains3&&contains4&&contains5&&contains6&&contains7&&contains8){
				foundRun.add(findCardOfRank(8, cards));
				foundRun.add(suitKeyForRank(7, cards));
				foundRun.add(suitKeyForRank(6, cards));
				foundRun.add(suitKeyForRank(5, cards));
				foundRun.add(suitKeyForRank(4, cards));
				foundRun.add(suitKeyForRank(3, cards));
				return foundRun;
			}	
		}
		// Example: a hand holding 4,5,6,7,8,9 with num 5 skips every window topped by 14 down to
		// 10. It matches the 5 to 9 window and returns cards for ranks 9,8,7,6,5, in that order.
		// The 4 to 8 window is never reached.
		if(num==5){
			if(contains10&&contains11&&contains12&&contains13&&contains14){
				foundRun.add(findCardOfRank(14, cards));
				foundRun.add(suitKeyForRank(13, cards));
				foundRun.add(suitKeyForRank(12, cards));
				foundRun.add(suitKeyForRank(11, cards));
				foundRun.add(suitKeyForRank(10, cards));
				return foundRun;
			}	
			if(contains9&&contains10&&contains11&&contains12&&contains13){
				foundRun.add(findCardOfRank(13, cards));
				foundRun.add(suitKeyForRank(12, cards));
				foundRun.add(suitKeyForRank(11, cards));
				foundRun.add(suitKeyForRank(10, cards));
				foundRun.add(suitKeyForRank(9, cards));
				return foundRun;
			}	
			if(contains8&&contains9&&contains10&&contains11&&contains12){
				foundRun.add(findCardOfRank(12, cards));
				foundRun.add(suitKeyForRank(11, cards));
				foundRun.add(suitKeyForRank(10, cards));
				foundRun.add(suitKeyForRank(9, cards));
				foundRun.add(suitKeyForRank(8, cards));
				return foundRun;
			}	
			if(contains7&&contains8&&contains9&&contains10&&contains11){
				foundRun.add(findCardOfRank(11, cards));
				foundRun.add(suitKeyForRank(10, cards));
				foundRun.add(suitKeyForRank(9, cards));
				foundRun.add(suitKeyForRank(8, cards));
				foundRun.add(suitKeyForRank(7, cards));
				return foundRun;
			}	
			if(contains6&&contains7&&contains8&&contains9&&contains10){
				foundRun.add(findCardOfRank(10, cards));
				foundRun.add(suitKeyForRank(9, cards));
				foundRun.add(suitKeyForRank(8, cards));
				foundRun.add(suitKeyForRank(7, cards));
				foundRun.add(suitKeyForRank(6, cards));
				return foundRun;
			}	
			if(contains5&&contains6&&contains7&&contains8&&contains9){
				foundRun.add(findCardOfRank(9, cards));
				foundRun.add(suitKeyForRank(8, cards));
				foundRun.add(suitKeyForRank(7, cards));
				foundRun.add(suitKeyForRank(6, cards));
				foundRun.add(suitKeyForRank(5, cards));
				return foundRun;
			}	
			if(contains4&&contains5&&contains6&&contains7&&contains8){
				foundRun.add(findCardOfRank(8, cards));
				foundRun.add(suitKeyForRank(7, cards));
				foundRun.add(suitKeyForRank(6, cards));
				foundRun.add(suitKeyForRank(5, cards));
				foundRun.add(suitKeyForRank(4, cards));
				return foundRun;
			}	
			if(contains3&&contains4&&contains5&&contains6&&contains7){
				foundRun.add(findCardOfRank(7, cards));
				foundRun.add(suitKeyForRank(6, cards));
				foundRun.add(suitKeyForRank(5, cards));
				foundRun.add(suitKeyForRank(4, cards));
				foundRun.add(suitKeyForRank(3, cards));
				return foundRun;
			}	
		}
		// Holding more consecutive ranks than num still returns only num cards, taken from the
		// highest fitting window. With 3 to 8 present and num 4, the result is 8,7,6,5.
		if(num==4){
			if(contains11&&contains12&&contains13&&contains14){
				foundRun.add(findCardOfRank(14, cards));
				foundRun.add(suitKeyForRank(13, cards));
				foundRun.add(suitKeyForRank(12, cards));
				foundRun.add(suitKeyForRank(11, cards));
				return foundRun;
			}	
			if(contains10&&contains11&&contains12&&contains13){
				foundRun.add(findCardOfRank(13, cards));
				foundRun.add(suitKeyForRank(12, cards));
				foundRun.add(suitKeyForRank(11, cards));
				foundRun.add(suitKeyForRank(10, cards));
				return foundRun;
			}	
			if(contains9&&contains10&&contains11&&contains12){
				foundRun.add(findCardOfRank(12, cards));
				foundRun.add(suitKeyForRank(11, cards));
				foundRun.add(suitKeyForRank(10, cards));				
				foundRun.add(suitKeyForRank(9, cards));
				return foundRun;
			}	
			if(contains8&&contains9&&contains10&&contains11){
				foundRun.add(findCardOfRank(11, cards));
				foundRun.add(suitKeyForRank(10, cards));				
				foundRun.add(suitKeyForRank(9, cards));
				foundRun.add(suitKeyForRank(8, cards));
				return foundRun;
			}	
			if(contains7&&contains8&&contains9&&contains10){
				foundRun.add(findCardOfRank(10, cards));
				foundRun.add(suitKeyForRank(9, cards));
				foundRun.add(suitKeyForRank(8, cards));
				foundRun.add(suitKeyForRank(7, cards));
				return foundRun;
			}	
			if(contains6&&contains7&&contains8&&contains9){
				foundRun.add(findCardOfRank(9, cards));
				foundRun.add(suitKeyForRank(8, cards));
				foundRun.add(suitKeyForRank(7, cards));
				foundRun.add(suitKeyForRank(6, cards));
				return foundRun;
			}	
			if(contains5&&contains6&&contains7&&contains8){
				foundRun.add(findCardOfRank(8, cards));
				foundRun.add(suitKeyForRank(7, cards));
				foundRun.add(suitKeyForRank(6, cards));
				foundRun.add(suitKeyForRank(5, cards));
				return foundRun;
			}	
			if(contains4&&contains5&&contains6&&contains7){
				foundRun.add(findCardOfRank(7, cards));
				foundRun.add(suitKeyForRank(6, cards));
				foundRun.add(suitKeyForRank(5, cards));
				foundRun.add(suitKeyForRank(4, cards));
				return foundRun;
			}	
			if(contains3&&contains4&&contains5&&contains6){
				foundRun.add(findCardOfRank(6, cards));
				foundRun.add(suitKeyForRank(5, cards));
				foundRun.add(suitKeyForRank(4, cards));
				foundRun.add(suitKeyForRank(3, cards));
				return foundRun;
			}	
		}
		// This is the smallest size handled. Any num below 3 or above 12 matches no block and
		// falls to the final return, which yields an empty list even when the hand is large.
		if(num==3){
			if(contains12&&contains13&&contains14){
				foundRun.add(findCardOfRank(14, cards));
				foundRun.add(suitKeyForRank(13, cards));
				foundRun.add(suitKeyForRank(12, cards));
				return foundRun;
			}				
			if(contains11&&contains12&&contains13){
				foundRun.add(findCardOfRank(13, cards));
				foundRun.add(suitKeyForRank(12, cards));
				foundRun.add(suitKeyForRank(11, cards));		
				return foundRun;
			}	
			if(contains10&&contains11&&contains12){
				foundRun.add(findCardOfRank(12, cards));
				foundRun.add(suitKeyForRank(11, cards));				
				foundRun.add(suitKeyForRank(10, cards));
				return foundRun;
			}	
			if(contains9&&contains10&&contains11){
				foundRun.add(findCardOfRank(11, cards));
				foundRun.add(suitKeyForRank(10, cards));				
				foundRun.add(suitKeyForRank(9, cards));
				return foundRun;
			}	
			if(contains8&&contains9&&contains10){
				foundRun.add(findCardOfRank(10, cards));
				foundRun.add(suitKeyForRank(9, cards));
				foundRun.add(suitKeyForRank(8, cards));
				return foundRun;
			}	
			if(contains7&&contains8&&contains9){
				foundRun.add(findCardOfRank(9, cards));
				foundRun.add(suitKeyForRank(8, cards));
				foundRun.add(suitKeyForRank(7, cards));
				return foundRun;
			}	
			if(contains6&&contains7&&contains8){
				foundRun.add(findCardOfRank(8, cards));
				foundRun.add(suitKeyForRank(7, cards));
				foundRun.add(suitKeyForRank(6, cards));
				return foundRun;
			}	
			if(contains5&&contains6&&contains7){
				foundRun.add(findCardOfRank(7, cards));
				foundRun.add(suitKeyForRank(6, cards));
				foundRun.add(suitKeyForRank(5, cards));
				return foundRun;
			}	
			if(contains4&&contains5&&contains6){
				foundRun.add(findCardOfRank(6, cards));
				foundRun.add(suitKeyForRank(5, cards));
				foundRun.add(suitKeyForRank(4, cards));
				return foundRun;
			}	
			// This branch has no return of its own. It falls out of the block to the final return,
			// which gives the same list, so adding code after this block would run for this match
			// as well.
			if(contains3&&contains4&&contains5){
				foundRun.add(findCardOfRank(5, cards));
				foundRun.add(suitKeyForRank(4, cards));
				foundRun.add(suitKeyForRank(3, cards));
			}					
		}
		// This is reached with an empty list when num is outside 3 to 12 or no window matched. It
		// is also reached with the filled 5,4,3 run from the last branch above.
		return foundRun;
	}

		
}
