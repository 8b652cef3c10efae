package renvelia.tienlen;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Single-player table. Player 1 is the seat whose cards are in handCards and whose chips change;
 * playTurn plays every other seat through the difficulty setting.
 */
public class SingleGameTable extends Activity {
    RelativeLayout tableLayout;
    ImageView cardImageLeft;
    ImageView bombBadgeView;
    /**
     * Holds player numbers as Integer, as read by findBeatingValue.
     */
    ArrayList playedCards;
    TextView bottomMessageView;
    TextView bonus1Label;
    TextView bonus3Label;
    TextView lossMessageText;
    TextView bonus2Row2Label;
    TextView passMessageText;
    TextView bonus2Row3Label;
    TextView balanceText;

    int difficulty = 2;
    long chips = 0; // Holds the number of chips a player has
    long endTime = 0; // Shown as the number of wins in the stats

    int firstRound = 1;
    int currentPlayer = 0; // Player whose turn it is

    int passCount = 0;
    int popupWidth = 0; // Longer side of the screen
    int popupHeight = 0; // Shorter side of the screen
    int passCount2 = 0;
    String emptyText = "";

    boolean gameOver = false;

    int[] bitmapResIds = null;

    int bidThree = 0; // Cycles 1..3 to pick the view used by showRotatingMessage
    int bonusCount = 0;
    int multiplierStep = 0; // Number of bonus payouts made so far
    int handSize = 0;
    long bonusAmount = 0; // The current amount being paid out
    int animStepOne = 0;
    int animStepTwo = 0;
    int animStepThree = 0;
    int animStepFour = 0;
    int roundCount = 0;
    int bombCount4 = 0; // Cycles 1..3 to pick the view used by showSideMessage
    boolean isRoundOver = false;
    long buyIn = 0; // The buy in for the table
    int highestRank = 0;

    int lastComboType = 0;
    boolean canPlay = true;
    int animIndex = 0;
    int leftEdge = 0;
    int dragStartX = 0;
    int dragIndex = 0;
    String draggedCard = "";
    private PopupWindow helpPopup = null;
    private PopupWindow chipsPopup = null;
    ImageView cardView1 = null;
    ImageView cardView3 = null;
    ImageView cardView4 = null;
    ImageView cardView9 = null;

    Map cardValues = new HashMap(); // Card name to its rank value
    Map cardRankValues = new HashMap();
    Map cardSuitMap = new HashMap();

    ArrayList currentCards = null; // Cards currently on the table
    ArrayList handCards = null; // Cards of player 1
    ArrayList hand2 = null;
    ArrayList hand3 = null;
    ArrayList hand4 = null;
    int showBottomMessageCounter = 0;
    private Handler uiHandler = new Handler();
    ArrayList selectedCards = null;
    ArrayList chatLines = null;

