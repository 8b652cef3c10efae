package renvelia.tienlen;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Single-player table screen. Cards are codes of the form "m_<rank><suit>" with suits h, d, c, s,
 * and rules code works on numeric ranks 3..15, where 15 is the Two.
 */
public class SingleGameTable extends Activity
{
    TextView infoText;
    TextView statusText;
    TextView chipsText;
    TextView bottomMessageView2;
    int turnIndex = 1;
    boolean autoPlay = false;
    // Rotates the place where showRotatingMessage4 shows its text (1..3)
    int lossCount = 0;
    int flushFlag = 0;
    int actionLocked = 0;

    int bombCount1 = 0;
    int bombCount2 = 0;
    int roundCount = 0;
    int bombCount4 = 0;

    boolean isDealing = false;
    boolean isWaiting = false;
    boolean isRoundOver = false;
    int stepCount = 0;
    boolean isActive = true;
    ImageView selectedCardImage = null;
    ImageView lastCardImage = null;
    int selectedIndex = 0;
    Map cardMap = new HashMap<>();
    ArrayList currentCards = null;
    ArrayList handCards = null;
    ArrayList hand2 = null;
    ArrayList hand3 = null;
    ArrayList hand4 = null;
    int declareIndex = 0;
    private Handler uiHandler = new Handler();
    ArrayList playedCards = null;

