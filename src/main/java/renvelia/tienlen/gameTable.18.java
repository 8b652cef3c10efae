package renvelia.tienlen;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;
import java.io.BufferedReader;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Activity for one game table. Server messages arrive through handleServerMessage2, and every view
 * change it makes is posted to uiHandler rather than done directly.
 */
public class gameTable
    extends Activity
{
    TextView titleText;
    boolean pendingFlag;
    boolean refreshFlag;
    Date lastDate;
    TextView statusText;
    BufferedReader reader;
    Integer storedValue;
    String player1Name;
    String player2Name;
    TableMonitor tableMonitor;
    String player3Name;
    String player4Name;
    TextView infoText;
    String gameId;
    TextView noteText;
    String bottomMessage;
    String player2Id;
    String player3Id;
    TextView captionText;
    String player4Id;
    TextView labelText;
    TextView headerText;
    TextView footerText;
    String chatTag = "__TIENLEN33981933__";
    int counterU = 0;
    int state = 0;
    int step = 0;
    /**
     * 15000 ms is 15 seconds.
     */
    long delayMillis = 15000L;
    int mode = 0;
    int[] values = null;
    int[] extraValues = null;
    /**
     * Set from field 2 of a TableType message.
     */
    int currentTurn = 0;
    ArrayList items = null;
    boolean isTournament = false;
    /**
     * Cleared by the decline button on the reconnect popup. While it is false, no reconnect prompt
     * is shown.
     */
    boolean autoReconnect = true;
    /**
     * Taken from a one-character snapshot code; 0 hides the play controls.
     */
    Integer chipCount = 0;
    /**
     * Per-seat indexes for seats 1 to 4, from snapshot fields 21 to 24. They stay -1 until a
     * snapshot sets them.
     */
    int selectedIndex = -1;
    int lastPlayedIndex = -1;
    int lastPlayIndex = -1;
    int lastSelectIndex = -1;
    int count = 0;
    int total = 0;
    int index = 0;
    int position = 0;
    int offset = 0;
    boolean locked = false;
    long buyIn = 0L;
    Date startDate = new Date();
    boolean enabled = true;
    int amount = 0;
    int level = 0;
    String lastText = "";
    Typeface typeface = null;
    int score = 0;
    int limit = 0;
    int width = 0;
    int height = 0;
    public int status = 0;
    private PopupWindow confirmPopup = null;
    private PopupWindow dealCardsPopup = null;
    private PopupWindow optionsPopup = null;
    private PopupWindow infoPopup2 = null;
    BackgroundThread backgroundThread = null;
    TableWorker tableWorker = null;
    /**
     * cardHistory is the set currently on the table, and cardNames is the player's own hand.
     */
    ArrayList cardHistory = null;
    ArrayList cardNames = null;
    ArrayList entries = null;
    /**
     * Created with the no-argument constructor while the activity is built, so it is bound to the
     * looper of that thread.
     */
    private Handler uiHandler = new Handler();

    /**
     * These listeners act on whichever player is selected at the moment of the click.
     */
    private View.OnClickListener playerInfoListener = new View.OnClickListener()
    {
        public void onClick(View view)
        {
            gameTable.this.showPlayerInfo(gameTable.this.selectedPlayer);
        }
    };
    private View.OnClickListener inviteListener = new View.OnClickListener()
    {
        public void onClick(View view)
        {
            gameTable.this.invitePlayer(gameTable.this.selectedPlayer);
        }
    };
    private View.OnClickListener ignoreListener = new View.OnClickListener()
    {
        public void onClick(View view)
        {
            gameTable.this.ignorePlayer(gameTable.this.selectedPlayer);
        }
    };
    private View.OnClickListener reportListener = new View.OnClickListener()
    {
        public void onClick(View view)
        {
            gameTable.this.reportPlayer(gameTable.this.selectedPlayer);
        }
    };
    private View.OnClickListener sendListener = new View.OnClickListener()
    {
        public void onClick(View view)
        {
            gameTable.this.sendToPlayer(gameTable.this.selectedPlayer);
        }
    };
    private View.OnClickListener closePlayerPopupListener = new View.OnClickListener()
    {
        public void onClick(View view)
        {
            if (gameTable.getPlayerPopup(gameTable.this) != null)
                gameTable.getPlayerPopup(gameTable.this).dismiss();
        }
    };
    private View.OnClickListener closeMenuPopupListener = new View.OnClickListener()
    {
        public void onClick(View view)
        {
            if (gameTable.getMenuPopup(gameTable.this) != null)
                gameTable.getMenuPopup(gameTable.this).dismiss();
        }
    };
    private View.OnClickListener menuActionListener = new View.OnClickListener()
    {
        public void onClick(View view)
        {
            gameTable.this.performMenuAction();
        }
    };
    private View.OnClickListener openSectionListener = new View.OnClickListener()
    {
        public void onClick(View view)
        {
            gameTable.this.openSection(5);
        }
    };
    /**
     * Turns off the reconnect prompt; the message handler below never sets it back to true.
     */
    private View.OnClickListener disableReconnectListener = new View.OnClickListener()
    {
        public void onClick(View view)
        {
            gameTable.this.autoReconnect = false;
            if (gameTable.getReconnectPopup(gameTable.this) != null)
                gameTable.getReconnectPopup(gameTable.this).dismiss();
        }
    };
    /**
     * Reconnects only while the popup exists, and reconnects before dismissing it.
     */
    private View.OnClickListener reconnectListener = new View.OnClickListener()
    {
        public void onClick(View view)
        {
            if (gameTable.getReconnectPopup(gameTable.this) != null)
                {
                    gameTable.this.reconnect();
                    gameTable.getReconnectPopup(gameTable.this).dismiss();
                }
        }
    };
    private View.OnClickListener closeAlertPopupListener = new View.OnClickListener()
    {
        public void onClick(View view)
        {
            if (gameTable.getAlertPopup(gameTable.this) != null)
                gameTable.getAlertPopup(gameTable.this).dismiss();
        }
    };
    private View.OnClickListener closeResultPopupListener = new View.OnClickListener()
    {
        public void onClick(View view)
        {
            if (gameTable.getResultPopup(gameTable.this) != null)
                gameTable.getResultPopup(gameTable.this).dismiss();
        }
    };
    private View.OnClickListener closeSummaryPopupListener = new View.OnClickListener()
    {
        public void onClick(View view)
        {
            if (gameTable.getSummaryPopup(gameTable.this) != null)
                gameTable.getSummaryPopup(gameTable.this).dismiss();
        }
    };
    private View.OnClickListener closeDetailsPopupListener = new View.OnClickListener()
    {
        public void onClick(View view)
        {
            if (gameTable.getDetailsPopup(gameTable.this) != null)
                gameTable.getDetailsPopup(gameTable.this).dismiss();
        }
    };

    // ---------------------------------------------------------------
    // Server messages
    // ---------------------------------------------------------------

    int defaultStake = 50;

    /**
     * Parses one pipe-delimited server message. Field 0 carries the game id, field 1 the message
     * code, and later fields depend on the code. Codes are matched with contains() in a fixed
     * order, so the first test that matches wins. The posted Runnables read fields such as
     * counterU and cardNames when they run, not when they are posted.
     */
    public void handleServerMessage2(String message)
            {

                // CR and LF are dropped, and each tab becomes the literal text "tab", before
                // splitting on "|". The bar is escaped because split takes a regex. split also
                // discards trailing empty fields, so a message ending in "|" yields fewer parts
                // than it has separators.
                String[] msgParts = message.replace("\r",
                        "").replace("\n",
                        "").replace("\t",
                        "tab").split("\\|");
                // Messages with fewer than two fields are ignored. Nothing below checks the length
                // again, so a message shorter than the highest index a branch reads throws
                // ArrayIndexOutOfBoundsException out of this method.
                if (msgParts.length >= 2)
                    {
                        // Own seat, read once per message: 1 to 4 when seated, 0 when only
                        // watching. Every seat check below compares against this value.
                        int mySeatVal = getMySeatIndex();

                        // Updated from every message with at least two fields, including codes no
                        // branch handles.
                        gameId = parseId(msgParts[0]);
                        String msgCode = msgParts[1];

                        if (msgCode.contains("DealCards"))
                            {
                                // Popups are closed on the UI thread through uiHandler, not from
                                // this method.
                                if (this.dealCardsPopup != null &&
                                        this.dealCardsPopup.isShowing())
                                    this.uiHandler.post(new Runnable()
                                    {
                                        public void run()
                                        {
                                            gameTable.getWinPopup(gameTable.this).dismiss();
                                        }
                                    });
                                if (isTournament)
                                    if (this.infoPopup2 != null &&
                                            this.infoPopup2.isShowing())
                                        this.uiHandler.post(new Runnable()
                                        {
                                            public void run()
                                            {
                                                gameTable.getReportPopup(gameTable.this).dismiss();
                                            }
                                        });

                                if (this.confirmPopup != null &&
                                        this.confirmPopup.isShowing())
                                    this.uiHandler.post(new Runnable()
                                    {
                                        public void run()
                                        {
                                            gameTable.getInstantWinPopup(gameTable.this).dismiss();
                                        }
                                    });

                                // Clears the previous round's cards. This is posted before the
                                // display Runnable below, so the views are emptied before the new
                                // hand is drawn.
                                this.uiHandler.post(new Runnable()
                                {
                                    public void run()
                                    {
                                        gameTable.this.hideAllFaceCards();
                                        gameTable.this.hideSubmitButtons();
                                        gameTable.this.hideCardSlots();
                                    }
                                });

                                sendToApp(9);

                                // Only a seated player receives a hand. Fields 3 to 15 are the 13
                                // dealt cards, so a DealCards message needs at least 16 fields.
                                if (mySeatVal > 0)
                                    {
                                        this.cardNames.clear();
                                        this.cardNames.add(
                                                msgParts[3]);
                                        this.cardNames.add(
                                                msgParts[4]);
                                        this.cardNames.add(
                                                msgParts[5]);
                                        this.cardNames.add(
                                                msgParts[6]);
                                        this.cardNames.add(
                                                msgParts[7]);
                                        this.cardNames.add(
                                                msgParts[8]);
                                        this.cardNames.add(
                                                msgParts[9]);
                                        this.cardNames.add(
                                                msgParts[10]);
                                        this.cardNames.add(
                                                msgParts[11]);
                                        this.cardNames.add(
                                                msgParts[12]);
                                        this.cardNames.add(
                                                msgParts[13]);
                                        this.cardNames.add(
                                                msgParts[14]);
                                        this.cardNames.add(
                                                msgParts[15]);
                                        // The instant-win checks and the auto-pass rules later
                                        // read this sorted list.
                                        this.cardNames = sortByRank(this.cardNames);
                                        this.uiHandler.post(new Runnable()
                                        {
                                            public void run()
                                            {
                                                gameTable.this.displayCards(gameTable.this.cardNames);
                                                gameTable.this.clearCardSelection();
                                                gameTable.this.showSortButtons();
                                            }
                                        });


                                    }
                            }
                        else if (!msgCode.contains("RemovePlayer"))
                            {
                                if (msgCode.contains("StartTimer"))
                                    {
                                        // defaultStake is 20 on StartTimer and NextPlayer, 10 on
                                        // 10Seconds and 5 on 5Seconds; it starts at 50.
                                        this.defaultStake = 20;
                                        try
                                            {
                                                // counterU is the seat whose turn it is. An
                                                // unparseable field gives 0, which is outside the 1
                                                // to 4 range, so no timer is shown.
                                                this.counterU = Integer.parseInt(msgParts[2]);
                                            }
                                        catch (NumberFormatException numberFormatException)
                                            {
                                                this.counterU = 0;
                                            }

                                        int turnSeat = this.counterU;
                                        // Only seats 1 to 4 get a timer here; the RSF branch shows
                                        // it without this range check.
                                        if (turnSeat > 0 && turnSeat < 5)
                                            this.uiHandler.post(new Runnable()
                                            {
                                                public void run()
                                                {
                                                    // Reads counterU when the Runnable runs, so a later
                                                    // turn message handled before it runs shows that
                                                    // newer seat instead.
                                                    gameTable.this.showTurnTimer(gameTable.this.counterU);
                                                }
                                            });
                                        // On the player's own turn the submit and pass buttons
                                        // appear and sendToApp(3) is called. The 10Seconds message
                                        // calls sendToApp(3) again, and 5Seconds calls
                                        // sendToApp(4).
                                        if (mySeatVal == this.counterU)
                                            {
                                                this.uiHandler.post(new Runnable()
                                                {
                                                    public void run()
                                                    {
                                                        gameTable.this.showSubmitPassButtons();
                                                    }
                                                });
                                                sendToApp(3);
                                            }

                                    }
                                else if (msgCode.contains("BeginGame"))
                                    {
                                        try
                                            {
                                                this.counterU = Integer.parseInt(msgParts[2]);
                                            }
                                        catch (NumberFormatException numberFormatException)
                                            {
                                                this.counterU = 0;
                                            }

                                        if (mySeatVal == this.counterU)
                                            {
                                                this.uiHandler.post(new Runnable()
                                                {
                                                    public void run()
                                                    {
                                                        gameTable.this.showSubmitPassButtons();
                                                    }
                                                });
                                                // Instant-win offers are skipped in tournaments here
                                                // and in NextPlayer; the RSF branch checks without
                                                // this condition.
                                                if (!isTournament)
                                                    {
                                                        // Classifies the hand dealt by DealCards; a result
                                                        // above 0 is the instant-win type passed to the
                                                        // declare window.
                                                        int instantWinType = classifyHand2(
                                                                this.cardNames);
                                                        if (instantWinType > 0)
                                                            {
                                                                String notice = "Your cards qualify for an instant win with: " + getBonusDescription(instantWinType);
                                                                ShowDeclareWindowTask showDeclareWindowTask = new ShowDeclareWindowTask(notice, instantWinType);
                                                                this.uiHandler.post(showDeclareWindowTask);
                                                            }
                                                    }
                                            }

                                    }
                                else if (msgCode.contains("InstantWin"))
                                    {
                                        parseGameState(msgParts);
                                    }
                                else if (msgCode.contains("TableType"))
                                    {
                                        // Unlike the seat parses elsewhere, this one has no
                                        // NumberFormatException handler. A non-numeric field
                                        // propagates to the caller before checkRoundState runs.
                                        this.currentTurn =
                                                Integer.parseInt(msgParts[2]);
                                        checkRoundState();

                                    }
                                else if (msgCode.contains("WinTournRound"))
                                    {
                                        MessagesRunnable messagesRunnable = new MessagesRunnable(msgParts);
                                        this.uiHandler.post(messagesRunnable);
                                    }
                                else if (msgCode.contains("Win"))
                                    {
                                        handleRoundResult(msgParts);
                                    }
                                else if (msgCode.contains("NewRound"))
                                    {
                                        resetGameState();

                                    }
                                else if (msgCode.contains("Pass"))
                                    {
                                        try
                                            {
                                                this.counterU = Integer.parseInt(msgParts[2]);
                                            }
                                        catch (NumberFormatException numberFormatException)
                                            {
                                                this.counterU = 0;
                                            }

                                        int passedSeat = this.counterU;
                                        // Seat 0 from a failed parse posts nothing.
                                        if (passedSeat > 0)
                                            {
                                                DelayedIndexTask delayedIndexTask = new DelayedIndexTask(passedSeat);
                                                this.uiHandler.post(delayedIndexTask);
                                            }

                                    }
                                else if (msgCode.contains("RSF"))
                                    {
                                        try
                                            {
                                                this.counterU = Integer.parseInt(msgParts[2]);
                                            }
                                        catch (NumberFormatException numberFormatException)
                                            {
                                                this.counterU = 0;
                                            }

                                        // Cleared for spectators too; only seated players get it
                                        // refilled from field 3.
                                        this.cardNames.clear();
                                        if (mySeatVal > 0)
                                            {
                                                // Fields 3 and 4 hold "+"-separated card names: the
                                                // player's own hand and the cards for cardHistory.
                                                this.cardNames = sortCardsByRank(msgParts[3].split("\\+"));
                                                this.uiHandler.post(new Runnable()
                                                {
                                                    public void run()
                                                    {
                                                        gameTable.this.hideCardSlots();
                                                        gameTable.this.clearCardSelection();
                                                        gameTable.this.displayCards(gameTable.this.cardNames);
                                                        gameTable.this.addChatMessage("0000FF", "Resync cards completed.");
                                                    }
                                                });
                                                this.cardHistory = sortCardsByRank(msgParts[4].split("\\+"));
                                            }
                                        // Shown for any counterU, including 0, with no 1 to 4
                                        // check.
                                        this.uiHandler.post(new Runnable()
                                        {
                                            public void run()
                                            {
                                                gameTable.this.showTurnTimer(gameTable.this.counterU);
                                            }
                                        });
                                        if (mySeatVal == this.counterU)
                                            {
                                                this.uiHandler.post(new Runnable()
                                                {
                                                    public void run()
                                                    {
                                                        gameTable.this.showSubmitPassButtons();
                                                    }
                                                });
                                                sendToApp(3);

                                                // No tournament check here, unlike BeginGame and
                                                // NextPlayer.
                                                int instantWinType = classifyHand2(
                                                        this.cardNames);
                                                if (instantWinType > 0)
                                                    {
                                                        String notice = "Your cards qualify for an instant win with: " + getBonusDescription(instantWinType);
                                                        ShowDeclareWindowTask showDeclareWindowTask = new ShowDeclareWindowTask(notice, instantWinType);
                                                        this.uiHandler.post(showDeclareWindowTask);
                                                    }
                                            }

                                        // Called after every resync, seated or not.
                                        sendPing();

                                    }
                                else if (msgCode.contains("5Seconds"))
                                    {
                                        // Countdown warnings reach the app only on the player's
                                        // own turn, judged by the seat from the last turn message.
                                        this.defaultStake = 5;
                                        if (this.counterU == mySeatVal)
                                            sendToApp(4);
                                    }
                                else if (msgCode.contains("10Seconds"))
                                    {
                                        this.defaultStake = 10;
                                        if (this.counterU == mySeatVal)
                                            sendToApp(3);
                                    }
                                else if (msgCode.contains("NextPlayer"))
                                    {
                                        try
                                            {
                                                this.counterU = Integer.parseInt(msgParts[2]);
                                            }
                                        catch (NumberFormatException numberFormatException)
                                            {
                                                this.counterU = 0;
                                            }

                                        String playedCards = msgParts[3];
                                        // The set is emptied first, and a played-cards field of
                                        // "None" leaves it empty.
                                        this.cardHistory.clear();
                                        this.defaultStake = 20;
                                        this.uiHandler.post(new Runnable()
                                        {
                                            public void run()
                                            {
                                                gameTable.this.showTurnTimer(gameTable.this.counterU);
                                                gameTable.this.hidePassBadge(gameTable.this.counterU);
                                                gameTable.this.hideFaceCards(gameTable.this.counterU);
                                            }
                                        });
                                        if (!playedCards.equals("None"))
                                            this.cardHistory = buildCardList(playedCards.split("\\+"));

                                        // Auto-pass rules, tested in this order; the first one
                                        // that matches decides. Each auto-pass posts a chat notice
                                        // and then calls sendPresence(). An instant win opens the
                                        // declare window instead, and every other path shows the
                                        // submit and pass buttons.
                                        if (this.counterU == mySeatVal)
                                            {
                                                sendToApp(3);
                                                // Type and combo rank describe the set on the table,
                                                // not the player's own hand.
                                                String handType = classifyHand(this.cardHistory);
                                                int comboRank = getComboRank(handType);

                                                int instantWinType = 0;
                                                if (!isTournament)
                                                    instantWinType = classifyHand2(
                                                            this.cardNames);
                                                if (instantWinType > 0)
                                                    {
                                                        String notice = "Your cards qualify for an instant win with: " + getBonusDescription(instantWinType);
                                                        ShowDeclareWindowTask showDeclareWindowTask = new ShowDeclareWindowTask(notice, instantWinType);
                                                        this.uiHandler.post(showDeclareWindowTask);
                                                    }
                                                else if (this.cardNames.size() < this.cardHistory.size())
                                                    {
                                                        if (comboRank <= 0)
                                                            {
                                                                this.uiHandler.post(new Runnable()
                                                                {
                                                                    public void run()
                                                                    {
                                                                        gameTable.this.addChatMessage("990000", "Notice: You have been auto-passed due to not having # of cards required");
                                                                    }
                                                                });
                                                                sendPresence();
                                                            }
                                                        else
                                                            {
                                                                this.uiHandler.post(new Runnable()
                                                                {
                                                                    public void run()
                                                                    {
                                                                        gameTable.this.showSubmitPassButtons();
                                                                    }
                                                                });
                                                            }

                                                    }
                                                else if (comboRank > 0 && this.cardNames.size() < 4)
                                                    {
                                                        this.uiHandler.post(new Runnable()
                                                        {
                                                            public void run()
                                                            {
                                                                gameTable.this.addChatMessage("990000", "Notice: You have been auto-passed due to not having less than 4 cards to re bomb or chop");
                                                            }
                                                        });
                                                        sendPresence();
                                                    }
                                                else if (this.cardHistory.size() > 2 && getStraightLength(this.cardHistory) > 0 && this.cardHistory.contains("m_ah"))
                                                    {
                                                        this.uiHandler.post(new Runnable()
                                                        {
                                                            public void run()
                                                            {
                                                                gameTable.this.addChatMessage("990000", "Notice: You have been auto-passed due to current set being a straight with ace of hearts");
                                                            }
                                                        });
                                                        sendPresence();
                                                    }
                                                else if (this.cardHistory.contains("m_2h") && this.cardNames.size() < 4)
                                                    {
                                                        this.uiHandler.post(new Runnable()
                                                        {
                                                            public void run()
                                                            {
                                                                gameTable.this.addChatMessage("990000", "Notice: You have been auto-passed due to current set containing 2 of hearts and having less than 4 cards");
                                                            }
                                                        });
                                                        sendPresence();
                                                    }
                                                else if (this.cardNames.size() < 10 && handType.equals("Triple") && (this.cardHistory
                                                        .contains("m_2h") || this.cardHistory
                                                        .contains("m_2s") || this.cardHistory
                                                        .contains("m_2d") || this.cardHistory
                                                        .contains("m_2c")))
                                                    {
                                                        this.uiHandler.post(new Runnable()
                                                        {
                                                            public void run()
                                                            {
                                                                gameTable.this.addChatMessage("990000", "Notice: You have been auto-passed due to current set being 222 and you do not have at least 10 cards");
                                                            }
                                                        });
                                                        sendPresence();
                                                    }
                                                else
                                                    {
                                                        this.uiHandler.post(new Runnable()
                                                        {
                                                            public void run()
                                                            {
                                                                gameTable.this.showSubmitPassButtons();
                                                            }
                                                        });
                                                    }

                                            }
                                        else
                                            {
                                                this.uiHandler.post(new Runnable()
                                                {
                                                    public void run()
                                                    {
                                                        gameTable.this.hideSubmitButtons();
                                                    }
                                                });
                                            }

                                    }
                                else if (msgCode.contains("ShowSubmittedCards"))
                                    {
                                        try
                                            {
                                                this.counterU = Integer.parseInt(msgParts[2]);
                                            }
                                        catch (NumberFormatException numberFormatException)
                                            {
                                                this.counterU = 0;
                                            }

                                        this.cardHistory.clear();
                                        String submitted = msgParts[3];

                                        // A "None" field clears the set and shows nothing.
                                        if (submitted != null && !submitted.equals("None"))
                                            {
                                                String[] submittedCards = submitted.split("\\+");
                                                this.cardHistory = buildCardList(submittedCards);
                                                String handType = classifyHand(this.cardHistory);
                                                int comboRank = getComboRank(handType);
                                                if (comboRank > 0)
                                                    {

                                                        // Effects by combo rank: 3 plays playPhoenixEffects
                                                        // and 2 calls handlePlayAction. Rank 1 and any other
                                                        // positive rank call handleTigerTap.
                                                        switch (comboRank)
                                                            {
                                                                default:
                                                                    this.uiHandler.post(new Runnable()
                                                                    {
                                                                        public void run()
                                                                        {
                                                                            gameTable.this.handleTigerTap();
                                                                        }
                                                                    });
                                                                    break;

                                                                case 3:
                                                                    this.uiHandler.post(new Runnable()
                                                                    {
                                                                        public void run()
                                                                        {
                                                                            gameTable.this.playPhoenixEffects();
                                                                        }
                                                                    });
                                                                    break;

                                                                case 2:
                                                                    this.uiHandler.post(new Runnable()
                                                                    {
                                                                        public void run()
                                                                        {
                                                                            gameTable.this.handlePlayAction();
                                                                        }
                                                                    });
                                                                    break;

                                                                case 1:
                                                                    this.uiHandler.post(new Runnable()
                                                                    {
                                                                        public void run()
                                                                        {
                                                                            gameTable.this.handleTigerTap();
                                                                        }
                                                                    });
                                                                    break;
                                                            }

                                                    }

                                                // The display uses its own sort of the raw names,
                                                // separate from the list built for cardHistory.
                                                ArrayList sortedCards = sortCardsByRank(submittedCards);

                                                // Seats 2 to 4 post and return here, while seat 1
                                                // breaks out to the post below. Any other seat shows
                                                // nothing.
                                                switch (this.counterU)
                                                    {
                                                        default:

                                                            return;

                                                        case 4:
                                                            this.uiHandler.post(new DispatchListRunnable(sortedCards, 4));
                                                            return;

                                                        case 3:
                                                            this.uiHandler.post(new DispatchListRunnable(sortedCards, 3));
                                                            return;

                                                        case 2:
                                                            this.uiHandler.post(new DispatchListRunnable(sortedCards, 2));
                                                            return;

                                                        case 1:
                                                            break;
                                                    }
                                                this.uiHandler.post(new DispatchListRunnable(sortedCards, 1));


                                            }

                                    }
                                else if (msgCode.contains("ShowBombBonus"))
                                    {
                                        // Fields 2 to 5 are two seat and amount pairs. These
                                        // parses have no handler, so a bad number propagates to
                                        // the caller.
                                        int firstSeat = Integer.parseInt(msgParts[2]);
                                        Long bonus = Long.valueOf(Long.parseLong(msgParts[3]));
                                        // Amounts are grouped by the default locale; for example,
                                        // 1500000 becomes "1,500,000" in an English locale.
                                        String firstBonus = "" + NumberFormat.getInstance().format(bonus);
                                        int secondSeat = Integer.parseInt(msgParts[4]);
                                        bonus = Long.valueOf(Long.parseLong(msgParts[5]));
                                        String secondBonus = "" + NumberFormat.getInstance().format(bonus);
                                        CommandRunnable commandRunnable = new CommandRunnable(firstBonus, firstSeat);
                                        this.uiHandler.post(commandRunnable);
                                        ActionRunnable actionRunnable = new ActionRunnable(secondBonus, secondSeat);
                                        this.uiHandler.post(actionRunnable);

                                    }
                                else if (msgCode.contains("ShowRefund"))
                                    {
                                        int refundSeat = Integer.parseInt(msgParts[2]);
                                        Long refund = Long.valueOf(Long.parseLong(msgParts[3]));
                                        String refundText = "" + NumberFormat.getInstance().format(refund);
                                        DispatchUpdateRunnable dispatchUpdateRunnable = new DispatchUpdateRunnable(refundText, refundSeat);
                                        // Delayed by 1.5 s, so it runs after anything posted
                                        // without delay within that time.
                                        this.uiHandler.postDelayed(dispatchUpdateRunnable, 1500L);
                                    }
                                else if (msgCode.length() < 2)
                                    {

                                        // The code itself is the chip count. If it is not a
                                        // number, chipCount keeps its previous value.
                                        try
                                            {
                                                this.chipCount = Integer.parseInt(msgCode);
                                            }
                                        catch (NumberFormatException numberFormatException)
                                            {
                                            }

                                        // Fields are parsed in order; the first bad number leaves the rest at their defaults.
                                        int seat1Value = 0, seat2Value = 0, seat3Value = 0, seat4Value = 0, seat1Extra = 0, seat2Extra = 0, seat3Extra = 0, seat4Extra = 0;
                                        String seat4Text = null, seat3Text = null, seat2Text = null, seat1Text = null;
                                        int seatState3 = -1, seatState2 = -1, seatState1 = -1, seatState4 = -1;
                                        try
                                            {
                                                seat1Value = Integer.parseInt(msgParts[25]);
                                                seat2Value = Integer.parseInt(msgParts[27]);
                                                seat3Value = Integer.parseInt(msgParts[29]);
                                                seat4Value = Integer.parseInt(msgParts[31]);
                                                seat1Extra = Integer.parseInt(msgParts[26]);
                                                seat2Extra = Integer.parseInt(msgParts[28]);
                                                seat3Extra = Integer.parseInt(msgParts[30]);
                                                seat4Extra = Integer.parseInt(msgParts[32]);
                                                seat1Text = msgParts[34];
                                                seat2Text = msgParts[36];
                                                seat3Text = msgParts[38];
                                                seat4Text = msgParts[40];
                                                seatState1 = Integer.parseInt(msgParts[12]);
                                                seatState2 = Integer.parseInt(msgParts[13]);
                                                seatState3 = Integer.parseInt(msgParts[14]);
                                                seatState4 = Integer.parseInt(msgParts[15]);
                                            }
                                        catch (NumberFormatException numberFormatException)
                                            {
                                            }

                                        // Seat n reads its value at field 2n+23, extra at 2n+24
                                        // and text at 2n+32; for example, seat 3 reads fields 29,
                                        // 30 and 38.
                                        ApplyMoveTask applyMoveTask = new ApplyMoveTask(1, seat1Value, seat1Extra, seat1Text);
                                        this.uiHandler.post(applyMoveTask);
                                        applyMoveTask = new ApplyMoveTask(2, seat2Value, seat2Extra, seat2Text);
                                        this.uiHandler.post(applyMoveTask);
                                        applyMoveTask = new ApplyMoveTask(3, seat3Value, seat3Extra, seat3Text);
                                        this.uiHandler.post(applyMoveTask);
                                        applyMoveTask = new ApplyMoveTask(4, seat4Value, seat4Extra, seat4Text);
                                        this.uiHandler.post(applyMoveTask);

                                        // Seat 1's id is kept in bottomMessage. Ids and names are
                                        // taken as text, so they are set even when a number above
                                        // failed to parse.
                                        this.bottomMessage = new String(msgParts[2]);
                                        this.player2Id = new String(msgParts[4]);
                                        this.player3Id = new String(msgParts[6]);
                                        this.player4Id = new String(msgParts[8]);

                                        this.player1Name = new String(msgParts[3]);
                                        this.player2Name = new String(msgParts[5]);
                                        this.player3Name = new String(msgParts[7]);
                                        this.player4Name = new String(msgParts[9]);

                                        if (this.isTournament)
                                            {
                                                UpdatePlayerNamesRunnable updatePlayerNamesRunnable = new UpdatePlayerNamesRunnable(
                                                        msgParts[47], msgParts[48], msgParts[49], msgParts[50]);
                                                this.uiHandler.post(updatePlayerNamesRunnable);
                                            }

                                        ApplyFourStatesTask applyFourStatesTask = new ApplyFourStatesTask(
                                                seatState1, seatState2, seatState3, seatState4);
                                        this.uiHandler.post(applyFourStatesTask);

                                        this.uiHandler.post(new Runnable()
                                        {
                                            public void run()
                                            {
                                                gameTable.this.updateSeat(1,
                                                        gameTable.this.bottomMessage,
                                                        gameTable.this.player1Name);
                                                gameTable.this.updateSeat(2,
                                                        gameTable.this.player2Id,
                                                        gameTable.this.player2Name);
                                                gameTable.this.updateSeat(3,
                                                        gameTable.this.player3Id,
                                                        gameTable.this.player3Name);
                                                gameTable.this.updateSeat(4,
                                                        gameTable.this.player4Id,
                                                        gameTable.this.player4Name);
                                            }
                                        });

                                        try
                                            {
                                                // Per-seat indexes for seats 1 to 4 in order. On a
                                                // parse failure these, and buyIn parsed last, keep
                                                // their values from the previous snapshot instead of
                                                // resetting.
                                                this.selectedIndex = Integer.parseInt(msgParts[21]);
                                                this.lastPlayedIndex = Integer.parseInt(msgParts[22]);
                                                this.lastPlayIndex = Integer.parseInt(msgParts[23]);
                                                this.lastSelectIndex = Integer.parseInt(msgParts[24]);
                                                this.buyIn = Long.parseLong(msgParts[10]);
                                            }
                                        catch (NumberFormatException numberFormatException)
                                            {
                                            }
                                        if (mySeatVal == 0)
                                            this.uiHandler.post(new Runnable()
                                            {
                                                public void run()
                                                {
                                                    gameTable.this.hideBid();
                                                    gameTable.this.hideSubmitButtons();
                                                }
                                            });
                                        // A chip count of 0 hides the play controls and all four
                                        // timers.
                                        if (this.chipCount.intValue() == 0)
                                            {
                                                this.uiHandler.post(new Runnable()
                                                {
                                                    public void run()
                                                    {
                                                        gameTable.this.hideBid();
                                                        gameTable.this.hideSubmitButtons();
                                                        gameTable.this.hideTimer(1);
                                                        gameTable.this.hideTimer(2);
                                                        gameTable.this.hideTimer(3);
                                                        gameTable.this.hideTimer(4);
                                                    }
                                                });
                                                if (mySeatVal > 0)
                                                    this.uiHandler.post(new Runnable()
                                                    {
                                                        public void run()
                                                        {
                                                            gameTable.this.showStandUpButton();
                                                            gameTable.this.showSendChipsButton();
                                                        }
                                                    });
                                                else
                                                    this.uiHandler.post(new Runnable()
                                                    {
                                                        public void run()
                                                        {
                                                            gameTable.this.hideStartButton();
                                                            gameTable.this.hideSortButtons();
                                                        }
                                                    });

                                            }
                                        else
                                            {
                                                this.uiHandler.post(new Runnable()
                                                {
                                                    public void run()
                                                    {
                                                        gameTable.this.hideStartButton();
                                                    }
                                                });
                                                // Sort buttons appear only when the player's own
                                                // seat index is above 0. Seats 1 to 4 read fields 21
                                                // to 24.
                                                if (mySeatVal > 0)
                                                    {
                                                        if (mySeatVal == 1)
                                                            {
                                                                if (this.selectedIndex > 0)
                                                                    this.uiHandler.post(new Runnable()
                                                                    {
                                                                        public void run()
                                                                        {
                                                                            gameTable.this.showSortButtons();
                                                                        }
                                                                    });
                                                            }
                                                        else if (mySeatVal == 2)
                                                            {
                                                                if (this.lastPlayedIndex > 0)
                                                                    this.uiHandler.post(new Runnable()
                                                                    {
                                                                        public void run()
                                                                        {
                                                                            gameTable.this.showSortButtons();
                                                                        }
                                                                    });
                                                            }
                                                        else if (mySeatVal == 3)
                                                            {
                                                                if (this.lastPlayIndex > 0)
                                                                    this.uiHandler.post(new Runnable()
                                                                    {
                                                                        public void run()
                                                                        {
                                                                            gameTable.this.showSortButtons();
                                                                        }
                                                                    });
                                                            }
                                                        else if (mySeatVal == 4 && this.lastSelectIndex > 0)
                                                            {
                                                                this.uiHandler.post(new Runnable()
                                                                {
                                                                    public void run()
                                                                    {
                                                                        gameTable.this.showSortButtons();
                                                                    }
                                                                });
                                                            }
                                                        this.uiHandler.post(new Runnable()
                                                        {
                                                            public void run()
                                                            {
                                                                gameTable.this.showSendChipsButton();
                                                            }
                                                        });
                                                    }
                                                else
                                                    {
                                                        this.uiHandler.post(new Runnable()
                                                        {
                                                            public void run()
                                                            {
                                                                gameTable.this.hideBid();
                                                                gameTable.this.hideSubmitButtons();
                                                                gameTable.this.hideSortButtons();
                                                            }
                                                        });
                                                    }

                                                // An id of "-1" gets showProfile followed at once by
                                                // hideProfile for that seat. Otherwise a negative
                                                // seat index highlights the profile.
                                                if (this.bottomMessage.equals(
                                                        "-1"))
                                                    {
                                                        this.uiHandler.post(new Runnable()
                                                        {
                                                            public void run()
                                                            {
                                                                gameTable.this.showProfile(1);
                                                                gameTable.this.hideProfile(1);
                                                            }
                                                        });
                                                    }
                                                else if (this.selectedIndex < 0)
                                                    {
                                                        this.uiHandler.post(new Runnable()
                                                        {
                                                            public void run()
                                                            {
                                                                gameTable.this.highlightProfile(1);
                                                            }
                                                        });
                                                    }

                                                if (this.player2Id.equals(
                                                        "-1"))
                                                    {
                                                        this.uiHandler.post(new Runnable()
                                                        {
                                                            public void run()
                                                            {
                                                                gameTable.this.showProfile(2);
                                                                gameTable.this.hideProfile(2);
                                                            }
                                                        });
                                                    }
                                                else if (this.lastPlayedIndex < 0)
                                                    {
                                                        this.uiHandler.post(new Runnable()
                                                        {
                                                            public void run()
                                                            {
                                                                gameTable.this.highlightProfile(2);
                                                            }
                                                        });
                                                    }

                                                if (this.player3Id.equals(
                                                        "-1"))
                                                    {
                                                        this.uiHandler.post(new Runnable()
                                                        {
                                                            public void run()
                                                            {
                                                                gameTable.this.showProfile(3);
                                                                gameTable.this.hideProfile(3);
                                                            }
                                                        });
                                                    }
                                                else if (this.lastPlayIndex < 0)
                                                    {
                                                        this.uiHandler.post(new Runnable()
                                                        {
                                                            public void run()
                                                            {
                                                                gameTable.this.highlightProfile(3);
                                                            }
                                                        });
                                                    }

                                                if (this.player4Id.equals(
                                                        "-1"))
                                                    {
                                                        this.uiHandler.post(new Runnable()
                                                        {
                                                            public void run()
                                                            {
                                                                gameTable.this.showProfile(4);
                                                                gameTable.this.hideProfile(4);
                                                            }
                                                        });
                                                    }
                                                else if (this.lastSelectIndex < 0)
                                                    {
                                                        this.uiHandler.post(new Runnable()
                                                        {
                                                            public void run()
                                                            {
                                                                gameTable.this.highlightProfile(4);
                                                            }
                                                        });
                                                    }

                                                if (mySeatVal > 0)
                                                    {
                                                        if (mySeatVal == 1)
                                                            {
                                                                // Compares the raw field, so the reconnect prompt
                                                                // still appears when the earlier parse of that field
                                                                // failed. No prompt is shown once autoReconnect is
                                                                // false.
                                                                if (msgParts[21].equals("-1") && this.autoReconnect)
                                                                    this.uiHandler.post(new Runnable()
                                                                    {
                                                                        public void run()
                                                                        {
                                                                            gameTable.this.showReconnectDialog();
                                                                        }
                                                                    });
                                                            }
                                                        else if (mySeatVal == 2)
                                                            {
                                                                if (msgParts[22].equals("-1") && this.autoReconnect)
                                                                    this.uiHandler.post(new Runnable()
                                                                    {
                                                                        public void run()
                                                                        {
                                                                            gameTable.this.showReconnectDialog();
                                                                        }
                                                                    });
                                                            }
                                                        else if (mySeatVal == 3)
                                                            {
                                                                if (msgParts[23].equals("-1") && this.autoReconnect)
                                                                    this.uiHandler.post(new Runnable()
                                                                    {
                                                                        public void run()
                                                                        {
                                                                            gameTable.this.showReconnectDialog();
                                                                        }
                                                                    });
                                                            }
                                                        else if (mySeatVal == 4 && msgParts[24].equals("-1") && this.autoReconnect)
                                                            {
                                                                this.uiHandler.post(new Runnable()
                                                                {
                                                                    public void run()
                                                                    {
                                                                        gameTable.this.showReconnectDialog();
                                                                    }
                                                                });
                                                            }

                                                    }
                                                else
                                                    {
                                                        if (this.chipCount.intValue() == 0)
                                                            this.uiHandler.post(new Runnable()
                                                            {
                                                                public void run()
                                                                {
                                                                    gameTable.this.hideTimer(1);
                                                                    gameTable.this.hideTimer(2);
                                                                    gameTable.this.hideTimer(3);
                                                                    gameTable.this.hideTimer(4);
                                                                }
                                                            });
                                                        this.uiHandler.post(new Runnable()
                                                        {
                                                            public void run()
                                                            {
                                                                gameTable.this.hideBid();
                                                                gameTable.this.hideSubmitButtons();
                                                                gameTable.this.hideStartButton();
                                                            }
                                                        });
                                                    }

                                            }
                                        return;

                                    }
                            }
                    }
            }
}
