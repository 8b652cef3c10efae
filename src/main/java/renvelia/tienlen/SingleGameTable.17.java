package renvelia.tienlen;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Single-player table screen. Player 1's hand (handCards) is dealt face up, and hands 2 to 4 are
 * shown as card backs. Card identity is carried as "m_<face><suit>" strings throughout.
 */
public class SingleGameTable extends Activity {

    Activity        activity        = this;
    ImageView       bomb2View;
    Date            startTime;
    ImageView       bombBadgeView;
    long            gameId          = 1;
    long            chips           = 0L;
    TextView        chipsText;
    TextView        leftMessage;

    ImageView       bomb3View;
    ImageView       avatarImage2;
    int             firstRound      = 1;
    int             turnIndex       = 1;
    int             currentPlayer   = 0;
    int             cardOffset      = 0;
    long            elapsedMillis   = 0;
    int             gameState       = 1;
    int             boardWidth      = 0;
    int[]           bitmapResIds    = null;
    int[]           bombFrameIds    = null;
    int[]           bomb2FrameIds   = null;
    ArrayList       bombFrames      = null;
    ArrayList       bombBitmaps     = null;
    ArrayList       bomb2Bitmaps    = null;
    int             bombCount1      = 0;
    boolean         isWaiting       = false;
    boolean         isRoundOver     = false;
    long            buyIn           = 0L;
    boolean         canSubmit       = true;
    boolean         canPlay         = true;
    boolean         autoPlay2       = true;

    private PopupWindow chipsPopup = null;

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

    /**
     * Card name to strength, 1 to 52, filled by initCardIdMap. A higher number beats a lower one.
     */
    Map cardRankValues   = new HashMap();
    /**
     * Inverse of cardRankValues (strength to card name). The two maps must be edited together or
     * lookups will disagree.
     */
    Map cardSuitMap      = new HashMap();
    /**
     * Card name to drawable id. showCards unboxes the lookup, so a card missing here throws a
     * NullPointerException.
     */
    Map cardImageMap     = new HashMap();

    ArrayList handCards  = null;
    ArrayList hand2      = null;
    ArrayList hand3      = null;
    ArrayList hand4      = null;

    private Handler uiHandler = new Handler();
    ArrayList selectedCards   = null;
    ArrayList lastPlayed      = null;
    ArrayList opponentPool3   = null;