    // --- Combination Detection (very important for game rules) ---
    String detectCombination(ArrayList selectedCards)
    {
        // Need at least 3 cards to form any combo
        if (selectedCards.size() < 3) return "0|0";

        // Convert to numeric ranks (3..15 where 15=Two)
        ArrayList ranks = mapCardsToValues(sortByRank(selectedCards));
        // Only ranks 3..14 are looked up, so a Two (15) never takes part in a run.
        boolean has3 = ranks.contains(3), has4 = ranks.contains(4), has5 = ranks.contains(5);
        boolean has6 = ranks.contains(6), has7 = ranks.contains(7), has8 = ranks.contains(8);
        boolean has9 = ranks.contains(9), has10 = ranks.contains(10), has11 = ranks.contains(11);
        boolean has12 = ranks.contains(12), has13 = ranks.contains(13), has14 = ranks.contains(14);

        // Longest straights first (12 in a row). Return "length|lowestRank"
        if (has3 && has4 && has5 && has6 && has7 && has8 && has9 && has10 && has11 && has12 && has13 && has14) return "12|3";
        // Runs of equal length are tried from the highest start down, so two separate runs of the
        // same length give the higher one: ranks 3,4,5,9,10,11 give "3|9". Cards outside the run
        // found do not change the result, so 3,4,5,9 gives "3|3".
        if (has4 && has5 && has6 && has7 && has8 && has9 && has10 && has11 && has12 && has13 && has14) return "11|4";
        if (has3 && has4 && has5 && has6 && has7 && has8 && has9 && has10 && has11 && has12 && has13) return "11|3";
        if (has5 && has6 && has7 && has8 && has9 && has10 && has11 && has12 && has13 && has14) return "10|5";
        if (has4 && has5 && has6 && has7 && has8 && has9 && has10 && has11 && has12 && has13) return "10|4";
        if (has3 && has4 && has5 && has6 && has7 && has8 && has9 && has10 && has11 && has12) return "10|3";
        if (has6 && has7 && has8 && has9 && has10 && has11 && has12 && has13 && has14) return "9|6";
        if (has5 && has6 && has7 && has8 && has9 && has10 && has11 && has12 && has13) return "9|5";
        if (has4 && has5 && has6 && has7 && has8 && has9 && has10 && has11 && has12) return "9|4";
        if (has3 && has4 && has5 && has6 && has7 && has8 && has9 && has10 && has11) return "9|3";
        if (has7 && has8 && has9 && has10 && has11 && has12 && has13 && has14) return "8|7";
        if (has6 && has7 && has8 && has9 && has10 && has11 && has12 && has13) return "8|6";
        if (has5 && has6 && has7 && has8 && has9 && has10 && has11 && has12) return "8|5";
        if (has4 && has5 && has6 && has7 && has8 && has9 && has10 && has11) return "8|4";
        if (has3 && has4 && has5 && has6 && has7 && has8 && has9 && has10) return "8|3";
        if (has8 && has9 && has10 && has11 && has12 && has13 && has14) return "7|8";
        if (has7 && has8 && has9 && has10 && has11 && has12 && has13) return "7|7";
        if (has6 && has7 && has8 && has9 && has10 && has11 && has12) return "7|6";
        if (has5 && has6 && has7 && has8 && has9 && has10 && has11) return "7|5";
        if (has4 && has5 && has6 && has7 && has8 && has9 && has10) return "7|4";
        if (has3 && has4 && has5 && has6 && has7 && has8 && has9) return "7|3";
        if (has9 && has10 && has11 && has12 && has13 && has14) return "6|9";
        if (has8 && has9 && has10 && has11 && has12 && has13) return "6|8";
        if (has7 && has8 && has9 && has10 && has11 && has12) return "6|7";
        if (has6 && has7 && has8 && has9 && has10 && has11) return "6|6";
        if (has5 && has6 && has7 && has8 && has9 && has10) return "6|5";
        if (has4 && has5 && has6 && has7 && has8 && has9) return "6|4";
        if (has3 && has4 && has5 && has6 && has7 && has8) return "6|3";
        if (has10 && has11 && has12 && has13 && has14) return "5|10";
        if (has9 && has10 && has11 && has12 && has13) return "5|9";
        if (has8 && has9 && has10 && has11 && has12) return "5|8";
        if (has7 && has8 && has9 && has10 && has11) return "5|7";
        if (has6 && has7 && has8 && has9 && has10) return "5|6";
        if (has5 && has6 && has7 && has8 && has9) return "5|5";
        if (has4 && has5 && has6 && has7 && has8) return "5|4";
        if (has3 && has4 && has5 && has6 && has7) return "5|3";
        if (has11 && has12 && has13 && has14) return "4|11";
        if (has10 && has11 && has12 && has13) return "4|10";
        if (has9 && has10 && has11 && has12) return "4|9";
        if (has8 && has9 && has10 && has11) return "4|8";
        if (has7 && has8 && has9 && has10) return "4|7";
        if (has6 && has7 && has8 && has9) return "4|6";
        if (has5 && has6 && has7 && has8) return "4|5";
        if (has4 && has5 && has6 && has7) return "4|4";
        if (has3 && has4 && has5 && has6) return "4|3";
        if (has12 && has13 && has14) return "3|12";
        if (has11 && has12 && has13) return "3|11";
        if (has10 && has11 && has12) return "3|10";
        if (has9 && has10 && has11) return "3|9";
        if (has8 && has9 && has10) return "3|8";
        if (has7 && has8 && has9) return "3|7";
        if (has6 && has7 && has8) return "3|6";
        if (has5 && has6 && has7) return "3|5";
        if (has4 && has5 && has6) return "3|4";
        if (has3 && has4 && has5) return "3|3";

        // No valid combination found
        return "0|0";
    }


    // --- Reset game state ---
    void resetGame2()
    {
        hideProfileBlack(1);
        hideProfileBlack(2);
        hideProfileBlack(3);
        hideProfileBlack(4);

        // Clear all cards from screen
        clearPlayerCards(1);
        clearPlayerCards(2);
        clearPlayerCards(3);
        clearPlayerCards(4);

        // Hide pass icons
        hidePassIcons();

        // Hide timer icons
        hideTimer(1);
        hideTimer(2);
        hideTimer(3);
        hideTimer(4);

        // Clear card data
        if (handCards != null)
        {
            // The existing list objects are emptied rather than replaced, and hand2, hand3, hand4
            // and playedCards are left as they are. Both lists may still be null before the first
            // deal.
            handCards.clear();
        }

        if (currentCards != null)
        {
            currentCards.clear();
        }

        // Reset flags
        flushFlag = 0;
        actionLocked = 0;

        // Hide card images
        hideCardSlots();

        resetCardHighlights();

        // Reset declare index
        declareIndex = 0;

        updateChipsText();
    }

