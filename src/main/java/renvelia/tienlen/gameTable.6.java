package renvelia.tienlen;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Date;

public class gameTable extends Activity {

    long messageCounter = 1;
    Socket socket = null;
    Socket socket2 = null;

    String lastMessage = "";
    String serverHost = "203.0.113.10";

    long lastEventTime=0;

    Context context = this;

    String gameId;
    String player1Id, player2Id, player3Id, player4Id;

    String screenType="";

    long timeoutMs = 15000;

    ArrayList pendingCards=null;

    long cacheBuster = 0;

    boolean isDark=false;

    boolean autoReconnect = true;

    String chatColor;

    ChatAdapter chatAdapter;
    ListView chatList;
    ListView chatListBig = null;
    ListView chatListView=null;
    RelativeLayout tableLayout;

    Date lastActionTime;
    Date lastDealTime;
    Date lastConnectTime;
    Date lastChatTime;
    Date lastChat;
    Date lastActionTime3;
    Date lastActionTime4;

    ArrayList newsItems;

    boolean isBusy;
    private boolean paused;
    Date lastResyncTime;

    boolean autoPlay;

    boolean connected;
    boolean canDeal;
    boolean canPass;
    boolean cardsSelected;
    boolean isConnected;
    boolean chatActive;
    boolean gameSocketClosed;
    boolean tableActive;

    Button sendButton;

    boolean isTournament = false;

    TextView bonus2cView;
    TextView noticeView;
    ImageView avatarImageT;

    String buyinText=null;
    String payoutText=null;

    int tableNumber=0;
    int tableNumber2 = 0;

    int currentTurn2 = 0;

    String lastMessage2 = "";
    Date lastFriendRequest = null;
    Date lastFriendRequest2 = null;
    Date lastFriendRequestTime = null;
    Date lastRefreshTime = null;

    int popupWidth = 0;
    int popupHeight = 0;

    int pendingCount = 0;

    int roundCount2 = 0;
    int chopCount = 0;
    int cardsPlayed = 0;
    int cardsLeft = 0;
    int lastPlayIndex2 = 0;
    int gameReadErrorCount = 0;
    int chatIdleCount = 0;

    long handPollTick = 0;
    long lastActionTime2 = 0;

    boolean chatLive = false;
    boolean gameConnected = false;

    Activity activity;
    GameReadThread ReadThread = null;
    ReaderThread chatReaderThread = null;
    ActionThread actionThread = null;
    WorkerThread workerThread = null;
    ConnectThread connectThread = null;

    ConnectThread2 handPollThreadRef = null;
    GameCheckThread cardsView = null;

    ArrayList cardHistory = null;
    ArrayList cardNames = null;
    ArrayList discardPile = null;

    String playerName, userId, secKey;

    Integer anvilIconId;

    int playerCount2 = 0;

    ArrayList outgoingQueue;
    ArrayList friends;
    ArrayList friendGems;
    ArrayList friendList;
    private Handler uiHandler = new android.os.Handler();
    FriendAdapter2 friendAdapter2;
    ImageView cardSlot1 = null;
    ImageView cardSlot2 = null;
    ImageView cardSlot3 = null;
    ImageView cardSlot4 = null;
    ImageView cardSlot5 = null;
    ImageView cardSlot6 = null;
    ImageView cardSlot7 = null;
    ImageView cardSlot8 = null;
    ImageView cardSlot9 = null;
    ImageView cardSlot10 = null;
    ImageView cardSlot11 = null;
    ImageView cardSlot12 = null;
    ImageView cardSlot13 = null;
    int cardWidth=0;
    int cardSpacing=0;
    int cardHeight=0;
    private PopupWindow friendGemPopup = null;
    ArrayList friendIds = null;

    private View.OnClickListener closeFriendGemListener  = new View.OnClickListener() {
        public void onClick(View v) {
            if (gameTable.getDialogPopup(gameTable.this) != null) {
                gameTable.getDialogPopup(gameTable.this).dismiss();
            }
        }
    };

