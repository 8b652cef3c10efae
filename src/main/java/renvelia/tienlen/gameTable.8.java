package renvelia.tienlen;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class gameTable extends Activity {

    String selectedFriendId;
    TextView infoLabel;
    String infoText;
    int popupWidth = 0;
    int popupHeight = 0;
    String lastMessage2 = "";
    String giftId = "";
    int gameCount = 0;
    private PopupWindow confirmPopup3 = null;
    private PopupWindow infoPopup = null;
    private PopupWindow optionsPopup = null;

    public class GameCheckThread extends Thread {
        /**
         * The argument is not used.
         */
        public GameCheckThread(long i) {
        }

        public void run() {
            // Polls every 5 seconds while autoPlay is set. A closed socket ends the loop by
            // clearing autoPlay. An interrupt only cuts the current sleep short; it does not stop
            // the loop.
            while (autoPlay) {
                if (!gameConnected && !gameSocketClosed) {
                    connectToServer();
                } else if (gameSocketClosed) {
                    autoPlay = false;
                }
                try {
                    Thread.sleep(5 * 1000);
                } catch (InterruptedException e) {
                }
            }
        }
    }

    public class ConnectThread2 extends Thread {
        public ConnectThread2(long i) {
        }

        public void run() {
            // Polls every 5 seconds while canPass is set. It reconnects chat only while chat is
            // down and canDeal is false. Once canDeal is true, the loop ends by clearing canPass.
            while (canPass) {
                if (!chatLive && !canDeal) {
                    connectChat();
                } else if (canDeal) {
                    canPass = false;
                }
                try {
                    Thread.sleep(5 * 1000);
                } catch (InterruptedException e) {
                }
            }
        }
    }

    public class AddEntryRunnable implements Runnable {

        private String color;
        private String displayName;

        public AddEntryRunnable(String color, String displayName) {
            this.displayName = displayName;
            this.color = color;
        }

        @Override
        public void run() {
            // this is called to update ListView within the Activity
            chatAdapter.messages.add(new ChatMessage(this.color, this.displayName));
            // Must follow the add so the list redraws with the new entry. Both touch the adapter,
            // so this runnable has to run on the UI thread.
            chatAdapter.notifyDataSetChanged();
        }
    }

    public class MessagesRunnable implements Runnable {

        private String[] lines;

        public MessagesRunnable(String[] lines) {
            this.lines = lines;
        }

        @Override
        public void run() {
            showTournamentRound(lines);
        }
    }

    public class ApplyMoveTask implements Runnable {

        private int actionId;
        private int secondValue;
        private int thirdValue;
        private String message;

        public ApplyMoveTask(int secondValue, int thirdValue, int actionId, String message) {
            this.secondValue = secondValue;
            this.thirdValue = thirdValue;
            this.message = message;
            this.actionId = actionId;
        }

        @Override
        public void run() {
            applyMove(secondValue, thirdValue, actionId, message);
        }
    }

    class FriendRequest {
        String name;
        String id;
        String detail;

        public FriendRequest(String name, String id, String detail) {
            // new String throws NullPointerException on a null argument, so every field must be
            // non-null. The same holds for the other holder classes here.
            this.name = new String(name);
            this.id = new String(id);
            this.detail = new String(detail);
        }
    }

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

    class Friend {
        String friendName;
        String code;
        String chips;
        String avatarUrl;
        String extra;
        String cost;

        public Friend(String friendName, String code, String chips, String avatarUrl, String extra, String cost) {
            this.friendName = new String(friendName);
            this.code = new String(code);
            this.chips = new String(chips);
            this.avatarUrl = new String(avatarUrl);
            this.extra = new String(extra);
            this.cost = new String(cost);
        }
    }

    class NewsItem {
        String imageId;
        String avatarUrl;
        String author;
        String date;

        /**
         * Parameters map to differently named fields: code goes to imageId, displayName to author,
         * detail to date.
         */
        public NewsItem(String code, String displayName, String avatarUrl, String detail) {
            this.author = new String(displayName);
            this.imageId = new String(code);
            this.avatarUrl = new String(avatarUrl);
            this.date = new String(detail);
        }
    }

    void showVoteStart(String finalResponse) {

        lastMessage2 = "";
        giftId = "";
        // Dismiss and drop any earlier vote popup first, so only one is shown and the fields below
        // refer to this reply.
        if (confirmPopup3 != null && confirmPopup3.isShowing()) {
            confirmPopup3.dismiss();
        }
        confirmPopup3 = null;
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
        closebtn.setOnClickListener(closeVoteListener);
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
            redCB.setOnClickListener(actionClickListener);
        } else {
            redCB.setEnabled(false);
        }

        final CheckBox bronzeCB = (CheckBox) popupView.findViewById(R.id.bronzeGemCbox);

        if (bronzeGems >= blueGemReq) {
            bronzeCB.setEnabled(true);
            bronzeCB.setOnClickListener(bronzeGemListener);
        } else {
            bronzeCB.setEnabled(false);
        }

        final CheckBox silverCB = (CheckBox) popupView.findViewById(R.id.silverGemCbox);

        if (silverGems >= blueGemReq) {
            silverCB.setEnabled(true);
            silverCB.setOnClickListener(colorListener3);
        } else {
            silverCB.setEnabled(false);
        }

        final CheckBox goldCB = (CheckBox) popupView.findViewById(R.id.goldGemCbox);

        if (goldGems >= blueGemReq) {
            goldCB.setEnabled(true);
            goldCB.setOnClickListener(colorListener4);
        } else {
            goldCB.setEnabled(false);
        }

        final CheckBox dragonCB = (CheckBox) popupView.findViewById(R.id.dragonGemCbox);

        if (dragonGems >= dragonGemReq) {
            dragonCB.setEnabled(true);
            dragonCB.setOnClickListener(colorListener5);
        } else {
            dragonCB.setEnabled(false);
        }

        final CheckBox phoenixCB = (CheckBox) popupView.findViewById(R.id.phoenixGemCbox);

        if (phoenixGems >= phoenixReq) {
            phoenixCB.setEnabled(true);
            phoenixCB.setOnClickListener(colorListener7);
        } else {
            phoenixCB.setEnabled(false);
        }

        final CheckBox iceFireCB = (CheckBox) popupView.findViewById(R.id.iceGemCbox);

        if (iceFireGems >= iceReq) {
            iceFireCB.setEnabled(true);
            iceFireCB.setOnClickListener(actionEightListener);
        } else {
            iceFireCB.setEnabled(false);
        }

        final Button friendGemBtn = (Button) popupView.findViewById(R.id.friendGemBtn);
        // One friend gem is always shown as the need, so any count of 1 or more enables the
        // button.
        if (friendGemCnt > 0) {
            friendGemBtn.setOnClickListener(colorListener6);
        } else {
            friendGemBtn.setEnabled(false);
        }

        final Button gemInfoBtn = (Button) popupView.findViewById(R.id.gemInfoBtn);
        gemInfoBtn.setOnClickListener(gemInfoListener);

        confirmPopup3 = new PopupWindow(popupView, popupWidth, popupHeight, true);
        confirmPopup3.showAtLocation(popupView, Gravity.CENTER, 0, 0);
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
                                if (gameTable.getMenuPopup(gameTable.this) != null && gameTable.getMenuPopup(gameTable.this).isShowing()) {
                                    View popupView = gameTable.getMenuPopup(gameTable.this).getContentView();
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
        if (friendPopup2 == null || !friendPopup2.isShowing()) {
        } else {
            final Button gemBtn = (Button) friendPopup2.getContentView().findViewById(R.id.friendGem);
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
            if (gameTable.getGemPopup(gameTable.this) != null) gameTable.getGemPopup(gameTable.this).dismiss();

        }
    };

    private View.OnClickListener gemInfoListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showGemInfo();
        }
    };

    /**
     * The number passed to selectGem follows the checkbox: red 1, bronze 2, silver 3, gold 4,
     * dragon 5, friend 6, phoenix 7, ice-fire 8.
     */
    private View.OnClickListener actionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            selectGem(1);
        }
    };

    private View.OnClickListener bronzeGemListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            selectGem(2);
        }
    };

    private View.OnClickListener colorListener3 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            selectGem(3);
        }
    };

    private View.OnClickListener colorListener4 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            selectGem(4);
        }
    };

    private View.OnClickListener colorListener5 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            selectGem(5);
        }
    };

    private View.OnClickListener colorListener6 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            selectGem(6);
        }
    };

    private View.OnClickListener colorListener7 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            selectGem(7);
        }
    };

    private View.OnClickListener actionEightListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            selectGem(8);
        }
    };

    private View.OnClickListener closeVoteListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (gameTable.getProfilePopup(gameTable.this) != null) gameTable.getProfilePopup(gameTable.this).dismiss();
        }
    };

}