    //
    // Set visibility of card views and position them with appropriate spacing
    //
    void showCards(ArrayList cards) {
        // Lays out up to 13 cards in the fixed cardView1..13 slots. Every slot is hidden first, so
        // a null or empty list leaves the hand area blank. Cards past the 13th are ignored.
        hideCardSlots();
        if (cards == null) return;
        int n = cards.size();
        if (n < 1) return;
        // Board width and card width are measured lazily. A zero value means "not measured yet",
        // so they are re-measured until they become non-zero.
        if (boardWidth == 0) initBoardLayout();
        if (cardOffset == 0) measureFirstCardWidth();
        int spacing = cardOffset;
        int totalAtDefault = spacing * n;
        boolean shouldOverlap = totalAtDefault > boardWidth;
        // cardOffset and boardWidth are in dp and converted to pixels only here and for
        // leftOffset.
        int gap = dpToPixels(shouldOverlap
                ? (totalAtDefault - 10) / n
                : spacing);
        int leftOffset = 0;
        // Centring applies only when the row fits with 10 dp to spare. For example, cardOffset 40,
        // 13 cards and boardWidth 600 give a total of 520, a left margin of (600-520-10)/2 = 35
        // dp, and a gap of 40 dp.
        if (totalAtDefault < (boardWidth - 10)) {
            leftOffset = dpToPixels(
                       (boardWidth - totalAtDefault - 10) / 2);
        }
        // Each slot gets its own LayoutParams because the view keeps the object it is given.
        // Reusing one instance would move every card to the last margin.
        RelativeLayout.LayoutParams lp =
                new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
        RelativeLayout container = (RelativeLayout)
                                   findViewById(R.id.ActionCardsCards);
        int i = 0;
        if (n >= 1) {
            cardView1.setVisibility(View.VISIBLE);
            cardView1.setImageResource(
                (Integer) cardImageMap.get(cards.get(i)));
            lp.setMargins(leftOffset, 0, 0, 0);
            cardView1.setLayoutParams(lp);
            // Bringing each later card to front makes the card on the right draw over its left
            // neighbour where they overlap.
            cardView1.bringToFront();
            i = 1;
        }
        if (n >= 2) {
            cardView2.setVisibility(View.VISIBLE);
            cardView2.setImageResource(
                (Integer) cardImageMap.get(cards.get(i)));
            leftOffset += gap;
            lp = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(leftOffset, 0, 0, 0);
            cardView2.setLayoutParams(lp);
            cardView2.bringToFront();
            i++;
        }
        if (n >= 3) {
            cardView3.setVisibility(View.VISIBLE);
            cardView3.setImageResource(
                (Integer) cardImageMap.get(cards.get(i)));
            leftOffset += gap;
            lp = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(leftOffset, 0, 0, 0);
            cardView3.setLayoutParams(lp);
            cardView3.bringToFront();
            i++;
        }
        if (n >= 4) {
            cardView4.setVisibility(View.VISIBLE);
            cardView4.setImageResource(
                (Integer) cardImageMap.get(cards.get(i)));
            leftOffset += gap;
            lp = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(leftOffset, 0, 0, 0);
            cardView4.setLayoutParams(lp);
            cardView4.bringToFront();
            i++;
        }
        if (n >= 5) {
            cardView5.setVisibility(View.VISIBLE);
            cardView5.setImageResource(
                (Integer) cardImageMap.get(cards.get(i)));
            leftOffset += gap;
            lp = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(leftOffset, 0, 0, 0);
            cardView5.setLayoutParams(lp);
            cardView5.bringToFront();
            i++;
        }
        if (n >= 6) {
            cardView6.setVisibility(View.VISIBLE);
            cardView6.setImageResource(
                (Integer) cardImageMap.get(cards.get(i)));
            leftOffset += gap;
            lp = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(leftOffset, 0, 0, 0);
            cardView6.setLayoutParams(lp);
            cardView6.bringToFront();
            i++;
        }
        if (n >= 7) {
            cardView7.setVisibility(View.VISIBLE);
            cardView7.setImageResource(
               (Integer) cardImageMap.get(cards.get(i)));
            leftOffset += gap;
            lp = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(leftOffset, 0, 0, 0);
            cardView7.setLayoutParams(lp);
            cardView7.bringToFront();
            i++;
        }
        if (n >= 8) {
            cardView8.setVisibility(View.VISIBLE);
            cardView8.setImageResource(
               (Integer) cardImageMap.get(cards.get(i)));
            leftOffset += gap;
            lp = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(leftOffset, 0, 0, 0);
            cardView8.setLayoutParams(lp);
            cardView8.bringToFront();
            i++;
        }
        if (n >= 9) {
            cardView9.setVisibility(View.VISIBLE);
            cardView9.setImageResource(
               (Integer) cardImageMap.get(cards.get(i)));
            leftOffset += gap;
            lp = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(leftOffset, 0, 0, 0);
            cardView9.setLayoutParams(lp);
            cardView9.bringToFront();
            i++;
        }
        if (n >= 10) {
            cardView10.setVisibility(View.VISIBLE);
            cardView10.setImageResource(
                (Integer) cardImageMap.get(cards.get(i)));
            leftOffset += gap;
            lp = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(leftOffset, 0, 0, 0);
            cardView10.setLayoutParams(lp);
            cardView10.bringToFront();
            i++;
        }
        if (n >= 11) {
            cardView11.setVisibility(View.VISIBLE);
            cardView11.setImageResource(
                (Integer) cardImageMap.get(cards.get(i)));
            leftOffset += gap;
            lp = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(leftOffset, 0, 0, 0);
            cardView11.setLayoutParams(lp);
            cardView11.bringToFront();
            i++;
        }
        if (n >= 12) {
            cardView12.setVisibility(View.VISIBLE);
            cardView12.setImageResource(
                (Integer) cardImageMap.get(cards.get(i)));
            leftOffset += gap;
            lp = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(leftOffset, 0, 0, 0);
            cardView12.setLayoutParams(lp);
            cardView12.bringToFront();
            i++;
        }
        // The last slot does not advance i because no further card follows.
        if (n >= 13) {
            cardView13.setVisibility(View.VISIBLE);
            cardView13.setImageResource(
                (Integer) cardImageMap.get(cards.get(i)));
            leftOffset += gap;
            lp = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(leftOffset, 0, 0, 0);
            cardView13.setLayoutParams(lp);
            cardView13.bringToFront();
        }
        // Both calls are made so the container redraws whether or not this runs on the UI thread.
        container.postInvalidate();
        container.invalidate();
    }