    private View.OnClickListener refreshListener2 = new View.OnClickListener() {
        public void onClick(View v) {
            sendChipsToTable();
        }
    };

    private View.OnClickListener colorListener6 = new View.OnClickListener() {
        public void onClick(View v) { selectGem(6); }
    };

    private View.OnClickListener colorListener7 = new View.OnClickListener() {
        public void onClick(View v) { selectGem(7); }
    };

    public class ReaderThread extends Thread {
        @Override
        public void run() {
            try {
                String chatLine;
                while (true) {
                    if (!isConnected) return;

                    try {
                        chatLine = socketReader.readLine();
                        if (chatLine != null) {
                            handleServerMessage(chatLine);
                        }
                    } catch (SocketException se) {
                        chatLive = false;
                        break;
                    }
                }
            } catch (IOException ige) {
                chatLive = false;
            } catch (Exception rt) {
                chatLive = false;
            }
        }
    }

    // Retries the chat connection every few seconds until it is live or no longer wanted.
    public class ConnectThread2 extends Thread {
        public ConnectThread2(long t) {
        }

        @Override
        public void run() {
            final int intervalMs = 5000;

            while (true) {
                // This loop ends only when canPass goes false. Once canDeal turns true, the next
                // pass clears canPass, and the thread exits on the pass after that, up to 5 s
                // later.
                if (!canPass) return;

                if (!chatLive && !canDeal) {
                    connectChat();
                } else if (canDeal) {
                    canPass = false;
                }

                try { Thread.sleep(intervalMs); } catch (InterruptedException ignored) {}
            }
        }
    }

    // Retries the game server connection every few seconds until it is up or the socket is closed.
    public class GameCheckThread extends Thread {
        public GameCheckThread(long t) {
        }

        @Override
        public void run() {
            final int intervalMs = 5000;

            while (true) {
                // This loop ends only when autoPlay goes false. A closed game socket clears
                // autoPlay, and the thread returns on the following pass, up to 5 s later. While
                // gameConnected is true and the socket is open, it only sleeps.
                if (!autoPlay) return;

                if (!gameConnected && !gameSocketClosed) {
                    connectToServer();
                } else if (gameSocketClosed) {
                    autoPlay = false;
                }

                try { Thread.sleep(intervalMs); } catch (InterruptedException ignored) {}
            }
        }
    }

    class ChatMessage {
        String color;
        String text;
        /**
         * Both arguments must be non-null; copying a null String throws NullPointerException.
         */
        public ChatMessage(String c, String m) {
            color = new String(c);
            text = new String(m);
        }
    }

