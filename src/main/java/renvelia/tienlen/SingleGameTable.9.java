package renvelia.tienlen;

import android.app.Activity;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class SingleGameTable extends Activity {

Map cardValues = new HashMap<>();
Map cardRankValues = new HashMap<>();
Map cardSuitMap = new HashMap<>();
int maxCardValue(ArrayList < String > cards) {
  int highest = 0;

  for (int i = 0; i < cards.size(); i++) {
    String card = cards.get(i);
    // Every card must be a key of cardRankValues, or unboxing null throws NullPointerException; an
    // empty list returns 0.
    int value = (int) cardRankValues.get(card);
    if (value > highest) {
      highest = value;

    }
  }
  return highest;
}
String maxValueCard(ArrayList < String > cards) {
  int highest = 0;
  String topCard = "";
  for (int i = 0; i < cards.size(); i++) {
    String card = cards.get(i);
    int value = (int) cardRankValues.get(card);
    // The strict comparison keeps the first of equal top cards; an empty list, or values no higher
    // than 0, return "".
    if (value > highest) {
      highest = value;
      topCard = card;
    }
  }
  return topCard;
}

/**
 * Null or empty cards give 0, as does any comboType not listed here; type 22 returns 1 for any
 * non-empty list.
 */
int getComboPower(int comboType, ArrayList < String > cards) {
  if (cards == null) {
    return 0;
  } else if (cards.size() <= 0) {
    return 0;
  }

  switch (comboType) {
  case 1:
    return canFormSequence(1, cards);
  case 2:
    return canFormSequence(3, cards);
  case 3:
    return canFormSequence(4, cards);
  case 4:
    return canFormSequence(5, cards);
  case 5:
    return canFormSequence(6, cards);
  case 6:
    return findCombinationRank(1, cards);
  case 7:
    return findCombinationRank(3, cards);
  case 8:
    return findCombinationRank(4, cards);
  case 9:
    // Types 9 to 19 need a run of at least comboType minus 6 ranks and return that length as the
    // power, e.g. type 11 needs a run of 5 and returns 5; a shorter run falls through to return 0.
    if (longestRunLength(cards) >= 3) {
      return 3;
    }
    break;
  case 10:
    if (longestRunLength(cards) >= 4) {
      return 4;
    }
    break;

  case 11:
    if (longestRunLength(cards) >= 5) {
      return 5;
    }
    break;
  case 12:
    if (longestRunLength(cards) >= 6) {
      return 6;
    }
    break;
  case 13:
    if (longestRunLength(cards) >= 7) {
      return 7;
    }
    break;
  case 14:
    if (longestRunLength(cards) >= 8) {
      return 8;
    }
    break;
  case 15:
    if (longestRunLength(cards) >= 9) {
      return 9;
    }
    break;
  case 16:
    if (longestRunLength(cards) >= 10) {
      return 10;
    }
    break;
  case 17:
    if (longestRunLength(cards) >= 11) {
      return 11;
    }
    break;
  case 18:
    if (longestRunLength(cards) >= 12) {
      return 12;
    }
    break;
  case 19:
    if (longestRunLength(cards) >= 13) {
      return 13;
    }
    break;
  case 20:
    return countStraightsOfType(1, cards);
  case 21:
    return countStraightsOfType(3, cards);
  case 22:
    return 1;
  case 23:
    return countStraightsOfType(2, cards);
  }
  return 0;
}

/**
 * Created along with the activity, so its posts run on the main thread's looper, where views may
 * be changed.
 */
private Handler handler = new Handler();
ArrayList < String > cardStack = null;

ImageView cardView9 = null,cardView10 = null,cardView11 = null;
void clearTable() {
}
  
 public void showPassIndicator(int pass) {
  ImageView passIcon = null;
  
  switch(pass) {   
  	case 1:
   	  passIcon = (ImageView)findViewById(R.id.pass1);break;
  	case 2:
  	  passIcon = (ImageView)findViewById(R.id.pass2);break;
  	case 3:
  	  passIcon = (ImageView)findViewById(R.id.pass3);break;
  	case 4:
  	  passIcon = (ImageView)findViewById(R.id.pass4);break;
  	
  }  
  // pass must be 1 to 4; any other value leaves passIcon null and this call throws
  // NullPointerException.
  passIcon.setVisibility(View.VISIBLE);
  
}  
  

int isSpecialHand(ArrayList < String > hand) {
  if (hand == null) {
    return 0;
  }
  // Needs at least 12 cards. Each rank value for which hasPair is positive counts once, twos as
  // value 15; six such ranks, or five plus at least one straight of type 1, make the hand special
  // and return 1.
  if (hand.size() < 12) {
    return 0;
  }
  ArrayList < String > values = mapCardsToValues(sortByRank(hand));


  int pairs2 = hasPair(15, values);

  int pairs3 = hasPair(3, values);
  int pairs4 = hasPair(4, values);
  int pairs5 = hasPair(5, values);
  int pairs6 = hasPair(6, values);
  int pairs7 = hasPair(7, values);
  int pairs8 = hasPair(8, values);
  int pairs9 = hasPair(9, values);
  int pairs10 = hasPair(10, values);
  int pairs11 = hasPair(11, values);
  int pairs12 = hasPair(12, values);
  int pairs13 = hasPair(13, values);
  int pairs14 = hasPair(14, values);


  int pairCount = 0;
  if (pairs2 > 0) {
    pairCount++;
  }
  if (pairs3 > 0) {
    pairCount++;
  }
  if (pairs4 > 0) {
    pairCount++;
  }
  if (pairs5 > 0) {
    pairCount++;
  }
  if (pairs6 > 0) {
    pairCount++;
  }
  if (pairs7 > 0) {
    pairCount++;
  }
  if (pairs8 > 0) {
    pairCount++;
  }
  if (pairs9 > 0) {
    pairCount++;
  }
  if (pairs10 > 0) {
    pairCount++;
  }
  if (pairs11 > 0) {
    pairCount++;
  }
  if (pairs12 > 0) {
    pairCount++;
  }
  if (pairs13 > 0) {
    pairCount++;
  }
  if (pairs14 > 0) {
    pairCount++;
  }

  if (pairCount >= 6) {
    return 1;
  }

  if (pairCount == 5) {

    int straights = countStraightsOfType(1, hand);
    if (straights > 0) {
      return 1;
    }
  }
  return 0;

}
/**
 * Both ends are inclusive, e.g. min 1 and max 6 give 1 to 6; max below min makes the bound zero or
 * negative, and nextInt throws IllegalArgumentException.
 */
public int randomBetween(int min, int max) {
  Random rand = new Random();

  // nextInt is normally exclusive of the top value,
  // so add 1 to make it inclusive
  int randomNum = rand.nextInt((max - min) + 1) + min;

  return randomNum;
}

ArrayList < String > choosePairCards(ArrayList < String > hand) {
  ArrayList < String > cards = new ArrayList < String > ();

  if(((hand == null) || (hand.size() < 2)))return cards;
  ArrayList < String > sorted = sortByRank(hand);
  ArrayList < String > values = mapCardsToValues(sorted);

  int pairs2 = hasPair(15, values);
  int pairs3 = hasPair(3, values);

  int pairs4 = hasPair(4, values);
  int pairs5 = hasPair(5, values);
  int pairs6 = hasPair(6, values);
  int pairs7 = hasPair(7, values);
  int pairs8 = hasPair(8, values);
  int pairs9 = hasPair(9, values);
  int pairs10 = hasPair(10, values);
  int pairs11 = hasPair(11, values);
  int pairs12 = hasPair(12, values);
  int pairs13 = hasPair(13, values);
  int pairs14 = hasPair(14, values);

  String rank;

  // Ranks are tried strongest first, 2 and then ace down to 3, so only the highest rank hasPair
  // reports is chosen; if its cards are not found by name the result is empty, with no fallback to
  // a lower rank.
  if (pairs2 > 0) {
    rank = "2";

  } else if (pairs14 > 0) {

    rank = "a";

  } else if (pairs13 > 0) {

    rank = "k";

  } else if (pairs12 > 0) {

    rank = "q";

  } else if (pairs11 > 0) {

    rank = "j";
  } else if (pairs10 > 0) {
    rank = "10";

  } else if (pairs9 > 0) {
    rank = "9";

  } else if (pairs8 > 0) {
    rank = "8";

  } else if (pairs7 > 0) {
    rank = "7";
  } else if (pairs6 > 0) {

    rank = "6";
  } else if (pairs5 > 0) {

    rank = "5";
  } else if (pairs4 > 0) {

    rank = "4";
  } else if (pairs3 > 0) {
    rank = "3";

  }
  else
  {
	  return cards;  
  }
  // Card names are "m_" plus rank plus a suit letter, e.g. "m_qh", and must match the names held
  // in the hand.
  String heart = "m_" + rank + "h";
  String diamond = "m_" + rank + "d";
  String club = "m_" + rank + "c";
  String spade = "m_" + rank + "s";

  // The partner depends on the first suit found: heart pairs with spade, then club, then diamond;
  // diamond pairs with spade, then club; club pairs only with spade. The result is exactly two
  // cards or empty.
  if (hand.contains(heart)) {

    cards.add(heart);

    if (hand.contains(spade)) {

      cards.add(spade);
    }
    if (cards.size() < 2) {

      if (hand.contains(club)) {

        cards.add(club);
      }
      if (cards.size() < 2) {

        if (hand.contains(diamond)) {

          cards.add(diamond);
        }
        if (cards.size() < 2) {
          cards.clear();
          return cards;
        }
      }
    }

  } else if (hand.contains(diamond)) {
    cards.add(diamond);

    if (hand.contains(spade)) {
      cards.add(spade);
    }
    if (cards.size() < 2) {
      if (hand.contains(club)) {
        cards.add(club);
      }
      if (cards.size() < 2) {
        cards.clear();
        return cards;
      }
    }

  } else if (hand.contains(club)) {
    cards.add(club);

    if (hand.contains(spade)) {
      cards.add(spade);
    }
    if (cards.size() < 2) {
      cards.clear();
      return cards;
    }

  } else {
    cards.clear();
    return cards;
  }

  return cards;
}
int longestRunLength(ArrayList < String > hand) {
  if (hand == null) {
    return 0;
  }
  // Fewer than three cards cannot hold a run, so 0; otherwise the result is 0 or a length from 3
  // to 12.
  if (hand.size() < 3) {
    return 0;
  }
  ArrayList values = mapCardsToValues(sortByRank(hand));

  boolean hasThree = values.contains(3);
  boolean hasFour = values.contains(4);
  boolean hasFive = values.contains(5);
  boolean hasSix = values.contains(6);
  boolean hasSeven = values.contains(7);
  boolean hasEight = values.contains(8);
  boolean hasNine = values.contains(9);
  boolean hasTen = values.contains(10);
  boolean hasJack = values.contains(11);
  boolean hasQueen = values.contains(12);
  boolean hasKing = values.contains(13);
  boolean hasAce = values.contains(14);


  // Runs are tested longest first, so the first match is the longest; the value 15 used for twos
  // is never tested, so twos never extend a run.
  if (hasThree && hasFour && hasFive && hasSix && hasSeven && hasEight && hasNine && hasTen && hasJack && hasQueen && hasKing && hasAce) {
    return 12;
  }

  if (hasFour && hasFive && hasSix && hasSeven && hasEight && hasNine && hasTen && hasJack && hasQueen && hasKing && hasAce) {
    return 11;
  }
  if (hasThree && hasFour && hasFive && hasSix && hasSeven && hasEight && hasNine && hasTen && hasJack && hasQueen && hasKing) {
    return 11;
  }

  if (hasFive && hasSix && hasSeven && hasEight && hasNine && hasTen && hasJack && hasQueen && hasKing && hasAce) {
    return 10;
  }
  if (hasFour && hasFive && hasSix && hasSeven && hasEight && hasNine && hasTen && hasJack && hasQueen && hasKing) {
    return 10;
  }
  if (hasThree && hasFour && hasFive && hasSix && hasSeven && hasEight && hasNine && hasTen && hasJack && hasQueen) {
    return 10;
  }


  if (hasSix && hasSeven && hasEight && hasNine && hasTen && hasJack && hasQueen && hasKing && hasAce) {
    return 9;
  }
  if (hasFive && hasSix && hasSeven && hasEight && hasNine && hasTen && hasJack && hasQueen && hasKing) {
    return 9;
  }
  if (hasFour && hasFive && hasSix && hasSeven && hasEight && hasNine && hasTen && hasJack && hasQueen) {
    return 9;
  }
  if (hasThree && hasFour && hasFive && hasSix && hasSeven && hasEight && hasNine && hasTen && hasJack) {
    return 9;
  }

  if (hasSeven && hasEight && hasNine && hasTen && hasJack && hasQueen && hasKing && hasAce) {
    return 8;
  }
  if (hasSix && hasSeven && hasEight && hasNine && hasTen && hasJack && hasQueen && hasKing) {
    return 8;
  }
  if (hasFive && hasSix && hasSeven && hasEight && hasNine && hasTen && hasJack && hasQueen) {
    return 8;
  }
  if (hasFour && hasFive && hasSix && hasSeven && hasEight && hasNine && hasTen && hasJack) {
    return 8;
  }
  if (hasThree && hasFour && hasFive && hasSix && hasSeven && hasEight && hasNine && hasTen) {
    return 8;
  }

  if (hasEight && hasNine && hasTen && hasJack && hasQueen && hasKing && hasAce) {
    return 7;
  }
  if (hasSeven && hasEight && hasNine && hasTen && hasJack && hasQueen && hasKing) {
    return 7;
  }
  if (hasSix && hasSeven && hasEight && hasNine && hasTen && hasJack && hasQueen) {
    return 7;
  }
  if (hasFive && hasSix && hasSeven && hasEight && hasNine && hasTen && hasJack) {
    return 7;
  }
  if (hasFour && hasFive && hasSix && hasSeven && hasEight && hasNine && hasTen) {
    return 7;
  }
  if (hasThree && hasFour && hasFive && hasSix && hasSeven && hasEight && hasNine) {
    return 7;
  }

  if (hasNine && hasTen && hasJack && hasQueen && hasKing && hasAce) {
    return 6;
  }
  if (hasEight && hasNine && hasTen && hasJack && hasQueen && hasKing) {
    return 6;
  }
  if (hasSeven && hasEight && hasNine && hasTen && hasJack && hasQueen) {
    return 6;
  }
  if (hasSix && hasSeven && hasEight && hasNine && hasTen && hasJack) {
    return 6;
  }
  if (hasFive && hasSix && hasSeven && hasEight && hasNine && hasTen) {
    return 6;
  }
  if (hasFour && hasFive && hasSix && hasSeven && hasEight && hasNine) {
    return 6;
  }
  if (hasThree && hasFour && hasFive && hasSix && hasSeven && hasEight) {
    return 6;
  }


  if (hasTen && hasJack && hasQueen && hasKing && hasAce) {
    return 5;
  }
  if (hasNine && hasTen && hasJack && hasQueen && hasKing) {
    return 5;
  }
  if (hasEight && hasNine && hasTen && hasJack && hasQueen) {
    return 5;
  }
  if (hasSeven && hasEight && hasNine && hasTen && hasJack) {
    return 5;
  }
  if (hasSix && hasSeven && hasEight && hasNine && hasTen) {
    return 5;
  }
  if (hasFive && hasSix && hasSeven && hasEight && hasNine) {
    return 5;
  }
  if (hasFour && hasFive && hasSix && hasSeven && hasEight) {
    return 5;
  }
  if (hasThree && hasFour && hasFive && hasSix && hasSeven) {
    return 5;
  }


  if (hasJack && hasQueen && hasKing && hasAce) {
    return 4;
  }
  if (hasTen && hasJack && hasQueen && hasKing) {
    return 4;
  }
  if (hasNine && hasTen && hasJack && hasQueen) {
    return 4;
  }
  if (hasEight && hasNine && hasTen && hasJack) {
    return 4;
  }
  if (hasSeven && hasEight && hasNine && hasTen) {
    return 4;
  }
  if (hasSix && hasSeven && hasEight && hasNine) {
    return 4;
  }
  if (hasFive && hasSix && hasSeven && hasEight) {
    return 4;
  }
  if (hasFour && hasFive && hasSix && hasSeven) {
    return 4;
  }
  if (hasThree && hasFour && hasFive && hasSix) {
    return 4;
  }

  if (hasQueen && hasKing && hasAce) {
    return 3;
  }
  if (hasJack && hasQueen && hasKing) {
    return 3;
  }
  if (hasTen && hasJack && hasQueen) {
    return 3;
  }
  if (hasNine && hasTen && hasJack) {
    return 3;
  }
  if (hasEight && hasNine && hasTen) {
    return 3;
  }
  if (hasSeven && hasEight && hasNine) {
    return 3;
  }
  if (hasSix && hasSeven && hasEight) {
    return 3;
  }
  if (hasFive && hasSix && hasSeven) {
    return 3;
  }
  if (hasFour && hasFive && hasSix) {
    return 3;
  }
  if (hasThree && hasFour && hasFive) {
    return 3;
  }

  return 0;

}
ArrayList < String > filterBeatableCards(ArrayList < String > hand) {
  if (hand == null) {
    return new ArrayList < String > ();
  }

  hand = sortByRank(hand);

  // Find the first two neighbouring cards of equal value
  String card1 = "";
  String card2 = "";
  int lastValue2 = -1;
  int pairValue = -1;

  for (int i = 0; i < hand.size(); i++) {
    String card = hand.get(i);

    // Pairs are matched on cardValues, not cardRankValues, and only between neighbours after
    // sortByRank; a card missing from cardValues unboxes null and throws NullPointerException.
    int value2 = (int) cardValues.get(card);

    if (lastValue2 == value2) {
      card1 = card2;
      card2 = card;
      pairValue = value2;
      break;
    } else {
      card2 = card;
      lastValue2 = value2;
    }

  }

  // Keep every card except the two cards of that pair
  ArrayList < String > beatableList = new ArrayList < String > ();

  if (pairValue != -1) {
    for (int i = 0; i < hand.size(); i++) {

      // Removal compares names, so any other copy of either name is dropped as well.
      if (!hand.get(i).equals(card1) && !hand.get(i).equals(card2)) {
        beatableList.add(hand.get(i));
      }

    }
  } else {
    // With no pair, the list returned by sortByRank is handed back as it is.
    beatableList = hand;
  }

  return beatableList;
  

}
void showFloatingMessage(String message) {

  messageView.setText(message);
  FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

  frameParams.gravity = Gravity.CENTER;
  messageView.setPadding(30, 5, 30, 5);

  messageView.setLayoutParams(frameParams);
  messageView.setVisibility(View.VISIBLE);

  Animation animation = new TranslateAnimation(
    0.0f, -330.0f,
    0.0f, -120.0f);

  // The message slides 330 px left and 120 px up over 3000 ms and, with fill-after, stays at the
  // end point.
  animation.setDuration(3000);

  AnimationSet as = new AnimationSet(false);
  as.addAnimation(animation);

  as.setFillAfter(true);
  messageView.startAnimation(as);

  // Hiding 500 ms after the slide ends and then clearing the animation puts the view back at its
  // start for the next message; messageView must be assigned before this runs.
  handler.postDelayed(new Runnable() {

    @Override
    public void run() {

      messageView.setVisibility(View.INVISIBLE);
      messageView.clearAnimation();

    }
  }, 3500L);

}

int messageSlot = 0;

// Cycles through three ways of showing a message
void showRotatingMessage3(String message) {

  // The first call uses slot 1, then 2, 3 and back to 1, so the default branch cannot be reached.
  messageSlot++;

  if (messageSlot > 3) {
    messageSlot = 1;
  }

  switch (messageSlot) {

  case 1:
    showFloatingMessage(message);
    break;
  case 2:
    showTopMessage4(message);
    break;
  case 3:
    showBottomMessage4(message);
    break;
  default:
    return;
  }


}

int roundCount = 0;
boolean roundOver = false;
boolean canPlay = true;
TextView messageView,leftPlayerText,leftNameText;

TextView refund4Row3Label,player2ScoreLabel,bonus2Row2Label;
TextView bonus4Row2Label,bonus3Row2Label;
TextView  passMessageText,bottomLabel;
}
