package renvelia.tienlen;

import android.app.Activity;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Single-player table holding four hands of card ID strings such as "m_10h".
 */
public class SingleGameTable extends Activity {

    int cardOffset = 0;
    int bombCount1 = 0;
    int roundCount = 0;

    TextView bonus2Label;
    TextView passLabel;
    TextView playerScoreOne;
    TextView lossMessageText;

    // Hands of the four players
    ArrayList handCards = null;
    ArrayList hand2 = null;
    ArrayList hand3 = null;
    ArrayList hand4 = null;

    int clickCount = 0;
    Date gameStartTime;

    private Handler uiHandler = new Handler();
    ArrayList selectedCards = null;

    Date startTime;
    boolean canPlay = true;

    ImageView cardView5 = null;
    /**
     * Card ID to rank, filled by initCardRanks.
     */
    Map cardValues = new HashMap();
    /**
     * Combination name to integer type. findCombinations reads it by exact name.
     */
    Map comboTypes = new HashMap();

    int declareIndex = 0;

    /**
     * Twos rank highest at 15 and aces 14, down to threes at 3. All four suits of a value share
     * one rank, e.g. m_10h and m_10s are both 10.
     */
    void initCardRanks(){
        cardValues.put("m_2s", 15);
        cardValues.put("m_2c", 15);
        cardValues.put("m_2h", 15);
        cardValues.put("m_2d", 15);
        cardValues.put("m_as", 14);
        cardValues.put("m_ac", 14);
        cardValues.put("m_ah", 14);
        cardValues.put("m_ad", 14);
        cardValues.put("m_ks", 13);
        cardValues.put("m_kc", 13);
        cardValues.put("m_kh", 13);
        cardValues.put("m_kd", 13);
        cardValues.put("m_qs", 12);
        cardValues.put("m_qc", 12);
        cardValues.put("m_qh", 12);
        cardValues.put("m_qd", 12);
        cardValues.put("m_js", 11);
        cardValues.put("m_jc", 11);
        cardValues.put("m_jh", 11);
        cardValues.put("m_jd", 11);
        cardValues.put("m_10s", 10);
        cardValues.put("m_10c", 10);
        cardValues.put("m_10h", 10);
        cardValues.put("m_10d", 10);
        cardValues.put("m_9s", 9);
        cardValues.put("m_9c", 9);
        cardValues.put("m_9h", 9);
        cardValues.put("m_9d", 9);
        cardValues.put("m_8s", 8);
        cardValues.put("m_8c", 8);
        cardValues.put("m_8h", 8);
        cardValues.put("m_8d", 8);
        cardValues.put("m_7s", 7);
        cardValues.put("m_7c", 7);
        cardValues.put("m_7h", 7);
        cardValues.put("m_7d", 7);
        cardValues.put("m_6s", 6);
        cardValues.put("m_6c", 6);
        cardValues.put("m_6h", 6);
        cardValues.put("m_6d", 6);
        cardValues.put("m_5s", 5);
        cardValues.put("m_5c", 5);
        cardValues.put("m_5h", 5);
        cardValues.put("m_5d", 5);
        cardValues.put("m_4s", 4);
        cardValues.put("m_4c", 4);
        cardValues.put("m_4h", 4);
        cardValues.put("m_4d", 4);
        cardValues.put("m_3s", 3);
        cardValues.put("m_3c", 3);
        cardValues.put("m_3h", 3);
        cardValues.put("m_3d", 3);
    }

