package renvelia.tienlen;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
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

/**
 * Single-player table screen. It shows each player's face cards, slides short score and bonus
 * messages across the table, and classifies played combos by the numeric codes in comboTypes.
 */
public class SingleGameTable extends Activity{
    String lastPlay;
    int tableWidth;
    int tableHeight;
    int currentPlayer=0;
    int popupWidth=0;
    int passCount2=0;
    /**
     * 0 means the first card width has not been measured yet.
     */
    int cardOffset=0;
    boolean autoPlay=false;
    int [] bomb2FrameIds=null;
    ArrayList bombBitmaps=null;
    int animStepOne=0;
    int animStepTwo=0;
    int animStepThree=0;
    int bombCount2=0;
    int currentRound=0;
    boolean autoSortEnabled=true;

    Map cardSuitMap = new HashMap();
    Map cardImageMap = new HashMap();
    Map comboTypes = new HashMap();

    TextView cardCountText1;
    TextView cardCountText2;
    TextView cardCountText3;
    TextView bonus1Label;
    TextView bonus1Row2Label;
    TextView bonus1Row3Label;
    TextView player2ScoreLabel;

    TextView playerScoreOne;
    AnimationDrawable glowAnimation;
    AnimationDrawable cardAnimation;
    AnimationDrawable backgroundAnimation;
    ImageView cardImageLeft;

    ImageView bomb3View;

    TextView leftPlayerText;
    private Handler uiHandler = new Handler();

