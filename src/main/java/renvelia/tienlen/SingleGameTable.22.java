package renvelia.tienlen;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Single-player table screen. Cards are kept as strings, and cardImageMap maps each string to the
 * Integer drawable id drawn for it. Every card that reaches a face-up view needs an entry, or
 * unboxing the missing value throws.
 */
public class SingleGameTable extends Activity {
    int popupWidth = 0;
    int passCount2 = 0;
    int cardOffset = 0;
    long elapsedMillis = 0;
    boolean autoPlay = false;

    int[] bomb2FrameIds = null;
    ArrayList bombBitmaps = null;
    int bidTwo = 0;
    int messageSlot = 0;
    int bonusCount = 0;
    int multiplierStep = 0;
    int originalWidth = 0;
    long bonusAmount = 0;
    int animStepOne = 0;
    int animStepTwo = 0;
    int animStepThree = 0;
    int animStepFour = 0;
    int dragOffset = 0;
    boolean hasWinner = false;
    boolean isRoundOver = false;
    int highestRank = 0;
    boolean canPlay = true;
    int animIndex = 0;
    int dragStartX = 0;
    int dragIndex = 0;
    String draggedCard = "";

    Map cardImageMap = new HashMap();

    ArrayList handCards = null;
    ArrayList otherCards = null;

    ImageView bombBadgeView;
    TextView lastPlayText;
    TextView leftNameText;
    String labelText;
    ArrayList playedCards;
    AnimationDrawable backgroundAnimation;
    AnimationDrawable dealAnimation;

    private Handler uiHandler = new Handler();
    /**
     * Plain holder for one card's text fields and its value.
     */
    public class Card {
        public String cardName = "";
        public String imageName = "";
        public String greeting = "";
        public String cardCode = "";
        public String description = "";
        public int value = 0;