    // Split a player's hand into combinations, each encoded as "type|card|card|..."
    ArrayList findCombinations(int playType){
        ArrayList result = new ArrayList();
        ArrayList hand3copy = null;

        // Player numbers 1 to 4 pick a hand; any other value returns an empty list without
        // touching any hand.
        switch(playType){
            case(1):
                // Work on a copy, because extracted cards are removed as they are found and the
                // player's own hand must keep them.
                hand3copy = new ArrayList(handCards);
                break;
            case(2):
                hand3copy = new ArrayList(hand2);
                break;
            case(3):
                hand3copy = new ArrayList(hand3);
                break;
            case(4):
                hand3copy = new ArrayList(hand4);
                break;
            default:
                return result;
        }

        boolean foundMore = true;
        // The first check of each pass sets foundMore; any later check that extracts cards sets it
        // back to true. Passes repeat until one whole pass extracts nothing, and each success
        // shrinks the copy, so the loop ends.
        while (foundMore){

            // Check for three consecutive four-of-a-kinds
            if (hand3copy.size() > 3){
                int resCo = detectCombo(3, hand3copy, 0);
                if (resCo > 0){
                    int wtype = ((Integer)comboTypes.get("3 Four Of A Kind Straight")).intValue();
                    ArrayList handCards1 = this.buildCandidates(hand3copy, wtype, resCo);
                    // A result is used only if it holds exactly the card count of its type;
                    // otherwise nothing is removed or recorded.
                    if (handCards1.size() == 12){
                        // Each move is the type number followed by its cards, e.g. a pair of
                        // threes becomes the Pair type number plus "|m_3s|m_3c".
                        String move = wtype + "";
                        for(int i=0; i < handCards1.size(); i++){
                            move += "|" + ((String)handCards1.get(i));
                            // Removal is by value, so only the first equal card ID leaves the
                            // copy.
                            hand3copy.remove((String)handCards1.get(i));
                        }
                        result.add(new String(move));
                        foundMore = true;
                    } else{
                        foundMore = false;
                    }
                } else{ foundMore = false; }

                // Check for 6-pair straight
                int fiveCo = findBestSetRank(6, hand3copy);
                if (fiveCo > 0){
                    int wtype = ((Integer)comboTypes.get("6 Pairs Straight")).intValue();
                    ArrayList handCards5 = this.buildCandidates(hand3copy, wtype, fiveCo);
                    if (handCards5.size() == 12){
                        String move = wtype + "";
                        for(int i=0; i < handCards5.size(); i++){
                            move += "|" + ((String)handCards5.get(i));
                            hand3copy.remove((String)handCards5.get(i));
                        }
                        result.add(new String(move));
                        foundMore = true;
                    }
                }

                // Check for 5-pair straight
                int fourCo = findBestSetRank(5, hand3copy);
                if (fourCo > 0){
                    int wtype = ((Integer)comboTypes.get("5 Pairs Straight")).intValue();
                    ArrayList handCards4 = this.buildCandidates(hand3copy, wtype, fourCo);
                    if (handCards4.size() == 10){
                        String move = wtype + "";
                        for(int i=0; i < handCards4.size(); i++){
                            move += "|" + ((String)handCards4.get(i));
                            hand3copy.remove((String)handCards4.get(i));
                        }
                        result.add(new String(move));
                        foundMore = true;
                    }
                }

                // Check for 4-pair straight
                int triCo = findBestSetRank(4, hand3copy);
                if (triCo > 0){
                    int wtype = ((Integer)comboTypes.get("4 Pairs Straight")).intValue();
                    ArrayList handCards3 = this.buildCandidates(hand3copy, wtype, triCo);
                    if (handCards3.size() == 8){
                        String move = wtype + "";
                        for(int i=0; i < handCards3.size(); i++){
                            move += "|" + ((String)handCards3.get(i));
                            hand3copy.remove((String)handCards3.get(i));
                        }
                        result.add(new String(move));
                        foundMore = true;
                    }
                }

                // Check for four-of-a-kind
                int paCo = detectCombo(1, hand3copy, 0);
                if (paCo > 0){
                    int wtype = ((Integer)comboTypes.get("Four Of A Kind")).intValue();
                    ArrayList handCards2 = this.buildCandidates(hand3copy, wtype, paCo);
                    if (handCards2.size() == 4){
                        String move = wtype + "";
                        for(int i=0; i < handCards2.size(); i++){
                            move += "|" + ((String)handCards2.get(i));
                            hand3copy.remove((String)handCards2.get(i));
                        }
                        result.add(new String(move));
                        foundMore = true;
                    }
                }

                // Check for 3-pair straight
                int wold = findBestSetRank(3, hand3copy);
                if (wold > 0){
                    int wtype = ((Integer)comboTypes.get("3 Pairs Straight")).intValue();
                    ArrayList handCards = this.buildCandidates(hand3copy, wtype, wold);
                    if (handCards.size() == 6){
                        String move = wtype + "";
                        for(int i=0; i < handCards.size(); i++){
                            move += "|" + ((String)handCards.get(i));
                            hand3copy.remove((String)handCards.get(i));
                        }
                        result.add(new String(move));
                        foundMore = true;
                    }
                }
            } else{ foundMore = false; }
        }

        foundMore = true;
        // Triple-based combinations are taken only after the four-of-a-kind and pair-straight
        // passes, and before plain pairs, so pairs never split a triple.
        while (foundMore){

            // Check for four consecutive three-of-a-kinds
            if (hand3copy.size() >= 3){
                int jkCo = findCombinationRank(4, hand3copy);
                if (jkCo > 0){
                    int wtype = ((Integer)comboTypes.get("4 Three Of A Kind Straight")).intValue();
                    ArrayList jCards = this.buildCandidates(hand3copy, wtype, jkCo);
                    if (jCards.size() == 12){
                        String move = wtype + "";
                        for(int i=0; i < jCards.size(); i++){
                            move += "|" + ((String)jCards.get(i));
                            hand3copy.remove((String)jCards.get(i));
                        }
                        result.add(new String(move));
                        foundMore = true;
                    } else{
                        foundMore = false;
                    }
                } else{ foundMore = false; }

                // Check for three consecutive three-of-a-kinds
                int queenCo = findCombinationRank(3, hand3copy);
                if (queenCo > 0){
                    int wtype = ((Integer)comboTypes.get("3 Three Of A Kind Straight")).intValue();
                    ArrayList queenCards = this.buildCandidates(hand3copy, wtype, queenCo);
                    if (queenCards.size() == 9){
                        String move = wtype + "";
                        for(int i=0; i < queenCards.size(); i++){
                            move += "|" + ((String)queenCards.get(i));
                            hand3copy.remove((String)queenCards.get(i));
                        }
                        result.add(new String(move));
                        foundMore = true;
                    }
                }
                int qCo = findCombinationRank(1, hand3copy);
                if (qCo > 0){
                    int wtype = ((Integer)comboTypes.get("Triple")).intValue();
                    ArrayList qCards = this.buildCandidates(hand3copy, wtype, qCo);
                    if (qCards.size() == 3){
                        String move = wtype + "";
                        for(int i=0; i < qCards.size(); i++){
                            move += "|" + ((String)qCards.get(i));
                            hand3copy.remove((String)qCards.get(i));
                        }
                        result.add(new String(move));
                        foundMore = true;
                    }
                }
            } else{ foundMore = false; }
        }

        // Find pairs
        foundMore = true;
        while (foundMore){
            // There is no size guard here; the loop stops when no pair rank is found or the
            // candidate count is not 2.
            int taco = this.findBestSetRank(1, hand3copy);
            if (taco > 0){
                int wtype = ((Integer)comboTypes.get("Pair")).intValue();
                ArrayList tCards = this.buildCandidates(hand3copy, wtype, taco);
                if (tCards.size() == 2){
                    String move = wtype + "";
                    for(int i=0; i < tCards.size(); i++){
                        move += "|" + ((String)tCards.get(i));
                        hand3copy.remove((String)tCards.get(i));
                    }
                    result.add(new String(move));
                    foundMore = true;
                } else{
                    foundMore = false;
                }
            } else{ foundMore = false; }
        }

        // Straights; searching goes on after straights of 3 to 9 cards only
        foundMore = true;
        while (foundMore){
            // detectCombination must return at least two integer fields, "length|rank"; anything
            // else makes parseInt or arr[1] throw.
            String sCombo = detectCombination(hand3copy);
            // split takes a regular expression, so the pipe is escaped; an unescaped "|" would
            // split between every character.
            String[] arr = sCombo.split("\\|");
            int straightLength = Integer.parseInt(arr[0]);
            int straightRank = Integer.parseInt(arr[1]);

            if ((straightLength >= 3)){
                // A length outside 3 to 12, or a candidate count that does not match the length,
                // leaves foundMore false and ends the search.
                foundMore = false;
                if (straightLength == 12){
                    int wtype = ((Integer)comboTypes.get("12 Card Straight")).intValue();
                    ArrayList handCards12 = this.buildCandidates(hand3copy, wtype, straightRank);
                    if (handCards12.size() == 12){
                        String move = wtype + "";
                        for(int i=0; i < handCards12.size(); i++){
                            move += "|" + ((String)handCards12.get(i));
                            hand3copy.remove((String)handCards12.get(i));
                        }
                        result.add(new String(move));
                    }
                }else if (straightLength == 11){
                    int wtype = ((Integer)comboTypes.get("11 Card Straight")).intValue();
                    ArrayList handCards11 = this.buildCandidates(hand3copy, wtype, straightRank);
                    if (handCards11.size() == 11){
                        String move = wtype + "";
                        for(int i=0; i < handCards11.size(); i++){
                            move += "|" + ((String)handCards11.get(i));
                            hand3copy.remove((String)handCards11.get(i));
                        }
                        result.add(new String(move));
                    }
                }else if (straightLength == 10){
                    int wtype = ((Integer)comboTypes.get("10 Card Straight")).intValue();
                    ArrayList handCards10 = this.buildCandidates(hand3copy, wtype, straightRank);
                    if (handCards10.size() == 10){
                        String move = wtype + "";
                        for(int i=0; i < handCards10.size(); i++){
                            move += "|" + ((String)handCards10.get(i));
                            hand3copy.remove((String)handCards10.get(i));
                        }
                        result.add(new String(move));
                    }
                }else if (straightLength == 9){
                    int wtype = ((Integer)comboTypes.get("9 Card Straight")).intValue();
                    ArrayList handCards9 = this.buildCandidates(hand3copy, wtype, straightRank);
                    if (handCards9.size() == 9){
                        String move = wtype + "";
                        for(int i=0; i < handCards9.size(); i++){
                            move += "|" + ((String)handCards9.get(i));
                            hand3copy.remove((String)handCards9.get(i));
                        }
                        result.add(new String(move));
                        foundMore = true;
                    }
                }else if (straightLength == 8){
                    int wtype = ((Integer)comboTypes.get("8 Card Straight")).intValue();
                    ArrayList handCards8 = this.buildCandidates(hand3copy, wtype, straightRank);
                    if (handCards8.size() == 8){
                        String move = wtype + "";
                        for(int i=0; i < handCards8.size(); i++){
                            move += "|" + ((String)handCards8.get(i));
                            hand3copy.remove((String)handCards8.get(i));
                        }
                        result.add(new String(move));
                        foundMore = true;
                    }
                }else if (straightLength == 7){
                    int wtype = ((Integer)comboTypes.get("7 Card Straight")).intValue();
                    ArrayList handCards7 = this.buildCandidates(hand3copy, wtype, straightRank);
                    if (handCards7.size() == 7){
                        String move = wtype + "";
                        for(int i=0; i < handCards7.size(); i++){
                            move += "|" + ((String)handCards7.get(i));
                            hand3copy.remove((String)handCards7.get(i));
                        }
                        result.add(new String(move));
                        foundMore = true;
                    }
                }else if (straightLength == 6){
                    int wtype = ((Integer)comboTypes.get("6 Card Straight")).intValue();
                    ArrayList handCards6 = this.buildCandidates(hand3copy, wtype, straightRank);
                    if (handCards6.size() == 6){
                        String move = wtype + "";
                        for(int i=0; i < handCards6.size(); i++){
                            move += "|" + ((String)handCards6.get(i));
                            hand3copy.remove((String)handCards6.get(i));
                        }
                        result.add(new String(move));
                        foundMore = true;
                    }
                }else if (straightLength == 5){
                    int wtype = ((Integer)comboTypes.get("5 Card Straight")).intValue();
                    ArrayList handCards5 = this.buildCandidates(hand3copy, wtype, straightRank);
                    if (handCards5.size() == 5){
                        String move = wtype + "";
                        for(int i=0; i < handCards5.size(); i++){
                            move += "|" + ((String)handCards5.get(i));
                            hand3copy.remove((String)handCards5.get(i));
                        }
                        result.add(new String(move));
                        foundMore = true;
                    }
                }else if (straightLength == 4){
                    int wtype = ((Integer)comboTypes.get("4 Card Straight")).intValue();
                    ArrayList handCards4 = this.buildCandidates(hand3copy, wtype, straightRank);
                    if (handCards4.size() == 4){
                        String move = wtype + "";
                        for(int i=0; i < handCards4.size(); i++){
                            move += "|" + ((String)handCards4.get(i));
                            hand3copy.remove((String)handCards4.get(i));
                        }
                        result.add(new String(move));
                        foundMore = true;
                    }
                }else if (straightLength == 3){
                    int wtype = ((Integer)comboTypes.get("3 Card Straight")).intValue();
                    ArrayList handCards3 = this.buildCandidates(hand3copy, wtype, straightRank);
                    if (handCards3.size() == 3){
                        String move = wtype + "";
                        for(int i=0; i < handCards3.size(); i++){
                            move += "|" + ((String)handCards3.get(i));
                            hand3copy.remove((String)handCards3.get(i));
                        }
                        result.add(new String(move));
                        foundMore = true;
                    }
                }
            } else{ foundMore = false; }
        }

        // Single cards; twos get type 24
        String coming = "";
        // Looked-up names must exist in comboTypes, or unboxing with intValue() throws
        // NullPointerException.
        int typiest = ((Integer)this.comboTypes.get("Single Card")).intValue();
        for(int i=0; i < hand3copy.size(); i++){
            int cardType = typiest;
            if (((String)hand3copy.get(i)).equals("m_2s")
                    || ((String)hand3copy.get(i)).equals("m_2c")
                    || ((String)hand3copy.get(i)).equals("m_2d")
                    || ((String)hand3copy.get(i)).equals("m_2h")){
                // The value 24 is hard-coded rather than read from comboTypes; findCardIndex
                // matches single twos by this same number.
                cardType = 24;
            }
            coming = cardType + "|" + ((String)hand3copy.get(i));
            result.add(new String(coming));
        }

        return result;
    }