    private View.OnClickListener dismissInstantWinListener = new View.OnClickListener() {
        public void onClick(View v) {
            // The null check means a click after the popup is gone does nothing, and no new game
            // starts.
            if (getInstantWinPopup(SingleGameTable.this) != null) {
                getInstantWinPopup(SingleGameTable.this).dismiss();
                startGame();
            }
        }
    };
    private View.OnClickListener dismissInstantWinAltListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (getInstantWinPopup(SingleGameTable.this) != null) {
                getInstantWinPopup(SingleGameTable.this).dismiss();
                startGame();
            }
        }
    };
   private View.OnClickListener dismissWinListener = new View.OnClickListener() {
        public void onClick(View v) {
            // The popup is dismissed before startGame runs, and only when it still exists.
            if (getWinPopup(SingleGameTable.this) != null) {
                getWinPopup(SingleGameTable.this).dismiss();
                startGame();
            }
        }
    };

    void showPlayerScoreMessage(String message)
    {
        playerScoreOne.setText(message);


        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity =Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL;
        playerScoreOne.setPadding(30,5,30,5);
        playerScoreOne.setLayoutParams(params);
        playerScoreOne.setVisibility(View.VISIBLE);
        // Moves the label 180 px left and 300 px up over 3 seconds.
        Animation translate=new TranslateAnimation(0,-180,0,-300);
        translate.setDuration(3000);
        AnimationSet animationSet=new AnimationSet(false);
        animationSet.addAnimation(translate);
        // setFillAfter keeps the label at its end offset once the 3000 ms move finishes, until the
        // delayed task below clears it.
        animationSet.setFillAfter(true);
        playerScoreOne.startAnimation(animationSet);
        // The hide runs 500 ms after the move ends. clearAnimation returns the label to its
        // laid-out position, so the next message starts from the same place. Calls less than 3500
        // ms apart share this label, so an earlier pending hide also ends a later message.
        uiHandler.postDelayed(
        new Runnable() {
          public void run() {
          playerScoreOne.setVisibility(View.INVISIBLE);
          playerScoreOne.clearAnimation();
        }
        },3500);
    }
    /**
     * Each listed card present adds one to a counter. "m_2c" and "m_2s" add to animStepTwo, "m_2d"
     * and "m_2h" add to animStepOne. The counters are never reset here, so they keep adding up
     * across calls. animStepThree records currentPlayer only when at least one of the four is
     * found.
     */
    void countTwos(ArrayList aCards) {
        if (aCards.contains("m_2c")) {
            animStepTwo++;
            animStepThree = currentPlayer;
        }
        if (aCards.contains("m_2s")) {
            animStepTwo++;
            animStepThree = currentPlayer;
        }
        if (aCards.contains("m_2d")) {
            animStepOne++;
            animStepThree = currentPlayer;
        }
        if (aCards.contains("m_2h")) {
            animStepOne++;
            animStepThree = currentPlayer;
        }
    }
    /**
     * Returns the first combo code, tested in the order 2, 20, 12, 11, 10, 6, 1, 9, that appears
     * at least twice in aCards, or 0 when none does. An empty list returns 0. Each entry must
     * begin with an integer code followed by "|", as in "20|...", or parseInt throws
     * NumberFormatException.
     */
    int findSpecialCombo(ArrayList aCards)
    {
        int result = 0;

        int count2 = 0;
        for ( int index = 0; index < aCards.size(); index++){
            String[] cardParts = ((String)aCards.get(index)).split("\\|");
            int cardType = Integer.parseInt(cardParts[0]);
            if (cardType == 2) count2++;
        }//for
        // Order decides ties. A list holding two code-20 entries and two code-2 entries returns 2,
        // because code 2 is tested first and returns at once.
        if (count2 > 1) {
            result = 2;
            return result;
        }
        else if (count2 == 1) {
            // a single one of these pairs counts when combined with a quad or pair straight
            for ( int index = 0; index < aCards.size(); index++){
                String[] cardParts = ((String)aCards.get(index)).split("\\|");
                int cardType = Integer.parseInt(cardParts[0]);
                if (cardType == 20 || cardType == 3 || cardType == 4) {
                    result = 2;
                    return result;
                }
            }
        }//count2
        int count20 = 0;
        for ( int index = 0; index < aCards.size(); index++){
            String[] cardParts = ((String)aCards.get(index)).split("\\|");
            int cardType = Integer.parseInt(cardParts[0]);
            if (cardType == 20) count20++;
        }//for
        // A single code-20 entry that sits beside a single code-2 entry never reaches this point,
        // since that case already returned 2 above.
        if (count20 > 1) {
            result = 20;
            return result;
        }
        else if (count20 == 1) {
            // a single quad counts when combined with a pair straight
            for ( int index = 0; index < aCards.size(); index++){
                String[] cardParts = ((String)aCards.get(index)).split("\\|");
                int cardType = Integer.parseInt(cardParts[0]);
                if (cardType == 3 || cardType == 4) {
                    result = 20;
                    return result;
                }
            }
        }//count20
        // From here on only repeated codes count. A single 12, 11, 10, 6, 1 or 9 entry leaves the
        // result at 0.
        int count12 = 0;
        for ( int index = 0; index < aCards.size(); index++){
            String[] cardParts = ((String)aCards.get(index)).split("\\|");
            int cardType = Integer.parseInt(cardParts[0]);
            if (cardType == 12) count12++;
        }//for
        if (count12 > 1) {
            result = 12;
            return result;
        }
        int count11 = 0;
        for ( int index = 0; index < aCards.size(); index++){
            String[] cardParts = ((String)aCards.get(index)).split("\\|");
            int cardType = Integer.parseInt(cardParts[0]);
            if (cardType == 11) count11++;
        }//for
        if (count11 > 1) {
            result = 11;
            return result;
        }
        int count10 = 0;
        for ( int index = 0; index < aCards.size(); index++){
            String[] cardParts = ((String)aCards.get(index)).split("\\|");
            int cardType = Integer.parseInt(cardParts[0]);
            if (cardType == 10) count10++;
        }//for
        if (count10 > 1) {
            result = 10;
            return result;
        }
        int count6 = 0;
        for ( int index = 0; index < aCards.size(); index++){
            String[] cardParts = ((String)aCards.get(index)).split("\\|");
            int cardType = Integer.parseInt(cardParts[0]);
            if (cardType == 6) count6++;
        }//for
        if (count6 > 1) {
           result = 6;
           return result;
        }
        int count1 = 0;
        for ( int index = 0; index < aCards.size(); index++){
            String[] cardParts = ((String)aCards.get(index)).split("\\|");
            int cardType = Integer.parseInt(cardParts[0]);
            if (cardType == 1) count1++;
        }//for
        if (count1 > 1) {
            result = 1;
            return result;
        }
        int count9 = 0;
        for ( int index = 0; index < aCards.size(); index++){
            String[] cardParts = ((String)aCards.get(index)).split("\\|");
            int cardType = Integer.parseInt(cardParts[0]);
            if (cardType == 9) count9++;
        }//for
        if (count9 > 1) {
            result = 9;
            return result;
        }

        return result;
    }
    /**
     * passCount2 equal to 1 always picks the standard phoenix animation. Otherwise autoPlay
     * selects the hd variant.
     */
    void initBackgroundAnimation()
    {
        if (passCount2==1) bomb3View.setBackgroundResource(R.drawable.phoenix_animation);
        else
        {
            if (autoPlay)
                bomb3View.setBackgroundResource(R.drawable.phoenix_animationhd);
            else
                bomb3View.setBackgroundResource(R.drawable.phoenix_animation);
         }
        // The cast needs the chosen resource to produce an AnimationDrawable, or
        // ClassCastException is thrown. The animation is only stored here, not started.
        backgroundAnimation = (AnimationDrawable)bomb3View.getBackground();

    }
    void showBonus1Message(String bonusMessage)
    {
        bonus1Label.setText(bonusMessage);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity =Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL;
        bonus1Label.setPadding(30,5,30,5);
        bonus1Label.setLayoutParams(params);
        bonus1Label.setVisibility(View.VISIBLE);
        // Moves 300 px left and 140 px up. The bonus rows 2 and 3 use the same path.
        Animation translate=new TranslateAnimation(0,-300,0,-140);

        translate.setDuration(3000);
        AnimationSet animationSet=new AnimationSet(false);
        animationSet.addAnimation(translate);
        animationSet.setFillAfter(true);
        bonus1Label.startAnimation(animationSet);
        uiHandler.postDelayed(
        new Runnable() {
          public void run() {
          bonus1Label.setVisibility(View.INVISIBLE);
          bonus1Label.clearAnimation();
        }
        },3500);
    }

    /**
     * bombCount2 cycles 1, 2, 3, 1, ... Starting from 0, the first call goes to the left player
     * label, the second to the player 2 label, the third to showMessage3.
     */
    void showRotatingMessage(String bonusMessage)
    {
        bombCount2++;
        if(bombCount2 >3)bombCount2=1;
        switch (bombCount2)
        {
            case 1:showLeftPlayerMessage(bonusMessage);break;
            case 2:showPlayer2ScoreMessage(bonusMessage);break;
            case 3:showMessage3(bonusMessage);break;
        }
    }
    void showPlayer1Cards(ArrayList cards)
    {
        hideTimer(1);
        int numberCards = cards.size();
        // Clearing runs before the empty check, so an empty list still hides the previously shown
        // cards.
        clearPlayerCards(1);
        if (numberCards < 1) return;
        int cardIndex=0;
        if (numberCards >=1){
            ImageView card1 = (ImageView)findViewById(R.id.p1facecard1);
            card1.setVisibility(View.VISIBLE);
            // A card name missing from cardImageMap gives null, and unboxing that null for
            // setImageResource throws NullPointerException.
            card1.setImageResource((Integer)cardImageMap.get(cards.get(cardIndex++)));

        }
        if (numberCards >=2){
            ImageView card2 = (ImageView)findViewById(R.id.p1facecard2);
            card2.setVisibility(View.VISIBLE);
            card2.setImageResource((Integer)cardImageMap.get(cards.get(cardIndex++)));
        }
        if (numberCards >=3){
            ImageView card3 = (ImageView)findViewById(R.id.p1facecard3);
            card3.setVisibility(View.VISIBLE);
            card3.setImageResource((Integer)cardImageMap.get(cards.get(cardIndex++)));
        }
        if (numberCards >=4){
            ImageView card4 = (ImageView)findViewById(R.id.p1facecard4);
            card4.setVisibility(View.VISIBLE);
            card4.setImageResource((Integer)cardImageMap.get(cards.get(cardIndex++)));
        }
        if (numberCards >=5){
             ImageView card5 = (ImageView)findViewById(R.id.p1facecard5);
             card5.setVisibility(View.VISIBLE);
             card5.setImageResource((Integer)cardImageMap.get(cards.get(cardIndex++)));
        }
        if (numberCards >=6){
             ImageView card6 = (ImageView)findViewById(R.id.p1facecard6);
             card6.setVisibility(View.VISIBLE);
             card6.setImageResource((Integer)cardImageMap.get(cards.get(cardIndex++)));
        }
        if (numberCards >=7){
             ImageView card7 = (ImageView)findViewById(R.id.p1facecard7);
             card7.setVisibility(View.VISIBLE);
             card7.setImageResource((Integer)cardImageMap.get(cards.get(cardIndex++)));
        }
        if (numberCards >=8){
             ImageView card8 = (ImageView)findViewById(R.id.p1facecard8);
             card8.setVisibility(View.VISIBLE);
             card8.setImageResource((Integer)cardImageMap.get(cards.get(cardIndex++)));
        }
        if (numberCards >=9){
             ImageView card9 = (ImageView)findViewById(R.id.p1facecard9);
             card9.setVisibility(View.VISIBLE);
             card9.setImageResource((Integer)cardImageMap.get(cards.get(cardIndex++)));
        }
        if (numberCards >=10){
             ImageView card10 = (ImageView)findViewById(R.id.p1facecard10);
             card10.setVisibility(View.VISIBLE);
             card10.setImageResource((Integer)cardImageMap.get(cards.get(cardIndex++)));
        }
        if (numberCards >=11){
             ImageView card11 = (ImageView)findViewById(R.id.p1facecard11);
             card11.setVisibility(View.VISIBLE);
             card11.setImageResource((Integer)cardImageMap.get(cards.get(cardIndex++)));
        }
        if (numberCards >=12){
             ImageView card12 = (ImageView)findViewById(R.id.p1facecard12);
             card12.setVisibility(View.VISIBLE);
             card12.setImageResource((Integer)cardImageMap.get(cards.get(cardIndex++)));
        }
        // There are only 13 face-card slots. Entries after the 13th are never drawn but still
        // widen boxWidth through numberCards.
        if (numberCards >=13){
             ImageView card13 = (ImageView)findViewById(R.id.p1facecard13);
             card13.setVisibility(View.VISIBLE);
             card13.setImageResource((Integer)cardImageMap.get(cards.get(cardIndex)));
        }

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            FrameLayout cardHolder = (FrameLayout)findViewById(R.id.p1facecards);
            // A cardOffset of 0 means not yet measured. measureFirstCardWidth is called again on
            // every call until cardOffset becomes non-zero.
            if (cardOffset==0) measureFirstCardWidth();
            int offset = cardOffset;
            // Worked example: with offset 40 and 13 cards, boxWidth is 12*13 + 28 = 184.
            int boxWidth = (12*numberCards) + (offset-12);
            // Wider cards use a 14-unit step instead. With offset 50 and 13 cards, offset becomes
            // 36 and boxWidth is 14*13 + 36 = 218.
            if (offset >=45) { offset -= 14;boxWidth = (14*numberCards) + offset; }
            // The right side is integer division done before the float assignment. 191 - 184 = 7
            // gives 3, not 3.5. A box wider than 191 gives a negative value, which the next line
            // clamps to 0.
            float aLeft = (191 - boxWidth)/2;
            params.setMargins(dpToPixels((int)(aLeft < 0 ? 0 : aLeft)), 0, 0, 0);
            params.gravity = Gravity.NO_GRAVITY;
            // Only when passCount2 is 1 is the holder given a fixed width. Otherwise it stays
            // WRAP_CONTENT.
            if (passCount2==1 )params.width = boxWidth;

            cardHolder.setLayoutParams(params);

            cardHolder.postInvalidate();
            cardHolder.invalidate();
            cardHolder.setVisibility(View.VISIBLE);
    }//showPlayer1Cards
    int countSingleCards(ArrayList aCards)
    {
        // initComboTypes must have run first. Otherwise get returns null and unboxing it throws
        // NullPointerException. An empty list returns 0.
        int comboType = (Integer)comboTypes.get("Single Card");
        int quantity=0;
        for (int index = 0; index < aCards.size(); index++) {
            String[] cardParts = ((String)aCards.get(index)).split("\\|");
            int cType = Integer.parseInt(cardParts[0]);
            if (comboType == cType) quantity++;
        }
        return quantity;
    }

    /**
     * findSpecialCombo and the comboTypes lookups compare against these numeric codes, so changing
     * a value changes which combos they detect. The codes do not follow card count: "Single Card"
     * is 22 and "2 Four Of A Kind Straight" is 23.
     */
    public void initComboTypes(){
        comboTypes.put("None", 0);
        comboTypes.put("Pair", 1);
        comboTypes.put("3 Pairs Straight", 2);
        comboTypes.put("4 Pairs Straight", 3);
        comboTypes.put("5 Pairs Straight", 4);
        comboTypes.put("6 Pairs Straight", 5);
        comboTypes.put("Triple", 6);
        comboTypes.put("3 Three Of A Kind Straight", 7);
        comboTypes.put("4 Three Of A Kind Straight", 8);
        comboTypes.put("3 Card Straight", 9);
        comboTypes.put("4 Card Straight", 10);
        comboTypes.put("5 Card Straight", 11);
        comboTypes.put("6 Card Straight", 12);
        comboTypes.put("7 Card Straight", 13);
        comboTypes.put("8 Card Straight", 14);
        comboTypes.put("9 Card Straight", 15);
        comboTypes.put("10 Card Straight", 16);
        comboTypes.put("11 Card Straight", 17);
        comboTypes.put("12 Card Straight", 18);
        comboTypes.put("13 Card Straight", 19);
        comboTypes.put("Four Of A Kind", 20);
        comboTypes.put("3 Four Of A Kind Straight", 21);
        comboTypes.put("Single Card", 22);
        comboTypes.put("2 Four Of A Kind Straight", 23);
        comboTypes.put("Single Card 2", 24);
    }
    void showBonus2Message(String bonusMessage)
    {
        bonus1Row2Label.setText(bonusMessage);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity =Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL;
        bonus1Row2Label.setPadding(30,5,30,5);
        bonus1Row2Label.setLayoutParams(params);
        bonus1Row2Label.setVisibility(View.VISIBLE);
        Animation translate=new TranslateAnimation(0,-300,0,-140);
        translate.setDuration(3000);
        AnimationSet animationSet=new AnimationSet(false);
        animationSet.addAnimation(translate);
        animationSet.setFillAfter(true);
        bonus1Row2Label.startAnimation(animationSet);
        uiHandler.postDelayed(
        new Runnable() {
          public void run() {
          bonus1Row2Label.setVisibility(View.INVISIBLE);
          bonus1Row2Label.clearAnimation();
        }
        },3500);
    }
    void showLeftPlayerMessage(String message)
    {
        leftPlayerText.setText(message);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity =Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL;
        leftPlayerText.setPadding(30,5,30,5);
        leftPlayerText.setLayoutParams(params);
        leftPlayerText.setVisibility(View.VISIBLE);
        // Moves 180 px right and 300 px up, mirroring showPlayerScoreMessage.
        Animation translate=new TranslateAnimation(0,180,0,-300);
        translate.setDuration(3000);
        AnimationSet animationSet=new AnimationSet(false);
        animationSet.addAnimation(translate);
        animationSet.setFillAfter(true);
        leftPlayerText.startAnimation(animationSet);
        uiHandler.postDelayed(
        new Runnable() {
          public void run() {
          leftPlayerText.setVisibility(View.INVISIBLE);
          leftPlayerText.clearAnimation();
        }
        },3500);

    }
    void showPlayer2Cards(ArrayList cards)
    {
        hideTimer(2);
        int numberCards = cards.size();
        // Clearing runs before the empty check, so an empty list still hides player 2's previous
        // cards.
        clearPlayerCards(2);
        if (numberCards < 1) return;
        int cardIndex=0;
        if (numberCards >=1){
            ImageView card1 = (ImageView)findViewById(R.id.p2facecard1);
            card1.setVisibility(View.VISIBLE);
            card1.setImageResource((Integer)cardImageMap.get(cards.get(cardIndex++)));

        }
        if (numberCards >=2){
            ImageView card2 = (ImageView)findViewById(R.id.p2facecard2);
            card2.setVisibility(View.VISIBLE);
            card2.setImageResource((Integer)cardImageMap.get(cards.get(cardIndex++)));
        }
        if (numberCards >=3){
            ImageView card3 = (ImageView)findViewById(R.id.p2facecard3);
            card3.setVisibility(View.VISIBLE);
            card3.setImageResource((Integer)cardImageMap.get(cards.get(cardIndex++)));
        }
        if (numberCards >=4){
            ImageView card4 = (ImageView)findViewById(R.id.p2facecard4);
            card4.setVisibility(View.VISIBLE);
            card4.setImageResource((Integer)cardImageMap.get(cards.get(cardIndex++)));
        }
        if (numberCards >=5){
             ImageView card5 = (ImageView)findViewById(R.id.p2facecard5);
             card5.setVisibility(View.VISIBLE);
             card5.setImageResource((Integer)cardImageMap.get(cards.get(cardIndex++)));
        }
        if (numberCards >=6){
             ImageView card6 = (ImageView)findViewById(R.id.p2facecard6);
             card6.setVisibility(View.VISIBLE);
             card6.setImageResource((Integer)cardImageMap.get(cards.get(cardIndex++)));
        }
        if (numberCards >=7){
             ImageView card7 = (ImageView)findViewById(R.id.p2facecard7);
             card7.setVisibility(View.VISIBLE);
             card7.setImageResource((Integer)cardImageMap.get(cards.get(cardIndex++)));
        }
        if (numberCards >=8){
             ImageView card8 = (ImageView)findViewById(R.id.p2facecard8);
             card8.setVisibility(View.VISIBLE);
             card8.setImageResource((Integer)cardImageMap.get(cards.get(cardIndex++)));
        }
        if (numberCards >=9){
             ImageView card9 = (ImageView)findViewById(R.id.p2facecard9);
             card9.setVisibility(View.VISIBLE);
             card9.setImageResource((Integer)cardImageMap.get(cards.get(cardIndex++)));
        }
        if (numberCards >=10){
             ImageView card10 = (ImageView)findViewById(R.id.p2facecard10);
             card10.setVisibility(View.VISIBLE);
             card10.setImageResource((Integer)cardImageMap.get(cards.get(cardIndex++)));
        }
        if (numberCards >=11){
             ImageView card11 = (ImageView)findViewById(R.id.p2facecard11);
             card11.setVisibility(View.VISIBLE);
             card11.setImageResource((Integer)cardImageMap.get(cards.get(cardIndex++)));
        }
        if (numberCards >=12){
             ImageView card12 = (ImageView)findViewById(R.id.p2facecard12);
             card12.setVisibility(View.VISIBLE);
             card12.setImageResource((Integer)cardImageMap.get(cards.get(cardIndex++)));
        }
        // Only 13 slots exist here too. Further entries are skipped but still count in boxWidth
        // below.
        if (numberCards >=13){
             ImageView card13 = (ImageView)findViewById(R.id.p2facecard13);
             card13.setVisibility(View.VISIBLE);
             card13.setImageResource((Integer)cardImageMap.get(cards.get(cardIndex)));
        }

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            FrameLayout cardHolder = (FrameLayout)findViewById(R.id.p2facecards);
            if (cardOffset==0) measureFirstCardWidth();
            int offset = cardOffset;
            // Same sizing as player 1: with offset 40 and 13 cards, boxWidth is 184 and the left
            // margin is (191 - 184)/2 = 3 before dpToPixels.
            int boxWidth = (12*numberCards) + (offset-12);
            if (offset >=45) { offset -= 14;boxWidth = (14*numberCards) + offset; }
            float aLeft = (191 - boxWidth)/2;
            params.leftMargin = dpToPixels((int)(aLeft < 0 ? 0 : aLeft));
            params.gravity = Gravity.NO_GRAVITY;
            if (passCount2==1 )params.width = boxWidth;

            cardHolder.setLayoutParams(params);
            cardHolder.postInvalidate();
            cardHolder.invalidate();
            cardHolder.setVisibility(View.VISIBLE);
    }
    int countSecondSingleCards(ArrayList aCards)
    {
        // Same precondition as countSingleCards: "Single Card 2" must already be in comboTypes.
        int comboType = (Integer)comboTypes.get("Single Card 2");
        int quantity=0;
        for (int index = 0; index < aCards.size(); index++) {
            String[] cardParts = ((String)aCards.get(index)).split("\\|");
            int cType = Integer.parseInt(cardParts[0]);
            if (cType == comboType) quantity++;
        }
        return quantity;
    }

    void initTigerAnimation()
    {// high-res tiger animation on wide screens when enabled
        if (passCount2 !=1 && popupWidth>800) {
            if (autoPlay)
                cardImageLeft.setBackgroundResource(R.drawable.tiger_animationfasterhd);
            else
                cardImageLeft.setBackgroundResource(R.drawable.tiger_animationfaster);
        }
        else cardImageLeft.setBackgroundResource(R.drawable.tiger_animationfaster);
        // The cast needs the chosen background to be an AnimationDrawable. The animation is
        // stored, not started.
        glowAnimation = (AnimationDrawable)cardImageLeft.getBackground();
    }

    void showBonus3Message(String bonusMessage)
    {
        bonus1Row3Label.setText(bonusMessage);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity =Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL;
        bonus1Row3Label.setPadding(30,5,30,5);
        bonus1Row3Label.setLayoutParams(params);
        bonus1Row3Label.setVisibility(View.VISIBLE);
        Animation translate=new TranslateAnimation(0,-300,0,-140);
        translate.setDuration(3000);
        AnimationSet animationSet=new AnimationSet(false);
        animationSet.addAnimation(translate);
        animationSet.setFillAfter(true);
        bonus1Row3Label.startAnimation(animationSet);
        uiHandler.postDelayed(
        new Runnable() {
          public void run() {
          bonus1Row3Label.setVisibility(View.INVISIBLE);
          bonus1Row3Label.clearAnimation();
        }
        },3500);

    }
    void showPlayer2ScoreMessage(String message)
    {
        player2ScoreLabel.setText(message);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity =Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL;
        player2ScoreLabel.setPadding(30,5,30,5);
        player2ScoreLabel.setLayoutParams(params);
        player2ScoreLabel.setVisibility(View.VISIBLE);
        Animation translate=new TranslateAnimation(0,180,0,-300);
        translate.setDuration(3000);
        AnimationSet animationSet=new AnimationSet(false);
        animationSet.addAnimation(translate);
        animationSet.setFillAfter(true);
        player2ScoreLabel.startAnimation(animationSet);
        uiHandler.postDelayed(
        new Runnable() {
          public void run() {
          player2ScoreLabel.setVisibility(View.INVISIBLE);
          player2ScoreLabel.clearAnimation();
        }
        },3500);
    }

}