        /**
         * Each string argument is copied with new String, so none of the five may be null.
         */
        public Card(String s1, String s2, String s3, String s4, String s5, int v1) {
            cardName = new String(s1);
            imageName = new String(s2);
            greeting = new String(s3);
            cardCode = new String(s4);
            description = new String(s5);
            value = v1;
        }
    }
    /**
     * The hd variant is chosen only when autoPlay is set. Even with autoPlay on, an elapsedMillis
     * above 1100 falls back to the plain variant when passCount2 is 1 or popupWidth is 800 or
     * less.
     */
    void updateTigerAnimation() {
        if (passCount2 != 1 && popupWidth > 800 && elapsedMillis > 1100) {
            if (autoPlay) {
                bombBadgeView.setBackgroundResource(R.drawable.tiger2_animationfasterhd);
            } else {
                bombBadgeView.setBackgroundResource(R.drawable.tiger2_animationfaster);
            }
            // dealAnimation is re-read after every resource change because the earlier drawable is
            // no longer the view's background. The cast requires each of these resources to be an
            // animation list.
            dealAnimation = (AnimationDrawable) bombBadgeView.getBackground();
        } else if (elapsedMillis <= 1100 && autoPlay) {
            bombBadgeView.setBackgroundResource(R.drawable.tiger2_animationfasterhd);
            dealAnimation = (AnimationDrawable) bombBadgeView.getBackground();
        } else {
            bombBadgeView.setBackgroundResource(R.drawable.tiger2_animationfaster);
            dealAnimation = (AnimationDrawable) bombBadgeView.getBackground();
        }
    }
    private View.OnClickListener playAgainWinListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A new game starts only when the win popup exists; with no popup the click does
            // nothing.
            if (getWinPopup(SingleGameTable.this) != null) {
                getWinPopup(SingleGameTable.this).dismiss();
                startGame();
            }
        }
    };

    private View.OnClickListener closeButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(getMenuPopup(SingleGameTable.this) != null) {
                getMenuPopup(SingleGameTable.this).dismiss();
            }
        }
    };
    private View.OnClickListener exitCloseListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (getExitPopup(SingleGameTable.this) != null) {
                getExitPopup(SingleGameTable.this).dismiss();
            }
        }
    };
    private View.OnClickListener closeDeclareListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (getQuitPopup(SingleGameTable.this) != null) {
                getQuitPopup(SingleGameTable.this).dismiss();
            }
        }
    };
    /**
     * Rotates the message among three slots. bidTwo is pre-incremented, so starting from 0 the
     * calls go top, middle, win, then top again. Only values above 3 wrap; a negative counter
     * shows nothing until it climbs to 1.
     */
    void cyclePopup(String message) {
        if (++bidTwo > 3) {
            bidTwo = 1;
        }
        switch (bidTwo) {
            case 1:
                showTopMessage(message);
                break;
            case 2:
                showMiddleMessage(message);
                break;
            case 3:
                showWinMessage(message);
                break;
        }
    }
    // Picks two matching cards one after the other; returns an empty list if the second can't be found
    ArrayList pickCardPair(int cardsSize, ArrayList showCards) {
        // Works on a copy, so the caller's list is never altered. Removing the first pick from the
        // copy keeps the second search from returning the same entry.
        ArrayList tempArray = new ArrayList(showCards);
        ArrayList pickedCards = new ArrayList();
        String card1 = findRankKey(cardsSize, tempArray);
        // "None" is the not-found marker from findRankKey. The result holds either 0 or 2 cards,
        // never one.
        if (!card1.equals("None")) {
            int pos1 = tempArray.indexOf(card1);
            // indexOf gives -1 for an absent card, and the result is then left empty.
            if (pos1 >= 0 && pos1 < tempArray.size()) {
                tempArray.remove(pos1);
                pickedCards.add(new String(card1));
                String card2 = findRankKey(cardsSize, tempArray);
                if (!card2.equals("None")) {
                    int pos2 = tempArray.indexOf(card2);
                    if (pos2 >= 0 && pos2 < tempArray.size()) {
                        tempArray.remove(pos2);
                        pickedCards.add(new String(card2));
                    } else {
                        pickedCards.clear();
                    }
                } else {
                    pickedCards.clear();
                }
            }
        }
        return pickedCards;
    }
    void showThreeCards(ArrayList showCards) {
        // The timer and seat 3's old cards are cleared before the empty check, so an empty list
        // still clears the seat.
        hideTimer(3);
        int showCardsSize = showCards.size();
        clearPlayerCards(3);
        if (showCardsSize < 1) {
            return;
        }
        ImageView cardView1, cardView2, cardView3;
        ImageView cardView4, cardView5, cardView6;
        ImageView cardView7, cardView8, cardView9;
        ImageView cardView10, cardView11, cardView12;
        ImageView cardView13;
        int imgIndex = 0;
        // Only the first 13 entries get a view, and any beyond that are not drawn. imgIndex walks
        // the list in order, so view n shows entry n-1.
        if (showCardsSize >= 1) {
            cardView1 = (ImageView) findViewById(R.id.p3facecard1);
            cardView1.setVisibility(View.VISIBLE);
            cardView1.setImageResource(((Integer) cardImageMap.get(showCards.get(imgIndex++))).intValue());
        }
        if (showCardsSize >= 2) {
            cardView2 = (ImageView) findViewById(R.id.p3facecard2);
            cardView2.setVisibility(View.VISIBLE);
            cardView2.setImageResource(((Integer) cardImageMap.get(showCards.get(imgIndex++))).intValue());
        }
        if (showCardsSize >= 3) {
            cardView3 = (ImageView) findViewById(R.id.p3facecard3);
            cardView3.setVisibility(View.VISIBLE);
            cardView3.setImageResource(((Integer) cardImageMap.get(showCards.get(imgIndex++))).intValue());
        }
        if (showCardsSize >= 4) {
            cardView4 = (ImageView) findViewById(R.id.p3facecard4);
            cardView4.setVisibility(View.VISIBLE);
            cardView4.setImageResource(((Integer) cardImageMap.get(showCards.get(imgIndex++))).intValue());
        }
        if (showCardsSize >= 5) {
            cardView5 = (ImageView) findViewById(R.id.p3facecard5);
            cardView5.setVisibility(View.VISIBLE);
            cardView5.setImageResource(((Integer) cardImageMap.get(showCards.get(imgIndex++))).intValue());
        }
        if (showCardsSize >= 6) {
            cardView6 = (ImageView) findViewById(R.id.p3facecard6);
            cardView6.setVisibility(View.VISIBLE);
            cardView6.setImageResource(((Integer) cardImageMap.get(showCards.get(imgIndex++))).intValue());
        }
        if (showCardsSize >= 7) {
            cardView7 = (ImageView) findViewById(R.id.p3facecard7);
            cardView7.setVisibility(View.VISIBLE);
            cardView7.setImageResource(((Integer) cardImageMap.get(showCards.get(imgIndex++))).intValue());
        }
        if (showCardsSize >= 8) {
            cardView8 = (ImageView) findViewById(R.id.p3facecard8);
            cardView8.setVisibility(View.VISIBLE);
            cardView8.setImageResource(((Integer) cardImageMap.get(showCards.get(imgIndex++))).intValue());
        }
        if (showCardsSize >= 9) {
            cardView9 = (ImageView) findViewById(R.id.p3facecard9);
            cardView9.setVisibility(View.VISIBLE);
            cardView9.setImageResource(((Integer) cardImageMap.get(showCards.get(imgIndex++))).intValue());
        }
        if (showCardsSize >= 10) {
            cardView10 = (ImageView) findViewById(R.id.p3facecard10);
            cardView10.setVisibility(View.VISIBLE);
            cardView10.setImageResource(((Integer) cardImageMap.get(showCards.get(imgIndex++))).intValue());
        }
        if (showCardsSize >= 11) {
            cardView11 = (ImageView) findViewById(R.id.p3facecard11);
            cardView11.setVisibility(View.VISIBLE);
            cardView11.setImageResource(((Integer) cardImageMap.get(showCards.get(imgIndex++))).intValue());
        }
        if (showCardsSize >= 12) {
            cardView12 = (ImageView) findViewById(R.id.p3facecard12);
            cardView12.setVisibility(View.VISIBLE);
            cardView12.setImageResource(((Integer) cardImageMap.get(showCards.get(imgIndex++))).intValue());
        }
        if (showCardsSize >= 13) {
            cardView13 = (ImageView) findViewById(R.id.p3facecard13);
            cardView13.setVisibility(View.VISIBLE);
            cardView13.setImageResource(((Integer) cardImageMap.get(showCards.get(imgIndex++))).intValue());
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-2, -2);
        FrameLayout layout = (FrameLayout) findViewById(R.id.p3facecards);
        // A cardOffset of zero is taken to mean not yet measured.
        if (cardOffset == 0) {
            measureFirstCardWidth();
        }
        // This is the overlapped row width. Each card after the first adds a 12 step, or a 14 step
        // once cardOffset reaches 45, and the last card shows cardOffset in full. Example: 13
        // cards at cardOffset 40 give 13*12 + 28 = 184.
        int displayWidth = showCardsSize * 12 + (cardOffset - 12);
        int totalWidth;
        if (cardOffset < 45) {
            totalWidth = displayWidth;
        } else {
            totalWidth = showCardsSize * 14 + (cardOffset - 14);
        }
        // Centers the row in 191 units. The division is on ints, so 191 - 184 = 7 gives 3, not
        // 3.5. A wider row clamps to 0 and starts at the left edge; for example, 13 cards at
        // cardOffset 50 give 13*14 + 36 = 218.
        float centeredLeftMargin = (191 - totalWidth) / 2;
        centeredLeftMargin = (centeredLeftMargin < 0) ? 0 : centeredLeftMargin;
        // Only the margin goes through dpToPixels; totalWidth is given to params.width as it
        // stands.
        params.leftMargin = dpToPixels((int) (centeredLeftMargin));
        params.gravity = Gravity.NO_GRAVITY;
        // The explicit width is set only when passCount2 is 1; otherwise the frame wraps its
        // content.
        if (passCount2 == 1) {
            params.width = totalWidth;
        }
        layout.setLayoutParams(params);
        layout.postInvalidate();
        layout.invalidate();
        layout.setVisibility(View.VISIBLE);
    }
    /**
     * Shows msg floating 180 right and 300 up over 3 s. Fill-after keeps it at the end point until
     * it is hidden.
     */
    void showMessage3(String msg) {
        leftNameText.setText(msg);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-2, -2);
        params.gravity = Gravity.CENTER;
        // These padding values are pixels.
        leftNameText.setPadding(30, 5, 30, 5);
        leftNameText.setLayoutParams(params);
        leftNameText.setVisibility(View.VISIBLE);
        Animation anim = new TranslateAnimation(0, 180, 0, -300);
        anim.setDuration(3000);
        AnimationSet set = new AnimationSet(false);
        set.addAnimation(anim);
        set.setFillAfter(true);
        leftNameText.startAnimation(set);
        // The text is hidden 500 ms after the animation ends. It is made invisible before
        // clearAnimation so it doesn't show back at its start position. A second call within 3.5 s
        // is still hidden by the first call's timer.
        uiHandler.postDelayed(new Runnable() {
            public void run() {
                leftNameText.setVisibility(View.INVISIBLE);
                leftNameText.clearAnimation();
            }
        }, 3500);
    }
    /**
     * Touch handler for hand slot 1. dragIndex is 1-based while handCards is 0-based, so the slot
     * reads entry dragIndex - 1, and handCards must hold that entry when touched or get throws.
     * The other eight listeners differ only in the slot number.
     */
    class CardDragListener1 implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            int action = event.getAction();
            // The 20 px shift applies to both start and current X, so it cancels out of the
            // tap/drag distance and only moves the drop point and margin.
            int currentX = (int) event.getRawX() - 20;
            if (action == MotionEvent.ACTION_DOWN) {
                // Draws the held card above its neighbours.
                view.bringToFront();
                // animIndex is 1 while a card is held and goes back to 0 on release.
                animIndex = 1;
                dragStartX = currentX;
                dragIndex = 1;
                draggedCard = (String) handCards.get(1 - 1);
            } else if (action == MotionEvent.ACTION_UP) {
                animIndex = 0;
                // Under 40 px between down and up counts as a tap that toggles selection; 40 or
                // more is a drop at currentX. The hand is redrawn either way.
                if (Math.abs(currentX - dragStartX) < 40) {
                    toggleCardSelect(dragIndex);
                    showCards(handCards);
                } else {
                    insertCardToHand(currentX);
                    showCards(handCards);
                }
            } else if (action == MotionEvent.ACTION_MOVE) {
                // The card follows the finger only after it has moved more than 40 px, so a tap
                // doesn't shift it. A release at exactly 40 px is a drop even though the card
                // never moved.
                if (Math.abs(currentX - dragStartX) > 40) {
                    // New params replace the view's current ones, leaving only a left margin of
                    // currentX - dragOffset.
                    ViewGroup.MarginLayoutParams params = new RelativeLayout.LayoutParams(-2, -2);
                    params.setMargins(currentX - dragOffset, 0, 0, 0);
                    view.setLayoutParams(params);
                }
            }
            // Consuming every event keeps MOVE and UP coming to this view. Actions other than
            // DOWN, UP and MOVE change nothing.
            return true;
        }
    }
    /**
     * Same as CardDragListener1, for hand slot 2 (handCards index 1).
     */
    class CardDragListener2 implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            int action = event.getAction();
            int currentX = (int) event.getRawX() - 20;
            if (action == MotionEvent.ACTION_DOWN) {
                view.bringToFront();
                animIndex = 1;
                dragStartX = currentX;
                dragIndex = 2;
                draggedCard = (String) handCards.get(2 - 1);
            } else if (action == MotionEvent.ACTION_UP) {
                animIndex = 0;
                if (Math.abs(currentX - dragStartX) < 40) {
                    toggleCardSelect(dragIndex);
                    showCards(handCards);
                } else {
                    insertCardToHand(currentX);
                    showCards(handCards);
                }
            } else if (action == MotionEvent.ACTION_MOVE) {
                if (Math.abs(currentX - dragStartX) > 40) {
                    ViewGroup.MarginLayoutParams params = new RelativeLayout.LayoutParams(-2, -2);
                    params.setMargins(currentX - dragOffset, 0, 0, 0);
                    view.setLayoutParams(params);
                }
            }
            return true;
        }
    }
    /**
     * Same as CardDragListener1, for hand slot 3 (handCards index 2).
     */
    class CardDragListener3 implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            int action = event.getAction();
            int currentX = (int) event.getRawX() - 20;
            if (action == MotionEvent.ACTION_DOWN) {
                view.bringToFront();
                animIndex = 1;
                dragStartX = currentX;
                dragIndex = 3;
                draggedCard = (String) handCards.get(3 - 1);
            } else if (action == MotionEvent.ACTION_UP) {
                animIndex = 0;
                if (Math.abs(currentX - dragStartX) < 40) {
                    toggleCardSelect(dragIndex);
                    showCards(handCards);
                } else {
                    insertCardToHand(currentX);
                    showCards(handCards);
                }
            } else if (action == MotionEvent.ACTION_MOVE) {
                if (Math.abs(currentX - dragStartX) > 40) {
                    ViewGroup.MarginLayoutParams params = new RelativeLayout.LayoutParams(-2, -2);
                    params.setMargins(currentX - dragOffset, 0, 0, 0);
                    view.setLayoutParams(params);
                }
            }
            return true;
        }
    }
    /**
     * Same as CardDragListener1, for hand slot 4 (handCards index 3).
     */
    class CardDragListener4 implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            int action = event.getAction();
            int currentX = (int) event.getRawX() - 20;
            if (action == MotionEvent.ACTION_DOWN) {
                view.bringToFront();
                animIndex = 1;
                dragStartX = currentX;
                dragIndex = 4;
                draggedCard = (String) handCards.get(4 - 1);
            } else if (action == MotionEvent.ACTION_UP) {
                animIndex = 0;
                if (Math.abs(currentX - dragStartX) < 40) {
                    toggleCardSelect(dragIndex);
                    showCards(handCards);
                } else {
                    insertCardToHand(currentX);
                    showCards(handCards);
                }
            } else if (action == MotionEvent.ACTION_MOVE) {
                if (Math.abs(currentX - dragStartX) > 40) {
                    ViewGroup.MarginLayoutParams params = new RelativeLayout.LayoutParams(-2, -2);
                    params.setMargins(currentX - dragOffset, 0, 0, 0);
                    view.setLayoutParams(params);
                }
            }
            return true;
        }
    }
    /**
     * Same as CardDragListener1, for hand slot 5 (handCards index 4).
     */
    class CardDragListener5 implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            int action = event.getAction();
            int currentX = (int) event.getRawX() - 20;
            if (action == MotionEvent.ACTION_DOWN) {
                view.bringToFront();
                animIndex = 1;
                dragStartX = currentX;
                dragIndex = 5;
                draggedCard = (String) handCards.get(5 - 1);
            } else if (action == MotionEvent.ACTION_UP) {
                animIndex = 0;
                if (Math.abs(currentX - dragStartX) < 40) {
                    toggleCardSelect(dragIndex);
                    showCards(handCards);
                } else {
                    insertCardToHand(currentX);
                    showCards(handCards);
                }
            } else if (action == MotionEvent.ACTION_MOVE) {
                if (Math.abs(currentX - dragStartX) > 40) {
                    ViewGroup.MarginLayoutParams params = new RelativeLayout.LayoutParams(-2, -2);
                    params.setMargins(currentX - dragOffset, 0, 0, 0);
                    view.setLayoutParams(params);
                }
            }
            return true;
        }
    }
    /**
     * Same as CardDragListener1, for hand slot 6 (handCards index 5).
     */
    class CardDragListener6 implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            int action = event.getAction();
            int currentX = (int) event.getRawX() - 20;
            if (action == MotionEvent.ACTION_DOWN) {
                view.bringToFront();
                animIndex = 1;
                dragStartX = currentX;
                dragIndex = 6;
                draggedCard = (String) handCards.get(6 - 1);
            } else if (action == MotionEvent.ACTION_UP) {
                animIndex = 0;
                if (Math.abs(currentX - dragStartX) < 40) {
                    toggleCardSelect(dragIndex);
                    showCards(handCards);
                } else {
                    insertCardToHand(currentX);
                    showCards(handCards);
                }
            } else if (action == MotionEvent.ACTION_MOVE) {
                if (Math.abs(currentX - dragStartX) > 40) {
                    ViewGroup.MarginLayoutParams params = new RelativeLayout.LayoutParams(-2, -2);
                    params.setMargins(currentX - dragOffset, 0, 0, 0);
                    view.setLayoutParams(params);
                }
            }
            return true;
        }
    }
    /**
     * Same as CardDragListener1, for hand slot 7 (handCards index 6).
     */
    class CardDragListener7 implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            int action = event.getAction();
            int currentX = (int) event.getRawX() - 20;
            if (action == MotionEvent.ACTION_DOWN) {
                view.bringToFront();
                animIndex = 1;
                dragStartX = currentX;
                dragIndex = 7;
                draggedCard = (String) handCards.get(7 - 1);
            } else if (action == MotionEvent.ACTION_UP) {
                animIndex = 0;
                if (Math.abs(currentX - dragStartX) < 40) {
                    toggleCardSelect(dragIndex);
                    showCards(handCards);
                } else {
                    insertCardToHand(currentX);
                    showCards(handCards);
                }
            } else if (action == MotionEvent.ACTION_MOVE) {
                if (Math.abs(currentX - dragStartX) > 40) {
                    ViewGroup.MarginLayoutParams params = new RelativeLayout.LayoutParams(-2, -2);
                    params.setMargins(currentX - dragOffset, 0, 0, 0);
                    view.setLayoutParams(params);
                }
            }
            return true;
        }
    }
    /**
     * Same as CardDragListener1, for hand slot 8 (handCards index 7).
     */
    class CardDragListener8 implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            int action = event.getAction();
            int currentX = (int) event.getRawX() - 20;
            if (action == MotionEvent.ACTION_DOWN) {
                view.bringToFront();
                animIndex = 1;
                dragStartX = currentX;
                dragIndex = 8;
                draggedCard = (String) handCards.get(8 - 1);
            } else if (action == MotionEvent.ACTION_UP) {
                animIndex = 0;
                if (Math.abs(currentX - dragStartX) < 40) {
                    toggleCardSelect(dragIndex);
                    showCards(handCards);
                } else {
                    insertCardToHand(currentX);
                    showCards(handCards);
                }
            } else if (action == MotionEvent.ACTION_MOVE) {
                if (Math.abs(currentX - dragStartX) > 40) {
                    ViewGroup.MarginLayoutParams params = new RelativeLayout.LayoutParams(-2, -2);
                    params.setMargins(currentX - dragOffset, 0, 0, 0);
                    view.setLayoutParams(params);
                }
            }
            return true;
        }
    }
    /**
     * Same as CardDragListener1, for hand slot 9 (handCards index 8).
     */
    class CardDragListener9 implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            int action = event.getAction();
            int currentX = (int) event.getRawX() - 20;
            if (action == MotionEvent.ACTION_DOWN) {
                view.bringToFront();
                animIndex = 1;
                dragStartX = currentX;
                dragIndex = 9;
                draggedCard = (String) handCards.get(9 - 1);
            } else if (action == MotionEvent.ACTION_UP) {
                animIndex = 0;
                if (Math.abs(currentX - dragStartX) < 40) {
                    toggleCardSelect(dragIndex);
                    showCards(handCards);
                } else {
                    insertCardToHand(currentX);
                    showCards(handCards);
                }
            } else if (action == MotionEvent.ACTION_MOVE) {
                if (Math.abs(currentX - dragStartX) > 40) {
                    ViewGroup.MarginLayoutParams params = new RelativeLayout.LayoutParams(-2, -2);
                    params.setMargins(currentX - dragOffset, 0, 0, 0);
                    view.setLayoutParams(params);
                }
            }
            return true;
        }
    }

}
