package renvelia.tienlen;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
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
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class SingleGameTable extends Activity
{   private PopupWindow exitPopup=null;
    private PopupWindow infoPopup=null;
    private PopupWindow errorPopup=null;
    private PopupWindow helpPopup=null;
    TextView discardCountLabel;
    TextView balanceText;
    TextView passLabel;
    TextView bottomLabel;
    TextView bonus2Row2Label;
    TextView penalty2Label;
    AnimationDrawable glowAnimation;
    ImageView bombBadgeView;
    ImageView bomb3View;
    ImageView cardView9=null;
    ImageView cardView10=null;
    ImageView cardView13=null;
    ImageView cardImageLeft;
    ImageView cardImageRight;
    int[] bombFrameIds;      // Bomb frames
    int[] bombFrameIds2;
    int[] bomb2FrameIds;
    private Handler uiHandler = new Handler();
    ArrayList bombFrames;
    ArrayList bombBitmaps;
    ArrayList bombFrames2 ;
    ArrayList bomb2Bitmaps;
    boolean buttonsVisible = true;

    int dealDelay3 = 1;
    int buildVersionFlag = 1;
    int popupWidth;
    int popupHeight;
    Map cardRankValues = new HashMap<>();
    Map cardSuitMap = new HashMap<>();
    Map cardValues = new HashMap<>();
    int gameState;
    int turnIndex;
    int handSize;
    ArrayList handCards;
    ArrayList hand2;
    ArrayList hand3;
    ArrayList hand4;
    ArrayList playedCards;
    Map comboTypes = new HashMap<>();
    long endTime=0;
    String lastHandType = "";
    boolean canSubmit = true;
    boolean canPlay = true;
    boolean animationsEnabled = true;
    boolean autoPlay2 = true;
    boolean autoPassEnabled = true;
    boolean isRoundOver = false;
    int[] bitmapResIds;      // Explosion frames
    int clickCount;
    int clickCount2;
    Date startTime, lastActionTime, gameStartTime;
    int lastComboType;

    /**
     * Slides the banner 330 px left and 160 px down over 3000 ms. setFillAfter keeps it at the end
     * point until the 3500 ms hide runs, so it rests there for about 500 ms.
     */
    void showLeftBanner(String text)
    {
        discardCountLabel.setText(text);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        discardCountLabel.setPadding(30, 5, 30, 5);
        discardCountLabel.setLayoutParams(lp);
        discardCountLabel.setVisibility(View.VISIBLE);
        Animation trans2=new TranslateAnimation(0,-330,0,160);
        trans2.setDuration(3000);
        AnimationSet tranSet  = new AnimationSet(false);
        tranSet.addAnimation(trans2);
        tranSet.setFillAfter(true);
        discardCountLabel.startAnimation(tranSet);
        // Hiding alone would leave the fill-after offset in place; clearAnimation puts the label
        // back so the next call starts from centre.
        uiHandler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {discardCountLabel.setVisibility(View.INVISIBLE); discardCountLabel.clearAnimation();}
        },3500);
    }

    /**
     * Same slide and 3500 ms hide as showLeftBanner, on balanceText.
     */
    void showRightBanner(String text)
    {
        balanceText.setText(text);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        balanceText.setPadding(30, 5, 30, 5);
        balanceText.setLayoutParams(lp);
        balanceText.setVisibility(View.VISIBLE);
        Animation trans2=new TranslateAnimation(0,-330,0,160);
        trans2.setDuration(3000);
        AnimationSet tranSet  = new AnimationSet(false);
        tranSet.addAnimation(trans2);
        tranSet.setFillAfter(true);
        balanceText.startAnimation(tranSet);
        uiHandler.postDelayed(new Runnable()
        {@Override
            public void run()
            {balanceText.setVisibility(View.INVISIBLE);balanceText.clearAnimation();}
        },3500);
    }

    /**
     * Same slide and 3500 ms hide as showLeftBanner, on passLabel.
     */
    void showTopBanner(String text)
    {
        passLabel.setText(text);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        passLabel.setPadding(30, 5, 30, 5);
        passLabel.setLayoutParams(lp);
        passLabel.setVisibility(View.VISIBLE);
        Animation trans2=new TranslateAnimation(0,-330,0,160);
        trans2.setDuration(3000);
        AnimationSet tranSet  = new AnimationSet(false);
        tranSet.addAnimation(trans2);
        tranSet.setFillAfter(true);
        passLabel.startAnimation(tranSet);

        uiHandler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                passLabel.setVisibility(View.INVISIBLE);
                passLabel.clearAnimation();
            }
        },3500);
    }

    // Shows as many of player 4's face-down cards as given
    void showPlayer4BackCards(int cardCount)
    {
        int[] backCardIds = new int[]{
                R.id.p4backcard1, R.id.p4backcard2, R.id.p4backcard3, R.id.p4backcard4,
                R.id.p4backcard5, R.id.p4backcard6, R.id.p4backcard7, R.id.p4backcard8,
                R.id.p4backcard9, R.id.p4backcard10, R.id.p4backcard11, R.id.p4backcard12,
                R.id.p4backcard13
        };
        // Slot x is shown only when cardCount > x. A count of 0 or less hides all 13, and a count
        // above 13 shows all 13.
        for(int x = 0; x < backCardIds.length; x++)
        {
            ImageView backCard = (ImageView)findViewById(backCardIds[x]);
            if(cardCount > x){backCard.setVisibility(View.VISIBLE);}
            else{backCard.setVisibility(View.INVISIBLE);}
        }
    }

    /**
     * Picks the 15 explosion frame ids; phone and tablet get the same set. The frame lists start
     * empty and only have their capacity set here.
     */
    void initExpImages()
    {
        if(!isTablet(this))
        {
            bitmapResIds = new int[]{
                    R.drawable.exp1fs8, R.drawable.exp2fs8, R.drawable.exp3fs8,
                    R.drawable.exp4fs8, R.drawable.exp5fs8, R.drawable.exp6fs8,
                    R.drawable.exp7fs8, R.drawable.exp8fs8, R.drawable.exp9fs8,
                    R.drawable.exp10fs8,R.drawable.exp11fs8,R.drawable.exp12fs8,
                    R.drawable.exp13fs8,R.drawable.exp14fs8,R.drawable.exp15fs8
            };
        }
        else
        {
            bitmapResIds = new int[]{
                    R.drawable.exp1fs8, R.drawable.exp2fs8, R.drawable.exp3fs8,
                    R.drawable.exp4fs8, R.drawable.exp5fs8, R.drawable.exp6fs8,
                    R.drawable.exp7fs8, R.drawable.exp8fs8, R.drawable.exp9fs8,
                    R.drawable.exp10fs8,R.drawable.exp11fs8,R.drawable.exp12fs8,
                    R.drawable.exp13fs8,R.drawable.exp14fs8,R.drawable.exp15fs8
            };
        }
        // bombFrameIds2 points to the same array as bitmapResIds, not a copy, so a change to one
        // shows in the other.
        bombFrameIds2 = bitmapResIds;
        bombFrames = new ArrayList(bitmapResIds.length);
        bombFrames2 = new ArrayList(bombFrameIds2.length);
    }

    /**
     * Picks 8 bomb frame ids, the "hd" set on tablets. The lists start empty with capacity 8.
     */
    void initBombImages()
    {
        if(!isTablet(this))
        {
            bombFrameIds = new int[]{
                    R.drawable.bb1fs8, R.drawable.bb2fs8, R.drawable.bb3fs8,
                    R.drawable.bb4fs8, R.drawable.bb5fs8, R.drawable.bb6fs8,
                    R.drawable.bb7fs8, R.drawable.bb8fs8
            };
        }
        else
        {
            bombFrameIds = new int[]{
                    R.drawable.bomb1hdfs8, R.drawable.bomb2hdfs8, R.drawable.bomb3hdfs8,
                    R.drawable.bomb4hdfs8, R.drawable.bomb5hdfs8, R.drawable.bomb6hdfs8,
                    R.drawable.bomb7hdfs8, R.drawable.bomb8hdfs8
            };
        }
        // bomb2FrameIds points to the same array as bombFrameIds.
        bomb2FrameIds = bombFrameIds;
        bombBitmaps = new ArrayList(bombFrameIds.length);
        bomb2Bitmaps = new ArrayList(bomb2FrameIds.length);
    }

    void setupViews()
    {
        bindCardTouchListeners();
        setupButtons();
    }

    void setupButtons()
    {
        ((Button)findViewById(R.id.submitCardsBtn)).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                submitSelectedCards();
            }
        });
        ((Button)findViewById(R.id.sortBtn)).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                sortHand();
            }
        });
        ((Button)findViewById(R.id.resyncBtn)).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
            }
        });
        ((Button)findViewById(R.id.passCardsBtn)).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                hideActionButtons();
                startNewRound();
            }
        });
        ((Button)findViewById(R.id.clearBtn)).setOnClickListener(new View.OnClickListener()
        {@Override
            public void onClick(View v)
        {resetCardHighlights();}});
        Button through2 = (Button)findViewById(R.id.optionsBtn);
        if(through2!=null)
        {
            through2.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    showOptionsWindow();
                }
            });
        }
    }

    /**
     * Landscape is requested before the layout is inflated, so the table is first laid out in
     * landscape.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        readScreenSize();
        detectOldAndroid();
        // If inflating fails, a dialog is shown and onCreate returns early. None of the card maps,
        // images or views below are set up then.
        try
        {setContentView(R.layout.singlegametable);}
        // Out of memory
        catch (OutOfMemoryError t)
        {
            new AlertDialog.Builder(this)
                    .setTitle("Error")
                    .setMessage("There was an error loading in game table. Error: Out of Memory.")
                    .setPositiveButton("OK", null)
                    .show();
            return;
        }
        catch (Exception t)
        {
            new AlertDialog.Builder(this)
                    .setTitle("Error")
                    .setMessage("There was an error loading in game table. Error: " + t.getMessage() +","+t.toString())
                    .setPositiveButton("OK", null)
                    .show();
            return;
        }
        // onWindowFocusChanged reads this flag to decide whether to run initTable2.
        buttonsVisible = true;
        initCardRanks();
        initCardIdMap();
        initCardNameMap();
        loadCardImages();
        prepareTable();
        dimPassAndProfiles();
        bindViews();
        loadScreenOption();
        lockOrientation();
    }

    public void onClickLobby(View view)
    {exitTable();}

    @Override
    public void onBackPressed()
    {
        // super.onBackPressed() comes first, then the table is cleared and finish() is called.
        super.onBackPressed();
        buttonsVisible = true;
        clearTable();
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.singlegamemenu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Handle item selection
        switch (item.getItemId())
        {
            case R.id.info:
                showStats();
                return true;
            case R.id.lobby:
                exitTable();
                return true;
            case R.id.volume:
                showSoundSettings();
                return true;
            case R.id.exit:
                exitGame(); // Exit now
                return true;
            case R.id.rotatescreen:
                lockScreenOrientation();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Static reference to the running table. onDestroy sets it back to null.
        Tienlen.lastActivity = this;
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        loadScreenOption();
        lockOrientation();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        // This runs each time the window regains focus, so table init and dismissing the error and
        // help popups repeat after every dialog or resume.
        if(hasFocus)
        {
            if(buttonsVisible)
            {
                initTable2();
                // After the first setup, orientation may follow the sensor between the two
                // landscape sides.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
            initBoardLayout();
            if ((errorPopup != null) && errorPopup.isShowing())
            {errorPopup.dismiss();}
            if ((helpPopup != null) && helpPopup.isShowing())
            {helpPopup.dismiss();}
        }
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        Tienlen.lastActivity = null;
    }
    /**
     * Adds one to the stored "uWins" count; it starts at 0 when the key is absent. Mode 0 is
     * private to the app.
     */
    public void incrementWinCount()
    {
        SharedPreferences appData = getSharedPreferences("TienLenAppDataStorage", 0);
        SharedPreferences.Editor appDataEditor = appData.edit();
        long freq = appData.getLong("uWins",0);
        freq++;
        appDataEditor.putLong("uWins",freq );
        // endTime holds the new win count, not a time.
        endTime = freq;
        // commit() writes synchronously on the calling thread.
        appDataEditor.commit();
    }

    /**
     * Finds the entry in list0 that beats myHandCards with the smallest winning high card. Entries
     * look like "type|card|card...". Only entries of the straight type for cardCount cards count.
     * For example, cardCount 3 looks up "3 Card Straight". Returns the index in list0, or -1 if
     * the hand size does not match, the type is -1, or nothing beats it.
     */
    int findLowestBeat(ArrayList list0, ArrayList myHandCards, int cardCount)
    {
        int num = -1;
        // Check card amt if same target
        if(myHandCards.size()!=cardCount){return -1;}
        String pattern = cardCount + " Card Straight";
        int turnType = (Integer)comboTypes.get(pattern);
        if(turnType==-1){return -1;}
        int maxPoints = maxCardValue(myHandCards); // Max card value
        ArrayList customHand = new ArrayList();
        ArrayList list = new ArrayList();
        for(int x = 0; x < list0.size(); x++)
        {
            String[] cardIdParts = ((String) list0.get(x)).split("\\|");
            int foundValue = Integer.parseInt(cardIdParts[0]);
            if(foundValue==turnType)
            {
                ArrayList handSplit = nonEmptyList(cardIdParts);
                // Drops the leading type field so only card keys are scored.
                handSplit.remove(0);
                int newPoints = maxCardValue(handSplit);
                // A strictly higher top card is needed; equal values do not beat.
                if(newPoints>maxPoints)
                {
                    customHand.add(newPoints);
                    list.add(x);
                }
            }
        }
        if(customHand.size()==0){return -1;}
        // With one candidate there is nothing to compare.
        if(customHand.size()==1){return (Integer)list.get(0);}
        int min = 999;
        for(int x=0;x<customHand.size();x++)
        {if((Integer)customHand.get(x)<min)
        {num = (Integer)list.get(x);min = (Integer)customHand.get(x);}}
        return num;
    }

    /**
     * Adds one 2 of a randomly chosen suit to hand 2, 3 or 4. Any other index changes nothing.
     */
    public void addTwoToPile(int myTurnIndex)
    {
        // 2 of random suit
        ArrayList twoDeck = new ArrayList();
        twoDeck.add("m_2h");
        twoDeck.add("m_2d");
        twoDeck.add("m_2c");
        twoDeck.add("m_2s");
        String nextHand = (String)twoDeck.get(randomBetween(0,3));
        switch(myTurnIndex)
        {
            case 2: hand2.add(nextHand); break;
            case 3: hand3.add(nextHand); break;
            case 4: hand4.add(nextHand); break;
        }
    }

    /**
     * Returns the card key with the lowest rank value among entries of type 24 or of the "Single
     * Card" type, both handled alike. Entries look like "type|card". Returns "-1" when none match
     * or the hand is empty.
     */
    String pickLowestCardKey(ArrayList hand1)
    {
        String pattern2 = "Single Card";
        int myTurnType2 = (Integer)comboTypes.get(pattern2);
        // Compare all card points in hand and return minimum
        String result = "-1";
        for(int x=0;x<hand1.size();x++)
        {
            String[] cardIdParts = ((String)hand1.get(x)).split("\\|");
            int foundValue = Integer.parseInt(cardIdParts[0]);
            if(foundValue==24)
            {
                if(result.equals("-1")){result = new String(cardIdParts[1]);}
                else
                {
                    int points1 = (Integer)cardRankValues.get(result);
                    int points2 = (Integer)cardRankValues.get(cardIdParts[1]);
                    // Strict > keeps the first card seen when ranks tie.
                    if(points1 > points2)
                    {result = new String(cardIdParts[1]);}
                }
            }
            else if(foundValue==myTurnType2)
            {
                if(result.equals("-1")){result = new String(cardIdParts[1]);}
                else
                {
                    int points1 = (Integer)cardRankValues.get(result);
                    int points2 = (Integer)cardRankValues.get(cardIdParts[1]);
                    if(points1 > points2)
                    {result = new String(cardIdParts[1]);}
                }
            }
        }
        return result;
    }

    /**
     * Names the combination by card count. Empty lists, sizes above 13 and anything that fails
     * every check give "None".
     */
    String getHandType2(ArrayList cards)
    {
        String type = "None";
        switch(cards.size())
        {
            case 1: type = "Single Card"; break;
            case 2:

                // == compares the map's value objects, not unboxed ints.
                if(cardValues.get(cards.get(0))==cardValues.get(cards.get(1))){type="Pair";}
                else{type = "None";}
                break;
            case 3:
                if(cardValues.get(cards.get(0))==cardValues.get(cards.get(1))&&
                        cardValues.get(cards.get(0))==cardValues.get(cards.get(2)))
                {type="Triple";}
                else if(countSequence(cards)==3){type = "3 Card Straight";}
                else{type = "None";}
                break;
            case 4:
                if(cardValues.get(cards.get(0))==cardValues.get(cards.get(1))&&
                        cardValues.get(cards.get(0))==cardValues.get(cards.get(2))&&
                        cardValues.get(cards.get(0))==cardValues.get(cards.get(3)))
                {type="Four Of A Kind";}
                else if(countSequence(cards)==4){type = "4 Card Straight";}
                else{type = "None";}
                break;
            case 5: if(countSequence(cards)==5){type = "5 Card Straight";}else{type = "None";}
                break;
            // Checks run in order, and the first match names the hand.
            case 6: if(countSequence(cards)==6){type = "6 Card Straight";}
                else if(countPairSequence(cards)==3){type = "3 Pairs Straight";}
                else{type = "None";}
                break;
            case 7: if(countSequence(cards)==7){type = "7 Card Straight";}else{type = "None";}
                break;
            case 8: if(countSequence(cards)==8){type = "8 Card Straight";}
                else if(countPairSequence(cards)==4){type = "4 Pairs Straight";}
                else{type = "None";}
                break;
            case 9: if(countSequence(cards)==9){type = "9 Card Straight";}
                else if(countTripleSequence(cards)==3){type = "3 Three Of A Kind Straight";}
                else{type = "None";}
                break;
            case 10: if(countSequence(cards)==10){type = "10 Card Straight";}
                else if(countPairSequence(cards)==5){type = "5 Pairs Straight";}
                else{type = "None";}
                break;
            case 11: if(countSequence(cards)==11){type = "11 Card Straight";}else{type = "None";}
                break;
            // 12 cards are tried as a straight, then 6 pairs, then 4 triples, then 3 quads; the
            // first match wins.
            case 12: if(countSequence(cards)==12){type = "12 Card Straight";}
                else if(countPairSequence(cards)==6){type = "6 Pairs Straight";}
                else if(countTripleSequence(cards)==4){type = "4 Three Of A Kind Straight";}
                else if(countQuadSequence(cards)==3){type = "3 Four Of A Kind Straight";}
                else{type = "None";}
                break;
            case 13: if(countSequence(cards)==13){type = "13 Card Straight";}else{type = "None";}
                break;
            default: type = "None";
                break;
        }
        return type;
    }

}