    // Find the combination holding a two that beats the given two: the index of a single two (type 24),
    // or the index plus 1000 of a type 6 combination; -1 if none
    int findCardIndex(ArrayList handCards, String card){
        // One slot each for the club, diamond and heart two. The spade two is not tracked because
        // it never beats another two here.
        int heloCe = -1;
        int holoCd = -1;
        int holoCh = -1;
        // Type 6 hits are returned as index plus 1000 so callers can tell them from single twos,
        // e.g. a type 6 entry at index 4 returns 1004. This relies on the list holding fewer than
        // 1000 entries.
        int series = 1000;

        for(int c_2=0; c_2 < handCards.size(); c_2++){
            String[] toks_2 = ((String)handCards.get(c_2)).split("\\|");
            int aId_2 = Integer.parseInt(toks_2[0]);

            // Later entries overwrite earlier ones, so if a two appears more than once the last
            // matching index is kept.
            if (aId_2 == 24){
                if (toks_2[1].equals("m_2c")){
                    heloCe = c_2;
                }
                if (toks_2[1].equals("m_2d")){
                    holoCd = c_2;
                }
                if (toks_2[1].equals("m_2h")){
                    holoCh = c_2;
                }
            }

            // A type 6 entry must hold at least three cards after its type, or toks_2[3] throws
            // ArrayIndexOutOfBoundsException.
            if (aId_2 == 6){
                if (toks_2[1].equals("m_2c")){
                    heloCe = c_2 + series;
                }
                if (toks_2[1].equals("m_2d")){
                    holoCd = c_2 + series;
                }
                if (toks_2[1].equals("m_2h")){
                    holoCh = c_2 + series;
                }
                if (toks_2[2].equals("m_2c")){
                    heloCe = c_2 + series;
                }
                if (toks_2[2].equals("m_2d")){
                    holoCd = c_2 + series;
                }
                if (toks_2[2].equals("m_2h")){
                    holoCh = c_2 + series;
                }
                if (toks_2[3].equals("m_2c")){
                    heloCe = c_2 + series;
                }
                if (toks_2[3].equals("m_2d")){
                    holoCd = c_2 + series;
                }
                if (toks_2[3].equals("m_2h")){
                    holoCh = c_2 + series;
                }
            }
        }

        // The lowest two that still beats the given one is returned, in the order spade, club,
        // diamond, heart. A heart two, or any card that is not a two, gets -1.
        if (card.equals("m_2s")){
            if (heloCe != -1){
                return heloCe;
            }
            if (holoCd != -1){
                return holoCd;
            }
            if (holoCh != -1){
                return holoCh;
            } else{
                return -1;
            }

        } else if (card.equals("m_2c")){
            if (holoCd != -1){
                return holoCd;
            }
            if (holoCh != -1){
                return holoCh;
            } else{
                return -1;
            }
        } else if (card.equals("m_2d")){
            if (holoCh != -1){
                return holoCh;
            } else{
                return -1;
            }
        }
        return -1;
    }

    // Alternates between the two animations on clicks less than 7 seconds apart
    void onPlayClick(){
        Date currentTime = new Date();
        // Whole seconds, truncated, so a gap of 6.9 s counts as 6 and is quick. gameStartTime must
        // be set before the first call, or this throws NullPointerException.
        long time_interval = (currentTime.getTime() - this.gameStartTime.getTime())/(1000);

        if (time_interval < 7){
            this.clickCount++;
        } else{
            this.clickCount = 1;
        }

        // Keeps quick clicks cycling 1, 2, 1, 2.
        if (clickCount > 2){
            clickCount = 1;
        }
        // The timestamp is reset on every click, so the 7-second test measures the gap between
        // consecutive clicks.
        gameStartTime = new Date();

        try{
            switch(clickCount){
                case(1):
                    playBombAnimation();
                    break;
                case(2):
                    playBomb2Animation();

                    break;
                default:
                    playBombAnimation();
                    break;
            }
        }catch(OutOfMemoryError e){
            notifyResult(6);
        }
    }
}