    /**
     * Starts a hand. The chip check only shows a dialog, and exitTable runs when its Ok button is
     * pressed.
     */
    public void startGame() {
        if (chips < buyIn) {
            AlertDialog.Builder b =
                new AlertDialog.Builder(this);
            String msg =
                "Sorry, you do not have enough " +
                "chips to play on this table. " +
                "Please choose a lower value buyin. Thanks.";
            b.setMessage(msg)
                .setTitle("Not enough chips!")
                .setPositiveButton("Ok",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            exitTable();
                        }
                    })
                .show();
        }

        notifyResult(9);
        resetGame2();
        dealCards();
        // A deal is redone once if any of the four hands is not exactly 13 cards.
        if (handCards.size() != 13 || hand2.size() != 13 ||
                hand3.size() != 13 || hand4.size() != 13) {
            dealCards();
        }
        layoutBackCards(13);
        showBackCardsP2(13);
        showBackCardsP3(13);
        showBackCardsP4(13);
        showCards(sortByRank(handCards));
        showControlButtons();
        // The first round picks the lead through getLeadPlayerIndex. Later rounds resume from
        // turnIndex.
        if (firstRound == 1) {
            currentPlayer = getLeadPlayerIndex();
        } else {
            currentPlayer = turnIndex;
        }
        resetGame();
        handleTurn(currentPlayer);
        // gameState drops to 0 only after the first turn has been dispatched.
        gameState = 0;
    }

    /**
     * Returns the lowest two in hand 2, 3 or 4 that outranks the two implied by combo, or the
     * string "-1" (never null). By strength, 2s=49, 2c=50, 2d=51 and 2h=52. Combo 1 needs at least
     * 50, combo 2 at least 51, and combo 3 exactly 52. Combo 4 would need more than 2h, so it
     * returns "-1" before any hand is looked at. Player 1 and any other index also get "-1".
     */
    String findTwoCardKey(int playerIndex, int combo) {
        // Return "-1" if combo is 4
        if (combo == 4) {
            return "-1";
        }
        // Find the hand for the given player index
        ArrayList hand = null;
        if (playerIndex == 2) {
            hand = hand2;
        } else if (playerIndex == 3) {
            hand = hand3;
        } else if (playerIndex == 4) {
            hand = hand4;
        } else {
            return "-1";
        }
        if (hand == null) {
            return "-1";
        }
        // Depending on combo value, search for matching card strings
        if (combo == 1) {
            if (hand.contains("m_2c")) {
                return "m_2c";
            }
            if (hand.contains("m_2d")) {
                return "m_2d";
            }
            if (hand.contains("m_2h")) {
                return "m_2h";
            }
        } else if (combo == 2) {
            if (hand.contains("m_2d")) {
                return "m_2d";
            }
            if (hand.contains("m_2h")) {
                return "m_2h";
            }
        } else if (combo == 3) {
            if (hand.contains("m_2h")) {
                return "m_2h";
            }
        }
        return "-1";
    }

    // Map card names to integer ranks
    void initCardIdMap() {
        // Strength is 4 times the face position, counted from 3 up to 2, plus the suit order s=1,
        // c=2, d=3, h=4. For example, m_5d is 4*2+3 = 11, and m_2h is 4*12+4 = 52.
        cardRankValues.put("m_3s", 1);
        cardRankValues.put("m_3c", 2);
        cardRankValues.put("m_3d", 3);
        cardRankValues.put("m_3h", 4);
        cardRankValues.put("m_4s", 5);
        cardRankValues.put("m_4c", 6);
        cardRankValues.put("m_4d", 7);
        cardRankValues.put("m_4h", 8);
        cardRankValues.put("m_5s", 9);
        cardRankValues.put("m_5c", 10);
        cardRankValues.put("m_5d", 11);
        cardRankValues.put("m_5h", 12);
        cardRankValues.put("m_6s", 13);
        cardRankValues.put("m_6c", 14);
        cardRankValues.put("m_6d", 15);
        cardRankValues.put("m_6h", 16);
        cardRankValues.put("m_7s", 17);
        cardRankValues.put("m_7c", 18);
        cardRankValues.put("m_7d", 19);
        cardRankValues.put("m_7h", 20);
        cardRankValues.put("m_8s", 21);
        cardRankValues.put("m_8c", 22);
        cardRankValues.put("m_8d", 23);
        cardRankValues.put("m_8h", 24);
        cardRankValues.put("m_9s", 25);
        cardRankValues.put("m_9c", 26);
        cardRankValues.put("m_9d", 27);
        cardRankValues.put("m_9h", 28);
        cardRankValues.put("m_10s", 29);
        cardRankValues.put("m_10c", 30);
        cardRankValues.put("m_10d", 31);
        cardRankValues.put("m_10h", 32);
        cardRankValues.put("m_js", 33);
        cardRankValues.put("m_jc", 34);
        cardRankValues.put("m_jd", 35);
        cardRankValues.put("m_jh", 36);
        cardRankValues.put("m_qs", 37);
        cardRankValues.put("m_qc", 38);
        cardRankValues.put("m_qd", 39);
        cardRankValues.put("m_qh", 40);
        cardRankValues.put("m_ks", 41);
        cardRankValues.put("m_kc", 42);
        cardRankValues.put("m_kd", 43);
        cardRankValues.put("m_kh", 44);
        cardRankValues.put("m_as", 45);
        cardRankValues.put("m_ac", 46);
        cardRankValues.put("m_ad", 47);
        cardRankValues.put("m_ah", 48);
        cardRankValues.put("m_2s", 49);
        cardRankValues.put("m_2c", 50);
        cardRankValues.put("m_2d", 51);
        cardRankValues.put("m_2h", 52);
    }

    /**
     * bombFrameIds and bombBitmaps must be set before this is called. Frames are decoded off the
     * UI thread and each one is posted i*250 ms after decoding ends.
     */
    void playBombAnimation() {
        notifyResult(6);
        if (avatarImage2 == null) {
            avatarImage2 = (ImageView)
                               findViewById(R.id.bomb);
        }
        avatarImage2.setVisibility(View.VISIBLE);
        Thread animationThread = new Thread() {
            public void run() {
                // Preload all bitmaps from the resource array
                for (int i = 0; i < bombFrameIds.length; i++) {
                    try {
                        Bitmap b = BitmapFactory.decodeResource(
                                       getResources(),
                                       bombFrameIds[i]);
                        // A frame that fails to decode is skipped, so later frames move up one
                        // slot and play 250 ms sooner.
                        bombBitmaps.add(b);
                    } catch (OutOfMemoryError e) {
                        // ignore if memory runs out
                    } catch (Exception e) {
                        // ignore other exceptions
                    }
                }
                // Show each frame at 250ms interval
                for (int i = 0; i < bombBitmaps.size(); i++) {
                    final int index = i;
                    Handler h = getHandler(SingleGameTable.this);
                    h.postDelayed(
                        new Runnable() {
                            public void run() {
                                // Frames posted after the 1400 ms cleanup find the list already
                                // cleared (index 6, at 1500 ms, onward). The resulting exception
                                // is swallowed here, so they show nothing.
                                try {
                                    avatarImage2.setImageBitmap(
                                        (Bitmap) bombBitmaps.get(index));
                                } catch (Exception e) {
                                    // ignore exceptions
                                }
                            }
                        },
                        i * 250);
                }
            }
        };
        animationThread.setPriority(Thread.MAX_PRIORITY);
        animationThread.start();
        // After 1400ms, run second animation, hide view, clear bitmaps
        uiHandler.postDelayed(new Runnable() {
            public void run() {
                playBombAnimation2();
                avatarImage2.setVisibility(View.INVISIBLE);
                // Clearing the list lets the next call rebuild it from bombFrameIds. Without this,
                // frames would accumulate across calls.
                bombBitmaps.clear();
                avatarImage2.setImageDrawable(null);
            }
        }, 1400);
    }

    /**
     * Only players 1 to 4 have a badge, and any other value does nothing. This method only shows a
     * badge and never hides one.
     */
    public void highlightProfile(int player) {
        ImageView badge = null;
        if (player == 1) {
            badge = (ImageView)
                    findViewById(R.id.profile1black);
        }
        if (player == 2) {
            badge = (ImageView)
                    findViewById(R.id.profile2black);
        }
        if (player == 3) {
            badge = (ImageView)
                    findViewById(R.id.profile3black);
        }
        if (player == 4) {
            badge = (ImageView)
                    findViewById(R.id.profile4black);
        }
        if (badge != null) {
            badge.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The calls are ordered so that a later match replaces an earlier request. With the default
     * gameId of 1, the final request is a fixed landscape orientation, even on SDK 9 and above.
     */
    public void lockOrientation() {
        if (Integer.parseInt(android.os.Build.VERSION.SDK) >= 9) {
            setRequestedOrientation(
                 ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        if (gameId == 3) {
            setRequestedOrientation(
                ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        }
        if (gameId == 1) {
            setRequestedOrientation(
                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * Entries are "<n>|<card>|<card>" strings, and only entries with n equal to 1 are inspected.
     * Such an entry must have at least three fields, and its first field must parse as an int, or
     * this throws. When several entries hold the same two, the last index wins.
     */
    int findCardIndex2(ArrayList hand, String suit) {
        int idxC2 = -1, idxD2 = -1, idxH2 = -1;
        for (int i = 0; i < hand.size(); i++) {
            String item = (String) hand.get(i);
            String[] ps = item.split("\\|");
            int value = Integer.parseInt(ps[0]);
            // Both card fields are checked, so an entry counts for every two it contains. m_2s is
            // never recorded.
            if (value == 1) {
                if (ps[1].equals("m_2c")) {
                    idxC2 = i;
                }
                if (ps[1].equals("m_2s")) {
                    // ignore spades
                }
                if (ps[1].equals("m_2d")) {
                    idxD2 = i;
                }
                if (ps[1].equals("m_2h")) {
                    idxH2 = i;
                }
                if (ps[2].equals("m_2c")) {
                    idxC2 = i;
                }
                if (ps[2].equals("m_2s")) {
                    // ignore spades
                }
                if (ps[2].equals("m_2d")) {
                    idxD2 = i;
                }
                if (ps[2].equals("m_2h")) {
                    idxH2 = i;
                }
            }
        }
        // This returns the entry index holding the lowest two above the given suit, or -1. A suit
        // of m_2h, or a suit that is not a two, always yields -1.
        if (suit.equals("m_2s")) {
            // Prefer Clubs, then Diamonds, then Hearts
            if (idxC2 != -1) {
                return idxC2;
            }
            if (idxD2 != -1) {
                return idxD2;
            }
            if (idxH2 != -1) {
                return idxH2;
            }
            return -1;
        }
        if (suit.equals("m_2c")) {
            // Prefer Diamonds, then Hearts
            if (idxD2 != -1) {
                return idxD2;
            }
            if (idxH2 != -1) {
                return idxH2;
            }
            return -1;
        }
        if (suit.equals("m_2d")) {
            if (idxH2 != -1) {
                return idxH2;
            }
        }
        return -1;
    }

    // Map internal rank IDs to card image names
    void initCardNameMap() {
        cardSuitMap.put(1, "m_3s");
        cardSuitMap.put(2, "m_3c");
        cardSuitMap.put(3, "m_3d");
        cardSuitMap.put(4, "m_3h");
        cardSuitMap.put(5, "m_4s");
        cardSuitMap.put(6, "m_4c");
        cardSuitMap.put(7, "m_4d");
        cardSuitMap.put(8, "m_4h");
        cardSuitMap.put(9, "m_5s");
        cardSuitMap.put(10, "m_5c");
        cardSuitMap.put(11, "m_5d");
        cardSuitMap.put(12, "m_5h");
        cardSuitMap.put(13, "m_6s");
        cardSuitMap.put(14, "m_6c");
        cardSuitMap.put(15, "m_6d");
        cardSuitMap.put(16, "m_6h");
        cardSuitMap.put(17, "m_7s");
        cardSuitMap.put(18, "m_7c");
        cardSuitMap.put(19, "m_7d");
        cardSuitMap.put(20, "m_7h");
        cardSuitMap.put(21, "m_8s");
        cardSuitMap.put(22, "m_8c");
        cardSuitMap.put(23, "m_8d");
        cardSuitMap.put(24, "m_8h");
        cardSuitMap.put(25, "m_9s");
        cardSuitMap.put(26, "m_9c");
        cardSuitMap.put(27, "m_9d");
        cardSuitMap.put(28, "m_9h");
        cardSuitMap.put(29, "m_10s");
        cardSuitMap.put(30, "m_10c");
        cardSuitMap.put(31, "m_10d");
        cardSuitMap.put(32, "m_10h");
        cardSuitMap.put(33, "m_js");
        cardSuitMap.put(34, "m_jc");
        cardSuitMap.put(35, "m_jd");
        cardSuitMap.put(36, "m_jh");
        cardSuitMap.put(37, "m_qs");
        cardSuitMap.put(38, "m_qc");
        cardSuitMap.put(39, "m_qd");
        cardSuitMap.put(40, "m_qh");
        cardSuitMap.put(41, "m_ks");
        cardSuitMap.put(42, "m_kc");
        cardSuitMap.put(43, "m_kd");
        cardSuitMap.put(44, "m_kh");
        cardSuitMap.put(45, "m_as");
        cardSuitMap.put(46, "m_ac");
        cardSuitMap.put(47, "m_ad");
        cardSuitMap.put(48, "m_ah");
        cardSuitMap.put(49, "m_2s");
        cardSuitMap.put(50, "m_2c");
        cardSuitMap.put(51, "m_2d");
        cardSuitMap.put(52, "m_2h");
    }

    // Play the red-tinted bomb animation
    void playBomb2Animation() {
        notifyResult(6);
        if (bomb2View == null) {
            bomb2View = (ImageView)
                            findViewById(R.id.bomb2);
        }
        bomb2View.setVisibility(View.VISIBLE);
        // The MULTIPLY red tint is never removed, so it stays on bomb2View for later uses.
        bomb2View.setColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY);
        Thread animThread = new Thread() {
            public void run() {
                // Preload bitmaps for bomb2 animation
                for (int i = 0; i < bomb2FrameIds.length; i++) {
                    try {
                        Bitmap b = BitmapFactory.decodeResource(
                                       getResources(),
                                       bomb2FrameIds[i]);
                        // Frames work as in playBombAnimation: failed decodes are skipped, and any
                        // frame posted after the 1400 ms cleanup finds an empty list.
                        bomb2Bitmaps.add(b);
                    } catch (OutOfMemoryError e) {
                        // ignore
                    } catch (Exception e) {
                        // ignore
                    }
                }
                // Show each frame with 250ms interval
                for (int i = 0; i < bomb2Bitmaps.size(); i++) {
                    final int index = i;
                    Handler h = getHandler(SingleGameTable.this);
                    h.postDelayed(
                        new Runnable() {
                            public void run() {
                                try {
                                    bomb2View.setImageBitmap(
                                        (Bitmap) bomb2Bitmaps.get(index));
                                } catch (Exception e) {
                                    // ignore
                                }
                            }
                        },
                        i * 250);
                }
            }
        };
        animThread.setPriority(Thread.MAX_PRIORITY);
        animThread.start();
        // After 1400ms, hide the view and clear the frames
        uiHandler.postDelayed(new Runnable() {
            public void run() {
                playBombEffect();
                bomb2View.setVisibility(View.INVISIBLE);
                bomb2Bitmaps.clear();
                bomb2View.setImageDrawable(null);
            }
        }, 1400);
    }

    /**
     * Each call rotates to the next of three message areas: 1 goes to showMessage, 2 to
     * showMessage2, and 3 to showBottomMessage. Starting from 0, the first call uses showMessage.
     */
    void handlePhase(String text) {
        bombCount1 = bombCount1 + 1;
        // The reset keeps bombCount1 within 1 to 3, so the fourth call wraps back to showMessage.
        if (bombCount1 > 3) {
            bombCount1 = 1;
        }
        if (bombCount1 == 1) {
            showMessage(text);
        } else if (bombCount1 == 2) {
            showMessage2(text);
        } else if (bombCount1 == 3) {
            showBottomMessage(text);
        }
    }

}
