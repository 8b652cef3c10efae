package renvelia.tienlen;

import android.app.Activity;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import java.io.BufferedReader;
import java.io.IOException;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class gameTable extends Activity {


    /**
     * Reads server lines until isConnected is cleared and hands each to handleServerMessage on
     * this background thread, not the UI thread. Any exception ends the loop and sets chatLive to
     * false.
     */
    public class ReaderThread extends Thread {

        @Override
        public void run() {

            try {
                for (;;) {

                    // Checked once per line, so clearing isConnected stops the thread only after
                    // the pending readLine returns.
                    if (isConnected == false)
                        return;

                    String line = socketReader.readLine();
                    if (line != null) {
                        handleServerMessage(line);
                    }
                }
            } catch (SocketException se) {
                chatLive = false;
            } catch (IOException e) {
                chatLive = false;
            } catch (Exception e) {
                chatLive = false;
            }

        }
    }

    /**
     * Holds one move's arguments so applyMove can run later on whichever thread executes this
     * Runnable.
     */
    public class ApplyMoveTask implements Runnable {

        private int actionId;
        private int isMe;
        private int playerNum;
        private String cards;

        public ApplyMoveTask(int actionId, int isMe, int playerNum, String cards) {
            this.isMe = isMe;
            this.playerNum = playerNum;
            this.cards = cards;
            this.actionId = actionId;
        }

        public void run() {

            applyMove(actionId, isMe, playerNum, cards);
        }
    }


    boolean isConnected;
    boolean chatConnected;
    boolean connected;
    boolean cardsSelected;
    boolean gameSocketClosed;
    boolean chatActive;
    boolean canDeal;
    boolean canPass;
    int tableNumber2 = 0;
    int cardCount = 0;
    int[] handCards = null;
    TextView messageText;
    BufferedReader socketReader;
    TextView bonus2bView;

    TextView alertView;
    TextView bonus1View;

    boolean occupied2 = false;
    boolean occupied3 = false;
    boolean occupied4 = false;


    ArrayList chatOutQueue;


    /**
     * Empties chatOutQueue when it exists and re-enables dealing. A null queue stays null.
     */
    public void clearPlayedCards() {

        if (chatOutQueue != null)
            chatOutQueue.clear();

        canDeal = true;
    }

    String player1Name;
    String player2Name;
    String player3Name;
    String player4Name;

    Date lastActionTime4;

    ArrayList friendList;

    Integer minBid;

    // reset state of screen
    void resetState() {

        // Runs first, so canDeal is already true before the flags below are reset.
        clearPlayedCards();

        // ReaderThread checks this flag and returns at its next check.
        isConnected = false;
        chatConnected = false;
        connected = false;
        cardsSelected = false;

        chatActive = false;
        canPass = false;

        autoPlay = false;

        canDeal = true;
        gameSocketClosed = true;
    }

    boolean autoPlay;

    String player1Id;
    String player2Id;
    String player3Id;
    String player4Id;

    long cacheBuster = 0;


    boolean isTournament = false;

    Integer chipCount = 0;

    int newChips = 0;

    int phaseStep = 0;

    ArrayList pendingCards = null;

    // returns 1 if current_hand beats table_hand, else 0
    int compareHands(ArrayList table_hand, ArrayList current_hand) {

        // current_hand is checked first, so when both hands are null the result is 0. A null table
        // hand is beaten by any non-null current hand.
        if (current_hand == null)
            return 0;
        else if (table_hand == null)
            return 1;

        int table_size = table_hand.size();
        int current_size = current_hand.size();
        // Empty hands follow the same order: an empty current hand never wins, and an empty table
        // is beaten by anything. A hand of one to three cards never beats a longer table hand;
        // e.g. three cards against a five-card table hand return 0 before any classification.
        // Hands of four or more cards go on to the rules below.
        if (current_size == 0)
            return 0;
        else if (table_size == 0)
            return 1;
        else if ((table_size > current_size) && (current_size < 4))
            return 0;

        // Both hands are sorted by rank before classification, and every rule below is keyed on
        // the names classifyHand returns. A current hand named "None" never wins.
        String table_hand_name = classifyHand(sortByRank(table_hand));
        String current_hand_name = classifyHand(sortByRank(current_hand));

        if (current_hand_name.equals("None"))
            return 0;

        // 2 Specials
        if (table_hand_name.equals("Single Card")) {
            // A single 2 on the table: another single is settled by compareSingleCards, while a
            // hand of more cards wins only if getComboRank gives it a positive rank.
            String table_card = (String) table_hand.get(0);
            if (table_card.equals("m_2h") || table_card.equals("m_2d") || table_card.equals("m_2s") || table_card.equals("m_2c")) {

                if (current_size == 1) {
                    return compareSingleCards(table_card, (String) current_hand.get(0));

                } else {
                    int rank = getComboRank(current_hand_name);
                    return (rank > 0) ? 1 : 0;
                }
            }
        }
        if (table_hand_name.equals("Pair")) {

            // The first card stands for the whole pair, since both cards of a pair share a rank.
            // Against a pair of 2s, another pair competes only if both its cards have rank 15 in
            // cardRankMap, and then the higher top card wins. Any other hand needs a positive
            // getPairRank.
            String table_card = (String) table_hand.get(0);
            if (table_card.equals("m_2h") || table_card.equals("m_2d") || table_card.equals("m_2s") || table_card.equals("m_2c")) {

                if (current_hand_name.equals("Pair")) {

                    // cardRankMap must hold every card code; a missing key unboxes null and
                    // throws.
                    if ((Integer) cardRankMap.get(current_hand.get(0)) != 15) {
                        return 0;
                    }

                    if ((Integer) cardRankMap.get(current_hand.get(1)) != 15) {
                        return 0;
                    }


                    int table_rank = maxCardValue(table_hand);
                    int current_rank = maxCardValue(current_hand);

                    return (current_rank > table_rank) ? 1 : 0;

                } else {
                    int rank = getPairRank(current_hand_name);
                    return (rank > 0) ? 1 : 0;
                }
            }
        }
        if (table_hand_name.equals("Triple")) {

            // A triple of 2s is beaten only by a hand with a positive getTripleRank. It never
            // reaches the same-name comparison at the end.
            String table_card = (String) table_hand.get(0);
            if (table_card.equals("m_2h") || table_card.equals("m_2d") || table_card.equals("m_2s") || table_card.equals("m_2c")) {

                int rank = getTripleRank(current_hand_name);
                return (rank > 0) ? 1 : 0;
            }
        }

        // Each table combination here is beaten by the combinations listed under it. When none
        // matches, control falls through to the same-name check below, so a higher 3 Pairs
        // Straight still beats a lower one.
        if (table_hand_name.equals("3 Pairs Straight")) {

            if (current_hand_name.equals("Four Of A Kind"))
                return 1;
            else if (current_hand_name.equals("4 Pairs Straight"))
                return 1;
            else if (current_hand_name.equals("5 Pairs Straight"))
                return 1;
            else if (current_hand_name.equals("6 Pairs Straight"))
                return 1;
            else if (current_hand_name.equals("3 Four Of A Kind Straight"))
                return 1;
        }
        if (table_hand_name.equals("Four Of A Kind")) {
            if (current_hand_name.equals("4 Pairs Straight"))
                return 1;
            else if (current_hand_name.equals("5 Pairs Straight"))
                return 1;
            else if (current_hand_name.equals("6 Pairs Straight"))
                return 1;
            else if (current_hand_name.equals("3 Four Of A Kind Straight"))
                return 1;
        }
        if (table_hand_name.equals("4 Pairs Straight")) {
            if (current_hand_name.equals("5 Pairs Straight"))
                return 1;
            else if (current_hand_name.equals("6 Pairs Straight"))
                return 1;
            if (current_hand_name.equals("3 Four Of A Kind Straight"))
                return 1;
        }
        if (table_hand_name.equals("5 Pairs Straight")) {
            if (current_hand_name.equals("6 Pairs Straight"))
                return 1;
            if (current_hand_name.equals("3 Four Of A Kind Straight"))
                return 1;
        }
        if (table_hand_name.equals("6 Pairs Straight")) {
            if (current_hand_name.equals("3 Four Of A Kind Straight"))
                return 1;
        }

        // Same classification: the higher top card wins. An equal top card returns 0, so a tie
        // never beats the table. Different classifications not handled above also return 0.
        if (table_hand_name.equals(current_hand_name)) {

            int table_rank = maxCardValue(table_hand);
            int current_rank = maxCardValue(current_hand);
            return (current_rank > table_rank) ? 1 : 0;
        }

        return 0;
    }


    Integer maxBid;


    /**
     * Seat controls use numbers 1 to 4, matching updateSeat. Profile listeners read the player ids
     * at click time, not at registration, so seat changes after setup are followed.
     */
    void setupListeners() {

        ((ImageView) findViewById(R.id.profile1)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                openPlayerProfile(player1Id);
            }
        });
        ((ImageView) findViewById(R.id.profile2)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                openPlayerProfile(player2Id);
            }
        });
        ((ImageView) findViewById(R.id.profile3)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                openPlayerProfile(player3Id);
            }
        });
        ((ImageView) findViewById(R.id.profile4)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                openPlayerProfile(player4Id);
            }
        });

        ((ImageView) findViewById(R.id.sit1)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                sitAtSeat(1);
            }
        });
        ((ImageView) findViewById(R.id.sit2)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                sitAtSeat(2);
            }
        });
        ((ImageView) findViewById(R.id.sit3)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                sitAtSeat(3);
            }
        });
        ((ImageView) findViewById(R.id.sit4)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                sitAtSeat(4);
            }
        });


        ((ImageView) findViewById(R.id.rsvp1)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                toggleRsvp(1);
            }
        });
        ((ImageView) findViewById(R.id.rsvp2)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                toggleRsvp(2);
            }
        });
        ((ImageView) findViewById(R.id.rsvp3)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                toggleRsvp(3);
            }
        });
        ((ImageView) findViewById(R.id.rsvp4)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                toggleRsvp(4);
            }
        });

        ((Button) findViewById(R.id.standUpBtn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                leaveSeat();
            }
        });

        ((Button) findViewById(R.id.startBtn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                startGame();
            }
        });


        setSlotTouchListeners();
        refreshFriendList();
    }


    /**
     * Shows txt centred and slides it 330 by 160 pixels over 3000 ms, then hides it at 3500 ms.
     * setFillAfter holds the view at the end offset during the 500 ms gap. clearAnimation then
     * returns it to its laid-out place, so the next alert starts centred.
     */
    void showAlert(String txt) {

        alertView.setText(txt);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;

        alertView.setPadding(30, 5, 30, 5);
        alertView.setLayoutParams(params);

        alertView.setVisibility(View.VISIBLE);

        TranslateAnimation trAn = new TranslateAnimation(0, 330, 0, 160);
        trAn.setDuration(3000);
        AnimationSet achterAnSet = new AnimationSet(false);
        achterAnSet.addAnimation(trAn);
        achterAnSet.setFillAfter(true);

        alertView.startAnimation(achterAnSet);
        // hide after 3.5 seconds
        uiHandler.postDelayed(new Runnable() {
            public void run() {

                alertView.setVisibility(View.INVISIBLE);
                alertView.clearAnimation();

            }
        }, 3500);
    }
    /**
     * A no-argument Handler binds to the Looper of the thread that constructs the activity, so the
     * delayed hides run on that thread.
     */
    private Handler uiHandler = new Handler();


    /**
     * Same timing as showAlert but on bonus1View, so an alert and a notification can show
     * together.
     */
    void showNotification(String txt) {

        bonus1View.setText(txt);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;

        bonus1View.setPadding(30, 5, 30, 5);
        bonus1View.setLayoutParams(params);

        bonus1View.setVisibility(View.VISIBLE);

        TranslateAnimation trAn = new TranslateAnimation(0, 330, 0, 160);
        trAn.setDuration(3000);
        AnimationSet achterAnSet = new AnimationSet(false);
        achterAnSet.addAnimation(trAn);
        achterAnSet.setFillAfter(true);

        bonus1View.startAnimation(achterAnSet);

        // hide after 3.5 seconds
        uiHandler.postDelayed(new Runnable() {
            public void run() {

                bonus1View.setVisibility(View.INVISIBLE);
                bonus1View.clearAnimation();


            }
        }, 3500);
    }


    /**
     * Counts down 10 s in 1 s ticks on the report popup's roundTimer. It shows whole seconds by
     * integer division; e.g. 9400 ms left shows 9. At the end it dismisses the popup if it is
     * still showing. Each tick looks the popup up again, so a popup that was closed meanwhile is
     * left alone.
     */
    public void startCountdown() {
        new CountDownTimer(10000, 1000) {

            public void onTick(long millisUntilFinished) {

                if ((getReportPopup(gameTable.this) != null) && (getReportPopup(gameTable.this).isShowing())) {

                    TextView timer = (TextView) getReportPopup(gameTable.this).getContentView().findViewById(R.id.roundTimer);
                    timer.setText(" " + (millisUntilFinished / 1000));
                }
            }

            public void onFinish() {

                if ((getReportPopup(gameTable.this) != null) && (getReportPopup(gameTable.this).isShowing())) {
                    getReportPopup(gameTable.this).dismiss();
                }
            }
        }.start();
    }

    Date lastFriendRequest = null;

    Date lastRefreshTime = null;

    Date lastCheckTime = null;

    ArrayList friendIds = null;

    // show or clear a player's seat
    void updateSeat(int num, String id, String name) {
        // Seats are numbered 1 to 4; any other number is ignored.
        if (num < 1 || num > 4)
            return;

        ImageView profile1 = null;
        ImageView profile1fr = null;
        ImageView sit1 = null;
        ImageView rsvp1 = null;
        TextView name1 = null;
        boolean occupied1 = false;
        switch (num) {
            case 1:
                profile1 = (ImageView) findViewById(R.id.profile1);
                profile1fr = (ImageView) findViewById(R.id.profile1fr);
                sit1 = (ImageView) findViewById(R.id.sit1);
                rsvp1 = (ImageView) findViewById(R.id.rsvp1);
                name1 = (TextView) findViewById(R.id.txtPlayer1);
                // Seat 1 keeps its occupied state in awaitingReply.
                occupied1 = awaitingReply;
                break;

            case 2:
                profile1 = (ImageView) findViewById(R.id.profile2);
                profile1fr = (ImageView) findViewById(R.id.profile2fr);
                sit1 = (ImageView) findViewById(R.id.sit2);
                rsvp1 = (ImageView) findViewById(R.id.rsvp2);
                name1 = (TextView) findViewById(R.id.txtPlayer2);
                occupied1 = occupied2;
                break;

            case 3:
                profile1 = (ImageView) findViewById(R.id.profile3);
                profile1fr = (ImageView) findViewById(R.id.profile3fr);
                sit1 = (ImageView) findViewById(R.id.sit3);
                rsvp1 = (ImageView) findViewById(R.id.rsvp3);
                name1 = (TextView) findViewById(R.id.txtPlayer3);
                occupied1 = occupied3;
                break;

            case 4:
                profile1 = (ImageView) findViewById(R.id.profile4);
                profile1fr = (ImageView) findViewById(R.id.profile4fr);
                sit1 = (ImageView) findViewById(R.id.sit4);
                rsvp1 = (ImageView) findViewById(R.id.rsvp4);
                name1 = (TextView) findViewById(R.id.txtPlayer4);
                occupied1 = occupied4;
                break;
        }

        // vacate seat
        if (id == null || id.equals("-1") || id.equals("")) {
            // An id of null, "-1" or "" empties the seat. The seat's occupied flag is left as it
            // was.
            profile1.setVisibility(View.INVISIBLE);
            profile1fr.setVisibility(View.INVISIBLE);

            // With no chips the seat offers sit. With chips outside a tournament it offers rsvp.
            // With chips in a tournament both icons keep their current visibility.
            if (chipCount <= 0) {
                rsvp1.setVisibility(View.INVISIBLE);
                sit1.setVisibility(View.VISIBLE);
            } else if (!isTournament) {
                rsvp1.setVisibility(View.VISIBLE);
                sit1.setVisibility(View.INVISIBLE);
            }

            if (num == 1) {
                player1Name = " ";
            } else if (num == 2) {
                player2Name = " ";
            } else if (num == 3) {
                player3Name = " ";
            } else if (num == 4) {
                player4Name = " ";
            }

            name1.setText(" ");
            return;
        }

        // An occupied seat that shows neither the sit nor the rsvp icon is treated as already
        // filled and is left alone, with no image reload.
        if (occupied1 && (sit1.getVisibility() != View.VISIBLE) && rsvp1.getVisibility() != View.VISIBLE) {
            return;
        }

        //fill seat
        String url = "http://profile-images.example/" + id + ".jpg" + "?time=" + cacheBuster;
        // cacheBuster in the query string changes the URL whenever cacheBuster changes, so a new
        // value makes the image load again instead of coming from a URL-keyed cache. The
        // placeholder shows until the load finishes.
        Picasso.get().load(url)
                .placeholder(R.drawable.profilefs8)
                .into(profile1);

        profile1.setVisibility(View.VISIBLE);
        sit1.setVisibility(View.INVISIBLE);
        rsvp1.setVisibility(View.INVISIBLE);

        ////////////////////////////////////

        if (num == 1) {

            if (player1Name == null || !player1Name.equals(name))
                player1Name = new String(name);

            awaitingReply = true;
            name1.setText(name);
        } else if (num == 2) {

            if (player2Name == null || !player2Name.equals(name))
                player2Name = new String(name);

            occupied2 = true;
            name1.setText(name);
        } else if (num == 3) {

            if (player3Name == null || !player3Name.equals(name))
                player3Name = new String(name);

            occupied3 = true;
            name1.setText(name);
        } else if (num == 4) {

            if (player4Name == null || !player4Name.equals(name))
                player4Name = new String(name);

            occupied4 = true;
            name1.setText(name);
        }
    }


    /**
     * Keyed by card code such as "m_2h". The raw Map types mean every read needs a cast to
     * Integer.
     */
    Map cardRankMap = new HashMap<String, Integer>();
    Map cardImageMap = new HashMap<String, Integer>();
    ArrayList bombExpBitmaps = null;
    ArrayList animationFrames = null;

    ActionThread actionThread = null;

    ChatAdapter chatAdapter;

    private View.OnClickListener refreshClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            sendChipsToPlayer();
        }
    };

    /**
     * Each argument is copied with new String, so all must be non-null or the constructor throws
     * NullPointerException.
     */
    class FriendRequest {

        String name;
        String id;
        String detail;

        public FriendRequest(String name, String id, String detail) {
            this.name = new String(name);
            this.id = new String(id);
            this.detail = new String(detail);
        }
    }

    /**
     * The same non-null rule applies to every argument. avatar and user are stored as avatarUrl
     * and author.
     */
    class NewsItem {
        String imageId;
        String author;
        String avatarUrl;
        String date;

        public NewsItem(String imageId, String avatar, String user, String date) {

            this.author = new String(user);
            this.imageId = new String(imageId);
            this.avatarUrl = new String(avatar);
            this.date = new String(date);
        }
    }


    /**
     * The same non-null rule applies to all five arguments.
     */
    class FriendGem {

        String displayName;
        String code;
        String avatarUrl;
        String detail;
        String extra;

        public FriendGem(String code, String displayName, String avatarUrl, String detail, String extra) {
            this.displayName = new String(displayName);
            this.code = new String(code);
            this.avatarUrl = new String(avatarUrl);
            this.detail = new String(detail);
            this.extra = new String(extra);
        }
    }

    /**
     * Shows seat 1's hand in the face-card slots. All slots are hidden first, so a shorter hand
     * leaves no stale cards, and an empty hand returns with everything hidden. There are 13 slots;
     * cards past the 13th are not shown. Every card code must be in cardImageMap, since a missing
     * key unboxes null and throws.
     */
    void showHand(ArrayList player_hand) {

        hideTimer(1);

        FrameLayout.LayoutParams params;

        int num_cards = player_hand.size();
        hideFaceCards(1);

        if (num_cards < 1) return;

        // card 1
        if (num_cards >= 1) {
            ImageView card = (ImageView) findViewById(R.id.p1facecard1);
            card.setVisibility(View.VISIBLE);
            card.setImageResource((Integer) cardImageMap.get(player_hand.get(0)));

        }

        // card 2
        if (num_cards >= 2) {
            ImageView card = (ImageView) findViewById(R.id.p1facecard2);
            card.setVisibility(View.VISIBLE);
            card.setImageResource((Integer) cardImageMap.get(player_hand.get(1)));
        }

        // card 3
        if (num_cards >= 3) {
            ImageView card = (ImageView) findViewById(R.id.p1facecard3);
            card.setVisibility(View.VISIBLE);
            card.setImageResource((Integer) cardImageMap.get(player_hand.get(2)));
        }


        // card 4
        if (num_cards >= 4) {
            ImageView card = (ImageView) findViewById(R.id.p1facecard4);
            card.setVisibility(View.VISIBLE);
            card.setImageResource((Integer) cardImageMap.get(player_hand.get(3)));
        }


        // card 5
        if (num_cards >= 5) {
            ImageView card = (ImageView) findViewById(R.id.p1facecard5);
            card.setVisibility(View.VISIBLE);
            card.setImageResource((Integer) cardImageMap.get(player_hand.get(4)));
        }


        // card 6
        if (num_cards >= 6) {
            ImageView card = (ImageView) findViewById(R.id.p1facecard6);
            card.setVisibility(View.VISIBLE);
            card.setImageResource((Integer) cardImageMap.get(player_hand.get(5)));
        }

        // card 7
        if (num_cards >= 7) {
            ImageView card = (ImageView) findViewById(R.id.p1facecard7);
            card.setVisibility(View.VISIBLE);
            card.setImageResource((Integer) cardImageMap.get(player_hand.get(6)));

        }


        // card 8
        if (num_cards >= 8) {
            ImageView card = (ImageView) findViewById(R.id.p1facecard8);
            card.setVisibility(View.VISIBLE);
            card.setImageResource((Integer) cardImageMap.get(player_hand.get(7)));

        }


        // card 9
        if (num_cards >= 9) {
            ImageView card = (ImageView) findViewById(R.id.p1facecard9);
            card.setVisibility(View.VISIBLE);
            card.setImageResource((Integer) cardImageMap.get(player_hand.get(8)));

        }


        // card 10
        if (num_cards >= 10) {
            ImageView card = (ImageView) findViewById(R.id.p1facecard10);
            card.setVisibility(View.VISIBLE);
            card.setImageResource((Integer) cardImageMap.get(player_hand.get(9)));

        }

        // card 11
        if (num_cards >= 11) {
            ImageView card = (ImageView) findViewById(R.id.p1facecard11);
            card.setVisibility(View.VISIBLE);
            card.setImageResource((Integer) cardImageMap.get(player_hand.get(10)));

        }


        // card 12
        if (num_cards >= 12) {
            ImageView card = (ImageView) findViewById(R.id.p1facecard12);
            card.setVisibility(View.VISIBLE);
            card.setImageResource((Integer) cardImageMap.get(player_hand.get(11)));

        }


        // card 13
        if (num_cards >= 13) {
            ImageView card = (ImageView) findViewById(R.id.p1facecard13);
            card.setVisibility(View.VISIBLE);

            card.setImageResource((Integer) cardImageMap.get(player_hand.get(12)));

        }

        params = new FrameLayout.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        FrameLayout layout = (FrameLayout) findViewById(R.id.p1facecards);

        // prepareCardArea runs first when cardCount is 0, so the margin below reads cardCount
        // after it. The margin is divided as integers before the float cast. With cardCount 12, 5
        // cards give (191 - 60) / 2 = 65 and 13 cards give (191 - 156) / 2 = 17, before
        // computeLeftMargin.
        if (cardCount == 0) {
            prepareCardArea();
        }

        // center the hand: 12 units per card
        params.leftMargin = computeLeftMargin((int) (float) ((191 - (num_cards * 12 + (cardCount - 12))) / 2));
        params.gravity = Gravity.NO_GRAVITY;

        layout.setLayoutParams(params);

        layout.postInvalidate();
        layout.invalidate();
        layout.setVisibility(View.VISIBLE);

    }

    private View.OnClickListener closeVoteListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {

            // The popup is looked up on each click, so the listener acts on whatever popup is
            // current.
            if (getProfilePopup(gameTable.this) != null) {

               getProfilePopup(gameTable.this).dismiss();
            }
        }
    };


    boolean awaitingReply = false;

    TextView bonus1bView;

    ImageView bronzeGemView;
    ImageView bonus1ImageView;

    private View.OnClickListener bronzeGemListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {

            selectGem(2);
        }
    };

    private View.OnClickListener colorListener3 = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            selectGem(3);
        }
    };
    private View.OnClickListener colorListener4 = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            selectGem(4);
        }
    };
    private View.OnClickListener colorListener5 = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            selectGem(5);
        }
    };

    private View.OnClickListener chatListener3 = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // lastCommand is read at click time, so the click acts on the most recently stored
            // command.
            acceptFriendRequest(lastCommand);
        }
    };

}