    public void resetTable(boolean attachListeners) {
        isBusy = false;
        refreshSeats();

        gameId = "";
        player1Id = "";
        player2Id = "";
        player3Id = "";
        player4Id = "";

        socket = null;
        socket2 = null;
        cardsView = null;
        handPollThreadRef = null;
        ReadThread = null;
        actionThread = null;
        chatReaderThread = null;
        workerThread = null;
        connectThread = null;

        roundCount2 = 0;
        chopCount = 0;
        cardsPlayed = 0;
        chatIdleCount = 0;
        cardsLeft = 0;
        lastPlayIndex2 = 0;
        gameReadErrorCount = 0;

        autoReconnect = true;

        isDark = isTablet(this);

        cardSlot1  = (ImageView) findViewById(R.id.playerCards1);
        cardSlot2  = (ImageView) findViewById(R.id.playerCards2);
        cardSlot3  = (ImageView) findViewById(R.id.playerCards3);
        cardSlot4  = (ImageView) findViewById(R.id.playerCards4);
        cardSlot5  = (ImageView) findViewById(R.id.playerCards5);
        cardSlot6  = (ImageView) findViewById(R.id.playerCards6);
        cardSlot7  = (ImageView) findViewById(R.id.playerCards7);
        cardSlot8  = (ImageView) findViewById(R.id.playerCards8);
        cardSlot9  = (ImageView) findViewById(R.id.playerCards9);
        cardSlot10 = (ImageView) findViewById(R.id.playerCards10);
        cardSlot11 = (ImageView) findViewById(R.id.playerCards11);
        cardSlot12 = (ImageView) findViewById(R.id.playerCards12);
        cardSlot13 = (ImageView) findViewById(R.id.playerCards13);
        bindCardSlots();

        // These flags must be set before the threads below start, because ConnectThread2 returns
        // at once while canPass is false and GameCheckThread returns at once while autoPlay is
        // false.
        isConnected = true;
        connected = true;
        canPass = true;
        canDeal = false;
        cardsSelected = true;
        chatActive = true;
        autoPlay = true;
        tableActive = true;
        gameSocketClosed = false;

        lastActionTime = new Date();
        lastDealTime = new Date();
        lastConnectTime = new Date();
        lastChat = new Date();
        lastActionTime3 = new Date();
        lastActionTime4 = new Date();
        lastResyncTime = new Date();
        lastChatTime = new Date(System.currentTimeMillis() - 5000);
        lastFriendRequest = new Date();
        lastRefreshTime = new Date();
        lastFriendRequest2 = new Date();
        lastFriendRequestTime = new Date();

        cardHistory = new ArrayList();
        cardNames = new ArrayList();
        discardPile = new ArrayList();
        newsItems = new ArrayList();
        friends = new ArrayList();
        friendGems = new ArrayList();
        friendList = new ArrayList();

        chatAdapter = new ChatAdapter();
        chatList = (ListView) findViewById(R.id.chatList);
        chatList.setAdapter(chatAdapter);
        chatList.setBackgroundColor(-1);

        chatListBig = (ListView) findViewById(R.id.chatListBig);
        chatListBig.setAdapter(chatAdapter);
        chatListBig.setBackgroundColor(-1);

        // Only these bindings depend on attachListeners. The chatList item click below is attached
        // on every reset.
        if (attachListeners) {
            bindChatListeners();
            setupListeners();
        }

        chatList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> o, View v, int pos, long id) {
                showChatDetail();
            }
        });

        chatAdapter.messages.add(new ChatMessage("000000", "Welcome To Tienlen!"));

        // These values replace the field defaults on every reset, including the hard-coded
        // serverHost.
        playerName = ((Tienlen) getApplication()).getGameState();
        userId = ((Tienlen) getApplication()).getSessionId();
        secKey = ((Tienlen) getApplication()).getRoomName();
        serverHost = ((Tienlen) getApplication()).getLobbyName();

        loadTableExtras();

        screenType = context.getResources().getString(R.string.screen_type);
        timeoutMs = 15000;

        RelativeLayout tableAreaLayout = (RelativeLayout) findViewById(R.id.tournBoard);
        if (isTournament) {
            tableAreaLayout.setVisibility(View.VISIBLE);
            TextView buyinView = (TextView) findViewById(R.id.buyin);
            buyinView.setText(buyinText);
            TextView payoutView = (TextView) findViewById(R.id.payout);
            payoutView.setText(payoutText);
            TextView tableNumberView = (TextView) findViewById(R.id.tableNum);
            tableNumberView.setText("" + tableNumber);
            chatAdapter.messages.add(new ChatMessage("000000", "Tournament Rules: First player to reach 4 wins, No instant wins, No bomb bonuses."));
            chatAdapter.messages.add(new ChatMessage("000000", "Tournament Rules: First player to reach 4 wins, No instant wins, No bomb bonuses."));
        } else {
            tableAreaLayout.setVisibility(View.INVISIBLE);
        }

        chatColor = "000000";
        handPollTick = handPollTick + 1;
        lastActionTime2 = lastActionTime2 + 1;

        // Both start false so the first pass of each retry thread tries to connect instead of
        // assuming a live link.
        chatLive = false;
        gameConnected = false;

        if(handPollThreadRef!=null){ handPollThreadRef = null; }
        handPollThreadRef = new ConnectThread2(handPollTick);
        handPollThreadRef.start();

        if(cardsView!=null){ cardsView = null; }
        cardsView = new GameCheckThread(lastActionTime2);
        cardsView.start();

        connectThread = new ConnectThread();
        connectThread.start();

        tableLayout = (RelativeLayout) findViewById(R.id.ActionCardsCards);

        pendingCount = tableLayout.getLeft();
        measureScreen();

        cardWidth = dpToPx(40);
        cardSpacing = dpToPx(33);
        cardHeight = dpToPx(60);

        arrangeCards(0, 1);

        // The intent must carry buyinAmountStr as a decimal string. Otherwise Long.parseLong
        // throws NumberFormatException and the rest of the reset does not run.
        String amt = getIntent().getExtras().getString("buyinAmountStr");
        long AmountLong = Long.parseLong(amt);
        ImageView imgView = (ImageView) findViewById(R.id.tableImage);
        ImageView cardAreaView = (ImageView) findViewById(R.id.cardAreaImage);

        String tableFile;
        String cardsFile;

        // Artwork follows the screen_type string resource. Only "tablet720" gets the larger table
        // and card area; every other value gets the smaller pair.
        if (screenType.equals("tablet720")) {
            tableFile = "table950x350";
            cardsFile = "cardarea970x180";
        } else {
            tableFile = "table700x270";
            cardsFile = "cardarea970x140new";
        }

        // high-stakes tables use their own artwork
        if (isTournament) {
            if (AmountLong > 1000000000) {
                if (!isTablet(this)) {
                    tableFile = "table450x190hs";
                } else if (!screenType.equals("tablet720")) {
                    tableFile = "table700x270hs";
                } else {
                    tableFile = "table950x350hs";
                }
                cardsFile = "cardarea970x140hs";
            }
        } else {
            if (AmountLong > 100000000) {
                if (!isTablet(this)) {
                    tableFile = "table450x190hs";
                } else if (!screenType.equals("tablet720")) {
                    tableFile = "table700x270hs";
                } else {
                    tableFile = "table950x350hs";
                }
                cardsFile = "cardarea970x140hs";
            }
        }

        // getIdentifier returns 0 when no drawable has this name, and getDrawable(0) then throws
        // Resources.NotFoundException. Every name chosen above must exist as a drawable.
        int resId = getResources().getIdentifier(tableFile, "drawable", getPackageName());
        Drawable icon = getResources().getDrawable(resId);
        imgView.setImageDrawable(icon);
        int resId2 = getResources().getIdentifier(cardsFile, "drawable", getPackageName());
        Drawable icon2 = getResources().getDrawable(resId2);
        cardAreaView.setImageDrawable(icon2);

        if (isTablet(this)) {
            anvilIconId = R.drawable.anvil;
        }

        // The keep-alive goes out once now and once after 3 s. The posted Runnable does not repost
        // itself, so nothing repeats after that.
        sendKeepAlive();
        uiHandler.postDelayed(new Runnable() {
            public void run() {
                sendKeepAlive();
            }
        }, 3000);
        activity = this;
    }

    // Queues a play command: 10|user|game|card+card+...|0|
    void buildPlayMessage(ArrayList cardsSelected) {
        // A null or empty selection queues nothing.
        if (cardsSelected == null) return;
        if (cardsSelected.size() <= 0) return;
        String cardStr = new String("");
        for(int i=0; i < cardsSelected.size(); i++) {
            // Every card, including the last, is followed by '+'. With user u, game g and cards a
            // and b, the queued text is "10|u|g|a+b+|0|" followed by NUL, CR and LF.
            cardStr += (String)cardsSelected.get(i) + "+";
        }
        String cardMessage = new String("10" + "|" + userId + "|" + gameId + "|" + cardStr + "|" + "0" + "|" + "" + '\0' + '\r' + '\n');
        // While outgoingQueue is null, the message is dropped without notice.
        if (outgoingQueue != null) {
            outgoingQueue.add(cardMessage);
        }
    }

    void routeAction(String action) {
        // Cycles 1, 2, 3, 1, ... so consecutive actions go to the center, top and floating
        // displays in turn. resetTable does not reset currentTurn2, so the rotation carries across
        // resets.
        currentTurn2++;
        if (currentTurn2 > 3) currentTurn2 = 1;
        switch (currentTurn2) {
            case 1: showCenterMessage(action); break;
            case 2: showTopMessage(action); break;
            case 3: showFloatingMessage(action); break;
        }
    }

    void showFriendGems(String gemData)	{
        if (gemData == null) return; if (gemData == "") return;
        // CR and LF are removed before splitting so a trailing line ending does not stick to the
        // last field.
        String cleaned = gemData.replace("\r", "").replace("\n", "").trim();
        Button closeButton; View inflatedView;
        // Clears any earlier selection so a stale gem id is not used after the list is rebuilt.
        lastMessage2 = ""; giftId = "";
        try {
            LayoutInflater inflater = (LayoutInflater) getLayoutInflater();
            inflatedView = inflater.inflate(R.layout.viewfriendgem, null);
            // Only one such popup exists at a time; the old one is dismissed before a new one
            // replaces it.
            if (chatPopup != null) {
                if(chatPopup.isShowing()) { chatPopup.dismiss(); }
                chatPopup = null;
            }

            chatPopup = new PopupWindow(inflatedView, popupWidth, popupHeight, true);
            chatPopup.showAtLocation(inflatedView, Gravity.CENTER, 0, 0);
            closeButton = (Button) inflatedView.findViewById(R.id.closeBtn);
            closeButton.setOnClickListener(gemChangeListener);

            inviteListView = null;
            inviteListView = (ListView) inflatedView.findViewById(R.id.playerList);
            // friendAdapter2 and friendGems are filled in the same order, so a list position
            // indexes the same gem in both.
            if (friendAdapter2 != null) { friendAdapter2.clearGems(); friendAdapter2.clear(); }
            friendAdapter2 = null; friendAdapter2 = new FriendAdapter2(this, new ArrayList());
            friendGems.clear();

            // Records are split on "_39789741_" and fields on "_tlfrgift_". Input without the
            // record separator yields an empty list, even if it holds one well-formed record.
            // Records with fewer than 5 fields are dropped, and fields past the fifth are ignored.
            if (cleaned.contains("_39789741_") == true) {
                String[] recordParts = cleaned.split("_39789741_");
                for (int i=0; i<recordParts.length; i++) {
                    String record = recordParts[i];
                    if (record.contains("_tlfrgift_") == true) {
                        String[] fields = record.split("_tlfrgift_"); String fid, detail, infoText,fGemName, fWork;
                        if (fields.length >= 5) {
                            fid = fields[0];	fGemName = fields[1];
                            detail = fields[2]; fWork = fields[3]; infoText = fields[4];
                            // The constructor takes its values in a different order from the wire
                            // fields (id, gem name, detail, work, info). Keep this mapping if
                            // either side changes.
                            FriendGem gem = new FriendGem(fid, detail, infoText, fWork, fGemName);
                            friendAdapter2.add(gem); friendGems.add(gem);
                        }
                    }
                }
            }

            friendAdapter2.loadGems();
            if (inviteListView != null) { inviteListView.setAdapter(null); }
            inviteListView.setAdapter(friendAdapter2);
            inviteListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int pos, long l) {
                    if (pos <= friendGems.size()) {
                        FriendGem gem = (FriendGem) friendGems.get(pos);
                        String gemId = gem.code;
                        lastMessage2 = gemId; giftId = gem.detail;
                        if (getNoticePopup(gameTable.this) != null) {
                            getNoticePopup(gameTable.this).dismiss();
                        }
                        if (getProfilePopup(gameTable.this) != null) {
                            if(getProfilePopup(gameTable.this).isShowing()) {
                                final ImageView imgView2 = (ImageView) getProfilePopup(gameTable.this).getContentView().findViewById(R.id.friendGemImage);
                                String files = "http://assets.example/" + lastMessage2 + ".jpg";
                                files = files + "?time=" + cacheBuster;
                                Picasso.get().load(files).placeholder(R.drawable.profilefs8).into(imgView2);
                            }
                        }
                    }
                }
            });
        } catch (Exception e) { e.printStackTrace(); }
    }

    void swapActionButtons() {
        final SharedPreferences omanPrefs = context.getSharedPreferences("TienLenAppDataStorage", 0);
        final SharedPreferences.Editor omanEditor = omanPrefs.edit();
        LinearLayout layout = (LinearLayout) findViewById(R.id.ActionCardsButtons);
        Button passButton = (Button) findViewById(R.id.passCardsBtn);
        Button submitButton = (Button) findViewById(R.id.submitCardsBtn);
        Button sortButton = (Button) findViewById(R.id.sortBtn);
        Button clearButton = (Button) findViewById(R.id.clearBtn);
        Button resyncButton = (Button) findViewById(R.id.resyncBtn);

        TextView pad1 = (TextView) findViewById(R.id.acpad1);
        TextView pad2 = (TextView) findViewById(R.id.acpad2);
        TextView pad3 = (TextView) findViewById(R.id.acpad3);
        TextView pad4 = (TextView) findViewById(R.id.acpad4);

        // Every child is removed first because a view that already has a parent cannot be added
        // again; addView would throw IllegalStateException.
        layout.removeAllViews();
        // The stored style names the layout to apply on this call, not the one on screen. Style 1
        // lays out Pass first and stores 2, so each call toggles. A missing value counts as 1.
        long passBtnStyle = omanPrefs.getLong("passBtnStyle", 1);

        if (passBtnStyle == 1) {
            layout.addView(passButton);
            layout.addView(pad1);
            layout.addView(sortButton);
            layout.addView(pad2);
            layout.addView(clearButton);
            layout.addView(pad3);
            layout.addView(resyncButton);
            layout.addView(pad4);
            layout.addView(submitButton);
            omanEditor.putLong("passBtnStyle", 2L);
        } else {
            layout.addView(submitButton);
            layout.addView(pad1);
            layout.addView(sortButton);
            layout.addView(pad2);
            layout.addView(clearButton);
            layout.addView(pad3);
            layout.addView(resyncButton);
            layout.addView(pad4);
            layout.addView(passButton);
            omanEditor.putLong("passBtnStyle", 1L);
        }

        // commit writes synchronously, so the next call reads the toggled value.
        omanEditor.commit();
        layout.invalidate();
        showSuccess("The Pass and Submit Button locations have successfully been exchanged. You can use this function to toggle the locations back again.");
    }

    /**
     * Counts list entries whose id, the text before "_tlspp114_", is neither a single space nor
     * one of the four seat ids. Any exception, including a non-String item, returns 0 rather than
     * a partial count.
     */
    int countActivePlayers(ArrayList cardList) {
        if (cardList == null) return 0;
        int count = 0;
        try {
            for (int i = 0; i < cardList.size(); i++) {
                String item = (String) cardList.get(i);
                if (item == null) continue;
                String[] parts = item.split("_tlspp114_");
                if (parts == null) continue;
                if (parts[0] == null) continue;
                if (parts[0].equals(" ")) continue;
                String playerId = parts[0];
                if (playerId.equals(player1Id)) continue;
                if (playerId.equals(player2Id)) continue;
                if (playerId.equals(player3Id)) continue;
                if (playerId.equals(player4Id)) continue;
                count++;
            }
        } catch (ArrayIndexOutOfBoundsException ignored) {
            ignored.printStackTrace();
            return 0;
        } catch (Exception generalEx) {
            generalEx.printStackTrace();
            return 0;
        }
        return count;
    }
}
