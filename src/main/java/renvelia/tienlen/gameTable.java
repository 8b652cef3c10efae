package renvelia.tienlen;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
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

    // Reads lines from the socket and hands each one to the message handler
    public class ReaderThread extends Thread {
        public void run() {
            try {
                // The loop only ends once isConnected is false. handleServerMessage runs on this
                // background thread, not the UI thread.
                while (isConnected) {
                    String line = socketReader.readLine();
                    // A null line (end of stream) is skipped, and the loop keeps polling while
                    // isConnected stays true.
                    if (line != null) {
                        handleServerMessage(line);
                    }
                }
                return;
            } catch (SocketException e) {
                // Any read failure clears chatLive, which is the signal ConnectThread2 uses to
                // call connectChat again.
                chatLive = false;
            } catch (IOException e2) {
                chatLive = false;
            } catch (Exception e3) {
                chatLive = false;
            }
        }
    }

    // Retries connectToServer every 5 seconds until connected or stopped
    public class GameCheckThread extends Thread {
        public GameCheckThread(long startTime) {
        }

        public void run() {
            while (gameReconnectActive) {
                // connectToServer is called on this thread and blocks it, so a slow attempt pushes
                // back the next 5-second check.
                if (!gameConnected && !gameReconnectStopped) {
                    connectToServer();
                } else if (gameReconnectStopped) {
                    // The stop request clears the loop flag itself, so a later restart must set
                    // gameReconnectActive to true again.
                    gameReconnectActive = false;
                }
                try { Thread.sleep(5000L); } catch (InterruptedException e) {}
            }
        }
    }

    // Retries connectChat every 5 seconds until connected or stopped
    public class ConnectThread2 extends Thread {
        public ConnectThread2(long startTime) {
        }

        public void run() {
            while (chatReconnectActive) {
                // Retries only while chatLive is false. Once connected the loop keeps sleeping
                // without reconnecting until stopped.
                if (!chatLive && !chatReconnectStopped) {
                    connectChat();
                } else if (chatReconnectStopped) {
                    // The stop request clears the loop flag itself, so a restart must set
                    // chatReconnectActive to true again.
                    chatReconnectActive = false;
                }
                try { Thread.sleep(5000L); } catch (InterruptedException e) {}
            }
        }
    }

    // Chat adapter
    class ChatAdapter extends BaseAdapter {
        /**
         * Every element must be a ChatMessage, because getView casts each entry to read its text
         * and color.
         */
        public ArrayList messages = new ArrayList();

        public ChatAdapter() {
            this.messages = new ArrayList();
        }

        public int getCount() {
            return this.messages.size();
        }

        public Object getItem(int position) {
            // Returns the boxed position, not the ChatMessage at that position.
            return Integer.valueOf(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = gameTable.this.getLayoutInflater().inflate(R.layout.simplechatitem, (ViewGroup)null);
            }
            // A position past the end of the message list returns the view untouched, so a
            // recycled row keeps its old text.
            if (convertView == null || position >= this.messages.size()) {
                return convertView;
            }
            // The cast requires simplechatitem's root view to be a TextView.
            TextView chatText = (TextView)convertView;
            chatText.setText(((ChatMessage)this.messages.get(position)).text);
            String color = ((ChatMessage)this.messages.get(position)).color;
            // Only a six-character value gets a "#" prefix. For example "0000FF" becomes
            // "#0000FF", while null or "#0000FF" (seven characters) falls back to black. A
            // six-character value must be hex digits, since parseColor throws
            // IllegalArgumentException otherwise.
            chatText.setTextColor(Color.parseColor(color != null && color.length() == 6 ? "#" + color : "#000000"));
            return convertView;
        }
    }

    // Spec list adapter
    public class CachedViewAdapter extends ArrayAdapter {
        public ArrayList items;
        public ArrayList views;

        public CachedViewAdapter(Context context, ArrayList items) {
            // The same items list is handed to ArrayAdapter, so its count follows changes to that
            // list.
            super(context, R.layout.speclistitem, items);
            this.items = items;
            this.views = new ArrayList();
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // Positions outside items get a fresh, unfilled row instead of a cached one.
            if (this.items == null || position >= this.items.size()) {
                return gameTable.this.getLayoutInflater().inflate(R.layout.speclistitem, parent, false);
            }
            // Each position inside items needs a matching entry in views. views starts empty, so
            // an unfilled position throws IndexOutOfBoundsException.
            return (View) this.views.get(position);
        }
    }

    TextView textView1;
    boolean flag1;
    TextView textView2;
    /**
     * Keeps ConnectThread2 looping. Setting chatReconnectStopped ends the loop on its next pass.
     */
    boolean chatReconnectActive;
    TextView textView3;
    boolean chatReconnectStopped;
    TextView textView4;
    boolean flag2;
    TextView textView5;
    boolean flag3;
    TextView textView6;
    /**
     * Keeps GameCheckThread looping. Setting gameReconnectStopped ends the loop on its next pass.
     */
    boolean gameReconnectActive;
    TextView textView7;
    boolean gameReconnectStopped;
    TextView textView8;
    boolean flag4;
    Date date1;
    Date date2;
    Date date3;
    Date date4;
    Date date5;
    Date date6;
    ArrayList list1;
    Date date7;
    ArrayList list2;
    String chatColor;
    Date date8;
    ArrayList list3;
    TextView textView9;
    ArrayList list4;
    TextView textView10;
    ArrayList list5;
    TextView textView11;
    ArrayList list6;
    Integer number1;
    TextView textView12;
    Integer number2;
    TextView textView13;
    BufferedReader socketReader;
    Integer number3;
    TextView textView14;
    DataOutputStream socketWriter;
    Integer number4;
    TextView textView15;
    BufferedReader gameReader;
    Integer number5;
    TextView textView16;
    DataOutputStream gameWriter;
    Integer number6;
    TextView textView17;
    Activity ownerActivity;
    Integer number7;
    TextView textView18;
    RelativeLayout rootLayout;
    TextView textView19;
    TextView textView20;
    String string1;
    private boolean flag5;
    String string2;
    String string3;
    FriendAdapter friendAdapter;
    String string4;
    FriendAdapter2 friendAdapter2;
    String string5;
    NewsAdapter newsAdapter;
    FriendRequestAdapter friendRequestAdapter;
    String string6;
    TextView textView21;
    String string7;
    TextView textView22;
    String string8;
    TextView textView23;
    String string9;
    TextView textView24;
    private AsyncHttpClient httpClient;
    String string10;
    ImageView imageView1;
    TextView textView25;
    String string11;
    ImageView imageView2;
    TextView textView26;
    ListView mainListView;
    String string12;
    ImageView imageView3;
    TextView textView27;
    String string13;
    ImageView imageView4;
    TextView textView28;
    CachedViewAdapter specAdapter;
    ImageView imageView5;
    TextView textView29;
    ImageView imageView6;
    TextView textView30;
    ImageView imageView7;
    TextView textView31;
    ImageView imageView8;
    TextView textView32;
    ChatAdapter chatAdapter;
    TextView textView33;
    Button actionButton;
    TextView textView34;
    EditText inputField;
    TextView textView35;
    boolean flag6;
    TextView textView36;
    boolean isConnected;
    long longValue1 = 1L;
    Activity activity = this;
    Socket socket = null;
    Socket socket2 = null;
    String string14 = "";
    String serverHost = "203.0.113.10";
    String chatTag = "__SERVER_TAG_PLACEHOLDER__";
    int defaultStake = 50;
    int pageSize = 10;
    int value1 = 0;
    int value2 = 0;
    int value3 = 0;
    int value4 = 0;
    long longValue2 = 0L;
    int value5 = 0;
    boolean flag7 = false;
    int value6 = 0;
    Context context = this;
    String string15 = "";
    long timeoutMs = 15000L;
    boolean flag8 = false;
    int value7 = 0;
    int value8 = 0;

    // Card variations
    int[] cardIds = null;
    int[] cardIds2 = null;
    int[] bombExpFrames = null;
    int[] bombFrames = null;
    int[] handCards = null;
    int[] bombFrameIds = null;
    int[] phoenixFrames = null;
    int[] handCards2 = null;

    int value9 = 0;
    ArrayList list7 = null;
    ArrayList list8 = null;
    ArrayList list9 = null;
    ArrayList list10 = null;
    ArrayList list11 = null;
    ArrayList list12 = null;
    ArrayList list13 = null;
    ArrayList list14 = null;
    int value10 = 0;
    int value11 = 0;
    long longValue3 = 0L;
    boolean flag9 = false;
    boolean flag10 = false;
    boolean alertsEnabled = true;
    String string16 = null;
    String string17 = null;
    String string18 = null;
    Integer number8 = 0;
    int value12 = 0;
    int value13 = 0;
    int value14 = 0;
    int value15 = 0;
    int value16 = -1;
    int value17 = -1;
    int value18 = -1;
    int value19 = -1;
    int value20 = 0;
    int value21 = 0;
    int value22 = 0;
    int value23 = 0;
    String string19 = "";
    String friendId = "";
    int value24 = 0;
    int value25 = 0;
    int value26 = 0;
    int value27 = 0;
    int value28 = 0;
    int value29 = 0;
    boolean flag11 = false;
    boolean flag12 = false;
    boolean flag13 = false;
    boolean flag14 = false;
    long longValue4 = 0L;
    int value30 = 0;
    int value31 = 0;
    int value32 = 0;
    Date date9 = null;
    Date date10 = null;
    Date date11 = null;
    Date lastVoteTime = null;
    Date date12 = new Date();
    Date date13 = new Date();
    boolean flag15 = true;
    boolean flag16 = true;
    int value33 = 0;
    int value34 = 0;
    int value35 = 0;
    int value36 = 0;
    String string20 = "";
    String string21 = "";
    Typeface typeface = null;
    int value37 = 0;
    int value38 = 0;
    int value39 = 0;
    int value40 = 0;
    int value41 = 0;
    int value42 = 0;
    int value43 = 0;
    public int chatPort = 0;
    int value44 = 0;
    ListView listView1 = null;
    ListView listView2 = null;
    ListView listView3 = null;
    ListView listView4 = null;
    ListView listView5 = null;
    long longValue5 = 0L;
    long longValue6 = 0L;
    /**
     * False makes ConnectThread2 call connectChat on each pass, and ReaderThread sets it false on
     * any read error.
     */
    boolean chatLive = false;
    /**
     * False makes GameCheckThread call connectToServer on each pass.
     */
    boolean gameConnected = false;
    ConnectThread connectThread = null;
    ArrayList list15 = null;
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
    private PopupWindow popup16 = null;
    private PopupWindow popup17 = null;
    private PopupWindow popup18 = null;
    private PopupWindow popup19 = null;
    private PopupWindow popup20 = null;
    private PopupWindow popup21 = null;
    private PopupWindow popup22 = null;
    private PopupWindow popup23 = null;
    private PopupWindow popup24 = null;
    private PopupWindow popup25 = null;

    // Card image views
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

    int value45 = 0;
    int value46 = 0;
    int value47 = 0;

    // Card rank/value maps
    Map cardRankMap = new HashMap();
    Map cardValueMap = new HashMap();
    Map cardImageMap = new HashMap();

    // Threads
    GameReadThread gameReadThread = null;
    GameSendThread gameSendThread = null;
    ReaderThread readerThread = null;
    ActionThread actionThread = null;
    GameCheckThread gameCheckThread = null;
    ConnectThread2 chatConnectThread = null;

    ArrayList list16 = null;
    ArrayList list17 = null;
    ArrayList list18 = null;
    String string22 = null;
    String selectedPlayer = null;
    String string23 = null;
    int value48 = 0;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so
     * posted work runs on that thread.
     */
    private Handler uiHandler = new Handler();

    private View.OnClickListener instantWinCloseListener = new View.OnClickListener() {
        public void onClick(View view) {
            // Resets the table before dismissing the popup and pinging. Nothing happens if the
            // popup accessor returns null.
            if (gameTable.getInstantWinPopup(gameTable.this) != null) {
                gameTable.this.resetTable(0, 0);
                gameTable.getInstantWinPopup(gameTable.this).dismiss();
                gameTable.this.sendPing();
            }
        }
    };
    private View.OnClickListener instantWinResetListener = new View.OnClickListener() {
        public void onClick(View view) {
            // Unlike the close listener, this dismisses first and clears popup state before
            // resetting the table and pinging.
            if (gameTable.getInstantWinPopup(gameTable.this) != null) {
                gameTable.getInstantWinPopup(gameTable.this).dismiss();
                gameTable.this.resetPopupState();
                gameTable.this.resetTable(0, 0);
                gameTable.this.sendPing();
            }
        }
    };
    private View.OnClickListener winCloseListener = new View.OnClickListener() {
        public void onClick(View view) {
            if (gameTable.getWinPopup(gameTable.this) != null) {
                gameTable.this.resetTable(0, 0);
                gameTable.getWinPopup(gameTable.this).dismiss();
                gameTable.this.sendPing();
            }
        }
    };
    private View.OnClickListener winResetListener = new View.OnClickListener() {
        public void onClick(View view) {
            if (gameTable.getWinPopup(gameTable.this) != null) {
                // Same as the close listener, but popup state is cleared before the table is
                // reset.
                gameTable.this.resetPopupState();
                gameTable.this.resetTable(0, 0);
                gameTable.getWinPopup(gameTable.this).dismiss();
                gameTable.this.sendPing();
            }
        }
    };
    private View.OnClickListener menuCloseListener = new View.OnClickListener() {
        public void onClick(View view) {
            if (gameTable.getMenuPopup(gameTable.this) != null) {
                gameTable.getMenuPopup(gameTable.this).dismiss();
            }
        }
    };
    private View.OnClickListener rateClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            gameTable table = gameTable.this;
            table.showRatePopup(table.selectedPlayer);
        }
    };
    private View.OnClickListener newsClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            gameTable table = gameTable.this;
            table.loadPlayerNews(table.selectedPlayer);
        }
    };
    private View.OnClickListener sendChipsClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            gameTable table = gameTable.this;
            table.showSendChipsPopup(table.selectedPlayer);
        }
    };
    private View.OnClickListener sendChipsClickListener2 = new View.OnClickListener() {
        public void onClick(View view) {
            gameTable table = gameTable.this;
            table.showSendChipsPopup2(table.selectedPlayer);
        }
    };
    private View.OnClickListener helpRequestClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            gameTable table = gameTable.this;
            table.sendHelpRequest(table.selectedPlayer);
        }
    };
    private View.OnClickListener friendRequestClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            gameTable table = gameTable.this;
            table.sendFriendRequest(table.selectedPlayer);
        }
    };
    private View.OnClickListener inviteClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            gameTable table = gameTable.this;
            table.inviteFriend(table.selectedPlayer);
        }
    };
    private View.OnClickListener voteKickClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            gameTable table = gameTable.this;
            table.voteKick(table.selectedPlayer);
        }
    };
    private View.OnClickListener betCloseListener = new View.OnClickListener() {
        public void onClick(View view) {
            if (gameTable.getBetPopup(gameTable.this) != null) {
                gameTable.getBetPopup(gameTable.this).dismiss();
            }
        }
    };
    private View.OnClickListener reportClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            gameTable.this.submitAbuseReport();
        }
    };
    private View.OnClickListener dialogCloseListener = new View.OnClickListener() {
        public void onClick(View view) {
            if (gameTable.getDialogPopup(gameTable.this) != null) {
                gameTable.getDialogPopup(gameTable.this).dismiss();
            }
        }
    };
    private View.OnClickListener sendChipsToTableListener = new View.OnClickListener() {
        public void onClick(View view) {
            gameTable.this.sendChipsToTable();
        }
    };
    private View.OnClickListener gemCloseListener = new View.OnClickListener() {
        public void onClick(View view) {
            if (gameTable.getGemPopup(gameTable.this) != null) {
                gameTable.getGemPopup(gameTable.this).dismiss();
            }
        }
    };
    private View.OnClickListener inviteCloseListener = new View.OnClickListener() {
        public void onClick(View view) {
            if (gameTable.getInvitePopup(gameTable.this) != null) {
                gameTable.getInvitePopup(gameTable.this).dismiss();
            }
        }
    };
    private View.OnClickListener confirmCloseListener = new View.OnClickListener() {
        public void onClick(View view) {
            if (gameTable.getConfirmPopup(gameTable.this) != null) {
                gameTable.getConfirmPopup(gameTable.this).dismiss();
            }
        }
    };
    private View.OnClickListener sendChipsToPlayerListener = new View.OnClickListener() {
        public void onClick(View view) {
            gameTable.this.sendChipsToPlayer();
        }
    };
    private View.OnClickListener gemInfoListener = new View.OnClickListener() {
        public void onClick(View view) {
            gameTable.this.showGemInfo();
        }
    };
    private View.OnClickListener selectGem1Listener = new View.OnClickListener() {
        public void onClick(View view) {
            gameTable.this.selectGem(1);
        }
    };
    private View.OnClickListener selectGem2Listener = new View.OnClickListener() {
        public void onClick(View view) {
            gameTable.this.selectGem(2);
        }
    };
    private View.OnClickListener selectGem3Listener = new View.OnClickListener() {
        public void onClick(View view) {
            gameTable.this.selectGem(3);
        }
    };
    private View.OnClickListener selectGem4Listener = new View.OnClickListener() {
        public void onClick(View view) {
            gameTable.this.selectGem(4);
        }
    };
    private View.OnClickListener selectGem5Listener = new View.OnClickListener() {
        public void onClick(View view) {
            gameTable.this.selectGem(5);
        }
    };
    private View.OnClickListener selectGem6Listener = new View.OnClickListener() {
        public void onClick(View view) {
            gameTable.this.selectGem(6);
        }
    };
    private View.OnClickListener selectGem7Listener = new View.OnClickListener() {
        public void onClick(View view) {
            gameTable.this.selectGem(7);
        }
    };
    private View.OnClickListener selectGem8Listener = new View.OnClickListener() {
        public void onClick(View view) {
            gameTable.this.selectGem(8);
        }
    };
    private View.OnClickListener profileCloseListener = new View.OnClickListener() {
        public void onClick(View view) {
            if (gameTable.getProfilePopup(gameTable.this) != null) {
                gameTable.getProfilePopup(gameTable.this).dismiss();
            }
        }
    };
    private View.OnClickListener voteStartListener = new View.OnClickListener() {
        public void onClick(View view) {
            // Clicks less than 3000 ms apart are refused with a red chat notice and do not start a
            // vote.
            if (new Date().getTime() - gameTable.this.lastVoteTime.getTime() < 3000L) {
                gameTable.this.addChatMessage("FF0000", "Please wait at least 3 seconds before voting to start again!");
                return;
            }
            // The vote timestamp is refreshed before the profile popup is checked, so a click with
            // no popup open still restarts the 3-second wait.
            gameTable.this.lastVoteTime = new Date();
            if (gameTable.getProfilePopup(gameTable.this) != null) {
                View contentView = gameTable.getProfilePopup(gameTable.this).getContentView();
                CompoundButton blueBox = (CheckBox) contentView.findViewById(R.id.blueGemCbox);
                CompoundButton redBox = (CheckBox) contentView.findViewById(R.id.redGemCbox);
                CompoundButton bronzeBox = (CheckBox) contentView.findViewById(R.id.bronzeGemCbox);
                CompoundButton silverBox = (CheckBox) contentView.findViewById(R.id.silverGemCbox);
                CompoundButton goldBox = (CheckBox) contentView.findViewById(R.id.goldGemCbox);
                CompoundButton dragonBox = (CheckBox) contentView.findViewById(R.id.dragonGemCbox);
                CompoundButton phoenixBox = (CheckBox) contentView.findViewById(R.id.phoenixGemCbox);
                CompoundButton iceBox = (CheckBox) contentView.findViewById(R.id.iceGemCbox);
                Button friendGemButton = (Button) contentView.findViewById(R.id.friendGemBtn);
                // The blue box is reported on its own as a "1"/"0" flag and never takes part in
                // choosing the gem code.
                String blueFlag = blueBox.isChecked() ? "1" : "0";
                // Each later checked gem overrides the earlier ones; a set friend id selects gem 6
                String gemRed = !redBox.isChecked() ? "0" : "1";
                String gemBronze = bronzeBox.isChecked() ? "2" : gemRed;
                String gemSilver = silverBox.isChecked() ? "3" : gemBronze;
                String gemGold = goldBox.isChecked() ? "4" : gemSilver;
                String gemDragon = dragonBox.isChecked() ? "5" : gemGold;
                String gemPhoenix = phoenixBox.isChecked() ? "7" : gemDragon;
                // Worked example of the override chain: red and gold ticked gives "4", adding ice
                // gives "8", and nothing ticked gives "0". Red alone gives "1", the same digit as
                // the blue flag but in a different argument.
                String gemIce = iceBox.isChecked() ? "8" : gemPhoenix;
                String currentFriendId = gameTable.this.friendId;
                // A friend id that is set and not "-3333" forces gem code "6" whatever boxes are
                // ticked, so "6" is the only code that never comes from a checkbox.
                String gemCode = currentFriendId != null && currentFriendId != "" && !currentFriendId.equals("-3333") ? "6" : gemIce;
                gameTable.getProfilePopup(gameTable.this).dismiss();
                gameTable.this.startVote(gemCode, blueFlag);
            }
        }
    };
    private View.OnClickListener alertDisableListener = new View.OnClickListener() {
        public void onClick(View view) {
            gameTable table = gameTable.this;
            // Alerts are switched off even when no alert popup is currently showing.
            table.alertsEnabled = false;
            if (gameTable.getAlertPopup(table) != null) {
                gameTable.getAlertPopup(gameTable.this).dismiss();
            }
        }
    };
    private View.OnClickListener alertReconnectListener = new View.OnClickListener() {
        public void onClick(View view) {
            if (gameTable.getAlertPopup(gameTable.this) != null) {
                // The reconnect is started before the popup is dismissed, and only while the alert
                // popup exists.
                gameTable.this.reconnectGame();
                gameTable.getAlertPopup(gameTable.this).dismiss();
            }
        }
    };
    private View.OnClickListener chatPopupCloseListener = new View.OnClickListener() {
        public void onClick(View view) {
            if (gameTable.getChatPopup(gameTable.this) != null) {
                gameTable.getChatPopup(gameTable.this).dismiss();
            }
        }
    };
    private View.OnClickListener chatPopupConfirmListener = new View.OnClickListener() {
        public void onClick(View view) {
            if (gameTable.getChatPopup(gameTable.this) != null) {
                // The player count is only sent while the chat popup exists, and is sent before
                // the popup is dismissed.
                gameTable.this.sendPlayerCount();
                gameTable.getChatPopup(gameTable.this).dismiss();
            }
        }
    };
    private View.OnClickListener quitCloseListener = new View.OnClickListener() {
        public void onClick(View view) {
            if (gameTable.getQuitPopup(gameTable.this) != null) {
                gameTable.getQuitPopup(gameTable.this).dismiss();
            }
        }
    };
    private View.OnClickListener shareCloseListener = new View.OnClickListener() {
        public void onClick(View view) {
            if (gameTable.getSharePopup(gameTable.this) != null) {
                gameTable.getSharePopup(gameTable.this).dismiss();
            }
        }
    };
    private View.OnClickListener reportCloseListener = new View.OnClickListener() {
        public void onClick(View view) {
            if (gameTable.getReportPopup(gameTable.this) != null) {
                gameTable.getReportPopup(gameTable.this).dismiss();
            }
        }
    };
    private View.OnClickListener colorCloseListener = new View.OnClickListener() {
        public void onClick(View view) {
            if (gameTable.getColorPopup(gameTable.this) != null) {
                gameTable.getColorPopup(gameTable.this).dismiss();
            }
        }
    };
    private View.OnClickListener blueChatColorListener = new View.OnClickListener() {
        public void onClick(View view) {
            gameTable table = gameTable.this;
            // Stored as six hex digits without "#", the form ChatAdapter expects for message
            // colors.
            table.chatColor = "0000FF";
            table.addChatMessage("0000FF", "Chat color changed to Blue.");
            if (gameTable.getColorPopup(gameTable.this) != null) {
                gameTable.getColorPopup(gameTable.this).dismiss();
            }
            gameTable table1 = gameTable.this;
            // Applied after the color popup is dismissed, and even when that popup was already
            // gone.
            table1.applyChatColor(table1.chatColor);
        }
    };
    private View.OnClickListener purpleChatColorListener = new View.OnClickListener() {
        public void onClick(View view) {
            gameTable table = gameTable.this;
            // Six hex digits without "#", the same form as the blue choice.
            table.chatColor = "800080";
            table.addChatMessage("800080", "Chat color changed to Purple.");
            if (gameTable.getColorPopup(gameTable.this) != null) {
                gameTable.getColorPopup(gameTable.this).dismiss();
            }
            gameTable table1 = gameTable.this;
            table1.applyChatColor(table1.chatColor);
        }
    };
}
