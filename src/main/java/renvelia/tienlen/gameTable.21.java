package renvelia.tienlen;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Date;

public class gameTable extends Activity
{
    boolean gameStarted;
    boolean cardsDealt;
    boolean canStart;
    TextView floatTextLeft;
    boolean voteActive;
    boolean myTurn;
    TextView statusText;
    boolean roundOver;
    boolean showHints;
    TextView floatTextLeftSecond;
    boolean waitingForServer;
    Date lastActionDate;
    Date lastChatDate;
    Date lastMoveDate;
    ArrayList pendingList;
    ArrayList friendList;
    TextView titleText;
    Activity main;
    TextView moneyText;
    private boolean isBusy;
    FriendAdapter friendAdapter;
    String userId;
    String secKey;
    TextView floatTextRight;
    String gameId;
    private AsyncHttpClient httpClient;
    ImageView iconView1;
    TextView nameText;
    ImageView iconView2;
    TextView levelText;
    ListView chatList;
    ImageView iconView3;
    TextView floatTextRightSecond;
    ImageView iconView4;
    TextView timerText;
    PlayerListAdapter playerListAdapter;
    ImageView iconView5;
    TextView floatTextRightThird;
    ImageView iconView6;
    TextView chatText;
    EditText chatInput;
    boolean pageInit;
    boolean isReading;
    long myMessageGlobalId = 1L;
    String lastMessage = "";
    int gameHost = 0;
    long LAST_EVENT_TIME = 0L;
    int currentTurn = 0;
    int cardids[] = null;
    int expids[] = null;
    int bgds[] = null;
    ArrayList cardbmap = null;
    long LASTINVITE_ = 0L;
    String pendingCommand = null;
    Integer buy_in_amount = 0;
    int exitPausedChoice = 0;
    int SELECTED_SEAT = -1;
    String giftId = "";
    int roundCount = 0;
    int passCount = 0;
    int turnTimer = 0;
    Date lastUpdate = new Date();
    Typeface typeface = null;
    ListView spectatorList = null;
    ListView playerList = null;
    TableThread tableThread = null;
    ArrayList friendIds = null;
    private PopupWindow popup1 = null;
    private PopupWindow popup2 = null;
    private PopupWindow popup3 = null;
    private PopupWindow popup4 = null;
    private PopupWindow popup5 = null;
    private PopupWindow popup6 = null;
    private PopupWindow popup7 = null;
    private PopupWindow popup8 = null;
    private PopupWindow popup9 = null;
    private PopupWindow popup10 = null;
    private PopupWindow popup11 = null;
    private PopupWindow popup12 = null;
    private PopupWindow popup13 = null;
    private PopupWindow popup14 = null;
    private PopupWindow popup15 = null;
    ImageView selectedCard1 = null;
    ImageView selectedCard2 = null;
    ImageView selectedCard3 = null;
    ImageView selectedCard4 = null;
    ImageView selectedCard5 = null;
    ImageView selectedCard6 = null;
    ImageView selectedCard7 = null;
    ImageView selectedCard8 = null;
    ImageView selectedCard9 = null;
    ImageView selectedCard10 = null;
    ImageView selectedCard11 = null;
    ImageView selectedCard12 = null;
    ImageView selectedCard13 = null;
    ArrayList myCards = null;
    String pendingMessage = null;
    int messageCount = 0;
    private Handler handler = new Handler();
    private View.OnClickListener primaryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            gameTable.this.handlePrimaryClick();
        }
    };
    private View.OnClickListener secondaryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            gameTable.this.handleSecondaryClick();
        }
    };
    private View.OnClickListener optionTwoListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            gameTable.this.handleOptionClick(2);
        }
    };
    private View.OnClickListener optionFiveListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            gameTable.this.handleOptionClick(5);
        }
    };

    /** Reads lines from the game server while reading is enabled. */
    public class ReaderThread extends Thread {
        @Override
        public void run() {
            try {
                while (true) {
                    gameTable table = gameTable.this;
                    if (!table.isReading) {
                        return;
                    }
                    String line = table.reader.readLine();
                    if (line != null) {
                        gameTable.this.handleServerLine(line);
                    }
                }
            } catch (SocketException e) {
                gameTable.this.isConnected = false;
            } catch (IOException e) {
                gameTable.this.isConnected = false;
            } catch (Exception e) {
                gameTable.this.isConnected = false;
            }
        }
    }

    public class DelayedAction implements Runnable {
        private int first;
        private int second;
        private String text;
        private int type;

        public DelayedAction(int type, int first, int second, String text) {
            this.first = first;
            this.second = second;
            this.text = text;
            this.type = type;
        }

        @Override
        public void run() {
            gameTable.this.runDelayedAction(type, first, second, text);
        }
    }

    class TextRecord {
        String second;
        String first;
        String third;
        String fourth;
        String fifth;

        public TextRecord(String first, String second, String third, String fourth, String fifth) {
            this.second = new String(second);
            this.first = new String(first);
            this.third = new String(third);
            this.fourth = new String(fourth);
            this.fifth = new String(fifth);
        }
    }

    /** One row of the friend list as sent by the server, by column. */
    class FriendEntry {
        String column2;
        String column1;
        String column3;
        String column4;
        String column6;
        String column5;

        public FriendEntry(String column2, String column1, String column3, String column4, String column6, String column5) {
            this.column2 = new String(column2);
            this.column1 = new String(column1);
            this.column3 = new String(column3);
            this.column4 = new String(column4);
            this.column6 = new String(column6);
            this.column5 = new String(column5);
        }
    }

    public void onClickColor(View view) {
        showColorPicker();
    }

    public void onClickLobby(View view) {
        goToLobby();
    }

    public void onClickSpectators(View view) {
        showSpectators();
    }

    public void onClickStandUp(View view) {
        standUp();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(0);
        prepareWindow();
        isBusy = false;
        try
        {
            setContentView(R.layout.gametable);
        }
        catch (OutOfMemoryError e2)
        {
            showErrorPopup("There was an error loading the game. Error: Out of Memory!");
            return;
        }
        catch (Exception e2)
        {
            showErrorPopup("There was an error loading the game. Error: " + e2.getMessage() + ", " + e2.toString());
            return;
        }
        LAST_EVENT_TIME = ((Tienlen) getApplication()).getDelayMs();
        pageInit = true;
        main = this;
        typeface = Typeface.createFromAsset(getAssets(), "KhmerOS.ttf");
        initViews();
        initButtons();
        initPlayers();
        setupTable();
        initListeners();
        httpClient = new AsyncHttpClient();
        loadUserInfo();
        startSession();
        resumeTable();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.gamemenu, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Tienlen.currentTable = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.changepass:
                showChangePassword();
                return true;
            case R.id.color:
                showColorPicker();
                return true;
            case R.id.exit:
                exitGame();
                return true;
            case R.id.friends:
                loadFriendList();
                return true;
            case R.id.info:
                showInfo();
                return true;
            case R.id.lobby:
                goToLobby();
                return true;
            case R.id.reset:
                resetGame();
                return true;
            case R.id.rotatescreen:
                rotateScreen();
                return true;
            case R.id.spectators:
                showSpectators();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (isBusy) {
            isBusy = false;
            return;
        }
        if (getSeatNumber() > 0) {
            rejoinTable();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeTable();
    }

    @Override
    public void onStart() {
        super.onStart();
        Tienlen.currentTable = this;
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (isBusy) {
            return;
        }
        handleStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            Log.d("tl333", "main has focus");
            if (pageInit) {
                Log.d("tl333", "main pageinit = true");
                try {
                    layoutTable(true);
                    pageInit = false;
                } catch (OutOfMemoryError e) {
                    showErrorPopup("There was an error loading the game. Error: Out of Memory!");
                    return;
                } catch (Exception e) {
                    showErrorPopup("There was an error loading the game. Error2: " + e.getMessage() + ", " + e.toString());
                    return;
                }
            } else {
                Log.d("tl333", "main pageinit = false");
            }
            refreshDisplay();
            PopupWindow popup = popup1;
            if (popup != null && popup.isShowing()) {
                popup1.dismiss();
            }
            popup = popup2;
            if (popup != null && popup.isShowing()) {
                popup2.dismiss();
            }
            popup = popup3;
            if (popup != null && popup.isShowing()) {
                popup3.dismiss();
            }
            popup = popup4;
            if (popup != null && popup.isShowing()) {
                popup4.dismiss();
            }
            popup = popup7;
            if (popup != null && popup.isShowing()) {
                popup7.dismiss();
            }
            popup = popup5;
            if (popup != null && popup.isShowing()) {
                popup5.dismiss();
            }
            popup = popup6;
            if (popup != null && popup.isShowing()) {
                popup6.dismiss();
            }
            popup = popup8;
            if (popup != null && popup.isShowing()) {
                popup8.dismiss();
            }
            popup = popup9;
            if (popup != null && popup.isShowing()) {
                popup9.dismiss();
            }
            popup = popup10;
            if (popup != null && popup.isShowing()) {
                popup10.dismiss();
            }
        }
    }

    public void loadFriendList() {
        FriendAdapter adapter = friendAdapter;
        if (adapter != null) {
            adapter.release();
            friendAdapter.clear();
        }
        friendAdapter = null;
        friendAdapter = new FriendAdapter(this, new ArrayList<>());
        RequestParams params = new RequestParams();
        if (secKey == null) {
            secKey = ((Tienlen) getApplication()).getSecKey();
        }
        params.put("userId", userId);
        params.put("secKey", secKey);
        ArrayList ids = friendIds;
        String idList = "";
        if (ids != null) {
            for (int i = 0; i < friendIds.size(); i++) {
                idList = idList + "|" + (String) friendIds.get(i);
            }
        }
        params.put("fList", idList);
        httpClient.get("http://www.game-server.example/tienlen/getfriendlistandroid.php", params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
                gameTable.this.showErrorPopup("Sorry, there was a server error. Please try again.");
            }

            @Override
            public void onRetry(int retryNo) {}

            @Override
            public void onStart() {}

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] body) {
                String response = "";
                try {
                    response = new String(body, "UTF-8");
                } catch (UnsupportedEncodingException e) {}
                if (!response.contains("_fr_")) {
                    gameTable.this.showErrorPopup("Sorry, there was an error contacting the server.");
                    return;
                }
                gameTable.this.friendList.clear();
                String count;
                try {
                    boolean hasCount = response.contains("_nr_");
                    int i = 0;
                    if (hasCount) {
                        String[] parts = response.split("_nr_");
                        count = parts[1];
                        response = parts[0];
                    } else {
                        count = "?";
                    }
                    if (!response.equals("_fr_")) {
                        String[] rows = response.split("_fr_");
                        for (; i < rows.length; i++) {
                            if (!rows[i].equals("")) {
                                String[] columns = rows[i].split("\\|", -1);
                                // columns 1 to 6 are read
                                if (columns.length >= 7) {
                                    FriendEntry entry = new FriendEntry(columns[2], columns[1], columns[3], columns[4], columns[6], columns[5]);
                                    gameTable.this.friendList.add(entry);
                                    gameTable.this.friendAdapter.add(entry);
                                }
                            }
                        }
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                    e.printStackTrace();
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                gameTable.this.friendAdapter.update();
                gameTable.this.showFriendList(count);
            }
        });
    }

    void clearAllSeats() {
        clearPlayers();
        clearSeat(1);
        clearSeat(2);
        clearSeat(3);
        clearSeat(4);
    }

    public int pixelsToDp(int pixels) {
        return Math.round(pixels / (getApplicationContext().getResources().getDisplayMetrics().xdpi / 160.0F));
    }

    void floatLeftMessage(String text) {
        floatTextLeft.setText(text);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-2, -2);
        params.gravity = 17;
        floatTextLeft.setPadding(30, 5, 30, 5);
        floatTextLeft.setLayoutParams(params);
        floatTextLeft.setVisibility(0);
        Animation animation = new TranslateAnimation(0.0F, -300.0F, 0.0F, 140.0F);
        animation.setDuration(3000L);
        AnimationSet set = new AnimationSet(false);
        set.addAnimation(animation);
        set.setFillAfter(true);
        floatTextLeft.startAnimation(set);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                gameTable.this.floatTextLeft.setVisibility(4);
                gameTable.this.floatTextLeft.clearAnimation();
            }
        }, 3500L);
    }

    void floatRightMessage(String text) {
        floatTextRight.setText(text);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-2, -2);
        params.gravity = 17;
        floatTextRight.setPadding(30, 5, 30, 5);
        floatTextRight.setLayoutParams(params);
        floatTextRight.setVisibility(0);
        Animation animation = new TranslateAnimation(0.0F, 180.0F, 0.0F, 300.0F);
        animation.setDuration(3000L);
        AnimationSet set = new AnimationSet(false);
        set.addAnimation(animation);
        set.setFillAfter(true);
        floatTextRight.startAnimation(set);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                gameTable.this.floatTextRight.setVisibility(4);
                gameTable.this.floatTextRight.clearAnimation();
            }
        }, 3500L);
    }

    void sendVoteStart(String gemsFlag, String blueFlag) {
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        params.put("gameId", gameId);
        params.put("secKey", secKey);
        params.put("giftId", giftId);
        params.put("gemsFlag", gemsFlag);
        params.put("blueFlag", blueFlag);
        params.put("secReg", "1");
        httpClient.get("http://www.game-server.example/tienlen/voteStart_new.php", params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
                gameTable.this.showErrorPopup("Sorry, there was an error processing this request. Please try again.");
            }

            @Override
            public void onRetry(int retryNo) {}

            @Override
            public void onStart() {}

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] body) {
                String response = "";
                try {
                    response = new String(body, "UTF-8");
                } catch (UnsupportedEncodingException e) {}
                gameTable.this.handleVoteStartResponse(response);
            }
        });
    }

    void hide_all_cards() {
        selectedCard1.setVisibility(8);
        selectedCard2.setVisibility(8);
        selectedCard3.setVisibility(8);
        selectedCard4.setVisibility(8);
        selectedCard5.setVisibility(8);
        selectedCard6.setVisibility(8);
        selectedCard7.setVisibility(8);
        selectedCard8.setVisibility(8);
        selectedCard9.setVisibility(8);
        selectedCard10.setVisibility(8);
        selectedCard11.setVisibility(8);
        selectedCard12.setVisibility(8);
        selectedCard13.setVisibility(8);
    }

    void resetTableState() {
        clearTable();
        pageInit = true;
        isReading = false;
        gameStarted = false;
        voteActive = false;
        myTurn = false;
        roundOver = false;
        cardsDealt = false;
        waitingForServer = false;
        canStart = true;
        showHints = true;
    }

    void floatLeftMessageSecond(String text) {
        floatTextLeftSecond.setText(text);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-2, -2);
        params.gravity = 17;
        floatTextLeftSecond.setPadding(30, 5, 30, 5);
        floatTextLeftSecond.setLayoutParams(params);
        floatTextLeftSecond.setVisibility(0);
        Animation animation = new TranslateAnimation(0.0F, -300.0F, 0.0F, 140.0F);
        animation.setDuration(3000L);
        AnimationSet set = new AnimationSet(false);
        set.addAnimation(animation);
        set.setFillAfter(true);
        floatTextLeftSecond.startAnimation(set);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                gameTable.this.floatTextLeftSecond.setVisibility(4);
                gameTable.this.floatTextLeftSecond.clearAnimation();
            }
        }, 3500L);
    }

    void floatRightMessageSecond(String text) {
        floatTextRightSecond.setText(text);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-2, -2);
        params.gravity = 17;
        floatTextRightSecond.setPadding(30, 5, 30, 5);
        floatTextRightSecond.setLayoutParams(params);
        floatTextRightSecond.setVisibility(0);
        Animation animation = new TranslateAnimation(0.0F, 180.0F, 0.0F, 300.0F);
        animation.setDuration(3000L);
        AnimationSet set = new AnimationSet(false);
        set.addAnimation(animation);
        set.setFillAfter(true);
        floatTextRightSecond.startAnimation(set);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                gameTable.this.floatTextRightSecond.setVisibility(4);
                gameTable.this.floatTextRightSecond.clearAnimation();
            }
        }, 3500L);
    }

    public void sendTournamentVoteStart() {
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        params.put("gameId", gameId);
        params.put("secKey", secKey);
        params.put("gameHost", "" + gameHost);
        showMessage("000000", "Submitting vote start request...");
        httpClient.get("http://www.game-server.example/tienlen/voteStartTourn.php", params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
                gameTable.this.showErrorPopup("Sorry, there was an error processing this request. Please try again.");
            }

            @Override
            public void onRetry(int retryNo) {}

            @Override
            public void onStart() {}

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] body) {
                String response = "";
                try {
                    response = new String(body, "UTF-8");
                } catch (UnsupportedEncodingException e) {}
                gameTable.this.handleTournamentVoteResponse(response);
            }
        });
    }

    public void hideProfile(int seat) {
        ImageView view;
        if (seat == 1) {
            view = (ImageView) findViewById(R.id.profile1);
        } else {
            view = null;
        }
        if (seat == 2) {
            view = (ImageView) findViewById(R.id.profile2);
        }
        if (seat == 3) {
            view = (ImageView) findViewById(R.id.profile3);
        }
        if (seat == 4) {
            view = (ImageView) findViewById(R.id.profile4);
        }
        view.setVisibility(4);
        ImageView frame1 = seat == 1 ? (ImageView) findViewById(R.id.profile1fr) : view;
        ImageView frame2 = seat == 2 ? (ImageView) findViewById(R.id.profile2fr) : frame1;
        ImageView frame3 = seat == 3 ? (ImageView) findViewById(R.id.profile3fr) : frame2;
        (seat == 4 ? (ImageView) findViewById(R.id.profile4fr) : frame3).setVisibility(4);
    }

    void requestUpdate() {
        performUpdate();
    }

    /** Shows player one's face-down cards, centred by their count. */
    void showPlayerOneBackCards(int count) {
        showBackCards(count);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
        View view = (FrameLayout) findViewById(R.id.p1backcards);
        params.leftMargin = (int) (float) ((178 - (count * 11 + 35)) / 2);
        view.setLayoutParams(params);
        view.postInvalidate();
        view.invalidate();
        view.setVisibility(0);
    }

    void floatRightMessageThird(String text) {
        floatTextRightThird.setText(text);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-2, -2);
        params.gravity = 17;
        floatTextRightThird.setPadding(30, 5, 30, 5);
        floatTextRightThird.setLayoutParams(params);
        floatTextRightThird.setVisibility(0);
        Animation animation = new TranslateAnimation(0.0F, 180.0F, 0.0F, 300.0F);
        animation.setDuration(3000L);
        AnimationSet set = new AnimationSet(false);
        set.addAnimation(animation);
        set.setFillAfter(true);
        floatTextRightThird.startAnimation(set);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                gameTable.this.floatTextRightThird.setVisibility(4);
                gameTable.this.floatTextRightThird.clearAnimation();
            }
        }, 3500L);
    }

    /** True if the list is non-empty, has no duplicates and every entry is in myCards. */
    boolean isValidSelection(ArrayList list) {
        if (list == null) {
            return false;
        }
        if (list.size() <= 0) {
            return false;
        }
        ArrayList cards = myCards;
        if (cards == null) {
            return false;
        }
        if (cards.size() <= 0) {
            return false;
        }
        ArrayList seen = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            if (seen.contains(list.get(i))) {
                return false;
            }
            seen.add((String) list.get(i));
        }
        for (int i = 0; i < list.size(); i++) {
            if (!myCards.contains(list.get(i))) {
                return false;
            }
        }
        return true;
    }
}
