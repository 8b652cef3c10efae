package renvelia.tienlen;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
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
    // Game state variables
    int playerCount = 4;
    int firstRound = 1;
    int turnIndex = 1;
    int currentPlayer = 0;

    // UI components
    ImageView cardImage;
    TextView bonus3Row2Label;
    TextView bonus4Label;
    TextView bomb2Text;
    TextView refund4Label;
    TextView refund3Label;
    TextView infoLabel;

    // Player info
    int opponent2Index;
    int opponent3Index;
    int opponent4Index;

    // Game flags
    boolean autoPlay = false;
    boolean gameOver = false;
    String lastMessage;
    int bidFour = 0;
    int animStepOne = 0;
    int animStepTwo = 0;
    int animStepThree = 0;
    int animStepFour = 0;
    int flushFlag = 0;
    int actionLocked = 0;
    boolean hasWinner = false;
    boolean isRoundOver = false;
    int clickCount = 0;
    int highestRank = 0;
    boolean canPlay = true;
    String lastHandType = "";
    boolean buttonsVisible = true;

    // Card data
    ArrayList playedCards;

    /**
     * Created when the activity is built, so posted runnables run on the main thread, where views
     * may be touched.
     */
    private Handler uiHandler = new Handler();

    /**
     * Shows the message on a centred label that slides 300 px right and 140 px down over 3 s, then
     * hides it.
     */
    void showTopMessage2(String message) {
        bonus3Row2Label.setText(message);
        // -2 is WRAP_CONTENT for both width and height.
        FrameLayout.LayoutParams params =
            new FrameLayout.LayoutParams(-2, -2);
        // 17 is Gravity.CENTER (CENTER_VERTICAL 16 plus CENTER_HORIZONTAL 1).
        params.gravity = 17;
        bonus3Row2Label.setPadding(30, 5, 30, 5);
        bonus3Row2Label.setLayoutParams(params);
        bonus3Row2Label.setVisibility(View.VISIBLE);
        Animation anim =
            new TranslateAnimation(0.0F, 300.0F, 0.0F, 140.0F);
        anim.setDuration(3000L);
        AnimationSet animSet = new AnimationSet(false);
        animSet.addAnimation(anim);
        // Without fill-after the label would jump back to its start at 3000 ms, before being
        // hidden.
        animSet.setFillAfter(true);
        bonus3Row2Label.startAnimation(animSet);
        // Hiding at 3500 ms leaves the label at its end point for 0.5 s. clearAnimation puts it
        // back at the origin for the next message.
        uiHandler.postDelayed(new Runnable() {
            public void run() {
                bonus3Row2Label.setVisibility(View.INVISIBLE);
                bonus3Row2Label.clearAnimation();
            }
        }, 3500L);
    }

    TextView refund4Row3Label;
    TextView bonus4Row3Label;
    TextView bomb2Label;

    /**
     * Same pattern as showTopMessage2, but the label moves 180 px left and 300 px down.
     */
    void showLeftMessage(String message) {
        bomb2Label.setText(message);
        FrameLayout.LayoutParams params =
            new FrameLayout.LayoutParams(-2, -2);
        params.gravity = 17;
        bomb2Label.setPadding(30, 5, 30, 5);
        bomb2Label.setLayoutParams(params);
        bomb2Label.setVisibility(View.VISIBLE);
        Animation anim =
            new TranslateAnimation(0.0F, -180.0F, 0.0F, 300.0F);
        anim.setDuration(3000L);
        AnimationSet animSet = new AnimationSet(false);
        animSet.addAnimation(anim);
        animSet.setFillAfter(true);
        bomb2Label.startAnimation(animSet);
        uiHandler.postDelayed(new Runnable() {
            public void run() {
                bomb2Label.setVisibility(View.INVISIBLE);
                bomb2Label.clearAnimation();
            }
        }, 3500L);
    }

    /**
     * Moves play to the given seat (1 to 4). An index of 0 or one above playerCount wraps to seat
     * 1.
     */
    public void handleTurn(int playerIndex) {
        // When flushFlag is 1 the table is left instead of starting a turn. When actionLocked is 1
        // the call does nothing.
        if(flushFlag == 1) {
            currentPlayer = 1;
            exitTable();
        } else if(actionLocked == 1) {
            return;
        } else {
            currentPlayer = playerIndex;
            if(playerIndex == 0) {
                currentPlayer = 1;
            }

            if(playerIndex > playerCount) {
                currentPlayer = 1;
            }

            // Seats are checked in order 1 to 4. The first empty hand ends the round for that
            // seat, and turnIndex is set before the hands are redrawn and the result shown.
            if(handCards.size() == 0) {
                turnIndex = 1;
                refreshHands(1);
                showResult(1);
            } else if(hand2.size() == 0) {
                turnIndex = 2;
                refreshHands(2);
                showResult(2);
            } else if(hand3.size() == 0) {
                turnIndex = 3;
                refreshHands(3);
                showResult(3);
            } else if(hand4.size() == 0) {
                turnIndex = 4;
                refreshHands(4);
                showResult(4);
            } else {
                resetTurnIndicators(currentPlayer);
                if(currentPlayer == 1) {
                    hidePassIcon(1);
                }

                if(currentPlayer == 2) {
                    hidePassIcon(2);
                }

                if(currentPlayer == 3) {
                    hidePassIcon(3);
                }

                if(currentPlayer == 4) {
                    hidePassIcon(4);
                }

                // The seat's previous cards are cleared before the check of how many seats remain
                // in playedCards.
                clearPlayerCards(currentPlayer);
                // With one seat or none left in playedCards, the game state is reset before the
                // turn goes on.
                if(playedCards.size() <= 1) {
                    resetGame();
                }

                if(currentPlayer == 1) {
                    if(playedCards.size() == 1) {
                        resetGame();
                    }

                    // Seat 1 is the one given play buttons and the instant-win prompt. Any
                    // positive getHandType result opens the declare window.
                    showPlayButtons();
                    notifyResult(3);
                    int handType = getHandType(handCards);
                    if(handType > 0) {
                        String ruleText = getRuleText(handType);
                        showDeclareWindow("Your cards qualify for " +
                        "an instant win with: " + ruleText, handType);
                    }

                    // Cleared only after seat 1 has had its first prompt.
                    firstRound = 0;
                } else {
                    hideActionButtons();
                    // Other seats act through playTurn after a delay from randomBetween(300,
                    // 2000), while the buttons stay hidden.
                    int delay = randomBetween(300, 2000);
                    uiHandler.postDelayed(new Runnable() {
                        public void run() {
                            playTurn();
                        }
                    }, delay);
                }
            }
        }
    }

    /**
     * Looks for a run of consecutive ranks starting at startRank and returns exactly length cards,
     * one per rank. Returns an empty list on any miss and for any length below 3 or above 13.
     */
    ArrayList findConsecutiveRun(int startRank, ArrayList cards, int length) {
        // Works on a copy, so the caller's list is never changed.
        ArrayList remaining = new ArrayList(cards);
        ArrayList result = new ArrayList();
        if (length >= 3) {
            String card = findRankKey(startRank, remaining);
            // findRankKey reports "no card of this rank" with the string "None", not null.
            if (!card.equals("None")) {
                int idx = remaining.indexOf(card);
                if (idx < 0 || idx >= remaining.size()) {
                    return result;
                }
                // The found card is taken out of the copy so a later lookup cannot pick the same
                // card again.
                remaining.remove(idx);
                result.add(new String(card));
                String nextCard = findRankKey(startRank + 1, remaining);
                if (nextCard.equals("None")) {
                    result.clear();
                    return result;
                }
                idx = remaining.indexOf(nextCard);
                if (idx < 0 || idx >= remaining.size()) {
                    result.clear();
                    return result;
                }
                remaining.remove(idx);
                result.add(new String(nextCard));
                String card3 = findRankKey(startRank + 2, remaining);
                if (card3.equals("None")) {
                    result.clear();
                    return result;
                }
                idx = remaining.indexOf(card3);
                if (idx < 0 || idx >= remaining.size()) {
                    result.clear();
                    return result;
                }
                remaining.remove(idx);
                result.add(new String(card3));
                // Each nested "length != n" check extends the run by one more rank. For example,
                // length 5 from rank 3 takes one card each of ranks 3, 4, 5, 6 and 7.
                if (length != 3) {
                    String card4 = findRankKey(startRank + 3, remaining);
                    if (card4.equals("None")) {
                        result.clear();
                        return result;
                    }
                    idx = remaining.indexOf(card4);
                    if (idx < 0 || idx >= remaining.size()) {
                        result.clear();
                        return result;
                    }
                    remaining.remove(idx);
                    result.add(new String(card4));
                    if (length != 4) {
                        String card5 = findRankKey(startRank + 4, remaining);
                        if (card5.equals("None")) {
                            result.clear();
                            return result;
                        }
                        idx = remaining.indexOf(card5);
                        if (idx < 0 || idx >= remaining.size()) {
                            result.clear();
                            return result;
                        }
                        remaining.remove(idx);
                        result.add(new String(card5));
                        if (length != 5) {
                            String card6 = findRankKey(startRank + 5, remaining);
                            if (card6.equals("None")) {
                                result.clear();
                                return result;
                            }
                            idx = remaining.indexOf(card6);
                            if (idx < 0 || idx >= remaining.size()) {
                                result.clear();
                                return result;
                            }
                            remaining.remove(idx);
                            result.add(new String(card6));
                            if (length != 6) {
                                String card7 = findRankKey(startRank + 6, remaining);
                                if (card7.equals("None")) {
                                    result.clear();
                                    return result;
                                }
                                idx = remaining.indexOf(card7);
                                if (idx < 0 || idx >= remaining.size()) {
                                    result.clear();
                                    return result;
                                }
                                remaining.remove(idx);
                                result.add(new String(card7));
                                if (length != 7) {
                                    String card8 = findRankKey(startRank + 7, remaining);
                                    if (card8.equals("None")) {
                                        result.clear();
                                        return result;
                                    }
                                    idx = remaining.indexOf(card8);
                                    if (idx < 0 || idx >= remaining.size()) {
                                        result.clear();
                                        return result;
                                    }
                                    remaining.remove(idx);
                                    result.add(new String(card8));
                                    if (length != 8) {
                                        String card9 = findRankKey(startRank + 8, remaining);
                                        if (card9.equals("None")) {
                                            result.clear();
                                            return result;
                                        }
                                        idx = remaining.indexOf(card9);
                                        if (idx < 0 || idx >= remaining.size()) {
                                            result.clear();
                                            return result;
                                        }
                                        remaining.remove(idx);
                                        result.add(new String(card9));
                                        if (length != 9) {
                                            String card10 = findRankKey(startRank + 9, remaining);
                                            if (card10.equals("None")) {
                                                result.clear();
                                                return result;
                                            }
                                            idx = remaining.indexOf(card10);
                                            if (idx < 0 || idx >= remaining.size()) {
                                                result.clear();
                                                return result;
                                            }
                                            remaining.remove(idx);
                                            result.add(new String(card10));
                                            if (length != 10) {
                                                String card11 = findRankKey(startRank + 10, remaining);
                                                if (card11.equals("None")) {
                                                    result.clear();
                                                    return result;
                                                }
                                                idx = remaining.indexOf(card11);
                                                if (idx < 0 || idx >= remaining.size()) {
                                                    result.clear();
                                                    return result;
                                                }
                                                remaining.remove(idx);
                                                result.add(new String(card11));
                                                if (length != 11) {
                                                    String card12 = findRankKey(startRank + 11, remaining);
                                                    if (card12.equals("None")) {
                                                        result.clear();
                                                        return result;
                                                    }
                                                    idx = remaining.indexOf(card12);
                                                    if (idx < 0 || idx >= remaining.size()) {
                                                        result.clear();
                                                        return result;
                                                    }
                                                    remaining.remove(idx);
                                                    result.add(new String(card12));
                                                    if (length != 12) {
                                                        String card13 = findRankKey(startRank + 12, remaining);
                                                        if (card13.equals("None")) {
                                                            result.clear();
                                                            return result;
                                                        }
                                                        idx = remaining.indexOf(card13);
                                                        if (idx < 0 || idx >= remaining.size()) {
                                                            result.clear();
                                                            return result;
                                                        }
                                                        remaining.remove(idx);
                                                        result.add(new String(card13));
                                                        // Having reached 13 cards, any larger length cannot
                                                        // be met, so the partial run is dropped.
                                                        if (length != 13) {
                                                            result.clear();
                                                            return result;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Returns the run length when the sorted values climb by exactly one each step, for example
     * 3,4,5,6 gives 4. Otherwise, or for fewer than 3 cards, it returns 0.
     */
    int countSequence(ArrayList hand) {
        if (hand.size() >= 3) {
            ArrayList sorted = sortByRank(hand);
            ArrayList values = mapCardsToValues(sorted);
            // A value of 15 disqualifies the run unless all 13 cards are in it.
            if (values.size() != 13) {
                if (values.contains(15)) {
                    return 0;
                }
            }

            // Each following value must equal the previous one plus one. A repeated value such as
            // 4,4 ends the check with 0.
            int expected = (Integer) values.get(0) + 1;
            int count = 1;
            for (int i = 1; i < values.size(); ++i) {
                int current = (Integer) values.get(i);
                if (current != expected) {
                    return 0;
                }
                ++expected;
                ++count;
            }
            return count;
        } else
            return 0;
    }

    /**
     * Same motion as showTopMessage2 on bonus4Row3Label.
     */
    void showTopRightMessage(String message) {
        bonus4Row3Label.setText(message);
        FrameLayout.LayoutParams params =
            new FrameLayout.LayoutParams(-2, -2);
        params.gravity = 17;
        bonus4Row3Label.setPadding(30, 5, 30, 5);
        bonus4Row3Label.setLayoutParams(params);
        bonus4Row3Label.setVisibility(View.VISIBLE);
        Animation anim =
            new TranslateAnimation(0.0F, 300.0F, 0.0F, 140.0F);
        anim.setDuration(3000L);
        AnimationSet animSet = new AnimationSet(false);
        animSet.addAnimation(anim);
        animSet.setFillAfter(true);
        bonus4Row3Label.startAnimation(animSet);
        uiHandler.postDelayed(new Runnable() {
            public void run() {
                bonus4Row3Label.setVisibility(View.INVISIBLE);
                bonus4Row3Label.clearAnimation();
            }
        }, 3500L);
    }

    /**
     * Same motion as showLeftMessage on bomb2Text.
     */
    void showRightMessage(String message) {
        bomb2Text.setText(message);
        FrameLayout.LayoutParams params =
            new FrameLayout.LayoutParams(-2, -2);
        params.gravity = 17;
        bomb2Text.setPadding(30, 5, 30, 5);
        bomb2Text.setLayoutParams(params);
        bomb2Text.setVisibility(View.VISIBLE);
        Animation anim =
            new TranslateAnimation(0.0F, -180.0F, 0.0F, 300.0F);
        anim.setDuration(3000L);
        AnimationSet animSet = new AnimationSet(false);
        animSet.addAnimation(anim);
        animSet.setFillAfter(true);
        bomb2Text.startAnimation(animSet);
        uiHandler.postDelayed(new Runnable() {
            public void run() {
                bomb2Text.setVisibility(View.INVISIBLE);
                bomb2Text.clearAnimation();
            }
        }, 3500L);
    }

    /**
     * The next seat is read before the current one is taken out of playedCards, so pickFirstCard
     * still sees the current seat.
     */
    void advanceTurn() {
        int nextPlayer = pickFirstCard();
        removeCard(currentPlayer);
        currentPlayer = nextPlayer;
        handleTurn(nextPlayer);
    }

    /**
     * Returns the first seat, checked in order 2, 3, 4, whose index equals 34. Falls back to seat
     * 2 when none match.
     */
    int findTwoCardSeat() {
        if (opponent2Index == 34) {
            return 2;
        } else if (opponent3Index == 34) {
            return 3;
        } else if (opponent4Index == 34) {
            return 4;
        } else {
            return 2;
        }
    }

    /**
     * Counts pairs in a run of consecutive pairs. For example 3,3,4,4,5,5 gives 3. Returns 0 for
     * fewer than 6 cards, an odd count up to 13, any value 15, or a break in the pattern.
     */
    int countPairSequence(ArrayList hand) {
        int size = hand.size();
        if (size < 6) return 0;
        if (size == 7 || size == 9 || size == 11 || size == 13) return 0;
        ArrayList sorted = sortByRank(hand);
        ArrayList nums = mapCardsToValues(sorted);
        if (nums.contains(15)) return 0;
        int val1 = (Integer) nums.get(0);
        int val2 = val1 + 1;
        int count = 0;
        int idx1 = 1;
        while (idx1 < nums.size()) {
            // At step k this checks that position 2k+1 holds the pair's second card and position
            // 2k+2 holds the next pair's first card. So v,v,v+1,v+1 passes and v,v,v+2,v+2 fails.
            if (((Integer) nums.get(idx1)).intValue() != val1) return 0;
            int idx2 = idx1 + 1;
            // The bound check lets the last pair pass without a following card to compare.
            if (idx2 < nums.size() && (Integer) nums.get(idx2) != val2) return 0;
            val1++;
            val2++;
            count++;
            idx1 += 2;
        }
        return count;
    }

    /**
     * bidFour cycles 1, 2, 3, 1, ..., so successive messages rotate through three label positions.
     */
    void showRotatingMessage2(String message) {
        ++bidFour;
        if (bidFour > 3) {
            bidFour = 1;
        }

        switch (bidFour) {
            case 1:
                showBottomLeftMessage(message);
                break;
            case 2:
                showTopMessage3(message);
                break;
            case 3:
                showBottomMessage3(message);
        }
    }

    /**
     * Same motion as showLeftMessage on refund4Label.
     */
    void showTopLeftMessage(String message) {
        refund4Label.setText(message);
        FrameLayout.LayoutParams params =
            new FrameLayout.LayoutParams(-2, -2);
        params.gravity = 17;
        refund4Label.setPadding(30, 5, 30, 5);
        refund4Label.setLayoutParams(params);
        refund4Label.setVisibility(View.VISIBLE);
        Animation anim =
            new TranslateAnimation(0.0F, -180.0F, 0.0F, 300.0F);
        anim.setDuration(3000L);
        AnimationSet animSet = new AnimationSet(false);
        animSet.addAnimation(anim);
        animSet.setFillAfter(true);
        refund4Label.startAnimation(animSet);
        uiHandler.postDelayed(new Runnable() {
            public void run() {
                refund4Label.setVisibility(View.INVISIBLE);
                refund4Label.clearAnimation();
            }
        }, 3500L);
    }

    /**
     * Seats below 1 are ignored.
     */
    void removeCard(int playerIndex) {
        if (playerIndex >= 1) {
            hideTimer(playerIndex);
            highlightProfile(playerIndex);
            showPassIndicator(playerIndex);
            if (playedCards != null) {
                // Boxing to Integer selects remove(Object), so the seat number is removed as a
                // value, not as a list position. For example, seat 2 removes the element 2, not
                // the element at index 2.
                playedCards.remove(new Integer(playerIndex));
            }
        }
    }

    /**
     * Collects three cards of the given rank from a copy of the hand. If the first, second or
     * third lookup returns "None", the list comes back empty.
     */
    ArrayList findSameRankCards(int rank, ArrayList hand) {
        ArrayList remaining = new ArrayList(hand);
        ArrayList result = new ArrayList();
        int idx;
        String card1 = findRankKey(rank, remaining);
        if (!card1.equals("None")) {
            idx = remaining.indexOf(card1);
            if (idx < 0 || idx >= remaining.size()) {
                return result;
            }
            remaining.remove(idx);
            result.add(new String(card1));
        } else {
            return result;
        }

        String card2 = findRankKey(rank, remaining);
        if (card2.equals("None")) {
            result.clear();
            return result;
        }
        idx = remaining.indexOf(card2);
        if (idx >= 0 && idx < remaining.size()) {
            remaining.remove(idx);
            result.add(new String(card2));
        } else {
            result.clear();
        }

        String card3 = findRankKey(rank, remaining);
        if (card3.equals("None")) {
            result.clear();
            return result;
        }
        idx = remaining.indexOf(card3);
        if (idx >= 0 && idx < remaining.size()) {
            remaining.remove(idx);
            result.add(new String(card3));
            return result;
        }
        result.clear();
        return result;
    }

    /**
     * Only a 12-card hand of three consecutive four-of-a-kinds qualifies. For example
     * 3,3,3,3,4,4,4,4,5,5,5,5 gives 3.
     */
    int countQuadSequence(ArrayList hand) {
        if (hand.size() != 12) return 0;
        ArrayList sorted = sortByRank(hand);
        ArrayList nums = mapCardsToValues(sorted);
        if (nums.contains(15)) return 0;
        int val1 = (Integer) nums.get(0);
        int count = 0;
        int val2 = val1 + 1;
        int idx = 1;
        // Each step checks three more copies of val1 and then the first card of the next rank. It
        // advances by 4 positions.
        while (idx < nums.size()) {
            if (((Integer) nums.get(idx)).intValue() != val1) return 0;
            int idx2 = idx + 1;
            if (idx2 < nums.size() && (Integer) nums.get(idx2) != val1) return 0;
            int idx3 = idx + 2;
            if (idx3 < nums.size() && (Integer) nums.get(idx3) != val1) return 0;
            int idx4 = idx + 3;
            if (idx4 < nums.size() && (Integer) nums.get(idx4) != val2) return 0;
            val1++;
            val2++;
            count++;
            idx += 4;
        }
        return count;
    }

    /**
     * Moves 300 px left and 140 px down, with the same timing as the other labels.
     */
    void showBottomLeftMessage(String message) {
        refund3Label.setText(message);
        FrameLayout.LayoutParams params =
            new FrameLayout.LayoutParams(-2, -2);
        params.gravity = 17;
        refund3Label.setPadding(30, 5, 30, 5);
        refund3Label.setLayoutParams(params);
        refund3Label.setVisibility(View.VISIBLE);
        Animation anim =
            new TranslateAnimation(0.0F, -300.0F, 0.0F, 140.0F);
        anim.setDuration(3000L);
        AnimationSet animSet = new AnimationSet(false);
        animSet.addAnimation(anim);
        animSet.setFillAfter(true);
        refund3Label.startAnimation(animSet);
        uiHandler.postDelayed(new Runnable() {
            public void run() {
                refund3Label.setVisibility(View.INVISIBLE);
                refund3Label.clearAnimation();
            }
        }, 3500L);
    }

    public void showControlButtons() {
        Button sortBtn = (Button) findViewById(R.id.sortBtn);
        sortBtn.setVisibility(View.VISIBLE);
        Button clearBtn = (Button) findViewById(R.id.clearBtn);
        clearBtn.setVisibility(View.VISIBLE);
        Button resyncBtn = (Button) findViewById(R.id.resyncBtn);
        resyncBtn.setVisibility(View.VISIBLE);
    }

    /**
     * Scales by the physical horizontal density xdpi/160, not the bucketed density. For example,
     * xdpi 320 maps 10 dp to 20 px.
     */
    public int dpToPixels(int dp) {
        float scale = getResources().getDisplayMetrics().xdpi / 160.0f;
        return Math.round((float) dp * scale);
    }

    /**
     * Builds a run of triples starting at startRank. Only lengths 1, 3 and 4 can return cards:
     * length 2 and lengths above 4 fall through to the clear below.
     */
    ArrayList findTripleRun(int startRank, ArrayList hand, int length) {
        ArrayList remaining = new ArrayList();
        ArrayList result = new ArrayList();
        // Each triple is looked up in the full hand. The ranks differ, so the triples cannot share
        // a card.
        ArrayList triple1 = findSameRankCards(startRank, hand);
        if (triple1.size() != 3) {
            triple1.clear();
            return triple1;
        }

        result.add(new String((String) triple1.get(0)));
        result.add(new String((String) triple1.get(1)));
        result.add(new String((String) triple1.get(2)));
        triple1.clear();

        if (length != 1) {
            ArrayList triple2 = findSameRankCards(startRank + 1, hand);
            if (triple2.size() != 3) {
                triple2.clear();
                return triple2;
            }
            result.add(new String((String) triple2.get(0)));
            result.add(new String((String) triple2.get(1)));
            result.add(new String((String) triple2.get(2)));
            triple2.clear();

            ArrayList triple3 = findSameRankCards(startRank + 2, hand);
            if (triple3.size() != 3) {
                triple3.clear();
                return triple3;
            }
            result.add(new String((String) triple3.get(0)));
            result.add(new String((String) triple3.get(1)));
            result.add(new String((String) triple3.get(2)));
            triple3.clear();

            if (length != 3) {
                ArrayList triple4 = findSameRankCards(startRank + 3, hand);
                if (triple4.size() != 3) {
                    triple4.clear();
                    return triple4;
                }
                result.add(new String((String) triple4.get(0)));
                result.add(new String((String) triple4.get(1)));
                result.add(new String((String) triple4.get(2)));
                triple4.clear();

                // Reached for every length other than 1, 3 and 4 after four triples were gathered.
                if (length != 4) {
                    result.clear();
                    return result;
                }
            }
        }
        return result;
    }

    /**
     * Counts triples in a run of consecutive triples. For example 3,3,3,4,4,4,5,5,5 gives 3. Sizes
     * under 9 and sizes 10, 11 and 13 return 0 at once.
     */
    int countTripleSequence(ArrayList hand) {
        int size = hand.size();
        if (size < 9) return 0;
        if (size == 10 || size == 11 || size == 13) return 0;
        ArrayList sorted = sortByRank(hand);
        ArrayList nums = mapCardsToValues(sorted);
        if (nums.contains(15)) return 0;
        int val1 = (Integer) nums.get(0);
        int count = 0;
        int val2 = val1 + 1;
        int idx = 1;
        // Each step checks two more copies of val1 and the first card of val1+1. It advances by 3
        // positions.
        while (idx < nums.size()) {
            if (((Integer) nums.get(idx)).intValue() != val1) return 0;
            int idx2 = idx + 1;
            if (idx2 < nums.size() && (Integer) nums.get(idx2) != val1) return 0;
            int idx3 = idx + 2;
            if (idx3 < nums.size() && (Integer) nums.get(idx3) != val2) return 0;
            val1++;
            val2++;
            count++;
            idx += 3;
        }
        return count;
    }

    private PopupWindow exitPopup = null;
    private PopupWindow infoPopup = null;
    private PopupWindow confirmPopup = null;
    private PopupWindow chipsPopup = null;
    ArrayList selectedCards = null;

    private View.OnClickListener leaveConfirmListener =
        new View.OnClickListener() {
            public void onClick(View v) {
                // The popup may not exist yet, so it is dismissed only when present before the
                // table is left.
                if(getLeavePopup(SingleGameTable.this) != null) {
                    getLeavePopup(SingleGameTable.this).dismiss();
                }

                exitTable();
            }
        };

    private View.OnClickListener infoListener =
        new View.OnClickListener() {
            public void onClick(View v) {
                showStats();
            }
        };

    private View.OnClickListener closeOptionsListener =
        new View.OnClickListener() {
            public void onClick(View v) {
                if(getLeavePopup(SingleGameTable.this) != null) {
                    getLeavePopup(SingleGameTable.this).dismiss();
                }
            }
        };

    private View.OnClickListener refreshListener =
        new View.OnClickListener() {
            public void onClick(View v) {
                lockScreenOrientation();
            }
        };

    private View.OnClickListener clearClickListener =
        new View.OnClickListener() {
            public void onClick(View v) {
                showSoundSettings();
            }
        };

    private View.OnClickListener closeLosePopupListener =
        new View.OnClickListener() {
            public void onClick(View v) {
                if(getLosePopup(SingleGameTable.this) != null) {
                    getLosePopup(SingleGameTable.this).dismiss();
                }
            }
        };

    ImageView cardView5 = null;
    ImageView cardView7 = null;
    ImageView cardView10 = null;
    /**
     * handCards holds seat 1's cards and hand2 to hand4 hold seats 2 to 4, the order handleTurn
     * checks them in.
     */
    ArrayList handCards = null;
    ArrayList hand2 = null;
    ArrayList hand3 = null;
    ArrayList hand4 = null;
    Map cardSuitMap = new HashMap();
    int[] bitmapResIds = null;
    int[] bombFrameIds = null;

    int[] bombFrameIds2 = null;

    int[] bomb2FrameIds = null;
}
