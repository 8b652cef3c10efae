package renvelia.tienlen;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class gameTable extends Activity {
    // loop and state flags of the chat and game connection threads
    boolean chatConnected;
    boolean canPass;
    boolean canDeal;
    boolean gameReadRunning;
    boolean cardsSelected;
    boolean gameReconnectRunning;
    boolean gameSocketClosed;

    Date lastConnectTime;
    Date lastChat;

    ArrayList chatOutQueue;
    ArrayList outgoingQueue;
    String chatColor;

    TextView p1Message;
    BufferedReader socketReader;
    Integer roundCount;
    DataOutputStream socketWriter;
    BufferedReader chatReader;
    DataOutputStream gameWriter;

    //player names
    String player1Name;
    String player2Name;
    String player3Name;
    FriendAdapter friendAdapter;
    String player4Name;
    String playerName;
    String userId;

    // adapters that connect data with our views
    CachedViewAdapter playerAdapter;
    ChatAdapter chatAdapter;

    boolean isConnected;

    long messageCounter = 1L;

    Socket socket2 = null;

    // marks a queued chat line that is sent as it is, up to this tag
    String chatTag = "__TIENLEN33981933__";

    //so we can get a Context object when needed
    Context context = this;

    // idle time of the game connection after which queueGreeting() is called
    long timeoutMs = 15000L;

    ArrayList cardImages = null;
    ArrayList animationFrames = null;
    ArrayList bombExpBitmaps2 = null;
    ArrayList bombBitmaps = null;
    ArrayList phoenixBitmaps = null;

    boolean autoPlay = false;
    int connectAttempts = 0;
    String currentMessage = "";
    // used when we dynamically give the name of the player a new typeface
    Typeface typeface = null;
    int chatErrorCount = 0;
    int gameSendErrorCount = 0;
    int gameReadErrorCount = 0;
    int chatIdleCount = 0;
    int lastItemExitCode = 0;

    boolean chatLive = false;
    boolean gameConnected = false;

    private PopupWindow friendPopup = null;
    private PopupWindow chatPopup2 = null;
    private PopupWindow confirmPopup3 = null;
    private PopupWindow infoPopup2 = null;
    private PopupWindow errorPopup = null;

    ImageView petiteCardView = null;
    ImageView secondCardView = null;
    int playerCount2 = 0;
    Map cardValueMap = new HashMap<>();
    ArrayList cardNames = null;
    String chatText2 = null;
    int timeoutCounter = 0;

    /**
     * A Handler built without a Looper binds to the thread that constructs the activity, which is
     * the main thread, so posted runnables run there.
     */
    private Handler uiHandler = new Handler();

    // encodes plain text for the markup part of a chat line, keeping it within its field and line
    private static String encodeChatText(String text) {
        // String.valueOf turns a null name or text into the literal "null". The pipe is escaped
        // because the chat line uses it as its field separator, and CR and LF become spaces
        // because a line ends with "\r\n". For example, "a|b\nc" becomes "a&#124;b c".
        return TextUtils.htmlEncode(String.valueOf(text))
                .replace("|", "&#124;")
                .replace("\r", " ")
                .replace("\n", " ");
    }

    private View.OnClickListener gamePopupCloseListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (getGamePopup(gameTable.this) != null) {
                updateState(0, 0);
                getGamePopup(gameTable.this).dismiss();
                onPopupClosed();
            }
        }
    };

    private View.OnClickListener gamePopupResetListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (getGamePopup(gameTable.this) != null) {
                getGamePopup(gameTable.this).dismiss();
                resetTable();
                updateState(0, 0);
                onPopupClosed();
            }
        }
    };

    private View.OnClickListener tableActionListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onTableAction();
        }
    };

    private View.OnClickListener infoPopupCloseListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (getInfoPopup(gameTable.this) != null) {
                getInfoPopup(gameTable.this).dismiss();
            }
        }
    };

    private View.OnClickListener noticePopupCloseListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (getNoticePopup(gameTable.this) != null) {
                getNoticePopup(gameTable.this).dismiss();
            }
        }
    };

    private View.OnClickListener messagePopupCloseListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (getMessagePopup(gameTable.this) != null) {
                getMessagePopup(gameTable.this).dismiss();
            }
        }
    };

    private View.OnClickListener optionSixListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            selectOption(6);
        }
    };

    private View.OnClickListener optionSevenListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            selectOption(7);
        }
    };

    private View.OnClickListener optionsPopupCloseListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The flag is cleared before the null check, so it resets even when no popup exists.
            optionsPopupOpen = false;
            if (getOptionsPopup(gameTable.this) != null) {
                getOptionsPopup(gameTable.this).dismiss();
            }
        }
    };

    private View.OnClickListener helpPopupCloseListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (getHelpPopup(gameTable.this) != null) {
                getHelpPopup(gameTable.this).dismiss();
            }
        }
    };

    // reads the game server's lines until the connection fails
    public class GameReadThread extends Thread {
        @Override
        public void run() {
            try {
                while (gameReadRunning) {
                    String message = null;
                    if (chatReader != null) {
                        message = chatReader.readLine();
                    }

                    if (message != null) {
                        // Lines are handled on this reader thread, not on the main thread.
                        handleServerMessage2(message);
                    }
                }
            } catch (SocketException e) {
                // Clearing gameConnected is what makes GameReconnectThread call connectGame again.
                gameConnected = false;

                gameReadErrorCount++;

                // The error is shown in chat only while the count is below 2. Above 20 the count
                // wraps to 1, not 0, so later read errors of this kind stay silent.
                if (gameReadErrorCount < 2) {
                    // Chat entries are posted to the main thread because the adapter's views may
                    // only be changed there.
                    getHandler(gameTable.this).post(new Runnable() {
                        public void run() {
                            if (chatAdapter != null) {
                                chatAdapter.messages.add(new ChatMessage("FF0000", "Error1 communicating with game server...."));
                                chatAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                } else {
                    if (gameReadErrorCount > 20) {
                        gameReadErrorCount = 1;
                    }
                }

                startReconnect();
            } catch (IOException e) {
                // An IOException or any other error ends this thread without clearing
                // gameConnected and without calling startReconnect.
                gameReadErrorCount++;

                if (gameReadErrorCount < 2) {
                    getHandler(gameTable.this).post(new Runnable() {
                        public void run() {
                            if (chatAdapter != null) {
                                chatAdapter.messages.add(new ChatMessage("FF0000", "Error3 communicating with game server...."));
                                chatAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                } else {
                    if (gameReadErrorCount > 20) {
                        gameReadErrorCount = 1;
                    }
                }
            } catch (Exception e) {
                gameReadErrorCount++;

                if (gameReadErrorCount < 2) {
                    getHandler(gameTable.this).post(new Runnable() {
                        public void run() {
                            if (chatAdapter != null) {
                                chatAdapter.messages.add(new ChatMessage("FF0000", "Error4 communicating with game server...."));
                                chatAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                } else {
                    if (gameReadErrorCount > 20) {
                        gameReadErrorCount = 1;
                    }
                }
            }

        }//end run

    }

    // handles outgoing messages
    public class GameSendThread extends Thread {

        @Override
        public void run() {
            // The loop runs only while cardsSelected is true. Clearing it lets the thread leave
            // the loop.
            while (cardsSelected) {
                if (outgoingQueue == null) {
                    outgoingQueue = new ArrayList();
                }

                if (outgoingQueue.size() > 0) {
                    try {
                        String m = (String) outgoingQueue.get(0);

                        if (m != "") {
                            // writeBytes keeps only the low eight bits of each char, so game
                            // messages must be plain ASCII or Latin-1. Any higher character goes
                            // out garbled, unlike chat lines, which are encoded as UTF-8.
                            gameWriter.writeBytes(m);
                            gameWriter.flush();

                            if (outgoingQueue.size() > 0) {
                                outgoingQueue.remove(0);
                            }
                        }
                    } catch (NullPointerException e) {//catch nothing
                    } catch (SocketException e) {
                        // On a socket error the head message is dropped and not retried. After any
                        // other exception it stays at the head and is tried again on the next
                        // pass.
                        if (outgoingQueue.size() > 0) {
                            outgoingQueue.remove(0);
                        }

                        gameConnected = false;

                        gameSendErrorCount++;

                        getHandler(gameTable.this).post(new Runnable() {
                            public void run() {

                                chatAdapter.messages.add(new ChatMessage("FF0000", "Error5 communicating with game server ...."));
                                chatAdapter.notifyDataSetChanged();
                            }
                        });
                    } catch (IOException e) {
                        gameConnected = false;
                    } catch (IndexOutOfBoundsException e) {
                        gameConnected = false;
                    } catch (Exception e) {
                        gameConnected = false;
                        e.printStackTrace();
                    }
                } else {
                    try {
                        Date now = new Date();

                        long diff = now.getTime() - lastChat.getTime();

                        // After 15000 ms with an empty queue a greeting is queued. lastChat is
                        // reset first, so the next greeting comes no sooner than 15 s later. A
                        // null lastChat throws here, is caught below, and no greeting is sent.
                        if (diff > timeoutMs) {
                            lastChat = new Date();
                            queueGreeting();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // The writer is closed only when the loop ends with gameSocketClosed set.
            if (gameSocketClosed && gameWriter != null) {
                try {
                    gameWriter.close();
                } catch (Exception onc) {
                }
            }
        }
    }

    // reads the chat server's lines until the connection fails
    public class ReaderThread extends Thread {

        @Override
        public void run() {

            String m = null;
            try {
                while (isConnected) {
                    m = socketReader.readLine();

                    // Lines are handled on this reader thread, not on the main thread.
                    if (m != null) handleServerMessage(m);
                }
            } catch (SocketException e) {
                chatLive = false;
            } catch (IOException e) {
                chatLive = false;
            } catch (Exception e) {
                chatLive = false;
            }

        }//end run

    }

    // sends queued chat lines, or a keep-alive when the queue stays empty
    public class ActionThread extends Thread {

        @Override
        public void run() {
            String msg;

            while (chatConnected) {
                if (chatOutQueue == null) {
                    chatOutQueue = new ArrayList();
                }

                if (chatOutQueue.size() > 0) {
                    String MChatColor = chatColor;

                    msg = "0";

                    if (chatOutQueue.size() > 0) {
                        try {
                            chatIdleCount = 0;//reset idle counter
                            msg = (String) chatOutQueue.get(0);

                            // connect lines go out as they are, other text is wrapped in the chat line format
                            if (!msg.contains("tienlenconnect")) {
                                if (msg.contains(chatTag) == false) {
                                    // The line has the form markup|color|userId|0 plus CRLF. For
                                    // example, with color FF0000: <font color="#FF0000"><b>name:
                                    // text</b></font>|FF0000|userId|0. Name and text are both
                                    // encoded so they cannot add fields or lines.
                                    msg = "<font color=\"#" + MChatColor + "\"><b>" + encodeChatText(playerName) + ": " + encodeChatText((String) chatOutQueue.get(0)) + "</b></font>|" + MChatColor + "|" + userId + "|" + "0" + "\r\n";
                                } else {
                                    // split treats chatTag as a regex, but it holds only
                                    // underscores and digits, so it matches literally. Only the
                                    // text before the first tag is sent, with no CRLF added;
                                    // anything after the tag is dropped.
                                    String parts[] = ((String) chatOutQueue.get(0)).split(chatTag);
                                    msg = parts[0];
                                }
                            }

                        } catch (IndexOutOfBoundsException e) {
                            msg = "0";
                        }
                    }

                    try {
                        if (!msg.equals("0")) {
                            byte[] buf = msg.getBytes("UTF-8");
                            socketWriter.write(buf);
                            socketWriter.flush();
                            // A line leaves the queue only after a successful write and flush. A
                            // line that failed to send stays at the head and is tried again on a
                            // later pass.
                            chatOutQueue.remove(0);
                        }
                    } catch (NullPointerException e) {
                    } catch (SocketException e) {
                        chatLive = false;

                        chatErrorCount++;

                        // Here the count wraps to 0, so the notice appears on the 1st error and
                        // again on the 22nd, 43rd and so on.
                        if (chatErrorCount < 2) {
                            getHandler(gameTable.this).post(new Runnable() {
                                public void run() {
                                    if (chatAdapter != null) {
                                        chatAdapter.messages.add(new ChatMessage("FF0000", "Error! Unable to connect to chat server! Retrying...."));
                                        chatAdapter.notifyDataSetChanged();
                                    }
                                }
                            });
                        } else {
                            if (chatErrorCount > 20) {
                                chatErrorCount = 0;
                            }
                        }

                        // Only a socket error calls startConnection here. Other errors only clear
                        // chatLive.
                        startConnection();
                    } catch (IOException e) {
                        chatLive = false;
                    } catch (IndexOutOfBoundsException e) {
                        chatLive = false;
                    } catch (Exception e) {
                        chatLive = false;
                    }
                } else {
                    try {
                        chatIdleCount++;

                        // Each empty pass sleeps 2000 ms, so passes 1 to 10 wait about 20 s and
                        // the 11th pass sends the keep-alive. A queued line resets the count.
                        if (chatIdleCount > 10) {
                            chatIdleCount = 0;//reset idle counter
                            try {
                                if (socketWriter != null) {
                                    //send ack
                                    msg = "333" + "ack" + "333";
                                    byte[] buf = msg.getBytes("UTF-8");
                                    socketWriter.write(buf);
                                    socketWriter.flush();
                                }
                            } catch (SocketException e) {
                                chatLive = false;

                                chatErrorCount++;

                                if (chatErrorCount < 2) {
                                    getHandler(gameTable.this).post(new Runnable() {
                                        public void run() {
                                            if (chatAdapter != null) {
                                                chatAdapter.messages.add(new ChatMessage("FF0000", "Error006b! Unable to connect to chat server! Retrying...."));
                                                chatAdapter.notifyDataSetChanged();
                                            }
                                        }
                                    });
                                } else {
                                    if (chatErrorCount > 20) {
                                        chatErrorCount = 0;
                                    }
                                }
                            } catch (IOException e) {
                                chatLive = false;
                            } catch (IndexOutOfBoundsException e) {
                                chatLive = false;
                            } catch (Exception e) {
                                chatLive = false;
                            }
                            // after a keep-alive the loop goes on without sleeping
                            continue;
                        }

                        Thread.sleep(2000);
                    } catch (Exception e) {
                    }
                }

            }

            // The chat writer is closed only when the loop ends with canDeal set.
            if (canDeal && socketWriter != null) {
                try {
                    socketWriter.close();
                } catch (Exception onc) {
                    // A failed close also clears chatConnected.
                    chatConnected = false;
                }
            }

        }//end run


    }

    // reconnects to the game server while the connection is down
    public class GameReconnectThread extends Thread {

        public GameReconnectThread(long dd) {
        }

        @Override
        public void run() {

            while (gameReconnectRunning) {
                // This is polled every 5 s. While connected nothing happens, and once
                // gameSocketClosed is set the loop ends after its current sleep.
                if ((gameConnected || gameSocketClosed)) {
                    if (gameSocketClosed) {
                        gameReconnectRunning = false;
                    }
                } else {
                    connectGame();
                }

                try {
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                }
            }//while-end

        }
    }

    // reconnects to the chat server while the connection is down
    public class ConnectThread2 extends Thread {

        public ConnectThread2(long dd) {
        }

        @Override
        public void run() {

            while (canPass) {
                // This is polled every 5 s. While chatLive is set nothing happens, and once
                // canDeal is set the loop ends after its current sleep.
                if ((chatLive || canDeal)) {
                    if (canDeal) {
                        canPass = false;
                    }
                } else {
                    connectChat();
                }

                try {
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                }
            }//while-end

        }
    }

    class ChatAdapter extends BaseAdapter {
        public ArrayList messages = new ArrayList();

        public ChatAdapter() {
            messages = new ArrayList();
        }

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Object getItem(int position) {
            // This returns the position, not the ChatMessage, so callers read messages directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View v, ViewGroup parent) {
            // re-use view when possible
            if (v == null) {
                // The view is inflated without a parent. The layout's root must be a TextView,
                // since it is cast to one below.
                v = getLayoutInflater().inflate(R.layout.simplechatitem, null);
            }


            if (v != null && (position < messages.size())) {
                TextView tv = (TextView) v;
                tv.setText(((ChatMessage) messages.get(position)).text);
                String color = ((ChatMessage) messages.get(position)).color;

                // The color must be exactly six characters without a leading '#'. Null or any
                // other length falls back to black, and six characters that are not hex make
                // Color.parseColor throw IllegalArgumentException.
                if (color != null && color.length() == 6) color = "#" + color;
                else color = "#000000";

                tv.setTextColor(Color.parseColor(color));
            }

            return v;
        }
    }

    class ChatMessage {
        String color;
        String text;

        public ChatMessage(String color, String msg) {
            // copies, so the message keeps no reference to the caller's strings
            this.color = new String(color);
            this.text = new String(msg);
        }
    }

    public class AddEntryRunnable implements Runnable {
        private String message;
        private String color;

        public AddEntryRunnable(String color, String second) {
            message = second;
            this.color = color;
        }

        @Override
        public void run() {
            chatAdapter.messages.add(new ChatMessage(color, message));
            chatAdapter.notifyDataSetChanged();
        }
    }

    public class MessageValueRunnable implements Runnable {
        private String message;
        private int value;

        public MessageValueRunnable(String msg, int val) {
            message = msg;
            value = val;
        }

        @Override
        public void run() {
            showMessageWithValue(message, value);
        }
    }

    public class MessagesRunnable implements Runnable {
        private String[] messages;

        public MessagesRunnable(String[] msgs) {
            messages = msgs;
        }

        @Override
        public void run() {
            showTournamentRound(messages);
        }
    }

    public class DelayedIndexTask implements Runnable {
        private int code;

        public DelayedIndexTask(int v) {
            code = v;
        }

        @Override
        public void run() {
            updatePlayerView(code);
        }
    }

    /**
     * Runnable that shows a card list in seat 1 to 4; any other seat number does nothing.
     */
    public class DispatchListRunnable implements Runnable {

        private ArrayList cards;
        private int action;

        public DispatchListRunnable(ArrayList events, int type) {
            cards = events;
            action = type;
        }

        @Override
        public void run() {
            switch (action) {
                case 1:
                    showPlayer1Cards(cards);
                    break;
                case 2:
                    showPlayer2Cards(cards);
                    break;
                case 3:
                    showPlayer3Cards(cards);
                    break;
                case 4:
                    showPlayer4Cards(cards);
                    break;
            }
        }
    }

    /**
     * Runnable that shows a status text in seat 1 to 4; any other seat number does nothing.
     */
    public class CommandRunnable implements Runnable {

        private String message;
        private int command;

        public CommandRunnable(String msg, int type) {
            message = msg;
            command = type;
        }

        @Override
        public void run() {
            switch (command) {
                case 1:
                    showPlayer1Status(message);
                    break;
                case 2:
                    showPlayer2Status(message);
                    break;
                case 3:
                    showPlayer3Status(message);
                    break;
                case 4:
                    showPlayer4Status(message);
                    break;
            }
        }
    }

    /**
     * Runnable that shows an action text in seat 1 to 4; any other seat number does nothing.
     */
    public class ActionRunnable implements Runnable {

        private String text;
        private int action;

        public ActionRunnable(String message, int type) {
            text = message;
            action = type;
        }

        @Override
        public void run() {
            switch (action) {
                case 1:
                    showPlayer1Action(text);
                    break;
                case 2:
                    showPlayer2Action(text);
                    break;
                case 3:
                    showPlayer3Action(text);
                    break;
                case 4:
                    showPlayer4Action(text);
                    break;
            }
        }
    }

    /**
     * Runnable that shows a message in seat 1 to 4; any other seat number does nothing.
     */
    public class DispatchUpdateRunnable implements Runnable {

        private String text;
        private int action;

        public DispatchUpdateRunnable(String message, int type) {
            text = message;
            action = type;
        }

        @Override
        public void run() {
            switch (action) {
                case 1:
                    showPlayer1Message(text);
                    break;
                case 2:
                    showPlayer2Message(text);
                    break;
                case 3:
                    showPlayer3Message(text);
                    break;
                case 4:
                    showPlayer4Message(text);
                    break;
            }
        }
    }

    public class ApplyMoveTask implements Runnable {
        private int secondValue;
        private int thirdValue;
        private String message;
        private int eventType;

        public ApplyMoveTask(int eventType, int val2, int val3, String msg) {

            this.secondValue = val2;
            this.thirdValue = val3;
            this.message = msg;
            this.eventType = eventType;
        }

        @Override
        public void run() {
            doMove(eventType, secondValue, thirdValue, message);
        }
    }

    public class UpdatePlayerNamesRunnable implements Runnable {

        private String p1Count;
        private String p2Count;
        private String p3Count;
        private String p4Count;

        public UpdatePlayerNamesRunnable(String aP1Count, String aP2Count, String aP3Count, String aP4Count) {
            this.p1Count = aP1Count;
            this.p2Count = aP2Count;
            this.p3Count = aP3Count;
            this.p4Count = aP4Count;
        }

        @Override
        public void run() {
            // The counts are fixed when the runnable is built, but the player names and typeface
            // are read only when it runs.
            TextView p1AmountLabel = (TextView) findViewById(R.id.p1Count);
            TextView p1NameLabel = (TextView) findViewById(R.id.p1Name);

            p1AmountLabel.setText(p1Count);
            p1NameLabel.setText(player1Name);
            p1NameLabel.setTypeface(typeface);
            p1AmountLabel.setTypeface(typeface);

            TextView p2AmountLabel = (TextView) findViewById(R.id.p2Count);
            TextView p2NameLabel = (TextView) findViewById(R.id.p2Name);

            p2AmountLabel.setText(p2Count);
            p2NameLabel.setText(player2Name);
            p2NameLabel.setTypeface(typeface);
            p2AmountLabel.setTypeface(typeface);

            TextView p3AmountLabel = (TextView) findViewById(R.id.p3Count);
            TextView p3NameLabel = (TextView) findViewById(R.id.p3Name);

            p3AmountLabel.setText(p3Count);
            p3NameLabel.setText(player3Name);
            p3NameLabel.setTypeface(typeface);
            p3AmountLabel.setTypeface(typeface);

            TextView p4AmountLabel = (TextView) findViewById(R.id.p4Count);
            TextView p4NameLabel = (TextView) findViewById(R.id.p4Name);

            p4AmountLabel.setText(p4Count);
            p4NameLabel.setText(player4Name);
            p4NameLabel.setTypeface(typeface);
            p4AmountLabel.setTypeface(typeface);
        }
    }

    public class ApplyFourStatesTask implements Runnable {
        private int firstValue;
        private int secondValue;
        private int thirdValue;
        private int fourthValue;

        public ApplyFourStatesTask(int val, int val2, int val3, int val4) {

            firstValue = val;
            secondValue = val2;
            thirdValue = val3;
            fourthValue = val4;
        }

        @Override
        public void run() {
            // One call per seat, from seat 1 to seat 4 in order.
            layoutBackCards(firstValue);
            layoutBackCards2(secondValue);
            layoutBackCards3(thirdValue);
            layoutBackCards4(fourthValue);
        }
    }

    public class TwoValuesRunnable implements Runnable {
        private String first;
        private String second;

        public TwoValuesRunnable(String first, String second) {
            this.first = first;
            this.second = second;
        }

        @Override
        public void run() {
            applyTwoValues(gameTable.this, first, second);
        }
    }

    public class ThreeValuesRunnable implements Runnable {
        private String first;
        private String second;
        private String third;

        public ThreeValuesRunnable(String first, String second, String third) {
            this.first = first;
            this.second = second;
            this.third = third;
        }

        @Override
        public void run() {
            applyThreeValues(gameTable.this, first, second, third);
        }
    }
}