    // Show a message in the centre for a fixed duration (3.5s)
    void showTopMessage4(final String message)
    {
        // Set message and reset style
        chipsText.setText(message);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        chipsText.setPadding(30, 5, 30, 5);
        chipsText.setLayoutParams(params);
        chipsText.setVisibility(View.VISIBLE);

        // Drift up and to the left
        Animation shift = new TranslateAnimation(0, -330, 0, -120);
        // The drift takes 3000 ms, and fill-after keeps the text at the shifted spot for the last
        // 500 ms before the hide at 3500 ms.
        shift.setDuration(3000);
        AnimationSet set = new AnimationSet(false);
        set.addAnimation(shift);
        set.setFillAfter(true);
        chipsText.startAnimation(set);

        // Every call posts its own hide. A second message shown within 3.5 s of the first is
        // hidden when the first call's timer fires.
        uiHandler.postDelayed(new Runnable()
        {
            public void run()
            {
                // Hiding comes before clearAnimation so the view's jump back to its laid-out place
                // is not seen.
                chipsText.setVisibility(View.INVISIBLE);
                chipsText.clearAnimation();
            }
        }, 3500);
    }


    // --- Heuristic: choose three cards of the same rank ---
    ArrayList pickMatchingCards(ArrayList input)
    {
        ArrayList result = new ArrayList();
        if (input == null) return result;
        if (input.size() < 3) return result;

        ArrayList ranks = mapCardsToValues(sortByRank(input));
        int aceCount = countRank(15, ranks);
        int threeCount = countRank(3, ranks);
        int fourCount = countRank(4, ranks);
        int fiveCount = countRank(5, ranks);
        int sixCount = countRank(6, ranks);
        int sevenCount = countRank(7, ranks);
        int eightCount = countRank(8, ranks);
        int nineCount = countRank(9, ranks);
        int tenCount = countRank(10, ranks);
        int elevenCount = countRank(11, ranks);
        int twelveCount = countRank(12, ranks);
        int thirteenCount = countRank(13, ranks);
        int fourteenCount = countRank(14, ranks);

        // Take the highest rank that is held at least three times
        String group = "";
        // Rank 15 maps to the code letter "2". The other ranks use the letters that findCardOfRank
        // uses.
        if (aceCount > 0) group = "2";
        else if (fourteenCount > 0) group = "a";
        else if (thirteenCount > 0) group = "k";
        else if (twelveCount > 0) group = "q";
        else if (elevenCount > 0) group = "j";
        else if (tenCount > 0) group = "10";
        else if (nineCount > 0) group = "9";
        else if (eightCount > 0) group = "8";
        else if (sevenCount > 0) group = "7";
        else if (sixCount > 0) group = "6";
        else if (fiveCount > 0) group = "5";
        else if (fourCount > 0) group = "4";
        else if (threeCount > 0) group = "3";
        else return result;

        // Try to pick 3 suits of that rank
        String cH = "m_" + group + "h";
        String cD = "m_" + group + "d";
        String cC = "m_" + group + "c";
        String cS = "m_" + group + "s";

        // Holding three cards of one rank always includes hearts or diamonds, because only spades
        // and clubs remain. Whichever branch is taken then always reaches three, and the clears
        // below are hit only when the chosen rank's codes are not all found in the input, for
        // example duplicate entries.
        if (input.contains(cH))
        {
            result.add(cH);
            if (input.contains(cS)) result.add(cS);
            if (result.size() >= 3) return result;
            if (input.contains(cC)) result.add(cC);
            if (result.size() >= 3) return result;
            if (input.contains(cD)) result.add(cD);
            if (result.size() >= 3) return result;
            // If still not 3, clear to avoid invalid threeOfAKind
            result.clear();
            return result;
        }
        else if (input.contains(cD))
        {
            result.add(cD);
            if (input.contains(cS)) result.add(cS);
            if (result.size() >= 3) return result;
            if (input.contains(cC)) result.add(cC);
            if (result.size() >= 3) return result;
            result.clear();
            return result;
        }
        else
        {
            // Not enough same-rank cards; return empty
            result.clear();
            return result;
        }
    }

