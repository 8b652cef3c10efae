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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View.OnClickListener;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import cz.msebera.android.httpclient.Header;
import java.io.UnsupportedEncodingException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Display;
import android.widget.AdapterView;
import android.widget.RadioButton;
import com.squareup.picasso.Picasso;
import android.os.Bundle;
import android.text.TextUtils;
import java.io.BufferedOutputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.UnknownHostException;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.widget.LinearLayout;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.view.animation.Animation;
import java.text.NumberFormat;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import com.bumptech.glide.Glide;
import android.os.CountDownTimer;
import android.view.WindowManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Html;
import android.widget.ToggleButton;
import android.graphics.PorterDuff;
import android.view.ViewGroup.LayoutParams;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.widget.AdapterView.OnItemClickListener;
import android.view.MotionEvent;

public class gameTable extends Activity {

    // Reads lines from the socket and hands each one to the message handler
    public class ReaderThread extends Thread {
        public void run() {
            try {
                // The loop only ends once isConnected is false. handleServerMessage runs on this
                // background thread, not the UI thread.
                while (isConnected) {
                    String line = socketReader.readLine();
                    // A null line (end of stream) means the server closed the connection, which
                    // counts as a read failure.
                    if (line == null) {
                        throw new SocketException("chat connection closed");
                    }
                    handleServerMessage(line);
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
    CardAdapter newsAdapter;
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
    String string14 = "";
    String serverHost = "203.0.113.10";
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
    Date lastVoteTime = new Date(0);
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
    volatile ActionThread actionThread = null;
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
                gameTable.this.playAgain();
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
                gameTable.this.playAgain();
                gameTable.this.resetTable(0, 0);
                gameTable.getWinPopup(gameTable.this).dismiss();
                gameTable.this.sendPing();
            }
        }
    };
    private View.OnClickListener closeProfileListener = new View.OnClickListener() {
        public void onClick(View view) {
            if (gameTable.getProfilePopup(gameTable.this) != null) {
                gameTable.getProfilePopup(gameTable.this).dismiss();
            }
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
    private View.OnClickListener sendFriendGemListener2 = new View.OnClickListener() {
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
    private View.OnClickListener voteKickClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            gameTable table = gameTable.this;
            table.voteKick(table.selectedPlayer);
        }
    };
    private View.OnClickListener closeAbuseListener = new View.OnClickListener() {
        public void onClick(View view) {
            if (gameTable.getAbusePopup(gameTable.this) != null) {
                gameTable.getAbusePopup(gameTable.this).dismiss();
            }
        }
    };
    private View.OnClickListener reportClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            gameTable.this.submitAbuseReport();
        }
    };
    private View.OnClickListener closeChipTransferListener = new View.OnClickListener() {
        public void onClick(View view) {
            if (gameTable.getChipTransferPopup(gameTable.this) != null) {
                gameTable.getChipTransferPopup(gameTable.this).dismiss();
            }
        }
    };
    private View.OnClickListener sendChipsToTableListener = new View.OnClickListener() {
        public void onClick(View view) {
            gameTable.this.sendChipsToTable();
        }
    };
    private View.OnClickListener closeErrorListener2 = new View.OnClickListener() {
        public void onClick(View view) {
            if (gameTable.getErrorPopup(gameTable.this) != null) {
                gameTable.getErrorPopup(gameTable.this).dismiss();
            }
        }
    };
    private View.OnClickListener closeVoteStartListener = new View.OnClickListener() {
        public void onClick(View view) {
            if (gameTable.getVoteStartPopup(gameTable.this) != null) {
                gameTable.getVoteStartPopup(gameTable.this).dismiss();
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
    private View.OnClickListener closeSincereChipsListener = new View.OnClickListener() {
        public void onClick(View view) {
            if (gameTable.getSincereChipsPopup(gameTable.this) != null) {
                gameTable.getSincereChipsPopup(gameTable.this).dismiss();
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
            // The vote timestamp is refreshed before the vote-start popup is checked, so a click with
            // no popup open still restarts the 3-second wait.
            gameTable.this.lastVoteTime = new Date();
            if (gameTable.getVoteStartPopup(gameTable.this) != null) {
                View contentView = gameTable.getVoteStartPopup(gameTable.this).getContentView();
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
                String currentFriendId = gameTable.this.lastMessage2;
                // A friend id that is set and not "-3333" forces gem code "6" whatever boxes are
                // ticked, so "6" is the only code that never comes from a checkbox.
                String gemCode = currentFriendId != null && currentFriendId != "" && !currentFriendId.equals("-3333") ? "6" : gemIce;
                gameTable.getVoteStartPopup(gameTable.this).dismiss();
                gameTable.this.sendVoteStart(gemCode, blueFlag);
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
    private View.OnClickListener closeDeclareListener = new View.OnClickListener() {
        public void onClick(View view) {
            if (gameTable.getDeclareWindow(gameTable.this) != null) {
                gameTable.getDeclareWindow(gameTable.this).dismiss();
            }
        }
    };
    private View.OnClickListener sendPlayerCountListener = new View.OnClickListener() {
        public void onClick(View view) {
            if (gameTable.getDeclareWindow(gameTable.this) != null) {
                // The player count is only sent while the chat popup exists, and is sent before
                // the popup is dismissed.
                gameTable.this.sendPlayerCount();
                gameTable.getDeclareWindow(gameTable.this).dismiss();
            }
        }
    };
    private View.OnClickListener closeInfoListener = new View.OnClickListener() {
        public void onClick(View view) {
            if (gameTable.getInfoPopup(gameTable.this) != null) {
                gameTable.getInfoPopup(gameTable.this).dismiss();
            }
        }
    };
    private View.OnClickListener closeSpectatorsListener2 = new View.OnClickListener() {
        public void onClick(View view) {
            if (gameTable.getSpectatorsPopup(gameTable.this) != null) {
                gameTable.getSpectatorsPopup(gameTable.this).dismiss();
            }
        }
    };
    private View.OnClickListener closeTournamentRoundListener = new View.OnClickListener() {
        public void onClick(View view) {
            if (gameTable.getTournamentRoundPopup(gameTable.this) != null) {
                gameTable.getTournamentRoundPopup(gameTable.this).dismiss();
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
            table1.updateChatColor(table1.chatColor);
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
            table1.updateChatColor(table1.chatColor);
        }
    };


   /**
    * Returns true only when the screen_type string resource contains "tablet"; the match is
    * case-sensitive. A null value counts as not a tablet.
    */
   public static boolean isTablet(Context context) 
   {
	    String screen_type = context.getResources().getString(R.string.screen_type);
	    
	    if( screen_type == null )
	    	return false;
	    
	    if( screen_type.contains("tablet") )
	    	return true;
	    else
	    	return false;
	}

    // send generic cmd to app
private void sendToApp(int cmd)
{
	// The cast requires the application class to be Tienlen; otherwise it throws
	// ClassCastException.
	Tienlen theApp = ((Tienlen) getApplication());	
	// Despite the generic name, cmd is only passed to playSound.
	theApp.playSound(cmd);
}
private boolean isBusy;

private View.OnClickListener instantWinCloseListener2 = new View.OnClickListener()
{
    public void onClick(View v)
    {   
        // The null check makes a click do nothing once the popup reference is gone. The table is
        // reset before the window is dismissed, and the ping is sent last.
        if( getInstantWinPopup(gameTable.this) != null )
        {         	
        	resetTable(0,0);
        	getInstantWinPopup(gameTable.this).dismiss();
        	sendPing();
        }
    }
}; 


private void showInstantWinPopup(String subTitle,String info)
{
	// Any earlier instant-win window is closed and dropped first, so instantWinPopup and
	// getInstantWinPopup always refer to the newest one.
	if( instantWinPopup != null )
	{
		if( instantWinPopup.isShowing() )
			instantWinPopup.dismiss();
		instantWinPopup = null;
	}
	
	try 
	{
	   LayoutInflater layoutInflater 	= getLayoutInflater();
	   View popupView 					= layoutInflater.inflate(R.layout.instantwin, null);		       
	   // The popup is focusable, so it takes touch and key input while open. popupWidth and
	   // popupHeight must be set before this runs; they start at 0.
	   instantWinPopup 						= new PopupWindow(popupView,popupWidth,popupHeight,true);	   
	   instantWinPopup.showAtLocation(popupView,Gravity.CENTER, 0, 0);

	   TextView text 					= (TextView) popupView.findViewById(R.id.instantWinSubTitle);
	   text.setText(subTitle);
	   TextView text2 					= (TextView) popupView.findViewById(R.id.instantWinInfo);
	   text2.setText(info);
	 
	   // set the listeners for the ok button
	   Button okButton			= (Button) popupView.findViewById(R.id.okButton);
	   okButton.setOnClickListener(instantWinCloseListener2);	   
	   Button playAgainButton	= (Button) popupView.findViewById(R.id.playAgainButton);
	   playAgainButton.setOnClickListener(instantWinAgainListener);
	   
	} 
	catch (Exception e) 
	{	
		e.printStackTrace();	  
	}
}


/**
 * This is a Runnable so the popup can be posted through uiHandler. The two strings are captured
 * when the task is built.
 */
public class InstantWinTask implements Runnable 
{
	private String secondLine;            
	private String info;

	public InstantWinTask(String subTitle,String info) 
	{
		this.secondLine 	= subTitle;
		this.info 			= info;
	}

	public void run()
	{
    	showInstantWinPopup(secondLine,info);
	}
};


private View.OnClickListener winCloseListener2 = new View.OnClickListener()
{
    public void onClick(View v)
    {   
        if( getWinPopup(gameTable.this) != null )
        {         	
        	resetTable(0,0);
        	getWinPopup(gameTable.this).dismiss();
        	sendPing();
        }
    }
}; 

private void showWinPopup(String subTitle,String info,String winTitle)
{
	// This reuses the winPopup slot, which getWinPopup returns. The previous window is
	// closed before it is replaced.
	if( winPopup != null )
	{
		if( winPopup.isShowing() )
			winPopup.dismiss();
		winPopup = null;
	}
	
	try 
	{
	   LayoutInflater layoutInflater 	= getLayoutInflater();
	   View popupView 					= layoutInflater.inflate(R.layout.win, null);		       
	   winPopup 						= new PopupWindow(popupView,popupWidth,popupHeight,true);	   
	   winPopup.showAtLocation(popupView,Gravity.CENTER, 0, 0);

	   TextView text 					= (TextView) popupView.findViewById(R.id.winSubTitle);
	   text.setText(subTitle);
	   TextView text2 					= (TextView) popupView.findViewById(R.id.winInfo);
	   text2.setText(info);

	   TextView text3 = (TextView) popupView.findViewById(R.id.winTitle);
	   text3.setText(winTitle);
	   
	   // set the listeners for the ok button
	   Button okButton			= (Button) popupView.findViewById(R.id.okButton);
	   okButton.setOnClickListener(winCloseListener2);
	   
	   Button playAgainButton	= (Button) popupView.findViewById(R.id.playAgainButton);
	   playAgainButton.setOnClickListener(confirmPlayListener);
	   
	} 
	catch (Exception e) 
	{	
		e.printStackTrace();	  
	}
}

/**
 * This is null until assigned. acceptFriendRequestListener and deleteFriendListener pass it on as it stands.
 */
String lastCommand = null;


private View.OnClickListener orangeColorListener = new View.OnClickListener()
{
    public void onClick(View v)
    { 	
    	// chatColor is set before the notice is added, so the notice already uses the new color.
    	// The value is a six-digit hex string without '#'. The color listeners below follow the
    	// same pattern.
    	chatColor = "FFA500";
    	addChatMessage(chatColor,"Chat color changed to Orange.");
    	
        if( getColorPopup(gameTable.this) != null )
        	getColorPopup(gameTable.this).dismiss();
        
        updateChatColor(chatColor);
    }
}; 

private View.OnClickListener angryColorListener = new View.OnClickListener()
{
    public void onClick(View v)
    { 	
    	chatColor = "E42217";
    	addChatMessage(chatColor,"Chat color changed to Angry.");
    	
        if( getColorPopup(gameTable.this) != null )
        	getColorPopup(gameTable.this).dismiss();
        
        updateChatColor(chatColor);
    }
}; 

private View.OnClickListener brownColorListener = new View.OnClickListener()
{
    public void onClick(View v)
    { 	
    	chatColor = "A52A2A";
    	addChatMessage(chatColor,"Chat color changed to Brown.");
    	
        if( getColorPopup(gameTable.this) != null )
        	getColorPopup(gameTable.this).dismiss();
        
        updateChatColor(chatColor);
    }
}; 

private View.OnClickListener blueberryColorListener = new View.OnClickListener()
{
    public void onClick(View v)
    { 	
    	chatColor = "5E5A80";
    	addChatMessage(chatColor,"Chat color changed to Blueberry.");
    	
        if( getColorPopup(gameTable.this) != null )
        	getColorPopup(gameTable.this).dismiss();
        
        updateChatColor(chatColor);
    }
}; 

private View.OnClickListener forestColorListener = new View.OnClickListener()
{
    public void onClick(View v)
    { 	
    	chatColor = "254117";
    	addChatMessage(chatColor,"Chat color changed to Forest.");
    	
        if( getColorPopup(gameTable.this) != null )
        	getColorPopup(gameTable.this).dismiss();
        
        updateChatColor(chatColor);
    }
}; 


private View.OnClickListener mochaColorListener = new View.OnClickListener()
{
    public void onClick(View v)
    { 	
    	chatColor = "493D26";
    	addChatMessage(chatColor,"Chat color changed to Mocha.");
    	
        if( getColorPopup(gameTable.this) != null )
        	getColorPopup(gameTable.this).dismiss();
        
        updateChatColor(chatColor);
    }
}; 

private View.OnClickListener loveColorListener = new View.OnClickListener()
{
    public void onClick(View v)
    { 	
    	chatColor = "FAAFBE";
    	addChatMessage(chatColor,"Chat color changed to Love.");
    	
        if( getColorPopup(gameTable.this) != null )
        	getColorPopup(gameTable.this).dismiss();
        
        updateChatColor(chatColor);
    }
}; 


private View.OnClickListener springColorListener = new View.OnClickListener()
{
    public void onClick(View v)
    { 	
    	chatColor = "347C2C";
    	addChatMessage(chatColor,"Chat color changed to Spring.");
    	
        if( getColorPopup(gameTable.this) != null )
        	getColorPopup(gameTable.this).dismiss();
        
        updateChatColor(chatColor);
    }
}; 

private View.OnClickListener happyColorListener = new View.OnClickListener()
{
    public void onClick(View v)
    { 	
    	chatColor = "008080";
    	addChatMessage(chatColor,"Chat color changed to Happy.");
    	
        if( getColorPopup(gameTable.this) != null )
        	getColorPopup(gameTable.this).dismiss();
        
        updateChatColor(chatColor);
    }
}; 

private View.OnClickListener blackColorListener = new View.OnClickListener()
{
    public void onClick(View v)
    { 	
    	chatColor = "000000";
    	addChatMessage(chatColor,"Chat color changed to Black.");
    	
        if( getColorPopup(gameTable.this) != null )
        	getColorPopup(gameTable.this).dismiss();
        
        updateChatColor(chatColor);
    }
}; 

private View.OnClickListener closeNewsListener = new View.OnClickListener()
{
    public void onClick(View v)
    {   
        if( getNewsPopup(gameTable.this) != null )
        	getNewsPopup(gameTable.this).dismiss();
        
    }
}; 


private View.OnClickListener siteNewsListener = new View.OnClickListener()
{
    public void onClick(View v)
    {   
    	restart();
    }
}; 

private View.OnClickListener closeFriendsListener = new View.OnClickListener()
{
    public void onClick(View v)
    {   
    	 if( getFriendsPopup(gameTable.this) != null )
    		 getFriendsPopup(gameTable.this).dismiss();
    }
}; 

private View.OnClickListener friendRefreshListener = new View.OnClickListener()
{
    public void onClick(View v)
    {   
    	// The friend list is re-requested only while friendsPopup, which getFriendsPopup returns,
    	// exists.
    	if( getFriendsPopup(gameTable.this) != null )
    		requestFriendList();
    }
}; 

private View.OnClickListener closePendingListener = new View.OnClickListener()
{
    public void onClick(View v)
    {   
    	 // This closes pendingFriendsPopup if it exists, then reloads friends in either case.
    	 if( getPendingFriendsPopup(gameTable.this) != null )
    		 getPendingFriendsPopup(gameTable.this).dismiss();
    	
    	 loadFriendList();
    }
}; 

private View.OnClickListener acceptFriendRequestListener = new View.OnClickListener()
{
    public void onClick(View v)
    {   
    	acceptFriendRequest(lastCommand);
    }
}; 



private View.OnClickListener deleteFriendListener = new View.OnClickListener()
{
    public void onClick(View v)
    {   
    	deleteFriend(lastCommand);
    }
}; 


private View.OnClickListener      closeSidePopupListener = new View.OnClickListener()
{
    public void onClick(View v)
    {   
    	  dismissInfoPopup2();
    }
}; 

/**
 * Every popup built in this class uses these two sizes; both are 0 until assigned.
 */
int                               popupWidth = 0,popupHeight = 0;


private View.OnClickListener gemChangeListener2 = new View.OnClickListener()
{
    public void onClick(View v)
    {   
    	 if( getFriendGemsPopup(gameTable.this) != null )
    		 getFriendGemsPopup(gameTable.this).dismiss();
    	 
    	 // Views are changed only while the vote-start popup is showing. Its content view must
    	 // contain friendGemImage and friendGemBtn.
    	 if( getVoteStartPopup(gameTable.this) != null && getVoteStartPopup(gameTable.this).isShowing() )
    	 {
    		 View   view 				= getVoteStartPopup(gameTable.this).getContentView();    		 		
 			 ImageView friendGemImage 	= (ImageView) view.findViewById(R.id.friendGemImage);
   		     Button   friendGemButton 	= (Button)  view.findViewById(R.id.friendGemBtn);

   		  friendGemImage.setImageResource(R.drawable.you);
   		  friendGemButton.setBackgroundResource(android.R.drawable.btn_default);
    	 }
    }
}; 


private View.OnClickListener closeOptionsListener = new View.OnClickListener()
{
    public void onClick(View v)
    {   
    	if( getOptionsMenuPopup(gameTable.this) != null )
    		getOptionsMenuPopup(gameTable.this).dismiss();
    }
}; 

private View.OnClickListener friendsListener = new View.OnClickListener()
{
    public void onClick(View v)
    {   
    	loadFriendList();
    }
}; 


boolean autoRotate;
private View.OnClickListener        rotateListener = new View.OnClickListener()
{
    public void onClick(View v)
    { 
  	     toggleOrientation();
  	         
    }
}; 


private View.OnClickListener        swapButtonsListener = new View.OnClickListener()
{
    public void onClick(View v)
    { 
  	     swapActionButtons();  	         
    }
}; 

private View.OnClickListener noOpListener = new View.OnClickListener()
{
    public void onClick(View v)
    {   
    }
}; 

Socket    socket    = null,socket2 = null;
String    chatText  = "";
String    chatTag = "__TIENLEN33981933__";
/**
 * The counter starts at 1, not 0.
 */
long      messageCounter = 1L;
ListView  banListView = null;


private View.OnClickListener closeSoundListener = new View.OnClickListener()
{
    public void onClick(View v)
    {   
    	if( getSoundPopup(gameTable.this) != null )
    		getSoundPopup(gameTable.this).dismiss();
    }
}; 


    // static accessors used by the listeners and tasks
    static void setBusy(gameTable qt, boolean busy)
    {
    	// In this class, isBusy is written only through this accessor.
    	qt.isBusy = busy;
    }

    static void forwardToApp(gameTable qt, int cmd)
    {
    	qt.sendToApp(cmd);
    }

    static void openInstantWinPopup(gameTable qt, String subTitle, String info)
    {
    	qt.showInstantWinPopup(subTitle, info);
    }

    static void openWinPopup(gameTable qt, String subTitle, String info, String winTitle)
    {
    	qt.showWinPopup(subTitle, info, winTitle);
    }

    static PopupWindow getSidePopup(gameTable qt)
    {
    	return qt.sidePopup;
    }
    
    static PopupWindow getColorPopup(gameTable qt)
    {
    	return qt.colorPopup;
    }
    
    static PopupWindow getErrorPopup(gameTable qt)
    {
    	return qt.errorPopup;
    }
    
    /**
     * Returns friendsPopup. Several getters below return fields with other names, so check the
     * return line before reusing one.
     */
    static PopupWindow getFriendsPopup(gameTable qt)
    {
    	return qt.friendsPopup;
    }
    
    /**
     * Returns pendingFriendsPopup.
     */
    static PopupWindow getPendingFriendsPopup(gameTable qt)
    {
    	return qt.pendingFriendsPopup;
    }

    static PopupWindow getGemInfoPopup(gameTable qt)
    {
    	return qt.gemInfoPopup;
    }
    
    static Handler getHandler(gameTable qt)
    {
    	return qt.uiHandler;
    }
    

    static PopupWindow getInfoPopup(gameTable qt)
    {
    	return qt.infoPopup;
    }
    
    /**
     * Returns declareWindow.
     */
    static PopupWindow getDeclareWindow(gameTable qt)
    {
    	return qt.declareWindow;
    }
    
    
    /**
     * Returns instantWinPopup, the instant-win window.
     */
    static PopupWindow getInstantWinPopup(gameTable qt)
    {
    	return qt.instantWinPopup;
    }
  
    /**
     * Returns newsPopup, which closeNewsListener dismisses.
     */
    static PopupWindow getNewsPopup(gameTable qt)
    {
    	return qt.newsPopup;
    }
    
    /**
     * Returns newsItemPopup.
     */
    static PopupWindow getNewsItemPopup(gameTable qt)
    {
    	return qt.newsItemPopup;
    }
  
    static PopupWindow getOptionsMenuPopup(gameTable qt)
    {
    	return qt.optionsMenuPopup;
    }
    
    static PopupWindow getProfilePopup(gameTable qt)
    {
    	return qt.profilePopup;
    }
    
    /**
     * Returns errorPopup2.
     */
    static PopupWindow getHistoryPopup(gameTable qt)
    {
    	return qt.errorPopup2; 
    }
     
    static PopupWindow getAlertPopup(gameTable qt)
    {
    	return qt.alertPopup;
    }
    
    static PopupWindow getAbusePopup(gameTable qt)
    {
    	return qt.abusePopup;
    }
    
    static PopupWindow getChipTransferPopup(gameTable qt)
    {
    	return qt.chipTransferPopup;
    }
    
    static PopupWindow getConfirmPopup(gameTable qt)
    {
    	return qt.confirmPopup2;
    }
    
    static PopupWindow getSpectatorsPopup(gameTable qt)
    {
    	return qt.spectatorsPopup;
    }
    
    static PopupWindow getVoteStartPopup(gameTable qt)
    {
    	return qt.voteStartPopup;
    }
    
    static PopupWindow getTournamentRoundPopup(gameTable qt)
    {
    	return qt.tournamentRoundPopup;
    }
    
    static PopupWindow getFriendGemsPopup(gameTable qt)
    {
    	return qt.friendGemsPopup;
    }
    
    /**
     * Returns soundPopup, which closeSoundListener dismisses.
     */
    static PopupWindow getSoundPopup(gameTable qt)
    {
    	return qt.soundPopup;
    }
 
    /**
     * Returns sincereChipsPopup.
     */
    static PopupWindow getSincereChipsPopup(gameTable qt)
    {
    	return qt.sincereChipsPopup;
    }
    
    /**
     * Returns winPopup, the win window.
     */
    static PopupWindow getWinPopup(gameTable qt)
    {
    	return qt.winPopup;
    }
 String      chatText2 = null;

private View.OnClickListener confirmDeleteFriendListener = new View.OnClickListener()
{
    // chatText2 starts as null and is passed on as it stands.
    public void onClick(View v)
    {
    	// send chat message
    	confirmDeleteFriend(chatText2);          
    }
}; 


private View.OnClickListener closeNewsItemListener = new View.OnClickListener()
{
    public void onClick(View v)
    {
        if( getNewsItemPopup(gameTable.this) != null )
        	getNewsItemPopup(gameTable.this).dismiss();
    }
}; 

private View.OnClickListener closeGemInfoListener = new View.OnClickListener()
{
    public void onClick(View v)
    {
        if( getGemInfoPopup(gameTable.this) != null )
        	getGemInfoPopup(gameTable.this).dismiss();
    }
}; 

 private View.OnClickListener historyCloseListener = new View.OnClickListener()
 {
     public void onClick(View v)
     {   
    	 if( getHistoryPopup(gameTable.this) != null )
    		 getHistoryPopup(gameTable.this).dismiss();
     }
 }; 

  String                buyinText = null, payoutText = null,lastMessage= "";

  String screenType = "";
  

  long     messageTime = 0L;
  
  int      actionCardsWidth = 0;
  boolean  muted = false;
  
  
  /**
   * Both fields refer to this Activity instance.
   */
  Activity activity2 = this;
  
  
  int retryCount 	   = 0;
  int                     currentTurn = 0;
  
  ArrayList playedCards2  	= null;
  ArrayList friendList      = null;
  int       tableIndex      = 0;
  long      lastUpdateTime  = 0L;
  int       refreshCount    = 0;

  /**
   * chipCount is a boxed Integer, so arithmetic on it unboxes and reboxes the value.
   */
  Integer   chipCount = 0;

  TextView  chatDisplay;
  ImageView backgroundView;
  ImageView cardImage;
  ImageView avatarImage;

  
  private PopupWindow       errorPopup2 = null;
  private PopupWindow       pendingFriendsPopup = null;
  private PopupWindow       infoPopup = null;
  private PopupWindow       instantWinPopup = null;
  private PopupWindow       winPopup = null;
  private PopupWindow       errorPopup = null;
  private PopupWindow       newsPopup = null;
  private PopupWindow 		sidePopup = null;
  private PopupWindow       abusePopup = null;
  private PopupWindow       declareWindow = null;
  private PopupWindow       gemInfoPopup = null;
  private PopupWindow       profilePopup = null;
  private PopupWindow       optionsMenuPopup = null;
  private PopupWindow       newsItemPopup = null;
  private PopupWindow       colorPopup = null;
  private PopupWindow 		friendsPopup = null;
 
 
 public void showAllGemEffects()
 {
	   
   // hideTimer2 is called for indices 1 through 4, in order.
   hideTimer(1);
   hideTimer(2);
   hideTimer(3);
   hideTimer(4);
 }

 String getGemDescription(int gemCode)
 {
	 // Codes 1 to 6, 8 and 9 have text. Code 7 and any other value give "Unknown".
	 switch( gemCode )
	 {
	   case 1:
		 return "X2 (Red Gem)";
	   case 2:
		 return "X2.5 (Bronze Gem)";
	   case 3:
		 return "X3 (Silver Gem)";
	   case 4:
		 return "X4 (Gold Gem)";
	   case 5:
		 return "X5 (Dragon Gem)";
	   case 6:
		 return "X 1/2 (Friend Gem)";
	   case 8:
		 return "6x (Phoenix Gem)";
	   case 9:
		 return "6x (Ice Stone Gem)";
	   default:
		 return "Unknown";
	 }
 }
 
 
 private View.OnClickListener sendChipsToTableListener2 = new View.OnClickListener()
 {
     public void onClick(View v)
     {
		 sendChipsToTable();
     }
 }; 

 private View.OnClickListener closeVoteStartListener2 = new View.OnClickListener()
 {
     public void onClick(View v)
     {
    	 if( getVoteStartPopup(gameTable.this) != null )
    		 getVoteStartPopup(gameTable.this).dismiss();
     }
 }; 


private View.OnClickListener sendPlayerCountListener2 = new View.OnClickListener()
{
    public void onClick(View v)
    {   
   	 if( getDeclareWindow(gameTable.this) != null )
    	  {		   
   		    // The player count is sent before declareWindow, which getDeclareWindow returns, is dismissed;
   		    // nothing happens when declareWindow is null.
   		    sendPlayerCount();
			getDeclareWindow(gameTable.this).dismiss();	
     	  }
    }
}; 

	//ui components
	boolean occupied1;
	TextView chatBox;
	boolean occupied2;
	TextView chatBox2;
	boolean occupied3;
	TextView chatBox3;
	boolean occupied4;

	//thread queues - for threads to talk
	volatile ArrayList outgoingQueue;

	RelativeLayout tableLayout;

	int newsProfileWidth = 0;
	int avatarSize = 0;
	ArrayList bombExpBitmaps = null;
	ArrayList animationFrames = null;
	ArrayList bombExpBitmaps2 = null;
	ArrayList bombBitmaps = null;

	int profileWidth = 0;
	int profileHeight = 0;

    boolean canDeal = false;
	boolean connected = false;
    boolean canSit = true;
    boolean canPass = true;

	int pendingCount = 0;

	boolean chatConnected = false;
	private PopupWindow quitPopup = null;

	String friendName = null;
	int declareWindowSize = 0;

	 private OnClickListener sendChipsListener = new OnClickListener() {
		    public void onClick(View v) {
		    	showSendChipsPopup(chatText2);
		    }
		};
	 
	 private OnClickListener sincereChipsListener = new OnClickListener() {
	    public void onClick(View v) {
	    	showSendChipsPopup2(chatText2);
	    }
	};

    private OnClickListener sendFriendGemListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			sendHelpRequest(chatText2);
			
		}
    };

	private OnClickListener friendRequestListener = new OnClickListener() {
	    public void onClick(View v) {
	    	sendFriendRequest(chatText2);
	    }
	};

	private OnClickListener closeVoteStartListener3 = new OnClickListener() {
	    public void onClick(View v) {
	    	if(getVoteStartPopup(gameTable.this) != null){
				getVoteStartPopup(gameTable.this).dismiss();
			}
	    }
	};

		private OnClickListener alertReconnectListener2 = new OnClickListener() {
		    public void onClick(View v) {
		            if(getAlertPopup(gameTable.this) != null){
		            	// The reconnect starts before the alert closes, and only when the alert
		            	// popup is present.
		            	reconnectGame();
		    			getAlertPopup(gameTable.this).dismiss();
		    		}
		    }
		};

	private OnClickListener closeDeclareListener2 = new OnClickListener() {
	    public void onClick(View v) {
	    	if(getDeclareWindow(gameTable.this) != null){
				getDeclareWindow(gameTable.this).dismiss();
			}
	    }
	};
	
	private OnClickListener sendPlayerCountListener3 = new OnClickListener() {
	    public void onClick(View v) {
	    	if(getDeclareWindow(gameTable.this) != null){
	    		// The player count is sent only when the popup is present, and before it is
	    		// dismissed.
	    		sendPlayerCount();
				getDeclareWindow(gameTable.this).dismiss();
			}
	    }
	};
	
	private OnClickListener closeGemInfoListener2 = new OnClickListener() {
	    public void onClick(View v) {
	    	if(getGemInfoPopup(gameTable.this) != null){
				getGemInfoPopup(gameTable.this).dismiss();
			}
	    }
	};
	 
	 //run with declare win
	 public class ShowDeclareWindowTask implements Runnable {
		    private String message;
		    private int left;
		    

		    /**
		     * Carries the arguments for showDeclareWindow so it can be posted as a Runnable; left
		     * becomes declareWindowSize.
		     */
		    public ShowDeclareWindowTask(String message, int left) {
		        this.message = message;
		        this.left = left;

		    }

		    public void run() {
				showDeclareWindow(message, left);

		     }
		 }
	
	/**
	 * Sends chips to recId. A reply containing "Sorry," is shown as an error. Any other reply
	 * counts as success and may be echoed to chat.
	 */
	void sendChips(final String chipAmount, final String recId) {
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		params.put("recId", recId);
		params.put("chipAmount", chipAmount);
		params.put("secKey", secKey);
		
		httpClient
		.get("https://www.cardgame.example/tienlen/sendChips.php", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
					}

					@Override
					public void onRetry(int retryNo) {
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] response) {
						String debug2 = "";
						try {
							// UTF-8 is a charset every Java platform must support, so the empty
							// catch is not reached in practice.
							debug2 = new String(response, "UTF-8");
						} catch (UnsupportedEncodingException e) {
						}
						
						// The button is restored on success, on a "Sorry," reply and on failure,
						// so it never stays hidden after a request.
						showSendChipsButton();
						if(debug2.contains("Sorry,")){
							   showErrorPopup(debug2);
							}else{
								showSuccess(debug2);
								//let chat window know what you sent
								//the part after "successfully" is passed on to the chat
							    String [] words = debug2.split("successfully",-1);
                                int length = words.length;
                                // A reply without "successfully" still shows the success popup,
                                // but nothing is added to chat.
                                if(length > 1){
								debug2 = playerName + " has " + words[1];
								appendChatMessage("0000A0",debug2);
                                }
							}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] response, Throwable error) {
						showErrorPopup("Sorry, there was an error processing this request. Please try again.");
						showSendChipsButton();
					}

				});
	}

	/**
	 * Reuses the gemInfoPopup field. Any friend popup on screen is closed before the gem info
	 * replaces it.
	 */
	void showGemInfo() { 
		if(gemInfoPopup != null  && gemInfoPopup.isShowing()){
			 gemInfoPopup.dismiss();
			}
		gemInfoPopup = null;
		int width = popupWidth;

		LayoutInflater inflater = null;
		View layout = null;

		try {
			inflater = (LayoutInflater) getLayoutInflater();
			layout = inflater.inflate(R.layout.geminfo, null);

			gemInfoPopup = new PopupWindow(layout, width, popupHeight, true);
			gemInfoPopup.showAtLocation(layout, Gravity.CENTER, 0, 0);

			Button closePopup = (Button) layout.findViewById(R.id.closeBtn);

			closePopup.setOnClickListener(closeGemInfoListener2);

		
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

public void showStandUpButton() {
		// your button visible
		Button myButton = (Button) findViewById(R.id.standUpBtn);
		myButton.setVisibility(View.VISIBLE);
	}
	

	/**
	 * Returns the highest mapped value, or 0 for an empty list or when no value is above 0. For
	 * values 3, 9 and 5 it returns 9. A card with no entry fails on unboxing.
	 */
	int maxCardValue(ArrayList<Integer> cards) {
		int maxVal = 0;
		
		for(int i = 0; i < cards.size(); i++){
			int currentVal = (Integer) cardValueMap.get(cards.get(i));
			
			if(currentVal > maxVal){
				maxVal = currentVal;
			}
		}
		
		
		return maxVal;
	}
	
	/**
	 * Names the combination formed by exactly these cards, judged only by count. Counts of 0 or
	 * above 13 give "None".
	 */
	String classifyHand(ArrayList<Integer> cards) {
		String retVal = "None";
		
		int myStraightLength = 0;
		
		// Several hand sizes allow more than one shape. The checks run from first to last, and the
		// first match wins.
		switch(cards.size()){
			case 1 : retVal = "Single Card"; break;
			case 2 :
					if(cardRankMap.get(cards.get(0)) == cardRankMap.get(cards.get(1))){
						retVal = "Pair";
					}
					else{
						retVal = "None";
					}
					break;
			case 3 :
				// The all-same-rank test comes before the straight test, so three equal ranks are
				// never passed to getStraightLength.
				if(cardRankMap.get(cards.get(0)) == cardRankMap.get(cards.get(1)) && cardRankMap.get(cards.get(0)) == cardRankMap.get(cards.get(2))){
					retVal = "Triple";
				}
				else{
					myStraightLength = getStraightLength(cards);
					
					if(myStraightLength == 3){
						retVal = "3 Card Straight";
					}
					else{
						retVal = "None";
					}
					
				}
				break;
			// Four of a kind needs all four ranks equal to the first card's rank.
			case 4 : if(cardRankMap.get(cards.get(0)) == cardRankMap.get(cards.get(1)) && cardRankMap.get(cards.get(0)) ==
					cardRankMap.get(cards.get(2)) && cardRankMap.get(cards.get(0)) == cardRankMap.get(cards.get(3))
					){
				retVal = "Four Of A Kind";
			}
			else{
				myStraightLength = getStraightLength(cards);
				
				if(myStraightLength == 4){
					retVal = "4 Card Straight";
				}
				else{
					retVal = "None";
				}
				}break;
			case 5 :
				myStraightLength = getStraightLength(cards);
				
				if(myStraightLength == 5){
					retVal = "5 Card Straight";
				}
				else{
					retVal = "None";
				}
				break;
			case 6 :
				myStraightLength = getStraightLength(cards);
				
				if(myStraightLength == 6){
					retVal = "6 Card Straight";
				}
				else{
					// Six cards are tried as a straight first, then as three consecutive pairs.
					int myPairStraightLength = getPairRunLength(cards);
					
					if(myPairStraightLength == 3){
						retVal = "3 Pairs Straight";
					}
					else{
						retVal = "None";
					}
					
				}
				break;
			case 7 :
				myStraightLength = getStraightLength(cards);
				
				if(myStraightLength == 7){
					retVal = "7 Card Straight";
				}
				else{
					retVal = "None";
				}
				break;
			case 8 :
				myStraightLength = getStraightLength(cards);
				
				if(myStraightLength == 8){
					retVal = "8 Card Straight";
				}
				else{
					int myPairStraightLength = getPairRunLength(cards);
					
					if(myPairStraightLength == 4){
						retVal = "4 Pairs Straight";
					}
					else{
						retVal = "None";
					}
					
				}
				break;	
			case 9 :
				myStraightLength = getStraightLength(cards);
				
				if(myStraightLength == 9){
					retVal = "9 Card Straight";
				}
				else{
					// Nine cards that are not a straight must form three triple runs.
					int myTripleStraightLength = countTripleRuns(cards);
					
					if(myTripleStraightLength == 3){
						retVal = "3 Three Of A Kind Straight";
					}
					else{
						retVal = "None";
					}
					
				}
				break;
			
			case 10 :
				myStraightLength = getStraightLength(cards);
				
				if(myStraightLength == 10){
					retVal = "10 Card Straight";
				}
				else{
					int myPairStraightLength = getPairRunLength(cards);
					
					if(myPairStraightLength == 5){
						retVal = "5 Pairs Straight";
					}
					else{
						retVal = "None";
					}
					
				}
				break;
			case 11 :
				myStraightLength = getStraightLength(cards);
				
				if(myStraightLength == 11){
					retVal = "11 Card Straight";
				}
				else{
					retVal = "None";
				}
				break;
			case 12 :
				myStraightLength = getStraightLength(cards);
				
				if(myStraightLength == 12){
					retVal = "12 Card Straight";
				}
				else{
					// Twelve cards are tried in this order: straight, six pairs, four triples,
					// three fours of a kind.
					int myPairStraightLength = getPairRunLength(cards);
					
					if(myPairStraightLength == 6){
						retVal = "6 Pairs Straight";
					}
					
					
					else{
						int myTripleStraightLength = countTripleRuns(cards);
						
						if(myTripleStraightLength == 4){
							retVal = "4 Three Of A Kind Straight";
						}
						else{
							int myHeoStraightLength = getQuadRunLength(cards);
							
							if(myHeoStraightLength == 3){
								retVal = "3 Four Of A Kind Straight";
							}
							else{
								retVal = "None";
							}
						}
						
						}
					}
				
				break;
			case 13 :
				myStraightLength = getStraightLength(cards);
				
				if(myStraightLength == 13){
					retVal = "13 Card Straight";
				}
				else{
					retVal = "None";
				}
				break;
				
			default :
				retVal = "None";
				break;
		}
		
		
		
		return retVal;
	}
	 
	 /**
	  * Same flow as sendChips, but it uses the sincere endpoint and restores the sincere chips
	  * button.
	  */
	 void sendChipsSincere(final String chipAmount, final String recId) {
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		params.put("recId", recId);
		params.put("chipAmount", chipAmount);
		params.put("secKey", secKey);
		
		httpClient
		.get("https://www.cardgame.example/tienlen/sendChipsSincere.php", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
					}

					@Override
					public void onRetry(int retryNo) {
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] response) {
						String debug2 = "";
						try {
							debug2 = new String(response, "UTF-8");
						} catch (UnsupportedEncodingException e) {
						}
						
						showSincereChipsButton();
						
						if(debug2.contains("Sorry,")){
							   showErrorPopup(debug2);
							}else{
								showSuccess(debug2);
								//let chat window know what you sent
								//the part after "successfully" is passed on to the chat
								String [] words = debug2.split("successfully",-1);
                                int length = words.length;
                                if(length > 1){
								debug2 = playerName + " has " + words[1];
								appendChatMessage("0000A0",debug2);
                                }
								
							}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] response, Throwable error) {
						showErrorPopup("Sorry, there was an error processing this request. Please try again.");
						showSincereChipsButton();
				
					}

				});
	}

	 /**
	  * Shows error in the info popup, replacing any info popup already on screen.
	  */
	 void showInfo(String error) {

		 if(infoPopup != null  && infoPopup.isShowing()){
			 infoPopup.dismiss();
			}
		 infoPopup = null;
			
		    int width = popupWidth;
			LayoutInflater inflater = null;
			View layout = null;

			try
			{
				inflater = (LayoutInflater) getLayoutInflater();
	        layout = inflater.inflate(R.layout.info, null);
					
				infoPopup = new PopupWindow(layout, width, popupHeight, true);
			infoPopup.showAtLocation(layout, Gravity.CENTER, 0, 0);
					
			Button closePopup = (Button) layout.findViewById(R.id.closeBtn);
			
			closePopup.setOnClickListener(dismissInfoListener);
			
			TextView errorTxt = (TextView) layout.findViewById(R.id.errorInfo);
			
			errorTxt.setText(error);
			
			}
			catch(Exception e)
			{
				  e.printStackTrace();
			}
			
		}
	
	public void showStartButton() {
		// your button visible
		Button myButton = (Button) findViewById(R.id.startBtn);
		myButton.setVisibility(View.VISIBLE);
	}

	// Play Again: a clear hand and the Start button for the next round's vote
	void playAgain() {
		clearCardSelection();
		showStartButton();
	}

	// text shown for each kind of instant win
	String getInstantWinText(int winType) {
		switch(winType){
			case 1 : return "4 Heos = 3X Winnings";
			case 2 : return "13 Card Straight = 4X Winnings";
			case 3 : return "12 Card Straight = 2X Winnings";
			case 4 : return "5 Pair Straight = 3X Winnings";
			case 5 : return "6 Pairs = 2X Winnings";
			case 6 : return "3 FourOfAKind = 3X Winnings";
			case 7 : return "13 Cards Same Color = 1.5X Winnings";
			default : return "Unknown";
		}
	}
	
	void loadBackImages() {

		if (!isTablet(gameTable.this)) {
			// handle small screen here
			bombFrames = new int[] { R.drawable.bb1fs8, R.drawable.bb2fs8,
					R.drawable.bb3fs8, R.drawable.bb4fs8, R.drawable.bb5fs8,
					R.drawable.bb6fs8, R.drawable.bb7fs8, R.drawable.bb8fs8 };
		} else {
			bombFrames = new int[] { R.drawable.bomb1hdfs8,
					R.drawable.bomb2hdfs8, R.drawable.bomb3hdfs8,
					R.drawable.bomb4hdfs8, R.drawable.bomb5hdfs8,
					R.drawable.bomb6hdfs8, R.drawable.bomb7hdfs8,
					R.drawable.bomb8hdfs8 };
		}

		// This assigns the same array, not a copy, so a change through either field is seen by
		// both.
		bombFrameIds = bombFrames;

		// Capacity only. Both lists start empty, with room for the 8 frames.
		animationFrames = new ArrayList(bombFrames.length);
		bombBitmaps = new ArrayList(bombFrameIds.length);
	}

	/**
	 * Sends a help request for fbId. The friend gem indicator is shown before the request and
	 * hidden again in both callbacks.
	 */
	void sendHelpRequest(final String fbId) {
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		params.put("fbId", fbId);
		params.put("secKey", secKey);

		setFriendGemVisible(1);
		
		httpClient
		.get("https://www.cardgame.example/tienlen/sendfriendgemnonfb.php", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
					}

					@Override
					public void onRetry(int retryNo) {
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] response) {
						String debug2 = "";
						try {
							debug2 = new String(response, "UTF-8");
						} catch (UnsupportedEncodingException e) {
						}
						
						setFriendGemVisible(0);
						if(debug2.contains("Sorry,")){
							   showErrorPopup(debug2);
							}else{
								// friendName is read when the reply arrives, so it names whoever
								// is stored then, not at call time.
								showSuccess("You successfully sent a help request to " + friendName);
								//let chat window know what you sent
								debug2 = playerName + " has sent a help request to player " + friendName;
								appendChatMessage("0B610B",debug2);
							}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] response, Throwable error) {
						setFriendGemVisible(0);
						showErrorPopup("Sorry, there was an error processing this request. Please try again.");
					}

				});
	}

	public void showSubmitButtons() {
		// your buttons visible
		Button submitButton = (Button) findViewById(R.id.submitCardsBtn);
		submitButton.setVisibility(View.VISIBLE);
		Button passButton = (Button) findViewById(R.id.passCardsBtn);
		passButton.setVisibility(View.VISIBLE);
	}
	
	void loadProfileSizes() {
	    profileWidth = getResources().getInteger(R.integer.profileWidth);
	    profileHeight = getResources().getInteger(R.integer.profileHeight);
	    // The news width uses the same resource as profileWidth.
	    newsProfileWidth = getResources().getInteger(R.integer.profileWidth);
	    avatarSize = getResources().getInteger(R.integer.profileImageNewsSize);
	}
	
	void loadExpFrames() {

		// Both branches choose the same 15 explosion frames.
		if (!isTablet(gameTable.this)) {
			// handle small screen here
			bombExpFrames = new int[] { R.drawable.exp1fs8, R.drawable.exp2fs8,
					R.drawable.exp3fs8, R.drawable.exp4fs8, R.drawable.exp5fs8,
					R.drawable.exp6fs8, R.drawable.exp7fs8, R.drawable.exp8fs8,
					R.drawable.exp9fs8, R.drawable.exp10fs8,
					R.drawable.exp11fs8, R.drawable.exp12fs8,
					R.drawable.exp13fs8, R.drawable.exp14fs8,
					R.drawable.exp15fs8 };
		}

		else {

			bombExpFrames = new int[] { R.drawable.exp1fs8, R.drawable.exp2fs8,
					R.drawable.exp3fs8, R.drawable.exp4fs8, R.drawable.exp5fs8,
					R.drawable.exp6fs8, R.drawable.exp7fs8, R.drawable.exp8fs8,
					R.drawable.exp9fs8, R.drawable.exp10fs8,
					R.drawable.exp11fs8, R.drawable.exp12fs8,
					R.drawable.exp13fs8, R.drawable.exp14fs8,
					R.drawable.exp15fs8 };
		}

		// handCards shares the array with bombExpFrames.
		handCards = bombExpFrames;

		bombExpBitmaps = new ArrayList(bombExpFrames.length);
		bombExpBitmaps2 = new ArrayList(handCards.length);
	}

	
	void sendKeepAlive() {

		// The keep-alive frame is this code, "|0|", a NUL character, then CRLF.
		String tempText1 = new String("2067340185000"+"|" + "0" + "|" + '\0' + "\r\n");
		
		// The frame is only queued for another thread to send. With no queue it is dropped without
		// notice.
		if(outgoingQueue != null){
		outgoingQueue.add(tempText1);
		}

	}

	 /**
	  * Shows the instant-win declare popup. The declare button reuses sendPlayerCountListener3, so
	  * confirming sends the player count.
	  */
	 void showDeclareWindow(String chatCount, int counter) {

		 if(declareWindow != null  && declareWindow.isShowing()){
			 declareWindow.dismiss();
			}
		 declareWindow = null;
			
		    int width = popupWidth;
			LayoutInflater inflater = null;
			View layout = null;
			// Set before the popup is built, so counter is kept even if inflation fails.
			declareWindowSize = counter;

			try
			{
				inflater = (LayoutInflater) getLayoutInflater();
	        layout = inflater.inflate(R.layout.instantwindeclare, null);
					
	        declareWindow = new PopupWindow(layout, width, popupHeight, true);
			declareWindow.showAtLocation(layout, Gravity.CENTER, 0, 0);
					
			Button closePopup = (Button) layout.findViewById(R.id.closeBtn);
			
			closePopup.setOnClickListener(closeDeclareListener2);
			
			Button confirmBombs = (Button) layout.findViewById(R.id.declareBtn);
			
			confirmBombs.setOnClickListener(sendPlayerCountListener3);
			
			TextView showCount = (TextView) layout.findViewById(R.id.declareTitleSub);
			
			showCount.setText(chatCount);
			
			}
			catch(Exception e)
			{
				  e.printStackTrace();
			}
			
		}
	
	/**
	 * Shows a success popup in errorPopup2, replacing any that is on screen. Its close button uses
	 * historyCloseListener.
	 */
	void showSuccess(String error) 
	{
		if(errorPopup2 != null  && errorPopup2.isShowing()){
			 errorPopup2.dismiss();
			}
			errorPopup2 = null;
			
		    int width = popupWidth;
			LayoutInflater inflater = null;
			View layout = null;

			try
			{
				inflater = (LayoutInflater) getLayoutInflater();
	        layout = inflater.inflate(R.layout.success, null);
					
			errorPopup2 = new PopupWindow(layout, width, popupHeight, true);
			errorPopup2.showAtLocation(layout, Gravity.CENTER, 0, 0);
					
			Button closePopup = (Button) layout.findViewById(R.id.closeBtn);
			
			closePopup.setOnClickListener(historyCloseListener);
			
			TextView errorTxt = (TextView) layout.findViewById(R.id.successInfo);
			errorTxt.setTypeface(typeface);
			errorTxt.setText(error);
			
			}
			catch(Exception e)
			{
				  e.printStackTrace();
			}
	}
	
	/**
	 * Clears highlight and selection on all 13 hand slots. Every slot must already be bound, or
	 * the first unbound one throws.
	 */
	void clearCardSelection(){
		
		cardSlot1.clearColorFilter();
		cardSlot1.setSelected(false);
		
		cardSlot2.clearColorFilter();
		cardSlot2.setSelected(false);
		
		cardSlot3.clearColorFilter();
		cardSlot3.setSelected(false);
		
		cardSlot4.clearColorFilter();
		cardSlot4.setSelected(false);
		
		cardSlot5.clearColorFilter();
		cardSlot5.setSelected(false);
		
		cardSlot6.clearColorFilter();
		cardSlot6.setSelected(false);
		
		cardSlot7.clearColorFilter();
		cardSlot7.setSelected(false);
		
		cardSlot8.clearColorFilter();
		cardSlot8.setSelected(false);
		
		cardSlot9.clearColorFilter();
		cardSlot9.setSelected(false);
		
		cardSlot10.clearColorFilter();
		cardSlot10.setSelected(false);
		
		cardSlot11.clearColorFilter();
		cardSlot11.setSelected(false);
		
		cardSlot12.clearColorFilter();
		cardSlot12.setSelected(false);
		
		cardSlot13.clearColorFilter();
		cardSlot13.setSelected(false);
	}
		
	TextView balanceView;
	boolean tableFlag;
	boolean roundFlag;
	Date lastDealTime;
	Date lastResyncTime;
	Date lastActionTime3;
	ArrayList newsItems;
	private boolean stateFlag;
	ImageView avatar1;
	TextView bottomRightMessage;
	boolean busy = false;
	ArrayList tigerFrames = new ArrayList();
	long cacheBuster = 0;		
	long buyIn = 0;	
	int actionCount = 0;	
	ListView playerListView = null;
	int playerCount2 = 0;
	
	private View.OnClickListener voteKickListener = new View.OnClickListener() {
	    public void onClick(View view) {
	    	voteKick(chatText2);
	    }
    };
    
    private View.OnClickListener closeAbuseListener2 = new View.OnClickListener() {
        public void onClick(View view) {
        	if (getAbusePopup(gameTable.this) != null) {
        		getAbusePopup(gameTable.this).dismiss();
        	}
        }
    };
	
    private View.OnClickListener closeSincereChipsListener2 = new View.OnClickListener() {
        public void onClick(View view)
        {
        	if (getSincereChipsPopup(gameTable.this) != null) {
        		getSincereChipsPopup(gameTable.this).dismiss();
        	}
        }
    };
    
    private View.OnClickListener playerNewsListener = new View.OnClickListener() {
        public void onClick(View view) {
        	loadPlayerNews(chatText2);
        }
    };
	
    private View.OnClickListener closeNewsItemListener2 = new View.OnClickListener() {
        public void onClick(View view)
        {
        	if (getNewsItemPopup(gameTable.this) != null) {
        		getNewsItemPopup(gameTable.this).dismiss();
        	}
        }
    };
    
    // seat number (1-4) of the given player id, 0 if not seated
    public int rateToValue(String rate) {
    	// Seats are tried in order 1 to 4, so an id found in two slots gets the lower seat. rate
    	// must be non-null; null seat ids simply never match.
    	if (rate.equals(player1Id)) {
    		return 1;
    	} else if (rate.equals(player2Id)) {
    		return 2;
    	} else if (rate.equals(player3Id)) {
    		return 3;
    	} else if (rate.equals(player4Id)) {
    		return 4;
    	} else {
    		return 0;
    	}    	
    }
	
	void sendPresence() {
		// Wire format is "12|user|game|key|0|", ended by a NUL and CRLF. The message is only
		// queued, and is dropped if no queue exists.
		String text = new String("12|" + userId
				+ "|" + gameId + "|" + secKey
				+ "|0|\0\r\n");		
		if (outgoingQueue != null) {
			outgoingQueue.add(text);
		}
	}
	
	void sendRoomUpdate() {		
		String text = new String("13|" + userId
		+ "|" + gameId + "|" + secKey
		+ "|0|\0\r\n");		
		if (outgoingQueue != null) {
			outgoingQueue.add(text);
		}
	}
	
	
	void showNewsItem(String id, String avatarUrl, String month, String author) {
		// Null, empty or "-1" mean there is no item. The method returns before touching any popup,
		// so a popup already showing stays open.
		if (id == null || id.equals("") || id.equals("-1")) {
			return;
		}
		
		// Only one item popup is kept; the previous one is closed before a new one is built.
		if (newsItemPopup != null && newsItemPopup.isShowing()) {
			newsItemPopup.dismiss();
		}
	    try {	    	
	    	LayoutInflater layoutInflater;
			View popupView;
			layoutInflater = getLayoutInflater();
			popupView = layoutInflater.inflate(R.layout.newsitem, null);	
			// Size comes from measureScreen; until it has run, both values are 0.
			newsItemPopup = new PopupWindow(popupView, popupWidth, popupHeight, true);			
			newsItemPopup.showAtLocation(popupView,Gravity.CENTER, 0, 0);	
			Button closeBtn = (Button) popupView.findViewById(R.id.closeBtn);
			closeBtn.setOnClickListener(closeNewsItemListener);
			ImageView profile1 = (ImageView)popupView.findViewById(R.id.profileImage1);							
			// An avatarSize of 0 means sizes are not measured yet, so refreshView runs before any
			// image is loaded.
			if (avatarSize == 0) {
				refreshView();
			}
			// The cacheBuster query forces a fresh fetch when it changes. For example, id 42 with
			// cacheBuster 7 loads ".../42.jpg?time=7".
			String picUrl1 = "http://image-bucket.example/" + id + ".jpg?time=" + cacheBuster;
			Picasso.get()
			.load(picUrl1)						
			.placeholder(R.drawable.profilefs8)							
			.into(profile1);
			// The second picture is shown only for a real avatar id; "0", empty and "-1" all mean
			// none.
			if (avatarUrl != null && !avatarUrl.equals("0") && !avatarUrl.equals("") && !avatarUrl.equals("-1")) {
				ImageView profile2 = (ImageView)popupView.findViewById(R.id.profileImage2);							
				if (avatarSize == 0) {
					refreshView();
				}
				String picUrl2 = "http://image-bucket.example/" + avatarUrl + ".jpg?time=" + cacheBuster;
				Picasso.get()
				.load(picUrl2)						
				.placeholder(R.drawable.profilefs8)							
				.into(profile2);
			}				
			TextView date = (TextView)popupView.findViewById(R.id.newsDate);			
			date.setText(month);
			TextView details = (TextView)popupView.findViewById(R.id.newsDetails);
			details.setTypeface(typeface);
			details.setText(author);			
		} catch (Exception e) {e.printStackTrace();}	    			    	
	}	
	
	void showNewsPopup(int isAdmin) {
		 try {			 
			 // A popup already showing is reused: only the title and list binding change, and no
			 // second window is created.
			 if (newsPopup != null && newsPopup.isShowing()) {
				 View view = newsPopup.getContentView();
				 TextView title = (TextView) view.findViewById(R.id.title);				 
				 if(isAdmin == 1) {
					 title.setText("Site News");
				 } else {
					 title.setText("Player News");
				 }
				 
				 newsAdapter.notifyDataSetChanged();
				 // The adapter is detached from the old list view before the reference is
				 // replaced.
				 if(playerListView != null)playerListView.setAdapter(null);
				 playerListView = null;
				 playerListView = (ListView) view.findViewById(R.id.playerList);
				 playerListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						if ((arg2 > newsItems.size()) || arg2 < 0) {
							return;
						}
						NewsItem c = (NewsItem) newsItems.get(arg2);
						String url = c.avatarUrl;
						if (url == "") {							
							url = "-1";
						}
						// The first row is not openable when its author text contains "Power Up
						// Store".
						if(arg2 == 0 && c.author.contains("Power Up Store")) {
							return;
						} else {
							showNewsItem(c.imageId, url, c.date, c.author);
						}									
					}
		       	 });
				 
				 playerListView.setAdapter(newsAdapter);
			 } else {			 		    	
		    	LayoutInflater layoutInflater;
				View popupView;
				layoutInflater = getLayoutInflater();
				popupView = layoutInflater.inflate(R.layout.news, null);	
				newsPopup = new PopupWindow(popupView, popupWidth, popupHeight, true);			
				newsPopup.showAtLocation(popupView,Gravity.CENTER, 0, 0);				
				Button closeBtn = (Button) popupView.findViewById(R.id.closeBtn);
				closeBtn.setOnClickListener(closeNewsListener);				
				Button site = (Button) popupView.findViewById(R.id.siteNewsBtn);
				// siteNewsListener runs restart() (site news) and playerNewsListener loads this player's news.
				site.setOnClickListener(siteNewsListener);
				Button player = (Button) popupView.findViewById(R.id.playerNewsBtn);
				player.setOnClickListener(playerNewsListener);				 				 
				TextView title = (TextView) popupView.findViewById(R.id.title);				 
				if(isAdmin == 1) {
					title.setText("Site News");
				} else {
					title.setText("Player News");
				}			
				
				if(playerListView != null)playerListView.setAdapter(null);
				playerListView = null;
				playerListView = (ListView) popupView.findViewById(R.id.playerList);
				playerListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						if ((arg2 > newsItems.size()) || arg2 < 0) {
							return;
						}
						NewsItem c = (NewsItem) newsItems.get(arg2);
						String url = c.avatarUrl;
						if (url == "") {							
							url = "-1";
						}
						if(arg2 == 0 && c.author.contains("Power Up Store")) {
							return;
						} else {
							showNewsItem(c.imageId, url, c.date, c.author);
						}									
					}
		       	 });
				 
				 playerListView.setAdapter(newsAdapter);
			 }		
		    	
		 } catch (Exception e) {e.printStackTrace();}				
	}
	
	// popups always use landscape dimensions
	void measureScreen() {
    	Display display = getWindowManager().getDefaultDisplay(); 
        int width = display.getWidth();
        int height = display.getHeight();
        // Width always takes the longer side. For example a 1080x1920 portrait display gives
        // popupWidth 1920 and popupHeight 1080.
        if (height > width) {
        	popupWidth = height;
        	popupHeight = width;
        } else {
        	popupWidth = width;
        	popupHeight = height;
        }
    }
		
	void refreshAll() {
		// An OutOfMemoryError is swallowed, and the loads after the failing one are skipped.
		try {
		loadTigerImages();
		loadBackImages();
		loadExpFrames();
		loadPhoenixImages();
		} catch (OutOfMemoryError e) {}
	}
	
	void loadRateInfo(String userId)      {        	
		RequestParams httpParams = new RequestParams();			        	
		httpParams.put("rateId", userId);	 
		httpParams.put("userId", this.userId);	 		
		AsyncHttpResponseHandler commandHandler = new AsyncHttpResponseHandler() {       	
			@Override
	        public void onStart() {
	     
	        }
			
			 @Override
		     public void onSuccess(int statusCode, Header[] headers, byte[] response) {              
		        String responseStr = "";
				try {
					responseStr = new String(response, "UTF-8");
				} catch (UnsupportedEncodingException e1) {}
				if (responseStr.contains("Success")) {
					// The reply is expected as "Success|<n>" and the limit of -1 keeps trailing
					// empty fields. For example "Success|3" checks radio_posvip. Any value other
					// than -3, -1, 1 or 3 checks radio_zero. items[1] must parse as an int.
					String [] items = responseStr.split("\\|", -1);
					int val = Integer.parseInt(items[1]);
					// The rating is applied only while the history popup is showing; otherwise the
					// reply is dropped. Failures are ignored.
					if (getHistoryPopup(gameTable.this) != null && getHistoryPopup(gameTable.this).isShowing()) {
						View view = getHistoryPopup(gameTable.this).getContentView();
						if (val == -3) {								
							RadioButton rb = (RadioButton) view.findViewById(R.id.radio_negvip);
							rb.setChecked(true);								
						} else if (val == -1) {								
							RadioButton rb = (RadioButton) view.findViewById(R.id.radio_neg);
							rb.setChecked(true);								
						} else if (val == 1) {								
							RadioButton rb = (RadioButton) view.findViewById(R.id.radio_pos);
							rb.setChecked(true);								
						} else if (val == 3) {								
							RadioButton rb = (RadioButton) view.findViewById(R.id.radio_posvip);
							rb.setChecked(true);								
						} else {
							RadioButton rb = (RadioButton) view.findViewById(R.id.radio_zero);
							rb.setChecked(true);								
						}
					}
				}
		     }                	    
			 
			 @Override
		     public void onRetry(int retryNo) {
		      
		     }
			 
			 @Override
		     public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {              	
				 
		     }
		  };				
	       httpClient.get("http://game-server.example/tienlen/getRateInfo.php", httpParams, commandHandler);     
	}
	
	void sendPing() {
		final String text = new String("5|" + userId
					+ "|" + gameId + "|0"
					+ "|\0\r\n");
		// Unlike the other senders, this has no null check, so outgoingQueue must already exist.
		outgoingQueue.add(text);
	}
	
	void sendPlayerCount() {
		// Same framing as sendPresence, with the declared instant-win type in place of the key.
		final String text = new String("15|" + userId
			+ "|" + gameId + "|" + declareWindowSize
			+ "|0|\0\r\n");
		if (outgoingQueue != null) {
			outgoingQueue.add(text);
		}
	}
	
	// rank of each card face, 3 lowest and 2 highest
    void initCardRanks() {
		cardRankMap.put("m_2s", 15);
		cardRankMap.put("m_2c", 15);
		cardRankMap.put("m_2h", 15);
		cardRankMap.put("m_2d", 15);
		cardRankMap.put("m_as", 14);
		cardRankMap.put("m_ac", 14);
		cardRankMap.put("m_ah", 14);
		cardRankMap.put("m_ad", 14);
		cardRankMap.put("m_ks", 13);
		cardRankMap.put("m_kc", 13);
		cardRankMap.put("m_kh", 13);
		cardRankMap.put("m_kd", 13);
		cardRankMap.put("m_qs", 12);
		cardRankMap.put("m_qc", 12);
		cardRankMap.put("m_qh", 12);
		cardRankMap.put("m_qd", 12);
		cardRankMap.put("m_js", 11);
		cardRankMap.put("m_jc", 11);
		cardRankMap.put("m_jh", 11);
		cardRankMap.put("m_jd", 11);
		cardRankMap.put("m_10s", 10);
		cardRankMap.put("m_10c", 10);
		cardRankMap.put("m_10h", 10);
		cardRankMap.put("m_10d", 10);
		cardRankMap.put("m_9s", 9);
		cardRankMap.put("m_9c", 9);
		cardRankMap.put("m_9h", 9);
		cardRankMap.put("m_9d", 9);
		cardRankMap.put("m_8s", 8);
		cardRankMap.put("m_8c", 8);
		cardRankMap.put("m_8h", 8);
		cardRankMap.put("m_8d", 8);
		cardRankMap.put("m_7s", 7);
		cardRankMap.put("m_7c", 7);
		cardRankMap.put("m_7h", 7);
		cardRankMap.put("m_7d", 7);
		cardRankMap.put("m_6s", 6);
		cardRankMap.put("m_6c", 6);
		cardRankMap.put("m_6h", 6);
		cardRankMap.put("m_6d", 6);
		cardRankMap.put("m_5s", 5);
		cardRankMap.put("m_5c", 5);
		cardRankMap.put("m_5h", 5);
		cardRankMap.put("m_5d", 5);
		cardRankMap.put("m_4s", 4);
		cardRankMap.put("m_4c", 4);
		cardRankMap.put("m_4h", 4);
		cardRankMap.put("m_4d", 4);
		cardRankMap.put("m_3s", 3);
		cardRankMap.put("m_3c", 3);
		cardRankMap.put("m_3h", 3);
		cardRankMap.put("m_3d", 3);		
	}
	
	void showTigerSplash() {		
		if (avatar1 == null) {						
			avatar1 = (ImageView)findViewById(R.id.tiger);
		}
		avatar1.setVisibility(View.VISIBLE);
		// Recorded here so handleTigerTap can tell whether the 3000 ms splash window is still
		// open.
		lastDealTime = new Date();
		// decode the frames off the UI thread, then schedule them 80 ms apart
		Thread t = new Thread() {
         public void run() {
             // Frames that fail to decode are skipped, so tigerFrames may hold fewer bitmaps than
             // cardIds. cardIds and tigerFrames must be non-null.
             for (int i = 0; i < cardIds.length; i++) {
            try {
            	tigerFrames.add(BitmapFactory.decodeResource(getResources(), cardIds[i]));	
            } catch (OutOfMemoryError e) {} catch (Exception x) {}
             }
             for (int i = 0; i < tigerFrames.size();i++) {
            	 final int ff = i;
            	 getHandler(gameTable.this).postDelayed(new Runnable() {
    					public void run() {
    					      try {
    					    	  avatar1.setImageBitmap((Bitmap) tigerFrames.get(ff));    					    	    					    	  
        				      } catch (Exception e) {
        				      }  
    					      
    					}
    				}, i * 80);
             }             
         }
         };
		t.setPriority(Thread.MAX_PRIORITY);
		t.start();			
        uiHandler.postDelayed(new Runnable() {
			public void run() {				
				forwardToApp(gameTable.this, 5);
			}
		}, 50);
        // Hides the view and releases the frames 3 s after the splash starts.
        uiHandler.postDelayed(new Runnable() {
			public void run() {
				avatar1.setVisibility(View.INVISIBLE);
				tigerFrames.clear();
			}
		}, 3000);
	}
	
	void handleTigerTap() {
		try {	
			final Date dNow = new Date();
			// A tap within 3000 ms of the last splash replays the animation instead of decoding
			// the frames again. lastDealTime must already be set, since only OutOfMemoryError is
			// caught here.
			if (dNow.getTime() - lastDealTime.getTime() < 3000) {
				playTigerAnimation();
			} else {
				showTigerSplash();					
			}		
		} catch (OutOfMemoryError e){
			sendToApp(5);
		}
	}
	
	void addChatMessage(String color, String msg) {		
		// Messages are dropped when no chat adapter exists yet.
		if (chatAdapter != null) {
			chatAdapter.messages.add(new ChatMessage(color, msg));
			chatAdapter.notifyDataSetChanged();
		}
	}	
	
	// sort index of each card, by rank then suit
	void initCardIndex() {
		cardValueMap.put("m_3s", 1);
		cardValueMap.put("m_3c", 2);
		cardValueMap.put("m_3d", 3);
		cardValueMap.put("m_3h", 4);
		cardValueMap.put("m_4s", 5);
		cardValueMap.put("m_4c", 6);
		cardValueMap.put("m_4d", 7);
		cardValueMap.put("m_4h", 8);
		cardValueMap.put("m_5s", 9);
		cardValueMap.put("m_5c", 10);
		cardValueMap.put("m_5d", 11);
		cardValueMap.put("m_5h", 12);
		cardValueMap.put("m_6s", 13);
		cardValueMap.put("m_6c", 14);
		cardValueMap.put("m_6d", 15);
		cardValueMap.put("m_6h", 16);
		cardValueMap.put("m_7s", 17);
		cardValueMap.put("m_7c", 18);
		cardValueMap.put("m_7d", 19);
		cardValueMap.put("m_7h", 20);
		cardValueMap.put("m_8s", 21);
		cardValueMap.put("m_8c", 22);
		cardValueMap.put("m_8d", 23);
		cardValueMap.put("m_8h", 24);
		cardValueMap.put("m_9s", 25);
		cardValueMap.put("m_9c", 26);
		cardValueMap.put("m_9d", 27);
		cardValueMap.put("m_9h", 28);
		cardValueMap.put("m_10s", 29);
		cardValueMap.put("m_10c", 30);
		cardValueMap.put("m_10d", 31);
		cardValueMap.put("m_10h", 32);
		cardValueMap.put("m_js", 33);
		cardValueMap.put("m_jc", 34);
		cardValueMap.put("m_jd", 35);
		cardValueMap.put("m_jh", 36);
		cardValueMap.put("m_qs", 37);
		cardValueMap.put("m_qc", 38);
		cardValueMap.put("m_qd", 39);
		cardValueMap.put("m_qh", 40);
		cardValueMap.put("m_ks", 41);
		cardValueMap.put("m_kc", 42);
		cardValueMap.put("m_kd", 43);
		cardValueMap.put("m_kh", 44);
		cardValueMap.put("m_as", 45);
		cardValueMap.put("m_ac", 46);
		cardValueMap.put("m_ad", 47);
		cardValueMap.put("m_ah", 48);
		cardValueMap.put("m_2s", 49);
		cardValueMap.put("m_2c", 50);
		cardValueMap.put("m_2d", 51);
		cardValueMap.put("m_2h", 52);
	}
	  boolean gameFlag;
	  volatile ArrayList chatOutQueue;
	  int tableNumber2 = 0;

	  
	  ImageView avatar2;
	  CachedViewAdapter playerAdapter;
	  ArrayList cardList = null;
	  ArrayList playedCards = null;
	  boolean isTournament = false;
	  int connectAttempts = 0;
	  Date lastConnectTime2 = new Date();
	  int roundCount2 = 0;
	  int chopCount = 0;
	  long lastActionTime2 = 0;
	  ReaderThread chatReaderThread = null;

	  ArrayList cardNames = null;
	
	  private View.OnClickListener submitAbuseReportListener = new OnClickListener() {
		     public void onClick(View v) {		    		
					submitAbuseReport();		
		     }
		  };
		  
		  
	  private View.OnClickListener reconnectListener2 = new OnClickListener() {
		     public void onClick(View v) {
		    	 reconnect();	    		
					if(getOptionsMenuPopup(gameTable.this) != null) {
						getOptionsMenuPopup(gameTable.this).dismiss();
					}					
		     }
		  };	  
		  
	  
	  private View.OnClickListener chatExpandListener = new OnClickListener() {
		     public void onClick(View v) {
				if(getOptionsMenuPopup(gameTable.this) != null) {
					getOptionsMenuPopup(gameTable.this).dismiss();
				}
				showChatBig();
		     }
		  };
		  
	  private View.OnClickListener spectatorsListener = new OnClickListener() {
		     public void onClick(View v) {
		    	 showSpectatorsPopup(discardPile);
		     }
		  };

		  private View.OnClickListener colorListener = new OnClickListener() {
		     public void onClick(View v) {
		    	 showColorPopup();
		     }
		  };
		  

		  private View.OnClickListener infoListener2 = new OnClickListener() {
		     public void onClick(View v) {			 
				    refreshUserInfo();
		     }
		  };
		  
		  private View.OnClickListener exitTableListener = new OnClickListener() {
		     public void onClick(View v) {
		    	 exitTable();
		     }
		  };

		  private View.OnClickListener exitListener = new OnClickListener() {
		     public void onClick(View v) {
		    	 exitGame();
		     }
		  };
		  
		  private View.OnClickListener standUpListener = new OnClickListener() {
		     public void onClick(View v) {
		    	 standUp();
		     }
		  };
		  
		  
		  
		  private View.OnClickListener soundListener = new OnClickListener() {
			     public void onClick(View v) {
			    	 showSoundPopup();
			     }
			  };		  
		  
		  
		  private View.OnClickListener requestPlayersListener = new OnClickListener() {
			     public void onClick(View v) {
			    	 requestMorePlayers();		             		             		             
			     }
			  };
			  
	  
	  
	  void showOptionsPopup() {
			try {
				LayoutInflater inflater = getLayoutInflater();
				final View layout = inflater.inflate(R.layout.optionsgame, null);
				
				if(optionsMenuPopup != null) {
					if(optionsMenuPopup.isShowing()) {
						optionsMenuPopup.dismiss();
					}
					optionsMenuPopup = null;
				}
				
				optionsMenuPopup = new PopupWindow(layout, popupWidth, popupHeight, true);
				optionsMenuPopup.showAtLocation(layout, Gravity.CENTER, 0, 0);

				// set button listeners
				Button closeBtn = (Button)layout.findViewById(R.id.closeBtn);
				closeBtn.setOnClickListener(closeOptionsListener);
				
				Button friendBtn = (Button)layout.findViewById(R.id.friendsBtn);
				friendBtn.setOnClickListener(friendsListener);
				
				Button historyBtn = (Button)layout.findViewById(R.id.spectatorsBtn);
				historyBtn.setOnClickListener(spectatorsListener);

				Button colorBtn = (Button)layout.findViewById(R.id.colorBtn);
				colorBtn.setOnClickListener(colorListener);
				
				Button infoBtn = (Button)layout.findViewById(R.id.infoBtn);
				infoBtn.setOnClickListener(infoListener2);
				
				infoBtn = (Button)layout.findViewById(R.id.infoBtn);
				infoBtn.setOnClickListener(infoListener2);
				
				Button rotateBtn = (Button)layout.findViewById(R.id.rotateBtn);
				rotateBtn.setOnClickListener(rotateListener);
				
				Button changePassBtn = (Button)layout.findViewById(R.id.changepassBtn);
				changePassBtn.setOnClickListener(swapButtonsListener);
				
				Button betBtn = (Button)layout.findViewById(R.id.lobbyBtn);
				betBtn.setOnClickListener(exitTableListener);
				
				
				Button exitBtn = (Button)layout.findViewById(R.id.exitBtn);
				exitBtn.setOnClickListener(exitListener);

				
				Button emoteSendBtn = (Button)layout.findViewById(R.id.standupBtn);
				emoteSendBtn.setOnClickListener(standUpListener);
				

				
				Button soundBtn = (Button)layout.findViewById(R.id.soundBtn);
				soundBtn.setOnClickListener(soundListener);
				
				Button requestBtn = (Button)layout.findViewById(R.id.requestBtn);
				if(requestBtn != null) {
					requestBtn.setOnClickListener(requestPlayersListener);
				}
				
				Button chatExpBtn = (Button)layout.findViewById(R.id.chatExpandBtn);
				if(chatExpBtn != null) {
					chatExpBtn.setOnClickListener(chatExpandListener);
				}				
								
				Button confirmRefreshBtn = (Button)layout.findViewById(R.id.resetBtn);
				if(confirmRefreshBtn != null) {
					confirmRefreshBtn.setOnClickListener(reconnectListener2);
				}
				
				Button closeBtn2 = (Button)layout.findViewById(R.id.closeBtn2);
				if(closeBtn2 != null) {				
					closeBtn2.setOnClickListener(closeOptionsListener);
				}
				
			} catch (Exception e1) {
				e1.printStackTrace();
			}	 			
	  }	  	  
	  
	  void playTigerAnimation() {
		  if(avatar2 == null) {
			  avatar2 = (ImageView)findViewById(R.id.tiger2);
		  }
		  avatar2.setVisibility(View.VISIBLE);
		  
		  Thread bgThread = new Thread()
		  {
			   public void run()
			   {
				   for(int a = 0; a < cardIds2.length; a++) {
					   int res = cardIds2[a];
					   
					   try {
						   playedCards.add(BitmapFactory.decodeResource(getResources(), res));
					   } 
					   catch (OutOfMemoryError ex) {
						   
					   } catch (Exception ex) {
						   
					   }			  
				   }
				   
			       for (int i = 0; i < playedCards.size(); i++) {
			    	   final int index = i;
			    	   getHandler(gameTable.this).postDelayed(new Runnable() {
			    	        public void run() {
			    		       try {
			    		    	   avatar2.setImageBitmap((Bitmap)playedCards.get(index));
			    		       } catch(Exception ex) {
			    		    	   
			    		       }
			    	        }
			    	   }, i * 80);
			       }
			   }
			};
			bgThread.setPriority(Thread.MAX_PRIORITY);
			bgThread.start();
			  
			uiHandler.postDelayed(new Runnable() {
		        public void run() {
		        	forwardToApp(gameTable.this, 5);
		        }
		    }, 50); 
			  
			  uiHandler.postDelayed(new Runnable() { 
					@Override 
					public void run() {
						avatar2.setVisibility(View.INVISIBLE);
						playedCards.clear();						
					}					
			  }, 3000);
	  }	  
	  
	  // encode plain text for use inside chat markup
	  private static String htmlText(String s) {
		  return s == null ? null : TextUtils.htmlEncode(s);
	  }

	  // append a message to the chat log
	  void appendChatMessage(String color, String message) {
		  message = "<font color=\"#" + color + "\">" + message + "</font>|" + color + "|0\r\n" + chatTag;
		  if(chatOutQueue != null) {
			  chatOutQueue.add(message);	    
		  }
	  }
	  
	  // return a list of selected cards
	  ArrayList getSelectedCards() {		  		  
		  ArrayList selCards = new ArrayList();
		  final int maxCards = cardNames.size();
		  
		  if(maxCards >= 1) {
			  // get card states.
			  ImageView card1 = (ImageView)findViewById(R.id.playerCards1);
			  if(card1.isSelected()) {
				  selCards.add(cardNames.get(0));
			  }
		  }
		  
		  if(maxCards >= 2) {
			  ImageView card2 = (ImageView)findViewById(R.id.playerCards2);
			  if(card2.isSelected()) {
				  selCards.add(cardNames.get(1));
			  }  
		  }
		  
		  if(maxCards >= 3) {
			  ImageView card3 = (ImageView)findViewById(R.id.playerCards3);
			  if(card3.isSelected()) {
				  selCards.add(cardNames.get(2));
			  } 
		  }
		  
		  if(maxCards >= 4) {
			  ImageView card4 = (ImageView)findViewById(R.id.playerCards4);
			  if(card4.isSelected()) {
				  selCards.add(cardNames.get(3));
			  } 
		  }
		  
		  if(maxCards >= 5) {	  
			  
			  ImageView card5 = (ImageView)findViewById(R.id.playerCards5);
			  if(card5.isSelected()) {
				  selCards.add(cardNames.get(4));
			  } 
		  }	 
		  
		  if(maxCards >= 6) {
			  ImageView card6 = (ImageView)findViewById(R.id.playerCards6);
			  if(card6.isSelected()) {
				  selCards.add(cardNames.get(5));
			  } 
		  }	 
		  
		  if(maxCards >= 7) {  
			  ImageView card7 = (ImageView)findViewById(R.id.playerCards7);
			  if(card7.isSelected()) {
				  selCards.add(cardNames.get(6));
			  } 
		  }	 
		  
		  
		  if(maxCards >= 8) {  
			  ImageView card8 = (ImageView)findViewById(R.id.playerCards8);
			  if(card8.isSelected()) {
				  selCards.add(cardNames.get(7));
			  } 
		  }		  
		  
		  if(maxCards >= 9) {  
			  ImageView card9 = (ImageView)findViewById(R.id.playerCards9);
			  if(card9.isSelected()) {
				  selCards.add(cardNames.get(8));
			  } 
		  }

		  if(maxCards >= 10) {
			  ImageView card10 = (ImageView)findViewById(R.id.playerCards10);
			  if(card10.isSelected()) {
				  selCards.add(cardNames.get(9));
			  } 
		  }	
		  
		  if(maxCards >= 11) {		
			  ImageView card11 = (ImageView)findViewById(R.id.playerCards11);
			  if(card11.isSelected()) {
				  selCards.add(cardNames.get(10));
			  } 
		  }		  
		  
		  if(maxCards >= 12) {
			  
			  ImageView card12 = (ImageView)findViewById(R.id.playerCards12);
			  if(card12.isSelected()) {
				  selCards.add(cardNames.get(11));
			  }	
		  }	
		  
		  if(maxCards >= 13) {		  	  
			  ImageView card13 = (ImageView)findViewById(R.id.playerCards13);
			  if(card13.isSelected()) {
				  selCards.add(cardNames.get(12));
			  }						  
		  }
		  
		  return selCards;
	  }	  
	  
	  void sendTableRequest() {
		    String tmp = new String("7" + "|" + this.userId + "|" + this.gameId + "|" + "0|" + "\0\r\n");
		    outgoingQueue.add(tmp);
	  }
	  
	  
 	 
	  public void connectChat() {
		  Date nowDate = new Date();
		  long diff = nowDate.getTime() - lastConnectTime2.getTime();
		  
		  if(canSit == false) {
			  // throttle
			  if(diff < 2000) {
				  return;
			  }
		  }
		  
		  canSit = false;
		  
		  lastConnectTime2 = new Date();
		  
		  if(socket != null) {
			  try {
				  socket.close();
			  } catch (IOException e) {
			  }
			  
			  socket = null;
		  }
		  
		  chatLive = false;		  

		  
		  try { 
		  	   InetAddress serverAddr = InetAddress.getByName(serverHost);				   
		  	   SocketAddress socketAddr = new InetSocketAddress(serverAddr, this.chatPort);				   				  	  
				  
		  	   socket = new Socket();
		  	   				  	   
		  	   // init the read buffers
		  	   socket.connect(socketAddr, this.chatPort);
		  	   
		  	   socketReader = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF8"));
		  	   socketWriter = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));	  	   			  	   
		  	   
		  	   // set flags
		  	   isConnected = true;		  	   			  	   
		  	   chatConnected = true;		  	   

		  	   // start read thread
		  	   chatReaderThread = new ReaderThread();			  	   
		  	   chatReaderThread.start();

		  	   // start thread
		  	   actionThread = new ActionThread();			  	   
		  	   actionThread.start();
	
		  	   
		  	   // reset queue
		  	   chatOutQueue = new ArrayList();
		  	   
		  	   chatLive = true;
		  	   
		  	   String typeStr =  "0";
		  	   int colorNum =  1;
		  	   int styleNum =  1;

		  	   
		  	   String tmp = new String(typeStr + "|tienlenconnect|" + tableNumber2 + "|tienlenconnect|" + userId + "|tienlenconnect|" + playerName + "|tienlenconnect|" + colorNum + "|tienlenconnect|" + styleNum + "\0\r\n");
   			   chatOutQueue.add(tmp);	   			   				  
		  	   
		  	   // push the banner
		  	   tmp = new String("<font color=\"#" + "0000A9" + "\"><b>" + htmlText(this.playerName) + " has joined the table.</b> </font>" + "|" + "0000A9" + "|0\r\n" + chatTag);
		  	   chatOutQueue.add(tmp);

		  	   if(muted) {
		  		 String pcolor = "FF0000";

		  		   tmp = new String("<font color=\"#" + pcolor + "\"><b>" + htmlText(this.playerName) + " has been muted from chat.</b> </font>" + "|" + pcolor + "|0\r\n" + chatTag);
					chatOutQueue.add(tmp);
		  	   }
		  	   
		  	   uiHandler.post(new Runnable()	{
		  	       		@Override
		  	       		public void run(){		  	       		
		  	       		 chatAdapter.messages.add(new ChatMessage("004400", "Connected to chat server."));				   
		  		  		 chatAdapter.notifyDataSetChanged();		  	       			
		  	       		}
		  	       		});
			  } catch (SocketException sx) {
				chatLive = false;
				
				chopCount += 1;
				
				if(chopCount < 2) {
					uiHandler.post(new Runnable()	{
		  	       		@Override
		  	       		public void run(){
		  	       			if(chatAdapter != null) {
		  	       				chatAdapter.messages.add(new ChatMessage("FF0000", "Error, unable to connect to the chat server..."));
				  		  		 chatAdapter.notifyDataSetChanged();
		  	       			}				   
				  		  		 		
		  	       		}
		  	       		});					
				} else if(chopCount > 20) {
					chopCount = 0;
				}
			  } catch (UnknownHostException uhe) {
				  roundCount2 += 1;
				
				  if(roundCount2 < 2) {
					uiHandler.post(new Runnable()	{
			  	       	@Override
			  	       	public void run(){		  	       			
			  	       		if(chatAdapter != null) {
					  	       	chatAdapter.messages.add(new ChatMessage("FF0000", "Error001! Unable to connect to chat server! Retrying...."));
					  		  	chatAdapter.notifyDataSetChanged();			  	       			
			  	       		}				   
					  		  		 	
			  	       		}
			  	       	});					
				} else if(roundCount2 > 20) {
						roundCount2 = 0;
					}
				  chatLive = false;
	  	  	    } catch (IOException ioe) {
	  	  	    	roundCount2 += 1;
	  	  	    	
					if(roundCount2 < 2) {
						uiHandler.post(new Runnable()	{
			  	       		@Override
			  	       		public void run(){
			  	       		if(chatAdapter != null) {	
				  	       			chatAdapter.messages.add(new ChatMessage("FF0000", "Error002! Unable to connect to chat server! Retrying...."));
						  		  		 chatAdapter.notifyDataSetChanged();			  	       			
			  	       		}					   
					  		  		 			  		  		 	
			  	       		}
			  	       		});					
					} else if(roundCount2 > 20) {
							roundCount2 = 0;
						}
					
	  	  	      chatLive = false;
	  	  	    }
	  }
	  
	  public void showPassIndicator(int position)
	  {
		  ImageView playerImg = null;
		  
		  switch(position) {
		  case 1:
			  playerImg = (ImageView)findViewById(R.id.pass1);
			  break;
			  
		  case 2:
			  playerImg = (ImageView)findViewById(R.id.pass2);			  
			  break;
			  
		  case 3:
			  playerImg = (ImageView)findViewById(R.id.pass3);			  
			  break;
		  
		  case 4:
			  playerImg = (ImageView)findViewById(R.id.pass4);			  
		  	break;
		  }		
		  
		  playerImg.setVisibility(View.VISIBLE);
	  }	  
	  
	  public void showTimer(int position)
	  {
		  TextView timerField = null;
		  ImageView imgField = null;
		  
		  if(position == 1) {
			  timerField = (TextView)findViewById(R.id.timer1);
			  imgField = (ImageView)findViewById(R.id.pass1);			  
		  } else if(position == 2) {
			  timerField = (TextView)findViewById(R.id.timer2);			  
			  imgField = (ImageView)findViewById(R.id.pass2);
		  } else if(position == 3) {
			  timerField = (TextView)findViewById(R.id.timer3);
			  imgField = (ImageView)findViewById(R.id.pass3);
		  } else if(position == 4) {
			  timerField = (TextView)findViewById(R.id.timer4);
			  imgField = (ImageView)findViewById(R.id.pass4);
		  } else {
			  return;
		  }
		  
		  timerField.setVisibility(View.VISIBLE);
		  imgField.setVisibility(View.GONE);
	  }	  	  
	 
	  void sendFriendRequest(final String fbId)
			 {			 			  
			       RequestParams params = new RequestParams();
				   params.put("userId", userId);
				   params.put("fbId", fbId);
				   params.put("secKey", secKey);
				   
				   setAddFriendVisible(1);				   
				   
				   httpClient.get("https://www.cardgame.example/tienlen/addfriendrequest.php", params, new AsyncHttpResponseHandler()
				   {				      
				    
				    public void onSuccess(int responseCode, Header[] arg1, byte[] response) 
					{
						String respText = "";
						
						try {
							respText = new String(response, "UTF-8");											
						} catch (UnsupportedEncodingException e) {
						}		
						
						setAddFriendVisible(0);
						
						if(respText.contains("Sorry,")) {
							showErrorPopup(respText);							
						} else {
							showSuccess("You successfully sent a friend request to " + friendName);
							String pushNotice = htmlText(playerName) + " has sent a friend request to player " + htmlText(friendName);
							appendChatMessage("0B610B", pushNotice);
						}
					}
				    
				    public void onRetry(int retryNo)
					{
				    }
					
					public void onStart()
					{
					}					
					
					public void onFailure(int statusCode, Header[] headers, byte[] errResponse, Throwable ex)
					{
						setAddFriendVisible(0);
						
						showErrorPopup("Sorry, there was an error processing this request. Please try again.");						
					}
				   });			  	
			 }	  
	  
	  ////////////////////////////////////////////////////////////////////////
		// loadTableExtras
		////////////////////////////////////////////////////////////////////////	 	
	  public void loadTableExtras()
	  {
		  // get extras if they exist
	        Bundle extras = getIntent().getExtras();
	        
	        if(extras != null) {	        
	        	int tableNum = extras.getInt("tableNum");
	        	this.tableNumber2 = tableNum;
	        	if(extras.getInt("muteFlag") == 1) {
	        		((Tienlen) getApplication()).setMuted(true);
	        	}	        	
	        	
	        	this.lastStatusCode = this.tableNumber2 + 7100;
	        	       
	        	
	        	// 7401-7415
				if (tableNum < 10) chatPort = 7403; // table 1 - 9
				else if (tableNum < 19) chatPort = 7401; // table 10 - 18
				
				else if (tableNum < 28) chatPort = 7404; // table 19 - 27
				else if (tableNum < 36) chatPort = 7402; // table 28 - 35	
				
				else if (tableNum < 43) chatPort = 7405; // table 36 - 42
				else if (tableNum < 50) chatPort = 7406; // table 43 - 49

				else if (tableNum < 58) chatPort = 7407; // table 50 - 57
				else if (tableNum < 66) chatPort = 7408; // table 58 - 65
				
				else if (tableNum < 74) chatPort = 7409; // table 66 - 73
				else if (tableNum < 82) chatPort = 7410; // table 74 - 81
				
				else if (tableNum < 90) chatPort = 7411; // table 82 - 89
				else if (tableNum < 98) chatPort = 7412; // table 90 - 97
				
				else if (tableNum < 106) chatPort = 7413; // table 98 - 105
				else if (tableNum < 114) chatPort = 7414; // table 106 - 113
				
				else chatPort = 7415; // table 114 and above
				
	        	// determine if this is a tournament table
	        	if(extras.getInt("tournMode") == 1) {
	        		isTournament = true;
	        		buyinText = extras.getString("buyinAmountStr");
	        		
	        		long lbuyAmount = Long.parseLong(buyinText);
	        		long lpayoutAmount = 0;
	        		
	        		if(lbuyAmount <= 20000000) {	        		
	        			lpayoutAmount = lbuyAmount * 5;
	        			lpayoutAmount /= 1000000;
	        		} else {
	        			lpayoutAmount = lbuyAmount * 4;
	        			lpayoutAmount /= 1000000;
	        		}
	        		
	        		if(lbuyAmount >= 1000000000) {
	        			lbuyAmount /= 1000000000;	        			
	        			
	        			buyinText = lbuyAmount + "B";
	        		} else {
	        			lbuyAmount /= 1000000;
	        			buyinText = lbuyAmount + "M";
	        		}
	        		
	        		if(lpayoutAmount < 1000) {
	        			payoutText = lpayoutAmount + "M";
	        		} else {
	        			lpayoutAmount /= 1000;
	        			
	        			payoutText = lpayoutAmount + "B";	        			
	        		}
	        	} else {
	        		isTournament = false;
	        		buyinText = null;	        		
	        	}
	        }
	  }	  

    long lastEventTime=0;

    ArrayList pendingCards=null;

    boolean isDark=false;

    boolean autoReconnect = true;
    ListView chatList;
    ListView chatListBig = null;
    ListView chatListView=null;

    Date lastActionTime;
    Date lastConnectTime;
    Date lastChatTime;
    private boolean paused;

    boolean autoPlay;
    boolean cardsSelected;
    boolean chatActive;
    boolean gameSocketClosed;
    boolean tableActive;

    Button sendButton;
    TextView noticeView;

    int tableNumber=0;

    int currentTurn2 = 0;

    String lastMessage2 = "";
    Date lastFriendRequest = null;
    Date lastFriendRequest2 = null;
    Date lastFriendRequestTime = null;
    Date lastRefreshTime = null;
    int cardsPlayed = 0;
    int cardsLeft = 0;
    int lastPlayIndex2 = 0;
    int gameReadErrorCount = 0;
    int chatIdleCount = 0;

    long handPollTick = 0;
    GameReadThread ReadThread = null;
    Thread workerThread = null;

    ConnectThread2 handPollThreadRef = null;
    GameCheckThread cardsView = null;

    ArrayList cardHistory = null;
    ArrayList discardPile = null;

    String playerName;

    Integer anvilIconId;
    ArrayList friends;
    ArrayList friendGems;
    int cardWidth=0;
    ArrayList friendIds = null;

    private View.OnClickListener closeChipTransferListener2  = new View.OnClickListener() {
        public void onClick(View v) {
            if (gameTable.getChipTransferPopup(gameTable.this) != null) {
                gameTable.getChipTransferPopup(gameTable.this).dismiss();
            }
        }
    };

    private View.OnClickListener selectGem6Listener2 = new View.OnClickListener() {
        public void onClick(View v) { selectGem(6); }
    };

    private View.OnClickListener selectGem7Listener2 = new View.OnClickListener() {
        public void onClick(View v) { selectGem(7); }
    };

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
        setSlotTouchListeners();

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
                showChatBig();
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
            tableNumberView.setText("" + tableNumber2);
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

        cardWidth = dpToPixels(40);
        cardSpacing = dpToPixels(33);
        cardHeight = dpToPixels(60);

        resetTable(0, 1);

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
            if (friendGemsPopup != null) {
                if(friendGemsPopup.isShowing()) { friendGemsPopup.dismiss(); }
                friendGemsPopup = null;
            }

            friendGemsPopup = new PopupWindow(inflatedView, popupWidth, popupHeight, true);
            friendGemsPopup.showAtLocation(inflatedView, Gravity.CENTER, 0, 0);
            closeButton = (Button) inflatedView.findViewById(R.id.closeBtn);
            closeButton.setOnClickListener(gemChangeListener2);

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
                        if (getFriendGemsPopup(gameTable.this) != null) {
                            getFriendGemsPopup(gameTable.this).dismiss();
                        }
                        if (getVoteStartPopup(gameTable.this) != null) {
                            if(getVoteStartPopup(gameTable.this).isShowing()) {
                                final ImageView imgView2 = (ImageView) getVoteStartPopup(gameTable.this).getContentView().findViewById(R.id.friendGemImage);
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
    
	BufferedReader chatReader;
	Date lastActionTime5 = new Date();
	EditText chatInput;
	TextView messageUp;
	TextView bottomMessage;
	TextView centerMessageView;

	ArrayList hand = null;
	int statusCount = 0;
	int selectionIndex = 0;
	//true until the first connect, which skips the reconnect throttle
	boolean firstConnect = true;
	
	//used as both the port and the connect timeout
	int lastStatusCode = 0;
	private PopupWindow soundPopup = null;

	GameReadThread handPollThread = null;
	volatile GameSendThread bombThread = null;
	
	private View.OnClickListener instantWinAgainListener = new View.OnClickListener() {
		public void onClick(View view) {
			if (getInstantWinPopup(gameTable.this) != null) {
				getInstantWinPopup(gameTable.this).dismiss();
				playAgain();
				resetTable(0, 0);
				sendPing();
			}
		}
	};

	public void initTable(){
		refreshSeats();
        gameId = "";
        player1Id = "";
        player2Id = "";
        player3Id = "";
        player4Id = "";
		
		autoReconnect = true;
		
		isDark = isTablet(this);
		cardSlot1 = (ImageView) findViewById(R.id.playerCards1);
        cardSlot2 = (ImageView) findViewById(R.id.playerCards2);
        cardSlot3 = (ImageView) findViewById(R.id.playerCards3);
        
        cardSlot4 = (ImageView) findViewById(R.id.playerCards4);
        cardSlot5 = (ImageView) findViewById(R.id.playerCards5);
        cardSlot6 = (ImageView) findViewById(R.id.playerCards6);
        cardSlot7 = (ImageView) findViewById(R.id.playerCards7);
        cardSlot8 = (ImageView) findViewById(R.id.playerCards8);
        cardSlot9 = (ImageView) findViewById(R.id.playerCards9);
        cardSlot10 = (ImageView) findViewById(R.id.playerCards10);
        cardSlot11 = (ImageView) findViewById(R.id.playerCards11);
        cardSlot12 = (ImageView) findViewById(R.id.playerCards12);
        cardSlot13 = (ImageView) findViewById(R.id.playerCards13);
        
        setSlotTouchListeners();
        
        lastActionTime = new Date();		
    	lastDealTime = new Date();
    	lastConnectTime =  new Date();
    	lastChat =  new Date();
    	lastActionTime3 =  new Date();
    	lastActionTime4 =  new Date();
    	lastResyncTime =  new Date();
    	long prevtime = (new Date()).getTime();
		
		// lastChatTime is backdated by 5000 ms, so any elapsed-time check against it sees 5
		// seconds already passed.
		lastChatTime = new Date(prevtime - 5000L);

		lastFriendRequest = new Date();		
		lastRefreshTime = new Date();
		lastFriendRequest2 = new Date();
		
		lastFriendRequestTime = new Date();
		
	 	cardHistory = new ArrayList();
    	cardNames = new ArrayList();
    	discardPile =  new ArrayList();
    	newsItems =  new ArrayList();
    	friends =  new ArrayList();
    	friendGems = new ArrayList();
    	friendList =  new ArrayList();
    	
    	// chatAdapter must already exist when initTable runs.
    	chatAdapter.messages.add(new ChatMessage("000000", "Welcome To Tienlen!"));
    	
    	playerName = ((Tienlen)getApplication()).getGameState();
    	
    	userId = ((Tienlen)getApplication()).getSessionId();
		
    	secKey = ((Tienlen)getApplication()).getRoomName();
		
    	serverHost = ((Tienlen)getApplication()).getLobbyName();
		
		screenType = context.getResources().getString(R.string.screen_type);	
    	timeoutMs = 15000;
		
		RelativeLayout localLayout00 = (RelativeLayout) findViewById(R.id.tournBoard);
		if (isTournament){				
			localLayout00.setVisibility(View.VISIBLE);
			
			((TextView) findViewById(R.id.buyin)).setText(buyinText);
			((TextView) findViewById(R.id.payout)).setText(payoutText);
			((TextView) findViewById(R.id.tableNum)).setText("" + tableNumber2);
			chatAdapter.messages.add(new ChatMessage("000000", "Tournament Rules: First player to reach 4 wins, No instant wins, No bomb bonuses."));
			chatAdapter.messages.add(new ChatMessage("000000", "Tournament Rules: First player to reach 4 wins, No instant wins, No bomb bonuses."));
			
		}else{
			localLayout00.setVisibility(View.INVISIBLE);
		}
		
		chatColor = "000000";
        resetTable(0, 1);
		
		// The buyinAmountStr extra must be present and parse as a long, or this throws and table
		// setup stops here.
		long buyinAmount = Long.parseLong(getIntent().getExtras().getString("buyinAmountStr"));
				
		String tableImageStr;
		String cardAreaImageStr;
		ImageView tableImageView = (ImageView) findViewById(R.id.tableImage);
		ImageView cardAreaView = (ImageView) findViewById(R.id.cardAreaImage);
		
		tableImageStr = "table700x270";
		cardAreaImageStr = "cardarea970x140new";
		
		if (screenType.equals("tablet720")){
			tableImageStr = "table950x350";
			cardAreaImageStr = "cardarea970x180";
		}
		
		//high-stakes tables get their own artwork
		if (isTournament){
			// The high-stakes threshold for tournaments is ten times the cash-table one
			// (1,000,000,000 versus 100,000,000).
			if (buyinAmount > 1000000000L){
				if (!isTablet(this)){
					tableImageStr = "table450x190hs";
				}else{
					if (screenType.equals("tablet720")){
						tableImageStr = "table950x350hs";
					}else{
						tableImageStr = "table700x270hs";
					}
				}
				cardAreaImageStr = "cardarea970x140hs";
			}			
		} else if (buyinAmount > 100000000L){
			if (!isTablet(this)){
				tableImageStr = "table450x190hs";
			}else{
				if (screenType.equals("tablet720")){
					tableImageStr = "table950x350hs";
				}else{
					tableImageStr = "table700x270hs";
				}
			}
			cardAreaImageStr = "cardarea970x140hs";
		}
		
		
		// getIdentifier returns 0 for an unknown name and getDrawable(0) then throws, so every
		// image name above must exist as a drawable.
		int bitmapId = getResources().getIdentifier(tableImageStr, "drawable", getPackageName());
		tableImageView.setImageDrawable(getResources().getDrawable(bitmapId));
		bitmapId = getResources().getIdentifier(cardAreaImageStr, "drawable", getPackageName());
		cardAreaView.setImageDrawable(getResources().getDrawable(bitmapId));
		
		// anvilIconId is set only on tablets and otherwise keeps its previous value.
		if (isTablet(gameTable.this))			
			anvilIconId = R.drawable.anvil;
		
		sendKeepAlive();
		
		activity = gameTable.this;
	}
	
	/**
	 * Passing 1 hides the add-friend button and any other value shows it; nothing happens unless
	 * the friend popup is showing.
	 */
	void setAddFriendVisible(int whichButton) {
		if (profilePopup == null || !profilePopup.isShowing()) {
		   return;
		}
		Button btn = (Button)profilePopup.getContentView().findViewById(R.id.addFriend);
		if (whichButton == 1) {
		   btn.setVisibility(View.INVISIBLE);
		} else {
		   btn.setVisibility(View.VISIBLE);
		}
	}

	void showCenterMessage(String center) {	
		centerMessageView.setText(center);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT); 
		params.gravity = Gravity.CENTER; 

		centerMessageView.setPadding(30,5,30,5);
		centerMessageView.setLayoutParams(params);
		centerMessageView.setVisibility(View.VISIBLE);

		// fillAfter holds the text at the end offset of (-330, -120). The hide runs 500 ms after
		// the 3-second slide ends, and clearAnimation puts the view back for the next message.
		TranslateAnimation anim = new TranslateAnimation( 0, -330, 0, -120);
		anim.setDuration(3000);//3 seconds

		AnimationSet set = new AnimationSet(false);
		set.addAnimation(anim);
		set.setFillAfter(true);		
		centerMessageView.startAnimation(set);
		uiHandler.postDelayed(new Runnable(){
			public void run(){
				centerMessageView.setVisibility(View.INVISIBLE);
				centerMessageView.clearAnimation();
			}
		},3500);
	}
	
	void showSoundPopup(){		
	// Any earlier popup is dismissed first, so only one is ever held in soundPopup.
	if (soundPopup != null && soundPopup.isShowing()) {
		soundPopup.dismiss();
	}
	   
	try{
	View generalView = getLayoutInflater().inflate(R.layout.sound, null);
	soundPopup = new PopupWindow(generalView,popupWidth, popupHeight, true);
	soundPopup.showAtLocation(generalView, Gravity.CENTER,0,0);
	Button b = (Button)generalView.findViewById(R.id.closeBtn);
	b.setOnClickListener(closeSoundListener);
					
	//check preference 
	SharedPreferences sp = this.getSharedPreferences("TienLenAppDataStorage", 0);		
	long mute = sp.getLong("muteSound", 0);

	CheckBox cb = (CheckBox) generalView.findViewById(R.id.muteSound);
	Tienlen app = ((Tienlen)getApplication());				
	// A stored 0 means unmuted and any other value means muted; the app's mute state is resynced
	// from storage each time the popup opens.
	if (mute == 0){
		app.setMuted(false);
	    cb.setChecked(false);   
	}else{					   
	    app.setMuted(true);
	    cb.setChecked(true);
	}
	
	cb.setOnClickListener(new View.OnClickListener() {
		public void onClick(View v) {
			boolean checked = ((CheckBox) v).isChecked();
			if (checked) {
				SharedPreferences sp = gameTable.this.getSharedPreferences("TienLenAppDataStorage", 0);
				SharedPreferences.Editor sPE = sp.edit();
				sPE.putLong("muteSound", 1);
				sPE.commit();
				((Tienlen)activity2.getApplication()).setMuted(true);
			} else {
				SharedPreferences sp = gameTable.this.getSharedPreferences("TienLenAppDataStorage", 0);
				SharedPreferences.Editor sPE = sp.edit();
				sPE.putLong("muteSound", 0);
				sPE.commit();
				((Tienlen)activity2.getApplication()).setMuted(false);
			}
		}
	});
	
	//Volume bar
	SeekBar sb = (SeekBar) generalView.findViewById(R.id.volumebar);
	AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);
	
	int currentProgress = am.getStreamVolume(AudioManager.STREAM_MUSIC);
	int maxVolume =  am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	// The bar's range equals the stream's maximum index, so progress maps directly to a volume
	// index.
	sb.setMax(maxVolume);
	
	sb.setProgress(currentProgress);
	
	sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar arg0) {		
		}

		@Override
		public void onStartTrackingTouch(SeekBar arg0) {		
		}
		
		@Override
		public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {		
			AudioManager amanager ;
			amanager = (AudioManager)getSystemService(AUDIO_SERVICE);
		
			amanager.setStreamVolume(AudioManager.STREAM_MUSIC, arg1, 0);
			forwardToApp(gameTable.this, 3);										
		}
	});
	
	} catch (Exception e) {		
		// Any failure while building the popup is only printed, which can leave the popup shown
		// but only partly wired.
		e.printStackTrace();
	}
	}		


	/**
	 * Style 2 reorders the action buttons as pass, sort, clear, resync and submit, with spacer
	 * views between them; the default of 1 leaves the layout as inflated.
	 */
	void applyButtonStyle(){
	
		SharedPreferences sp = this.getSharedPreferences("TienLenAppDataStorage", 0);	
		
		long tempStyle = sp.getLong("passBtnStyle", 1);	
		boolean buttonStyle = (tempStyle == 2);
		
		if (buttonStyle == true){
			LinearLayout ll = (LinearLayout) findViewById(R.id.ActionCardsButtons);
			Button pass = (Button) findViewById(R.id.passCardsBtn);
			Button submit = (Button) findViewById(R.id.submitCardsBtn);
			Button sort = (Button) findViewById(R.id.sortBtn);
			Button clear = (Button) findViewById(R.id.clearBtn);
			Button resync = (Button) findViewById(R.id.resyncBtn);
			TextView ts = (TextView) findViewById(R.id.acpad1);
			TextView ss = (TextView) findViewById(R.id.acpad2);
			TextView cs = (TextView) findViewById(R.id.acpad3);
			TextView bs = (TextView) findViewById(R.id.acpad4);
			// A view cannot be added while it still has a parent, so the row is emptied first;
			// this relies on all nine views being children of ll.
			ll.removeAllViews();
			
			ll.addView(pass);
			ll.addView(ts);
			ll.addView(sort);
			ll.addView(ss);
			ll.addView(clear);
			ll.addView(cs);
			ll.addView(resync);
			ll.addView(bs);
			ll.addView(submit);			
			ll.invalidate();
			
		}
	}
	
	public void loadScreenMode(){		
		SharedPreferences sp = this.getSharedPreferences("TienLenAppDataStorage", 0);		
		long screenMode = sp.getLong("screenO", 1);
		
	    // The stored screenO value, default 1, is kept in messageCounter.
	    messageCounter = screenMode;
	    
	}

	public void connectToServer(){
				//reconnects are throttled to one every 2 seconds
				long timeDiff = (new Date()).getTime() - lastActionTime5.getTime();
				if (!firstConnect && timeDiff < 2000)
					return;
				
				// The stamp is taken before the attempt, so failed attempts also count toward the
				// throttle.
				lastActionTime5 = new Date();
				// Any earlier socket is closed before a new one is made; a close error is ignored
				// because that socket is discarded anyway.
				if (socket2 != null)
				{
					try{
						socket2.close();
					}catch(IOException ex){}
					socket2 = null;
				}
				gameConnected = false;
				
				try {
					
					
					InetAddress serverAddress = InetAddress.getByName(serverHost);
					// lastStatusCode serves as the port here and as the connect timeout in
					// milliseconds on the next line.
					InetSocketAddress sockaddr = new InetSocketAddress(serverAddress, lastStatusCode);
					socket2 = new Socket();
					//establish connection with the port
					socket2.connect(sockaddr, lastStatusCode);	
					// The old streams are cleared first, so if opening the new ones throws,
					// neither field still refers to the closed socket.
					gameWriter = null;
					chatReader = null;
     
					if (socket2 != null) {	    	
						chatReader = new BufferedReader(new InputStreamReader(socket2.getInputStream(),"UTF8"));
						gameWriter = new DataOutputStream(new BufferedOutputStream(socket2.getOutputStream()));	
					}
					
					// The read thread is created once and reused across reconnects, while a new
					// send thread is started on every connect.
					if (handPollThread == null){					
						handPollThread = new GameReadThread();
						handPollThread.start();
					}
					connected = true;
					
					// The queue is replaced on every connect, so anything queued for the previous
					// socket is dropped and the join message is always the first entry (the new queue
					// is handed on only once it holds the join, so no other thread can queue before it).
					ArrayList joinQueue = new ArrayList();
					cardsSelected = true;

					// The join message is "0|userId|table|" followed by a NUL and CRLF; for userId
					// "u7" at table 3 it is "0|u7|3|\0\r\n".
					String sendStr = new String("0|" + userId + "|" + tableNumber2 + "|\0\r\n");
					joinQueue.add(sendStr);
					outgoingQueue = joinQueue;
					// Started once the join is queued, so it cannot drop it for a frame of the old queue.
					bombThread = new GameSendThread();
					bombThread.start();
					gameConnected = true;
					// Only reconnects rebuild the table, and they do it on the UI thread because
					// this method can run off it. The join's snapshot may be read before the rebuild
					// clears the seats, so the table is asked for again once it is rebuilt.
					if (firstConnect == false)
					{
						runOnUiThread(new Runnable() {
							public void run() {
								initTable();
								sendPing();
							}
						});
					}
					// This is cleared only after a successful connect, so failed first attempts
					// keep bypassing the 2-second throttle until one succeeds.
					firstConnect = false;
					
					uiHandler.post(new Runnable() {
						public void run() {		    		
							chatAdapter.messages.add(new ChatMessage("006600", "Connected to game server."));	    		
							chatAdapter.notifyDataSetChanged();
						}
					});
	    			
				}catch (SocketException ex){
					gameConnected = false;
					// The error line is shown only when the counter reaches 1; after it passes 20
					// it returns to 0, so the message reappears once every 21 failures.
					lastPlayIndex2++;
					if (lastPlayIndex2 < 2)
					{					
						uiHandler.post(new Runnable() {
							public void run() {		    		
								if (chatAdapter != null)
								{
									chatAdapter.messages.add(new ChatMessage("FF0000", "Error, unable to connect to the game server for this table..."));
								chatAdapter.notifyDataSetChanged();
								}
							}
						});
					}
					else if (lastPlayIndex2 > 20)
						lastPlayIndex2 = 0;
				}catch (UnknownHostException ex){
					gameConnected = false;
					// Host lookup and other I/O failures share the cardsLeft counter, with the
					// same show-once-per-21-failures rule.
					cardsLeft++;
					if (cardsLeft < 2)
					{					
						System.out.println("posting....");
						uiHandler.post(new Runnable() {
							public void run() {		    		
								if (chatAdapter != null)
								{
									chatAdapter.messages.add(new ChatMessage("FF0000", "Error, unable to connect to the game server for this table..."));
								chatAdapter.notifyDataSetChanged();
								}
							}
						});
					}
					else if (cardsLeft > 20)
						cardsLeft = 0;
				}catch (IOException ex){
					gameConnected = false;
					cardsLeft++;
					if (cardsLeft < 2)
					{					
						uiHandler.post(new Runnable() {
							public void run() {		    		
								if (chatAdapter != null)
								{
									chatAdapter.messages.add(new ChatMessage("FF0000", "Error, unable to connect to the game server for this table..."));
								
								chatAdapter.notifyDataSetChanged();
								}
							}
						});
					}
					else if (cardsLeft > 20)
						cardsLeft = 0;
				}
	}

	/**
	 * sendButton and chatInput are reassigned as each view is wired, so afterwards they refer to
	 * the close button and the big chat field.
	 */
	public void bindChatListeners()
	{
		sendButton = (Button) findViewById(R.id.chatSubmitBtn);
		sendButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
				sendChatMessage();		    	            
		    }		    
		});
		sendButton = (Button) findViewById(R.id.chatSubmitBtnBig);
		sendButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
		    	            sendBigChatMessage();		    	            
		    }		    
		});
		
		sendButton = (Button) findViewById(R.id.closeBtnBig);
		sendButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					hideChatBig();
		    	            
		    }		    
		});
		chatInput = (EditText) findViewById(R.id.chatText);

		chatInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Returning false lets the keyboard's default Done handling continue after the
				// message is sent.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					gameTable.this.sendChatMessage();
				}
				return false;
			}
		});

		chatInput.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				// The Enter press is consumed only on key-down; key-up events fall through.
				if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
				    (keyCode == KeyEvent.KEYCODE_ENTER)) {
				    
				    sendChatMessage();
				    return true;
				}
				return false;
			}
		});
		
		chatInput = (EditText) findViewById(R.id.chatTextBig);

		chatInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					gameTable.this.sendBigChatMessage();
				}
				return false;
			}
		});

		chatInput.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
				    (keyCode == KeyEvent.KEYCODE_ENTER)) {
				    
				    sendBigChatMessage();
				    return true;
				}
				return false;
			}
		});
	}
	
	void showTopMessage(String topMsg){	
		
		penalty1bView.setText(topMsg);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT); 
		params.gravity = Gravity.CENTER; 

		penalty1bView.setPadding(30,5,30,5);
		penalty1bView.setLayoutParams(params);
		penalty1bView.setVisibility(View.VISIBLE);

		// This uses the same timing as the center message: a 3000 ms slide, then hide and reset at
		// 3500 ms.
		TranslateAnimation anim = new TranslateAnimation( 0, -330, 0, -120);
		anim.setDuration(3000);//3 seconds

		AnimationSet set = new AnimationSet(false);
		set.addAnimation(anim);
		set.setFillAfter(true);		
		penalty1bView.startAnimation(set);
		uiHandler.postDelayed(new Runnable(){
			public void run(){
				penalty1bView.setVisibility(View.INVISIBLE);
				penalty1bView.clearAnimation();
			}
		},3500);
	}


    String selectedFriendId;
    String infoText;
    String giftId = "";
    int gameCount = 0;
    private PopupWindow voteStartPopup = null;
    private PopupWindow optionsPopup = null;

    void showVoteStart(String finalResponse) {

        lastMessage2 = "";
        giftId = "";
        // Dismiss and drop any earlier vote popup first, so only one is shown and the fields below
        // refer to this reply.
        if (voteStartPopup != null && voteStartPopup.isShowing()) {
            voteStartPopup.dismiss();
        }
        voteStartPopup = null;
        // Line breaks are removed before splitting, so a trailing newline cannot end up inside the
        // last field. Fields 0 to 8 are required; 9 to 12 are read only if present.
        String[] voteStartArr = finalResponse.replace("\r", "").replace("\n", "").split("\\|");
        if (voteStartArr.length < 9) {
            showErrorPopup("Vote Start Error contacting server.");
            return;
        }

        int blueGemReq = Integer.parseInt(voteStartArr[8]);

        // Only field 0 is trimmed. A space around fields 1 to 8 makes parseInt throw, and nothing
        // in this method catches it.
        int blueGems = Integer.parseInt(voteStartArr[0].trim());
        int redGems = Integer.parseInt(voteStartArr[1]);
        int bronzeGems = Integer.parseInt(voteStartArr[2]);
        int silverGems = Integer.parseInt(voteStartArr[3]);
        int goldGems = Integer.parseInt(voteStartArr[4]);
        int dragonGems = Integer.parseInt(voteStartArr[5]);
        int dragonGemReq = Integer.parseInt(voteStartArr[6]);
        int phoenixGems = 0;
        int iceFireGems = 0;
        int phoenixReq = dragonGemReq;
        int iceReq = dragonGemReq;
        // Fields 9 to 12 are optional. If any is missing or not a number, the values parsed before
        // it are kept and the rest stay at 0 held and dragonGemReq needed.
        try {
            phoenixGems = Integer.parseInt(voteStartArr[9]);
            phoenixReq = Integer.parseInt(voteStartArr[10]);
            iceFireGems = Integer.parseInt(voteStartArr[11]);
            iceReq = Integer.parseInt(voteStartArr[12]);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String friendList = voteStartArr[7];

        int friendGemCnt = 0;
        // Only a list that contains the separator is counted. A single id with no separator leaves
        // friendGemCnt at 0. Empty entries and "0" entries are skipped, so
        // "a_39789741_0_39789741_b" counts 2.
        if (friendList != null && friendList.contains("_39789741_")) {
            String[] friendArr = friendList.split("_39789741_");
            ArrayList<String> aList = new ArrayList<String>();
            if (friendArr != null) {
                for (String friend : friendArr) {
                    if (friend != null && friend.length() > 0 && !friend.equals("0")) {
                        aList.add(friend);
                    }
                }
                friendGemCnt = aList.size();
            }
        }

        View popupView = getLayoutInflater().inflate(R.layout.votestart, null);
        final Button closebtn = (Button) popupView.findViewById(R.id.closeBtn);
        closebtn.setOnClickListener(closeVoteStartListener2);
        final Button startbtn = (Button) popupView.findViewById(R.id.startBtn);
        startbtn.setOnClickListener(voteStartListener);

        final TextView voteBlueGems1 = (TextView) popupView.findViewById(R.id.blueGemQty);
        voteBlueGems1.setText("Have: " + blueGems);
        final TextView voteBlueGems2 = (TextView) popupView.findViewById(R.id.blueGemReq);
        voteBlueGems2.setText("Need: " + blueGemReq);

        final TextView voteRedGems1 = (TextView) popupView.findViewById(R.id.redGemQty);
        voteRedGems1.setText("Have: " + redGems);
        final TextView voteRedGems2 = (TextView) popupView.findViewById(R.id.redGemReq);
        // Red, bronze, silver and gold show field 8 as their need, the same value as blue, and
        // their checkboxes below compare against it.
        voteRedGems2.setText("Need: " + blueGemReq);

        final TextView voteBronzeGems1 = (TextView) popupView.findViewById(R.id.bronzeGemQty);
        voteBronzeGems1.setText("Have: " + bronzeGems);
        final TextView voteBronzeGems2 = (TextView) popupView.findViewById(R.id.bronzeGemReq);
        voteBronzeGems2.setText("Need: " + blueGemReq);

        final TextView voteSilverGems1 = (TextView) popupView.findViewById(R.id.silverGemQty);
        voteSilverGems1.setText("Have: " + silverGems);
        final TextView voteSilverGems2 = (TextView) popupView.findViewById(R.id.silverGemReq);
        voteSilverGems2.setText("Need: " + blueGemReq);

        final TextView voteGoldGems1 = (TextView) popupView.findViewById(R.id.goldGemQty);
        voteGoldGems1.setText("Have: " + goldGems);
        final TextView voteGoldGems2 = (TextView) popupView.findViewById(R.id.goldGemReq);
        voteGoldGems2.setText("Need: " + blueGemReq);

        final TextView voteDragonGem1 = (TextView) popupView.findViewById(R.id.dragonGemQty);
        voteDragonGem1.setText("Have: " + dragonGems);
        final TextView voteDragonGem2 = (TextView) popupView.findViewById(R.id.dragonGemReq);
        voteDragonGem2.setText("Need: " + dragonGemReq);

        final TextView votePhoenixGems1 = (TextView) popupView.findViewById(R.id.phoenixGemQty);
        votePhoenixGems1.setText("Have: " + phoenixGems);
        final TextView votePhoenixGems2 = (TextView) popupView.findViewById(R.id.phoenixGemReq);
        votePhoenixGems2.setText("Need: " + phoenixReq);

        final TextView votedIceGems1 = (TextView) popupView.findViewById(R.id.iceGemQty);
        votedIceGems1.setText("Have: " + iceFireGems);
        final TextView voteIceGems2 = (TextView) popupView.findViewById(R.id.iceGemReq);
        voteIceGems2.setText("Need: " + iceReq);

        // This stores the raw field 7, separators and "0" entries included, not the filtered list
        // counted above.
        selectedFriendId = voteStartArr[7];

        final TextView friendGemReq = (TextView) popupView.findViewById(R.id.friendGemQty);
        friendGemReq.setText("Have: " + friendGemCnt);
        final TextView friendGemReqV = (TextView) popupView.findViewById(R.id.friendGemReq);
        friendGemReqV.setText("Need: 1");

        final CheckBox blueCB = (CheckBox) popupView.findViewById(R.id.blueGemCbox);

        if (blueGems >= blueGemReq) {
            blueCB.setEnabled(true);
        } else {
            blueCB.setEnabled(false);
        }

        final CheckBox redCB = (CheckBox) popupView.findViewById(R.id.redGemCbox);

        // A checkbox is only enabled when held is at least needed. For example, 3 held with 3
        // needed enables it, and 2 held does not.
        if (redGems >= blueGemReq) {
            redCB.setEnabled(true);
            redCB.setOnClickListener(selectGem1Listener2);
        } else {
            redCB.setEnabled(false);
        }

        final CheckBox bronzeCB = (CheckBox) popupView.findViewById(R.id.bronzeGemCbox);

        if (bronzeGems >= blueGemReq) {
            bronzeCB.setEnabled(true);
            bronzeCB.setOnClickListener(selectGem2Listener2);
        } else {
            bronzeCB.setEnabled(false);
        }

        final CheckBox silverCB = (CheckBox) popupView.findViewById(R.id.silverGemCbox);

        if (silverGems >= blueGemReq) {
            silverCB.setEnabled(true);
            silverCB.setOnClickListener(selectGem3Listener2);
        } else {
            silverCB.setEnabled(false);
        }

        final CheckBox goldCB = (CheckBox) popupView.findViewById(R.id.goldGemCbox);

        if (goldGems >= blueGemReq) {
            goldCB.setEnabled(true);
            goldCB.setOnClickListener(selectGem4Listener2);
        } else {
            goldCB.setEnabled(false);
        }

        final CheckBox dragonCB = (CheckBox) popupView.findViewById(R.id.dragonGemCbox);

        if (dragonGems >= dragonGemReq) {
            dragonCB.setEnabled(true);
            dragonCB.setOnClickListener(selectGem5Listener2);
        } else {
            dragonCB.setEnabled(false);
        }

        final CheckBox phoenixCB = (CheckBox) popupView.findViewById(R.id.phoenixGemCbox);

        if (phoenixGems >= phoenixReq) {
            phoenixCB.setEnabled(true);
            phoenixCB.setOnClickListener(selectGem7Listener2);
        } else {
            phoenixCB.setEnabled(false);
        }

        final CheckBox iceFireCB = (CheckBox) popupView.findViewById(R.id.iceGemCbox);

        if (iceFireGems >= iceReq) {
            iceFireCB.setEnabled(true);
            iceFireCB.setOnClickListener(selectGem8Listener2);
        } else {
            iceFireCB.setEnabled(false);
        }

        final Button friendGemBtn = (Button) popupView.findViewById(R.id.friendGemBtn);
        // One friend gem is always shown as the need, so any count of 1 or more enables the
        // button.
        if (friendGemCnt > 0) {
            friendGemBtn.setOnClickListener(selectGem6Listener2);
        } else {
            friendGemBtn.setEnabled(false);
        }

        final Button gemInfoBtn = (Button) popupView.findViewById(R.id.gemInfoBtn);
        gemInfoBtn.setOnClickListener(gemInfoListener);

        voteStartPopup = new PopupWindow(popupView, popupWidth, popupHeight, true);
        voteStartPopup.showAtLocation(popupView, Gravity.CENTER, 0, 0);
    }

    public void applyScreenOrientation() {
        // Build.VERSION.SDK is a string, so it is parsed before the comparison.
        if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.GINGERBREAD) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        // Later calls override earlier ones. messageCounter 3 forces reverse landscape, 1 forces
        // normal landscape, and any other value keeps sensor landscape on Gingerbread and later.
        if (messageCounter == 3) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        }
        if (messageCounter == 1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    void showUserProfile(final String modUserId) {

        // A null id returns before any request is sent.
        if (modUserId == null) {
            return;
        }
        RequestParams params = new RequestParams();
        params.put("userId", modUserId);
        httpClient.get("http://www.cardserver.example/tienlen/getUserInfo.php", params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                        String jsonString = "";
                        try {
                            jsonString = new String(response, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                        }

                        // An error reply is detected by substring anywhere in the body. Any such
                        // reply leaves the popup untouched.
                        if (!(jsonString.contains("invalid userid") || jsonString.contains("no user id") || jsonString.contains("Error"))) {
                            String chips = "";
                            String wins = "";
                            String rank = "";
                            String abuseReports = "";
                            String name = "";
                            try {

                                // The limit of -1 keeps trailing empty fields, so the positional
                                // indexes stay fixed even when the last fields are blank.
                                String[] profileArr = jsonString.split("\\|", -1);
                                // With 19 or fewer fields, the text fields fall back to "?" and
                                // abuseReports stays empty.
                                if (profileArr.length > 19) {
                                    chips += profileArr[1];
                                    wins += profileArr[5];
                                    rank += profileArr[6];
                                    abuseReports += profileArr[10];
                                    name += profileArr[19];
                                } else {
                                    chips = "?";
                                    wins = "?";
                                    rank = "?";
                                    name = "?";
                                }

                                // Fields 27, 10, 21 and 23 are read even when the length check
                                // above failed. A reply with 27 or fewer fields throws here, and
                                // the empty catch below leaves the popup unchanged.
                                final int rep = Integer.parseInt(profileArr[27]);
                                String repForDisp = "" + rep;
                                // Positive values get a leading plus: 5 shows "+5", -3 shows "-3",
                                // and 0 shows "0".
                                if (rep > 0) repForDisp = "+" + rep;

                                final int abuseReports2 = Integer.parseInt(profileArr[10]);

                                friendName = new String(name);

                                // The reply may arrive after the menu popup was closed, so it is
                                // only filled in while it is still showing.
                                if (gameTable.getProfilePopup(gameTable.this) != null && gameTable.getProfilePopup(gameTable.this).isShowing()) {
                                    View popupView = gameTable.getProfilePopup(gameTable.this).getContentView();
                                    if (popupView != null) {
                                        TextView screenName = (TextView) popupView.findViewById(R.id.profileName);
                                        screenName.setTypeface(typeface);
                                        screenName.setText(name);

                                        TextView playerChips = (TextView) popupView.findViewById(R.id.playerChips);
                                        playerChips.setText(chips);

                                        TextView playerWins = (TextView) popupView.findViewById(R.id.playerWins);
                                        playerWins.setText(wins);

                                        TextView playerRank = (TextView) popupView.findViewById(R.id.playerRank);
                                        playerRank.setText(rank);

                                        TextView rep2 = (TextView) popupView.findViewById(R.id.rep);
                                        if (rep < 0) {
                                            rep2.setTextColor(Color.RED);
                                        } else if (rep > 0) {
                                            rep2.setTextColor(Color.GREEN);
                                        } else {
                                            rep2.setTextColor(Color.WHITE);
                                        }
                                        rep2.setText(repForDisp);

                                        TextView abuseReports2Box = (TextView) popupView.findViewById(R.id.abuseReports);
                                        // Only zero is recolored white; any other count keeps the
                                        // color from the layout.
                                        if (abuseReports2 == 0) abuseReports2Box.setTextColor(Color.WHITE);
                                        abuseReports2Box.setText("" + abuseReports2);

                                        String bigVIP_array_item = profileArr[21];
                                        // The VIP image is shown only when both field 21 and field
                                        // 23 are exactly "1".
                                        if (bigVIP_array_item != null && bigVIP_array_item.equals("1")) {
                                            bigVIP_array_item = profileArr[23];
                                            if (bigVIP_array_item != null && bigVIP_array_item.equals("1")) {
                                                ImageView vipBall = (ImageView) popupView.findViewById(R.id.vipImage);
                                                vipBall.setVisibility(View.VISIBLE);
                                            }
                                        }

                                    }
                                }
                            } catch (Exception e) {
                            }
                        }
                    }

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onRetry(int retryNo) {
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable e) {
                    }
                }
        );
    }

    void loadCardImages() {

        // 52 keys, one per card, named m_ followed by rank (3 to 10, j, q, k, a, 2) and suit (s,
        // c, d, h). Each key maps to the drawable with the same suffix.
        cardImageMap.put("m_3s", R.drawable.z_3s);
        cardImageMap.put("m_3c", R.drawable.z_3c);
        cardImageMap.put("m_3d", R.drawable.z_3d);
        cardImageMap.put("m_3h", R.drawable.z_3h);
        cardImageMap.put("m_4s", R.drawable.z_4s);
        cardImageMap.put("m_4c", R.drawable.z_4c);
        cardImageMap.put("m_4d", R.drawable.z_4d);
        cardImageMap.put("m_4h", R.drawable.z_4h);
        cardImageMap.put("m_5s", R.drawable.z_5s);
        cardImageMap.put("m_5c", R.drawable.z_5c);
        cardImageMap.put("m_5d", R.drawable.z_5d);
        cardImageMap.put("m_5h", R.drawable.z_5h);
        cardImageMap.put("m_6s", R.drawable.z_6s);
        cardImageMap.put("m_6c", R.drawable.z_6c);
        cardImageMap.put("m_6d", R.drawable.z_6d);
        cardImageMap.put("m_6h", R.drawable.z_6h);
        cardImageMap.put("m_7s", R.drawable.z_7s);
        cardImageMap.put("m_7c", R.drawable.z_7c);
        cardImageMap.put("m_7d", R.drawable.z_7d);
        cardImageMap.put("m_7h", R.drawable.z_7h);
        cardImageMap.put("m_8s", R.drawable.z_8s);
        cardImageMap.put("m_8c", R.drawable.z_8c);
        cardImageMap.put("m_8d", R.drawable.z_8d);
        cardImageMap.put("m_8h", R.drawable.z_8h);
        cardImageMap.put("m_9s", R.drawable.z_9s);
        cardImageMap.put("m_9c", R.drawable.z_9c);
        cardImageMap.put("m_9d", R.drawable.z_9d);
        cardImageMap.put("m_9h", R.drawable.z_9h);
        cardImageMap.put("m_10s", R.drawable.z_10s);
        cardImageMap.put("m_10c", R.drawable.z_10c);
        cardImageMap.put("m_10d", R.drawable.z_10d);
        cardImageMap.put("m_10h", R.drawable.z_10h);
        cardImageMap.put("m_js", R.drawable.z_js);
        cardImageMap.put("m_jc", R.drawable.z_jc);
        cardImageMap.put("m_jd", R.drawable.z_jd);
        cardImageMap.put("m_jh", R.drawable.z_jh);
        cardImageMap.put("m_qs", R.drawable.z_qs);
        cardImageMap.put("m_qc", R.drawable.z_qc);
        cardImageMap.put("m_qd", R.drawable.z_qd);
        cardImageMap.put("m_qh", R.drawable.z_qh);
        cardImageMap.put("m_ks", R.drawable.z_ks);
        cardImageMap.put("m_kc", R.drawable.z_kc);
        cardImageMap.put("m_kd", R.drawable.z_kd);
        cardImageMap.put("m_kh", R.drawable.z_kh);
        cardImageMap.put("m_as", R.drawable.z_as);
        cardImageMap.put("m_ac", R.drawable.z_ac);
        cardImageMap.put("m_ad", R.drawable.z_ad);
        cardImageMap.put("m_ah", R.drawable.z_ah);
        cardImageMap.put("m_2s", R.drawable.z_2s);
        cardImageMap.put("m_2c", R.drawable.z_2c);
        cardImageMap.put("m_2d", R.drawable.z_2d);
        cardImageMap.put("m_2h", R.drawable.z_2h);
    }

    void setFriendGemVisible(int onOff) {
        // Does nothing unless the friend popup is showing.
        if (profilePopup == null || !profilePopup.isShowing()) {
        } else {
            final Button gemBtn = (Button) profilePopup.getContentView().findViewById(R.id.friendGem);
            // 1 hides the button and keeps its space, since it is INVISIBLE rather than GONE. Any
            // other value shows it.
            if (onOff == 1) {
                gemBtn.setVisibility(View.INVISIBLE);
            } else {
                gemBtn.setVisibility(View.VISIBLE);
            }
        }
    }

    void showFloatingMessage(String inMessage) {
        dealBanner.setText(inMessage);
        FrameLayout.LayoutParams parameter = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        parameter.gravity = Gravity.CENTER;
        dealBanner.setPadding(30, 5, 30, 5);
        dealBanner.setLayoutParams(parameter);
        dealBanner.setVisibility(View.VISIBLE);
        // The banner drifts 330 px left and 120 px up over 3000 ms. setFillAfter keeps it at the
        // end point until it is hidden.
        TranslateAnimation animate = new TranslateAnimation(0, -330, 0, -120);
        animate.setDuration(3000);
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(animate);
        animationSet.setFillAfter(true);
        dealBanner.startAnimation(animationSet);

        // Hiding at 3500 ms leaves the banner still for 500 ms after the drift. clearAnimation
        // resets the offset, so the next call starts from the center again.
        uiHandler.postDelayed(new Runnable() {
            public void run() {
                dealBanner.setVisibility(View.INVISIBLE);
                dealBanner.clearAnimation();
            }
        }, 3500);
    }

    private View.OnClickListener closeErrorListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (gameTable.getErrorPopup(gameTable.this) != null) gameTable.getErrorPopup(gameTable.this).dismiss();

        }
    };

    /**
     * The number passed to selectGem follows the checkbox: red 1, bronze 2, silver 3, gold 4,
     * dragon 5, friend 6, phoenix 7, ice-fire 8.
     */
    private View.OnClickListener selectGem1Listener2 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            selectGem(1);
        }
    };

    private View.OnClickListener selectGem2Listener2 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            selectGem(2);
        }
    };

    private View.OnClickListener selectGem3Listener2 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            selectGem(3);
        }
    };

    private View.OnClickListener selectGem4Listener2 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            selectGem(4);
        }
    };

    private View.OnClickListener selectGem5Listener2 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            selectGem(5);
        }
    };

    private View.OnClickListener selectGem8Listener2 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            selectGem(8);
        }
    };

    Integer redGemRes;
    Integer bronzeGemRes;
    Integer silverGemRes;
    /**
     * setAlpha(int) takes 0 to 255, so 140 leaves each pass marker at about 55% opacity and 180
     * leaves each black overlay at about 71%.
     */
    Integer goldGemRes;
    Integer phoenixGemRes;
    Integer iceGemRes;
    ArrayList selectedCards = null;
    int turnIndex = 0, selectedIndex = -1, lastPlayedIndex = -1, phaseStep = 0;
    String chatColor;
    int cardSpacing = 0, cardHeight = 0;
    Date lastChat, lastActionTime4;

    TextView bonus1View, bonus2View, bonus3View, bonus4View;
    TextView bonus1bView, bonus2bView, bonus4bView;
    TextView bonus1cView, bonus2cView, bonus4cView;
    TextView penalty1View, penalty2View, penalty3View, penalty4View;
    TextView penalty1bView, penalty2bView, penalty3bView, penalty4bView;
    TextView penalty1cView, penalty2cView, penalty3cView, penalty4cView;
    TextView refund1View, refund2View, refund3View, refund4View;
    TextView refund1bView, refund2bView, refund3bView, refund4bView;
    TextView refund1cView, refund2cView, refund3cView, refund4cView;

    ImageView tigerAvatar, tigerAvatar2, phoenixAvatar, phoenixAvatar2;

    /**
     * Dismisses the confirm popup if one exists and does nothing otherwise, so a second tap is
     * harmless.
     */
    private View.OnClickListener closeSincereChipsListener3 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (getSincereChipsPopup(gameTable.this) != null)
                getSincereChipsPopup(gameTable.this).dismiss();
        }
    };

    /**
     * Each player has thirteen face-card slots. Clearing the drawable as well as hiding the slot
     * drops the image reference. A player number outside 1 to 4 does nothing.
     */
    public void hideFaceCards(int player) {
        if (player == 1) {
            ImageView iv = (ImageView) findViewById(R.id.p1facecard1);
            iv.setVisibility(View.INVISIBLE);
            iv.setImageDrawable(null);
            iv = (ImageView) findViewById(R.id.p1facecard2);
            iv.setVisibility(View.INVISIBLE);
            iv.setImageDrawable(null);
            iv = (ImageView) findViewById(R.id.p1facecard3);
            iv.setVisibility(View.INVISIBLE);
            iv.setImageDrawable(null);
            iv = (ImageView) findViewById(R.id.p1facecard4);
            iv.setVisibility(View.INVISIBLE);
            iv.setImageDrawable(null);
            iv = (ImageView) findViewById(R.id.p1facecard5);
            iv.setVisibility(View.INVISIBLE);
            iv.setImageDrawable(null);
            iv = (ImageView) findViewById(R.id.p1facecard6);
            iv.setVisibility(View.INVISIBLE);
            iv.setImageDrawable(null);
            iv = (ImageView) findViewById(R.id.p1facecard7);
            iv.setVisibility(View.INVISIBLE);
            iv.setImageDrawable(null);
            iv = (ImageView) findViewById(R.id.p1facecard8);
            iv.setVisibility(View.INVISIBLE);
            iv.setImageDrawable(null);
            iv = (ImageView) findViewById(R.id.p1facecard9);
            iv.setVisibility(View.INVISIBLE);
            iv.setImageDrawable(null);
            iv = (ImageView) findViewById(R.id.p1facecard10);
            iv.setVisibility(View.INVISIBLE);
            iv.setImageDrawable(null);
            iv = (ImageView) findViewById(R.id.p1facecard11);
            iv.setVisibility(View.INVISIBLE);
            iv.setImageDrawable(null);
            iv = (ImageView) findViewById(R.id.p1facecard12);
            iv.setVisibility(View.INVISIBLE);
            iv.setImageDrawable(null);
            iv = (ImageView) findViewById(R.id.p1facecard13);
            iv.setVisibility(View.INVISIBLE);
            iv.setImageDrawable(null);
        }

        if (player == 2) {
            ImageView iv = (ImageView) findViewById(R.id.p2facecard1);
            iv.setVisibility(View.INVISIBLE);
            iv.setImageDrawable(null);
            iv = (ImageView) findViewById(R.id.p2facecard2);
            iv.setVisibility(View.INVISIBLE);
            iv.setImageDrawable(null);
            iv = (ImageView) findViewById(R.id.p2facecard3);
            iv.setVisibility(View.INVISIBLE);
            iv.setImageDrawable(null);
            iv = (ImageView) findViewById(R.id.p2facecard4);
            iv.setVisibility(View.INVISIBLE);
            iv.setImageDrawable(null);
            iv = (ImageView) findViewById(R.id.p2facecard5);
            iv.setVisibility(View.INVISIBLE);
            iv.setImageDrawable(null);
            iv = (ImageView) findViewById(R.id.p2facecard6);
            iv.setVisibility(View.INVISIBLE);
            iv.setImageDrawable(null);
            iv = (ImageView) findViewById(R.id.p2facecard7);
            iv.setVisibility(View.INVISIBLE);
            iv.setImageDrawable(null);
            iv = (ImageView) findViewById(R.id.p2facecard8);
            iv.setVisibility(View.INVISIBLE);
            iv.setImageDrawable(null);
            iv = (ImageView) findViewById(R.id.p2facecard9);
            iv.setVisibility(View.INVISIBLE);
            iv.setImageDrawable(null);
            iv = (ImageView) findViewById(R.id.p2facecard10);
            iv.setVisibility(View.INVISIBLE);
            iv.setImageDrawable(null);
            iv = (ImageView) findViewById(R.id.p2facecard11);
            iv.setVisibility(View.INVISIBLE);
            iv.setImageDrawable(null);
            iv = (ImageView) findViewById(R.id.p2facecard12);
            iv.setVisibility(View.INVISIBLE);
            iv.setImageDrawable(null);
            iv = (ImageView) findViewById(R.id.p2facecard13);
            iv.setVisibility(View.INVISIBLE);
            iv.setImageDrawable(null);
        }
        if (player == 3) {
            ImageView iv = (ImageView) findViewById(R.id.p3facecard1);
            iv.setVisibility(View.INVISIBLE);
            iv.setImageDrawable(null);
            iv = (ImageView) findViewById(R.id.p3facecard2);
            iv.setVisibility(View.INVISIBLE);
            iv.setImageDrawable(null);
            iv = (ImageView) findViewById(R.id.p3facecard3);
            iv.setVisibility(View.INVISIBLE);
            iv.setImageDrawable(null);
            iv = (ImageView) findViewById(R.id.p3facecard4);
            iv.setVisibility(View.INVISIBLE);
            iv.setImageDrawable(null);
            iv = (ImageView) findViewById(R.id.p3facecard5);
            iv.setVisibility(View.INVISIBLE);
            iv.setImageDrawable(null);
            iv = (ImageView) findViewById(R.id.p3facecard6);
            iv.setVisibility(View.INVISIBLE);
            iv.setImageDrawable(null);
            iv = (ImageView) findViewById(R.id.p3facecard7);
            iv.setVisibility(View.INVISIBLE);
            iv.setImageDrawable(null);
            iv = (ImageView) findViewById(R.id.p3facecard8);
            iv.setVisibility(View.INVISIBLE);
            iv.setImageDrawable(null);
            iv = (ImageView) findViewById(R.id.p3facecard9);
            iv.setVisibility(View.INVISIBLE);
            iv.setImageDrawable(null);
            iv = (ImageView) findViewById(R.id.p3facecard10);
            iv.setVisibility(View.INVISIBLE);
            iv.setImageDrawable(null);
            iv = (ImageView) findViewById(R.id.p3facecard11);
            iv.setVisibility(View.INVISIBLE);
            iv.setImageDrawable(null);
            iv = (ImageView) findViewById(R.id.p3facecard12);
            iv.setVisibility(View.INVISIBLE);
            iv.setImageDrawable(null);
            iv = (ImageView) findViewById(R.id.p3facecard13);
            iv.setVisibility(View.INVISIBLE);
            iv.setImageDrawable(null);
        }
        if (player == 4) {
            ImageView iv = (ImageView) findViewById(R.id.p4facecard1);
            iv.setVisibility(View.INVISIBLE);
            iv.setImageDrawable(null);
            iv = (ImageView) findViewById(R.id.p4facecard2);
            iv.setVisibility(View.INVISIBLE);
            iv.setImageDrawable(null);
            iv = (ImageView) findViewById(R.id.p4facecard3);
            iv.setVisibility(View.INVISIBLE);
            iv.setImageDrawable(null);
            iv = (ImageView) findViewById(R.id.p4facecard4);
            iv.setVisibility(View.INVISIBLE);
            iv.setImageDrawable(null);
            iv = (ImageView) findViewById(R.id.p4facecard5);
            iv.setVisibility(View.INVISIBLE);
            iv.setImageDrawable(null);
            iv = (ImageView) findViewById(R.id.p4facecard6);
            iv.setVisibility(View.INVISIBLE);
            iv.setImageDrawable(null);
            iv = (ImageView) findViewById(R.id.p4facecard7);
            iv.setVisibility(View.INVISIBLE);
            iv.setImageDrawable(null);
            iv = (ImageView) findViewById(R.id.p4facecard8);
            iv.setVisibility(View.INVISIBLE);
            iv.setImageDrawable(null);
            iv = (ImageView) findViewById(R.id.p4facecard9);
            iv.setVisibility(View.INVISIBLE);
            iv.setImageDrawable(null);
            iv = (ImageView) findViewById(R.id.p4facecard10);
            iv.setVisibility(View.INVISIBLE);
            iv.setImageDrawable(null);
            iv = (ImageView) findViewById(R.id.p4facecard11);
            iv.setVisibility(View.INVISIBLE);
            iv.setImageDrawable(null);
            iv = (ImageView) findViewById(R.id.p4facecard12);
            iv.setVisibility(View.INVISIBLE);
            iv.setImageDrawable(null);
            iv = (ImageView) findViewById(R.id.p4facecard13);
            iv.setVisibility(View.INVISIBLE);
            iv.setImageDrawable(null);
        }
    }

    // Fetches the own user's info, at most once every 1.5 seconds
    void refreshUserInfo() {
        // lastActionTime4 must be set before the first call, or getTime throws. The timestamp is
        // taken before the request is sent, so a request that fails still uses up the 1.5 second
        // window.
        long time = new Date().getTime();
        if (time - lastActionTime4.getTime() < 1500)
            return;
        lastActionTime4 = new Date();
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        httpClient.get("https://www.cardgame.example/tienlen/getUserInfo.php", params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
            }

            @Override
            public void onRetry(int retryNo) {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // If decoding fails the response stays empty. Split yields one element, so the
                // length check below skips the update.
                String response = "";
                try {
                    response = new String(responseBody, "UTF-8");
                } catch (UnsupportedEncodingException ex) {
                }
                // A response with "Error," anywhere in it is ignored whole.
                if (response.contains("Error,"))
                    return;

                // The -1 limit keeps trailing empty fields, so field positions hold even when the
                // last fields are blank.
                String[] chipsInfo = response.split("\\|", -1);
                // At least 20 fields are needed because index 19 is read. Shorter responses leave
                // friendName and the shown info unchanged.
                if (chipsInfo.length > 19) {
                    String chips = "" + chipsInfo[1];
                    String countryCode5 = chipsInfo[5];
                    String friendDeviceUuid6 = chipsInfo[6];
                    String serverIp19 = chipsInfo[19];
                    friendName = new String(serverIp19);
                    showPlayerInfo(chips, countryCode5, friendDeviceUuid6, serverIp19);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }
        });
    }

    void initViews() {

        redGemRes = R.drawable.redgem;
        bronzeGemRes = R.drawable.bronzegem;
        silverGemRes = R.drawable.silvergem;
        goldGemRes = R.drawable.goldgem;
        anvilIconId = R.drawable.anvil2;
        phoenixGemRes = R.drawable.phoenixgem;
        iceGemRes = R.drawable.icegem;

        tigerAvatar = (ImageView) findViewById(R.id.tiger);
        tigerAvatar2 = (ImageView) findViewById(R.id.tiger2);
        phoenixAvatar = (ImageView) findViewById(R.id.phoenix);
        phoenixAvatar2 = (ImageView) findViewById(R.id.phoenix2);

        // Handler.post never runs the task inline. When initViews is called on the handler's
        // thread, refreshAll runs only after this method returns, so the text-view fields assigned
        // below are already set.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                refreshAll();
            }
        });


        bonus1View = ((TextView) findViewById(R.id.bonus1));
        bonus2View = (TextView) findViewById(R.id.bonus2);
        bonus3View = (TextView) findViewById(R.id.bonus3);
        bonus4View = (TextView) findViewById(R.id.bonus4);

        bonus1bView = ((TextView) findViewById(R.id.bonus1b));
        bonus2bView = (TextView) findViewById(R.id.bonus2b);
        bonus3bView = (TextView) findViewById(R.id.bonus3b);
        bonus4bView = (TextView) findViewById(R.id.bonus4b);

        bonus1cView = ((TextView) findViewById(R.id.bonus1c));
        bonus2cView = (TextView) findViewById(R.id.bonus2c);
        bonus3cView = (TextView) findViewById(R.id.bonus3c);
        bonus4cView = (TextView) findViewById(R.id.bonus4c);

        penalty1View = ((TextView) findViewById(R.id.penalty1));
        penalty2View = (TextView) findViewById(R.id.penalty2);
        penalty3View = (TextView) findViewById(R.id.penalty3);
        penalty4View = (TextView) findViewById(R.id.penalty4);

        penalty1bView = ((TextView) findViewById(R.id.penalty1b));
        penalty2bView = (TextView) findViewById(R.id.penalty2b);
        penalty3bView = (TextView) findViewById(R.id.penalty3b);
        penalty4bView = (TextView) findViewById(R.id.penalty4b);

        penalty1cView = (TextView) findViewById(R.id.penalty1c);
        penalty2cView = (TextView) findViewById(R.id.penalty2c);
        penalty3cView = (TextView) findViewById(R.id.penalty3c);
        penalty4cView = (TextView) findViewById(R.id.penalty4c);

        refund1View = ((TextView) findViewById(R.id.refund1));
        refund2View = (TextView) findViewById(R.id.refund2);
        refund3View = (TextView) findViewById(R.id.refund3);
        refund4View = (TextView) findViewById(R.id.refund4);

        refund1bView = ((TextView) findViewById(R.id.refund1b));
        refund2bView = (TextView) findViewById(R.id.refund2b);
        refund3bView = (TextView) findViewById(R.id.refund3b);
        refund4bView = (TextView) findViewById(R.id.refund4b);

        refund1cView = ((TextView) findViewById(R.id.refund1c));
        refund2cView = (TextView) findViewById(R.id.refund2c);
        refund3cView = (TextView) findViewById(R.id.refund3c);
        refund4cView = (TextView) findViewById(R.id.refund4c);

        // The other floating texts go on the views of their group, the one whose path their
        // animation takes (penalty 330 px, bonus 300/140, refund 180/300; seat 1 up-left,
        // 2 up-right, 3 down-right, 4 down-left).
        centerMessageView = penalty1View;
        dealBanner = penalty1cView;
        p1Message = penalty2View;
        p2Message = penalty2bView;
        alertView = penalty3bView;
        messageText = penalty4View;
        measureActionCards = bonus1View;
        balanceView = bonus1cView;
        centerMessageView2 = bonus2View;
        bottomRightMessage = bonus3View;
        infoLabel = bonus3cView;
        floatTextLeft = bonus4View;
        floatTextLeftSecond = bonus4bView;
        cardCountLabel = refund1bView;
        bannerLabel = refund1cView;
        bottomMessage = refund2View;
        centerBanner2 = refund2bView;
        noticeView = refund2cView;
        floatTextRight = refund3View;
        floatTextRightSecond = refund3bView;
        floatTextRightThird = refund3cView;
        countdownText = refund4View;
        infoLabel2 = penalty4bView;
        bottomMessageText = penalty4cView;
        bidText = refund4cView;
    }

    public void dimInactivePlayers() {
        ImageView pv = (ImageView) findViewById(R.id.pass1);
        pv.setAlpha(140);
        pv = (ImageView) findViewById(R.id.pass2);
        pv.setAlpha(140);
        pv = (ImageView) findViewById(R.id.pass3);
        pv.setAlpha(140);
        pv = (ImageView) findViewById(R.id.pass4);
        pv.setAlpha(140);

        pv = (ImageView) findViewById(R.id.profile1black);
        pv.setAlpha(180);

        pv = (ImageView) findViewById(R.id.profile2black);
        pv.setAlpha(180);

        pv = (ImageView) findViewById(R.id.profile3black);
        pv.setAlpha(180);

        pv = (ImageView) findViewById(R.id.profile4black);
        pv.setAlpha(180);

        pv = (ImageView) findViewById(R.id.profile1frblack);
        pv.setAlpha(180);

        pv = (ImageView) findViewById(R.id.profile2frblack);
        pv.setAlpha(180);

        pv = (ImageView) findViewById(R.id.profile3frblack);
        pv.setAlpha(180);

        pv = (ImageView) findViewById(R.id.profile4frblack);
        pv.setAlpha(180);
    }

    // Cycles through three message slots
    void routeMessage(String message) {
        // phaseStep starts at 0, so messages go to slots 1, 2, 3, 1, 2 and so on. The first
        // message lands in slot 1.
        phaseStep++;
        if (phaseStep > 3) phaseStep = 1;
        if (phaseStep == 1) showP1Message(message);
        else if (phaseStep == 2) showP2Message(message);
        else if (phaseStep == 3) showP3Message(message);
    }

    // Drops empty entries and insertion-sorts the rest by their value in cardValueMap
    ArrayList sortCardsByRank(String[] existingCards) {
        ArrayList sorted = new ArrayList();
        for (int i = 0; i < existingCards.length; i++)
            if (!existingCards[i].equals(""))
                sorted.add(existingCards[i]);
        if (sorted.size() < 2) return sorted;

        ArrayList result = new ArrayList();
        result.add((String) sorted.get(0));
        // Each card is inserted after every card whose value is lower or equal. This keeps cards
        // of equal value in input order. Example: "a","","b","c" with values 7, 2, 7. The empty
        // entry is dropped, giving [a]. b goes to index 0, giving [b, a]. c passes both b (2) and
        // a (7), giving [b, a, c].
        for (int i = 1; i < sorted.size(); i++) {
            int insertIdx = 0;
            // The >= comparison is what places an equal card after the ones already there.
            // Changing it to > would reverse ties.
            for (int j = 0; j < result.size() && ((Integer) cardValueMap.get(sorted.get(i))) >= ((Integer) cardValueMap.get(result.get(j))); j++)
                insertIdx++;
            result.add(insertIdx, (String) sorted.get(i));
        }
        return result;
    }

    public void hideAllFaceCards() {
        hideFaceCards(1);
        hideFaceCards(2);
        hideFaceCards(3);
        hideFaceCards(4);
    }

    // Shows the given user's chips in the open chips info popup
    void updateChipsInfo(String userId) {
        // Unlike refreshUserInfo this request is not throttled, so each call sends one request.
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        httpClient.get("https://www.cardgame.example/tienlen/getUserInfo.php", params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
            }

            @Override
            public void onRetry(int retryNo) {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String response = "";
                try {
                    response = new String(responseBody, "UTF-8");
                } catch (UnsupportedEncodingException ex) {
                }
                if (response.contains("Error,"))
                    return;

                String[] chipsInfo = response.split("\\|", -1);
                // "?" is shown when the response has no chips field.
                String chips = "?";
                if (chipsInfo.length > 1)
                    chips = "" + chipsInfo[1];
                // The popup may have closed while the request was in flight. The text is written
                // only if it is still showing, and is otherwise dropped.
                if (getChipTransferPopup(gameTable.this) != null && getChipTransferPopup(gameTable.this).isShowing()) {
                    View mainView = getChipTransferPopup(gameTable.this).getContentView();
                    ((TextView) mainView.findViewById(R.id.chipsInfoChips)).setText(chips);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }
        });
    }


    TextView sidesView;
    ArrayList pendingMessages;
    TextView p1Message;
    TextView p2Message;
    ArrayList tigerBitmaps = null;
    ArrayList phoenixBitmaps = null;
    int lastPlayIndex = -1;
    int lastSelectIndex = -1;
    int messageIndexB = 0;

    private View.OnClickListener sendChipsToPlayerListener2 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            sendChipsToPlayer();
        }
    };

    void loadPhoenixImages() {
        if (isTablet(this)) {
            // Both branches use the 370x200 frames. The 15 frames run 1 up to 9 and back down to
            // 3, so looping the list goes 8, 9, 8 at the top and 3, 1, 2 at the seam without
            // repeating a frame.
            phoenixFrames = new int[]{
                    R.drawable.phoenix370x200x1fs8,
                    R.drawable.phoenix370x200x2fs8,
                    R.drawable.phoenix370x200x3fs8,
                    R.drawable.phoenix370x200x4fs8,
                    R.drawable.phoenix370x200x5fs8,
                    R.drawable.phoenix370x200x6fs8,
                    R.drawable.phoenix370x200x7fs8,
                    R.drawable.phoenix370x200x8fs8,
                    R.drawable.phoenix370x200x9fs8,
                    R.drawable.phoenix370x200x8fs8,
                    R.drawable.phoenix370x200x7fs8,
                    R.drawable.phoenix370x200x6fs8,
                    R.drawable.phoenix370x200x5fs8,
                    R.drawable.phoenix370x200x4fs8,
                    R.drawable.phoenix370x200x3fs8
            };
        } else {
            phoenixFrames = new int[]{
                    R.drawable.phoenix370x200x1fs8,
                    R.drawable.phoenix370x200x2fs8,
                    R.drawable.phoenix370x200x3fs8,
                    R.drawable.phoenix370x200x4fs8,
                    R.drawable.phoenix370x200x5fs8,
                    R.drawable.phoenix370x200x6fs8,
                    R.drawable.phoenix370x200x7fs8,
                    R.drawable.phoenix370x200x8fs8,
                    R.drawable.phoenix370x200x9fs8,
                    R.drawable.phoenix370x200x8fs8,
                    R.drawable.phoenix370x200x7fs8,
                    R.drawable.phoenix370x200x6fs8,
                    R.drawable.phoenix370x200x5fs8,
                    R.drawable.phoenix370x200x4fs8,
                    R.drawable.phoenix370x200x3fs8
            };
        }
        // handCards2 points at the same array as phoenixFrames, not a copy. Both lists start
        // empty; the length only sets their initial capacity.
        handCards2 = phoenixFrames;
        phoenixBitmaps = new ArrayList<>(phoenixFrames.length);
        playedCards2 = new ArrayList<>(handCards2.length);
    }

    // shows one back card per remaining card of player 1
    void showP1BackCards(int numCards2) {
        // Back card k is shown when numCards2 is at least k. Example: 5 shows cards 1 to 5 and
        // hides 6 to 13. Zero or negative hides all, and anything above 13 shows all 13.
        ImageView cardImage = (ImageView) findViewById(R.id.p1backcard1);
        if (numCards2 > 0) {
            cardImage.setVisibility(View.VISIBLE);
        } else {
            cardImage.setVisibility(View.INVISIBLE);
        }
        cardImage = (ImageView) findViewById(R.id.p1backcard2);
        if (numCards2 > 1) {
            cardImage.setVisibility(View.VISIBLE);
        } else {
            cardImage.setVisibility(View.INVISIBLE);
        }
        cardImage = (ImageView) findViewById(R.id.p1backcard3);
        if (numCards2 > 2) {
            cardImage.setVisibility(View.VISIBLE);
        } else {
            cardImage.setVisibility(View.INVISIBLE);
        }
        cardImage = (ImageView) findViewById(R.id.p1backcard4);
        if (numCards2 > 3) {
            cardImage.setVisibility(View.VISIBLE);
        } else {
            cardImage.setVisibility(View.INVISIBLE);
        }
        cardImage = (ImageView) findViewById(R.id.p1backcard5);
        if (numCards2 > 4) {
            cardImage.setVisibility(View.VISIBLE);
        } else {
            cardImage.setVisibility(View.INVISIBLE);
        }
        cardImage = (ImageView) findViewById(R.id.p1backcard6);
        if (numCards2 > 5) {
            cardImage.setVisibility(View.VISIBLE);
        } else {
            cardImage.setVisibility(View.INVISIBLE);
        }
        cardImage = (ImageView) findViewById(R.id.p1backcard7);
        if (numCards2 > 6) {
            cardImage.setVisibility(View.VISIBLE);
        } else {
            cardImage.setVisibility(View.INVISIBLE);
        }
        cardImage = (ImageView) findViewById(R.id.p1backcard8);
        if (numCards2 > 7) {
            cardImage.setVisibility(View.VISIBLE);
        } else {
            cardImage.setVisibility(View.INVISIBLE);
        }
        cardImage = (ImageView) findViewById(R.id.p1backcard9);
        if (numCards2 > 8) {
            cardImage.setVisibility(View.VISIBLE);
        } else {
            cardImage.setVisibility(View.INVISIBLE);
        }
        cardImage = (ImageView) findViewById(R.id.p1backcard10);
        if (numCards2 > 9) {
            cardImage.setVisibility(View.VISIBLE);
        } else {
            cardImage.setVisibility(View.INVISIBLE);
        }
        cardImage = (ImageView) findViewById(R.id.p1backcard11);
        if (numCards2 > 10) {
            cardImage.setVisibility(View.VISIBLE);
        } else {
            cardImage.setVisibility(View.INVISIBLE);
        }
        cardImage = (ImageView) findViewById(R.id.p1backcard12);
        if (numCards2 > 11) {
            cardImage.setVisibility(View.VISIBLE);
        } else {
            cardImage.setVisibility(View.INVISIBLE);
        }
        cardImage = (ImageView) findViewById(R.id.p1backcard13);
        if (numCards2 > 12) {
            cardImage.setVisibility(View.VISIBLE);
        } else {
            cardImage.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Shows text on p1Message, floats it up and right for 3 s, then hides it at 3.5 s.
     */
    void showP1Message(String text) {
        p1Message.setText(text);
        FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams1.gravity = Gravity.CENTER;
        p1Message.setPadding(30,5,30,5);
        p1Message.setLayoutParams(layoutParams1);
        p1Message.setVisibility(View.VISIBLE);

        // Moves the label 330 px right and 120 px up from its centered spot. ABSOLUTE values are
        // pixels, so the distance does not scale with screen density.
        Animation p1Animation = new TranslateAnimation(
                Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, 330,
                Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, -120);
        p1Animation.setDuration(3000);

        AnimationSet as = new AnimationSet(false);// true-use same interpolator for all
        as.addAnimation(p1Animation);
        // Keeps the label at the end position after the 3000 ms run instead of snapping back to
        // center.
        as.setFillAfter(true);

        p1Message.startAnimation(as);

        // Hides the label 500 ms after the move ends. clearAnimation drops the kept end position,
        // so the next call starts again from the center.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                p1Message.setVisibility(View.INVISIBLE);
                p1Message.clearAnimation();
            }
        }, 3500);
    }

    /**
     * Returns a new list sorted by ascending value from cardValueMap and leaves the input list as
     * it is. Null or empty input gives an empty list. Elements must be Strings.
     */
    ArrayList sortByRank(ArrayList cards) {
        ArrayList newCards = new ArrayList();
        if (cards != null && cards.size() > 0) {
            newCards.add((String) cards.get(0));
            // insertion sort by card value
            for (int i = 1; i < cards.size(); i++) {
                int index = 0;
                for (int j = 0; j < newCards.size(); j++) {
                    // Every card must have an entry in cardValueMap. A missing key gives null, and
                    // unboxing it into int throws NullPointerException.
                    int rank2 = (Integer) cardValueMap.get((String) cards.get(i));
                    int rank3 = (Integer) cardValueMap.get((String) newCards.get(j));
                    // Ties count as not smaller, so an equal-ranked card goes after the ones
                    // already placed and keeps its input order. Example: values 5a, 3, 5b come out
                    // as 3, 5a, 5b.
                    if (rank2 >= rank3) {
                        // skip
                        index++;
                    } else {
                        // insert at index
                        break;
                    }
                }
                newCards.add(index, (String) cards.get(i));
            }
        }
        return newCards;
    }

    void dismissInfoPopup() {
        // Does nothing when the popup was never created. The reference is kept after dismissing.
        if (optionsMenuPopup != null) {
            optionsMenuPopup.dismiss();
        }
    }

    void fetchUserInfo(String userId) {
        final RequestParams params = new RequestParams();
        params.put("userId", userId);
        String url = "http://www.game-server.example/tienlen/getUserInfo.php";
        httpClient.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                String text = "";
                try {
                    text = new String(response, "UTF-8");
                } catch (UnsupportedEncodingException ex) {
                }
                // Any reply containing "Error," leaves the popup unchanged.
                if (!text.contains("Error,")) {
                    // The reply is pipe-separated, and a limit of -1 keeps trailing empty fields
                    // so positions stay fixed. Field 1 is the balance, e.g. "ok|1500" shows 1500.
                    // With only one field the popup shows "?".
                    String[] elements = text.split("\\|", -1);
                    String balance = "?";
                    if (elements.length > 1) {
                        balance = "" + elements[1];
                    }
                    PopupWindow chipsPopup = gameTable.getSincereChipsPopup(gameTable.this);
                    // The balance is written only while the chips-info popup is open. Otherwise
                    // the reply is dropped.
                    if (chipsPopup != null && chipsPopup.isShowing()) {
                        View v = gameTable.getSincereChipsPopup(gameTable.this).getContentView();
                        TextView balanceView = (TextView) v.findViewById(R.id.chipsInfoChips);
                        balanceView.setText(balance);
                    }
                }
            }

            // Failures leave the popup with its previous balance text.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {

            }

            @Override
            public void onRetry(int retryNo) {
            }
        });
    }

    /**
     * Picks 13 tiger frames, the 100 set on phones and the 200 set on tablets.
     */
    void loadTigerImages() {
        // check if tablet
        if (!isTablet(this)) {
            cardIds = new int[]{
                    R.drawable.tiger100x1fs8, R.drawable.tiger100x2fs8, R.drawable.tiger100x3fs8, R.drawable.tiger100x4fs8, R.drawable.tiger100x5fs8, R.drawable.tiger100x6fs8, R.drawable.tiger100x7fs8, R.drawable.tiger100x8fs8,
                    R.drawable.tiger100x9fs8, R.drawable.tiger100x10fs8, R.drawable.tiger100x11fs8, R.drawable.tiger100x12fs8, R.drawable.tiger100x13fs8
            };
        } else {
            // tablet
            cardIds = new int[]{
                    R.drawable.tiger200x1fs8, R.drawable.tiger200x2fs8, R.drawable.tiger200x3fs8, R.drawable.tiger200x4fs8, R.drawable.tiger200x5fs8, R.drawable.tiger200x6fs8, R.drawable.tiger200x7fs8, R.drawable.tiger200x8fs8,
                    R.drawable.tiger200x9fs8, R.drawable.tiger200x10fs8, R.drawable.tiger200x11fs8, R.drawable.tiger200x12fs8, R.drawable.tiger200x13fs8
            };
        }
        // cardIds2 is the same array as cardIds. The lists start empty with room for 13.
        cardIds2 = cardIds;
        tigerBitmaps = new ArrayList<>(cardIds.length);
        playedCards = new ArrayList<>(cardIds2.length);
    }

    // shows one back card per remaining card of player 2
    void showP2BackCards(int numCards2) {
        // Same thresholds as showP1BackCards, on the p2 views.
        ImageView cardImage = (ImageView) findViewById(R.id.p2backcard1);
        if (numCards2 > 0) {
            cardImage.setVisibility(View.VISIBLE);
        } else {
            cardImage.setVisibility(View.INVISIBLE);
        }
        cardImage = (ImageView) findViewById(R.id.p2backcard2);
        if (numCards2 > 1) {
            cardImage.setVisibility(View.VISIBLE);
        } else {
            cardImage.setVisibility(View.INVISIBLE);
        }
        cardImage = (ImageView) findViewById(R.id.p2backcard3);
        if (numCards2 > 2) {
            cardImage.setVisibility(View.VISIBLE);
        } else {
            cardImage.setVisibility(View.INVISIBLE);
        }
        cardImage = (ImageView) findViewById(R.id.p2backcard4);
        if (numCards2 > 3) {
            cardImage.setVisibility(View.VISIBLE);
        } else {
            cardImage.setVisibility(View.INVISIBLE);
        }
        cardImage = (ImageView) findViewById(R.id.p2backcard5);
        if (numCards2 > 4) {
            cardImage.setVisibility(View.VISIBLE);
        } else {
            cardImage.setVisibility(View.INVISIBLE);
        }
        cardImage = (ImageView) findViewById(R.id.p2backcard6);
        if (numCards2 > 5) {
            cardImage.setVisibility(View.VISIBLE);
        } else {
            cardImage.setVisibility(View.INVISIBLE);
        }
        cardImage = (ImageView) findViewById(R.id.p2backcard7);
        if (numCards2 > 6) {
            cardImage.setVisibility(View.VISIBLE);
        } else {
            cardImage.setVisibility(View.INVISIBLE);
        }
        cardImage = (ImageView) findViewById(R.id.p2backcard8);
        if (numCards2 > 7) {
            cardImage.setVisibility(View.VISIBLE);
        } else {
            cardImage.setVisibility(View.INVISIBLE);
        }
        cardImage = (ImageView) findViewById(R.id.p2backcard9);
        if (numCards2 > 8) {
            cardImage.setVisibility(View.VISIBLE);
        } else {
            cardImage.setVisibility(View.INVISIBLE);
        }
        cardImage = (ImageView) findViewById(R.id.p2backcard10);
        if (numCards2 > 9) {
            cardImage.setVisibility(View.VISIBLE);
        } else {
            cardImage.setVisibility(View.INVISIBLE);
        }
        cardImage = (ImageView) findViewById(R.id.p2backcard11);
        if (numCards2 > 10) {
            cardImage.setVisibility(View.VISIBLE);
        } else {
            cardImage.setVisibility(View.INVISIBLE);
        }
        cardImage = (ImageView) findViewById(R.id.p2backcard12);
        if (numCards2 > 11) {
            cardImage.setVisibility(View.VISIBLE);
        } else {
            cardImage.setVisibility(View.INVISIBLE);
        }
        cardImage = (ImageView) findViewById(R.id.p2backcard13);
        if (numCards2 > 12) {
            cardImage.setVisibility(View.VISIBLE);
        } else {
            cardImage.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Same layout, motion and timing as showP1Message, on p2Message.
     */
    void showP2Message(String text) {
        p2Message.setText(text);
        FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams1.gravity = Gravity.CENTER;
        p2Message.setPadding(30,5,30,5);
        p2Message.setLayoutParams(layoutParams1);
        p2Message.setVisibility(View.VISIBLE);

        Animation p2Animation = new TranslateAnimation(
                Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, 330,
                Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, -120);
        p2Animation.setDuration(3000);

        AnimationSet as = new AnimationSet(false);
        as.addAnimation(p2Animation);
        as.setFillAfter(true);

        p2Message.startAnimation(as);

        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                p2Message.setVisibility(View.INVISIBLE);
                p2Message.clearAnimation();
            }
        }, 3500);
    }

    void refreshHand() {
        // With no cards, the views are left exactly as they are.
        if (cardNames == null || cardNames.size() <= 0) {
            return;
        }
        // With zero chips the hand is hidden and the table reset instead of drawn. chipCount must
        // not be null here.
        if (chipCount.intValue() == 0) {
            hideCardSlots();
            hideAllFaceCards();
            return;
        }
        clearCardSelection();
        // cardNames is replaced by the sorted copy, so later readers see sorted order. The views
        // are reset before the hand is drawn.
        cardNames = sortByRank(cardNames);
        renderHand(cardNames);
    }

    /**
     * Builds stats for the player's own view when currentUser equals userName, else for another
     * player. currentUser must not be null. Amounts use default-locale grouping, e.g. 1234567
     * becomes "1,234,567" in an English locale.
     */
    String buildStatsText(String currentUser, String userName, String topStats3, int currentGemBonus, long normalGemBonus, long normalBonusTotal, String rivalUserName, long normalHighBet, long normalHighWin, int blueWinTracker, int highWinner, String userName5) {
        String statsText = null;
        if (currentUser.equals(userName)) {
            if (currentGemBonus > 0) {
                String gemType = "";
                // Bonus 6 is the only one shown as "Friend Gem", with a second line naming
                // rivalUserName and normalBonusTotal. Other bonuses take their name from
                // getGemName and show normalHighWin.
                if (currentGemBonus == 6) {
                    gemType = "Friend Gem";
                    statsText = topStats3 + ": $" + NumberFormat.getInstance().format(normalHighBet) + " (" + gemType + ")";
                    statsText += "\n     Friend: " + rivalUserName + ": $" + NumberFormat.getInstance().format(normalBonusTotal) + "\n";
                } else {
                    gemType = getGemDescription(currentGemBonus);
                    statsText = topStats3 + ": $" + NumberFormat.getInstance().format(normalHighBet) + " ($" + NumberFormat.getInstance().format(normalHighWin) + " " + gemType + ") \n";
                }
            } else {
                statsText = topStats3 + ": $" + NumberFormat.getInstance().format(normalHighBet) + "\n";
            }
            // The collection line is added only for the own player, after the gem line.
            if (highWinner > 0) {
                statsText += "     Collection Item: " + userName5 + "\n";
            }
        } else {
            // Null, empty, "None" or a single space mean no stats and give an empty string. Every
            // path assigns statsText, so the result is never null.
            if (topStats3 != null && topStats3.length() > 0 && !topStats3.equals("None") && !topStats3.equals(" ")) {
                statsText = topStats3 + ": $" + NumberFormat.getInstance().format(normalGemBonus);
                if (blueWinTracker > 0) {
                    statsText += " (Blue Gem) ";
                }
                statsText += "\n";
            } else {
                statsText = "";
            }
        }
        return statsText;
    }

    public void sendChatMessage() {
        // A muted user gets a local red notice and nothing is queued.
        if (!muted) {
            String message = null;
            final EditText text = (EditText) findViewById(R.id.chatText);
            message = text.getText().toString();
            if (message == null || chatOutQueue == null) {
                return;
            } else if (message.length() > 300) {
                showErrorPopup("Sorry, please limit the text size to less than 300 characters. Thanks!");
                return;
            }
            // Queued as typed; ActionThread frames it with the name and chatColor. The input is
            // cleared only after queuing.
            String text2 = message;
            chatOutQueue.add(text2);
            // clear the input
            text.setText("");
        } else {
            // muted
            addChatMessage("FF0000", "Sorry, you have been muted from participating in chat. Please review the Terms Of Service for more information. ");
        }
    }

    /**
     * Names must match exactly, case included. Unknown names give 0, and a null name throws.
     * Several combos share a rank, so ties among them are not broken here.
     */
    int getComboRank(String combo) {
        if (combo.equals("3 Pairs Straight")) {
            return 1;
        } else if (combo.equals("Four Of A Kind")) {
            return 2;
        } else if (combo.equals("4 Pairs Straight")) {
            return 3;
        } else if (combo.equals("5 Pairs Straight")) {
            return 3;
        } else if (combo.equals("6 Pairs Straight")) {
            return 3;
        } else if (combo.equals("2 Four Of A Kind Straight")) {
            return 2;
        } else if (combo.equals("4 Three Of A Kind Straight")) {
            return 3;
        } else if (combo.equals("3 Four Of A Kind Straight")) {
            return 2;
        } else {
            return 0;
        }
    }

    // shows one back card per remaining card of player 3
    void showP3BackCards(int numCards2) {
        // Same thresholds as showP1BackCards, on the p3 views.
        ImageView cardImage = (ImageView) findViewById(R.id.p3backcard1);
        if (numCards2 > 0) {
            cardImage.setVisibility(View.VISIBLE);
        } else {
            cardImage.setVisibility(View.INVISIBLE);
        }
        cardImage = (ImageView) findViewById(R.id.p3backcard2);
        if (numCards2 > 1) {
            cardImage.setVisibility(View.VISIBLE);
        } else {
            cardImage.setVisibility(View.INVISIBLE);
        }
        cardImage = (ImageView) findViewById(R.id.p3backcard3);
        if (numCards2 > 2) {
            cardImage.setVisibility(View.VISIBLE);
        } else {
            cardImage.setVisibility(View.INVISIBLE);
        }
        cardImage = (ImageView) findViewById(R.id.p3backcard4);
        if (numCards2 > 3) {
            cardImage.setVisibility(View.VISIBLE);
        } else {
            cardImage.setVisibility(View.INVISIBLE);
        }
        cardImage = (ImageView) findViewById(R.id.p3backcard5);
        if (numCards2 > 4) {
            cardImage.setVisibility(View.VISIBLE);
        } else {
            cardImage.setVisibility(View.INVISIBLE);
        }
        cardImage = (ImageView) findViewById(R.id.p3backcard6);
        if (numCards2 > 5) {
            cardImage.setVisibility(View.VISIBLE);
        } else {
            cardImage.setVisibility(View.INVISIBLE);
        }
        cardImage = (ImageView) findViewById(R.id.p3backcard7);
        if (numCards2 > 6) {
            cardImage.setVisibility(View.VISIBLE);
        } else {
            cardImage.setVisibility(View.INVISIBLE);
        }
        cardImage = (ImageView) findViewById(R.id.p3backcard8);
        if (numCards2 > 7) {
            cardImage.setVisibility(View.VISIBLE);
        } else {
            cardImage.setVisibility(View.INVISIBLE);
        }
        cardImage = (ImageView) findViewById(R.id.p3backcard9);
        if (numCards2 > 8) {
            cardImage.setVisibility(View.VISIBLE);
        } else {
            cardImage.setVisibility(View.INVISIBLE);
        }
        cardImage = (ImageView) findViewById(R.id.p3backcard10);
        if (numCards2 > 9) {
            cardImage.setVisibility(View.VISIBLE);
        } else {
            cardImage.setVisibility(View.INVISIBLE);
        }
        cardImage = (ImageView) findViewById(R.id.p3backcard11);
        if (numCards2 > 10) {
            cardImage.setVisibility(View.VISIBLE);
        } else {
            cardImage.setVisibility(View.INVISIBLE);
        }
        cardImage = (ImageView) findViewById(R.id.p3backcard12);
        if (numCards2 > 11) {
            cardImage.setVisibility(View.VISIBLE);
        } else {
            cardImage.setVisibility(View.INVISIBLE);
        }
        cardImage = (ImageView) findViewById(R.id.p3backcard13);
        if (numCards2 > 12) {
            cardImage.setVisibility(View.VISIBLE);
        } else {
            cardImage.setVisibility(View.INVISIBLE);
        }
    }
    TextView notificationView;
    ArrayList playerIds;
    TextView alertView;
    ArrayList playerNames;
    ArrayList playerSeats;

    // --- Drawable resource IDs (gem indicators) ---
    Integer minBid;
    Integer lastCardCount;
    Integer cachedChips;
    Integer cardCountLimit;
    ImageView profileImage;
    String tableName;
    ImageView deckImage;
    TextView timerText;
    TextView tableInfoText;
    int messageIndexA = 0;
    int roundCount = 0;
    Date lastMessageTime = null;
    Date startTime = new Date();
    ImageView selectedCardView = null;

    // --- Click listeners ---
    private View.OnClickListener friendRequestListener2 = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            gameTable table = gameTable.this;
            table.sendFriendRequest(table.chatText2);
        }
    };

    private View.OnClickListener moreOptionsListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            gameTable.this.showOptionsPopup();
        }
    };

    class ListEntry {
        String label;
        String key;
        String value;
        String detail;
        String extra;

        /**
         * Every argument is copied with new String, so all must be non-null or the constructor
         * throws a NullPointerException.
         */
        public ListEntry(String key, String label, String value, String detail, String extra) {
            this.label = new String(label);
            this.key = new String(key);
            this.value = new String(value);
            this.detail = new String(detail);
            this.extra = new String(extra);
        }
    }

    class DetailEntry {
        String key;
        String label;
        String value;
        String detail;
        String extra;
        String note;

        /**
         * All six arguments must be non-null, for the same reason as in ListEntry.
         */
        public DetailEntry(String key, String label, String value, String detail, String extra, String note) {
            this.key = new String(key);
            this.label = new String(label);
            this.value = new String(value);
            this.detail = new String(detail);
            this.extra = new String(extra);
            this.note = new String(note);
        }
    }

    void showP3Message(String text) {
        centerMessageView.setText(text);

        // -2 is WRAP_CONTENT for both sides and gravity 17 is Gravity.CENTER, so the message
        // starts centred before it is moved.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = 17;
        this.centerMessageView.setPadding(30, 5, 30, 5);
        this.centerMessageView.setLayoutParams(lp);
        this.centerMessageView.setVisibility(View.VISIBLE);

        // The message moves 330 px right and 120 px up over 3 seconds.
        TranslateAnimation animation = new TranslateAnimation(0.0f, 330.0f, 0.0f, -120.0f);
        animation.setDuration(3000L);

        AnimationSet animSet = new AnimationSet(false);
        animSet.addAnimation(animation);
        animSet.setFillAfter(true);

        this.centerMessageView.startAnimation(animSet);

        // This runs 500 ms after the 3000 ms animation ends. fillAfter holds the view at its end
        // offset until then, and clearAnimation puts it back at its layout position for the next
        // message.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run()
            {
                centerMessageView.setVisibility(View.INVISIBLE);
                centerMessageView.clearAnimation();
            }
        }, 3500);
    }

    /**
     * The output has the same length and order as the input. A card with no entry in cardRankMap
     * gives a null rank in that position.
     */
    ArrayList mapCardRanks(ArrayList cards) {
        ArrayList rankList = new ArrayList();

        for (int i = 0; i < cards.size(); i++) {
            Object cardNum = cards.get(i);
            Integer rank = (Integer)cardRankMap.get(cardNum);
            rankList.add(rank);
        }

        return rankList;
    }

    void confirmDeleteFriend(String messageId) {
        // Null, empty and "-1" mean no player, and nothing is shown for them.
        if(messageId == null || messageId.equals("") || messageId.equals("-1"))
        {
            return;
        }

        // The id is kept in a field because the dialog callback reads chatText2 when the button is
        // tapped, not when the dialog is built. friendRequestListener2 reads the same field.
        this.chatText2 = messageId;

        new AlertDialog.Builder(context)
                .setTitle("Delete Friend?")
                .setMessage("Warning, you are about to delete this friend. Confirm delete?")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        removeFriend(chatText2);
                    }})
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        //do nothing
                    }
                })
                .show();

    }

    public void sendBigChatMessage() {
        // The mute check comes before the input box is read, so a muted player's typed text stays
        // in the box.
        if(muted)
        {
            addChatMessage("FF0000", "Sorry, you have been muted from participating in chat. Please review the Terms Of Service for more information. ");
            return;
        }

        EditText editText = (EditText) findViewById(R.id.chatTextBig);
        String newMessage = editText.getText().toString();

        if(newMessage == null || chatOutQueue == null)
        {
            return;
        }

        if(newMessage.length() > 300)
        {
            showErrorPopup("Sorry, please limit the text size to less than 300 characters. Thanks!");
            return;
        }

        // Queued as typed; ActionThread frames it with the name and chatColor.
        // The message is only queued here, and another part of the class takes it from
        // chatOutQueue. The input box is cleared only after the message is queued.
        chatOutQueue.add(newMessage);
        editText.setText("");

    }

    /**
     * Matching is exact and case-sensitive. Any other string, including an empty one, returns 0,
     * and a null handType throws. Unlike getSmallStraightLength, this also maps "Four Of A Kind"
     * to 2 and "4 Pairs Straight" to 3.
     */
    int getStraightLength(String handType) {
        if(handType.equals("Four Of A Kind"))
        {
            return 2;
        }else if(handType.equals("4 Pairs Straight"))
        {
            return 3;
        }else if(handType.equals("5 Pairs Straight"))
        {
            return 3;
        }else if(handType.equals("6 Pairs Straight"))
        {
            return 3;
        }else if(handType.equals("2 Four Of A Kind Straight"))
        {
            return 2;
        }else if(handType.equals("4 Three Of A Kind Straight"))
        {
            return 3;
        }else if(handType.equals("3 Four Of A Kind Straight"))
        {
            return 2;
        }else{
            return 0;
        }
    }

    /**
     * Slot i is shown when cardCount is at least i. With 5, slots 1 to 5 show and 6 to 13 hide.
     * Zero or a negative count hides all slots, and any count above 13 shows all 13.
     */
    void showP4BackCards(int cardCount) {
        ImageView iv;
        iv = (ImageView)findViewById(R.id.p4backcard1);
        if(cardCount > 0)
        {
            iv.setVisibility(View.VISIBLE);
        }else{
            iv.setVisibility(View.INVISIBLE);
        }
        iv = (ImageView)findViewById(R.id.p4backcard2);
        if(cardCount > 1)
        {
            iv.setVisibility(View.VISIBLE);
        }else{
            iv.setVisibility(View.INVISIBLE);
        }
        iv = (ImageView)findViewById(R.id.p4backcard3);
        if(cardCount > 2)
        {
            iv.setVisibility(View.VISIBLE);
        }else{
            iv.setVisibility(View.INVISIBLE);
        }
        iv = (ImageView)findViewById(R.id.p4backcard4);
        if(cardCount > 3)
        {
            iv.setVisibility(View.VISIBLE);
        }else{
            iv.setVisibility(View.INVISIBLE);
        }
        iv = (ImageView)findViewById(R.id.p4backcard5);
        if(cardCount > 4)
        {
            iv.setVisibility(View.VISIBLE);
        }else{
            iv.setVisibility(View.INVISIBLE);
        }
        iv = (ImageView)findViewById(R.id.p4backcard6);
        if(cardCount > 5)
        {
            iv.setVisibility(View.VISIBLE);
        }else{
            iv.setVisibility(View.INVISIBLE);
        }
        iv = (ImageView)findViewById(R.id.p4backcard7);
        if(cardCount > 6)
        {
            iv.setVisibility(View.VISIBLE);
        }else{
            iv.setVisibility(View.INVISIBLE);
        }
        iv = (ImageView)findViewById(R.id.p4backcard8);
        if(cardCount > 7)
        {
            iv.setVisibility(View.VISIBLE);
        }else{
            iv.setVisibility(View.INVISIBLE);
        }
        iv = (ImageView)findViewById(R.id.p4backcard9);
        if(cardCount > 8)
        {
            iv.setVisibility(View.VISIBLE);
        }else{
            iv.setVisibility(View.INVISIBLE);
        }
        iv = (ImageView)findViewById(R.id.p4backcard10);
        if(cardCount > 9)
        {
            iv.setVisibility(View.VISIBLE);
        }else{
            iv.setVisibility(View.INVISIBLE);
        }
        iv = (ImageView)findViewById(R.id.p4backcard11);
        if(cardCount > 10)
        {
            iv.setVisibility(View.VISIBLE);
        }else{
            iv.setVisibility(View.INVISIBLE);
        }
        iv = (ImageView)findViewById(R.id.p4backcard12);
        if(cardCount > 11)
        {
            iv.setVisibility(View.VISIBLE);
        }else{
            iv.setVisibility(View.INVISIBLE);
        }
        iv = (ImageView)findViewById(R.id.p4backcard13);
        if(cardCount > 12)
        {
            iv.setVisibility(View.VISIBLE);
        }else{
            iv.setVisibility(View.INVISIBLE);
        }

    }

    void rotateMessage(String message) {
        // roundCount cycles 1, 2, 3, 1, and so on, so successive calls rotate through side
        // message, notification and alert. Starting from 0, the first call shows a side message.
        roundCount = roundCount + 1;
        if(roundCount > 3)
        {
            roundCount = 1;
        }
        switch(roundCount)
        {
            case 1 :
            {
                showSideMessage(message);
                break;
            }
            case 2 :
            {
                showNotification(message);
                break;
            }
            case 3 :
            {
                showAlert(message);
                break;
            }
        }
    }

    void standUp() {
        int seat = getMySeatIndex();
        // A seat index of 0 or less means the player is not seated, and standUp returns without a
        // message.
        if(seat <= 0)
        {
            return;
        }
        RequestParams rp = new RequestParams();
        rp.put("userId", userId);
        rp.put("gameId", gameId);
        rp.put("secKey", secKey);

        addChatMessage("FF0000", "Standing up....");

        if(httpClient != null)
        {
            httpClient.get("https://www.cardgame.example/tienlen/standUp.php", rp, new AsyncHttpResponseHandler() {
                @Override
                public void onRetry(int retryNo)
                {
                    // called when request is retried
                }

                @Override
                public void onStart()
                {
                    // called before request is started
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response)
                {
                    String resultStr = "";

                    try
                    {
                        resultStr = new String(response, "UTF-8");
                    } catch(UnsupportedEncodingException x)
                    {
                        resultStr = "";
                    }

                    // A ping is sent after both success and failure, so the server hears from the
                    // client whatever the result.
                    sendPing();

                    // Success means the body contains "success" anywhere. Any other body,
                    // including one that could not be decoded and became "", is shown as the error
                    // text.
                    if(resultStr.contains("success"))
                    {
                        addChatMessage("AA0000", "Stand up completed.");
                    }else{
                        showErrorPopup(resultStr);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e)
                {
                    sendPing();
                    showErrorPopup("Sorry, there was an error processing this request. Please try again.");
                }
            });
        }
    }



    void removeFriend(String fbId) {
        RequestParams rp = new RequestParams();
        rp.put("userId", userId);
        rp.put("fbId", fbId);
        rp.put("secKey", secKey);

        httpClient.get("https://www.cardgame.example/tienlen/removefriend.php", rp, new AsyncHttpResponseHandler() {
            @Override
            public void onRetry(int retryNo)
            {
                // called when request is retried
            }

            @Override
            public void onStart()
            {
                // called before request is started
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response)
            {
                String resultStr = "";

                try
                {
                    resultStr = new String(response, "UTF-8");
                } catch(UnsupportedEncodingException x)
                {
                    resultStr = "";
                }

                // On success the friend list is reloaded so the deleted friend disappears.
                if(resultStr.contains("success"))
                {
                    showSuccess("Success! This friend has been deleted from your friends list.");
                    loadFriendList();
                }else{
                    showErrorPopup(resultStr);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e)
            {
                showErrorPopup("Sorry, there was a server error. Please try again.");
            }
        });
    }

    void setSeatProfile(int seatIndex, int showStatus, int showGems, String playerFbId) {
        // Only seats 1 to 4 have views. Any other index returns before the lookups, so the views
        // below are never null for the seat ranges that get past this check.
        if((seatIndex > 4) || (seatIndex <= 0))
        {
            return;
        }

        ImageView iv3tp = null;
        ImageView gemView = null;
        ImageView gemProfileView = null;

        switch(seatIndex)
        {
            case 1 :
            {
                iv3tp = (ImageView)findViewById(R.id.profile1blue);
                gemView = (ImageView)findViewById(R.id.profile1gem);
                gemProfileView = (ImageView)findViewById(R.id.profile1fr);
                break;
            }
            case 2 :
            {
                iv3tp = (ImageView)findViewById(R.id.profile2blue);
                gemView = (ImageView)findViewById(R.id.profile2gem);
                gemProfileView = (ImageView)findViewById(R.id.profile2fr);
                break;
            }
            case 3 :
            {
                iv3tp = (ImageView)findViewById(R.id.profile3blue);
                gemView = (ImageView)findViewById(R.id.profile3gem);
                gemProfileView = (ImageView)findViewById(R.id.profile3fr);
                break;
            }
            case 4 :
            {
                iv3tp = (ImageView)findViewById(R.id.profile4blue);
                gemView = (ImageView)findViewById(R.id.profile4gem);
                gemProfileView = (ImageView)findViewById(R.id.profile4fr);
                break;
            }
            default : break;
        }

        if(showStatus > 0)
        {
            iv3tp.setVisibility(View.VISIBLE);
        }else{
            iv3tp.setVisibility(View.GONE);
        }

        // Values 1 to 8 pick an indicator. Zero or negative hides the gem view. Values above 8
        // leave the gem view as it was. Case 6 changes only the frame view and leaves the gem view
        // untouched.
        if(showGems > 0)
        {
            switch(showGems)
            {
                case 1 :
                {
                    gemView.setImageResource(redGemRes);
                    gemView.setVisibility(View.VISIBLE);
                    break;
                }
                case 2 :
                {
                    gemView.setImageResource(bronzeGemRes);
                    gemView.setVisibility(View.VISIBLE);
                    break;
                }
                case 3 :
                {
                    gemView.setImageResource(silverGemRes);
                    gemView.setVisibility(View.VISIBLE);
                    break;
                }
                case 4 :
                {
                    gemView.setImageResource(goldGemRes);
                    gemView.setVisibility(View.VISIBLE);
                    break;
                }
                case 5 :
                {
                    Glide.with(this)
                            .load(anvilIconId)
                            .into(gemView);
                    gemView.setVisibility(View.VISIBLE);
                    break;
                }
                case 6 :
                {
                    // The time query parameter carries cacheBuster so that a changed cacheBuster
                    // makes the image loader fetch the picture again instead of reusing one cached
                    // under the same URL.
                    String friendUrl = "http://images.cardgame.example/" + playerFbId + ".jpg?time=" + cacheBuster;
                    Picasso.get().load(friendUrl).placeholder(R.drawable.profilefs8).into(gemProfileView);

                    // The URL is copied into a final local because the click listener below
                    // captures it.
                    final String imageUrl = friendUrl;
                    gemProfileView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The playing flag is set before the fullscreen image activity starts.
                            gameTable.setBusy(gameTable.this, true);

                            Intent intent = new Intent(getApplicationContext(), FullscreenImageActivity.class);
                            intent.putExtra("imageUrl", imageUrl);
                            startActivity(intent);
                        }
                    });

                    gemProfileView.setVisibility(View.VISIBLE);
                    break;
                }
                case 7 :
                {
                    Glide.with(this)
                            .load(phoenixGemRes)
                            .into(gemView);
                    gemView.setVisibility(View.VISIBLE);
                    break;
                }
                case 8 :
                {
                    Glide.with(this)
                            .load(iceGemRes)
                            .into(gemView);
                    gemView.setVisibility(View.VISIBLE);
                    break;
                }
                default : break;
            }
        }else{
            gemView.setVisibility(View.GONE);
        }

        // The frame view is hidden for every value other than 6, including zero and negative
        // values, so a friend photo never stays up after the seat changes to another gem state.
        if(showGems != 6)
        {
            gemProfileView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * This is the same table as getStraightLength without the "Four Of A Kind" and "4 Pairs
     * Straight" entries, so those two return 0 here.
     */
    int getSmallStraightLength(String handType) {
        if(handType.equals("5 Pairs Straight"))
        {
            return 3;
        }else if(handType.equals("6 Pairs Straight"))
        {
            return 3;
        }else if(handType.equals("2 Four Of A Kind Straight"))
        {
            return 2;
        }else if(handType.equals("4 Three Of A Kind Straight"))
        {
            return 3;
        }else if(handType.equals("3 Four Of A Kind Straight"))
        {
            return 2;
        }else{
            return 0;
        }
    }

    void setVoteKickVisible(int seatCount) {
        // This does nothing unless the friend popup exists and is currently shown.
        if((profilePopup == null) || (!profilePopup.isShowing()))
        {
            return;
        }

        Button vk = (Button)profilePopup.getContentView().findViewById(R.id.voteKick);

        // With a seat count of 1 the vote-kick button is hidden.
        if(seatCount == 1)
        {
            vk.setVisibility(View.INVISIBLE);
        }else{
            vk.setVisibility(View.VISIBLE);
        }
    }

    void showSideMessage(String message) {
        penalty3View.setText(message);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = 17;
        this.penalty3View.setPadding(30, 5, 30, 5);
        this.penalty3View.setLayoutParams(lp);
        this.penalty3View.setVisibility(View.VISIBLE);

        // This matches showCenterMessage except that it moves 160 px down instead of up.
        TranslateAnimation animation = new TranslateAnimation(0.0f, 330.0f, 0.0f, 160.0f);
        animation.setDuration(3000L);

        AnimationSet animSet = new AnimationSet(false);
        animSet.addAnimation(animation);
        animSet.setFillAfter(true);

        this.penalty3View.startAnimation(animSet);

        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run()
            {
                penalty3View.setVisibility(View.INVISIBLE);
                penalty3View.clearAnimation();
            }
        }, 3500);
    }

    void startVote() {
        Date now = new Date();
        // The 4000 ms throttle needs lastChatTime already set; a null value throws a
        // NullPointerException here. A click 3.9 s after the last accepted start is refused, and a
        // refused click does not move the stamp, so it never lengthens the wait.
        if((now.getTime() - lastChatTime.getTime()) < 4000)
        {
            addChatMessage("FF0000", "Please wait at least 4 seconds before vote starting again.");
            return;
        }

        // The stamp is taken before the tournament branch, so tournament votes also count toward
        // the 4 second limit.
        lastChatTime = new Date();

        if(isTournament)
        {
            sendTournamentVoteStart();
            return;
        }

        int seatIndex = getMySeatIndex();
        if(seatIndex <= 0)
        {
            addChatMessage("FF0000", "Sorry, you need to be seated to vote start.");
            return;
        }

        // Seat frames are hidden before the request goes out, whatever the request's result turns
        // out to be.
        hideProfileFrame(seatIndex);

        RequestParams rp = new RequestParams();
        rp.put("userId", userId);
        rp.put("gameHost", "" + tableNumber2);
        rp.put("secKey", secKey);

        httpClient.get("https://www.cardgame.example/tienlen/getgems.php", rp, new AsyncHttpResponseHandler() {
            @Override
            public void onRetry(int retryNo)
            {
                // called when request is retried
            }

            @Override
            public void onStart()
            {
                // called before request is started
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response)
            {
                String resultStr = "";

                try
                {
                    resultStr = new String(response, "UTF-8");
                } catch(UnsupportedEncodingException x)
                {
                    resultStr = "";
                }

                handleGemResponse(resultStr);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e)
            {
                sendPing();
                showErrorPopup("Sorry, there was an error processing this request. Please try again.");
            }
        });

    }

    String digitsOnly(String value)
    {
        if(value == null)
        {
            return "";
        }

        // Every non-digit character is removed. For example "12a-3" gives "123" and "abc" gives
        // "".
        String digits = value.replaceAll("[^0-9]", "");
        return digits;
    }

    void handleGemResponse(String response) {
        // A null response shows the generic server error instead of starting the vote display.
        if(response == null)
        {
            showErrorPopup("Sorry, there was a server error. Please try again.");
            return;
        }

        showVoteStart(response);
    }

    boolean isInFriendList(String playerFbId)
    {
        // These are the same "no player" values that confirmDeleteFriend ignores.
        if((playerFbId == null) || (playerFbId.equals("")) || (playerFbId.equals("-1")))
        {
            return false;
        }

        // Stored players are reloaded before each check, so friendIds reflects storage at call
        // time.
        loadStoredPlayers();
        if(friendIds != null)
        {
            for(int i = 0; i < friendIds.size(); i++)
            {
                String thisFriendId = (String)friendIds.get(i);
                if(thisFriendId.equals(playerFbId))
                {
                    return true;
                }
            }
        }

        // The application-wide player list is checked as a second source. Elements of both lists
        // are cast to String, so any other element type throws ClassCastException.
        Tienlen app = (Tienlen)getApplicationContext();
        ArrayList playerList = app.getPlayerList();
        if(playerList != null)
        {
            for(int i = 0; i < playerList.size(); i++)
            {
                String thisPlayerFbId = (String)playerList.get(i);
                if(thisPlayerFbId.equals(playerFbId))
                {
                    return true;
                }
            }
        }

        return false;
    }

    void setupButtons() {
        Button btnPlay = (Button)findViewById(R.id.submitCardsBtn);

        btnPlay.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                playSelectedCards();
            }
        });

        Button btnSort = (Button)findViewById(R.id.sortBtn);

        btnSort.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                refreshHand();
            }
        });

        Button btnResync = (Button)findViewById(R.id.resyncBtn);

        btnResync.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                checkResync();
            }
        });

        Button btnPass = (Button)findViewById(R.id.passCardsBtn);

        btnPass.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                // The submit buttons are hidden before the presence message goes out, so a pass
                // cannot be tapped twice while it is being sent.
                hideSubmitButtons();
                sendPresence();
            }
        });

        Button btnClear = (Button)findViewById(R.id.clearBtn);

        btnClear.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                clearCardSelection();
            }
        });

        Button btnSettings = (Button)findViewById(R.id.optionsBtn);

        // Only the options button is checked for null. The other five ids must exist in the
        // current layout, or setOnClickListener throws a NullPointerException.
        if(btnSettings != null)
        {
            btnSettings.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View view)
                {
                    showOptionsPopup();
                }
            });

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

            setSeatProfile(actionId, isMe, playerNum, cards);
        }
    }
    int cardCount = 0;
    TextView messageText;


    /**
     * Empties chatOutQueue when it exists and re-enables dealing. A null queue stays null.
     */
    public void clearPlayedCards() {

        if (chatOutQueue != null)
            chatOutQueue.clear();

        canDeal = true;
    }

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

    int newChips = 0;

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
                    return compareRank(table_card, (String) current_hand.get(0));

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
                    int rank = getStraightLength(current_hand_name);
                    return (rank > 0) ? 1 : 0;
                }
            }
        }
        if (table_hand_name.equals("Triple")) {

            // A triple of 2s is beaten only by a hand with a positive getTripleRank. It never
            // reaches the same-name comparison at the end.
            String table_card = (String) table_hand.get(0);
            if (table_card.equals("m_2h") || table_card.equals("m_2d") || table_card.equals("m_2s") || table_card.equals("m_2c")) {

                int rank = getSmallStraightLength(current_hand_name);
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
                showProfilePopup(player1Id);
            }
        });
        ((ImageView) findViewById(R.id.profile2)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                showProfilePopup(player2Id);
            }
        });
        ((ImageView) findViewById(R.id.profile3)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                showProfilePopup(player3Id);
            }
        });
        ((ImageView) findViewById(R.id.profile4)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                showProfilePopup(player4Id);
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
                reserveSeat(1);
            }
        });
        ((ImageView) findViewById(R.id.rsvp2)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                reserveSeat(2);
            }
        });
        ((ImageView) findViewById(R.id.rsvp3)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                reserveSeat(3);
            }
        });
        ((ImageView) findViewById(R.id.rsvp4)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                reserveSeat(4);
            }
        });

        ((Button) findViewById(R.id.standUpBtn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                standUp();
            }
        });

        ((Button) findViewById(R.id.startBtn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                startVote();
            }
        });


        setSlotTouchListeners();
        loadStoredPlayers();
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

                if ((getTournamentRoundPopup(gameTable.this) != null) && (getTournamentRoundPopup(gameTable.this).isShowing())) {

                    TextView timer = (TextView) getTournamentRoundPopup(gameTable.this).getContentView().findViewById(R.id.roundTimer);
                    timer.setText(" " + (millisUntilFinished / 1000));
                }
            }

            public void onFinish() {

                if ((getTournamentRoundPopup(gameTable.this) != null) && (getTournamentRoundPopup(gameTable.this).isShowing())) {
                    getTournamentRoundPopup(gameTable.this).dismiss();
                }
            }
        }.start();
    }

    Date lastCheckTime = null;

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
            measureCardWidth();
        }

        // center the hand: 12 units per card
        params.leftMargin = dpToPixels((int) (float) ((191 - (num_cards * 12 + (cardCount - 12))) / 2));
        params.gravity = Gravity.NO_GRAVITY;

        layout.setLayoutParams(params);

        layout.postInvalidate();
        layout.invalidate();
        layout.setVisibility(View.VISIBLE);

    }


    boolean awaitingReply = false;

    ImageView bronzeGemView;
    ImageView bonus1ImageView;
    boolean canPlay;
    int counterU = 0;
    int popupHeight2 = 0;
    ArrayList oldCardsHistory = null;
    int playerCount = 0;
    int chatSeatIndex = 0;
    int passCount2 = 0;
    int turnSeat = 0;
    private PopupWindow friendRequestPopup = null;

    /**
     * Confirm play listener - resets selection, resets table, and sends ping
     */
    private View.OnClickListener confirmPlayListener = new View.OnClickListener() {
        public void onClick(View view) {
            if (gameTable.getWinPopup(gameTable.this) != null) {
                playAgain();
                resetTable(0, 0);
                gameTable.getWinPopup(gameTable.this).dismiss();
                sendPing();
            }
        }
    };

    /**
     * Close chips listener - dismisses menu popup
     */
    private View.OnClickListener closeProfileListener2 = new View.OnClickListener() {
        public void onClick(View view) {
            if (gameTable.getProfilePopup(gameTable.this) != null) gameTable.getProfilePopup(gameTable.this).dismiss();
        }
    };

    /**
     * First action listener - shows rate player popup
     */
    private View.OnClickListener rateListener = new View.OnClickListener() {
        public void onClick(View view) {
            showRatePopup(chatText2);
        }
    };

    /**
     * Second action listener - loads player history
     */
    private View.OnClickListener playerNewsListener2 = new View.OnClickListener() {
        public void onClick(View view) {
            loadPlayerNews(chatText2);
        }
    };

    /**
     * Sixth action listener - sends friend request
     */
    private View.OnClickListener friendRequestListener3 = new View.OnClickListener() {
        public void onClick(View view) {
            sendFriendRequest(chatText2);
        }
    };

    /**
     * Connect thread 2 - every five seconds calls connectChat while neither canDeal nor
     * gameSocketClosed is set; stops once canDeal is set.
     */
    public class ConnectThread3 extends Thread {
        public ConnectThread3(long timeout) {
        }

        public void run() {
            while (canPass) {
                if (canDeal || gameSocketClosed) {
                    if (canDeal) {
                        canPass = false;
                    }
                } else {
                    connectChat();
                }
                try {
                    Thread.sleep(5000L);
                } catch (InterruptedException e) {
                }
            }
        }
    }

    /**
     * Submit rating - reads radio button selection and sends it to the server
     */
    void submitRating() {
        if (errorPopup2 == null) return;
        View ratingView = errorPopup2.getContentView();
        int rateValue = 0;
        if (((RadioButton) ratingView.findViewById(R.id.radio_negvip)).isChecked()) {
            rateValue = -3;
        }
        if (((RadioButton) ratingView.findViewById(R.id.radio_neg)).isChecked()) {
            rateValue = -1;
        }
        if (((RadioButton) ratingView.findViewById(R.id.radio_zero)).isChecked()) {
            rateValue = 0;
        }
        if (((RadioButton) ratingView.findViewById(R.id.radio_pos)).isChecked()) {
            rateValue = 1;
        }
        if (((RadioButton) ratingView.findViewById(R.id.radio_posvip)).isChecked()) {
            rateValue = 3;
        }
        RequestParams ratingParams = new RequestParams();
        ratingParams.put("rateId", chatText2);
        ratingParams.put("userId", userId);
        ratingParams.put("rateAmount", "" + rateValue);
        ratingParams.put("secKey", secKey);
        httpClient.get("https://www.cardtable.example/tienlen/ratePlayer.php", ratingParams, new AsyncHttpResponseHandler() {
            public void onRetry(int retryNo) {
            }

            public void onStart() {
            }

            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                showErrorPopup("Error, sorry there was an error processing the request.Please try again.");
            }

            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String responseText = "";
                try {
                    responseText = new String(responseBody, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                }
                if (!responseText.contains("Success")) {
                    showErrorPopup(responseText);
                    return;
                }
                if (gameTable.getHistoryPopup(gameTable.this) != null && gameTable.getHistoryPopup(gameTable.this).isShowing()) {
                    gameTable.getHistoryPopup(gameTable.this).dismiss();
                }
                showSuccess("You have successfully rated this player.");
                showUserProfile(chatText2);
                String[] parts = responseText.split("\\|", -1);
                if (Integer.parseInt(parts[1]) > 0) {
                    String ratingMessage = playerName + " has given a positive rating to player " + friendName;
                    appendChatMessage("0B610B", ratingMessage);
                }
            }
        });
    }

    /**
     * Gets the seat number (1-4) for the current user, or 0 if not at a seat.
     */
    public int getMySeatIndex() {
        if (userId == null) return 0;
        if (userId.equals(player1Id)) return 1;
        if (userId.equals(player2Id)) return 2;
        if (userId.equals(player3Id)) return 3;
        if (userId.equals(player4Id)) return 4;
        return 0;
    }

    /**
     * Sets touch listeners on all 13 card slots.
     */
    void setSlotTouchListeners() {
        cardSlot1.setOnTouchListener(new CardDragListener1());
        cardSlot2.setOnTouchListener(new CardDragListener2());
        cardSlot3.setOnTouchListener(new CardDragListener3());
        cardSlot4.setOnTouchListener(new CardDragListener4());
        cardSlot5.setOnTouchListener(new CardDragListener5());
        cardSlot6.setOnTouchListener(new CardDragListener6());
        cardSlot7.setOnTouchListener(new CardDragListener7());
        cardSlot8.setOnTouchListener(new CardDragListener8());
        cardSlot9.setOnTouchListener(new CardDragListener9());
        cardSlot10.setOnTouchListener(new CardDragListener10());
        cardSlot11.setOnTouchListener(new CardDragListener11());
        cardSlot12.setOnTouchListener(new CardDragListener12());
        cardSlot13.setOnTouchListener(new CardDragListener13());
    }

    /**
     * Cycles through 3 display styles: sliding, top, bottom.
     */
    void showCyclingMessage(String text) {
        passCount2++;
        if (passCount2 > 3) {
            passCount2 = 1;
        }
        switch (passCount2) {
            case 1:
                showSlidingMessage(text);
                break;
            case 2:
                showTopMessage2(text);
                break;
            case 3:
                showBottomMessage(text);
                break;
        }
    }

    /**
     * Strips HTML tags and returns plain text.
     */
    public String stripHtml(String html) {
        return Html.fromHtml(html).toString();
    }

    /**
     * Displays the cards played by seat 2 and centres them on the table.
     */
    void showPlayer2Cards(ArrayList cards) {
        hideTimer(2);
        int cardNum = cards.size();
        hideFaceCards(2);
        if (cardNum < 1) return;
        int xOffset = 0;
        if (cardNum >= 1) {
            ImageView cardImg = (ImageView) findViewById(R.id.p2facecard1);
            cardImg.setVisibility(View.VISIBLE);
            int resId = (Integer) cardImageMap.get(cards.get(xOffset));
            cardImg.setImageResource(resId);
            xOffset = 1;
        }
        if (cardNum >= 2) {
            ImageView cardImg = (ImageView) findViewById(R.id.p2facecard2);
            cardImg.setVisibility(View.VISIBLE);
            int resId = (Integer) cardImageMap.get(cards.get(xOffset));
            cardImg.setImageResource(resId);
            xOffset++;
        }
        if (cardNum >= 3) {
            ImageView cardImg = (ImageView) findViewById(R.id.p2facecard3);
            cardImg.setVisibility(View.VISIBLE);
            int resId = (Integer) cardImageMap.get(cards.get(xOffset));
            cardImg.setImageResource(resId);
            xOffset++;
        }
        if (cardNum >= 4) {
            ImageView cardImg = (ImageView) findViewById(R.id.p2facecard4);
            cardImg.setVisibility(View.VISIBLE);
            int resId = (Integer) cardImageMap.get(cards.get(xOffset));
            cardImg.setImageResource(resId);
            xOffset++;
        }
        if (cardNum >= 5) {
            ImageView cardImg = (ImageView) findViewById(R.id.p2facecard5);
            cardImg.setVisibility(View.VISIBLE);
            int resId = (Integer) cardImageMap.get(cards.get(xOffset));
            cardImg.setImageResource(resId);
            xOffset++;
        }
        if (cardNum >= 6) {
            ImageView cardImg = (ImageView) findViewById(R.id.p2facecard6);
            cardImg.setVisibility(View.VISIBLE);
            int resId = (Integer) cardImageMap.get(cards.get(xOffset));
            cardImg.setImageResource(resId);
            xOffset++;
        }
        if (cardNum >= 7) {
            ImageView cardImg = (ImageView) findViewById(R.id.p2facecard7);
            cardImg.setVisibility(View.VISIBLE);
            int resId = (Integer) cardImageMap.get(cards.get(xOffset));
            cardImg.setImageResource(resId);
            xOffset++;
        }
        if (cardNum >= 8) {
            ImageView cardImg = (ImageView) findViewById(R.id.p2facecard8);
            cardImg.setVisibility(View.VISIBLE);
            int resId = (Integer) cardImageMap.get(cards.get(xOffset));
            cardImg.setImageResource(resId);
            xOffset++;
        }
        if (cardNum >= 9) {
            ImageView cardImg = (ImageView) findViewById(R.id.p2facecard9);
            cardImg.setVisibility(View.VISIBLE);
            int resId = (Integer) cardImageMap.get(cards.get(xOffset));
            cardImg.setImageResource(resId);
            xOffset++;
        }
        if (cardNum >= 10) {
            ImageView cardImg = (ImageView) findViewById(R.id.p2facecard10);
            cardImg.setVisibility(View.VISIBLE);
            int resId = (Integer) cardImageMap.get(cards.get(xOffset));
            cardImg.setImageResource(resId);
            xOffset++;
        }
        if (cardNum >= 11) {
            ImageView cardImg = (ImageView) findViewById(R.id.p2facecard11);
            cardImg.setVisibility(View.VISIBLE);
            int resId = (Integer) cardImageMap.get(cards.get(xOffset));
            cardImg.setImageResource(resId);
            xOffset++;
        }
        if (cardNum >= 12) {
            ImageView cardImg = (ImageView) findViewById(R.id.p2facecard12);
            cardImg.setVisibility(View.VISIBLE);
            int resId = (Integer) cardImageMap.get(cards.get(xOffset));
            cardImg.setImageResource(resId);
            xOffset++;
        }
        if (cardNum >= 13) {
            ImageView cardImg = (ImageView) findViewById(R.id.p2facecard13);
            cardImg.setVisibility(View.VISIBLE);
            int resId = (Integer) cardImageMap.get(cards.get(xOffset));
            cardImg.setImageResource(resId);
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        FrameLayout cardLayout = (FrameLayout) findViewById(R.id.p2facecards);
        if (cardCount == 0) {
            measureCardWidth();
        }
        layoutParams.leftMargin = dpToPixels((191 - ((cardCount - 12) + (cardNum * 12))) / 2);
        layoutParams.gravity = 0;
        cardLayout.setLayoutParams(layoutParams);
        cardLayout.postInvalidate();
        cardLayout.invalidate();
        cardLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Handles the response from a reconnect attempt.
     */
    void handleReconnectResponse(String response) {
        if (response == null) {
            showErrorPopup("Sorry, there was a server error. Please try again.");
            autoReconnect = true;
            return;
        }
        if (response.contains("success")) {
            addChatMessage("0000FF", "Reconnecting to game. Please wait..");
            sendPing();
            sendRoomUpdate();
            autoReconnect = true;
            return;
        }
        showErrorPopup(response);
        autoReconnect = true;
        switch (getMySeatIndex()) {
            case 1:
                rejoinTable(player1Id);
                break;
            case 2:
                rejoinTable(player2Id);
                break;
            case 3:
                rejoinTable(player3Id);
                break;
            case 4:
                rejoinTable(player4Id);
                break;
        }
    }

    /**
     * Checks if the network is available and connected.
     */
    boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isAvailable() && activeNetwork.isConnected();
    }

    /**
     * Shows an accept/decline popup with a user's photo and name.
     */
    void showProfilePopup(String userIdProfile, String playerName) {
        if (userIdProfile == null || userIdProfile.equals("") || userIdProfile.equals("-1")) {
            return;
        }
        if (friendRequestPopup != null && friendRequestPopup.isShowing()) {
            friendRequestPopup.dismiss();
        }
        lastCommand = new String(userIdProfile);
        try {
            View profileView = getLayoutInflater().inflate(R.layout.acceptdecline, null);
            friendRequestPopup = new PopupWindow(profileView, popupWidth, popupHeight, true);
            friendRequestPopup.showAtLocation(profileView, Gravity.CENTER, 0, 0);
            Button closeBtn = (Button) profileView.findViewById(R.id.profileCloseBtn);
            closeBtn.setOnClickListener(closeSidePopupListener);
            Button acceptBtn = (Button) profileView.findViewById(R.id.acceptBtn);
            acceptBtn.setOnClickListener(acceptFriendRequestListener);
            Button declineBtn = (Button) profileView.findViewById(R.id.declineBtn);
            declineBtn.setOnClickListener(deleteFriendListener);
            if (playerCount == 0) {
                loadProfileSizes();
            }
            ImageView profileImage = (ImageView) profileView.findViewById(R.id.profileImage);
            String imageUrl = "http://images.cardtable.example/" + userIdProfile + ".jpg?time=" + cacheBuster;
            Picasso.get().load(imageUrl).placeholder(R.drawable.profilefs8).into(profileImage);
            TextView profileName = (TextView) profileView.findViewById(R.id.profileName);
            profileName.setTypeface(typeface);
            profileName.setText(playerName);
            return;
        } catch (Exception ex) {
            ex.printStackTrace();
            return;
        }
    }


    /**
     * Shows a message that slides diagonally and is hidden after 3.5 seconds.
     */
    void showSlidingMessage(String text) {
        messageText.setText(text);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = 17;
        messageText.setPadding(30, 5, 30, 5);
        messageText.setLayoutParams(layoutParams);
        messageText.setVisibility(View.VISIBLE);
        Animation slideAnim = new TranslateAnimation(0.0F, -330.0F, 0.0F, 160.0F);
        slideAnim.setDuration(3000L);
        AnimationSet animSet = new AnimationSet(false);
        animSet.addAnimation(slideAnim);
        animSet.setFillAfter(true);
        messageText.startAnimation(animSet);
        uiHandler.postDelayed(new Runnable() {
            public void run() {
                messageText.setVisibility(View.INVISIBLE);
                messageText.clearAnimation();
            }
        }, 3500L);
    }

    /**
     * Validates the selected cards and plays them if it is this user's turn.
     */
    void playSelectedCards() {
        Date now = new Date();
        if (now.getTime() - lastActionTime3.getTime() < 1500L) {
            return;
        }
        lastActionTime3 = new Date();
        int mySeat = getMySeatIndex();
        if (mySeat <= 0) {
            showErrorPopup("Sorry, you need to be playing at the table to perform this function.");
            return;
        }
        if (counterU != mySeat) {
            showErrorPopup("Sorry, it is not your turn to play cards yet.");
            return;
        }
        hideSubmitButtons();
        ArrayList selectedCards = getSelectedCards();
        ArrayList sortedCards = sortByRank(selectedCards);
        if (sortedCards.size() <= 0) {
            showErrorPopup("Please select the card(s) you want to submit by clicking on the card(s).");
            showSubmitButtons();
            return;
        }
        String playType = classifyHand(sortedCards);
        if (playType == null || playType.equals("") || playType.equals("None")) {
            showErrorPopup("Sorry, this is not a valid set of card(s).");
            showSubmitButtons();
            return;
        }
        int cmpResult = compareHands(cardHistory, sortedCards);
        if (cmpResult <= 0) {
            showErrorPopup("Sorry, the selected cards are not greater than the current set. Please try again.");
            showSubmitButtons();
            return;
        }
        if (!isValidSelection(sortedCards)) {
            showErrorPopup("Sorry, you do not appear to have a valid set.");
            showSubmitButtons();
            return;
        }
        for (int i = 0; i < sortedCards.size(); i++) {
            cardNames.remove(sortedCards.get(i));
        }
        clearCardSelection();
        buildPlayMessage(sortedCards);
        renderHand(cardNames);
    }

    /**
     * Displays the cards played by seat 3 and centres them on the table.
     */
    void showPlayer3Cards(ArrayList cards) {
        hideTimer(3);
        int cardNum = cards.size();
        hideFaceCards(3);
        if (cardNum < 1) return;
        int xOffset = 0;
        if (cardNum >= 1) {
            ImageView cardImg = (ImageView) findViewById(R.id.p3facecard1);
            cardImg.setVisibility(View.VISIBLE);
            int resId = (Integer) cardImageMap.get(cards.get(xOffset));
            cardImg.setImageResource(resId);
            xOffset = 1;
        }
        if (cardNum >= 2) {
            ImageView cardImg = (ImageView) findViewById(R.id.p3facecard2);
            cardImg.setVisibility(View.VISIBLE);
            int resId = (Integer) cardImageMap.get(cards.get(xOffset));
            cardImg.setImageResource(resId);
            xOffset++;
        }
        if (cardNum >= 3) {
            ImageView cardImg = (ImageView) findViewById(R.id.p3facecard3);
            cardImg.setVisibility(View.VISIBLE);
            int resId = (Integer) cardImageMap.get(cards.get(xOffset));
            cardImg.setImageResource(resId);
            xOffset++;
        }
        if (cardNum >= 4) {
            ImageView cardImg = (ImageView) findViewById(R.id.p3facecard4);
            cardImg.setVisibility(View.VISIBLE);
            int resId = (Integer) cardImageMap.get(cards.get(xOffset));
            cardImg.setImageResource(resId);
            xOffset++;
        }
        if (cardNum >= 5) {
            ImageView cardImg = (ImageView) findViewById(R.id.p3facecard5);
            cardImg.setVisibility(View.VISIBLE);
            int resId = (Integer) cardImageMap.get(cards.get(xOffset));
            cardImg.setImageResource(resId);
            xOffset++;
        }
        if (cardNum >= 6) {
            ImageView cardImg = (ImageView) findViewById(R.id.p3facecard6);
            cardImg.setVisibility(View.VISIBLE);
            int resId = (Integer) cardImageMap.get(cards.get(xOffset));
            cardImg.setImageResource(resId);
            xOffset++;
        }
        if (cardNum >= 7) {
            ImageView cardImg = (ImageView) findViewById(R.id.p3facecard7);
            cardImg.setVisibility(View.VISIBLE);
            int resId = (Integer) cardImageMap.get(cards.get(xOffset));
            cardImg.setImageResource(resId);
            xOffset++;
        }
        if (cardNum >= 8) {
            ImageView cardImg = (ImageView) findViewById(R.id.p3facecard8);
            cardImg.setVisibility(View.VISIBLE);
            int resId = (Integer) cardImageMap.get(cards.get(xOffset));
            cardImg.setImageResource(resId);
            xOffset++;
        }
        if (cardNum >= 9) {
            ImageView cardImg = (ImageView) findViewById(R.id.p3facecard9);
            cardImg.setVisibility(View.VISIBLE);
            int resId = (Integer) cardImageMap.get(cards.get(xOffset));
            cardImg.setImageResource(resId);
            xOffset++;
        }
        if (cardNum >= 10) {
            ImageView cardImg = (ImageView) findViewById(R.id.p3facecard10);
            cardImg.setVisibility(View.VISIBLE);
            int resId = (Integer) cardImageMap.get(cards.get(xOffset));
            cardImg.setImageResource(resId);
            xOffset++;
        }
        if (cardNum >= 11) {
            ImageView cardImg = (ImageView) findViewById(R.id.p3facecard11);
            cardImg.setVisibility(View.VISIBLE);
            int resId = (Integer) cardImageMap.get(cards.get(xOffset));
            cardImg.setImageResource(resId);
            xOffset++;
        }
        if (cardNum >= 12) {
            ImageView cardImg = (ImageView) findViewById(R.id.p3facecard12);
            cardImg.setVisibility(View.VISIBLE);
            int resId = (Integer) cardImageMap.get(cards.get(xOffset));
            cardImg.setImageResource(resId);
            xOffset++;
        }
        if (cardNum >= 13) {
            ImageView cardImg = (ImageView) findViewById(R.id.p3facecard13);
            cardImg.setVisibility(View.VISIBLE);
            int resId = (Integer) cardImageMap.get(cards.get(xOffset));
            cardImg.setImageResource(resId);
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        FrameLayout cardLayout = (FrameLayout) findViewById(R.id.p3facecards);
        if (cardCount == 0) {
            measureCardWidth();
        }
        layoutParams.leftMargin = dpToPixels((191 - ((cardCount - 12) + (cardNum * 12))) / 2);
        layoutParams.gravity = 0;
        cardLayout.setLayoutParams(layoutParams);
        cardLayout.postInvalidate();
        cardLayout.invalidate();
        cardLayout.setVisibility(View.VISIBLE);
    }
	TextView infoLabel2;
	TextView bottomMessageText;
	TextView userObject;
	ImageView bombImage;
	ArrayList rankedCards=null;
	int messageIndex=0;
	int roundNumber=0;
	int dragState=0;
	private PopupWindow sincereChipsPopup=null;
	private PopupWindow chipTransferPopup=null;
	
	
	void sendChipsToPlayer()
	{
		
		if(sincereChipsPopup==null)
			return;
		if(!sincereChipsPopup.isShowing())
			return;
		
		View popupView = sincereChipsPopup.getContentView(); 
		
		
		EditText myOwn3 = (EditText)popupView.findViewById(R.id.sendChipsEditText);
		
		String chips=myOwn3.getText().toString();
		if(chips==null)
		{
			showErrorPopup("Please enter a valid chip amount to send.");
		}
		long chip2=0;	
		
		try{
		chip2 = Long.parseLong(chips);
		}
		catch(NumberFormatException e)
		{
			showErrorPopup("Please enter a valid chip amount to send.");
			return;
		}
		
		if(chip2<=0)
		{
			showErrorPopup("Please enter a valid chip amount to send.");
			return;
		}
		
		Button button3 = (Button)popupView.findViewById(R.id.sendChipsSendBtn);
		button3.setVisibility(ImageView.INVISIBLE);
		
		sendChipsSincere(chips,this.chatText2);
	
		
	}
		
	
	//returns the length of a straight, 0 if the cards do not form one
	int getStraightLength(ArrayList xxcards)
	{
	 
	 if(xxcards.size()<3)
			 return 0;
	
	  xxcards=mapCardRanks(sortByRank(xxcards));
	  
	  if(xxcards.size()!=13)
	   if(xxcards.contains(15))
		   return 0;
	  
	   int xcard=(Integer) xxcards.get(0);
	   xcard++;
	  
	  int yz=1;
	  
	  for(int z1=1;z1<xxcards.size();z1++)
	  {
		  if((Integer) xxcards.get(z1)!=xcard)
			return 0;
		  xcard++;
		  yz++;
		  
	  }
	  
	  return yz;
	  	
	}
	
	
	void handlePlayAction()
	{
		
		Date d = new Date();
		
		//counts presses made within 7 seconds of each other
		if(d.getTime()-lastActionTime.getTime()<7000)
			actionCount++;
		else
			actionCount=1;
		
		if(actionCount>2)
			actionCount=1;
		
		lastActionTime=new Date();
		
		try{
		switch(actionCount)
		{
		case 1:
			playBombAnimation();
			break;
		case 2:
			playBombEffect();
			break;
		default:
			playBombAnimation();
			break;
		}
		}
		catch(OutOfMemoryError e)
		{
			sendToApp(6);
		}
		
	}
		

	void showTopMessage2(String message)
	{
		infoLabel2.setText(message);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams
	    (FrameLayout.LayoutParams.WRAP_CONTENT , FrameLayout.LayoutParams.WRAP_CONTENT);		
		
		params.gravity=Gravity.CENTER_VERTICAL|Gravity.CENTER_HORIZONTAL;
		
		infoLabel2.setPadding(30,5,30,5);
		infoLabel2.setLayoutParams(params);
		infoLabel2.setVisibility(TextView.VISIBLE);
		
		Animation a = new TranslateAnimation
		(
		        Animation.ABSOLUTE, 0.0f,
		        Animation.ABSOLUTE, -330.0f,
		        Animation.ABSOLUTE, 0.0f,
		        Animation.ABSOLUTE, 160.0f
		);
		a.setDuration(3000);


		AnimationSet abs = new AnimationSet(false);
		abs.addAnimation(a);
		abs.setFillAfter(true);

		infoLabel2.startAnimation(abs);
		
		
		uiHandler.postDelayed(new Runnable(){

		@Override
		public void run() {
			infoLabel2.setVisibility(TextView.INVISIBLE);
		infoLabel2.clearAnimation();
		}
		}, 3500);
		
	}
	
	void showBottomMessage(String message)
	{
		bottomMessageText.setText(message);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams
	    (FrameLayout.LayoutParams.WRAP_CONTENT , FrameLayout.LayoutParams.WRAP_CONTENT);		
		
		params.gravity=Gravity.CENTER_VERTICAL|Gravity.CENTER_HORIZONTAL;
		
		bottomMessageText.setPadding(30,5,30,5);
		bottomMessageText.setLayoutParams(params);
		bottomMessageText.setVisibility(TextView.VISIBLE);
		
		Animation a = new TranslateAnimation
		(
		        Animation.ABSOLUTE, 0.0f,
		        Animation.ABSOLUTE, -330.0f,
		        Animation.ABSOLUTE, 0.0f,
		        Animation.ABSOLUTE, 160.0f
		);
		a.setDuration(3000);


		AnimationSet abs = new AnimationSet(false);
		abs.addAnimation(a);
		abs.setFillAfter(true);

		bottomMessageText.startAnimation(abs);
		
		
		uiHandler.postDelayed(new Runnable(){

		@Override
		public void run() {
		bottomMessageText.setVisibility(TextView.INVISIBLE);
		bottomMessageText.clearAnimation();
		}
		}, 3500);
		
	}
	
	
	
	//returns the number of consecutive pairs, 0 if the cards do not form such a run
	int getPairRunLength(ArrayList xxcards)
	{
		int b=xxcards.size();
		
		if(b<6)
		return 0;
		
		//an odd number of cards cannot be a run of pairs
		if((b==7)||(b==9)||(b==11)||(b==13))
			return 0;
				
		xxcards=mapCardRanks(sortByRank(xxcards));
		
		if(xxcards.contains(15))
			return 0;
		
		
		int xcard=(Integer) xxcards.get(0);
		
		int xll=xcard+1;
		int round=0;
		
		for(int z1=1;z1<xxcards.size();z1+=2)
		{
			int y1=(Integer) xxcards.get(z1);
			if(y1!=xcard)
			return 0;
			
			
			if(z1+1<xxcards.size())
			{
				y1=(Integer) xxcards.get(z1+1);
				if(y1!=xll)
				return 0;
			}
			
			xcard++;
			xll++;
			
			round++;
			
			
		}
		
		
		return round;
		
	}
	
	
	void submitAbuseReport()
	{
		if(abusePopup==null)
		return;
		
		if(!abusePopup.isShowing())
		return;
		
		final View popupView = abusePopup.getContentView(); 
		
		EditText myOwn3 = (EditText)popupView.findViewById(R.id.abuseText);
		String text=myOwn3.getText().toString();
		
		if(text==null)
		{
			showErrorPopup("Please enter abuse details.");
			return;
		}
		text=text.trim();
		
		if(text==null)
		{
			showErrorPopup("Please enter the abuse details.");
			return;
		}
		
		if(text.length()<1)
		{
			showErrorPopup("Please enter the abuse details.");
			return;
		}
		
		if(text.length()>250)
		{
			showErrorPopup("Max of 250 characters allowed. Please edit down details to 250 or less characters.");
			return;
		}
		
		final Button button = (Button)popupView.findViewById(R.id.submitBtn);
		
		
		ToggleButton other = (ToggleButton)popupView.findViewById(R.id.other);
		int other2=0;
		if(other.isChecked())
			other2=1;
		
		ToggleButton suspicious = (ToggleButton)popupView.findViewById(R.id.suspicious);
		int suspicious2=0;
		if(suspicious.isChecked())
			suspicious2=1;
		
		ToggleButton vulgar = (ToggleButton)popupView.findViewById(R.id.vulgar);
		int vulgar2=0;
		if(vulgar.isChecked())
			vulgar2=1;
		
		ToggleButton harassment = (ToggleButton)popupView.findViewById(R.id.harassment);
		int harassment2=0;
		if(harassment.isChecked())
			harassment2=1;
		
		ToggleButton illegalChip = (ToggleButton)popupView.findViewById(R.id.illegalChip);
		int illegalChip2=0;
		if(illegalChip.isChecked())
			illegalChip2=1;
		
		int totalChecked=other2+suspicious2+vulgar2+harassment2+illegalChip2;
		
		if(totalChecked==0)
		{
			showErrorPopup("Please select at least one abuse category.");
			return;
		}
		
			RequestParams params = new RequestParams();
			params.put("userId",userId);
			params.put("abuseId",chatText2);
			params.put("secKey",secKey);	
			params.put("abuseText",text);
			params.put("susp", ""+suspicious2);
			params.put("chiptransfer", ""+illegalChip2);
			params.put("harass", ""+harassment2);
			params.put("other", ""+other2);
			params.put("vulgar", ""+vulgar2);
			
			
			httpClient.get("https://www.cardserver.example/tienlen/submitabuseiphone.php", params,
			new AsyncHttpResponseHandler() {
			    @Override
			    public void onStart() {
			    }
			    
			    @Override
			    public void onSuccess(int statusCode, Header[] headers, byte[] response) {
			        String res="";
			        
			        try {
						res=new String(response, "UTF-8");
					} catch (UnsupportedEncodingException e) {
					}

			        if(res.contains("success"))
			        {
			        	showSuccess("Success! Thanks for reporting this player. Please allow up to 3 days for this report to be reviewed and investigated.");
			        	if(getAbusePopup(gameTable.this)!=null)
						getAbusePopup(gameTable.this).dismiss();
						
						
			        	showUserProfile(gameTable.this.chatText2);
			        }
			        else
			        {
			        	showErrorPopup(res);
			        }
			        
			    }
			    
			    
			    @Override
			    public void onRetry(int retryNo) {
			    }
				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2,
						Throwable arg3) {
					showErrorPopup("Sorry, there was a server error. Please try again.");
				}
			});
		
	}
	
	
	void showHandCards(ArrayList xxcards)
	{
		
		
		hideTimer(4);
		int c1=xxcards.size();
		
		hideFaceCards(4);
		if(c1<1) return;
		
		int cc=0;
		ImageView ivf;
		
		
	
		if(c1>=1)
		{
		ivf=(ImageView)findViewById(R.id.p4facecard1);
		ivf.setVisibility(ImageView.VISIBLE);
		ivf.setImageResource((Integer) this.cardImageMap.get(xxcards.get(0)));
         cc++;
		}
		
	
		if(c1>=2)
		{
		ivf=(ImageView)findViewById(R.id.p4facecard2);
		ivf.setVisibility(ImageView.VISIBLE);
		ivf.setImageResource((Integer) this.cardImageMap.get(xxcards.get(cc)));
		cc++;	
		}
		
		if(c1>=3)
		{
		ivf=(ImageView)findViewById(R.id.p4facecard3);
		ivf.setVisibility(ImageView.VISIBLE);
		ivf.setImageResource((Integer) this.cardImageMap.get(xxcards.get(cc)));	
		cc++;	
		}
		if(c1>=4)
		{
		ivf=(ImageView)findViewById(R.id.p4facecard4);
		ivf.setVisibility(ImageView.VISIBLE);
		ivf.setImageResource((Integer) this.cardImageMap.get(xxcards.get(cc)));	
		cc++;	
		}
		if(c1>=5)
		{
		ivf=(ImageView)findViewById(R.id.p4facecard5);
		ivf.setVisibility(ImageView.VISIBLE);
		ivf.setImageResource((Integer) this.cardImageMap.get(xxcards.get(cc)));	
		cc++;	
		}
		if(c1>=6)
		{
		ivf=(ImageView)findViewById(R.id.p4facecard6);
		ivf.setVisibility(ImageView.VISIBLE);
		ivf.setImageResource((Integer) this.cardImageMap.get(xxcards.get(cc)));	
		cc++;	
		}
		if(c1>=7)
		{
		ivf=(ImageView)findViewById(R.id.p4facecard7);
		ivf.setVisibility(ImageView.VISIBLE);
		ivf.setImageResource((Integer) this.cardImageMap.get(xxcards.get(cc)));	
		cc++;	
		}
		if(c1>=8)
		{
		ivf=(ImageView)findViewById(R.id.p4facecard8);
		ivf.setVisibility(ImageView.VISIBLE);
		ivf.setImageResource((Integer) this.cardImageMap.get(xxcards.get(cc)));	
		cc++;	
		}
		if(c1>=9)
		{
		ivf=(ImageView)findViewById(R.id.p4facecard9);
		ivf.setVisibility(ImageView.VISIBLE);
		ivf.setImageResource((Integer) this.cardImageMap.get(xxcards.get(cc)));	
		cc++;	
		}
		if(c1>=10)
		{
		ivf=(ImageView)findViewById(R.id.p4facecard10);
		ivf.setVisibility(ImageView.VISIBLE);
		ivf.setImageResource((Integer) this.cardImageMap.get(xxcards.get(cc)));	
		cc++;	
		}
		
		if(c1>=11)
		{
		ivf=(ImageView)findViewById(R.id.p4facecard11);
		ivf.setVisibility(ImageView.VISIBLE);
		ivf.setImageResource((Integer) this.cardImageMap.get(xxcards.get(cc)));	
		cc++;	
		}
		if(c1>=12)
		{
		ivf=(ImageView)findViewById(R.id.p4facecard12);
		ivf.setVisibility(ImageView.VISIBLE);
		ivf.setImageResource((Integer) this.cardImageMap.get(xxcards.get(cc)));	
		cc++;	
		}
		if(c1>=13)
		{
		ivf=(ImageView)findViewById(R.id.p4facecard13);
		ivf.setVisibility(ImageView.VISIBLE);
		ivf.setImageResource((Integer) this.cardImageMap.get(xxcards.get(cc)));	
		}
		
		
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams
		(FrameLayout.LayoutParams.WRAP_CONTENT , FrameLayout.LayoutParams.WRAP_CONTENT);
		
		View popupView2 = (FrameLayout)findViewById(R.id.p4facecards);
		
		if(this.cardCount==0)
       	{
       	measureCardWidth();
       	}
		
		//centers the face cards
		float middle=(191-(12*c1+(cardCount-12)))/2;
		params.leftMargin=dpToPixels((int)middle);	
		params.gravity=Gravity.NO_GRAVITY;
		
		popupView2.setLayoutParams(params);
		
		popupView2.postInvalidate();
		popupView2.invalidate();
		popupView2.setVisibility(View.VISIBLE);
			
	}
	
	
	void sendChipsToTable()
	{
		if(chipTransferPopup==null)
			return;
		if(!chipTransferPopup.isShowing())
			return;
		
		View popupView = chipTransferPopup.getContentView(); 
		String chips="";
		
		EditText myOwn3 = (EditText)popupView.findViewById(R.id.sendChipsEditText);
		
		chips=myOwn3.getText().toString();
		if(chips==null)
		{
			showErrorPopup("Please enter a valid chip amount to send.");
			return;
		}
		long chip2=0;	
		
		try{
		chip2 = Long.parseLong(chips);
		}
		catch(NumberFormatException e)
		{
			showErrorPopup("Please enter a valid chip amount to send.");
			return;
		}
		
		if(chip2<=0)
		{
			showErrorPopup("Please enter a valid chip amount to send.");
			return;
		}
		
		Button button3 = (Button)popupView.findViewById(R.id.sendChipsSendBtn);
		button3.setVisibility(ImageView.INVISIBLE);
		sendChips(chips,this.chatText2);
		
	}
	
	
	void playBombAnimation()
	{
		sendToApp(6);
		if(bombImage==null)
			bombImage=(ImageView)findViewById(R.id.bomb);
		bombImage.setVisibility(ImageView.VISIBLE);
		
		//decodes the frames off the UI thread, then shows one every 250 ms
		Thread thread=new Thread(){
			@Override
			public void run() {
				for(int i=0;i<bombFrames.length;i++)
				{
					try{
						animationFrames.add(BitmapFactory.decodeResource(getResources(), bombFrames[i]));
					}
					catch(OutOfMemoryError | Exception e){}
				}
				for(int i=0;i<animationFrames.size();i++)
				{
					final int frame=i;
					getHandler(gameTable.this).postDelayed(new Runnable(){
						@Override
						public void run() {
							try{
								bombImage.setImageBitmap((Bitmap)animationFrames.get(frame));
							}
							catch(Exception e){}
						}
					}, i*250);
				}
			}
		};
		thread.setPriority(Thread.MAX_PRIORITY);
		thread.start();
		
		uiHandler.postDelayed(new Runnable(){
			@Override
			public void run() {
				playBombExplosion();
				bombImage.setVisibility(ImageView.INVISIBLE);
				animationFrames.clear();
				bombImage.setImageDrawable(null);
			}
		}, 1400);
	}
	
	
	void sitAtSeat(int seat)
	{
		addChatMessage("000000","Attempting to sit at seat #"+seat);
		RequestParams params = new RequestParams();
		String seatNum=""+seat;
		params.put("userId", userId);
		params.put("seatNum", seatNum);
		params.put("tournModeKey", "333");
		params.put("gameId", gameId);
		
		httpClient.get("http://www.cardserver.example/tienlen/getSeat.php", params,
		new AsyncHttpResponseHandler() {
		    @Override
		    public void onStart() {
		    }
		    
		    @Override
		    public void onSuccess(int statusCode, Header[] headers,byte[] response) {
		        String res="";
		        
		        try {
					res=new String(response, "UTF-8");
				} catch (UnsupportedEncodingException e) {
				}
		        
		        hideLoading();
		        if(!res.contains("success"))
		        {
		        	showErrorPopup(res);
		        	return;
		        }
		        addChatMessage("0000FF","You are now seated. Please press the Start button when ready to play.");
		        showStandUpButton();
		        hideLoading();
		        showStartButton();
		    }
		    @Override
		    public void onFailure(int statusCode, Header[] headers,byte[] errorResponse, Throwable e) {
		    	hideLoading();
		    	showErrorPopup("Sorry, there was an error processing this request. Please try again.");
		    }
		    @Override
		    public void onRetry(int retryNo) {
		    }
		});
	}
	
	
	void acceptFriendRequest(String id2)
	{
		Date d = new Date();
		
		//ignores requests made less than a second apart
		if(d.getTime()-lastFriendRequest2.getTime()<1000)
			return;
		
		lastFriendRequest2=new Date();
		
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		params.put("secKey", this.secKey);
		params.put("fbId", id2);
		
		httpClient.get("https://www.cardserver.example/tienlen/acceptfriend.php", params,
		new AsyncHttpResponseHandler() {
		    @Override
		    public void onStart() {
		    }
		    
		    @Override
		    public void onSuccess(int statusCode, Header[] headers,byte[] response) {
		        String res="";
		        
		        try {
					res=new String(response, "UTF-8");
				} catch (UnsupportedEncodingException e) {
				}
		        
		        if(res.contains("success"))
		        {
		        	showSuccess("You successfully added this player to your friends list.");
		        }
		        else
		        {
		        	showErrorPopup("Sorry, there was an error contacting the server. Please try again.");	
		        }
		       
		        dismissInfoPopup2();
		        refreshHand2();
		        return;
		 
		    }
		    @Override
		    public void onFailure(int statusCode, Header[] headers,byte[] errorResponse, Throwable e) {
		    	showErrorPopup("Sorry, there was an error contacting the server. Please try again.");
		    	
		    }
		    @Override
		    public void onRetry(int retryNo) {
		    }
		});
		
	}
	
	
	//returns the number of consecutive four-of-a-kinds in a 12 card set, 0 if there is no such run
	int getQuadRunLength(ArrayList xxcards)
	{
		if(xxcards.size()!=12)
			return 0;
		
		xxcards=mapCardRanks(sortByRank(xxcards));
		
		if(xxcards.contains(15))
			return 0;
		
		int xcard=(Integer) xxcards.get(0);
		int xll=xcard+1;
		int round=0;
		
		for(int z1=1;z1<xxcards.size();z1+=4)
		{
			if((Integer) xxcards.get(z1)!=xcard)
				return 0;
			
			if(z1+1<xxcards.size() && (Integer) xxcards.get(z1+1)!=xcard)
				return 0;
			
			if(z1+2<xxcards.size() && (Integer) xxcards.get(z1+2)!=xcard)
				return 0;
			
			if(z1+3<xxcards.size() && (Integer) xxcards.get(z1+3)!=xll)
				return 0;
			
			xcard++;
			xll++;
			round++;
		}
		
		return round;
	}
	
	public class CommandRunnable2 implements Runnable{
		private String message;
		private int command;
		
		public CommandRunnable2(String message, int command){
			this.message = message;
			this.command = command;
		}
		@Override
		public void run(){
			// Commands 1 to 4 pick the message view. Any other value does nothing.
			switch (command){
			case 1:
				showBottomMessage(message);
				break;
			case 2:
				showNextBanner(message);
				break;
			case 3:
				showCycledMessage(message);
				break;
			case 4:
				showNextMessageA(message);
				break;
			}
		}
	}
	
	public class SeatUpdateRunnable implements Runnable{
		private int firstValue;
		private int secondValue;
		private int thirdValue;
		private int fourthValue;
		
		public SeatUpdateRunnable(int firstValue, int secondValue, int thirdValue, int fourthValue){
			this.firstValue = firstValue;
			this.secondValue = secondValue;
			this.thirdValue = thirdValue;
			this.fourthValue = fourthValue;
		}
		@Override
		public void run(){
			// Seats are updated in fixed order, first to fourth, one value each.
			showP1BackCards(firstValue);
			showP2BackCards(secondValue);
			showP3BackCards(thirdValue);
			showP4BackCards(fourthValue);
		}
	}
	private AsyncHttpClient client;
	ArrayList cardBitmaps = null;
	ImageView avatar3, avatar5, avatarImageT, avatarImageU, avatar6;
	private PopupWindow friendGemsPopup = null;
	
	/**
	 * The gem checkboxes act as one exclusive choice among ids 1 to 8. This does nothing unless
	 * voteStartPopup is showing.
	 */
	void selectGem(int id){
		if (id < 1 || id > 8){
			return;
		}
		if (voteStartPopup == null){
			return;
		}
		if (!voteStartPopup.isShowing()){
			return;
		}
		View confirmView = voteStartPopup.getContentView();
		CheckBox redCbox = (CheckBox) confirmView.findViewById(R.id.redGemCbox);
		CheckBox bronzeCbox = (CheckBox) confirmView.findViewById(R.id.bronzeGemCbox);
		CheckBox silverCbox = (CheckBox) confirmView.findViewById(R.id.silverGemCbox);
		CheckBox goldCbox = (CheckBox) confirmView.findViewById(R.id.goldGemCbox);
		CheckBox dragonCbox = (CheckBox) confirmView.findViewById(R.id.dragonGemCbox);
		CheckBox phoenixCbox = (CheckBox) confirmView.findViewById(R.id.phoenixGemCbox);
		CheckBox iceCbox = (CheckBox) confirmView.findViewById(R.id.iceGemCbox);
		Button friendBtn = (Button) confirmView.findViewById(R.id.friendGemBtn);
		ImageView friendImage = (ImageView) confirmView.findViewById(R.id.friendGemImage);
		
		switch (id){
		case 1: //red
			bronzeCbox.setChecked(false);
			silverCbox.setChecked(false);
			goldCbox.setChecked(false);
			dragonCbox.setChecked(false);
			iceCbox.setChecked(false);
			phoenixCbox.setChecked(false);
			break;
		case 2: //bronze
			redCbox.setChecked(false);
			silverCbox.setChecked(false);
			goldCbox.setChecked(false);
			dragonCbox.setChecked(false);
			iceCbox.setChecked(false);	
			phoenixCbox.setChecked(false);
			break;
		case 3: //silver
			redCbox.setChecked(false);
			bronzeCbox.setChecked(false);
			goldCbox.setChecked(false);
			dragonCbox.setChecked(false);
			iceCbox.setChecked(false);			
			phoenixCbox.setChecked(false);
			break;
		case 4: //gold
			redCbox.setChecked(false);
			bronzeCbox.setChecked(false);
			silverCbox.setChecked(false);
			dragonCbox.setChecked(false);
			iceCbox.setChecked(false);
			phoenixCbox.setChecked(false);
			break;
		case 5: //dragon
			redCbox.setChecked(false);
			bronzeCbox.setChecked(false);
			silverCbox.setChecked(false);
			goldCbox.setChecked(false);
			iceCbox.setChecked(false);
			phoenixCbox.setChecked(false);
			break;
		case 6: //friend
			redCbox.setChecked(false);
			bronzeCbox.setChecked(false);
			silverCbox.setChecked(false);
			goldCbox.setChecked(false);
			dragonCbox.setChecked(false);
			break;
		case 7: //phoenix
			redCbox.setChecked(false);
			bronzeCbox.setChecked(false);
			silverCbox.setChecked(false);
			goldCbox.setChecked(false);
			dragonCbox.setChecked(false);
			iceCbox.setChecked(false);
			break;
		case 8: //ice
			redCbox.setChecked(false);
			bronzeCbox.setChecked(false);
			silverCbox.setChecked(false);
			goldCbox.setChecked(false);
			dragonCbox.setChecked(false);
			phoenixCbox.setChecked(false);
			break;			
		}
		
		//reset back to normal buttons
		switch (id){
		case 1:
			friendImage.setImageResource(R.drawable.you);
			friendBtn.setBackgroundResource(android.R.drawable.btn_default);
			break; 
		case 2:			
			friendImage.setImageResource(R.drawable.you);
			friendBtn.setBackgroundResource(android.R.drawable.btn_default);
			break;
		case 3:
			friendImage.setImageResource(R.drawable.you);
			friendBtn.setBackgroundResource(android.R.drawable.btn_default);
			break;
		case 4:			
			friendImage.setImageResource(R.drawable.you);
			friendBtn.setBackgroundResource(android.R.drawable.btn_default);
			break;
		case 5:
			friendImage.setImageResource(R.drawable.you);
			friendBtn.setBackgroundResource(android.R.drawable.btn_default);
			break; 
		case 6:			
			// Id 6 has no checkbox. Its choice is shown by tinting the friend button opaque blue
			// and loading that friend's gems. Every other id puts the button and image back to
			// default.
			friendBtn.setBackgroundColor(0xFF0000FF);
			showFriendGems(selectedFriendId);
			break;
		case 7:			
			friendImage.setImageResource(R.drawable.you);
			friendBtn.setBackgroundResource(android.R.drawable.btn_default);
			break;
		case 8:
			friendImage.setImageResource(R.drawable.you);
			friendBtn.setBackgroundResource(android.R.drawable.btn_default);
			break;				
		}
	}
	
	private View.OnClickListener closeAlertListener = new View.OnClickListener() {
		@Override
		public void onClick(View view){
			// Cleared before dismissing, so closing this popup turns off automatic reconnects.
			autoReconnect = false;
			if (getAlertPopup(gameTable.this)!=null){
				getAlertPopup(gameTable.this).dismiss();
			}
		}
	};
	
	/**
	 * Frames are decoded off the UI thread, and frame n is posted at n*250 ms. The cleanup at 1400
	 * ms clears the list, so frames from index 6 (1500 ms) on find it empty. Their lookup throws
	 * and the catch swallows it.
	 */
	void playBombEffect(){
		sendToApp(6);
		if (avatarImageT==null){
			avatarImageT = (ImageView) findViewById(R.id.bomb2);
		}
		
		avatarImageT.setVisibility(View.VISIBLE);
		
		avatarImageT.setColorFilter(0xFFFF0000, PorterDuff.Mode.MULTIPLY);
		
		Thread workerThread = new Thread(){
			public void run() {
				int counter = 0;
				
				for (counter = 0; counter < bombFrameIds.length; counter++){
					try {
						// A frame that fails to decode is skipped, so later frames shift down one
						// index and show earlier.
						bombBitmaps.add(BitmapFactory.decodeResource(
								getResources(), bombFrameIds[counter]));
					} 
					catch (OutOfMemoryError e){
						
					}
					catch (Exception e){
						
					}
				}
				
				for (counter=0; counter < bombBitmaps.size(); counter++){
					final int counter2 = counter;
					getHandler(gameTable.this).postDelayed(
							new Runnable() {				
								public void run() {
									try {
										avatarImageT.setImageBitmap((Bitmap) bombBitmaps
												.get(counter2));
									} 
									catch (Exception e) {

									}
								}

							}, counter * 250);
				}
			}
		};
		
		workerThread.setPriority(Thread.MAX_PRIORITY);
		
		workerThread.start();
		
		uiHandler.postDelayed(new Runnable() {				
				public void run() {
					// The second explosion starts here, chained to the end of this one rather than
					// to the last frame shown.
					playSecondBombExplosion();
					avatarImageT.setVisibility(View.INVISIBLE);
					bombBitmaps.clear();
					avatarImageT.setImageDrawable(null);
				}
		}, 1400);
	}
	
	/**
	 * At 100 ms per frame, only frames 0 to 24 can show before the 2500 ms cleanup.
	 */
	void playBombExplosion(){
		if (avatar3==null){
			avatar3 = (ImageView) findViewById(R.id.bombExp);
		}
		
		avatar3.setVisibility(View.VISIBLE);
				
		Thread workerThread = new Thread(){
			public void run() {
				int counter = 0;
				
				for (counter = 0; counter < bombExpFrames.length; counter++){
					try {
						bombExpBitmaps.add(BitmapFactory.decodeResource(
								getResources(), bombExpFrames[counter]));													
					} 
					catch (OutOfMemoryError e){
						
					}
					catch (Exception e){
						
					}
				}				

				for (counter=0; counter < bombExpBitmaps.size(); counter++){
					final int counter2 = counter;
					getHandler(gameTable.this).postDelayed(
							new Runnable() {				
								public void run() {
									try {
										avatar3.setImageBitmap((Bitmap) bombExpBitmaps
												.get(counter2));
									} 
									catch (Exception e) {

									}
								}

							}, counter * 100);
				}
			}
		};
		
		workerThread.setPriority(Thread.MAX_PRIORITY);
		
		workerThread.start();
		
		uiHandler.postDelayed(new Runnable() {				
				public void run() {
					avatar3.setVisibility(View.INVISIBLE);	
					bombExpBitmaps.clear();
					avatar3.setImageDrawable(null);
				}
		}, 2500);
	}
	
	/**
	 * Within 3000 ms of lastConnectTime the second animation plays. Both animations reset
	 * lastConnectTime, so repeated calls under 3 s apart keep choosing the second one. Running out
	 * of memory in either path falls back to sendToApp(7).
	 */
	void playPhoenixEffects(){
		try {
			if ((new Date().getTime() - lastConnectTime.getTime()) < 3000){
				playSecondPhoenixAnimation();
			}
			else {
				playPhoenixAnimation();
			}
		}
		catch (OutOfMemoryError e){
			sendToApp(7);
		}
	}
	
	//toggles the selection highlight of a card in the hand
	void toggleCardSelected(int id){
		// Only slots 1 to 13 exist. A slot view that is still null is ignored.
		if (id <= 0 || id > 13){
			return;
		}
		ImageView imageview = null;
		switch (id){
		case 1:
			imageview = cardSlot1;
			break;
		case 2:
			imageview = cardSlot2;
			break;
		case 3: 
			imageview = cardSlot3;
			break;
		case 4:
			imageview = cardSlot4;
			break;
		case 5:
			imageview = cardSlot5;
			break;
		case 6:
			imageview = cardSlot6;
			break;
		case 7:
			imageview = cardSlot7;
			break;
		case 8:
			imageview = cardSlot8;
			break;
		case 9:
			imageview = cardSlot9;
			break;
		case 10:
			imageview = cardSlot10;
			break;
		case 11:
			imageview = cardSlot11;
			break;
		case 12:
			imageview = cardSlot12;
			break;
		case 13:
			imageview = cardSlot13;
			break;
		}
		
		if (imageview!=null){
			if (imageview.isSelected()){
				imageview.clearColorFilter();
				imageview.setSelected(false);
			}
			else {
				imageview.setSelected(true);
				// The selected state and the translucent yellow tint are always changed together.
				// isSelected() is what decides which way the next toggle goes.
				imageview.setColorFilter(Color.parseColor("#99FFFF00"));
			}
		}
	}


	/**
	 * Calls less than 1000 ms after the previous request are dropped. The timestamp is reset
	 * before the request is sent, so a failed request still opens a new window.
	 */
	void deleteFriend(String id){
		Date time = new Date();
		if (time.getTime() < lastFriendRequestTime.getTime()+1000){
			return;
		}
		lastFriendRequestTime = new Date();
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		params.put("secKey", secKey);
		params.put("fbId", id);
		httpClient.get("https://www.game-server.example/tienlen/delfriend.php", params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
			}
			@Override
			public void onRetry(int retryNo) {
			}
		    @Override
		    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {		        	
				String reply = "";
				try {
					// If decoding fails, reply stays empty, which lands in the error branch below.
					reply = new String(responseBody, "UTF-8");
				} catch (UnsupportedEncodingException e) {

	        	}
				if(!reply.contains("success")){					
					showErrorPopup("Sorry, there was an error contacting the server.");
				}
				// This runs even after an error reply. A transport failure in onFailure skips it.
				dismissInfoPopup2();
				refreshHand2();
		    }
		    @Override
		    public void onFailure(int statusCode, Header[] headers, byte[] errerBody, Throwable error) {
	             showErrorPopup("Sorry, there was a server error. Please try again.");
		    }
		});
	}

	/**
	 * The checks run in order and the first match wins. A reply containing "success1" also
	 * contains "success", so it both logs the vote and requests the table.
	 */
	void handleVoteResponse(String reply) {
		if (reply == null) {
			showErrorPopup("Sorry, there was a server error. Please try again.");
			return;
		}

		if (reply.contains("4999")) {
			showErrorPopup("Sorry, you do not have enough chips. You have been given $4,999 chips for good luck.");
			appendChatMessage("660033", "Player " + playerName + " has been dropped from this game due to insufficient chips. This player has been given $4,999 chips for good luck.");
		}
		else if (reply.contains("Sorry")) {
			showErrorPopup(reply);
		}
		else {
			if (reply.contains("success")) {
				appendChatMessage("804000", "Player " + playerName + " has voted to start the game.");
			}

			// Sent for every reply that reached this branch, whether or not it contained
			// "success".
			sendPing();
			
			if (reply.contains("success1")) {
				sendTableRequest();
			}
		}
	}
	
	/**
	 * Returns the number of consecutive triples in cards, or 0 when the hand is not one unbroken
	 * run of them. Only sizes 9, 12 or 14 and up get past the size checks. Any card equal to 15
	 * makes the whole hand fail. Worked example: the values 3,3,3,4,4,4,5,5,5 give 3.
	 */
	int countTripleRuns(ArrayList cards) {
		int cardCount = cards.size();
		if (cardCount < 9) {
			return 0;
		}
		// These sizes cannot reach the loop at all, whatever the card values.
		if (cardCount == 10 || cardCount == 11 || cardCount == 13) {
			return 0;
		}
		ArrayList oCards = mapCardRanks(sortByRank(cards));
		if (oCards.contains(15)) {
			return 0;
		}
		int currentVal = (int) oCards.get(0);
		int currentVal2 = currentVal + 1;
		int currentIndex = 1;
		int cardId = 0;
		int tripleRuns = 0;
		// Each pass starts one past a triple's first card. It checks the next two cards against
		// the current value, then the card after them against value+1. So index 0 is never
		// rechecked. On the last triple the third check falls off the end and is skipped.
		for (cardId = 1; cardId < oCards.size(); cardId += 3) {
			currentIndex = (int) oCards.get(cardId);
			if (currentIndex != currentVal) {
				return 0;
			}
			if (cardId + 1 < oCards.size()) {
				currentIndex = (int) oCards.get(cardId + 1);
				if (currentIndex != currentVal) {
					return 0;
				}
			}
			if (cardId + 2 < oCards.size()) {
				currentIndex = (int) oCards.get(cardId + 2);
				if (currentIndex != currentVal2) {
					return 0;
				}
			}
			currentVal++;
			currentVal2++;
			tripleRuns++;
		}
		return tripleRuns;
	}

	
	public void showPlayerInfo(String chips, String wins, String fbUrl, String name){
        String message = "Table Number: " + tableNumber2 + "\n";
        NumberFormat nf = NumberFormat.getInstance();
    	// Grouping separators follow the default locale.
    	String buyInString = "" + nf.format(buyIn);
        message = message + "Buyin: " + buyInString + "\n";
        message = message + "Player Name: " + name + "\n";
        message = message + "Chips: " + chips + "\n";
        message = message + "Wins: " + wins + "\n";
        // The fbUrl argument is shown as the Rank line.
        message = message + "Rank: " + fbUrl + "\n";
        showInfo(message);
	}	

	/**
	 * Returns 1 only for exactly 13 string cards that all contain "h" or "d", or all contain "s"
	 * or "c". A card matching neither group counts toward neither, so it forces 0. A null entry
	 * throws on contains().
	 */
	int isSameSuitHand(ArrayList arg){
		if (arg == null){
			return 0;
		}
		
		int suitType = 0;
		
		if (arg.size() != 13){
			return 0;
		}
		
		int loopCounter = 0;
		int currentType1 = 0;
		int currentType2 = 0;
		String currentValue = null;
		
		for (loopCounter = 0; loopCounter < 13; loopCounter++){
			currentValue = (String) arg.get(loopCounter);
			if (currentValue.contains("h") || currentValue.contains("d")){				
				currentType1++;
			}
			else if (currentValue.contains("s") || currentValue.contains("c")){
				currentType2++;
			}
		}
		
		if (currentType1 == 13){
			suitType = 1;
		}
		else if (currentType2 == 13){
			suitType = 1;
		}
		
		return suitType; 
	}
	
	void playSecondBombExplosion(){
		if (avatar5==null){
			avatar5 = (ImageView) findViewById(R.id.bombExp2);
		}
		
		avatar5.setVisibility(View.VISIBLE);
		
		avatar5.setColorFilter(0xFFFF0000, PorterDuff.Mode.MULTIPLY);
		
		Thread workerThread = new Thread(){
			public void run() {
				int counter = 0;
				
				for (counter = 0; counter < handCards.length; counter++){
					try {
						bombExpBitmaps2.add(BitmapFactory.decodeResource(
								getResources(), handCards[counter]));							
					} 
					catch (OutOfMemoryError e){
						
					}
					catch (Exception e){

					}
				}
				for (counter=0; counter < bombExpBitmaps2.size(); counter++){
					final int counter2 = counter;
					getHandler(gameTable.this).postDelayed(
							new Runnable() {				
								public void run() {	
									try {
										avatar5.setImageBitmap((Bitmap) bombExpBitmaps2
												.get(counter2));
									} 
									catch (Exception e) {
										
									}
								}

							}, counter * 100);
				}
			}
		};
		
		workerThread.setPriority(Thread.MAX_PRIORITY);
		
		workerThread.start();

		uiHandler.postDelayed(new Runnable() {				
				public void run() {
					avatar5.setVisibility(View.INVISIBLE);	
					bombExpBitmaps2.clear();
					avatar5.setImageDrawable(null);
				}
		}, 2500);
	}
	
	void playSecondPhoenixAnimation(){
		if (avatar6==null){
			avatar6 = (ImageView) findViewById(R.id.phoenix2);
		}
		
		avatar6.setVisibility(View.VISIBLE);
		
		avatar6.setColorFilter(0xFFFF0000, PorterDuff.Mode.MULTIPLY);
		
		// Set before the frames load, so the 3000 ms window in playPhoenixEffects counts from the
		// start of this animation.
		lastConnectTime = new Date();
		
		Thread workerThread = new Thread(){
			public void run() {
				int counter = 0;
				
				for (counter = 0; counter < handCards2.length; counter++){
					try {
							playedCards2.add(BitmapFactory.decodeResource(
									getResources(), handCards2[counter]));
						}
						catch (OutOfMemoryError e){
							
						}
						catch (Exception e){
							
						}
					}
					for (counter=0; counter < playedCards2.size(); counter++){
						final int counter2 = counter;
						getHandler(gameTable.this).postDelayed(new Runnable() {								
									public void run() {
										try {
											avatar6.setImageBitmap((Bitmap) playedCards2
													.get(counter2));
										} 
										catch (Exception e){
											
										}
									}

									
								}, counter * 100);
					}
				}
		};

		workerThread.setPriority(Thread.MAX_PRIORITY);
		
		workerThread.start();
		
		sendToApp(7);

		// Unlike the bomb cleanups, this one leaves the last frame's bitmap set on the view.
		uiHandler.postDelayed(new Runnable() {				
				public void run() {
					avatar6.setVisibility(View.INVISIBLE);
					playedCards2.clear();
				}
		}, 4000);

	}

	void playPhoenixAnimation(){
		if (avatarImageU==null){
			avatarImageU = (ImageView) findViewById(R.id.phoenix);
		}
		
		avatarImageU.setVisibility(View.VISIBLE);
		
		lastConnectTime = new Date();
		
		Thread workerThread = new Thread(){
			public void run() {
				int counter = 0;
				
				for (counter = 0; counter < phoenixFrames.length; counter++){
					try {
							phoenixBitmaps.add(BitmapFactory.decodeResource(
									getResources(), phoenixFrames[counter]));
						}
						catch (OutOfMemoryError e){
							
						}
						catch (Exception e){
							
						}
					}
					
					for (counter=0; counter < phoenixBitmaps.size(); counter++){
						final int counter2 = counter;
						getHandler(gameTable.this).postDelayed(new Runnable() {								
									public void run() {
										try {
											avatarImageU.setImageBitmap((Bitmap) phoenixBitmaps
													.get(counter2));
										} 
										catch (Exception e){
											
										}
									}

									
								}, counter * 100);
					}
				}
		};

		workerThread.setPriority(Thread.MAX_PRIORITY);
		
		workerThread.start();
		
		sendToApp(7);
		
		uiHandler.postDelayed(new Runnable() {				
				public void run() {								
					avatarImageU.setVisibility(View.INVISIBLE);
					phoenixBitmaps.clear();
				}
		}, 4000);
	}
	

	void showSendChipsButton(){
		// The button is only revealed while the transfer popup is showing. Otherwise the call is a
		// no-op.
		if (chipTransferPopup==null){
			return;
		}
		if (!chipTransferPopup.isShowing()){
			return;
		}
		final View confirmView = chipTransferPopup.getContentView();		
		
		Button sendBtn = (Button) confirmView.findViewById(R.id.sendChipsSendBtn);
		
		sendBtn.setVisibility(View.VISIBLE);		
	}	
	
	public void exitTable(){
		// State is reset before finish(). Result code 0 is RESULT_CANCELED, so the caller sees a
		// cancel whatever happened at the table.
		resetState();
		setResult(0, new Intent());
		finish();
	}
	
	/**
	 * Returns 1 when at least 4 entries equal no2. Entries are unboxed to int, so a null entry
	 * throws.
	 */
	int hasFourOfKind(int no2, ArrayList cards){
		if (cards == null){
			return 0;
		}
		if (cards.size() < 4){
			return 0;
		}
		int matchedCards = 0;
		int counter = 0;
		
		for (counter = 0; counter < cards.size(); counter++){
			if ((int) cards.get(counter) == no2){
				matchedCards++;
			}
		}
		if (matchedCards >= 4){
			return 1;
		}
		else{
			return 0;
		}
	}
	TextView countdownText;
	TextView measureActionCards;
    int dragStartX = 0;
	int activeSeat = 0;
	
	private View.OnClickListener reportAbuseListener = new View.OnClickListener() {                              
	    @Override
	    public void onClick(View v) {                                                
	    	showReportAbusePopup(chatText2);
	    }
	};
	
	/**
	 * Drops empty strings and keeps the order of the rest; a null element throws
	 * NullPointerException.
	 */
	ArrayList filterNonEmpty(String[] orig) {
		ArrayList array = new ArrayList();
		int len = orig.length;
		for (int i=0;i<len;i++) {
			if (!orig[i].equals("")) {
				array.add(orig[i]);
			}
		}
		return array;
	}
	
	// Cycles through the three message banners in turn.
	void showRotatingMessage(String message) {
		
		// Starts from 0, so the first call shows banner 1, then 2, then 3, then back to 1.
		tableNumber++;
		if (tableNumber>3) {
			tableNumber = 1;
		}
		
		switch (tableNumber) {			
			case 1: 
				showTextBanner(message);
			break;

			case 2: 
				showBottomMessage2(message);
			break;

			case 3:
				showTopMessage3(message);
			break;
		}
	}
	
	void renderHand(ArrayList cards) {		
		

		// Every slot is hidden first, so an empty list or a shorter hand leaves no stale cards
		// from the previous call. Only the first 13 cards are ever shown.
		hideCardSlots();	
		if (cards != null) {
			
			   // The slots are laid out from a copy, so later changes to the caller's list do not
			   // affect this pass.
			   cards = new ArrayList(cards); 

			   
				
			int count = cards.size();
			// Without a seat above zero nothing is drawn and cardNames is emptied instead.
			if (getMySeatIndex() > 0 ) {
				
				if (count<1) {
					return;
				}
				
                // A zero width or card size means it has not been measured yet, so it is measured
                // once here on first use.
                if (actionCardsWidth==0) {
                	measureActionCards();
                }
                
                if (cardCount == 0) {
                	measureCardWidth();
                }
				
				// Widths are summed in unconverted units and only turned into pixels by toPixels
				// afterwards, so actionCardsWidth and cardCount must share one unit.
				int calcTotal = count * cardCount;
				int incrementer = cardCount;
				if (calcTotal > actionCardsWidth) {
					// Cards overlap when the row is too wide: the step shrinks to (calcTotal - 10)
					// / count. For example, 13 cards of width 40 give calcTotal 520 and a step of
					// 510 / 13 = 39.
					incrementer = ((calcTotal - 10) / count);
				}				
				incrementer = dpToPixels(incrementer);

				int leftMarginInt = 0;
				// A row narrower than the area is centred. For example, width 400 and five cards
				// of 40 give calcTotal 200 and a left margin of (400 - 200 - 10) / 2 = 95 before
				// conversion to pixels.
				if (calcTotal < (actionCardsWidth - 10)) {
					leftMarginInt = dpToPixels((actionCardsWidth - calcTotal - 10) / 2);
				} 	
				
	            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
	            		LayoutParams.WRAP_CONTENT,
	            		LayoutParams.WRAP_CONTENT);
	            
                RelativeLayout locationRL = (RelativeLayout) findViewById(R.id.ActionCardsCards);
	            
				if (count>=1) {
					// The unboxing throws NullPointerException if a card name has no entry in
					// cardImageMap.
					int resId = (Integer)cardImageMap.get(cards.get(0));
					cardSlot1.setVisibility(View.VISIBLE);
					cardSlot1.setImageResource(resId);
					
					int paddingInt = 0;
					paddingInt = leftMarginInt;
					params.setMargins(paddingInt,0,0,0);
					cardSlot1.setLayoutParams(params);
					// Cards are brought to front in order, so each later card is drawn over the
					// one before it where they overlap.
					cardSlot1.bringToFront();
				}

				if (count>=2) {
					int resId = (Integer)cardImageMap.get(cards.get(1));
					cardSlot2.setVisibility(View.VISIBLE);
					cardSlot2.setImageResource(resId);
					
					int paddingInt = 0;
					paddingInt = leftMarginInt + incrementer;
	                
					// Each slot after the first gets its own LayoutParams, because a shared
					// instance would leave every card at the last margin set.
					RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
		            		LayoutParams.WRAP_CONTENT,
		            		LayoutParams.WRAP_CONTENT);
					
					lp2.setMargins(paddingInt,0,0,0);
					
					cardSlot2.setLayoutParams(lp2);
					cardSlot2.bringToFront();
				}
				
				if (count>=3) {
					int resId = (Integer)cardImageMap.get(cards.get(2));
					cardSlot3.setVisibility(View.VISIBLE);
					cardSlot3.setImageResource(resId);
					
					int paddingInt = 0;
					paddingInt = leftMarginInt + (incrementer * 2);
	                
					RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
		            		LayoutParams.WRAP_CONTENT,
		            		LayoutParams.WRAP_CONTENT);
					
					lp2.setMargins(paddingInt,0,0,0);
					
					cardSlot3.setLayoutParams(lp2);
					cardSlot3.bringToFront();
				}
				
				if (count>=4) {
					int resId = (Integer)cardImageMap.get(cards.get(3));
					cardSlot4.setVisibility(View.VISIBLE);
					cardSlot4.setImageResource(resId);
					
					int paddingInt = 0;
					paddingInt = leftMarginInt + (incrementer * 3);
	                
					RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
		            		LayoutParams.WRAP_CONTENT,
		            		LayoutParams.WRAP_CONTENT);
					
					lp2.setMargins(paddingInt,0,0,0);
					
					cardSlot4.setLayoutParams(lp2);
					cardSlot4.bringToFront();
				}
				
				if (count>=5) {
					int resId = (Integer)cardImageMap.get(cards.get(4));
					cardSlot5.setVisibility(View.VISIBLE);
					cardSlot5.setImageResource(resId);
					
					int paddingInt = 0;
					paddingInt = leftMarginInt + (incrementer * 4);
	                
					RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
		            		LayoutParams.WRAP_CONTENT,
		            		LayoutParams.WRAP_CONTENT);
					
					lp2.setMargins(paddingInt,0,0,0);
					
					cardSlot5.setLayoutParams(lp2);
					cardSlot5.bringToFront();
				}
				
				if (count>=6) {
					int resId = (Integer)cardImageMap.get(cards.get(5));
					cardSlot6.setVisibility(View.VISIBLE);
					cardSlot6.setImageResource(resId);
					
					int paddingInt = 0;
					paddingInt = leftMarginInt + (incrementer * 5);
	                
					RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
		            		LayoutParams.WRAP_CONTENT,
		            		LayoutParams.WRAP_CONTENT);
					
					lp2.setMargins(paddingInt,0,0,0);
					
					cardSlot6.setLayoutParams(lp2);
					cardSlot6.bringToFront();
				}
				
				if (count>=7) {
					int resId = (Integer)cardImageMap.get(cards.get(6));
					cardSlot7.setVisibility(View.VISIBLE);
					cardSlot7.setImageResource(resId);
					
					int paddingInt = 0;
					paddingInt = leftMarginInt + (incrementer * 6);
	                
					RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
		            		LayoutParams.WRAP_CONTENT,
		            		LayoutParams.WRAP_CONTENT);
					
					lp2.setMargins(paddingInt,0,0,0);
					
					cardSlot7.setLayoutParams(lp2);
					cardSlot7.bringToFront();
				}
				
				if (count>=8) {
					int resId = (Integer)cardImageMap.get(cards.get(7));
					cardSlot8.setVisibility(View.VISIBLE);
					cardSlot8.setImageResource(resId);
					
					int paddingInt = 0;
					paddingInt = leftMarginInt + (incrementer * 7);
	                
					RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
		            		LayoutParams.WRAP_CONTENT,
		            		LayoutParams.WRAP_CONTENT);
					
					lp2.setMargins(paddingInt,0,0,0);
					
					cardSlot8.setLayoutParams(lp2);
					cardSlot8.bringToFront();
				}
				
				if (count>=9) {
					int resId = (Integer)cardImageMap.get(cards.get(8));
					cardSlot9.setVisibility(View.VISIBLE);
					cardSlot9.setImageResource(resId);
					
					int paddingInt = 0;
					paddingInt = leftMarginInt + (incrementer * 8);
	                
					RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
		            		LayoutParams.WRAP_CONTENT,
		            		LayoutParams.WRAP_CONTENT);
					
					lp2.setMargins(paddingInt,0,0,0);
					
					cardSlot9.setLayoutParams(lp2);
					cardSlot9.bringToFront();
				}
				
				if (count>=10) {
					int resId = (Integer)cardImageMap.get(cards.get(9));
					cardSlot10.setVisibility(View.VISIBLE);
					cardSlot10.setImageResource(resId);
					
					int paddingInt = 0;
					paddingInt = leftMarginInt + (incrementer * 9);
	                
					RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
		            		LayoutParams.WRAP_CONTENT,
		            		LayoutParams.WRAP_CONTENT);
					
					lp2.setMargins(paddingInt,0,0,0);
					
					cardSlot10.setLayoutParams(lp2);
					cardSlot10.bringToFront();
				}
				
				if (count>=11) {
					int resId = (Integer)cardImageMap.get(cards.get(10));
					cardSlot11.setVisibility(View.VISIBLE);
					cardSlot11.setImageResource(resId);
					
					int paddingInt = 0;
					paddingInt = leftMarginInt + (incrementer * 10);
	                
					RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
		            		LayoutParams.WRAP_CONTENT,
		            		LayoutParams.WRAP_CONTENT);
					
					lp2.setMargins(paddingInt,0,0,0);
					
					cardSlot11.setLayoutParams(lp2);
					cardSlot11.bringToFront();
				}
				
				if (count>=12) {
					int resId = (Integer)cardImageMap.get(cards.get(11));
					cardSlot12.setVisibility(View.VISIBLE);
					cardSlot12.setImageResource(resId);
					
					int paddingInt = 0;
					paddingInt = leftMarginInt + (incrementer * 11);
	                
					RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
		            		LayoutParams.WRAP_CONTENT,
		            		LayoutParams.WRAP_CONTENT);
					
					lp2.setMargins(paddingInt,0,0,0);
					
					cardSlot12.setLayoutParams(lp2);
					cardSlot12.bringToFront();
				}
				
				if (count>=13) {
					int resId = (Integer)cardImageMap.get(cards.get(12));
					cardSlot13.setVisibility(View.VISIBLE);
					cardSlot13.setImageResource(resId);
					
					int paddingInt = 0;
					paddingInt = leftMarginInt + (incrementer * 12);
	                
					RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
		            		LayoutParams.WRAP_CONTENT,
		            		LayoutParams.WRAP_CONTENT);
					
					lp2.setMargins(paddingInt,0,0,0);
					
					cardSlot13.setLayoutParams(lp2);
					cardSlot13.bringToFront();
				}
				
				// postInvalidate queues a redraw that is also valid off the UI thread, and
				// invalidate covers a call made on it.
				locationRL.postInvalidate();
				locationRL.invalidate();
				
			} else {
				if (cardNames != null){ 
					   cardNames.clear();
				}
				
			}


		}

	}
	
	void showSincereChipsButton() {		
		// The send button is only revealed while the chips popup is on screen; otherwise nothing
		// happens.
		if (sincereChipsPopup!=null && sincereChipsPopup.isShowing()) {
			Button sendChipsSendBtn = (Button) sincereChipsPopup.getContentView().findViewById(R.id.sendChipsSendBtn);
			sendChipsSendBtn.setVisibility(View.VISIBLE);		
		} 		
	}
	
	public void reloadNews() {
		fetchNews(userId);
	}
	
	/**
	 * Returns 0 for a null hand, fewer than four cards, or a value other than 1, 2 or 3. Value 1
	 * returns the total four-of-a-kind count over ranks 3 to 15. Values 2 and 3 return 1 when a
	 * run of adjacent ranks has enough four-of-a-kind hits.
	 */
	int evaluateCombo(int value,ArrayList cards) {

		if (cards == null) {
			return 0;
		}
		
		if (cards.size() < 4) {
			return 0;
		}
		
		ArrayList sorted = sortByRank(cards);
		sorted = mapCardRanks(sorted);
		
		int countQuads15 = hasFourOfKind(15,sorted);
		int countTriples3 = hasFourOfKind(3,sorted);
		int countQuads4 = hasFourOfKind(4,sorted);
		int countQuads5 = hasFourOfKind(5,sorted);
		int countQuads6 = hasFourOfKind(6,sorted);
		int countQuads7 = hasFourOfKind(7,sorted);
		int countQuads8 = hasFourOfKind(8,sorted);
		int countQuads9 = hasFourOfKind(9,sorted);
		int countQuads10 = hasFourOfKind(10,sorted);
		int countQuads11 = hasFourOfKind(11,sorted);
		int countQuads12 = hasFourOfKind(12,sorted);
		int countQuads13 = hasFourOfKind(13,sorted);
		int countQuads14 = hasFourOfKind(14,sorted);
		
		
		if (value == 1) {			
			return countQuads15 + countTriples3 + countQuads4 + countQuads5 + countQuads6 + countQuads7 + countQuads8 + countQuads9 + countQuads10 + countQuads11 + countQuads12 + countQuads13 + countQuads14;														


		}
		
		if (value != 2 && value != 3) {
			return 0;
		}
			
		// Value 2 needs at least eight cards and a count of two across two neighbouring ranks. The
		// pairs stop at 13 and 14, so rank 15 never takes part here. A value 2 hand with no such
		// pair still goes on to the three-rank checks below.
		if (value == 2) {							
						
			if (cards.size() < 8) {
				return 0;
			}
				
			if ((countTriples3 + countQuads4) >= 2) {
				return 1;			
			}
			if ((countQuads4 + countQuads5) >= 2) {
				return 1;			
			}
			if ((countQuads5 + countQuads6) >= 2) {
				return 1;			
			}
			if ((countQuads6 + countQuads7) >= 2) {
				return 1;			
			}
			if ((countQuads7 + countQuads8) >= 2) {
				return 1;			
			}
			if ((countQuads8 + countQuads9) >= 2) {
				return 1;			
			}
			if ((countQuads9 + countQuads10) >= 2) {
				return 1;			
			}
			if ((countQuads10 + countQuads11) >= 2) {
				return 1;			
			}
			if ((countQuads11 + countQuads12) >= 2) {
				return 1;			
			}
			if ((countQuads12 + countQuads13) >= 2) {
				return 1;			
			}
			if ((countQuads13 + countQuads14) >= 2) {
				return 1;			
			}
		}
			
		// The three-rank windows need at least twelve cards. Only the last window, 13 to 15,
		// includes rank 15.
		if (cards.size() >= 12) {
			
			if ((countTriples3 + countQuads4 + countQuads5) >= 3) {
				return 1;
			}
			
			if ((countQuads4 + countQuads5 + countQuads6) >= 3) {
				return 1;			
			}
			
			if ((countQuads5 + countQuads6 + countQuads7) >= 3) {
				return 1;			
			}

			if ((countQuads6 + countQuads7 + countQuads8) >= 3) {
				return 1;			
			}
			
			if ((countQuads7 + countQuads8 + countQuads9) >= 3) {
				return 1;			
			}
			
			if ((countQuads8 + countQuads9 + countQuads10) >= 3) {
				return 1;			
			}
			
			if ((countQuads9 + countQuads10 + countQuads11) >= 3) {
				return 1;			
			}
			
			if ((countQuads10 + countQuads11 + countQuads12) >= 3) {
				return 1;			
			}
			
			if ((countQuads11 + countQuads12 + countQuads13) >= 3) {
				return 1;			
			}
			
			if ((countQuads12 + countQuads13 + countQuads14) >= 3) {
				return 1;			
			}
			
			if ((countQuads13 + countQuads14 + countQuads15) >= 3) {
				return 1;			
			}
			
		}			
		
		return 0;
	}
	
	/**
	 * All four timers are hidden before one is shown, so only the timer for the given time stays
	 * visible.
	 */
	public void restartTimers(int time) {
		
		hideTimer(1);
		hideTimer(2);
		hideTimer(3);
		hideTimer(4);
		showTimer(time);
		
	}
	
	void showTextBanner(String msg) {
		
		measureActionCards.setText(msg);	    
	    
	    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
        		LayoutParams.WRAP_CONTENT,
        		LayoutParams.WRAP_CONTENT);			    	    
    	
		params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;		
	    measureActionCards.setPadding(30, 5, 30, 5);
	    measureActionCards.setLayoutParams(params);
		measureActionCards.setVisibility(View.VISIBLE);

		 // setFillAfter holds the banner at its final offset, 300 left and 140 up, until
		 // clearAnimation runs.
		 TranslateAnimation animation = new TranslateAnimation(0.0f, -300.00f, 0.0f, -140.0f);
		  animation.setDuration(3000);
		  
		  AnimationSet set = new AnimationSet(false);
		  set.addAnimation(animation);
		  set.setFillAfter(true);
		  
		  measureActionCards.startAnimation(set);
		  
		  // The banner is hidden 500 ms after the 3000 ms animation ends. Clearing the animation
		  // resets the offset for the next banner.
		  uiHandler.postDelayed(new Runnable() {
		        @Override
		        public void run() {
		        	measureActionCards.setVisibility(View.INVISIBLE);
		        	measureActionCards.clearAnimation();
		        }
		    }, 3500L);		  		  

	}
	
	
	void showProfilePopup(String message) {
		
		// These are cleared before validation, so after an empty or "-1" message the popup
		// listeners act on null.
		chatText2 = null;
		friendName = null;
		
		if (message == null || message.equals("") || message.equals("-1")) {
			
			return;
			
		}
		
		LayoutInflater inflater;

		// Only one profile popup is kept; an open one is dismissed before its reference is
		// replaced.
		if (profilePopup!=null && profilePopup.isShowing()) {
	    	profilePopup.dismiss();
	    }
		
		// The listeners read chatText2 when clicked, not when the popup opens, so it must hold the
		// player shown in this popup.
		chatText2 = new String(message);
		
		try
		{						
			inflater = getLayoutInflater();
			View popupView2 = inflater.inflate(R.layout.profile, null);
			profilePopup = new PopupWindow(popupView2, popupWidth, popupHeight, true);
			
			profilePopup.showAtLocation(popupView2, Gravity.CENTER, 0, 0);
			
			final Button closeT2 = (Button) popupView2.findViewById(R.id.profileCloseBtn);
			closeT2.setOnClickListener(closeProfileListener2);

			Button addFriend = (Button) popupView2.findViewById(R.id.profileNewsBtn);
			addFriend.setOnClickListener(playerNewsListener2);

			Button sendChips = (Button) popupView2.findViewById(R.id.sendChips);
			sendChips.setOnClickListener(sendChipsListener);

			Button sendSincere = (Button) popupView2.findViewById(R.id.sendChipsSincere);
			sendSincere.setOnClickListener(sincereChipsListener);
			
			Button sendGem = (Button) popupView2.findViewById(R.id.friendGem);
			sendGem.setOnClickListener(sendFriendGemListener);			

			boolean isFriend = isInFriendList(message);			
			
			// A friend's button is recoloured red and relabelled, and uses the delete listener;
			// otherwise it sends a friend request.
			if (isFriend) {
				Button addFriendT2 = (Button) popupView2.findViewById(R.id.addFriend);
				addFriendT2.setText("Delete Friend");
				addFriendT2.getBackground().setColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY);
				addFriendT2.setOnClickListener(confirmDeleteFriendListener);
			} else {				
				Button addFriendT2 = (Button) popupView2.findViewById(R.id.addFriend);
				addFriendT2.setOnClickListener(friendRequestListener3);
			}

			Button voteKickBtn = (Button) popupView2.findViewById(R.id.voteKick);
			voteKickBtn.setOnClickListener(voteKickListener);
			
			Button reportAbuse = (Button) popupView2.findViewById(R.id.reportAbuseBtn);
			reportAbuse.setOnClickListener(reportAbuseListener);			

			Button rate = (Button) popupView2.findViewById(R.id.repBtn);
			rate.setOnClickListener(rateListener);												
			
			// Zero player count means the profile sizes have not been loaded yet.
			if (playerCount==0) {
				
				loadProfileSizes();
				
			}
			
			ImageView profileImageT2 = (ImageView) popupView2.findViewById(R.id.profileImage);					
			// The cacheBuster query makes the URL change when it changes, so Picasso's URL-keyed
			// cache loads a fresh image instead of a stored one.
			String imgUrl = "http://profiles.cardserver.example/"+message+".jpg?time=" + cacheBuster;
			Picasso.get().load(imgUrl).placeholder(R.drawable.profilefs8).into(profileImageT2);
			profileImageT2.setOnClickListener(new View.OnClickListener() {
			    public void onClick(View v)
			    {
			    	
			    	setBusy(gameTable.this,true);					    	
			    	Intent intent = new Intent(getApplicationContext(),
			    			            FullscreenImageActivity.class);
			    	intent.putExtra("imageUrl", imgUrl);
			    	startActivity(intent);
			    	
			    }
			});
			
			showUserProfile(message);						
		}				
		catch (Exception e)
		{
			e.printStackTrace();
		}		
	}


	
	void onChatUpdate(String message) {
	}
	
	
    public void fetchNews(String user) {  
    	
    	if (newsAdapter!=null) {
    		newsAdapter.clearItems();
    		newsAdapter.clear();
    	}
    	
    	// A new adapter is built on every fetch; the old one is reset and cleared first so it
    	// keeps no rows.
    	newsAdapter = null;
	    
	    newsAdapter = new CardAdapter(this, new ArrayList<NewsItem>());
       	
 		// The key is taken lazily from the application the first time it is missing, then reused.
 		if (secKey==null) {
 			secKey = ((Tienlen)getApplication()).getRoomName();
 		}		

	    
	    RequestParams params = new RequestParams();    	    
	    params.put("userId", user);
	    params.put("secKey", secKey);
        
           // Make RESTful webservice call using AsyncHttpClient object
           httpClient.get("https://www.cardserver.example/tienlen/getnews.php", params,
           										new AsyncHttpResponseHandler() {
               // When the response returned by REST has Http response code '200'
               @Override
               public void onSuccess(int statusCode, Header[] headers, byte[] response) {

               	String out = "";
               	try {
               		out = new String(response,"UTF-8");
               	} catch (UnsupportedEncodingException e) {}
               	
               	// A body without the _News_ marker counts as an error, and the list is left as it
               	// was. The list is cleared only once the marker is seen.
               	if (out.contains("_News_")) {
               		
               		NewsItem row;	   	  	             		
               	
               		newsItems.clear();
               		String[] token = out.split("_News_");
               		
               		int size = token.length;
               		for (int i=0;i<size;i++) {
               			
               			if (!token[i].equals("")) {
               				// The -1 limit keeps trailing empty fields. A record needs at least
               				// five fields, since fields 1, 2 and 4 are read.
               				String[] subToken = token[i].split("\\|",-1);
               				row = new NewsItem(userId,subToken[1],subToken[2],subToken[4]);
               				newsItems.add(row);
               				newsAdapter.add(row);
               			}
               		}                		                	           					

               		newsAdapter.loadItems();
               		
               		showNewsPopup(0);  

               		
               	} else {
               		showErrorPopup("Sorry, there was an error contacting the server.");	
               	}
                	
               }

               // When the response returned by REST has Http response code other than '200'
               @Override
               public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable error) {
               	
               	showErrorPopup("Sorry, there was a server error. Please try again.");	
                                      
               }

				@Override
				public void onRetry(int retryNo) {
					
				}

				@Override
				public void onStart() {
					
				}
               
           });
	 }
    
	/**
	 * Returns 1 only when card2 has a strictly higher value than card1. Equal, lower or null cards
	 * give 0. A card absent from cardValueMap throws NullPointerException on unboxing.
	 */
	int compareRank(String card1,String card2) {		

		if (card1==null) {
			return 0;
		}
		
		if (card2==null) {
			return 0;
		}
				
		int firstCardValue = (Integer)cardValueMap.get(card1);
		int secondCardValue = (Integer)cardValueMap.get(card2);
		
		if (secondCardValue > firstCardValue) {
			return 1;
		} else {
			return 0;
		}		
	}	
	
	int bannerSlot = 0;
	String count113;
	
	String lastChatCheckTime;
	int actionCardsX = 0;
	boolean inProgress;
	String currentMessage = "";
	TextView bonus1aView;

	private View.OnClickListener dismissInfoListener = new View.OnClickListener() {
		public void onClick(View v) {

			if(getInfoPopup(gameTable.this)!=null) {

				getInfoPopup(gameTable.this).dismiss();
			}
		}
	};
	
	private View.OnClickListener closeSpectatorsListener = new View.OnClickListener() {
		public void onClick(View v) {

			if(getSpectatorsPopup(gameTable.this)!=null) {

				getSpectatorsPopup(gameTable.this).dismiss();
			}
		}
	};

	private View.OnClickListener closeHistoryListener = new View.OnClickListener() {
		public void onClick(View v) {

			if(getHistoryPopup(gameTable.this)!=null) {

				getHistoryPopup(gameTable.this).dismiss();
			}
		}
	};

	private View.OnClickListener submitRatingListener = new View.OnClickListener() {
		public void onClick(View v) {
			submitRating();
		}
	};

	
	
	
	// Reads server lines until the connection flag is cleared or the socket fails.
	public class HttpConnectThread4 extends Thread {    
		
		@Override
		public void run() {
			try {
				// Any exception ends the loop and clears chatLive, which lets ConnectThread2 call
				// connectChat again. A null from readLine is skipped without ending the loop.
				while(isConnected) {
					String txline = socketReader.readLine();
				    if(txline!=null) {
				    	handleServerMessage(txline);
				    }
				}
			}
             catch (SocketException e) {
        	 	chatLive = false;
             } 
			catch (IOException e) {
        	 	chatLive = false;
             } 
			catch (Exception e) {
        	 	chatLive = false;
             } 
		}
	}
	
	public class DownRunnable3 implements Runnable {
        private String displayName;
        private String color;
         
        /**
         * Takes the colour first and the text second, matching the ChatMessage order used in run.
         */
        public DownRunnable3(final String cl, final String mg) {
        	this.displayName = mg;
            this.color = cl;
        }
         
        @Override
        public void run() {
        	// Posted through uiHandler so the adapter is changed and notified on the UI thread.
        	chatAdapter.messages.add(new ChatMessage(color, displayName));
        	chatAdapter.notifyDataSetChanged();
		}
	}
	
	public class FightRunnable7 implements Runnable {
        private String message;
        private int seat;
         
        public FightRunnable7(final String a1, final int m1) {
        	this.message = a1;
            this.seat = m1;
        }
         
        @Override
        public void run() {
        	// Seats run from 1 to 4; any other value does nothing.
        	switch(seat) {
        	case 1:
        		showNextMessageA(message);
        		break;
        	case 2:
        		showCycledChat(message);
        		break;
        	case 3:
        		showPlayer3Message(message);
    			break;
        	case 4:
        		showFloatingStatus(message);
    			break;
        	}
		}
	}
	
	/**
	 * Slides the banner 300 px left and 140 px up over 3 s. fillAfter holds the end position until
	 * the 3.5 s hide, and clearAnimation resets it so the next call starts from the layout
	 * position.
	 */
	void showTopMessage3(String message) {
		
		bonus1bView.setText(message);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
		
		params.gravity = Gravity.CENTER;
		
		bonus1bView.setPadding(30, 5, 30, 5);
		bonus1bView.setLayoutParams(params);
		
	    bonus1bView.setVisibility(View.VISIBLE);
	    TranslateAnimation trans = new TranslateAnimation(0, -300, 0,
	            -140);
	    trans.setDuration(3000);
	    AnimationSet animation = new AnimationSet(false); 
	    animation.addAnimation(trans);
	    animation.setFillAfter(true); 
	    bonus1bView.startAnimation(animation);
	    
	    uiHandler.postDelayed(new Runnable() {
	        public void run() {
	            
	        	bonus1bView.setVisibility(View.INVISIBLE);
				bonus1bView.clearAnimation();
	        }   
	    }, 3500);
	}
	
	
	/**
	 * Positions outside 1..4 change nothing. The friend badge gets its dark mask only while the
	 * badge is on screen; isShown also needs every ancestor to be visible.
	 */
	public void highlightProfile(int pos) {
		ImageView vMask;
		vMask = null;
		if(pos == 1) {vMask=(ImageView)findViewById(R.id.profile1black);}
		if(pos == 2) {vMask=(ImageView)findViewById(R.id.profile2black);}
    	if(pos == 3) {vMask=(ImageView)findViewById(R.id.profile3black);}
    	if(pos == 4) {vMask=(ImageView)findViewById(R.id.profile4black);}
    	
    	if(vMask!=null) {vMask.setVisibility(View.VISIBLE);}
    	
    	if(pos == 1 && ((ImageView)findViewById(R.id.profile1fr)).isShown()) {vMask=(ImageView)findViewById(R.id.profile1frblack);vMask.setVisibility(View.VISIBLE);}
		if(pos == 2 && ((ImageView)findViewById(R.id.profile2fr)).isShown()) {vMask=(ImageView)findViewById(R.id.profile2frblack);vMask.setVisibility(View.VISIBLE);}
    	if(pos == 3 && ((ImageView)findViewById(R.id.profile3fr)).isShown()) {vMask=(ImageView)findViewById(R.id.profile3frblack);vMask.setVisibility(View.VISIBLE);}
    	if(pos == 4 && ((ImageView)findViewById(R.id.profile4fr)).isShown()) {vMask=(ImageView)findViewById(R.id.profile4frblack);vMask.setVisibility(View.VISIBLE);}
		
	}
	/**
	 * Rebuilds cardNames without the entry at index activeSeat-1 and puts lastMessage into the
	 * hand at the first slot whose screen X is at or right of x. If activeSeat is in 1..len, the
	 * size stays the same. Example: other slots at X 100, 150, 200 and x = 160 gives card, card,
	 * lastMessage, card.
	 */
	void insertCardIntoHand(int x) {
    	int len = cardNames.size();
    	int[] point = new int[2];

        ArrayList arrPos = new ArrayList();
        ArrayList arrCards = new ArrayList();
        ArrayList newCards = new ArrayList();
        int i = 0;
        int z = activeSeat - 1;
        
        //get cardNames without current players cards
        for(i = 0; i < len; i++) {
        	if(i != z) {arrCards.add(cardNames.get(i));}
        }
        
        
        
        // Only thirteen slot views exist, and slots past len are not read. The one point array is
        // reused; its X is boxed into arrPos before the next call overwrites it.
        if(activeSeat!=1 && len>=1) {
        	((ImageView) findViewById(R.id.playerCards1)).getLocationOnScreen(point);
        	arrPos.add(point[0]);
        }
        if(activeSeat!=2 && len>=2) {
        	((ImageView) findViewById(R.id.playerCards2)).getLocationOnScreen(point);
        	arrPos.add(point[0]);
        }
        if(activeSeat!=3 && len>=3) {
        	((ImageView) findViewById(R.id.playerCards3)).getLocationOnScreen(point);
        	arrPos.add(point[0]);
        }
        if(activeSeat!=4 && len>=4) {
        	((ImageView) findViewById(R.id.playerCards4)).getLocationOnScreen(point);
        	arrPos.add(point[0]);
        }
        if(activeSeat!=5 && len>=5) {
        	((ImageView) findViewById(R.id.playerCards5)).getLocationOnScreen(point);
        	arrPos.add(point[0]);
        }
        if(activeSeat!=6 && len>=6) {
        	((ImageView) findViewById(R.id.playerCards6)).getLocationOnScreen(point);
        	arrPos.add(point[0]);
        }
        if(activeSeat!=7 && len>=7) {
        	((ImageView) findViewById(R.id.playerCards7)).getLocationOnScreen(point);
        	arrPos.add(point[0]);
        }
        if(activeSeat!=8 && len>=8) {
        	((ImageView) findViewById(R.id.playerCards8)).getLocationOnScreen(point);
        	arrPos.add(point[0]);
        }
        if(activeSeat!=9 && len>=9) {
        	((ImageView) findViewById(R.id.playerCards9)).getLocationOnScreen(point);
        	arrPos.add(point[0]);
        }
        if(activeSeat!=10 && len>=10) {
        	((ImageView) findViewById(R.id.playerCards10)).getLocationOnScreen(point);
        	arrPos.add(point[0]);
        }
        if(activeSeat!=11 && len>=11) {
        	((ImageView) findViewById(R.id.playerCards11)).getLocationOnScreen(point);
        	arrPos.add(point[0]);
        }
        if(activeSeat!=12 && len>=12) {
        	((ImageView) findViewById(R.id.playerCards12)).getLocationOnScreen(point);
        	arrPos.add(point[0]);
        }
        if(activeSeat!=13 && len>=13) {
        	((ImageView) findViewById(R.id.playerCards13)).getLocationOnScreen(point);
        	arrPos.add(point[0]);
        }
        
        
        len = arrPos.size();
        z = 0;
        // insert the new card before the first card at or right of x
        for(i = 0; i < len; i++) {
        	// z stops a second insertion once the card has been placed.
        	if(Integer.valueOf(arrPos.get(i).toString())>=x && z!=1) {
        		newCards.add(lastMessage);
        		newCards.add(arrCards.get(i));
        		z = 1;
        	}
        	else {
        		newCards.add(arrCards.get(i));
        	}
        }
        // No slot lies at or right of x, so the card goes at the end.
        if(z==0) {newCards.add(lastMessage);}
        
        // The old list object is emptied before being replaced, so anything still holding it sees
        // an empty list.
        cardNames.clear();
        cardNames = newCards;
        
	}
    
	
	/**
	 * Seat numbers below 1 mean no seat and are ignored.
	 */
	void updatePlayerView(int p) {
		if(p < 1) {return;}
		hideTimer(p);
		highlightProfile(p);
		showPassIndicator(p);
	}
	
	
	
	// Classifies special hands; returns 0 when none matches.
	int classifyHand2(ArrayList crds) {
    	boolean double_1 = false;
    	boolean double_2 = false;
    	boolean double_3 = false;
    	boolean double_4 = false;
    	int iSpecial = 0;
    	
    	if(crds.contains("m_2h")) {double_1 = true;}
    	if(crds.contains("m_2d")) {double_2 = true;}
    	if(crds.contains("m_2s")) {double_3 = true;}
    	if(crds.contains("m_2c")) {double_4 = true;}
    	
    	
    	if(double_1) {iSpecial++;}
    	if(double_2) {iSpecial++;}
    	if(double_3) {iSpecial++;}
    	if(double_4) {iSpecial++;}
    	if(iSpecial >= 4) {return 1;}
    	iSpecial = longestStraightLength(crds);
		if(iSpecial >= 12) {
			if(double_1) {return 2;}
			if(double_2) {return 2;}
			if(double_3) {return 2;}
			if(double_4) {return 2;}
			return 3;
		}
    	iSpecial = hasSpecialHand(5,crds);
		if(iSpecial > 0) {return 4;}
    	iSpecial = isDragonHand(crds);
		if(iSpecial > 0) {return 5;}
    	iSpecial = evaluateCombo(3,crds);
		if(iSpecial > 0) {return 6;}
    	iSpecial = isSameSuitHand(crds);
		if(iSpecial > 0) {return 7;}
    	return 0;
	}

    /**
     * Runs on the reader thread, so every view change is posted to uiHandler. Lines are '|'
     * separated, and the bar is escaped because split takes a regex. Lines containing "admin1113"
     * are dropped, and so are "waitress113" lines without "update".
     */
    public void handleServerMessage(String in) {
    	
    	if(in.contains("waitress113")) {
			if(in.contains("waitress113update")) {
				String[] arrOdd = in.split("\\|");
				if(arrOdd.length > 6) {
					// Field 6 holds the spectator ids joined by "_tlspeclist113_". The list is
					// replaced, not merged.
					String ids2 = arrOdd[6];
					String[] dIDlevels = ids2.split("_tlspeclist113_");
					discardPile.clear();
					for(int i = 0; i < dIDlevels.length; i++) {
						discardPile.add(dIDlevels[i]);
					}
					uiHandler.post(new Runnable() {
				        public void run() {
				        	TextView txtSpecs = (TextView) findViewById(R.id.txtSpectators);
				        	txtSpecs.setText("Spectators(" + countActivePlayers(discardPile) + ")");
								
				        }
					});
				}
			}
		}
    	else if(in.contains("kickplayer113")) {

				String[]arrVote = in.split("\\|");
				if(arrVote.length > 1) {
					// Only the player whose id is in field 1 reacts; every other client ignores
					// the kick.
					if(userId.equals(arrVote[1])) {
						uiHandler.post(new Runnable() {
							public void run() {
						showErrorPopup("Sorry, you have been kicked from this table by voting players");
						exitTable();
							}
						});
					}
				}
		}
		else if(!in.contains("admin1113")) {
			
				String[] arrMessage = in.split("\\|");
				if (arrMessage.length >= 1) {
					// Field 2 is used as the text colour only when it is exactly six characters;
					// otherwise black is kept. Field 1 is the message text.
					String co = "000000";
                	
					String m1 = "";
                	
                	if(arrMessage.length > 2) {
                		m1 = arrMessage[2];
                		
                		if(m1.length()==6) {co = new String(m1);}
                		
                		
                	}
					m1 = stripHtml(arrMessage[1]);
                	
            		DownRunnable3 c = new DownRunnable3(co, m1);
	            	uiHandler.post(c);
                }
		}
	}
    

	/**
	 * Same timing as showTopMessage3: a 3 s slide, then hidden at 3.5 s.
	 */
	void showBottomMessage2(String message) {
		balanceView.setText(message);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
		
		params.gravity = Gravity.CENTER;
		
		balanceView.setPadding(30, 5, 30, 5);
		balanceView.setLayoutParams(params);
		
	    balanceView.setVisibility(View.VISIBLE);
	    TranslateAnimation trans = new TranslateAnimation(0, -300, 0,
	            -140);
	    trans.setDuration(3000);
	    AnimationSet animation = new AnimationSet(false); 
	    animation.addAnimation(trans);
	    animation.setFillAfter(true); 
	    balanceView.startAnimation(animation);
	    
	    uiHandler.postDelayed(new Runnable() {
	        public void run() {
	            
	        	balanceView.setVisibility(View.INVISIBLE);
				balanceView.clearAnimation();
	        }   
	    }, 3500);

		
		
	}
	
	/**
	 * Null, empty and "-1" mean there is nothing to rate. Any open popup is dismissed first so
	 * only one is ever shown.
	 */
	void showRatePopup(String data) {
		if(data == null) {return;}
		if(data.equals("") || data.equals("-1")) {return;}
		
		
		if(errorPopup2!=null) {
			if(errorPopup2.isShowing()) {
				errorPopup2.dismiss();
			}
		}
		
		try {
			LayoutInflater inflater = getLayoutInflater();
	        View layout = inflater.inflate(R.layout.rateplayer,null);
	        
	        errorPopup2 = new PopupWindow(layout,popupWidth,popupHeight, true);
	        errorPopup2.showAtLocation(layout, Gravity.CENTER, 0, 0);

			((Button) layout.findViewById(R.id.closeBtn)).setOnClickListener(closeHistoryListener);
			((Button) layout.findViewById(R.id.rateBtn)).setOnClickListener(submitRatingListener);
			loadRateInfo(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	void voteKick(String playerId) {
		// Seat indexes of 0 or less mean the user is not seated.
		if(getMySeatIndex() <= 0) {
			showErrorPopup("Sorry, you need to be sitting at the table to vote kick.");
			return;
		}
		
		
		RequestParams params = new RequestParams();
        
		params.put("userId", userId);
		params.put("kickId", playerId);
		params.put("secKey", secKey);
		params.put("gameId", gameId);
        setLoading(1);
        
        
        httpClient.get("https://api.cardgame.example/tienlen/voteKick.php", params, new AsyncHttpResponseHandler() {
			
		    @Override
		    public void onStart() {}

		    @Override
		    public void onRetry(int retryNo) {}

		    @Override
		    public void onSuccess(int statusCode, Header[] arrayOfHeader, byte[] responseBody) {
		        // called when response HTTP status is "200 OK"
		    	String x1 = "";
		        try {
		            x1 = new String(responseBody, "UTF-8");
		        } catch (UnsupportedEncodingException e) {}
		        setLoading(0);
				// A reply without "success" is shown to the user as the error text.
				if(!x1.contains("success")) {showErrorPopup(x1);return;}
				String msg = "";
				String msg1;
				// "successkick" also contains "success", so this test must come after the general
				// one. It means the kick finished; any other success only records this vote.
				if(x1.contains("successkick")) {
					// The messages name friendName, not playerId.
					msg = "Player " + friendName + " has been successfully kicked from the table.";
					msg1 = msg;
					sendPing();
				}
				else {
					msg = "You have voted to kick player " + friendName + ". All players sitting on the table will need to vote in order for this player to be removed from the table.";
					msg1 = playerName + " has voted to kick player " + friendName;
				}
				showSuccess(msg);
				// The chat line uses red.
				appendChatMessage("FF0000",msg1);
		        
		    }

		    @Override
		    public void onFailure(int statusCode, Header[] arrayOfHeader, byte[] responseBody, Throwable e) {
		    	setLoading(0);
		    	showErrorPopup("Sorry, there was an error processing this request. Please try again.");
		    }
		    
		});
        
		
	}



	/**
	 * Entries are compared as integers, so each must parse as one. Returns 1 when two or more
	 * match, so three of a kind counts too.
	 */
	int hasPair(int val, ArrayList crds) {
		if(crds == null) {return 0;}
		
		if(crds.size()<2) {return 0;}
		
		int count = 0;
    	for(int i = 0; i < crds.size(); i++) {
    		
    		
    		if(Integer.valueOf(crds.get(i).toString())==val) {
    			count++;
    		}
    		
    	}
    	if(count >= 2) {return 1;}
    	return 0;
	}

public void loadPlayerNews(String pId) {
	
	// The old adapter is released and replaced before the request, so earlier entries are gone
	// even if the request fails.
	if(newsAdapter != null) {
	newsAdapter.clearItems();
	newsAdapter.clear();}
	
	newsAdapter = null;
	
	newsAdapter = new CardAdapter(gameTable.this,new ArrayList());
	
	
	
	RequestParams params = new RequestParams();

	params.put("userId", pId);
	
    
    httpClient.get("https://api.cardgame.example/tienlen/showPlayerNews.php", params, new AsyncHttpResponseHandler() {
		
	    @Override
	    public void onStart() {}

	    @Override
	    public void onRetry(int retryNo) {}

	    @Override
	    public void onSuccess(int statusCode, Header[] arrayOfHeader, byte[] responseBody) {
	        // called when response HTTP status is "200 OK"
			
			String responseString = "";
	        try {
	            responseString = new String(responseBody, "UTF-8");
	        } catch (UnsupportedEncodingException e) {}
	        // A reply without the separator is treated as an error message and shown as it is.
	        if(responseString.contains("_News_")==false) {showErrorPopup(responseString);return;}
	        // newsItems is cleared only after a valid reply arrives.
	        newsItems.clear();
            String[] news = responseString.split("_News_");
            for(int i = 0; i < news.length; i++) {
					String p = news[i];
					// Empty pieces, such as the one before a leading separator, are skipped.
					if(p.equals("")==false) {
						// The -1 limit keeps trailing empty fields, so index 4 exists whenever a
						// piece has at least four bars. Fields 0 and 3 are not used.
						String[] items = p.split("\\|", -1);
						
						NewsItem sec = new NewsItem(chatText2,items[1],items[2],items[4]);
						newsItems.add(sec);
						newsAdapter.add(sec);
					}
            }
            
            newsAdapter.loadItems();
            showNewsPopup(0);

	        
	    }

	    @Override
	    public void onFailure(int statusCode, Header[] arrayOfHeader, byte[] responseBody, Throwable e) {
	    	showErrorPopup("Sorry, there was a server error. Please try again.");
	    	
	    }
	    
	});
}

    TextView titleText;
    boolean pendingFlag;
    boolean refreshFlag;
    Date lastDate;
    TextView statusText;
    BufferedReader reader;
    Integer storedValue;
    TextView noteText;
    TextView captionText;
    TextView labelText;
    TextView headerText;
    TextView footerText;
    int state = 0;
    int step = 0;
    /**
     * 15000 ms is 15 seconds.
     */
    long delayMillis = 15000L;
    int mode = 0;
    int[] values = null;
    int[] extraValues = null;
    ArrayList items = null;
    int count = 0;
    int total = 0;
    int index = 0;
    int position = 0;
    int offset = 0;
    boolean locked = false;
    Date startDate = new Date();
    boolean enabled = true;
    int amount = 0;
    int level = 0;
    String lastText = "";
    int score = 0;
    int limit = 0;
    int width = 0;
    int height = 0;
    public int status = 0;
    private PopupWindow tournamentRoundPopup = null;
    ArrayList entries = null;
    /**
     * These listeners act on whichever player is selected at the moment of the click.
     */
    private View.OnClickListener playerInfoListener = new View.OnClickListener()
    {
        public void onClick(View view)
        {
            gameTable.this.showProfilePopup(gameTable.this.selectedPlayer);
        }
    };
    private View.OnClickListener reportListener = new View.OnClickListener()
    {
        public void onClick(View view)
        {
            gameTable.this.showReportAbusePopup(gameTable.this.selectedPlayer);
        }
    };
    private View.OnClickListener sendListener = new View.OnClickListener()
    {
        public void onClick(View view)
        {
            gameTable.this.showSendChipsPopup(gameTable.this.selectedPlayer);
        }
    };
    private View.OnClickListener closeSincereChipsListener4 = new View.OnClickListener()
    {
        public void onClick(View view)
        {
            if (gameTable.getSincereChipsPopup(gameTable.this) != null)
                gameTable.getSincereChipsPopup(gameTable.this).dismiss();
        }
    };
    private View.OnClickListener closeProfileListener3 = new View.OnClickListener()
    {
        public void onClick(View view)
        {
            if (gameTable.getProfilePopup(gameTable.this) != null)
                gameTable.getProfilePopup(gameTable.this).dismiss();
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
            if (gameTable.getAlertPopup(gameTable.this) != null)
                gameTable.getAlertPopup(gameTable.this).dismiss();
        }
    };
    /**
     * Reconnects only while the popup exists, and reconnects before dismissing it.
     */
    private View.OnClickListener reconnectListener = new View.OnClickListener()
    {
        public void onClick(View view)
        {
            if (gameTable.getAlertPopup(gameTable.this) != null)
                {
                    gameTable.this.reconnect();
                    gameTable.getAlertPopup(gameTable.this).dismiss();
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
                        // Own seat, read once per message (and again from a snapshot's seat
                        // ids): 1 to 4 when seated, 0 when only watching. Every seat check below
                        // compares against this value.
                        int mySeatVal = getMySeatIndex();

                        // Updated from every message with at least two fields, including codes no
                        // branch handles.
                        gameId = digitsOnly(msgParts[0]);
                        String msgCode = msgParts[1];

                        if (msgCode.contains("DealCards"))
                            {
                                // Popups are closed on the UI thread through uiHandler, not from
                                // this method.
                                if (this.winPopup != null &&
                                        this.winPopup.isShowing())
                                    this.uiHandler.post(new Runnable()
                                    {
                                        public void run()
                                        {
                                            gameTable.getWinPopup(gameTable.this).dismiss();
                                        }
                                    });
                                if (isTournament)
                                    if (this.tournamentRoundPopup != null &&
                                            this.tournamentRoundPopup.isShowing())
                                        this.uiHandler.post(new Runnable()
                                        {
                                            public void run()
                                            {
                                                gameTable.getTournamentRoundPopup(gameTable.this).dismiss();
                                            }
                                        });

                                if (this.instantWinPopup != null &&
                                        this.instantWinPopup.isShowing())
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
                                                gameTable.this.renderHand(gameTable.this.cardNames);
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
                                                    gameTable.this.restartTimers(gameTable.this.counterU);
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
                                                        gameTable.this.showSubmitButtons();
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
                                                        gameTable.this.showSubmitButtons();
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
                                                                String notice = "Your cards qualify for an instant win with: " + getInstantWinText(instantWinType);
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
                                                        gameTable.this.renderHand(gameTable.this.cardNames);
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
                                                gameTable.this.restartTimers(gameTable.this.counterU);
                                            }
                                        });
                                        if (mySeatVal == this.counterU)
                                            {
                                                this.uiHandler.post(new Runnable()
                                                {
                                                    public void run()
                                                    {
                                                        gameTable.this.showSubmitButtons();
                                                    }
                                                });
                                                sendToApp(3);

                                                // No tournament check here, unlike BeginGame and
                                                // NextPlayer.
                                                int instantWinType = classifyHand2(
                                                        this.cardNames);
                                                if (instantWinType > 0)
                                                    {
                                                        String notice = "Your cards qualify for an instant win with: " + getInstantWinText(instantWinType);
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
                                                gameTable.this.restartTimers(gameTable.this.counterU);
                                                gameTable.this.hidePassBadge(gameTable.this.counterU);
                                                gameTable.this.hideFaceCards(gameTable.this.counterU);
                                            }
                                        });
                                        if (!playedCards.equals("None"))
                                            this.cardHistory = filterNonEmpty(playedCards.split("\\+"));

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
                                                        String notice = "Your cards qualify for an instant win with: " + getInstantWinText(instantWinType);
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
                                                                        gameTable.this.showSubmitButtons();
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
                                                                gameTable.this.showSubmitButtons();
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
                                                this.cardHistory = filterNonEmpty(submittedCards);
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

                                        // Ids and names are
                                        // taken as text, so they are set even when a number above
                                        // failed to parse.
                                        this.player1Id = new String(msgParts[2]);
                                        this.player2Id = new String(msgParts[4]);
                                        this.player3Id = new String(msgParts[6]);
                                        this.player4Id = new String(msgParts[8]);
                                        // The seat checks below go by the seats this snapshot gives.
                                        mySeatVal = getMySeatIndex();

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
                                                        gameTable.this.player1Id,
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
                                                            gameTable.this.hideActionButtons();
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
                                                                gameTable.this.hideActionButtons();
                                                            }
                                                        });
                                                    }

                                                // An id of "-1" gets showProfile followed at once by
                                                // hideProfile for that seat. Otherwise a negative
                                                // seat index highlights the profile.
                                                if (this.player1Id.equals(
                                                        "-1"))
                                                    {
                                                        this.uiHandler.post(new Runnable()
                                                        {
                                                            public void run()
                                                            {
                                                                gameTable.this.updatePlayer1View();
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
                                                                gameTable.this.updatePlayer2View();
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
                                                                gameTable.this.updatePlayer3View();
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
                                                                gameTable.this.updatePlayer4View();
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
    
    String player1Name,
    		player2Name,
    		player3Name,
    		player4Name;
    
    String player1Id,
    		player2Id,
    		player3Id,
        	player4Id,
 		    userId,
 		    secKey,
 		    gameId;

    int chatCount = 0;
    
    FriendRequestAdapter friendAdapter3;
    
    TextView bonus3bView,
    		 bonus3cView,
    		 centerMessageView2,
        	 bidText,
        	 cardCountLabel,
   		  	 infoLabel,
        	 centerBanner2;
    private PopupWindow confirmPopup2 = null;
    private PopupWindow alertPopup = null;

    public class DispatchListRunnable implements Runnable {

        private ArrayList cards;
        private int action;

        public DispatchListRunnable(ArrayList cards, int action) {
            this.cards = cards;
            this.action = action;
        }

        @Override
        public void run() {
            // Action 1 shows the local hand, 2 and 3 the matching seats, and 4 goes to
            // showHandCards. Other codes do nothing.
            switch (this.action) {
                case 1:
                    showHand(this.cards);
                    break;

                case 2:
                    showPlayer2Cards(this.cards);
                    break;

                case 3:
                    showPlayer3Cards(this.cards);
                    break;

                case 4:
                    showHandCards(this.cards);
                    break;

                default:
                    return;
            }
        }
    }


    public class CommandRunnable implements Runnable {
        private String message;
        private int command;

        public CommandRunnable(String message, int command) {
            this.message = message;
            this.command = command;

        }

        @Override
        public void run() {
            // Commands 1 to 4 pick the notice, rotating banner, cycled message or status display.
            // Other codes are ignored.
            switch (this.command) {
	            case 1:
                    showRotatingMessage(message);
                    break;
                case 2:
                    showNextBanner(this.message);
                    break;
                case 3:
                   	showCycledMessage(this.message);
                    break;
                case 4:
                    showNextStatus(this.message);
                    break;
                default:
                    return;
            }
        }
    }

    public class ApplyFourStatesTask implements Runnable {
        private int firstValue;
        private int secondValue;
        private int thirdValue;
        private int fourthValue;

        public ApplyFourStatesTask(int firstValue, int secondValue, int thirdValue, int fourthValue) {
            this.firstValue = firstValue;
            this.secondValue = secondValue;
            this.thirdValue = thirdValue;
            this.fourthValue = fourthValue;
        }

        /**
         * One value per seat, applied in seat order 1 to 4.
         */
        public void run() {
        	showPlayerOneBackCards(firstValue);
        	showPlayer2BackCards(secondValue);
        	showPlayer3BackCards(thirdValue);
        	showPlayer4BackCards(fourthValue);
        }
    }
    
    void showNextMessageA(String commandNode)
    {
    	// Cycles 1, 2, 3, 1… across the three side views, so messages that arrive back to back
    	// land in different places. A value of 0 after resetGameState restarts at slot 1.
    	chatCount++;
    	
    	if (chatCount > 3)
    		chatCount = 1;
    	
    	
    	switch (chatCount)
    	{
    		case 1:
    			showSideMessage2(commandNode);
    		break;
    		
    		case 2:
    			showRightMessage(commandNode);
    		break;
    		
    		case 3:
    			showLeftMessage(commandNode);
    		break;
    	}
    }
    
    
    void showNextBanner(String commandNode)
    {
    	// Same rotation as showNextMessageA, over the center, lower and top views. A value of 0
    	// starts at slot 1.
    	bannerSlot++;
    	
    	if (bannerSlot > 3)
    		bannerSlot = 1;
    	
    	
    	switch (bannerSlot)
    	{
    		case 1:
    			showCenterMessage2(commandNode);
    		break;
    		
    		case 2:
    			showLowerMessage(commandNode);
    		break;
    		
    		case 3:
    			showTopMessage4(commandNode);
    		break;
    	}
    }
    
    // Shows the reconnect dialog.
    void showReconnectDialog() {
        // The dialog takes over reconnection, so the automatic path is turned off first.
        autoReconnect = false;

        // Close the dialog if it is already opened.
        if ((alertPopup != null) && (alertPopup.isShowing())) {
        	// The old popup is dismissed before the field is replaced. Otherwise the earlier
        	// window would stay on screen with no reference left to close it.
        	alertPopup.dismiss();
        }
        
        alertPopup = null;

        // Prepare and display a reconnect dialog.
        try {
            LayoutInflater inflater2 = getLayoutInflater();

            View subView2 = inflater2.inflate(R.layout.reconnect, null);

            alertPopup = new PopupWindow(subView2, popupWidth, popupHeight, true);

            alertPopup.showAtLocation(subView2, Gravity.CENTER, 0, 0);

            // Set the action to perform when the close button is clicked.
            Button closeBtn = ((Button) subView2.findViewById(R.id.closeBtn));
            closeBtn.setOnClickListener(closeAlertListener);

            // Set the action to perform when reconnect is clicked.
            Button reconnectBtn = ((Button) subView2.findViewById(R.id.reconnectBtn));
            reconnectBtn.setOnClickListener(alertReconnectListener2);
        } catch (Exception e) {
        	e.printStackTrace();
        }
        
    	// Runs even when building the dialog failed, because the catch above only logs the error.
    	sendPing();
    }

    // Reconnect to the server.
    void reconnectGame() {

        // Attempt to reconnect to the server.
        RequestParams params = new RequestParams();

        params.put("userId", this.userId);
        params.put("gameId", this.gameId);
        params.put("secKey", this.secKey);
        
        httpClient.get("https://www.cardgame.example/tienlen/reconnectGame.php", params,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onStart() {
                        // called before request is started
                    }


                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                        String responseString = "";

                        try {
                            // If UTF-8 decoding fails, the empty string is still passed on to
                            // handleReconnectResponse.
                            responseString = new String(response, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                        }

                        handleReconnectResponse(responseString);
                    }


                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                        // No automatic retry happens here. The user sees an error popup and has to
                        // try again.
                        showErrorPopup("Sorry, there was an error processing this request. Please try again.");
                    }

                    @Override
                    public void onRetry(int retryNo) {
                        // called when request is retried
                    }
                });
    }

    // Checks the hand for the combination selected by checkCount (1 returns the sum of all counts).
    int hasSpecialHand(int checkCount, ArrayList SubHand) {
        if (SubHand == null)
            return 0;

        if (SubHand.size() < 2)
            return 0;
        
        ArrayList SubHand5 = sortByRank(SubHand);
        
        ArrayList SubHand2 = mapCardRanks(SubHand5);

        int aceCount = hasPair(15, SubHand2),
            	checkCount2 = hasPair(3, SubHand2),
            	checkCount22 = hasPair(4, SubHand2),
            	checkCount23 = hasPair(5, SubHand2),
            	checkCount24 = hasPair(6, SubHand2),
            	checkCount25 = hasPair(7, SubHand2),
            	kingCount = hasPair(8, SubHand2),
            	queenCount = hasPair(9, SubHand2),
            	jackCount = hasPair(10, SubHand2),
            	checkCount7 = hasPair(11, SubHand2),
            	checkCount8 = hasPair(12, SubHand2),
            	checkCount9 = hasPair(13, SubHand2),
            	twoCount = hasPair(14, SubHand2);
               	
        // checkCount picks the test: 1 returns the total of every rank count, 3 to 6 ask for that
        // many consecutive ranks, and any other value, 2 included, gives 0. Each window test is on
        // the sum of the counts in the window, not on each rank by itself.
        switch (checkCount) {
            case 1:
                return aceCount + checkCount2 + checkCount22 + checkCount23 + checkCount24 + checkCount25 + kingCount + queenCount + jackCount + checkCount7 + checkCount8 + checkCount9 + twoCount;
            case 3:
                // A run of three ranks needs at least 6 cards, so smaller hands stop here. With
                // counts of 1 for ranks 5, 6 and 7, the window 5+6+7 sums to 3 and the method
                // returns 1.
                if (SubHand.size() < 6)
                    return 0;
                
                // The windows step one rank at a time from rank 3 up to rank 14. Rank 15
                // (aceCount) takes no part in runs of three or four.
                if (checkCount2 + checkCount22 + checkCount23 >= 3)
                    return 1;

                if (checkCount22 + checkCount23 + checkCount24 >= 3)
                    return 1;

                if (checkCount23 + checkCount24 + checkCount25 >= 3)
                    return 1;

                if (checkCount24 + checkCount25 + kingCount >= 3)
                    return 1;

                if (checkCount25 + kingCount + queenCount >= 3)
                    return 1;

                if (kingCount + queenCount + jackCount >= 3)
                    return 1;

                if (queenCount + jackCount + checkCount7 >= 3)
                    return 1;

                if (jackCount + checkCount7 + checkCount8 >= 3)
                    return 1;

                if (checkCount7 + checkCount8 + checkCount9 >= 3)
                    return 1;

                if (checkCount8 + checkCount9 + twoCount >= 3)
                    return 1;
                // Falls through to the longer runs.
            case 4:
                // Each extra rank in the run needs two more cards: 8 for four ranks, 10 for five
                // and 12 for six.
                if (SubHand.size() < 8)
                    return 0;

                if (checkCount2 + checkCount22 + checkCount23 + checkCount24 >= 4)
                    return 1;

                if (checkCount22 + checkCount23 + checkCount24 + checkCount25 >= 4)
                    return 1;

                if (checkCount23 + checkCount24 + checkCount25 + kingCount >= 4) {
                    return 1;
                }

                if (checkCount24 + checkCount25 + kingCount + queenCount >= 4)
                    return 1;

                if (checkCount25 + kingCount + queenCount + jackCount >= 4) {
                    return 1;
                }

                if (kingCount + queenCount + jackCount + checkCount7 >= 4) {
                    return 1;
                }

                if (queenCount + jackCount + checkCount7 + checkCount8 >= 4) {
                    return 1;
                }

                if (jackCount + checkCount7 + checkCount8 + checkCount9 >= 4) {
                    return 1;
                }

                if (checkCount7 + checkCount8 + checkCount9 + twoCount >= 4) {
                    return 1;
                }
                // Falls through to the longer runs.
            case 5:
                if (SubHand.size() < 10)
                    return 0;

                if (checkCount2 + checkCount22 + checkCount23 + checkCount24 + checkCount25 >= 5) {
                    return 1;
                }

                if (checkCount22 + checkCount23 + checkCount24 + checkCount25 + kingCount >= 5) {
                    return 1;
                }

                if (checkCount23 + checkCount24 + checkCount25 + kingCount + queenCount >= 5) {
                    return 1;
                }

                if (checkCount24 + checkCount25 + kingCount + queenCount + jackCount >= 5) {
                    return 1;
                }

                if (checkCount25 + kingCount + queenCount + jackCount + checkCount7 >= 5) {
                    return 1;
                }

                if (kingCount + queenCount + jackCount + checkCount7 + checkCount8 >= 5) {
                    return 1;
                }

                if (queenCount + jackCount + checkCount7 + checkCount8 + checkCount9 >= 5) {
                    return 1;
                }

                if (jackCount + checkCount7 + checkCount8 + checkCount9 + twoCount >= 5) {
                    return 1;
                }

                // Only the last window of five reaches up to rank 15.
                if (checkCount7 + checkCount8 + checkCount9 + twoCount + aceCount >= 5) {
                    return 1;
                }
                // Falls through to the longest run.
            case 6:
                if (SubHand.size() < 12)
                    return 0;
                
                if (checkCount2 + checkCount22 + checkCount23 + checkCount24 + checkCount25 + kingCount >= 6) {
                    return 1;
                }

                if (checkCount22 + checkCount23 + checkCount24 + checkCount25 + kingCount + queenCount >= 6) {
                    return 1;
                }

                if (checkCount23 + checkCount24 + checkCount25 + kingCount + queenCount + jackCount >= 6) {
                    return 1;
                }

                if (checkCount24 + checkCount25 + kingCount + queenCount + jackCount + checkCount7 >= 6) {
                    return 1;
                }

                if (checkCount25 + kingCount + queenCount + jackCount + checkCount7 + checkCount8 >= 6) {
                    return 1;
                }

                if (kingCount + queenCount + jackCount + checkCount7 + checkCount8 + checkCount9 >= 6) {
                    return 1;
                }

                if (queenCount + jackCount + checkCount7 + checkCount8 + checkCount9 + twoCount >= 6) {
                    return 1;
                }

                if (jackCount + checkCount7 + checkCount8 + checkCount9 + twoCount + aceCount >= 6) {
                    return 1;
                }
                // No six-rank window matched, so the result is 0.
                break;
            default:
                return 0;
        }

        return 0;
    }

    // Parses the result of an instant win.
    void parseGameState(String[] messageParts) {

        // Posted before the length check, so the play buttons and pass icons are hidden even when
        // the message is rejected as malformed.
        uiHandler.post(new Runnable() {
            public void run() {
            	hideSubmitButtons();
            	
            	hideActionButtons();
            	showAllGemEffects();
            	hidePassIcons();
            }
        });

        // If there is an error in the format, don't proceed further.
        if (messageParts.length < 26) {
            return;
        }

        // Field 2 holds the winner's id. It is compared with userId below and turned into a seat
        // number by rateToValue.
        String rate = messageParts[2];

        long refundAmount1 = Long.parseLong(messageParts[3]),
        	 refundAmount2 = Long.parseLong(messageParts[4]),
        	 refundAmount3 = Long.parseLong(messageParts[5]),
        	 refundAmount4 = Long.parseLong(messageParts[6]),
        	 timeLeft = Long.parseLong(messageParts[7]);
        int value = Integer.parseInt(messageParts[8]),
        	place = Integer.parseInt(messageParts[9]),
        	value2 = Integer.parseInt(messageParts[10]),
        	place2 = Integer.parseInt(messageParts[11]),
        	value3 = Integer.parseInt(messageParts[12]),
        	place3 = Integer.parseInt(messageParts[13]),
        	value4 = Integer.parseInt(messageParts[14]),
        	place4 = Integer.parseInt(messageParts[15]);
        long maxChips = Long.parseLong(messageParts[16]);
        long lostAmount = 0L;
        long rateAmount = 0L;
        // An unparsable field 24 leaves rateAmount at 0 instead of failing the whole message.
        try {
        	rateAmount = Long.parseLong(messageParts[24]);
        }
        catch (NumberFormatException e) { }
        String tableName = messageParts[25];
        int bannerRate = Integer.parseInt(messageParts[23]);
        String bannerText = describeItem(bannerRate);

        String invitePopup = "" + buildStatsText(rate, this.player1Id, this.player1Name, place, refundAmount1, rateAmount, tableName, timeLeft, maxChips, value, bannerRate, bannerText);
        invitePopup += buildStatsText(rate, this.player2Id, this.player2Name, place2, refundAmount2, rateAmount, tableName, timeLeft, maxChips, value2, bannerRate, bannerText);
        invitePopup += buildStatsText(rate, this.player3Id, this.player3Name, place3, refundAmount3, rateAmount, tableName, timeLeft, maxChips, value3, bannerRate, bannerText);
        invitePopup += buildStatsText(rate, this.player4Id, this.player4Name, place4, refundAmount4, rateAmount, tableName, timeLeft, maxChips, value4, bannerRate, bannerText);

        // Fields 19 to 22 hold the four seats' cards, separated by '+'. The regex escape is needed
        // because split takes a pattern and a bare + is a quantifier.
        String[] sharedPrefs = messageParts[19].split("\\+");
        String[] sharedPrefs2 = messageParts[20].split("\\+");
        String[] sharedPrefs3 = messageParts[21].split("\\+");
        String[] sharedPrefs4 = messageParts[22].split("\\+");       

        ArrayList SubHand1 = sortCardsByRank(sharedPrefs),
        		   SubHand2 = sortCardsByRank(sharedPrefs2),
        		   SubHand3 = sortCardsByRank(sharedPrefs3),
        		   SubHand4 = sortCardsByRank(sharedPrefs4);
        
        int iWinRate = rateToValue(rate);

        // Show cards held by the different players.
        if (iWinRate != 1) {
            DispatchListRunnable cardBorderTask = new DispatchListRunnable(SubHand1, 1);
            uiHandler.post(cardBorderTask);
        }

        if (iWinRate != 2) {
            DispatchListRunnable cardBorderTask = new DispatchListRunnable(SubHand2, 2);
            uiHandler.post(cardBorderTask);
        }

        if (iWinRate != 3) {
            DispatchListRunnable cardBorderTask = new DispatchListRunnable(SubHand3, 3);
            uiHandler.post(cardBorderTask);
        }

        if (iWinRate != 4) {
            DispatchListRunnable cardBorderTask = new DispatchListRunnable(SubHand4, 4);
            uiHandler.post(cardBorderTask);
        }

        String popupText = "Instant win was declared with: ";

        popupText += getInstantWinText(Integer.parseInt(messageParts[17]));

        // The winner's line reports field 7 (timeLeft) as the chips won. NumberFormat uses the
        // default locale, so 12500 shows as "12,500" in a US locale.
        if (rate.equals(this.userId)) {
            String value17;
            value17 = "" + NumberFormat.getInstance().format(timeLeft);
            invitePopup +=
                    "\n You won " + value17 + " chips. \n";
            
            sendToApp(1);
            
        } else {

            // If userId matches none of the four seat ids, lostAmount stays 0 and the text reports
            // a loss of 0 chips.
            if (userId.equals(player1Id)) 
            	lostAmount = refundAmount1;
        	
            if (userId.equals(player2Id)) 
            	lostAmount = refundAmount2;
            
            if (userId.equals(player3Id)) 
            	lostAmount = refundAmount3;
            
            if (userId.equals(player4Id)) 
            	lostAmount = refundAmount4;

            String infoText = "" + NumberFormat.getInstance().format(lostAmount);
            invitePopup +=
                    "\n You lost " + infoText + " chips. \n";
 
        }

        InstantWinTask instantWinTask = new InstantWinTask(popupText, invitePopup);

        // Handler runs posted tasks in FIFO order, so the instant-win popup is shown before
        // prepareNextHand runs.
        uiHandler.post(instantWinTask);

        uiHandler.post(new Runnable() {
            public void run() {
            	prepareNextHand();
            }
        });
    }
    
    // Shows a floating message in the center of the board.
    void showCenterMessage2(String messageText) {

        // Show the message displaying in the middle of the board.
        this.centerMessageView2.setText(messageText);

        FrameLayout.LayoutParams layout2 = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);

        layout2.gravity = Gravity.CENTER;
  
        this.centerMessageView2.setPadding(30, 5, 30, 5);
        this.centerMessageView2.setLayoutParams(layout2);

        this.centerMessageView2.setVisibility(View.VISIBLE);

        // Moves the text 300 px right and 140 px up over 3000 ms. setFillAfter keeps it at the end
        // point until the hide below.
        TranslateAnimation animation1 = new TranslateAnimation(0, 300, 0, -140);

        animation1.setDuration(3000);

        AnimationSet animationSet = new AnimationSet(false);

        animationSet.addAnimation(animation1);

        animationSet.setFillAfter(true);

        // Run the text animation.
        this.centerMessageView2.startAnimation(animationSet);

        // Hides the view 500 ms after the animation ends. clearAnimation drops the kept end
        // position so the next message starts from the center again.
        uiHandler.postDelayed(new Runnable() {
            public void run() {
            	centerMessageView2.setVisibility(View.INVISIBLE);

                centerMessageView2.clearAnimation();
            }
        }, 3500);
    }



    /**
     * Does nothing without a network. Otherwise it clears the old thread references and counters
     * before starting a new thread.
     */
    void startConnection() {
        // Only connect when the network is available.
        if (!isNetworkAvailable())
            return;

        // Reset the socket and threads.
        socket = null;
        this.handPollThreadRef = null;
        this.chatReaderThread = null;
        this.actionThread = null;

        roundCount2 = 0;
        this.chopCount = 0;
        this.cardsPlayed = 0;
    	
        this.chatIdleCount = 0;
        
        this.isConnected = true;
        this.chatConnected = true;
        this.canPass = true;

        // Each start passes a new actionCount value to the connection thread.
        this.actionCount += 1;

        // chatLive starts false on each new connection.
        this.chatLive = false;

        // Connect to the main server.
        this.handPollThreadRef = new ConnectThread2(actionCount);
        this.handPollThreadRef.start();
    }

    int isDragonHand(ArrayList SubHand) {
        if (SubHand == null)
            return 0;
        
        // Ensure enough cards are held to represent a dragon hand.
        if (SubHand.size() < 12)
            return 0;

        ArrayList SubHand5 = sortByRank(SubHand);
        
        ArrayList SubHand2 = mapCardRanks(SubHand5);

        int aceCount = hasPair(15, SubHand2),
        	oneCount = hasPair(3, SubHand2),
        	checkCount2 = hasPair(4, SubHand2),
        	checkCount22 = hasPair(5, SubHand2),
        	checkCount23 = hasPair(6, SubHand2),
        	checkCount24 = hasPair(7, SubHand2),
        	checkCount25 = hasPair(8, SubHand2),
        	kingCount = hasPair(9, SubHand2),
        	queenCount = hasPair(10, SubHand2),
        	jackCount = hasPair(11, SubHand2),
        	checkCount7 = hasPair(12, SubHand2),
        	checkCount8 = hasPair(13, SubHand2),
        	twoCount = hasPair(14, SubHand2);
        	
        // Counts how many of the 13 ranks from 3 to 15 get a nonzero hasPair result. aceCount
        // comes first, so setting the count to 1 there gives the same result as adding 1.
        int checkCount = 0;

        if (aceCount > 0) {
            checkCount = 1;
        }

        if (oneCount > 0) {
            checkCount += 1;
        }

        if (checkCount2 > 0) {
            checkCount += 1;
        }

        if (checkCount22 > 0) {
            checkCount += 1;
        }

        if (checkCount23 > 0) {
            checkCount += 1;
        }

        if (checkCount24 > 0) {
            checkCount += 1;
        }

        if (checkCount25 > 0) {
            checkCount += 1;
        }

        if (kingCount > 0) {
            checkCount += 1;
        }

        if (queenCount > 0) {
            checkCount += 1;
        }

        if (jackCount > 0) {
            checkCount += 1;
        }

        if (checkCount7 > 0) {
            checkCount += 1;
        }

        if (checkCount8 > 0) {
            checkCount += 1;
        }

        if (twoCount > 0) {
            checkCount += 1;
        }

        // Six or more ranks present is enough on its own. For example, ranks 3, 4, 5, 9, 10 and 14
        // give a count of 6, so the method returns 1.
        if (checkCount >= 6) {
            return 1;
        }

        // Exactly five ranks only qualify when countMatches finds value 1 in the unsorted original
        // hand.
        if (checkCount == 5) {
            if (countMatches(1, SubHand) > 0) {
                return 1;
            }
        }

        return 0;
    }



    // Reset the state of the gameboard.
    void resetGameState() {
        // The board views are cleared on the UI thread. The counters below are reset on the
        // calling thread right away.
        uiHandler.post(new Runnable() {
            public void run() {
                hideFaceCards(1);
                hideFaceCards(2);
                hideFaceCards(3);
                hideFaceCards(4);
                hidePassIcons();
                
            	hideBlackProfile(1);
            	hideBlackProfile(2);
            	hideBlackProfile(3);
            	hideBlackProfile(4);
            }
        });

        this.playCount = 0;

        this.tableNumber = 0;
        
        // Slot counters go back to 0 so the next banner and side message start again at slot 1.
        this.bannerSlot = 0;
        this.messageSlot = 0;
        this.messageIndex = 0;
        this.currentTurn2 = 0;
        this.phaseStep = 0;
        this.roundCount = 0;
        this.passCount2 = 0;
        this.chatCount = 0;
        this.chatSlot = 0;
        this.messageIndexB = 0;

        this.chatSeatIndex = 0;
        
        // Reset the card history.
        if (this.cardHistory != null) {
            this.cardHistory.clear();
        }
    }

    // Shows a floating message on the lower message view.
    void showLowerMessage(String messageText) {

        // Show the message displaying in the middle of the board.
        this.bonus2bView.setText(messageText);

        FrameLayout.LayoutParams layout2 = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);

        layout2.gravity = Gravity.CENTER;
  
        this.bonus2bView.setPadding(30, 5, 30, 5);
        this.bonus2bView.setLayoutParams(layout2);

        this.bonus2bView.setVisibility(View.VISIBLE);

        TranslateAnimation animation1 = new TranslateAnimation(0, 300, 0, -140);

        animation1.setDuration(3000);

        AnimationSet animationSet = new AnimationSet(false);

        animationSet.addAnimation(animation1);

        animationSet.setFillAfter(true);

        // Run the text animation.
        this.bonus2bView.startAnimation(animationSet);

        uiHandler.postDelayed(new Runnable() {
            public void run() {
                bonus2bView.setVisibility(View.INVISIBLE);

                bonus2bView.clearAnimation();
            }
        }, 3500);
    }



    // Shows a floating message moving up and to the left.
    void showSideMessage2(String messageText) {
 
        this.refund1View.setText(messageText);

        FrameLayout.LayoutParams layout22 = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);

        layout22.gravity = Gravity.CENTER;
        
   	 	// Create the animinated text.
        this.refund1View.setPadding(30, 5, 30, 5);           
        this.refund1View.setLayoutParams(layout22);
         
        this.refund1View.setVisibility(View.VISIBLE);
         
        // This variant drifts 180 px left and 300 px up, so it does not overlap the center and
        // lower messages.
        TranslateAnimation animation22 = new TranslateAnimation(0, -180, 0, -300);
         
        animation22.setDuration(3000);
         
        AnimationSet animationSet2 = new AnimationSet(false);
         
        animationSet2.addAnimation(animation22);
         
        animationSet2.setFillAfter(true);
         
        // Run the text animation.
        this.refund1View.startAnimation(animationSet2);

        uiHandler.postDelayed(new Runnable() {
            public void run() {
                refund1View.setVisibility(View.INVISIBLE);

                refund1View.clearAnimation();
            }
        }, 3500);
    }

    // Starts the second connection thread.
    void startReconnect() {
        // Only connect when the network is available.
        if (!isNetworkAvailable())
               return;
 	
        this.socket2 = null;
        this.cardsView = null;
        this.handPollThread = null;
        this.bombThread = null;

        cardsLeft = 0;
        lastPlayIndex2 = 0;
        gameReadErrorCount = 0;

        this.connected = true;
        this.cardsSelected = true;
        this.autoPlay = true;
        	
        // Each start passes a new gameActionCount value to GameCheckThread, as actionCount does in
        // startConnection.
        gameActionCount += 1;

        this.gameConnected = false;

        this.cardsView = new GameCheckThread(gameActionCount);
        this.cardsView.start();
    }
    String serverName = null;
    String roomId = null;
    String tableId = null;
    int player1Count = 0;
    int player2Count = 0;
    int player3Count = 0;
    int player4Count = 0;

    // Game data
    int handCount = 0;
    int deckCount = 0;
    ArrayList onlinePlayers = null;
    ArrayList historyArray = null;
    String inviteId = null;

    TextView statusLabel;
    TextView bannerLabel;
    /**
     * Ranges over 0 to 3, and is 0 only before the first message.
     */
    int messageSlot = 0;
    /**
     * Ranges over 0 to 3, and is 0 only before the first chat line.
     */
    int chatSlot = 0;
    private PopupWindow spectatorsPopup = null;

    // Length of the longest run of consecutive ranks (3 up to 14) in the cards, or 0 when there is none of three or more
    int longestStraightLength(ArrayList cards) {
        // Fewer than three cards cannot hold a run of three, so 0 comes back before any ranks are
        // read.
        if (cards.size() < 3) {
            return 0;
        }
        // Only whether each rank is present matters, so a pair of sevens counts as one seven.
        ArrayList ranks = removeDuplicates(mapCardRanks(cards));
        boolean has3 = ranks.contains(3);
        boolean has4 = ranks.contains(4);
        boolean has5 = ranks.contains(5);
        boolean has6 = ranks.contains(6);
        boolean has7 = ranks.contains(7);
        boolean has8 = ranks.contains(8);
        boolean has9 = ranks.contains(9);
        boolean has10 = ranks.contains(10);
        boolean has11 = ranks.contains(11);
        boolean has12 = ranks.contains(12);
        boolean has13 = ranks.contains(13);
        boolean has14 = ranks.contains(14);
        // Runs are tested from longest to shortest, so the first match is the longest. Moving a
        // shorter test above a longer one would make this return the shorter length.
        if (has3 && has4 && has5 && has6 && has7 && has8 && has9 && has10 && has11 && has12 && has13 && has14) {
            return 12;
        }
        if (has4 && has5 && has6 && has7 && has8 && has9 && has10 && has11 && has12 && has13 && has14) {
            return 11;
        }
        if (has3 && has4 && has5 && has6 && has7 && has8 && has9 && has10 && has11 && has12 && has13) {
            return 11;
        }
        if (has5 && has6 && has7 && has8 && has9 && has10 && has11 && has12 && has13 && has14) {
            return 10;
        }
        if (has4 && has5 && has6 && has7 && has8 && has9 && has10 && has11 && has12 && has13) {
            return 10;
        }
        if (has3 && has4 && has5 && has6 && has7 && has8 && has9 && has10 && has11 && has12) {
            return 10;
        }
        if (has6 && has7 && has8 && has9 && has10 && has11 && has12 && has13 && has14) {
            return 9;
        }
        if (has5 && has6 && has7 && has8 && has9 && has10 && has11 && has12 && has13) {
            return 9;
        }
        if (has4 && has5 && has6 && has7 && has8 && has9 && has10 && has11 && has12) {
            return 9;
        }
        if (has3 && has4 && has5 && has6 && has7 && has8 && has9 && has10 && has11) {
            return 9;
        }
        if (has7 && has8 && has9 && has10 && has11 && has12 && has13 && has14) {
            return 8;
        }
        if (has6 && has7 && has8 && has9 && has10 && has11 && has12 && has13) {
            return 8;
        }
        if (has5 && has6 && has7 && has8 && has9 && has10 && has11 && has12) {
            return 8;
        }
        if (has4 && has5 && has6 && has7 && has8 && has9 && has10 && has11) {
            return 8;
        }
        if (has3 && has4 && has5 && has6 && has7 && has8 && has9 && has10) {
            return 8;
        }
        if (has8 && has9 && has10 && has11 && has12 && has13 && has14) {
            return 7;
        }
        if (has7 && has8 && has9 && has10 && has11 && has12 && has13) {
            return 7;
        }
        if (has6 && has7 && has8 && has9 && has10 && has11 && has12) {
            return 7;
        }
        if (has5 && has6 && has7 && has8 && has9 && has10 && has11) {
            return 7;
        }
        if (has4 && has5 && has6 && has7 && has8 && has9 && has10) {
            return 7;
        }
        if (has3 && has4 && has5 && has6 && has7 && has8 && has9) {
            return 7;
        }
        if (has9 && has10 && has11 && has12 && has13 && has14) {
            return 6;
        }
        if (has8 && has9 && has10 && has11 && has12 && has13) {
            return 6;
        }
        if (has7 && has8 && has9 && has10 && has11 && has12) {
            return 6;
        }
        if (has6 && has7 && has8 && has9 && has10 && has11) {
            return 6;
        }
        if (has5 && has6 && has7 && has8 && has9 && has10) {
            return 6;
        }
        if (has4 && has5 && has6 && has7 && has8 && has9) {
            return 6;
        }
        if (has3 && has4 && has5 && has6 && has7 && has8) {
            return 6;
        }
        if (has10 && has11 && has12 && has13 && has14) {
            return 5;
        }
        if (has9 && has10 && has11 && has12 && has13) {
            return 5;
        }
        if (has8 && has9 && has10 && has11 && has12) {
            return 5;
        }
        if (has7 && has8 && has9 && has10 && has11) {
            return 5;
        }
        if (has6 && has7 && has8 && has9 && has10) {
            return 5;
        }
        if (has5 && has6 && has7 && has8 && has9) {
            return 5;
        }
        if (has4 && has5 && has6 && has7 && has8) {
            return 5;
        }
        if (has3 && has4 && has5 && has6 && has7) {
            return 5;
        }
        // Worked example: ranks 3, 4, 5, 7, 8, 9, 10 fail every test of five or more, then match 7
        // to 10 here and give 4.
        if (has11 && has12 && has13 && has14) {
            return 4;
        }
        if (has10 && has11 && has12 && has13) {
            return 4;
        }
        if (has9 && has10 && has11 && has12) {
            return 4;
        }
        if (has8 && has9 && has10 && has11) {
            return 4;
        }
        if (has7 && has8 && has9 && has10) {
            return 4;
        }
        if (has6 && has7 && has8 && has9) {
            return 4;
        }
        if (has5 && has6 && has7 && has8) {
            return 4;
        }
        if (has4 && has5 && has6 && has7) {
            return 4;
        }
        if (has3 && has4 && has5 && has6) {
            return 4;
        }
        if (has12 && has13 && has14) {
            return 3;
        }
        if (has11 && has12 && has13) {
            return 3;
        }
        if (has10 && has11 && has12) {
            return 3;
        }
        if (has9 && has10 && has11) {
            return 3;
        }
        if (has8 && has9 && has10) {
            return 3;
        }
        if (has7 && has8 && has9) {
            return 3;
        }
        if (has6 && has7 && has8) {
            return 3;
        }
        if (has5 && has6 && has7) {
            return 3;
        }
        if (has4 && has5 && has6) {
            return 3;
        }
        if (has3 && has4 && has5) {
            return 3;
        }
        // Only ranks 3 through 14 are tested, so any other rank never extends a run. For example,
        // ranks 13, 14 and 15 give 0 unless 12 is also held.
        return 0;
    }

    void updatePlayer1View() {
        TextView tv1;
        ImageView p1a;
        ImageView p1;
        ImageView sv;
        ImageView p2;

        tv1 = (TextView) findViewById(R.id.txtPlayer1);
        tv1.setTypeface(typeface);

        // The seat counts as empty when the id is null, "", "-1" or "none". Any other value shows
        // the profile and name.
        if (player1Id != null && !player1Id.equals("") && !player1Id.equals("-1") && !player1Id.equals("none")) {

            p2 = (ImageView) findViewById(R.id.sit1);
            p2.setVisibility(View.INVISIBLE);
            p2 = (ImageView) findViewById(R.id.rsvp1);
            p2.setVisibility(View.INVISIBLE);

            p1 = (ImageView) findViewById(R.id.profile1);
            // cacheBuster is part of the URL. A new value gives Picasso a new key, so an image
            // cached under the old URL is not reused.
            String url = "http://profiles.example/" + player1Id + ".jpg?time=" + cacheBuster;
            // The placeholder shows until the load completes, or stays if it fails.
            Picasso.get().load(url).placeholder(R.drawable.profilefs8).into(p1);

            p1.setVisibility(View.VISIBLE);
            tv1.setText(player1Name);

        } else {

            p1a = (ImageView) findViewById(R.id.profile1);
            p1a.setVisibility(View.INVISIBLE);

            // chipCount is an Integer unboxed here, so it must not be null. With chips, the rsvp
            // icon is offered instead of sit.
            if (chipCount > 0) {
                sv = (ImageView) findViewById(R.id.sit1);
                sv.setVisibility(View.INVISIBLE);
                // In a tournament the rsvp icon is left as it was, so both icons may end up
                // hidden.
                if (!isTournament) {
                    sv = (ImageView) findViewById(R.id.rsvp1);
                    sv.setVisibility(View.VISIBLE);
                }
            } else {
                // With no chips, only the sit icon is shown.
                sv = (ImageView) findViewById(R.id.sit1);
                sv.setVisibility(View.VISIBLE);
                sv = (ImageView) findViewById(R.id.rsvp1);
                sv.setVisibility(View.INVISIBLE);
            }

            // The name is cleared so an earlier occupant's name does not stay on an empty seat.
            tv1.setText("");

        }
    }

    void showTopMessage4(String message) {
        bonus2cView.setText(message);
        // These params only take effect if the label's parent is a FrameLayout.
        FrameLayout.LayoutParams rp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        rp.gravity = Gravity.CENTER;
        // Padding is in pixels and is applied on every call, so the last values set here win.
        bonus2cView.setPadding(30, 5, 30, 5);
        bonus2cView.setLayoutParams(rp);
        bonus2cView.setVisibility(View.VISIBLE);
        // TranslateAnimation with absolute values uses pixels: 300 px right and 140 px up from the
        // label's laid-out position.
        Animation translateAnimation = new TranslateAnimation(0, 300, 0, -140);
        translateAnimation.setDuration(3000);
        AnimationSet animSet = new AnimationSet(false);
        animSet.addAnimation(translateAnimation);
        // Fill-after keeps the label at its end position until the delayed runnable clears the
        // animation.
        animSet.setFillAfter(true);
        // A second call within 3.5 s restarts the slide. The runnable from the first call still
        // hides the label at its own time.
        bonus2cView.startAnimation(animSet);
        // The label is hidden 500 ms after the 3000 ms slide ends. It is made invisible before
        // clearAnimation, so the snap back to its layout position is not seen.
        uiHandler.postDelayed(new Runnable() {
            public void run() {
                bonus2cView.setVisibility(View.INVISIBLE);
                bonus2cView.clearAnimation();
            }
        }, 3500);
    }

    void showRightMessage(String message) {
        cardCountLabel.setText(message);
        FrameLayout.LayoutParams rp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        rp.gravity = Gravity.CENTER;
        cardCountLabel.setPadding(30, 5, 30, 5);
        cardCountLabel.setLayoutParams(rp);
        cardCountLabel.setVisibility(View.VISIBLE);
        Animation translateAnimation = new TranslateAnimation(0, -180, 0, -300);
        translateAnimation.setDuration(3000);
        AnimationSet animSet = new AnimationSet(false);
        animSet.addAnimation(translateAnimation);
        animSet.setFillAfter(true);
        cardCountLabel.startAnimation(animSet);
        uiHandler.postDelayed(new Runnable() {
            public void run() {
                cardCountLabel.setVisibility(View.INVISIBLE);
                cardCountLabel.clearAnimation();
            }
        }, 3500);
    }

    void resetConnection() {
        // The notice is added to chat before startConnection and startReconnect run, in that
        // order.
        addChatMessage("FF0000", "Resetting connection to game and chat servers....");
        startConnection();
        startReconnect();
    }

    void dismissInfoPopup2() {
        // The popup may never have been created, so dismiss is called only on a non-null instance.
        if(friendRequestPopup != null) {
            friendRequestPopup.dismiss();
        }
    }

    void updatePlayer2View() {
        TextView tv1;
        ImageView p1a;
        ImageView p1;
        ImageView sv;
        ImageView p2;

        tv1 = (TextView) findViewById(R.id.txtPlayer2);
        tv1.setTypeface(typeface);

        // Same seat rules as player 1: null, "", "-1" and "none" mean empty.
        if (player2Id != null && !player2Id.equals("") && !player2Id.equals("-1") && !player2Id.equals("none")) {

            p2 = (ImageView) findViewById(R.id.sit2);
            p2.setVisibility(View.INVISIBLE);
            p2 = (ImageView) findViewById(R.id.rsvp2);
            p2.setVisibility(View.INVISIBLE);

            p1 = (ImageView) findViewById(R.id.profile2);
            String url = "http://profiles.example/" + player2Id + ".jpg?time=" + cacheBuster;
            Picasso.get().load(url).placeholder(R.drawable.profilefs8).into(p1);

            p1.setVisibility(View.VISIBLE);
            tv1.setText(player2Name);

        } else {

            p1a = (ImageView) findViewById(R.id.profile2);
            p1a.setVisibility(View.INVISIBLE);

            if (chipCount > 0) {
                sv = (ImageView) findViewById(R.id.sit2);
                sv.setVisibility(View.INVISIBLE);
                if (!isTournament) {
                    sv = (ImageView) findViewById(R.id.rsvp2);
                    sv.setVisibility(View.VISIBLE);
                }
            } else {
                sv = (ImageView) findViewById(R.id.sit2);
                sv.setVisibility(View.VISIBLE);
                sv = (ImageView) findViewById(R.id.rsvp2);
                sv.setVisibility(View.INVISIBLE);
            }

            tv1.setText("");

        }
    }

    // Shows the message in the next of three message slots, in turn
    void showCycledMessage(String msg) {
        // The slot counter starts at 0, so the first message goes to slot 1, then 2, then 3, then
        // back to 1.
        messageSlot++;
        if (messageSlot > 3) {
            messageSlot = 1;
        }
        switch (messageSlot) {
            case 1:
                showBottomRightMessage(msg);
                break;
            case 2:
                showBottomLeftMessage(msg);
                break;
            case 3:
                showTopMessage5(msg);
                break;
        }
    }

    // SHOW LEFT MESSAGE
    void showLeftMessage(String message) {
        bannerLabel.setText(message);
        FrameLayout.LayoutParams rp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        rp.gravity = Gravity.CENTER;
        bannerLabel.setPadding(30, 5, 30, 5);
        bannerLabel.setLayoutParams(rp);
        bannerLabel.setVisibility(View.VISIBLE);
        // Same path as showRightMessage: 180 px left and 300 px up.
        Animation translateAnimation = new TranslateAnimation(0, -180, 0, -300);
        translateAnimation.setDuration(3000);
        AnimationSet animSet = new AnimationSet(false);
        animSet.addAnimation(translateAnimation);
        animSet.setFillAfter(true);
        bannerLabel.startAnimation(animSet);
        uiHandler.postDelayed(new Runnable() {
            public void run() {
                bannerLabel.setVisibility(View.INVISIBLE);
                bannerLabel.clearAnimation();
            }
        }, 3500);
    }

    void reconnect() {
        // Has the same effect as resetConnection, including the chat notice.
        resetConnection();
    }

    void hideBlackProfiles() {
        ImageView p1b = (ImageView) findViewById(R.id.profile1black);
        p1b.setVisibility(View.INVISIBLE);

        p1b = (ImageView) findViewById(R.id.profile2black);
        p1b.setVisibility(View.INVISIBLE);

        p1b = (ImageView) findViewById(R.id.profile3black);
        p1b.setVisibility(View.INVISIBLE);

        p1b = (ImageView) findViewById(R.id.profile4black);
        p1b.setVisibility(View.INVISIBLE);

    }

    void updatePlayer3View() {
        TextView tv1;
        ImageView p1a;
        ImageView p1;
        ImageView sv;
        ImageView p2;

        tv1 = (TextView) findViewById(R.id.txtPlayer3);
        tv1.setTypeface(typeface);

        // Same seat rules as player 1: null, "", "-1" and "none" mean empty.
        if (player3Id != null && !player3Id.equals("") && !player3Id.equals("-1") && !player3Id.equals("none")) {

            p2 = (ImageView) findViewById(R.id.sit3);
            p2.setVisibility(View.INVISIBLE);
            p2 = (ImageView) findViewById(R.id.rsvp3);
            p2.setVisibility(View.INVISIBLE);

            p1 = (ImageView) findViewById(R.id.profile3);

            String url = "http://profiles.example/" + player3Id + ".jpg?time=" + cacheBuster;
            Picasso.get().load(url).placeholder(R.drawable.profilefs8).into(p1);

            p1.setVisibility(View.VISIBLE);
            tv1.setText(player3Name);

        } else {
            p1a = (ImageView) findViewById(R.id.profile3);
            p1a.setVisibility(View.INVISIBLE);
            if (chipCount > 0) {
                sv = (ImageView) findViewById(R.id.sit3);
                sv.setVisibility(View.INVISIBLE);
                if (!isTournament) {
                    sv = (ImageView) findViewById(R.id.rsvp3);
                    sv.setVisibility(View.VISIBLE);
                }
            } else {
                sv = (ImageView) findViewById(R.id.sit3);
                sv.setVisibility(View.VISIBLE);
                sv = (ImageView) findViewById(R.id.rsvp3);
                sv.setVisibility(View.INVISIBLE);
            }

            tv1.setText("");

        }
    }

    void showBottomRightMessage(String message) {
        bottomRightMessage.setText(message);
        FrameLayout.LayoutParams rp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        rp.gravity = Gravity.CENTER;
        bottomRightMessage.setPadding(30, 5, 30, 5);
        bottomRightMessage.setLayoutParams(rp);
        bottomRightMessage.setVisibility(View.VISIBLE);
        // Slides 300 px right and 140 px down, the same path as showBottomLeftMessage.
        Animation translateAnimation = new TranslateAnimation(0, 300, 0, 140);
        translateAnimation.setDuration(3000);
        AnimationSet animSet = new AnimationSet(false);
        animSet.addAnimation(translateAnimation);
        animSet.setFillAfter(true);
        bottomRightMessage.startAnimation(animSet);
        uiHandler.postDelayed(new Runnable() {
            public void run() {
                bottomRightMessage.setVisibility(View.INVISIBLE);
                bottomRightMessage.clearAnimation();
            }
        }, 3500);
    }

    // Shows the chat line in the next of three chat slots, in turn
    void showCycledChat(String msg) {
        // Works like messageSlot: it starts at 0 and cycles through 1, 2, 3 with one slot per chat
        // line.
        chatSlot++;
        if (chatSlot > 3) {
            chatSlot = 1;
        }
        switch (chatSlot) {
            case 1:
                showBottomMessage3(msg);
                break;
            case 2:
                showUpMessage(msg);
                break;
            case 3:
                showRightMessage2(msg);
                break;
        }
    }

    public void restart() {
        reloadNews();
    }

    void hideChatBig() {
        RelativeLayout bb = (RelativeLayout) findViewById(R.id.chatBig);
        bb.setVisibility(View.INVISIBLE);
    }

    void updatePlayer4View() {
        TextView tv1;
        ImageView p1a;
        ImageView p1;
        ImageView sv;
        ImageView p2;

        tv1 = (TextView) findViewById(R.id.txtPlayer4);
        tv1.setTypeface(typeface);

        // Same seat rules as player 1: null, "", "-1" and "none" mean empty.
        if (player4Id != null && !player4Id.equals("") && !player4Id.equals("-1") && !player4Id.equals("none")) {
            p2 = (ImageView) findViewById(R.id.sit4);
            p2.setVisibility(View.INVISIBLE);
            p2 = (ImageView) findViewById(R.id.rsvp4);
            p2.setVisibility(View.INVISIBLE);

            p1 = (ImageView) findViewById(R.id.profile4);
            String url = "http://profiles.example/" + player4Id + ".jpg?time=" + cacheBuster;
            Picasso.get().load(url).placeholder(R.drawable.profilefs8).into(p1);

            p1.setVisibility(View.VISIBLE);
            tv1.setText(player4Name);

        } else {
            p1a = (ImageView) findViewById(R.id.profile4);
            p1a.setVisibility(View.INVISIBLE);
            if (chipCount > 0) {
                sv = (ImageView) findViewById(R.id.sit4);
                sv.setVisibility(View.INVISIBLE);
                if (!isTournament) {
                    sv = (ImageView) findViewById(R.id.rsvp4);
                    sv.setVisibility(View.VISIBLE);
                }
            } else {
                sv = (ImageView) findViewById(R.id.sit4);
                sv.setVisibility(View.VISIBLE);
                sv = (ImageView) findViewById(R.id.rsvp4);
                sv.setVisibility(View.INVISIBLE);
            }

            tv1.setText("");
        }
    }

    void showBottomLeftMessage(String message) {

        bonus3bView.setText(message);
        FrameLayout.LayoutParams rp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        rp.gravity = Gravity.CENTER;
        bonus3bView.setPadding(30, 5, 30, 5);
        bonus3bView.setLayoutParams(rp);
        bonus3bView.setVisibility(View.VISIBLE);
        Animation translateAnimation = new TranslateAnimation(0, 300, 0, 140);
        translateAnimation.setDuration(3000);
        AnimationSet animSet = new AnimationSet(false);
        animSet.addAnimation(translateAnimation);
        animSet.setFillAfter(true);
        bonus3bView.startAnimation(animSet);
        uiHandler.postDelayed(new Runnable() {
            public void run() {
                bonus3bView.setVisibility(View.INVISIBLE);
                bonus3bView.clearAnimation();
            }
        }, 3500);

    }

    void showBottomMessage3(String message) {

        bottomMessage.setText(message);
        FrameLayout.LayoutParams rp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        rp.gravity = Gravity.CENTER;
        bottomMessage.setPadding(30, 5, 30, 5);
        bottomMessage.setLayoutParams(rp);
        bottomMessage.setVisibility(View.VISIBLE);
        // Slides 180 px right and 300 px up, the mirror of showRightMessage's 180 px left.
        Animation translateAnimation = new TranslateAnimation(0, 180, 0, -300);
        translateAnimation.setDuration(3000);
        AnimationSet animSet = new AnimationSet(false);
        animSet.addAnimation(translateAnimation);
        animSet.setFillAfter(true);
        bottomMessage.startAnimation(animSet);
        uiHandler.postDelayed(new Runnable() {
            public void run() {
                bottomMessage.setVisibility(View.INVISIBLE);
                bottomMessage.clearAnimation();
            }
        }, 3500);

    }

    boolean gameStarted;
    boolean cardsDealt;
    boolean canStart;
    TextView floatTextLeft;
    boolean voteActive;
    boolean myTurn;
    boolean roundOver;
    boolean showHints;
    TextView floatTextLeftSecond;
    boolean waitingForServer;
    Date lastActionDate;
    Date lastChatDate;
    Date lastMoveDate;
    ArrayList pendingList;
    Activity main;
    TextView moneyText;
    TextView floatTextRight;
    ImageView iconView1;
    TextView nameText;
    ImageView iconView2;
    TextView levelText;
    ImageView iconView3;
    TextView floatTextRightSecond;
    ImageView iconView4;
    ImageView iconView5;
    TextView floatTextRightThird;
    ImageView iconView6;
    boolean pageInit;
    boolean isReading;
    long myMessageGlobalId = 1L;
    int gameHost = 0;
    long LAST_EVENT_TIME = 0L;
    int cardids[] = null;
    int expids[] = null;
    int bgds[] = null;
    ArrayList cardbmap = null;
    long LASTINVITE_ = 0L;
    String pendingCommand = null;
    Integer buy_in_amount = 0;
    int exitPausedChoice = 0;
    int SELECTED_SEAT = -1;
    int passCount = 0;
    int turnTimer = 0;
    Date lastUpdate = new Date();
    ListView spectatorList = null;
    ListView playerList = null;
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

    /** Reads lines from the game server while reading is enabled. */
    public class ReaderThread2 extends Thread {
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
                        gameTable.this.handleServerMessage(line);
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
            gameTable.this.setSeatProfile(type, first, second, text);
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

    public void onClickColor(View view) {
        showColorPopup();
    }

    public void onClickLobby(View view) {
        exitTable();
    }

    public void onClickSpectators(View view) {
        showSpectatorsPopup(discardPile);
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
        setupButtons();
        initPlayers();
        httpClient = new AsyncHttpClient();
        loadUserInfo();
        resetTable(true);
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
                swapActionButtons();
                return true;
            case R.id.color:
                showColorPopup();
                return true;
            case R.id.exit:
                exitGame();
                return true;
            case R.id.friends:
                loadFriendList();
                return true;
            case R.id.info:
                refreshUserInfo();
                return true;
            case R.id.lobby:
                exitTable();
                return true;
            case R.id.reset:
                reconnect();
                return true;
            case R.id.rotatescreen:
                toggleOrientation();
                return true;
            case R.id.spectators:
                showSpectatorsPopup(discardPile);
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
        if (getMySeatIndex() > 0) {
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
        resetState();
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
            refreshHand();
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
            adapter.clearFriends();
            friendAdapter.clear();
        }
        friendAdapter = null;
        friendAdapter = new FriendAdapter(this, new ArrayList<>());
        RequestParams params = new RequestParams();
        if (secKey == null) {
            secKey = ((Tienlen) getApplication()).getRoomName();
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
        httpClient.get("https://www.game-server.example/tienlen/getfriendlistandroid.php", params, new AsyncHttpResponseHandler() {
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
                gameTable.this.friends.clear();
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
                                    Friend entry = new Friend(columns[2], columns[1], columns[3], columns[4], columns[6], columns[5]);
                                    gameTable.this.friends.add(entry);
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
                gameTable.this.friendAdapter.loadFriends();
                gameTable.this.showFriendsPopup(count);
            }
        });
    }

    void clearAllSeats() {
        hideBlackProfiles();
        hideProfile(1);
        hideProfile(2);
        hideProfile(3);
        hideProfile(4);
    }

    public int pixelsToDp(int pixels) {
        return Math.round(pixels / (getApplicationContext().getResources().getDisplayMetrics().xdpi / 160.0F));
    }

    void floatLeftMessage(String text) {
        floatTextLeft.setText(text);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = 17;
        floatTextLeft.setPadding(30, 5, 30, 5);
        floatTextLeft.setLayoutParams(params);
        floatTextLeft.setVisibility(View.VISIBLE);
        Animation animation = new TranslateAnimation(0.0F, -300.0F, 0.0F, 140.0F);
        animation.setDuration(3000L);
        AnimationSet set = new AnimationSet(false);
        set.addAnimation(animation);
        set.setFillAfter(true);
        floatTextLeft.startAnimation(set);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                gameTable.this.floatTextLeft.setVisibility(View.INVISIBLE);
                gameTable.this.floatTextLeft.clearAnimation();
            }
        }, 3500L);
    }

    void floatRightMessage(String text) {
        floatTextRight.setText(text);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = 17;
        floatTextRight.setPadding(30, 5, 30, 5);
        floatTextRight.setLayoutParams(params);
        floatTextRight.setVisibility(View.VISIBLE);
        Animation animation = new TranslateAnimation(0.0F, 180.0F, 0.0F, 300.0F);
        animation.setDuration(3000L);
        AnimationSet set = new AnimationSet(false);
        set.addAnimation(animation);
        set.setFillAfter(true);
        floatTextRight.startAnimation(set);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                gameTable.this.floatTextRight.setVisibility(View.INVISIBLE);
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
        httpClient.get("https://www.game-server.example/tienlen/voteStart_new.php", params, new AsyncHttpResponseHandler() {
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
                gameTable.this.handleVoteResponse(response);
            }
        });
    }

    void hide_all_cards() {
        selectedCard1.setVisibility(View.GONE);
        selectedCard2.setVisibility(View.GONE);
        selectedCard3.setVisibility(View.GONE);
        selectedCard4.setVisibility(View.GONE);
        selectedCard5.setVisibility(View.GONE);
        selectedCard6.setVisibility(View.GONE);
        selectedCard7.setVisibility(View.GONE);
        selectedCard8.setVisibility(View.GONE);
        selectedCard9.setVisibility(View.GONE);
        selectedCard10.setVisibility(View.GONE);
        selectedCard11.setVisibility(View.GONE);
        selectedCard12.setVisibility(View.GONE);
        selectedCard13.setVisibility(View.GONE);
    }

    void resetTableState() {
        resetTable(0, 1);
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
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = 17;
        floatTextLeftSecond.setPadding(30, 5, 30, 5);
        floatTextLeftSecond.setLayoutParams(params);
        floatTextLeftSecond.setVisibility(View.VISIBLE);
        Animation animation = new TranslateAnimation(0.0F, -300.0F, 0.0F, 140.0F);
        animation.setDuration(3000L);
        AnimationSet set = new AnimationSet(false);
        set.addAnimation(animation);
        set.setFillAfter(true);
        floatTextLeftSecond.startAnimation(set);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                gameTable.this.floatTextLeftSecond.setVisibility(View.INVISIBLE);
                gameTable.this.floatTextLeftSecond.clearAnimation();
            }
        }, 3500L);
    }

    void floatRightMessageSecond(String text) {
        floatTextRightSecond.setText(text);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = 17;
        floatTextRightSecond.setPadding(30, 5, 30, 5);
        floatTextRightSecond.setLayoutParams(params);
        floatTextRightSecond.setVisibility(View.VISIBLE);
        Animation animation = new TranslateAnimation(0.0F, 180.0F, 0.0F, 300.0F);
        animation.setDuration(3000L);
        AnimationSet set = new AnimationSet(false);
        set.addAnimation(animation);
        set.setFillAfter(true);
        floatTextRightSecond.startAnimation(set);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                gameTable.this.floatTextRightSecond.setVisibility(View.INVISIBLE);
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
        addChatMessage("000000", "Submitting vote start request...");
        httpClient.get("https://www.game-server.example/tienlen/voteStartTourn.php", params, new AsyncHttpResponseHandler() {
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
                gameTable.this.handleVoteResponse(response);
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
        view.setVisibility(View.INVISIBLE);
        ImageView frame1 = seat == 1 ? (ImageView) findViewById(R.id.profile1fr) : view;
        ImageView frame2 = seat == 2 ? (ImageView) findViewById(R.id.profile2fr) : frame1;
        ImageView frame3 = seat == 3 ? (ImageView) findViewById(R.id.profile3fr) : frame2;
        (seat == 4 ? (ImageView) findViewById(R.id.profile4fr) : frame3).setVisibility(View.INVISIBLE);
    }

    void requestUpdate() {
        sendPing();
    }

    /** Shows player one's face-down cards, centred by their count. */
    void showPlayerOneBackCards(int count) {
        showP1BackCards(count);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        View view = (FrameLayout) findViewById(R.id.p1backcards);
        params.leftMargin = (int) (float) ((178 - (count * 11 + 35)) / 2);
        view.setLayoutParams(params);
        view.postInvalidate();
        view.invalidate();
        view.setVisibility(View.VISIBLE);
    }

    void floatRightMessageThird(String text) {
        floatTextRightThird.setText(text);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = 17;
        floatTextRightThird.setPadding(30, 5, 30, 5);
        floatTextRightThird.setLayoutParams(params);
        floatTextRightThird.setVisibility(View.VISIBLE);
        Animation animation = new TranslateAnimation(0.0F, 180.0F, 0.0F, 300.0F);
        animation.setDuration(3000L);
        AnimationSet set = new AnimationSet(false);
        set.addAnimation(animation);
        set.setFillAfter(true);
        floatTextRightThird.startAnimation(set);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                gameTable.this.floatTextRightThird.setVisibility(View.INVISIBLE);
                gameTable.this.floatTextRightThird.clearAnimation();
            }
        }, 3500L);
    }

    /** True if the list is non-empty, has no duplicates and every entry is in cardNames. */
    boolean isValidSelection(ArrayList list) {
        if (list == null) {
            return false;
        }
        if (list.size() <= 0) {
            return false;
        }
        ArrayList cards = cardNames;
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
            if (!cardNames.contains(list.get(i))) {
                return false;
            }
        }
        return true;
    }


	boolean tableReady;
	ArrayList player2Cards;
	ArrayList player3Cards;
	ArrayList player4Cards;
	TextView chipsText;
	TextView scoreText;
	ImageView leftAvatar;
	ImageView topAvatar;
	TextView betText;
	ImageView rightAvatar;
	TextView roundText;
	long pingIntervalMillis = 15000L;
	int[] tableCards = null;
	boolean isNewRound = true;
	int turnCounter = 0;
	boolean player1Ready = false;
	boolean player2Ready = false;
	boolean player3Ready = false;
	boolean player4Ready = false;
	int playCount = 0;
	int turnCount = 0;
	int lastPlayerSeat = 0;
	int lastPlayCount = 0;
	ListView onlineListView = null;
	ListView friendListView = null;
	ListView historyListView = null;
	private PopupWindow menuPopup = null;
	private PopupWindow settingsPopup = null;
	private PopupWindow messagePopup = null;
	int selectedCount = 0;
    
	public void hideBlackProfile(int seat)
    {

    	ImageView frameIV = null;
        
        if(seat == 1) {
        	frameIV = (ImageView) findViewById(R.id.profile1black);
        }
        
        if(seat == 2) {
        	frameIV = (ImageView) findViewById(R.id.profile2black);
        }
        
        if(seat == 3) {
        	frameIV = (ImageView) findViewById(R.id.profile3black);
        }
        
        if(seat == 4) {
        	frameIV = (ImageView) findViewById(R.id.profile4black);
        }
        
        // Seats outside 1 to 4 leave frameIV null, so nothing is hidden.
        if(frameIV != null)
        	frameIV.setVisibility(View.INVISIBLE);
        
        
        if(seat == 1) {
        	frameIV = (ImageView) findViewById(R.id.profile1frblack);
        }
        
        if(seat == 2) {
        	frameIV = (ImageView) findViewById(R.id.profile2frblack);
        }
        
        if(seat == 3) {
        	frameIV = (ImageView) findViewById(R.id.profile3frblack);
        }
        
        if(seat == 4) {
        	frameIV = (ImageView) findViewById(R.id.profile4frblack);
        }
        
        if(frameIV != null)
        	frameIV.setVisibility(View.INVISIBLE);
    }
    
    void loadCacheMarker() { // Load cache marker.

		// Mode 0 is the private preference mode. A missing key reads as 1.
		SharedPreferences settings = getSharedPreferences("TienLenAppDataStorage", 0);
		
		cacheBuster = settings.getLong("mobileCacheMarker", 1);

    }

    void showPlayer2BackCards(final int cards) {

		showP2BackCards(cards);

		LinearLayout.LayoutParams newParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		final FrameLayout layout = (FrameLayout) findViewById(R.id.p2backcards);

		// Center the card stack in its 178dp area.
		newParams.leftMargin = (int) (float) ( (178 - ((cards * 11) + 35)) / 2);

		layout.setLayoutParams(newParams);
		layout.postInvalidate();
		layout.invalidate();
			
		layout.setVisibility(View.VISIBLE);
    		
    }
 
    void showFloatingStatus(String newStatus)
    {

    	// Rotates 1, 2, 3, 1, ... across three floating labels, so back-to-back statuses land on
    	// different views. Starting from 0, the first call uses label 1.
    	chatSeatIndex++;
    	
    	if(chatSeatIndex > 3)
    		chatSeatIndex = 1;
    	
    	switch(chatSeatIndex) {
    	
		
			case 1:
				showCountdownStatus(newStatus);
				break;
				
			case 2:
				showRefundStatus(newStatus);
				break;
				
			case 3:
				showBidStatus(newStatus);
				break;
    	}
    }
    
	public int dpToPixels(int pixelsrc)
	{
		DisplayMetrics metrics = getApplicationContext().getResources().getDisplayMetrics();
		// Scales by the physical horizontal dpi over 160, not the density bucket. At xdpi 320, 10
		// becomes 20.
		float scale = (float) ((float) metrics.xdpi/160.0f);
		int dp = Math.round(pixelsrc*scale);
		return dp;
	}
	
	public void hideProfileFrame(int seat)
    {

    	ImageView frameIV = null;
        
        if(seat == 1) {
        	frameIV = (ImageView) findViewById(R.id.profile1fr);
        }
        
        if(seat == 2) {
        	frameIV = (ImageView) findViewById(R.id.profile2fr);
        }
        
        if(seat == 3) {
        	frameIV = (ImageView) findViewById(R.id.profile3fr);
        }
        
        if(seat == 4) {
        	frameIV = (ImageView) findViewById(R.id.profile4fr);
        }
        
        if(frameIV != null)
        	frameIV.setVisibility(View.INVISIBLE);
    }
    
	void showReportAbusePopup(String seatHistory2) { // Report abuse.
		
		// Null, empty and "-1" are ignored; "-1" is the empty-seat id.
		if(seatHistory2 == null || seatHistory2.equals("") || seatHistory2.equals("-1")) {

			return;
			
		}
		
		// Any earlier abuse popup is closed first, so only one is open at a time.
		if(abusePopup != null && abusePopup.isShowing())
			abusePopup.dismiss();

		try {
			LayoutInflater inflater = getLayoutInflater();

			View layout = inflater.inflate(R.layout.reportabuse, null);

			// Focusable is true, so the popup takes key and touch input while open.
			abusePopup = new PopupWindow(layout, popupWidth, popupHeight , true);
			
			abusePopup.showAtLocation(layout, Gravity.CENTER, 0, 0);

			Button dismissInfoBtn = (Button) layout.findViewById(R.id.closeBtn);
			
			dismissInfoBtn.setOnClickListener(closeAbuseListener2);
			
			Button hmBtn = (Button) layout.findViewById(R.id.submitBtn);

			hmBtn.setOnClickListener(submitAbuseReportListener);
			
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

	void showPlayer3BackCards(final int cards) {

		showP3BackCards(cards);

		LinearLayout.LayoutParams newParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		final FrameLayout layout = (FrameLayout) findViewById(R.id.p3backcards);
			
		// Same centering as seat 2. For example, 5 cards gives (178-90)/2 = 44.
		newParams.leftMargin = (int) (float) ( (178 - ((cards * 11) + 35)) / 2);
		
		layout.setLayoutParams(newParams);
		layout.postInvalidate();
		layout.invalidate();
		
		layout.setVisibility(View.VISIBLE);

	}
	
	void showCountdownStatus(String newStatus) {

		countdownText.setText(newStatus);

		FrameLayout.LayoutParams newParms = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		newParms.gravity = Gravity.CENTER;
		countdownText.setPadding(30,5,30,5);
		countdownText.setLayoutParams(newParms);
		countdownText.setVisibility(View.VISIBLE);

		// The label moves 180 px left and 300 px down over 3 seconds.
		Animation moveUpAnim = new TranslateAnimation(0.0f, -180.0f, 0.0f, 300.0f);
		moveUpAnim.setDuration(3000);
		AnimationSet animationSet = new AnimationSet(false);

		animationSet.addAnimation(moveUpAnim);
		// Fill-after keeps the label at the end position until the delayed runnable clears it.
		animationSet.setFillAfter(true);

		countdownText.startAnimation(animationSet);

	    // 3500 ms is 500 ms longer than the animation, so the label rests at its end point before
	    // hiding. clearAnimation puts it back at its layout position for the next status.
	    uiHandler.postDelayed(new Runnable() { 
	         public void run() { 
	    		countdownText.setVisibility( View.INVISIBLE );
				countdownText.clearAnimation();
	         }
	    }, 3500 ); 	
	}
    
	void measureCardWidth() { // Measure card width.
		
		boolean isVis = false;
		
		ImageView fc1 = (ImageView) findViewById(R.id.p1facecard1);
		
		// The card may be hidden; it is shown only long enough to read its width, then its earlier
		// visibility is restored.
		if(fc1.getVisibility() == View.VISIBLE) 
			isVis = true;
		
		if(isVis == false)
			fc1.setVisibility(View.VISIBLE);
		
		// The width is stored in cardCount after conversion by pixelsToDp.
		cardCount  = pixelsToDp(fc1.getWidth());

		if(isVis == false)
			fc1.setVisibility(View.INVISIBLE);
	}
    
    public void hideAllProfileFrames()
    {
    	hideProfileFrame(1);
        hideProfileFrame(2);
        hideProfileFrame(3);
        hideProfileFrame(4);
    }
    
    void requestMorePlayers() { // Request more players.
    	
    	// The checks run in this order: tournament table, no game running (chipCount 0), then
    	// caller seated.
    	if(isTournament == false) {

    		showErrorPopup("Sorry, this option is only for Tournament tables.");
			return;

    	}

    	if(chipCount != 0) {

			showErrorPopup("Sorry, game is already in progress.");
			return;

    	}
    	
    	// A seat index of 0 or less means the caller is not sitting at this table.
    	if(getMySeatIndex() <= 0) {

			showErrorPopup("Sorry, you must be sitting on the table to perform this request.");
			return;

    	}
    	
		int noPlayersAmount = 0;
		
		// Only seats whose id is exactly "-1" count as empty. Seats cleared to "" by resetTable
		// are not counted.
		if(player1Id.equals("-1")) {
			noPlayersAmount++;
		}
		if(player2Id.equals("-1")) {
			noPlayersAmount++;
		}
		if(player3Id.equals("-1")) {
			noPlayersAmount++;
		}
		if(player4Id.equals("-1")) {
			noPlayersAmount++;
		}
		
		// At least one player is always requested, even when no seat reads "-1".
		if(noPlayersAmount == 0)
			noPlayersAmount = 1;
		
		String friendRequestText = "Notice: Player " + playerName + " is requesting " + noPlayersAmount + " more player(s) for " + payoutText + " tournament table number: " + tableNumber2;
			
		RequestParams params = new RequestParams();
			
		params.put("userId", userId);
		params.put("tableNum", "" + tableNumber2);
		params.put("chatMsg", friendRequestText);
		
		httpClient.get("https://games.example/api/requestplayers.php", params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onStart() {
				// called before request is started
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				String successMessage = ""; // Success/error.
				
				try {
					successMessage = new String(response, "UTF-8");
				}
				catch (UnsupportedEncodingException e) {
					successMessage  = "";
				}
				
				// The match is case-sensitive. Any other reply, including an empty one from a
				// decoding failure, is shown as an error.
				if(successMessage.contains("Success")) {

					showSuccess(successMessage);

				}
				else {

					showErrorPopup(successMessage);
				}
				
				// The info popup is dismissed only when a response arrives, not on failure.
				dismissInfoPopup();
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {

				showErrorPopup("Sorry, there was a server error. Please try again.");
			}
			
			@Override
			public void onRetry(int retryNo) {
				// called when request is retried
			}
		});
    	
    	
    }
    
	void showPlayer4BackCards(final int cards) {

    	showP4BackCards(cards);
    	
		LinearLayout.LayoutParams newParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		final FrameLayout layout = (FrameLayout) findViewById(R.id.p4backcards);
		
		// Same centering as seats 2 and 3, using the 11-per-card step and 35 for the last full
		// card.
		newParams.leftMargin = (int) (float) ( (178 - ((cards * 11) + 35)) / 2);
	
		layout.setLayoutParams(newParams);
		layout.postInvalidate();
		layout.invalidate();
		
		layout.setVisibility(View.VISIBLE);

    	
	}
	
	void showRefundStatus(String newStatus) {
		
		refund4bView.setText(newStatus);

		FrameLayout.LayoutParams newParms = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		
		newParms.gravity = Gravity.CENTER;
		
		refund4bView.setPadding(30,5,30,5);
		
		refund4bView.setLayoutParams(newParms);
		
		refund4bView.setVisibility(View.VISIBLE);

		Animation moveUpAnim = new TranslateAnimation(0.0f, -180.0f, 0.0f, 300.0f);
		
		moveUpAnim.setDuration(3000);
		AnimationSet animationSet = new AnimationSet(false);

		animationSet.addAnimation(moveUpAnim);
		animationSet.setFillAfter(true);
		
		refund4bView.startAnimation(animationSet);	
		
	    uiHandler.postDelayed(new Runnable() { 
	         public void run() { 
		    		refund4bView.setVisibility( View.INVISIBLE );
		    		refund4bView.clearAnimation();
	         }
	    }, 3500 ); 	
	}
	
    public void clearStatics()
    {


    	Tienlen.clearStatics();
    	
    }
    
	public void hideActionButtons() {

		((Button) findViewById(R.id.sortBtn)).setVisibility(View.INVISIBLE);
		((Button) findViewById(R.id.clearBtn)).setVisibility(View.INVISIBLE);
		((Button) findViewById(R.id.resyncBtn)).setVisibility(View.INVISIBLE);
		return;
	}
	
	void reserveSeat(int seatnum) {

		// On tournament tables this returns silently with no request and no popup.
		if(isTournament)
			return;
		
		RequestParams params = new RequestParams();
		
		String newSeat = "" + seatnum;
		
    	params.put("userId", userId);
    	params.put("seatNum", newSeat);
    	params.put("gameId", gameId);

        httpClient.get("https://games.example/api/reserveSeat.php", params, new AsyncHttpResponseHandler() {
	    	
            @Override
            public void onStart() {
                // called before request is started
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
            	
            	String success;
            	
            	try {
            		success = new String(response, "UTF-8");
            	} catch(UnsupportedEncodingException e) { success = ""; }
            	
            	// The ping is sent before the result popup, on both success and failure.
            	sendPing();
            	
            	// Only the lowercase "success" is matched here. Any other text, including an empty
            	// one, is shown to the user as the error.
            	if(success.contains("success") == false) {
            		
            		showErrorPopup(success);

            	}
            	else { 
            		
            		showSuccess("You have successfully reserved this seat. Please wait until the current game finishes to start playing.");
            		sendPing();
            	}
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
            	
            	
            	sendPing();
            	showErrorPopup("Sorry, there was an error processing this request. Please try again.");
            }

            @Override
            public void onRetry(int retryNo) {
                // called when request is retried
            }
        });
		
	}
	
	void showChatBig() {
		
		RelativeLayout mLayout = (RelativeLayout) findViewById(R.id.chatBig);
		mLayout.setVisibility(View.VISIBLE);
	}
	void showBidStatus(String newStatus) {

		bidText.setText(newStatus);

		FrameLayout.LayoutParams newParms = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		newParms.gravity = Gravity.CENTER;
		bidText.setPadding(30,5,30,5);
		bidText.setLayoutParams(newParms);
		bidText.setVisibility(View.VISIBLE);

		Animation moveUpAnim = new TranslateAnimation(0.0f, -180.0f, 0.0f, 300.0f);
		moveUpAnim.setDuration(3000);
		AnimationSet animationSet = new AnimationSet(false);

		animationSet.addAnimation(moveUpAnim);
		animationSet.setFillAfter(true);

		bidText.startAnimation(animationSet);

	    uiHandler.postDelayed(new Runnable() { 
	         public void run() { 
	    		bidText.setVisibility( View.INVISIBLE );
	    		bidText.clearAnimation();
	         }
	    }, 3500 ); 	
	}
    
	void measureActionCards() { // Measure action cards before you move them.
		
		// Measures only once. Setting roundNumber to 1 makes later calls no-ops until something
		// resets it.
		if(roundNumber == 0) {
			
			RelativeLayout controlLayout = (RelativeLayout) findViewById(R.id.ActionCardsCards); 
			
			int[] position = new int[2];
			
			controlLayout.getLocationOnScreen(position);
			
			// The width is converted by pixelsToDp, while actionCardsX stays in raw screen pixels.
			actionCardsWidth = pixelsToDp(controlLayout.getWidth());
			actionCardsX = position[0];
					
			roundNumber = 1;
			
		}
	}
	
	public void idle()
	{
		
	}

	/**
	 * keepPlayers == 1 keeps names, ids and ready flags. clearSeats == 1 also clears the cards at
	 * all four seats. Other values skip those steps.
	 */
	void resetTable(int keepPlayers, int clearSeats) {

		hideBlackProfile(1);
		hideBlackProfile(2);
		hideBlackProfile(3);
		hideBlackProfile(4);
		hideAllProfileFrames();

		if(clearSeats == 1) {
			hideFaceCards(1);
			hideFaceCards(2);
			hideFaceCards(3);
			hideFaceCards(4);
		}

		hideTurnIndicators();
		// A zero chipCount is what requestMorePlayers takes as no game in progress.
		chipCount = 0;

		// Keep the seated players when keepPlayers is 1.
		if(keepPlayers != 1) {
			player1Name = "";
			player2Name = "";
			player3Name = "";
			player4Name = "";
			player1Id = "";
			player2Id = "";
			player3Id = "";
			player4Id = "";
			player1Ready = false;
			player2Ready = false;
			player3Ready = false;
			player4Ready = false;
			hideBlackProfiles();
			updatePlayer1View();
			updatePlayer2View();
			updatePlayer3View();
			updatePlayer4View();
		}

		if(selectedCards != null)
			selectedCards.clear();

		if(playedCards != null)
			playedCards.clear();

		hideCardSlots();
		hideAllFaceCards();
		selectedCount = 0;
		isNewRound = true;
		turnCount = 0;
		passCount = 0;
	}
    
	void showColorPopup() {

		if(colorPopup != null && colorPopup.isShowing()) {
			colorPopup.dismiss();
		}
		
		// Cleared first, so if inflation throws, colorPopup stays null rather than pointing at a
		// dismissed window.
		colorPopup = null;
		
		try {
			LayoutInflater inflater = getLayoutInflater();
			View layout = inflater.inflate(R.layout.color, null);
			colorPopup = new PopupWindow(layout,popupWidth,popupHeight,true);
			
			colorPopup.showAtLocation(layout, Gravity.CENTER, 0, 0);

			Button dismissInfoBtn = (Button) layout.findViewById(R.id.closeBtn);
			
			dismissInfoBtn.setOnClickListener(colorCloseListener2);
			
			Button colorblack = (Button) layout.findViewById(R.id.colorblack);
			colorblack.setOnClickListener(blackColorListener);

			Button blueColor2 = (Button) layout.findViewById(R.id.colorblue);
			blueColor2.setOnClickListener(blueChatColorListener);
			
			Button purpleColor = (Button) layout.findViewById(R.id.colorpurple);
			purpleColor.setOnClickListener(purpleChatColorListener);
			
			Button orangeColor = (Button) layout.findViewById(R.id.colororange);
			orangeColor.setOnClickListener(orangeColorListener);
			
			Button angryColor = (Button) layout.findViewById(R.id.colorangry);
			angryColor.setOnClickListener(angryColorListener);
			
			Button brownColor = (Button) layout.findViewById(R.id.colorbrown);
			brownColor.setOnClickListener(brownColorListener);
			
			Button blueberryColor = (Button) layout.findViewById(R.id.colorblueberry);
			blueberryColor.setOnClickListener(blueberryColorListener);
			
			Button forestColor = (Button) layout.findViewById(R.id.colorforest);
			forestColor.setOnClickListener(forestColorListener);
			
			Button mochaColor = (Button) layout.findViewById(R.id.colormocha);
			mochaColor.setOnClickListener(mochaColorListener);
			
			Button loveColor = (Button) layout.findViewById(R.id.colorlove);
			loveColor.setOnClickListener(loveColorListener);
			
			Button springColor = (Button) layout.findViewById(R.id.colorspring);
			springColor.setOnClickListener(springColorListener);
			
			Button happyColor = (Button) layout.findViewById(R.id.colorhappy);
			happyColor.setOnClickListener(happyColorListener);
			
			
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	void showSendChipsPopup(String friendPlayerId) {

		// Null, empty and "-1" are ignored, as in showReportAbusePopup.
		if (friendPlayerId == null
				|| friendPlayerId.equals("")
				|| friendPlayerId.equals("-1")) {

			return;

		}

		// Any earlier chip popup is closed before a new one is created.
		if (chipTransferPopup != null && chipTransferPopup.isShowing())
			chipTransferPopup.dismiss();

		try {
			LayoutInflater inflater = getLayoutInflater();
			View layout = inflater.inflate(R.layout.sendchips, null);
			chipTransferPopup = new PopupWindow(layout, popupWidth, popupHeight, true);

			chipTransferPopup.showAtLocation(layout, Gravity.CENTER, 0, 0);

			Button dismissInfoBtn = (Button) layout
					.findViewById(R.id.sendChipsCloseBtn);

			dismissInfoBtn.setOnClickListener(closeChipTransferListener2);

			Button hmBtn = (Button) layout.findViewById(R.id.sendChipsSendBtn);

			hmBtn.setOnClickListener(sendChipsToTableListener2);

			final EditText editText = (EditText) layout
					.findViewById(R.id.sendChipsEditText);

			editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId,
						KeyEvent event) {
					// The Done key sends directly. Returning false leaves the event unconsumed, so
					// default handling still runs.
					if (actionId == EditorInfo.IME_ACTION_DONE) {
						sendChipsToTable();

					}
					return false;
				}
			});

			updateChipsInfo(userId);


		} catch (Exception e) {
			e.printStackTrace();
		}

	}
    ArrayList pendingItems = null;
	TextView statusLabelZ2;

	private View.OnClickListener closeProfileListener4 = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(getProfilePopup(gameTable.this) != null)
				getProfilePopup(gameTable.this).dismiss();
		}
	};

	private View.OnClickListener rateClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			showRatePopup(chatText2);
		}
	};

	private View.OnClickListener newsClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			loadPlayerNews(chatText2);
		}
	};

	private View.OnClickListener selectGem4Listener3 = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			selectGem(4);
		}
	};
	
	class PlayerEntry
	{
	    /**
	     * first holds the display name and id holds the player code.
	     */
	    public PlayerEntry(String f, String c)
	    {
	    	this.first = new String(f);
	    	this.id = new String(c);
	    }
		String first;
		String id;
	}


	/**
	 * Items 1 to 26 have text; any other value returns "Unknown".
	 */
	String describeItem(int item)
	{
		String information = "Unknown";
		switch(item)
		{
	   		case 1: information = "Hero Yang Guo from the collection set Wuxia Legends Collection."; break;
	       	case 2: information = "Xiao Long Nhu from the collection set Wuxia Legends Collection."; break;
	       	case 3: information = "Holy Lady Xing from the collection set Wuxia Legends Collection."; break;
	       	case 4: information = "Fifi from the collection set Wuxia Legends Collection."; break;
	       	case 5: information = "Chi Xinh Xinh from the collection set Wuxia Legends Collection."; break;
	       	case 6: information = "Lychee from the collection set Tropical Fruits Collection."; break;
	       	case 7: information = "Mango from the collection set Tropical Fruits Collection."; break;
	       	case 8: information = "Starfruit from the collection set Tropical Fruits Collection."; break;
	       	case 9: information = "M\u00c3\u00a3ng C\u00e1\u00ba\u00a7u from the collection set Tropical Fruits Collection."; break;
	       	case 10: information = "Jack Fruit from the collection set Tropical Fruits Collection."; break;
	       	case 11: information = "My Sassy Girl from the collection set Korean Drama Series Collection."; break;
	       	case 12: information = "Autumn In My Heart from the collection set Korean Drama Series Collection."; break;
	       	case 13: information = "Korean Drama Tissue from the collection set Korean Drama Series Collection."; break;
	       	case 14: information = "Stairway To Heaven from the collection set Korean Drama Series Collection."; break;
	       	case 15: information = "Full House from the collection set Korean Drama Series Collection."; break;
	       	case 16: information = "Karaoke Player from the collection set Vietnamese Karaoke Collection."; break;
	       	case 17: information = "Paris By Night Dvds from the collection set Vietnamese Karaoke Collection."; break;
	       	case 18: information = "Karaoke Lights from the collection set Vietnamese Karaoke Collection."; break;
	       	case 19: information = "Microphone from the collection set Vietnamese Karaoke Collection."; break;
	       	case 20: information = "Karaoke Ball from the collection set Vietnamese Karaoke Collection."; break;
	       	case 21: information = "Tien Len Wild Card collection item."; break;
	       	case 22: information = "Red Envelope collection item from the limited 2012 Tet Collection"; break;
	       	case 23: information = "Firecracker collection item from the limited 2012 Tet Collection"; break;
	       	case 24: information = "B\u00c3\u00a1nh Ch\u00c6\u00b0ng collection item from the limited 2012 Tet Collection."; break;
	       	case 25: information = "Tet Mut collection item from the limited 2012 Tet Collection"; break;
	       	case 26: information = "Year of the Dragon collection item from the limited 2012 Tet Collection"; break;
	       	default: information = "Unknown"; break;
		}		
		return information;
	}

	public void hideStartButton()
	{
		// The start button is hidden only while chipCount is above zero.
		if(chipCount > 0)
		{
			Button btn = (Button) findViewById(R.id.startBtn);
			btn.setVisibility(View.INVISIBLE);
		}
	}

	void checkResync()
	{
		Date now = new Date();
		// Resyncs at most once every 4000 ms. The timestamp is reset before the seat checks, so a
		// skipped attempt still starts a new 4 second window.
		if(now.getTime()-lastResyncTime.getTime() >= 4000)
		{			
			lastResyncTime = new Date();
			
			// only do this if I have cards already
			int myIndex = getMySeatIndex();
			// Seats are numbered 1 to 4, so an index of 0 or below means no seat and no resync.
			// Each seat reads its own index field, and a value of -5 there stops the resync.
			if(myIndex > 0)
			{
				if(myIndex == 1 && selectedIndex == -5)
					return;
				if(myIndex == 2 && lastPlayedIndex == -5)
					return;
				if(myIndex == 3 && lastPlayIndex == -5)
					return;
				if(myIndex == 4 && lastSelectIndex == -5)
					return;
				
				sendRoomUpdate();
				addChatMessage("FF0000", "Resyncing cards with the server....");
			}
		}
	}

	void showErrorPopup(String message) {
		
		// Any earlier error popup is closed and dropped, so at most one is on screen.
		if(errorPopup != null && errorPopup.isShowing())
  		    errorPopup.dismiss();
		errorPopup = null;
		
		try
		{
			LayoutInflater inflater = (LayoutInflater) getLayoutInflater();
	        final View layout = inflater.inflate(R.layout.error, null);

	        errorPopup = new PopupWindow(layout, popupWidth, popupHeight, true);	  

	        //change popup window position
	    	errorPopup.showAtLocation(layout, Gravity.CENTER, 0, 0);

	    	Button btnClose = (Button) layout.findViewById(R.id.closeBtn);
	    	btnClose.setOnClickListener(closeErrorListener);
	    	
	    	TextView infoView = (TextView) layout.findViewById(R.id.errorInfo);
  			infoView.setTypeface(typeface);
  			infoView.setText(message);
	        
		}
	    catch(Exception e){ e.printStackTrace(); }
	}
	
	void showSendChipsPopup2(String recipientId)
	{
		// A null, empty or "-1" recipient means there is no one to send to, so no popup is shown.
		if(recipientId == null || recipientId.equals("") || recipientId.equals("-1"))
			return;

		// Only one send-chips popup is kept on screen; the field is replaced just below.
		if(sincereChipsPopup != null && sincereChipsPopup.isShowing())
  		    sincereChipsPopup.dismiss();
		
		try
		{

			LayoutInflater inflater = (LayoutInflater) getLayoutInflater();
	        final View layout = inflater.inflate(R.layout.sendchipssincere, null);

	        sincereChipsPopup = new PopupWindow(layout, popupWidth, popupHeight, true);	  
	  	
	    	//change popup window position
	    	sincereChipsPopup.showAtLocation(layout, Gravity.CENTER, 0, 0);
	    	
	    	Button btnClose = (Button) layout.findViewById(R.id.sendChipsCloseBtn);
	    	btnClose.setOnClickListener(closeSincereChipsListener3);
	  		
	    	Button btnRefresh  = (Button) layout.findViewById(R.id.sendChipsSendBtn);
	    	btnRefresh.setOnClickListener(sendChipsToPlayerListener2);
	    	
	    	EditText chatEditText = (EditText) layout.findViewById(R.id.sendChipsEditText);
	    	chatEditText.setOnEditorActionListener(new EditText.OnEditorActionListener(){
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					if(actionId == EditorInfo.IME_ACTION_DONE)
	       			{
	       				sendChipsToPlayer();
	       			}
	       			// Returning false lets the editor also run its default handling for the
	       			// action.
	       			return false;
				}});
	    	
	    	fetchUserInfo(userId);
	    	
		}
	    catch(Exception e){ e.printStackTrace(); }
	}

	void refreshView()
	{
		loadProfileSizes();
	}
	
	public void hideSubmitButtons()
	{
		Button btnSubmit = (Button) findViewById(R.id.submitCardsBtn);
		// INVISIBLE keeps the buttons' layout space, so the views around them do not shift.
		btnSubmit.setVisibility(View.INVISIBLE);
		Button btnDecline = (Button) findViewById(R.id.passCardsBtn);
		btnDecline.setVisibility(View.INVISIBLE);
	}
	
	public void toggleOrientation()
	{
		Display defaultDisplay = ((WindowManager)getSystemService(WINDOW_SERVICE)).getDefaultDisplay();

		int disp = defaultDisplay.getRotation();
		SharedPreferences prefsApp5 = getSharedPreferences("TienLenAppDataStorage",0);
		SharedPreferences.Editor settingsEditor = prefsApp5.edit();
		
		// lock the current landscape orientation and remember it; other rotations are left alone
		switch(disp)
	    {
	        case Surface.ROTATION_90:
	        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
	        	
	        	// The stored value 3 marks reverse landscape and 1 marks landscape. commit()
	        	// writes synchronously on this thread.
	        	settingsEditor.putLong("screenO", 3); // remember this orientation
				// Commit the edits to preferences
				settingsEditor.commit();
				break;
	    	case Surface.ROTATION_270:
	        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				
				settingsEditor.putLong("screenO", 1);
				// Commit the edits to preferences
				settingsEditor.commit();
				break;
	        default:
				break;
	    }
	}

	void showFriendsPopup(String hasRequests)
	{
		try
		{
	    	LayoutInflater inflater = (LayoutInflater) getLayoutInflater();
	        final View layout = inflater.inflate(R.layout.friends, null);

	    	if(friendsPopup != null)
	        {
	      		if(friendsPopup.isShowing())
	      			friendsPopup.dismiss();
	      		friendsPopup=null;
	        }

	    	friendsPopup = new PopupWindow(layout, popupWidth, popupHeight, true);
	    	
	    	//change popup window position
	      	friendsPopup.showAtLocation(layout, Gravity.CENTER, 0, 0);
	      	
	      	Button btnClose = (Button) layout.findViewById(R.id.closeBtn);
	      	btnClose.setOnClickListener(closeFriendsListener);
	      	
	      	TextView showPending = (TextView) layout.findViewById(R.id.friendnotices);
			showPending.setText("You have "+hasRequests+" friend requests.");

			final Button friendsBtn = (Button) layout.findViewById(R.id.viewFriendsBtn);
			// Both "?" and "0" mean there is nothing to view, so the button is hidden; any other
			// text shows it and wires it to friendRefreshListener.
			if(hasRequests.equals("?") || hasRequests.equals("0"))
	    	{
				friendsBtn.setVisibility(View.INVISIBLE);
	    	}
			else
			{
				friendsBtn.setVisibility(View.VISIBLE);
		      	friendsBtn.setOnClickListener(friendRefreshListener);
			}
		      	
	      	View vDialog = friendsPopup.getContentView();
	      	
	      	// Detaches friendAdapter from the previous popup's list before the field is pointed at
	      	// the new one.
	      	if(chatListView != null)
	      		chatListView.setAdapter(null);
	      	chatListView = null;
	      	         
	    	chatListView = (ListView) vDialog.findViewById(R.id.playerList);
	    	
	    	LayoutInflater inflater2 = (LayoutInflater)getLayoutInflater();
	        View itemView = inflater2.inflate(R.layout.list_friendheader, null);
	    	
	    	// The header goes in before setAdapter, because older Android releases reject a header
	    	// added after the adapter is set.
	    	chatListView.addHeaderView(itemView);
	    	
	    	chatListView.setAdapter(friendAdapter);
           
	    	chatListView.setOnItemClickListener(
	    			
    	    		new OnItemClickListener(){
    	    			@Override
    	                    public void onItemClick(AdapterView parent, View vDialog, int position, long id) {
    	    				// The list has a header view at position 0, so friend i sits at
    	    				// position i+1. With three friends, positions 1 to 3 map to
    	    				// friends.get(0) to friends.get(2), and position 0 is ignored.
    	    				if(position > friends.size() || position <= 0) // header
    	    					return;
    	    				Friend friend = (Friend)friends.get(position-1);
    	    				String code = friend.code;
    	    				
    	    				showProfilePopup(code);
    	    				
    	    			}});

		}
	    catch(Exception e){ e.printStackTrace(); }
		
	}

	public void showSortButtons() {
		Button btnSort = (Button) findViewById(R.id.sortBtn);
		btnSort.setVisibility(View.VISIBLE);
		Button btnClear = (Button) findViewById(R.id.clearBtn);
		btnClear.setVisibility(View.VISIBLE);
		Button btnResync = (Button) findViewById(R.id.resyncBtn);
		btnResync.setVisibility(View.VISIBLE);
	}
	
	
	/**
	 * Rebuilds friendIds from the application's pending message, which is a '|' separated id list.
	 * Does nothing while friendIds is null; otherwise clears it, even when the message is null or
	 * empty.
	 */
	public void loadStoredPlayers()
	{
		String storedM = null;
		
		if(friendIds == null)
			return;
		
		friendIds.clear();

		Tienlen tl = ((Tienlen)getApplicationContext());
		storedM = tl.getIgnoreList();
		
		if(storedM != null && !storedM.equals(""))
		{
			// The -1 limit keeps trailing empty fields, and the loop below drops every empty
			// field. For example, "a||b|" yields friendIds [a, b].
			String fIds[] = storedM.split("\\|",-1);
			if(fIds != null)
			{				
				for(int api=0;api<fIds.length;api++)
				{
					if(!fIds[api].equals(""))
						friendIds.add(fIds[api]);
				}
			}
		}
	}
	
	/**
	 * Codes 1 to 4 select that seat's timer; any other code does nothing. GONE also frees the
	 * timer's layout space.
	 */
	public void hideTimer(int code) {
		TextView timer = null;
		
		if(code == 1)
			timer = (TextView)findViewById(R.id.timer1);
		else if(code == 2)
			timer = (TextView)findViewById(R.id.timer2);
		else if(code == 3)
			timer = (TextView)findViewById(R.id.timer3);
		else if(code == 4)
			timer = (TextView)findViewById(R.id.timer4);
		else
			return;
		
		timer.setVisibility(View.GONE);
	}

	void queueGreeting()
	{
		// Builds the wire form "9|<userId>|<gameId>|0|" followed by a NUL and CRLF. For example,
		// userId "u1" and gameId "g7" give "9|u1|g7|0|\0\r\n". It is queued in outgoingQueue
		// rather than written to the socket here.
		String greeting = new String("9|"+userId+"|"+gameId+"|0|"+"\0\r\n");
		outgoingQueue.add(greeting);	
	}
	
	void showPendingFriendsPopup()
	{
		try
		{
			LayoutInflater inflater = (LayoutInflater) getLayoutInflater();
	        final View layout = inflater.inflate(R.layout.friendspending, null);

	        if(pendingFriendsPopup != null)
	        {
	      	    if(pendingFriendsPopup.isShowing())
	      		    pendingFriendsPopup.dismiss();
	      	    pendingFriendsPopup=null;
	        }

	        pendingFriendsPopup = new PopupWindow(layout, popupWidth, popupHeight, true);	        
	    	//change popup window position
	      	pendingFriendsPopup.showAtLocation(layout, Gravity.CENTER, 0, 0);
	      	
	      	Button btnClose = (Button) layout.findViewById(R.id.closeBtn);
	      	btnClose.setOnClickListener(closePendingListener);
	      	
	      	View vDialog = pendingFriendsPopup.getContentView();
	      	
	      	// Detaches friendAdapter3 from the previous popup's list before the field is pointed
	      	// at the new one.
	      	if(banListView != null)
	      		banListView.setAdapter(null);
	      	banListView = null;
	      	         
	    	banListView = (ListView) vDialog.findViewById(R.id.playerList);
	    	banListView.setAdapter(friendAdapter3);
           
		   	banListView.setOnItemClickListener(
		    			
	    	    		new OnItemClickListener(){
	    	    			@Override
	    	                    public void onItemClick(AdapterView parent, View vDialog, int position, long id) {
	    	    				// This list has no header, so the click position indexes
	    	    				// friendList directly.
	    	    				if(position > friendList.size() || position < 0)
	    	    					return;
	    	    				FriendRequest friendRequest = (FriendRequest)friendList.get(position);
	    	    				String code = friendRequest.id;
	    	    				String name = friendRequest.name;
	    	    				
	    	    				showProfilePopup(code, name);
	    	    				
	    	    			}});

		}
	    catch(Exception e){ e.printStackTrace(); }

	}
	
	/**
	 * Each entry has the form "<code>_tlspp114_<name>". For example, "p7_tlspp114_Guest" becomes
	 * PlayerEntry("Guest", "p7"). Any earlier spectator popup is dismissed first.
	 */
	void showSpectatorsPopup(ArrayList spectators)
	{
		if(spectatorsPopup != null && spectatorsPopup.isShowing())
  		    spectatorsPopup.dismiss();
  	    spectatorsPopup = null;
  		    
		try
		{
	    	LayoutInflater inflater = (LayoutInflater) getLayoutInflater();
	        final View layout = inflater.inflate(R.layout.spectators, null);
	        
	    	Button btnClose = (Button) layout.findViewById(R.id.closeBtn);
	      	btnClose.setOnClickListener(closeSpectatorsListener);
	    	
	    	String sub[] = null;
	    	String su = null;
	  		
	  		ArrayList as = new ArrayList();

	    	for(int ai = 0; ai < spectators.size();++ai)
	    	{
	    		su = (String)spectators.get(ai);
	    		if(su != null)
	    		{
	                sub = su.split("_tlspp114_");
	                // An entry whose code is a single space is skipped.
	                if(sub != null && sub[0] != null && !sub[0].equals(" "))
	                {
	            		String c = sub[0];
	            		// skip the players seated at the table
	                   	if(!c.equals(player1Id) && !c.equals(player2Id) && !c.equals(player3Id) && !c.equals(player4Id))
	            			as.add(new PlayerEntry(sub[1], sub[0])); // name, code
	                }
	            }
	    	}

	    	if(as.size() > 0)
			{
		  		playerAdapter = new CachedViewAdapter(this, as);
				// One row view is built per entry up front and appended to playerAdapter.views, in
				// the same order as the entries.
				for(int td=0;td<as.size();++td)
				{
					View child = getLayoutInflater().inflate(R.layout.speclistitem, null, false);
					 
					ImageView theProfile = (ImageView) child.findViewById(R.id.specImage);
					
		  			String c = ((PlayerEntry)as.get(td)).id;
	
		  			// Appending cacheBuster as a query value changes the URL whenever the value
		  			// changes, so the image cache treats the result as a new picture.
		  			String picUrl = "http://profile-images.example/"+c+".jpg?time="+cacheBuster;
		  			
		  			// No picture request is made for the id "none", so that row keeps the layout's
		  			// own image.
		  			if(!c.equals("none"))
		  				Picasso.get().load(picUrl).placeholder(R.drawable.profilefs8).into(theProfile);

		  			TextView name = (TextView)child.findViewById(R.id.specName);
	
		  			name.setText(((PlayerEntry)as.get(td)).first);
					name.setTypeface(typeface);

					playerAdapter.views.add(child);
				}
					
				ListView chatListView = (ListView) layout.findViewById(R.id.specList);
				
				chatListView.setAdapter(playerAdapter);
		       
				chatListView.setOnItemClickListener(
			    			
		    	    		new OnItemClickListener(){
		    	    			@Override
		    	                    public void onItemClick(AdapterView parent, View vDialog, final int position, long id) {
		    	    				CachedViewAdapter a = (CachedViewAdapter)parent.getAdapter();
		    	    				
		    	    				if(position > a.items.size() || position < 0)
		    	    					return;
		    	    				
		    	    				PlayerEntry go = (PlayerEntry)a.items.get(position);
		    	    				if(go != null)
		    	    					showProfilePopup(go.id);
		    	    			}});
				
				// The popup is created only after the list is filled, and only when at least one
				// spectator remains; an empty result shows the error popup instead.
				spectatorsPopup = new PopupWindow(layout, popupWidth, popupHeight, true); 
    	    	spectatorsPopup.showAtLocation(layout, Gravity.CENTER, 0, 0);
			}
			else
				showErrorPopup("Sorry, there are no spectators at this table.");
	    		
		}
	    catch(Exception e){ e.printStackTrace(); }

	}

	// counts the turn timer down once a second while chat is active; any exception ends the thread
	public class ConnectThread extends Thread {

		@Override
		public void run() {
			try {
				while (true) {
					// The flag is checked once per pass, so clearing chatActive stops the thread
					// within about one second.
					if (!chatActive) // turn thread off
						return;

					if (defaultStake > 0) {
						// The posted runnable reads defaultStake when it runs on the UI thread,
						// not when it is posted.
						getHandler(gameTable.this).post(new Runnable() {
							@Override
							public void run() {
								TextView timer1 = (TextView) findViewById(R.id.timer1);
								// Only visible timers get the new value; timers hidden by
								// hideTimer keep their old text.
								if (timer1.isShown())
									timer1.setText("" + defaultStake);
								TextView timer2 = (TextView) findViewById(R.id.timer2);
								if (timer2.isShown())
									timer2.setText("" + defaultStake);
								TextView timer3 = (TextView) findViewById(R.id.timer3);
								if (timer3.isShown())
									timer3.setText("" + defaultStake);
								TextView timer4 = (TextView) findViewById(R.id.timer4);
								if (timer4.isShown())
									timer4.setText("" + defaultStake);
							}
						});
						// Counts down by one per pass and stops changing at 0, while the thread
						// keeps looping until chatActive is cleared.
						defaultStake--;
					}

					// The one second sleep sets the countdown rate. An interrupt lands in the
					// catch below and ends the thread.
					Thread.sleep(1000);
				}
			} catch (Exception e) {
			}
		}
	}
    boolean gameReadRunning;
    boolean gameReconnectRunning;

    ArrayList cardImages = null;
    int chatErrorCount = 0;
    int gameSendErrorCount = 0;
    int lastItemExitCode = 0;

    ImageView petiteCardView = null;
    ImageView secondCardView = null;
    int timeoutCounter = 0;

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

    private View.OnClickListener infoPopupCloseListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (getInfoPopup(gameTable.this) != null) {
                getInfoPopup(gameTable.this).dismiss();
            }
        }
    };

    private View.OnClickListener closeFriendGemsListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (getFriendGemsPopup(gameTable.this) != null) {
                getFriendGemsPopup(gameTable.this).dismiss();
            }
        }
    };

    private View.OnClickListener helpPopupCloseListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (getOptionsMenuPopup(gameTable.this) != null) {
                getOptionsMenuPopup(gameTable.this).dismiss();
            }
        }
    };

    // reads the game server's lines until the connection fails
    public class GameReadThread extends Thread {
        @Override
        public void run() {
            try {
                while (connected) {
                    String message = null;
                    if (chatReader != null) {
                        message = chatReader.readLine();
                        // End of stream: the server closed the socket, handled as a lost connection.
                        if (message == null) {
                            throw new SocketException("game connection closed");
                        }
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
            // The loop runs only while cardsSelected is true and this is still bombThread. Clearing
            // it, or a reconnect that starts a new send thread, lets the thread leave the loop.
            while (cardsSelected && bombThread == this) {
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
                        // An empty pass waits a little, so the loop does not spin and sees what
                        // the UI thread queues.
                        Thread.sleep(100);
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

    // sends queued chat lines, or a keep-alive when the queue stays empty
    public class ActionThread extends Thread {

        @Override
        public void run() {
            String msg;

            // A sender replaced by a chat reconnect (actionThread no longer this one) leaves too.
            while (chatConnected && actionThread == this) {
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
                    connectToServer();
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
                    showNextMessageA(text);
                    break;
                case 2:
                    showCycledChat(text);
                    break;
                case 3:
                    showPlayer3Message(text);
                    break;
                case 4:
                    showFloatingStatus(text);
                    break;
            }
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


	ArrayList tableItems = null;
	
	private OnClickListener colorCloseListener2 = new OnClickListener() {
		public void onClick(View view) {
			if(gameTable.getColorPopup(gameTable.this) != null) {
				gameTable.getColorPopup(gameTable.this).dismiss();
			}
		}
	};
	
	public class ActionRunnable implements Runnable {
		private String text;
		private int actionType;

		public ActionRunnable(String text, int actionType) {
			this.text = text;
			this.actionType = actionType;
		}
		public void run() {
			// Types 1 to 4 select the handler. Any other value makes run() do nothing.
			switch(this.actionType) {
			case 1:
				gameTable.this.routeAction(this.text);
				break;
			case 2:
				gameTable.this.routeMessage(this.text);
				break;
			case 3:
				gameTable.this.rotateMessage(this.text);
				break;
			case 4:
				gameTable.this.showCyclingMessage(this.text);
				break;
			}
		}
	}
	// A tap (under 40px of movement) toggles the card; a longer drag moves it within the hand.
	class CardDragListener1 implements View.OnTouchListener {

		public boolean onTouch(View view, MotionEvent event) {
			// getAction() is compared unmasked, so pointer actions from a second finger, which
			// carry an index, match none of the cases.
			int flag = event.getAction();
			int rawX = (int)event.getRawX();	
			int lprx = rawX - 20;
			switch(flag) {
				case MotionEvent.ACTION_DOWN:
					// Keeps the touched card drawn above the cards it overlaps while it moves.
					view.bringToFront();
					gameTable.this.dragState = 1;
					gameTable.this.dragStartX = lprx;
					gameTable.this.activeSeat = 1;
					// Listener N stores seat N but reads cardNames index N-1. cardNames must be
					// non-null and hold at least N names, or the down event throws.
					gameTable.this.lastMessage = (String)gameTable.this.cardNames.get(0);
					break;
				case MotionEvent.ACTION_MOVE:
					// dragStartX carries the same 20px offset as lprx, so the offset cancels in
					// this distance.
					if(Math.abs(lprx - gameTable.this.dragStartX) > 40) {
						// New params replace whatever the layout gave the view, so while dragging
						// only this left margin positions it.
						ViewGroup.MarginLayoutParams relParams = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.WRAP_CONTENT, 
								RelativeLayout.LayoutParams.WRAP_CONTENT);
						// The left margin is the touch x relative to actionCardsX. For example,
						// rawX 300 with actionCardsX 100 gives lprx 280 and a margin of 180.
						relParams.setMargins(lprx - gameTable.this.actionCardsX, 0, 0, 0);
						view.setLayoutParams(relParams);
					}
					break;
				case MotionEvent.ACTION_UP:
					gameTable.this.dragState = 0;
					// A release at exactly 40px fails this test and takes the drag branch,
					// although ACTION_MOVE only repositions the view beyond 40px.
					if(Math.abs(lprx - gameTable.this.dragStartX) < 40) {
						gameTable.this.toggleCardSelected(gameTable.this.activeSeat);
						gameTable.this.renderHand(gameTable.this.cardNames);
					}
					else {
						// The drop position passed on is in the same offset coordinates as
						// dragStartX, not raw screen x.
						gameTable.this.insertCardIntoHand(lprx);
						gameTable.this.renderHand(gameTable.this.cardNames);
					}
					break;
			}
			// Returning true for every event, including the down, keeps the following MOVE and UP
			// events coming to this view.
			return true;
		}
	};
	class CardDragListener2 implements View.OnTouchListener {

		public boolean onTouch(View view, MotionEvent event) {
			int flag = event.getAction();
			int rawX = (int)event.getRawX();
			int lprx = rawX - 20;
			switch(flag) {
				case MotionEvent.ACTION_DOWN:
					view.bringToFront();
					gameTable.this.dragState = 1;
					gameTable.this.dragStartX = lprx;
					gameTable.this.activeSeat = 2;
					// Seat 2 pairs with cardNames index 1, so at least two names are needed.
					gameTable.this.lastMessage = (String)gameTable.this.cardNames.get(1);
					break;
				case MotionEvent.ACTION_MOVE:
					if(Math.abs(lprx - gameTable.this.dragStartX) > 40) {
						ViewGroup.MarginLayoutParams relParams = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.WRAP_CONTENT, 
								RelativeLayout.LayoutParams.WRAP_CONTENT);
						relParams.setMargins(lprx - gameTable.this.actionCardsX, 0, 0, 0);
						view.setLayoutParams(relParams);
					}
					break;
				case MotionEvent.ACTION_UP:
					gameTable.this.dragState = 0;
					if(Math.abs(lprx - gameTable.this.dragStartX) < 40) {
						gameTable.this.toggleCardSelected(gameTable.this.activeSeat);
						gameTable.this.renderHand(gameTable.this.cardNames);
					}
					else {
						gameTable.this.insertCardIntoHand(lprx);
						gameTable.this.renderHand(gameTable.this.cardNames);
					}
					break;
			}
			return true;
		}
	};class CardDragListener3 implements View.OnTouchListener {

		public boolean onTouch(View view, MotionEvent event) {
			int flag = event.getAction();
			int rawX = (int)event.getRawX();	
			int lprx = rawX - 20;
			switch(flag) {
				case MotionEvent.ACTION_DOWN:
					view.bringToFront();
					gameTable.this.dragState = 1;
					gameTable.this.dragStartX = lprx;
					gameTable.this.activeSeat = 3;
					// Seat 3 pairs with index 2, so at least three names are needed.
					gameTable.this.lastMessage = (String)gameTable.this.cardNames.get(2);
					break;
				case MotionEvent.ACTION_MOVE:
					if(Math.abs(lprx - gameTable.this.dragStartX) > 40) {
						ViewGroup.MarginLayoutParams relParams = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.WRAP_CONTENT, 
								RelativeLayout.LayoutParams.WRAP_CONTENT);
						relParams.setMargins(lprx - gameTable.this.actionCardsX, 0, 0, 0);
						view.setLayoutParams(relParams);
					}
					break;
				case MotionEvent.ACTION_UP:
					gameTable.this.dragState = 0;
					if(Math.abs(lprx - gameTable.this.dragStartX) < 40) {
						gameTable.this.toggleCardSelected(gameTable.this.activeSeat);
						gameTable.this.renderHand(gameTable.this.cardNames);
					}
					else {
						gameTable.this.insertCardIntoHand(lprx);
						gameTable.this.renderHand(gameTable.this.cardNames);
					}
					break;
			}
			return true;
		}
	};class CardDragListener4 implements View.OnTouchListener {

		public boolean onTouch(View view, MotionEvent event) {
			int flag = event.getAction();
			int rawX = (int)event.getRawX();	
			int lprx = rawX - 20;
			switch(flag) {
				case MotionEvent.ACTION_DOWN:
					view.bringToFront();
					gameTable.this.dragState = 1;
					gameTable.this.dragStartX = lprx;
					gameTable.this.activeSeat = 4;
					// Seat 4 pairs with index 3, so at least four names are needed.
					gameTable.this.lastMessage = (String)gameTable.this.cardNames.get(3);
					break;
				case MotionEvent.ACTION_MOVE:
					if(Math.abs(lprx - gameTable.this.dragStartX) > 40) {
						ViewGroup.MarginLayoutParams relParams = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.WRAP_CONTENT, 
								RelativeLayout.LayoutParams.WRAP_CONTENT);
						relParams.setMargins(lprx - gameTable.this.actionCardsX, 0, 0, 0);
						view.setLayoutParams(relParams);
					}
					break;
				case MotionEvent.ACTION_UP:
					gameTable.this.dragState = 0;
					if(Math.abs(lprx - gameTable.this.dragStartX) < 40) {
						gameTable.this.toggleCardSelected(gameTable.this.activeSeat);
						gameTable.this.renderHand(gameTable.this.cardNames);
					}
					else {
						gameTable.this.insertCardIntoHand(lprx);
						gameTable.this.renderHand(gameTable.this.cardNames);
					}
					break;
			}
			return true;
		}
	};class CardDragListener5 implements View.OnTouchListener {

		public boolean onTouch(View view, MotionEvent event) {
			int flag = event.getAction();
			int rawX = (int)event.getRawX();	
			int lprx = rawX - 20;
			switch(flag) {
				case MotionEvent.ACTION_DOWN:
					view.bringToFront();
					gameTable.this.dragState = 1;
					gameTable.this.dragStartX = lprx;
					gameTable.this.activeSeat = 5;
					// Seat 5 pairs with index 4, so at least five names are needed.
					gameTable.this.lastMessage = (String)gameTable.this.cardNames.get(4);
					break;
				case MotionEvent.ACTION_MOVE:
					if(Math.abs(lprx - gameTable.this.dragStartX) > 40) {
						ViewGroup.MarginLayoutParams relParams = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.WRAP_CONTENT, 
								RelativeLayout.LayoutParams.WRAP_CONTENT);
						relParams.setMargins(lprx - gameTable.this.actionCardsX, 0, 0, 0);
						view.setLayoutParams(relParams);
					}
					break;
				case MotionEvent.ACTION_UP:
					gameTable.this.dragState = 0;
					if(Math.abs(lprx - gameTable.this.dragStartX) < 40) {
						gameTable.this.toggleCardSelected(gameTable.this.activeSeat);
						gameTable.this.renderHand(gameTable.this.cardNames);
					}
					else {
						gameTable.this.insertCardIntoHand(lprx);
						gameTable.this.renderHand(gameTable.this.cardNames);
					}
					break;
			}
			return true;
		}
	};
	
	class CardDragListener6 implements View.OnTouchListener {

		public boolean onTouch(View view, MotionEvent event) {
			int flag = event.getAction();
			int rawX = (int)event.getRawX();	
			int lprx = rawX - 20;
			switch(flag) {
				case MotionEvent.ACTION_DOWN:
					view.bringToFront();
					gameTable.this.dragState = 1;
					gameTable.this.dragStartX = lprx;
					gameTable.this.activeSeat = 6;
					// Seat 6 pairs with index 5, so at least six names are needed.
					gameTable.this.lastMessage = (String)gameTable.this.cardNames.get(5);
					break;
				case MotionEvent.ACTION_MOVE:
					if(Math.abs(lprx - gameTable.this.dragStartX) > 40) {
						ViewGroup.MarginLayoutParams relParams = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.WRAP_CONTENT, 
								RelativeLayout.LayoutParams.WRAP_CONTENT);
						relParams.setMargins(lprx - gameTable.this.actionCardsX, 0, 0, 0);
						view.setLayoutParams(relParams);
					}
					break;
				case MotionEvent.ACTION_UP:
					gameTable.this.dragState = 0;
					if(Math.abs(lprx - gameTable.this.dragStartX) < 40) {
						gameTable.this.toggleCardSelected(gameTable.this.activeSeat);
						gameTable.this.renderHand(gameTable.this.cardNames);
					}
					else {
						gameTable.this.insertCardIntoHand(lprx);
						gameTable.this.renderHand(gameTable.this.cardNames);
					}
					break;
			}
			return true;
		}
	};
	
	class CardDragListener7 implements View.OnTouchListener {

		public boolean onTouch(View view, MotionEvent event) {
			int flag = event.getAction();
			int rawX = (int)event.getRawX();	
			int lprx = rawX - 20;
			switch(flag) {
				case MotionEvent.ACTION_DOWN:
					view.bringToFront();
					gameTable.this.dragState = 1;
					gameTable.this.dragStartX = lprx;
					gameTable.this.activeSeat = 7;
					// Seat 7 pairs with index 6, so at least seven names are needed.
					gameTable.this.lastMessage = (String)gameTable.this.cardNames.get(6);
					break;
				case MotionEvent.ACTION_MOVE:
					if(Math.abs(lprx - gameTable.this.dragStartX) > 40) {
						ViewGroup.MarginLayoutParams relParams = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.WRAP_CONTENT, 
								RelativeLayout.LayoutParams.WRAP_CONTENT);
						relParams.setMargins(lprx - gameTable.this.actionCardsX, 0, 0, 0);
						view.setLayoutParams(relParams);
					}
					break;
				case MotionEvent.ACTION_UP:
					gameTable.this.dragState = 0;
					if(Math.abs(lprx - gameTable.this.dragStartX) < 40) {
						gameTable.this.toggleCardSelected(gameTable.this.activeSeat);
						gameTable.this.renderHand(gameTable.this.cardNames);
					}
					else {
						gameTable.this.insertCardIntoHand(lprx);
						gameTable.this.renderHand(gameTable.this.cardNames);
					}
					break;
			}
			return true;
		}
	};
	
	class CardDragListener8 implements View.OnTouchListener {

		public boolean onTouch(View view, MotionEvent event) {
			int flag = event.getAction();
			int rawX = (int)event.getRawX();	
			int lprx = rawX - 20;
			switch(flag) {
				case MotionEvent.ACTION_DOWN:
					view.bringToFront();
					gameTable.this.dragState = 1;
					gameTable.this.dragStartX = lprx;
					gameTable.this.activeSeat = 8;
					// Seat 8 pairs with index 7, so at least eight names are needed.
					gameTable.this.lastMessage = (String)gameTable.this.cardNames.get(7);
					break;
				case MotionEvent.ACTION_MOVE:
					if(Math.abs(lprx - gameTable.this.dragStartX) > 40) {
						ViewGroup.MarginLayoutParams relParams = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.WRAP_CONTENT, 
								RelativeLayout.LayoutParams.WRAP_CONTENT);
						relParams.setMargins(lprx - gameTable.this.actionCardsX, 0, 0, 0);
						view.setLayoutParams(relParams);
					}
					break;
				case MotionEvent.ACTION_UP:
					gameTable.this.dragState = 0;
					if(Math.abs(lprx - gameTable.this.dragStartX) < 40) {
						gameTable.this.toggleCardSelected(gameTable.this.activeSeat);
						gameTable.this.renderHand(gameTable.this.cardNames);
					}
					else {
						gameTable.this.insertCardIntoHand(lprx);
						gameTable.this.renderHand(gameTable.this.cardNames);
					}
					break;
			}
			return true;
		}
	};
	
	class CardDragListener9 implements View.OnTouchListener {

		public boolean onTouch(View view, MotionEvent event) {
			int flag = event.getAction();
			int rawX = (int)event.getRawX();	
			int lprx = rawX - 20;
			switch(flag) {
				case MotionEvent.ACTION_DOWN:
					view.bringToFront();
					gameTable.this.dragState = 1;
					gameTable.this.dragStartX = lprx;
					gameTable.this.activeSeat = 9;
					// Seat 9 pairs with index 8, so at least nine names are needed.
					gameTable.this.lastMessage = (String)gameTable.this.cardNames.get(8);
					break;
				case MotionEvent.ACTION_MOVE:
					if(Math.abs(lprx - gameTable.this.dragStartX) > 40) {
						ViewGroup.MarginLayoutParams relParams = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.WRAP_CONTENT, 
								RelativeLayout.LayoutParams.WRAP_CONTENT);
						relParams.setMargins(lprx - gameTable.this.actionCardsX, 0, 0, 0);
						view.setLayoutParams(relParams);
					}
					break;
				case MotionEvent.ACTION_UP:
					gameTable.this.dragState = 0;
					if(Math.abs(lprx - gameTable.this.dragStartX) < 40) {
						gameTable.this.toggleCardSelected(gameTable.this.activeSeat);
						gameTable.this.renderHand(gameTable.this.cardNames);
					}
					else {
						gameTable.this.insertCardIntoHand(lprx);
						gameTable.this.renderHand(gameTable.this.cardNames);
					}
					break;
			}
			return true;
		}
	};
	
	class CardDragListener10 implements View.OnTouchListener {

		public boolean onTouch(View view, MotionEvent event) {
			int flag = event.getAction();
			int rawX = (int)event.getRawX();	
			int lprx = rawX - 20;
			switch(flag) {
				case MotionEvent.ACTION_DOWN:
					view.bringToFront();
					gameTable.this.dragState = 1;
					gameTable.this.dragStartX = lprx;
					gameTable.this.activeSeat = 10;
					// Seat 10 pairs with index 9, so at least ten names are needed.
					gameTable.this.lastMessage = (String)gameTable.this.cardNames.get(9);
					break;
				case MotionEvent.ACTION_MOVE:
					if(Math.abs(lprx - gameTable.this.dragStartX) > 40) {
						ViewGroup.MarginLayoutParams relParams = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.WRAP_CONTENT, 
								RelativeLayout.LayoutParams.WRAP_CONTENT);
						relParams.setMargins(lprx - gameTable.this.actionCardsX, 0, 0, 0);
						view.setLayoutParams(relParams);
					}
					break;
				case MotionEvent.ACTION_UP:
					gameTable.this.dragState = 0;
					if(Math.abs(lprx - gameTable.this.dragStartX) < 40) {
						gameTable.this.toggleCardSelected(gameTable.this.activeSeat);
						gameTable.this.renderHand(gameTable.this.cardNames);
					}
					else {
						gameTable.this.insertCardIntoHand(lprx);
						gameTable.this.renderHand(gameTable.this.cardNames);
					}
					break;
			}
			return true;
		}
	};
	
	class CardDragListener11 implements View.OnTouchListener {

		public boolean onTouch(View view, MotionEvent event) {
			int flag = event.getAction();
			int rawX = (int)event.getRawX();	
			int lprx = rawX - 20;
			switch(flag) {
				case MotionEvent.ACTION_DOWN:
					view.bringToFront();
					gameTable.this.dragState = 1;
					gameTable.this.dragStartX = lprx;
					gameTable.this.activeSeat = 11;
					// Seat 11 pairs with index 10, so at least eleven names are needed.
					gameTable.this.lastMessage = (String)gameTable.this.cardNames.get(10);
					break;
				case MotionEvent.ACTION_MOVE:
					if(Math.abs(lprx - gameTable.this.dragStartX) > 40) {
						ViewGroup.MarginLayoutParams relParams = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.WRAP_CONTENT, 
								RelativeLayout.LayoutParams.WRAP_CONTENT);
						relParams.setMargins(lprx - gameTable.this.actionCardsX, 0, 0, 0);
						view.setLayoutParams(relParams);
					}
					break;
				case MotionEvent.ACTION_UP:
					gameTable.this.dragState = 0;
					if(Math.abs(lprx - gameTable.this.dragStartX) < 40) {
						gameTable.this.toggleCardSelected(gameTable.this.activeSeat);
						gameTable.this.renderHand(gameTable.this.cardNames);
					}
					else {
						gameTable.this.insertCardIntoHand(lprx);
						gameTable.this.renderHand(gameTable.this.cardNames);
					}
					break;
			}
			return true;
		}
	};
	
	class CardDragListener12 implements View.OnTouchListener {

		public boolean onTouch(View view, MotionEvent event) {
			int flag = event.getAction();
			int rawX = (int)event.getRawX();	
			int lprx = rawX - 20;
			switch(flag) {
				case MotionEvent.ACTION_DOWN:
					view.bringToFront();
					gameTable.this.dragState = 1;
					gameTable.this.dragStartX = lprx;
					gameTable.this.activeSeat = 12;
					// Seat 12 pairs with index 11, so at least twelve names are needed.
					gameTable.this.lastMessage = (String)gameTable.this.cardNames.get(11);
					break;
				case MotionEvent.ACTION_MOVE:
					if(Math.abs(lprx - gameTable.this.dragStartX) > 40) {
						ViewGroup.MarginLayoutParams relParams = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.WRAP_CONTENT, 
								RelativeLayout.LayoutParams.WRAP_CONTENT);
						relParams.setMargins(lprx - gameTable.this.actionCardsX, 0, 0, 0);
						view.setLayoutParams(relParams);
					}
					break;
				case MotionEvent.ACTION_UP:
					gameTable.this.dragState = 0;
					if(Math.abs(lprx - gameTable.this.dragStartX) < 40) {
						gameTable.this.toggleCardSelected(gameTable.this.activeSeat);
						gameTable.this.renderHand(gameTable.this.cardNames);
					}
					else {
						gameTable.this.insertCardIntoHand(lprx);
						gameTable.this.renderHand(gameTable.this.cardNames);
					}
					break;
			}
			return true;
		}
	};
	
	class CardDragListener13 implements View.OnTouchListener {

		public boolean onTouch(View view, MotionEvent event) {
			int flag = event.getAction();
			int rawX = (int)event.getRawX();
			int lprx = rawX - 20;
			switch(flag) {
				case MotionEvent.ACTION_DOWN:
					view.bringToFront();
					gameTable.this.dragState = 1;
					gameTable.this.dragStartX = lprx;
					gameTable.this.activeSeat = 13;
					// Seat 13 pairs with index 12, so all thirteen names must be present.
					gameTable.this.lastMessage = (String)gameTable.this.cardNames.get(12);
					break;
				case MotionEvent.ACTION_MOVE:
					if(Math.abs(lprx - gameTable.this.dragStartX) > 40) {
						ViewGroup.MarginLayoutParams relParams = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.WRAP_CONTENT, 
								RelativeLayout.LayoutParams.WRAP_CONTENT);
						relParams.setMargins(lprx - gameTable.this.actionCardsX, 0, 0, 0);
						view.setLayoutParams(relParams);
					}
					break;
				case MotionEvent.ACTION_UP:
					gameTable.this.dragState = 0;
					if(Math.abs(lprx - gameTable.this.dragStartX) < 40) {
						gameTable.this.toggleCardSelected(gameTable.this.activeSeat);
						gameTable.this.renderHand(gameTable.this.cardNames);
					}
					else {
						gameTable.this.insertCardIntoHand(lprx);
						gameTable.this.renderHand(gameTable.this.cardNames);
					}
					break;
			}
			return true;
		}
	};

	public class CardAdapter extends ArrayAdapter {

		ArrayList views = new ArrayList();

		public CardAdapter(Context context, ArrayList list) {
			super(context, R.layout.list_newsitem, list);
		}

		/**
		 * Builds one row per news item up front and keeps them in views, in newsItems order.
		 * Images are requested here, once per load; getView only refills the text.
		 */
		public void loadItems() {
			this.views.clear();
			for (int i = 0; i < newsItems.size(); i++) {
				View v = getLayoutInflater().inflate(R.layout.list_newsitem, null, false);

				ImageView imageView = (ImageView) v.findViewById(R.id.imgIcon);

				String avatarImage = ( (NewsItem) newsItems.get(i)).imageId;

				// An id of "none" skips the load, so the image view keeps whatever its layout
				// shows.
				if (!avatarImage.equals("none")) {
					// The "-110" id gets the local chip drawable only on the first row. On any
					// other row it is sent to the avatar URL like a normal id.
					if (i == 0 && avatarImage.equals("-110")) {
						imageView.setImageResource(R.drawable.chipred3);
					}
					else {
						avatarImage = "http://avatar-bucket.example/" + avatarImage;
						// The cacheBuster value goes into the URL query, so a new value gives
						// Picasso a new URL and cache key. For example, id "abc" with cacheBuster
						// 7 ends in "abc.jpg?time=7".
						avatarImage = avatarImage + ".jpg?time=" +  cacheBuster;
						Picasso.get().load(avatarImage).placeholder(R.drawable.profilefs8).into(imageView);
					}
				}

				imageView = (ImageView) v.findViewById(R.id.imgIcon2);

				String avatarImage2 = ( (NewsItem) newsItems.get(i)).avatarUrl;

				// A value of "0" or "none" leaves the second icon unloaded.
				if (avatarImage2 != null && !avatarImage2.equals("0") && !avatarImage2.equals("none")) {
					avatarImage2 = "http://avatar-bucket.example/" + avatarImage2;
					avatarImage2 = avatarImage2 + ".jpg?time=" +  cacheBuster;
					Picasso.get().load(avatarImage2).placeholder(R.drawable.profilefs8).into(imageView);
				}
				this.views.add(v);
			}
		}

		public void clearItems() {
			this.views.clear();
		}

		/**
		 * Returns the row prebuilt by loadItems and ignores convertView. loadItems must run after
		 * every change to newsItems, or views.get(position) can throw IndexOutOfBoundsException
		 * when newsItems has grown.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {

			View v = null;

			// Positions past the end of newsItems get a fresh, unfilled template row.
			if (position < newsItems.size() ) {
				v = (View)this.views.get(position);
				String author = ( (NewsItem) newsItems.get(position)).author;

				// Only on the first row, text before the first "!" is kept and a fixed suffix is
				// appended. For example, "Power Up Store! 50 gems" shows as "Power Up Store Tap
				// here for bonus!". Text with no "!" is kept whole.
				if (position == 0 && author != "" && author.contains("Power Up Store")) {
					String[] imageSplit = author.split("!");
					author = imageSplit[0] + " Tap here for bonus!";
				}

				TextView tv1 = (TextView) v.findViewById(R.id.newsText);
				tv1.setTextColor(Color.WHITE);
				tv1.setTypeface(typeface);
				tv1.setText(author);

				tv1 = (TextView) v.findViewById(R.id.newsDate);
				tv1.setTextColor(Color.WHITE);
				tv1.setText( ( (NewsItem) newsItems.get(position)).date);
			} else {
				//  Inflate your row "template" and fill out the fields.
				v = getLayoutInflater().inflate(R.layout.list_newsitem, parent, false);
			}
			return v;
		}

	}

	class NewsItem {
		String author;
		String imageId;
		String avatarUrl;
		String date;
		/**
		 * Each argument is copied with new String, so a null argument throws NullPointerException
		 * and the fields are never null.
		 */
		public NewsItem(String imageId2, String avatarUrl2, String author2, String date2){
			this.author = new String(author2);
			this.imageId = new String(imageId2);
			this.avatarUrl = new String(avatarUrl2);
			this.date = new String(date2);
		}
	}

	public class FriendAdapter extends ArrayAdapter {

		ArrayList views = new ArrayList();

		public FriendAdapter(Context context, ArrayList list) {
			super(context, R.layout.list_frienditem, list);
		}

		/**
		 * Same prebuilt-row scheme as CardAdapter: call again after friends changes, before the
		 * list asks for rows.
		 */
		public void loadFriends() {
			this.views.clear();
			for (int i = 0; i < friends.size(); i++) {
				View v = getLayoutInflater().inflate(R.layout.list_frienditem, null, false);
				ImageView imageView = (ImageView) v.findViewById(R.id.imgIcon);

				String avatarImage = ( (Friend) friends.get(i)).code;

				if (!avatarImage.equals("none")) {
					avatarImage = "http://avatar-bucket.example/" + avatarImage;
					avatarImage = avatarImage + ".jpg?time=" + cacheBuster;
					Picasso.get().load(avatarImage).placeholder(R.drawable.profilefs8).into(imageView);
				}
				this.views.add(v);
			}
		}

		public void clearFriends() {
			this.views.clear();
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			View v = null;

			// Text is read from friends at display time, but avatars reflect the list as it was at
			// the last loadFriends.
			if (position < friends.size() ) {
				v = (View)this.views.get(position);

				TextView tv = (TextView) v.findViewById(R.id.stat);
				tv.setTextColor(Color.WHITE);
				tv.setText( ( (Friend) friends.get(position)).extra);

				tv = (TextView) v.findViewById(R.id.name);
				tv.setTextColor(Color.YELLOW);

				tv.setTypeface(typeface);
				tv.setText( ( (Friend) friends.get(position)).friendName);

				tv = (TextView) v.findViewById(R.id.loc);
				tv.setTextColor(Color.WHITE);
				tv.setText( ( (Friend) friends.get(position)).avatarUrl);

				tv = (TextView) v.findViewById(R.id.loginDate);
				tv.setTextColor(Color.WHITE);
				tv.setText( ( (Friend) friends.get(position)).cost);

				tv = (TextView) v.findViewById(R.id.chips);
				tv.setTextColor(Color.WHITE);
				tv.setText( ( (Friend) friends.get(position)).chips);

			} else {
				//  Inflate your row "template" and fill out the fields.
				v = getLayoutInflater().inflate(R.layout.list_frienditem, parent, false);
			}
			return v;
		}

	}


	class Friend {
		String friendName;
		String code;
		String chips;
		String avatarUrl;
		String extra;
		String cost;

		public Friend(String friendName2, String code2, String chips2,String avatarUrl2, String extra2, String cost2){
			this.friendName = new String(friendName2);
			this.code= new String(code2);
			this.chips = new String(chips2);
			this.avatarUrl = new String(avatarUrl2);
			this.extra = new String(extra2);
			this.cost = new String(cost2);
		}
	}

	// Friend Requests
	public class FriendRequestAdapter extends ArrayAdapter {

		ArrayList views = new ArrayList();

		public FriendRequestAdapter(Context context, ArrayList list) {
			super(context, R.layout.list_friendpendingitem, list);
		}

		/**
		 * There is no clear method here; reloading replaces the rows, because views is cleared
		 * first.
		 */
		public void loadRequests() {
			this.views.clear();
			for (int i = 0; i < friendList.size(); i++) {
				View v = getLayoutInflater().inflate(R.layout.list_friendpendingitem, null, false);
				ImageView imageView = (ImageView) v.findViewById(R.id.imgIcon);

				String avatarImage = ( (FriendRequest) friendList.get(i)).id;

				if (!avatarImage.equals("none")) {
					avatarImage = "http://avatar-bucket.example/" + avatarImage;
					avatarImage = avatarImage + ".jpg?time=" + cacheBuster;
					Picasso.get().load(avatarImage).placeholder(R.drawable.profilefs8).into(imageView);
				}
				this.views.add(v);
			}
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			View v = null;

			if (position < friendList.size() ) {
				v = (View)this.views.get(position);

				TextView tv = (TextView) v.findViewById(R.id.name);
				tv.setTextColor(Color.YELLOW);
				tv.setTypeface(typeface);
				tv.setText( ( (FriendRequest) friendList.get(position)).name);

				tv = (TextView) v.findViewById(R.id.requestDate);
				tv.setTextColor(Color.WHITE);
				tv.setText( ( (FriendRequest) friendList.get(position)).detail);
			} else {
				//  Inflate your row "template" and fill out the fields.
				v = getLayoutInflater().inflate(R.layout.list_friendpendingitem, parent, false);
			}
			return v;
		}

	}

	// Gems sent by friends
	public class FriendAdapter2 extends ArrayAdapter {

		ArrayList views = new ArrayList();

		public FriendAdapter2(Context context, ArrayList list) {
			super(context, R.layout.list_frienditem, list);
		}

		/**
		 * Rows use list_friendgemitem, whatever layout id the constructor passed to the
		 * superclass.
		 */
		public void loadGems() {
			this.views.clear();
			for (int i = 0; i < friendGems.size(); i++) {
				View v = getLayoutInflater().inflate(R.layout.list_friendgemitem, null, false);
				ImageView imageView = (ImageView) v.findViewById(R.id.imgIcon);

				String avatarImage = ( (FriendGem) friendGems.get(i)).code;

				if (!avatarImage.equals("none")) {
					avatarImage = "http://avatar-bucket.example/" + avatarImage;
					avatarImage = avatarImage + ".jpg?time=" + cacheBuster;
					Picasso.get().load(avatarImage).placeholder(R.drawable.profilefs8).into(imageView);
				}
				this.views.add(v);
			}
		}

		public void clearGems() {
			this.views.clear();
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			View v = null;

			if (position < friendGems.size() ) {
				v = (View)this.views.get(position);

				TextView tv = (TextView) v.findViewById(R.id.name);
				tv.setTextColor(Color.WHITE);
				tv.setTypeface(typeface);
				tv.setText(  ( (FriendGem) friendGems.get(position)).displayName);

				tv = (TextView) v.findViewById(R.id.chips);
				tv.setTextColor(Color.WHITE);
				tv.setText( ( (FriendGem) friendGems.get(position)).avatarUrl);

				tv = (TextView) v.findViewById(R.id.sentDate);
				tv.setTextColor(Color.WHITE);
				tv.setText( ( (FriendGem) friendGems.get(position)).extra);

			} else {
				//  Inflate your row "template" and fill out the fields.
				v = getLayoutInflater().inflate(R.layout.list_friendgemitem, parent, false);
			}
			return v;
		}

	}

	class FriendGem {
		String displayName;
		String code;
		String avatarUrl;
		String detail;
		String extra;

		public FriendGem(String code2, String displayName2, String avatarUrl2, String detail2, String extra2){
			this.displayName = new String(displayName2);
			this.code= new String(code2);
			this.avatarUrl = new String(avatarUrl2);
			this.detail = new String(detail2);
			this.extra = new String(extra2);
		}
	}

	class FriendRequest {
		String name;
		String id;
		String detail;

		public FriendRequest(String name2, String id2, String detail2){
			this.name = new String(name2);
			this.id = new String(id2);
			this.detail = new String(detail2);
		}
	}

    // Members the sections call that none of them wrote, written from their callers.

    TextView dealBanner;
    ListView inviteListView;
    int gameActionCount = 0;
    int floatLeftSlot = 0;
    int floatRightSlot = 0;

    // window set-up before setContentView: no title, full screen, screen kept on
    void prepareWindow() {
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    // card ranks, card order and card images
    void initPlayers() {
        initCardRanks();
        initCardIndex();
        loadCardImages();
        friendIds = new ArrayList();
    }

    // stored user data: the image cache marker and the stored friend ids
    void loadUserInfo() {
        loadCacheMarker();
        loadStoredPlayers();
    }

    // back from onStop (resetState stopped every loop): start the connections again
    void resumeTable() {
        if (!gameSocketClosed) {
            return;
        }
        canDeal = false;
        gameSocketClosed = false;
        reconnect();
    }

    // first focus: the views have their sizes now
    void layoutTable(boolean firstTime) {
        measureCardWidth();
        measureActionCards();
        applyButtonStyle();
        if (firstTime) {
            resetTable(0, 1);
        }
    }

    // a seated player comes back to the table
    void rejoinTable() {
        reconnectGame();
    }

    // the server refused the reconnect: reconnect both sockets and ask for the table again
    void rejoinTable(String playerId) {
        resetConnection();
        sendPing();
    }

    // leave the table and close the app's statics
    void exitGame() {
        exitTable();
        clearStatics();
    }

    // TableType: the table's turn state changed, so the play buttons follow it
    void checkRoundState() {
        uiHandler.post(new Runnable() {
            public void run() {
                if (currentTurn == getMySeatIndex() && currentTurn > 0) {
                    showSubmitButtons();
                } else {
                    hideSubmitButtons();
                }
            }
        });
    }

    // Win: a round won by play. Its fields start like InstantWin's (f2 winner id, f3..f6 chips
    // lost by seats 1-4, f7 chips won); the result shows in the win popup.
    void handleRoundResult(String[] msgParts) {
        if (msgParts.length < 8) {
            return;
        }
        final String winnerId = msgParts[2];
        String[] ids = {player1Id, player2Id, player3Id, player4Id};
        String[] names = {player1Name, player2Name, player3Name, player4Name};
        String winnerName = "";
        String info = "";
        for (int i = 0; i < 4; i++) {
            if (ids[i] == null || ids[i].equals("") || ids[i].equals("-1")) {
                continue;
            }
            if (ids[i].equals(winnerId)) {
                winnerName = names[i];
            } else {
                info += names[i] + " lost " + NumberFormat.getInstance().format(Long.parseLong(msgParts[3 + i])) + " chips.\n";
            }
        }
        final String subTitle = winnerName + " won " + NumberFormat.getInstance().format(Long.parseLong(msgParts[7])) + " chips.";
        final String infoText = info;
        if (winnerId.equals(userId)) {
            sendToApp(1);
        }
        uiHandler.post(new Runnable() {
            public void run() {
                showWinPopup(subTitle, infoText, winnerId.equals(userId) ? "You Won!" : "Round Over");
                hideSubmitButtons();
                hideActionButtons();
            }
        });
        uiHandler.post(new Runnable() {
            public void run() {
                prepareNextHand();
            }
        });
    }

    // after a win: clear the hand and the table for the next deal
    void prepareNextHand() {
        resetGameState();
        hideCardSlots();
    }

    // WinTournRound: a popup that closes itself when startCountdown's 10 s are over
    void showTournamentRound(String[] msgParts) {
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setBackgroundColor(Color.WHITE);
        TextView text = new TextView(this);
        text.setText("Tournament round finished. The next round starts in:");
        text.setTextColor(Color.BLACK);
        TextView timer = new TextView(this);
        timer.setId(R.id.roundTimer);
        timer.setTextColor(Color.BLACK);
        layout.addView(text);
        layout.addView(timer);
        if (tournamentRoundPopup != null && tournamentRoundPopup.isShowing()) {
            tournamentRoundPopup.dismiss();
        }
        tournamentRoundPopup = new PopupWindow(layout, popupWidth, popupHeight, true);
        tournamentRoundPopup.showAtLocation(layout, Gravity.CENTER, 0, 0);
        startCountdown();
    }

    // pending friend requests, fetched as the lobby fetches them, into friendList and their popup
    void requestFriendList() {
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        params.put("secKey", secKey);
        httpClient.get("https://www.game-server.example/tienlen/getfriendlistpending.php", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String result = "";
                try {
                    result = new String(responseBody, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                }
                friendList.clear();
                if (result.contains("_fr_")) {
                    String[] entries = result.split("_fr_");
                    for (int i = 0; i < entries.length; i++) {
                        if (!entries[i].equals("")) {
                            String[] data = entries[i].split("\\|", -1);
                            friendList.add(new FriendRequest(data[3], data[1], data[2]));
                        }
                    }
                } else if (!result.contains("Sorry, you do not have any")) {
                    showErrorPopup("Sorry, there was an error contacting the server. Please try again.");
                    return;
                }
                friendAdapter3 = new FriendRequestAdapter(gameTable.this, friendList);
                friendAdapter3.loadRequests();
                showPendingFriendsPopup();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                showErrorPopup("Sorry, there was an error contacting the server. Please try again.");
            }
        });
    }

    void refreshHand2() {
        requestFriendList();
    }

    // busy while a request runs (the window's progress indicator)
    void setLoading(int state) {
        setProgressBarIndeterminateVisibility(state == 1);
    }

    void hideLoading() {
        setLoading(0);
    }

    // a spectator has no seat to stand up from
    void hideBid() {
        ((Button) findViewById(R.id.standUpBtn)).setVisibility(View.INVISIBLE);
    }

    void hidePassBadge(int seat) {
        int[] passIds = {R.id.pass1, R.id.pass2, R.id.pass3, R.id.pass4};
        if (seat >= 1 && seat <= 4) {
            findViewById(passIds[seat - 1]).setVisibility(View.INVISIBLE);
        }
    }

    void hidePassIcons() {
        for (int seat = 1; seat <= 4; seat++) {
            hidePassBadge(seat);
        }
    }

    // own hand slots (as hide_all_cards does with selectedCardN)
    void hideCardSlots() {
        ImageView[] slots = {cardSlot1, cardSlot2, cardSlot3, cardSlot4, cardSlot5, cardSlot6, cardSlot7,
                cardSlot8, cardSlot9, cardSlot10, cardSlot11, cardSlot12, cardSlot13};
        for (ImageView slot : slots) {
            slot.setVisibility(View.GONE);
        }
    }

    void hideTurnIndicators() {
        for (int seat = 1; seat <= 4; seat++) {
            hideTimer(seat);
        }
    }

    void refreshSeats() {
        updatePlayer1View();
        updatePlayer2View();
        updatePlayer3View();
        updatePlayer4View();
    }

    // after a colour pick: the chat boxes type in the chosen colour
    void updateChatColor(String color) {
        int textColor = Color.parseColor("#" + color);
        ((TextView) findViewById(R.id.chatText)).setTextColor(textColor);
        ((TextView) findViewById(R.id.chatTextBig)).setTextColor(textColor);
    }

    // the list's values with each one kept once, in order
    ArrayList removeDuplicates(ArrayList values) {
        ArrayList result = new ArrayList();
        for (int i = 0; i < values.size(); i++) {
            if (!result.contains(values.get(i))) {
                result.add(values.get(i));
            }
        }
        return result;
    }

    // how many of the cards equal value
    int countMatches(int value, ArrayList cards) {
        int matches = 0;
        for (int i = 0; i < cards.size(); i++) {
            if (Integer.valueOf(value).equals(cards.get(i))) {
                matches++;
            }
        }
        return matches;
    }

    // seat-4 bonus texts: the two left floating texts in turn
    void showNextStatus(String message) {
        floatLeftSlot = floatLeftSlot % 2 + 1;
        if (floatLeftSlot == 1) {
            floatLeftMessage(message);
        } else {
            floatLeftMessageSecond(message);
        }
    }

    // seat-3 refund texts: the three right floating texts in turn
    void showPlayer3Message(String message) {
        floatRightSlot = floatRightSlot % 3 + 1;
        if (floatRightSlot == 1) {
            floatRightMessage(message);
        } else if (floatRightSlot == 2) {
            floatRightMessageSecond(message);
        } else {
            floatRightMessageThird(message);
        }
    }

    // third text of showCycledMessage's group
    void showTopMessage5(String message) {
        floatMessage(infoLabel, message, 300, 140);
    }

    // second and third texts of showCycledChat's group
    void showUpMessage(String message) {
        floatMessage(centerBanner2, message, 180, -300);
    }

    void showRightMessage2(String message) {
        floatMessage(noticeView, message, 180, -300);
    }

    // the floating-text move of showBottomRightMessage on another view and path
    void floatMessage(final TextView view, String message, float toX, float toY) {
        view.setText(message);
        FrameLayout.LayoutParams rp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        rp.gravity = Gravity.CENTER;
        view.setPadding(30, 5, 30, 5);
        view.setLayoutParams(rp);
        view.setVisibility(View.VISIBLE);
        Animation translateAnimation = new TranslateAnimation(0, toX, 0, toY);
        translateAnimation.setDuration(3000);
        AnimationSet animSet = new AnimationSet(false);
        animSet.addAnimation(translateAnimation);
        animSet.setFillAfter(true);
        view.startAnimation(animSet);
        uiHandler.postDelayed(new Runnable() {
            public void run() {
                view.setVisibility(View.INVISIBLE);
                view.clearAnimation();
            }
        }, 3500);
    }
}