    private View.OnClickListener continueClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // continueGame runs only while the continue popup exists.
            if (SingleGameTable.getContinuePopup(SingleGameTable.this) != null) {
                SingleGameTable.getContinuePopup(SingleGameTable.this).dismiss();
                SingleGameTable.this.continueGame();
            }
        }
    };
    private View.OnClickListener confirmCancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (SingleGameTable.getConfirmPopup(SingleGameTable.this) != null) {
                SingleGameTable.getConfirmPopup(SingleGameTable.this).dismiss();
            }
        }
    };
    private View.OnClickListener confirmOkListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (SingleGameTable.getConfirmPopup(SingleGameTable.this) != null) {
                // onConfirmed runs before the dismiss, and only while the confirm popup exists.
                SingleGameTable.this.onConfirmed();
                SingleGameTable.getConfirmPopup(SingleGameTable.this).dismiss();
            }
        }
    };
    private View.OnClickListener infoCloseListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (SingleGameTable.getInfoPopup(SingleGameTable.this) != null) {
                SingleGameTable.getInfoPopup(SingleGameTable.this).dismiss();
            }
        }
    };
    private View.OnClickListener exitConfirmListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (SingleGameTable.getExitPopup(SingleGameTable.this) != null) {
                SingleGameTable.getExitPopup(SingleGameTable.this).dismiss();
            }
            // exitTable runs even when there is no exit popup to dismiss.
            SingleGameTable.this.exitTable();
        }
    };
    private View.OnClickListener statsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            SingleGameTable.this.showStats();
        }
    };
    private View.OnClickListener exitCancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (SingleGameTable.getExitPopup(SingleGameTable.this) != null) {
                SingleGameTable.getExitPopup(SingleGameTable.this).dismiss();
            }
        }
    };

    /**
     * Pays an escalating bonus when the cards form a combination with a positive combo rank; any
     * other play changes nothing. currentPlayer is shown a gain, the previous payer
     * (animStepThree) a loss, and the one before that (animStepFour) half the amount.
     */
    public void settlePlay(ArrayList cards)
    {
        int comboRank;
        String handType2;
        long amount = 0;
        String amountDisplayP;
        String amountDisplayN;
        handType2 = getHandType2(cards);
        comboRank = getComboRank(handType2);
        if (comboRank > 0)
        {
            // Ranks 1 and 3 have their own effects. Rank 2 and any rank above 3 both use
            // onPlayClick.
            if (comboRank == 1)
            {
                updateCountdown();
            }
            else
            {
                if (comboRank == 2)
                {
                    onPlayClick();
                }
                else
                {
                    if (comboRank == 3)
                    {
                        showWinEffect();
                    }
                    else
                    {
                        onPlayClick();
                    }
                }
            }

            if (multiplierStep == 0)
            {
                // First payout of a run is buyIn times animStepTwo plus twice buyIn times
                // animStepOne. With buyIn 100 and both steps at 1 that is 100 + 200 = 300.
                // animStepFour is cleared, so no half share is shown or paid on the first payout.
                bonusAmount = animStepTwo * buyIn + 2 * animStepOne * buyIn;
                animStepFour = 0;
            }
            else
            {
                // Every later payout doubles the last one, giving 300, 600, 1200. A zero amount
                // restarts from 2 * buyIn first, so buyIn 100 gives 400.
                if (bonusAmount == 0)
                {
                    bonusAmount = 2 * buyIn;
                }
                //make the bonus double
                bonusAmount *= 2;
            }
            multiplierStep = multiplierStep + 1;
            // amount is fixed here so the chip changes below match the figures shown.
            amount = bonusAmount;
            amountDisplayP = "$" + NumberFormat.getInstance().format(bonusAmount);
            amountDisplayN = "-$" + NumberFormat.getInstance().format(bonusAmount);

            // Player numbers outside 1 to 4 get no gain message.
            if (currentPlayer == 1)
            {
                showStagePopup(amountDisplayP);
            }
            else
            {
                if (currentPlayer == 2)
                {
                    cyclePopup(amountDisplayP);
                }
                else
                {
                    if (currentPlayer == 3)
                    {
                        showRotatingMessage(amountDisplayP);
                    }
                    else
                    {
                        if (currentPlayer == 4)
                        {
                            showRotatingMessage2(amountDisplayP);
                        }
                    }
                }
            }
            //loss message
            if (animStepThree == 1)
            {
                showRotatingMessage3(amountDisplayN);
            }
            else
            {
                if (animStepThree == 2)
                {
                    showRotatingMessage4(amountDisplayN);
                }
                else
                {
                    if (animStepThree == 3)
                    {
                        showRotatingMessage5(amountDisplayN);
                    }
                    else
                    {
                        if (animStepThree == 4)
                        {
                            showRotatingMessage6(amountDisplayN);
                        }
                    }
                }
            }
            if (animStepFour > 0)
            {
                // The half share is rounded down by integer division, so 300 and 301 both give
                // 150.
                amountDisplayP = "$" + NumberFormat.getInstance().format(amount / 2);
                if (animStepFour == 1)
                {
                    handlePhase(amountDisplayP);
                }
                else
                {
                    if (animStepFour == 2)
                    {
                        showMiddleMessage(amountDisplayP);
                    }
                    else
                    {
                        if (animStepFour == 3)
                        {
                            cycleMessage(amountDisplayP);
                        }
                        else
                        {
                            if (animStepFour == 4)
                            {
                                showSideMessage(amountDisplayP);
                            }
                        }
                    }
                }
            }

            // Only player 1's chips change in this method. The amounts for players 2 to 4 are
            // display only.
            if (currentPlayer == 1)
            {
                addChips(amount);
                updateChipsText();
            }
            if (animStepThree == 1)
            {
                deductChips(amount);
                updateChipsText();
            }
            if (animStepFour == 1)
            {
                addChips(amount / 2);
                updateChipsText();
            }
            // The order of these two lines matters. The debited player becomes the half-share
            // player before the current player becomes the one debited on the next payout.
            // Swapped, both fields would end up equal to currentPlayer.
            animStepFour = animStepThree;
            animStepThree = currentPlayer;
        }
    }

    /**
     * Card names are "m_" + rank label + suit letter. Returns the four cards of targetRank in
     * spade, diamond, heart, club order when handList holds all four names, otherwise an empty
     * list.
     */
    ArrayList findFourOfKind(int targetRank, ArrayList handList)
    {
        int cardCount = 0;
        String cardRank = rankToLabel(targetRank);
        ArrayList retList = new ArrayList();
        String matchCard1 = "m_" + cardRank + "s";
        String matchCard2 = "m_" + cardRank + "c";
        String matchCard3 = "m_" + cardRank + "d";
        String matchCard4 = "m_" + cardRank + "h";

        if (handList.contains(matchCard1))
        {
            cardCount = cardCount + 1;
        }

        if (handList.contains(matchCard4))
        {
            cardCount = cardCount + 1;
        }

        if (handList.contains(matchCard3))
        {
            cardCount = cardCount + 1;
        }

        if (handList.contains(matchCard2))
        {
            cardCount = cardCount + 1;
        }
        if (cardCount != 4) return retList;
        //Create a four of a kind list
        retList.add(matchCard1);
        retList.add(matchCard3);
        retList.add(matchCard4);
        retList.add(matchCard2);
        return retList;
    }

    /**
     * Returns 3 or 2 for the five listed straight types and 0 for any other string, including "3
     * Pairs Straight" and "4 Pairs Straight". canBeat only checks for a non-zero result.
     */
    int getStraightGroupSize(String comboType)
    {
        int groupCount;
        if (comboType.equals("5 Pairs Straight"))
        {
            groupCount = 3;
        }
        else
        {
            if (comboType.equals("6 Pairs Straight"))
            {
                groupCount = 3;
            }
            else
            {
                if (comboType.equals("2 Four Of A Kind Straight"))
                {
                    groupCount = 2;
                }
                else
                {
                    if (comboType.equals("4 Three Of A Kind Straight"))
                    {
                        groupCount = 3;
                    }
                    else
                    {
                        if (comboType.equals("3 Four Of A Kind Straight"))
                        {
                            groupCount = 2;
                        }
                        else
                        {
                            groupCount = 0;
                        }
                    }
                }
            }
        }
        return groupCount;
    }

    /**
     * Shows msg centred (gravity 17 is Gravity.CENTER, -2 is WRAP_CONTENT) and slides it 300 px
     * right and 140 px up over 3 s. fillAfter holds it at the end point until the hide 500 ms
     * later, and clearAnimation then puts it back for the next call. An earlier pending hide is
     * not cancelled, so a second message within 3.5 s disappears early.
     */
    void showWinMessage(String msg) {
        this.bonus2Row3Label.setText(msg);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-2, -2);
        lp.gravity = 17;
        this.bonus2Row3Label.setPadding(30, 5, 30, 5);
        this.bonus2Row3Label.setLayoutParams(lp);
        this.bonus2Row3Label.setVisibility(View.VISIBLE);
        Animation ta = new TranslateAnimation(0.0f, 300.0f, 0.0f, -140.0f);
        ta.setDuration(3000);
        AnimationSet a = new AnimationSet(false);
        a.addAnimation(ta);
        a.setFillAfter(true);
        this.bonus2Row3Label.startAnimation(a);
        this.uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                bonus2Row3Label.setVisibility(View.INVISIBLE);
                bonus2Row3Label.clearAnimation();
            }
        }, 3500);
    }

    /**
     * Same pattern as showWinMessage, sliding 180 px right and 300 px down.
     */
    void showLossMessage(String msg) {
        this.lossMessageText.setText(msg);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-2, -2);
        lp.gravity = 17;
        this.lossMessageText.setPadding(30, 5, 30, 5);
        this.lossMessageText.setLayoutParams(lp);
        this.lossMessageText.setVisibility(View.VISIBLE);
        Animation ta = new TranslateAnimation(0.0f, 180.0f, 0.0f, 300.0f);
        ta.setDuration(3000);
        AnimationSet a = new AnimationSet(false);
        a.addAnimation(ta);
        a.setFillAfter(true);
        this.lossMessageText.startAnimation(a);
        this.uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                lossMessageText.setVisibility(View.INVISIBLE);
                lossMessageText.clearAnimation();
            }
        }, 3500);
    }

    // Plays a turn for the current player when it is not player 1.
    // On the first round the hand combination holding the 3 of spades is played.
    public void playTurn()
    {
        ArrayList playLists;
        int target;

        int m;
        ArrayList matchItem;
        String pLine;
        String[] cardDeck;

        if (this.currentPlayer != 1)
        {
            // resetGame runs before this turn whenever playedCards holds at most one entry.
            if (this.playedCards.size() <= 1)
            {
                resetGame();
            }

            if (this.firstRound == 1)
            {
                // firstRound is cleared first, so only one bot turn takes the 3 of spades path.
                this.firstRound = 0;
                playLists = buildCombinations(this.currentPlayer);
                m = 0;
                matchItem = new ArrayList();
                for (int i1 = 0; i1 < playLists.size(); i1++)
                {
                    pLine = (String)playLists.get(i1);
                    if ((pLine != null) && (!pLine.equals("")))
                    {
                        //This splits the line into card names
                        cardDeck = pLine.split("\\|");
                        //Only the first combination holding the 3 of spades is taken
                        if (m == 0)
                        {
                            for (int c = 0; c < cardDeck.length; c++)
                            {
                                if (cardDeck[c].equals("m_3s"))
                                {
                                    matchItem = nonEmptyList(cardDeck);
                                    // The first entry of the split line is dropped before the list
                                    // is sent as the play.
                                    matchItem.remove(0);
                                    m = 1;
                                }
                            }
                        }
                    }
                }
                // If no combination holds m_3s, an empty list is sent.
                sendPlayToPlayer(matchItem, this.currentPlayer);

                target = pickFirstCard();
                handleTurn(target);
            }
            else
            {
                // A difficulty other than 1, 2 or 3 leaves the bot's turn unplayed.
                if (this.difficulty == 1)
                {
                    playSimpleTurn(this.currentPlayer);
                }
                else
                {
                    if (this.difficulty == 2)
                    {
                        playTurnFallback(this.currentPlayer);
                    }
                    else
                    {
                        //Difficulty 3 plays the same way as difficulty 2
                        if (this.difficulty == 3)
                        {
                            playTurnFallback(this.currentPlayer);
                        }
                    }
                }
            }
        }
    }

    /**
     * Collects quadCount four-of-a-kinds at consecutive ranks starting at baseRank. Returns 4 *
     * quadCount cards or an empty list; a quadCount outside 1 to 3 always gives an empty list.
     * With baseRank 5 and quadCount 2, ranks 5 and 6 must both be complete, giving 8 cards.
     */
    ArrayList buildQuadCombo(int baseRank, ArrayList sourceList, int quadCount)
    {
        Object quadBuffer = new ArrayList();

        ArrayList resultList = new ArrayList();
        ArrayList quadCard = findFourOfKind(baseRank, sourceList);

        if (quadCard.size() == 4)
        {
            resultList.add(new String((String)quadCard.get(0)));
            resultList.add(new String((String)quadCard.get(1)));
            resultList.add(new String((String)quadCard.get(2)));
            resultList.add(new String((String)quadCard.get(3)));
            quadCard.clear();

            if (quadCount == 1) return resultList;
            quadCard = findFourOfKind(baseRank + 1, sourceList);

            // A missing rank in the run discards the quads already collected.
            if (quadCard.size() != 4)
            {
                quadCard.clear();
                return quadCard;
            }
            resultList.add(new String((String)quadCard.get(0)));
            resultList.add(new String((String)quadCard.get(1)));
            resultList.add(new String((String)quadCard.get(2)));
            resultList.add(new String((String)quadCard.get(3)));
            quadCard.clear();
            if (quadCount == 2) return resultList;
            quadCard = findFourOfKind(baseRank + 2, sourceList);

            if (quadCard.size() != 4)
            {
                quadCard.clear();
                return quadCard;
            }
            resultList.add(new String((String)quadCard.get(0)));
            resultList.add(new String((String)quadCard.get(1)));
            resultList.add(new String((String)quadCard.get(2)));
            resultList.add(new String((String)quadCard.get(3)));
            quadCard.clear();

            if (quadCount == 3) return resultList;
        }
        resultList.clear();
        return resultList;
    }

    /**
     * Returns 1 to 4 for a lone 2 of spades, clubs, diamonds or hearts on the table. Returns 0 for
     * any other card or when the table does not hold exactly one card.
     */
    int getTwoSuitIndex()
    {
        int value = 0;

        if (this.currentCards.size() != 1)
        {
            value = 0;
        }
        else
        {
            String card = (String)this.currentCards.get(0);
            if (card.equals("m_2s"))
            {
                value = 1;
            }
            else
            {
                if (card.equals("m_2c"))
                {
                    value = 2;
                }
                else
                {
                    if (card.equals("m_2d"))
                    {
                        value = 3;
                    }
                    else
                    {
                        if (card.equals("m_2h"))
                        {
                            value = 4;
                        }
                    }
                }
            }
        }
        return value;
    }

    //This cycles through three message views, one per call
    void showRotatingMessage(String amountDisplayP)
    {
        // bidThree keeps its value between calls, so the view choice carries on from the last
        // payout. The first call after start uses the bottom view.
        this.bidThree = (this.bidThree + 1);
        if (this.bidThree > 3)
        {
            this.bidThree = 1;
        }

        if (this.bidThree == 1)
        {
            showBottomMessage2(amountDisplayP);
        }
        else if (this.bidThree == 2)
        {
            showTopMessage2(amountDisplayP);
        }
        else if (this.bidThree == 3)
        {
            showTopRightMessage(amountDisplayP);
        }
    }

    /**
     * Same path and timing as showLossMessage, on passMessageText.
     */
    void showPassMessage(String msg) {
        this.passMessageText.setText(msg);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-2, -2);
        lp.gravity = 17;
        this.passMessageText.setPadding(30, 5, 30, 5);
        this.passMessageText.setLayoutParams(lp);
        this.passMessageText.setVisibility(View.VISIBLE);
        Animation ta = new TranslateAnimation(0.0f, 180.0f, 0.0f, 300.0f);
        ta.setDuration(3000);
        AnimationSet a = new AnimationSet(false);
        a.addAnimation(ta);
        a.setFillAfter(true);
        this.passMessageText.startAnimation(a);
        this.uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                passMessageText.setVisibility(View.INVISIBLE);
                passMessageText.clearAnimation();
            }
        }, 3500);
    }

    public void showStats()
    {
        NumberFormat currency = NumberFormat.getInstance();

        String buyInMsg = "Buyin: " + "$" + currency.format(buyIn) + "\n";
        // The chip count is printed without grouping, while the buy-in uses NumberFormat. endTime
        // is shown as the win count.
        String coinMsg = "Chips: " + chips + "\n";

        coinMsg += "Wins: " + endTime + "\n";

        String statsMessage;
        statsMessage = buyInMsg + coinMsg;

        showInfoPopup(statsMessage);
    }

    void readScreenSize()
    {
        Display display = getWindowManager().getDefaultDisplay();
        int screenWidth = display.getWidth();
        int screenHeight = display.getHeight();
        // Sizes are stored landscape-wise whatever the orientation. A 480 x 800 portrait display
        // gives popupWidth 800 and popupHeight 480.
        if (screenHeight > screenWidth) {
            this.popupWidth = screenHeight;
            this.popupHeight = screenWidth;
            return;
        }
        this.popupWidth = screenWidth;
        this.popupHeight = screenHeight;
    }

    /**
     * Walks playedCards (player numbers as Integer) for the first other player who may answer the
     * table, and returns that player or 0. Fewer than two entries return 0.
     */
    int findBeatingValue()
    {
        ArrayList comboList = new ArrayList();
        if (this.playedCards.size() < 2)
        {
            return 0;
        }
        for (int i = 0; i < this.playedCards.size(); i++)
        {
            int botIndex = ((Integer)this.playedCards.get(i)).intValue();
            if (botIndex != this.currentPlayer)
            {
                if (this.currentCards.size() == 1)
                {
                    // Against a single card, a player holding exactly one card is returned at
                    // once.
                    if (botIndex == 1)
                    {
                        comboList = new ArrayList(this.handCards);
                        if ((this.handCards.size() == 1) &&
                                (this.currentCards.size() <= 1))
                        {
                            return 1;
                        }
                    }
                    else
                    {
                        if (botIndex == 2)
                        {
                            comboList = new ArrayList(this.hand2);
                            if ((this.hand2.size() == 1) &&
                                    (this.currentCards.size() <= 1))
                            {
                                return 2;
                            }
                        }
                        else
                        {
                            if (botIndex == 3)
                            {
                                comboList = new ArrayList(this.hand3);
                                if ((this.hand3.size() == 1) &&
                                        (this.currentCards.size() <= 1))
                                {
                                    return 3;
                                }
                            }
                            else
                            {
                                if (botIndex == 4)
                                {
                                    comboList = new ArrayList(this.hand4);
                                    if ((this.hand4.size() == 1) &&
                                            (this.currentCards.size() <= 1))
                                    {
                                        return 4;
                                    }
                                }
                            }
                        }
                    }
                    ArrayList combinations = buildCombinations(botIndex);
                    // Otherwise the player is skipped if it has two or more combinations or fewer
                    // cards than the table.
                    if ((combinations.size() >= 2) || (comboList.size() < this.currentCards.size()))
                    {
                        continue;
                    }
                }
                else
                {
                    if (botIndex == 1)
                    {
                        comboList = new ArrayList(this.handCards);
                        // Against more than one card, a player with at most two cards is returned
                        // only while the table holds at most two cards.
                        if ((this.handCards.size() <= 2) &&
                                (this.currentCards.size() <= 2))
                        {
                            return 1;
                        }
                    }
                    else
                    {
                        if (botIndex == 2)
                        {
                            comboList = new ArrayList(this.hand2);
                            if ((this.hand2.size() <= 2) &&
                                    (this.currentCards.size() <= 2))
                            {
                                return 2;
                            }
                        }
                        else
                        {
                            if (botIndex == 3)
                            {
                                comboList = new ArrayList(this.hand3);
                                if ((this.hand3.size() <= 2) &&
                                        (this.currentCards.size() <= 2))
                                {
                                    return 3;
                                }
                            }
                            else
                            {
                                if (botIndex == 4)
                                {
                                    comboList = new ArrayList(this.hand4);
                                    if ((this.hand4.size() <= 2) &&
                                            (this.currentCards.size() <= 2))
                                    {
                                        return 4;
                                    }
                                }
                            }
                        }
                    }
                    ArrayList combinations = buildCombinations(botIndex);
                    // Otherwise a player with more than one combination is skipped, and any other
                    // player is returned.
                    if (combinations.size() > 1) continue;
                }
                return botIndex;
            }
        }
        return 0;
    }

    /**
     * Same pattern as showWinMessage, sliding 300 px right and 140 px down.
     */
    void showBottomMessage2(String bonusMessage)
    {
        this.bonus3Label.setText(bonusMessage);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-2, -2);
        layoutParams.gravity = 17;
        this.bonus3Label.setPadding(30, 5, 30, 5);
        this.bonus3Label.setLayoutParams(layoutParams);
        this.bonus3Label.setVisibility(View.VISIBLE);
        Animation animationX = new TranslateAnimation(0.0f, 300.0f, 0.0f, 140.0f);
        animationX.setDuration(3000);
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(animationX);
        animationSet.setFillAfter(true);
        this.bonus3Label.startAnimation(animationSet);
        this.uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                bonus3Label.setVisibility(View.INVISIBLE);
                bonus3Label.clearAnimation();
            }
        }, 3500);
    }

    void showSideMessage(String sideMessage)
    {
        //Cycles bombCount4 through 1, 2, 3
        this.bombCount4 = (this.bombCount4 + 1);
        if (this.bombCount4 > 3)
        {
            this.bombCount4 = 1;
        }
        if (this.bombCount4 == 1)
        {
            showLeftMessage(sideMessage);
        }
        else if (this.bombCount4 == 2)
        {
            showRightMessage(sideMessage);
        }
        else if (this.bombCount4 == 3)
        {
            showTopLeftMessage(sideMessage);
        }
    }

    public void exitTable()
    {
        clearTable();
        Intent localIntent = new Intent();

        // Result code 0 is Activity.RESULT_CANCELED. clearTable runs before finish.
        setResult(0, localIntent);
        finish();
    }

    /**
     * Maps views playerCards1 to playerCards13 to handCards positions 0 to 12, and returns the
     * selected names in hand order. A card past the 13th can never be returned, and views beyond
     * the hand size are not read.
     */
    ArrayList getSelectedCards()
    {
        ArrayList returnList = new ArrayList();
        int max = this.handCards.size();

        if (max >= 1) {
            if (((ImageView)findViewById(R.id.playerCards1)).isSelected()) {
                returnList.add((String)this.handCards.get(0));
            }
        }
        if (max >= 2) {
            if (((ImageView)findViewById(R.id.playerCards2)).isSelected()) {
                returnList.add((String)this.handCards.get(1));
            }
        }
        if (max >= 3) {
            if (((ImageView)findViewById(R.id.playerCards3)).isSelected()) {
                returnList.add((String)this.handCards.get(2));
            }
        }
        if (max >= 4) {
            if (((ImageView)findViewById(R.id.playerCards4)).isSelected()) {
                returnList.add((String)this.handCards.get(3));
            }
        }
        if (max >= 5) {
            if (((ImageView)findViewById(R.id.playerCards5)).isSelected()) {
                returnList.add((String)this.handCards.get(4));
            }
        }
        if (max >= 6) {
            if (((ImageView)findViewById(R.id.playerCards6)).isSelected()) {
                returnList.add((String)this.handCards.get(5));
            }
        }
        if (max >= 7) {
            if (((ImageView)findViewById(R.id.playerCards7)).isSelected()) {
                returnList.add((String)this.handCards.get(6));
            }
        }
        if (max >= 8) {
            if (((ImageView)findViewById(R.id.playerCards8)).isSelected()) {
                returnList.add((String)this.handCards.get(7));
            }
        }
        if (max >= 9) {
            if (((ImageView)findViewById(R.id.playerCards9)).isSelected()) {
                returnList.add((String)this.handCards.get(8));
            }
        }
        if (max >= 10) {
            if (((ImageView)findViewById(R.id.playerCards10)).isSelected()) {
                returnList.add((String)this.handCards.get(9));
            }
        }
        if (max >= 11) {
            if (((ImageView)findViewById(R.id.playerCards11)).isSelected()) {
                returnList.add((String)this.handCards.get(10));
            }
        }
        if (max >= 12) {
            if (((ImageView)findViewById(R.id.playerCards12)).isSelected()) {
                returnList.add((String)this.handCards.get(11));
            }
        }
        if (max >= 13) {
            if (((ImageView)findViewById(R.id.playerCards13)).isSelected()) {
                returnList.add((String)this.handCards.get(12));
            }
        }
        return returnList;
    }

    /**
     * Returns 1 when currentCards2 beats playedHand2, otherwise 0. A null or empty currentCards2
     * never beats. A null or empty playedHand2 is beaten by any non-empty play.
     */
    int canBeat(ArrayList playedHand2, ArrayList currentCards2)
    {
        if (currentCards2 == null)
        {
            return 0;
        }
        if (playedHand2 == null)
        {
            return 1;
        }
        int myCount = playedHand2.size();
        int theirCount = currentCards2.size();

        if (theirCount == 0)
        {
            return 0;
        }
        if (myCount == 0)
        {
            return 1;
        }

        //More cards against fewer than four cards cannot be beaten
        if ((myCount > theirCount) && (theirCount < 4))
        {
            // The count rule only applies when the answering hand has fewer than four cards. So a
            // 4-card Four Of A Kind can still answer a 6-card 3 Pairs Straight.
            return 0;
        }

        // Both hands are sorted by rank before their type is read, so the type does not depend on
        // the order the cards were picked in.
        String myHandType = getHandType2(sortByRank(playedHand2));
        String theirHandType = getHandType2(sortByRank(currentCards2));

        // A play with no recognised type never beats, whatever the other hand is.
        if (theirHandType.equals("None"))
        {
            return 0;
        }
        //Single Card
        if (myHandType.equals("Single Card"))
        {
            String first2 = (String)playedHand2.get(0);

            //A single 2 is beaten by a higher single card or by a combination with a combo rank
            if (first2.equals("m_2h") || first2.equals("m_2d") || first2.equals("m_2s") || first2.equals("m_2c"))
            {
                if (theirCount == 1)
                {
                    // Two single cards are compared only through isHigherRank, and its result is
                    // returned as is.
                    return isHigherRank(first2, (String)currentCards2.get(0));
                }
                // Against a single 2, any multi-card play with a positive combo rank wins.
                if (getComboRank(theirHandType) > 0)
                {
                    return 1;
                }
                return 0;
            }
        }
        //Pairs
        if (myHandType.equals("Pair"))
        {
            String first2 = (String)playedHand2.get(0);
            if (first2.equals("m_2h") || first2.equals("m_2d") || first2.equals("m_2s") || first2.equals("m_2c"))
            {
                if (theirHandType.equals("Pair"))
                {
                    //Both cards of the other pair need the value 15
                    if (((Integer)this.cardValues.get(currentCards2.get(0))).intValue() != 15)
                    {
                        return 0;
                    }
                    if (((Integer)this.cardValues.get(currentCards2.get(1))).intValue() != 15)
                    {
                        return 0;
                    }
                    // Reached only when both cards of the other pair carry value 15. The higher
                    // top card then wins, and a tie loses.
                    int p1i = maxCardValue(playedHand2);
                    int p2i = maxCardValue(currentCards2);
                    if (p2i > p1i)
                    {
                        return 1;
                    }
                    return 0;
                }
                // Any other type beats a pair of 2s only if getPairComboRank gives it a positive
                // rank.
                if (getPairComboRank(theirHandType) > 0)
                {
                    return 1;
                }
                return 0;
            }
        }
        //Triples
        if (myHandType.equals("Triple"))
        {
            String first2 = (String)playedHand2.get(0);
            if (first2.equals("m_2h") || first2.equals("m_2d") || first2.equals("m_2s") || first2.equals("m_2c"))
            {
                // A triple of 2s loses to every type for which getStraightGroupSize is non-zero.
                // Those are 5 or 6 Pairs Straight, 2 or 3 Four Of A Kind Straight, and 4 Three Of
                // A Kind Straight.
                if (getStraightGroupSize(theirHandType) > 0)
                {
                    return 1;
                }
                return 0;
            }
        }
        //3 Pairs Straight
        if (myHandType.equals("3 Pairs Straight"))
        {
            // From here each bomb type is beaten by the types listed in its block. A higher hand
            // of the same type is still handled by the comparison at the end.
            if (theirHandType.equals("Four Of A Kind")) return 1;
            if (theirHandType.equals("4 Pairs Straight")) return 1;
            if (theirHandType.equals("5 Pairs Straight")) return 1;
            if (theirHandType.equals("6 Pairs Straight")) return 1;
            if (theirHandType.equals("3 Four Of A Kind Straight")) return 1;
        }
        //Four of a Kind
        if (myHandType.equals("Four Of A Kind"))
        {
            if (theirHandType.equals("4 Pairs Straight")) return 1;
            if (theirHandType.equals("5 Pairs Straight")) return 1;
            if (theirHandType.equals("6 Pairs Straight")) return 1;
            if (theirHandType.equals("3 Four Of A Kind Straight")) return 1;
        }
        //4 Pairs Straight
        if (myHandType.equals("4 Pairs Straight"))
        {
            if (theirHandType.equals("5 Pairs Straight")) return 1;
            if (theirHandType.equals("6 Pairs Straight")) return 1;
            if (theirHandType.equals("3 Four Of A Kind Straight")) return 1;
        }
        //5 Pairs Straight
        if (myHandType.equals("5 Pairs Straight"))
        {
            if (theirHandType.equals("6 Pairs Straight")) return 1;
            if (theirHandType.equals("3 Four Of A Kind Straight")) return 1;
        }
        //6 Pairs Straight
        if (myHandType.equals("6 Pairs Straight"))
        {
            if (theirHandType.equals("3 Four Of A Kind Straight")) return 1;
        }
        //Different hand types cannot beat each other
        if (!myHandType.equals(theirHandType)) return 0;
        // Same type: the strictly higher maximum card value wins. An equal maximum does not beat.
        int p1i = maxCardValue(playedHand2);
        int p2i = maxCardValue(currentCards2);
        if (p2i > p1i) return 1;
        return 0;
    }
}