    // Helper: returns 1 if the rank occurs at least three times in the ranks list, else 0
    int countRank(int rank, ArrayList ranks)
    {
        // ranks must hold Integer values, because each entry is cast to Integer.
        if (ranks == null) return 0;
        if (ranks.size() < 3) return 0;
        int c = 0;
        for (int i = 0; i < ranks.size(); i++)
        {
            int v = (Integer) ranks.get(i);
            if (v == rank) c++;
        }
        // Returning 0 or 1 instead of the count lets callers add results to count how many ranks
        // are held three times.
        if (c >= 3) return 1;
        return 0;
    }

    // Lock the landscape orientation matching the current rotation and store it
    public void lockScreenOrientation()
    {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int rotation = wm.getDefaultDisplay().getRotation();
        SharedPreferences prefs = getSharedPreferences("TienLenAppDataStorage", MODE_PRIVATE);

        SharedPreferences.Editor ed = prefs.edit();

        switch (rotation)
        {
        case Surface.ROTATION_90:
        {
            // Reverse landscape
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
            // The stored value is 3 for reverse landscape and 1 for landscape, as a long under
            // "screenO". commit() writes synchronously before returning.
            ed.putLong("screenO", 3);
            ed.commit();
            break;
        }
        case Surface.ROTATION_270:
        {
            // Landscape
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            ed.putLong("screenO", 1);
            ed.commit();
            break;
        }
        // For rotations 0 and 180 the orientation is not locked and the stored "screenO" value
        // stays as it was.
        default:
        {
            // Other rotations are ignored
            break;
        }
        }
    }

    // Show a message in the centre for a fixed duration (3.5s)
    void showBottomMessage4(final String message)
    {
        // This does the same as showTopMessage4 but on bottomMessageView2. It is centred by
        // gravity too, with the same timing.
        bottomMessageView2.setText(message);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        bottomMessageView2.setPadding(30, 5, 30, 5);
        bottomMessageView2.setLayoutParams(params);
        bottomMessageView2.setVisibility(View.VISIBLE);

        Animation shift = new TranslateAnimation(0, -330, 0, -120);
        shift.setDuration(3000);
        AnimationSet set = new AnimationSet(false);
        set.addAnimation(shift);
        set.setFillAfter(true);
        bottomMessageView2.startAnimation(set);

        uiHandler.postDelayed(new Runnable()
        {
            public void run()
            {
                bottomMessageView2.setVisibility(View.INVISIBLE);
                bottomMessageView2.clearAnimation();
            }
        }, 3500);
    }

    // --- Detection helpers for auto (computer) player ---
    // type 1: highest rank held three times; type 3 / type 4: lowest rank starting
    // three / four consecutive ranks that are each held three times
    int findCombinationRank(int type, ArrayList handCards)
    {
        // Any type other than 1, 3 or 4 also gives 0.
        if (handCards == null) return 0;
        if (handCards.size() < 3) return 0;

        ArrayList ranks = mapCardsToValues(sortByRank(handCards));
        int aceCount = countRank(15, ranks);
        int threeCount = countRank(3, ranks);
        int fourCount = countRank(4, ranks);
        int fiveCount = countRank(5, ranks);
        int sixCount = countRank(6, ranks);
        int sevenCount = countRank(7, ranks);
        int eightCount = countRank(8, ranks);
        int nineCount = countRank(9, ranks);
        int tenCount = countRank(10, ranks);
        int elevenCount = countRank(11, ranks);
        int twelveCount = countRank(12, ranks);
        int thirteenCount = countRank(13, ranks);
        int fourteenCount = countRank(14, ranks);

        // Rank 15 (Two) is returned first, so a triple of Twos outranks every other triple here. 0
        // is the result whenever nothing is found, since no real rank is 0.
        if (type == 1)
        {
            // Find the highest rank held three times
            if (aceCount > 0) return 15;
            if (fourteenCount > 0) return 14;
            if (thirteenCount > 0) return 13;
            if (twelveCount > 0) return 12;
            if (elevenCount > 0) return 11;
            if (tenCount > 0) return 10;
            if (nineCount > 0) return 9;
            if (eightCount > 0) return 8;
            if (sevenCount > 0) return 7;
            if (sixCount > 0) return 6;
            if (fiveCount > 0) return 5;
            if (fourCount > 0) return 4;
            if (threeCount > 0) return 3;
            return 0;
        }
        else if (type == 3)
        {
            // Three consecutive triples; return the lowest rank
            if (handCards.size() < 9) return 0;
            // Each term is 0 or 1, so a sum of 3 means all three ranks are held three times. The
            // lowest start is tested first, and 12 is the highest start because 15 never joins a
            // run.
            if (threeCount + fourCount + fiveCount >= 3) return 3;
            if (fourCount + fiveCount + sixCount >= 3) return 4;
            if (fiveCount + sixCount + sevenCount >= 3) return 5;
            if (sixCount + sevenCount + eightCount >= 3) return 6;
            if (sevenCount + eightCount + nineCount >= 3) return 7;
            if (eightCount + nineCount + tenCount >= 3) return 8;
            if (nineCount + tenCount + elevenCount >= 3) return 9;
            if (tenCount + elevenCount + twelveCount >= 3) return 10;
            if (elevenCount + twelveCount + thirteenCount >= 3) return 11;
            if (twelveCount + thirteenCount + fourteenCount >= 3) return 12;
            return 0;
        }
        else if (type == 4)
        {
            // Four consecutive triples; return the lowest rank
            if (handCards.size() < 12) return 0;
            // A sum of 4 means all four ranks are held three times. With fewer than 12 cards this
            // cannot happen, which is why the size check comes first.
            if (threeCount + fourCount + fiveCount + sixCount >= 4) return 3;
            if (fourCount + fiveCount + sixCount + sevenCount >= 4) return 4;
            if (fiveCount + sixCount + sevenCount + eightCount >= 4) return 5;
            if (sixCount + sevenCount + eightCount + nineCount >= 4) return 6;
            if (sevenCount + eightCount + nineCount + tenCount >= 4) return 7;
            if (eightCount + nineCount + tenCount + elevenCount >= 4) return 8;
            if (nineCount + tenCount + elevenCount + twelveCount >= 4) return 9;
            if (tenCount + elevenCount + twelveCount + thirteenCount >= 4) return 10;
            if (elevenCount + twelveCount + thirteenCount + fourteenCount >= 4) return 11;
            return 0;
        }
        return 0;
    }

    // Returns a specific card code for a given numeric rank (e.g., 12 => "m_qh").
    String findCardOfRank(int rank, ArrayList handCards)
    {
        if (rank == 15)
        {
            // Suits are tried in the order hearts, diamonds, clubs, spades. pickMatchingCards
            // starts with hearts, then spades.
            if (handCards.contains("m_2h")) return "m_2h";
            if (handCards.contains("m_2d")) return "m_2d";
            if (handCards.contains("m_2c")) return "m_2c";
            if (handCards.contains("m_2s")) return "m_2s";
        }
        else if (rank == 14)
        {
            if (handCards.contains("m_ah")) return "m_ah";
            if (handCards.contains("m_ad")) return "m_ad";
            if (handCards.contains("m_ac")) return "m_ac";
            if (handCards.contains("m_as")) return "m_as";
        }
        else if (rank == 13)
        {
            if (handCards.contains("m_kh")) return "m_kh";
            if (handCards.contains("m_kd")) return "m_kd";
            if (handCards.contains("m_kc")) return "m_kc";
            if (handCards.contains("m_ks")) return "m_ks";
        }
        else if (rank == 12)
        {
            if (handCards.contains("m_qh")) return "m_qh";
            if (handCards.contains("m_qd")) return "m_qd";
            if (handCards.contains("m_qc")) return "m_qc";
            if (handCards.contains("m_qs")) return "m_qs";
        }
        else if (rank == 11)
        {
            if (handCards.contains("m_jh")) return "m_jh";
            if (handCards.contains("m_jd")) return "m_jd";
            if (handCards.contains("m_jc")) return "m_jc";
            if (handCards.contains("m_js")) return "m_js";
        }
        else if (rank == 10)
        {
            if (handCards.contains("m_10h")) return "m_10h";
            if (handCards.contains("m_10d")) return "m_10d";
            if (handCards.contains("m_10c")) return "m_10c";
            if (handCards.contains("m_10s")) return "m_10s";
        }
        else if (rank == 9)
        {
            if (handCards.contains("m_9h")) return "m_9h";
            if (handCards.contains("m_9d")) return "m_9d";
            if (handCards.contains("m_9c")) return "m_9c";
            if (handCards.contains("m_9s")) return "m_9s";
        }
        else if (rank == 8)
        {
            if (handCards.contains("m_8h")) return "m_8h";
            if (handCards.contains("m_8d")) return "m_8d";
            if (handCards.contains("m_8c")) return "m_8c";
            if (handCards.contains("m_8s")) return "m_8s";
        }
        else if (rank == 7)
        {
            if (handCards.contains("m_7h")) return "m_7h";
            if (handCards.contains("m_7d")) return "m_7d";
            if (handCards.contains("m_7c")) return "m_7c";
            if (handCards.contains("m_7s")) return "m_7s";
        }
        else if (rank == 6)
        {
            if (handCards.contains("m_6h")) return "m_6h";
            if (handCards.contains("m_6d")) return "m_6d";
            if (handCards.contains("m_6c")) return "m_6c";
            if (handCards.contains("m_6s")) return "m_6s";
        }
        else if (rank == 5)
        {
            if (handCards.contains("m_5h")) return "m_5h";
            if (handCards.contains("m_5d")) return "m_5d";
            if (handCards.contains("m_5c")) return "m_5c";
            if (handCards.contains("m_5s")) return "m_5s";
        }
        else if (rank == 4)
        {
            if (handCards.contains("m_4h")) return "m_4h";
            if (handCards.contains("m_4d")) return "m_4d";
            if (handCards.contains("m_4c")) return "m_4c";
            if (handCards.contains("m_4s")) return "m_4s";
        }
        else if (rank == 3)
        {
            if (handCards.contains("m_3h")) return "m_3h";
            if (handCards.contains("m_3d")) return "m_3d";
            if (handCards.contains("m_3c")) return "m_3c";
            if (handCards.contains("m_3s")) return "m_3s";
        }
        // This is also returned for any rank outside 3..15.
        return "unknown"; // No card of that rank in the hand
    }

    // Shows the message in one of three places, in turn
    void showRotatingMessage4(String message)
    {
        // lossCount starts at 0, so calls go top, left, right, then back to top. Any value above 3
        // wraps to 1.
        lossCount++;
        if (lossCount > 3) lossCount = 1;
        if (lossCount == 1) showTopMessage5(message);
        else if (lossCount == 2) showLeftMessage2(message);
        else if (lossCount == 3) showRightMessage2(message);
    }

    // Text description of optional rule bonuses
    String getRuleText(int ruleIndex)
    {
        // Valid indices are 1..7, and any other value gives "Unknown".
        if (ruleIndex == 1) return "4 Heos = 3X Winnings";
        else if (ruleIndex == 2) return "13 Card Straight = 4X Winnings";
        else if (ruleIndex == 3) return "12 Card Straight = 2X Winnings";
        else if (ruleIndex == 4) return "5 Pair Straight = 3X Winnings";
        else if (ruleIndex == 5) return "6 Pairs = 2X Winnings";
        else if (ruleIndex == 6) return "3 FourOfAKind = 3X Winnings";
        else if (ruleIndex == 7) return "13 Cards Same Color = 1.5X Winnings";
        else return "Unknown";
    }

    // Returns 1 if the player holds at least three 2's, else 0
    int hasThreeOfRank(int playerId)
    {
        ArrayList cards = new ArrayList();
        // Only players 2 to 4 are checked, and player 1 gives 0. The matching hand list must
        // already be set, because size() is called on it.
        if (playerId == 2) cards = hand2;
        else if (playerId == 3) cards = hand3;
        else if (playerId == 4) cards = hand4;
        else return 0; // invalid player id

        if (cards.size() < 3) return 0;

        int twos = 0;
        if (cards.contains("m_2s")) twos++;
        if (cards.contains("m_2c")) twos++;
        if (cards.contains("m_2d")) twos++;
        if (cards.contains("m_2h")) twos++;

        if (twos >= 3) return 1;
        else return 0;
    }
}
