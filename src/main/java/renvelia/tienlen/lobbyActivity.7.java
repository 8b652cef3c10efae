package renvelia.tienlen;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.amazonaws.mobileconnectors.s3.transfermanager.TransferManager;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;

/**
 * Lobby screen. Every server call sends userId and secKey and gets back plain text. Replies are
 * split on "|" or on named separators, and a reply containing "Error" marks a failure.
 */
public class lobbyActivity extends Activity implements PurchasesUpdatedListener {
    ListView listView;
    CardListAdapter adapter2;
    CollectionAdapter collectionAdapter;
    CardGroupAdapter cardGroupAdapter;
    long cacheMarker = 0;
    int selectedTab = 0;
    int pendingCount = 0;
    CountDownTimer countdownTimer = null;
    TransferManager transferManager = null;
    String errorMessage = "";
    int firstVisibleIndex = 0;
    int wildCardCount = 0;
    int vipQuantity = 0;
    ListView secondListView = null;
    ArrayList ignoredPlayers = null;
    boolean busy = false;
    String lastSearchTerm = "";
    String jailId = null;
    String bailAmount = null;
    Date lastRefreshTime = null;
    String secKey = null;
    String loginName = null;
    String loginPass = null;
    private PopupWindow bailPopup = null;
    private PopupWindow chatPopup = null;
    private PopupWindow confirmPopup4 = null;
    private PopupWindow errorPopup2 = null;
    private PopupWindow abusePopup = null;
    private View.OnClickListener refreshClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            refreshWeeklyTable();

        }
    };
    private View.OnClickListener acceptFriendListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            loadPlayerNews(abuseId);
        }
    };
    private View.OnClickListener reportAbuseListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            showReportPopup(abuseId);

        }
    };
    private View.OnClickListener deleteFriendListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            confirmDeleteFriend(abuseId);
        }
    };
    private View.OnClickListener closeConfirmListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (getAvatarPopup(lobbyActivity.this) != null) {
                getAvatarPopup(lobbyActivity.this).dismiss();
            }

        }
    };
    private View.OnClickListener collectionsListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            sendChipsFromSecondPopup();
        }
    };
    private View.OnClickListener closeChipsListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (getChipsPopup(lobbyActivity.this) != null) {
                getChipsPopup(lobbyActivity.this).dismiss();
            }

        }
    };
    private View.OnClickListener buyChip50Listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            purchaseProduct("tlchip50");
        }
    };
    private View.OnClickListener buyRedGemListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            purchaseProduct("tlredgem");

        }
    };
    private View.OnClickListener addTenChipsListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (getHelpPopup(lobbyActivity.this) != null) {

                redeemCode(lobbyActivity.this, "10");
            }
            getHelpPopup(lobbyActivity.this).dismiss();
        }
    };
    private View.OnClickListener addTwentyListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (getHelpPopup(lobbyActivity.this) != null) {

                redeemCode(lobbyActivity.this, "20");
            }
            getHelpPopup(lobbyActivity.this).dismiss();
        }
    };
    private View.OnClickListener closeInfoListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            if (getNewsPopupTwo(lobbyActivity.this) != null && getNewsPopupTwo(lobbyActivity.this).isShowing()) {
                getNewsPopupTwo(lobbyActivity.this).dismiss();
            }
        }
    };
    private View.OnClickListener closePopupListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (getProfilePopup(lobbyActivity.this) != null) {
                getProfilePopup(lobbyActivity.this).dismiss();
            }

        }
    };
    /**
     * achievementPeriod is set before the request so that requestAchievements reads the new
     * period.
     */
    private View.OnClickListener setModeTwoListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            achievementPeriod = 2;
            requestAchievements();

        }
    };
    private View.OnClickListener closeReportListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (getAbusePopup(lobbyActivity.this) != null) {
                getAbusePopup(lobbyActivity.this).dismiss();
            }

        }
    };
    private View.OnClickListener bonusListener2 = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            submitAbuseReport();

        }
    };
    ArrayList newsItems = new ArrayList();
    String userId = "";
    ArrayList achievementEntries;
    private AsyncHttpClient httpClient;

    /**
     * Each field is copied with new String(...), which throws NullPointerException on null, so all
     * six arguments must be non-null.
     */
    class FriendEntry {
        String first;
        String avatarUrl;
        String chips;
        String bailAmount;
        String bailPaid;
        String jailStatus;

        public FriendEntry(String first, String avatarUrl, String chips, String bailAmount, String bailPaid,
                           String jailStatus) {
            this.first = new String(first);
            this.avatarUrl = new String(avatarUrl);
            this.chips = new String(chips);
            this.bailAmount = new String(bailAmount);
            this.bailPaid = new String(bailPaid);
            this.jailStatus = new String(jailStatus);

        }
    }

    /**
     * Does nothing while offline. It clears the card list and achievementEntries before the
     * request goes out, so no stale rows stay visible during a login. adapter2 and
     * achievementEntries must already exist, because both are used without a null check.
     */
    void refreshLogin() {
        if (!isOnline())
            return;
        loadCacheMarker();
        lastRefreshTime = new Date();
        showLoadingPopup();
        // remember the scroll position before the list is emptied
        if (listView != null) {
            firstVisibleIndex = listView.getFirstVisiblePosition();
        }
        // The scroll position has already been saved above, so emptying the adapter here does not
        // lose it.
        adapter2.b();
        adapter2.clear();
        listView.setAdapter(null);
        // The other request methods call httpClient directly and never create it, so they depend
        // on this method having run first.
        if (httpClient == null) {
            httpClient = new AsyncHttpClient();
        }
        RequestParams params = new RequestParams();
        // secKey and userId are reloaded from the application on every login. Every later request
        // sends the values read here.
        secKey = ((Tienlen) getApplication()).getRoomName();
        userId = ((Tienlen) getApplication()).getUserId();
        params.put("loginName", loginName);
        params.put("loginPass", loginPass);
        achievementEntries.clear();

        httpClient.get("https://www.cardserver.example/tienlen/mobileloginandroid23.php",
                params, new AsyncHttpResponseHandler() {

                    public void onStart() {
                        // do nothing
                    }

                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        String originalResult = "";

                        try {
                            // If decoding fails the result stays "". An empty reply matches none
                            // of the checks below and ends up as an empty error popup.
                            originalResult = new String(responseBody, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            // keep the empty result
                        }
                        // The order of the checks matters. "Error," goes first, then "unknown" is
                        // ignored silently, then user info, then password errors. A user-info
                        // reply that contains the word "password" is still treated as user info,
                        // because that check comes first.
                        if (originalResult.contains("Error,")) {
                            hideLoadingPopup();
                            showErrorPopup(originalResult);
                            return;
                        }
                        hideLoadingPopup();
                        if (originalResult.equals("unknown"))
                            return;
                        // The split keeps trailing empty fields (limit -1), so index 22 is
                        // positional. The reply needs at least 23 pipe-separated fields, or the
                        // lookup throws.
                        if (originalResult.contains("GetUserInfo")) {
                            // field 22 of the user info holds the user id
                            String newUserId = originalResult.split("\\|", -1)[22];
                            ((Tienlen) getApplicationContext()).setUserId(newUserId);
                            // The id goes into both the application and this activity before
                            // processUserInfo runs, so requests it triggers use the new id.
                            userId = newUserId;
                            processUserInfo(originalResult);
                            return;
                        }
                        // A password failure removes the stored password with a synchronous
                        // commit, so it is not offered again on the next login.
                        if (originalResult.contains("password")) {
                            SharedPreferences.Editor scoreEditor = getSharedPreferences("TienLenAppDataStorage",
                                    MODE_PRIVATE).edit();
                            scoreEditor.remove("loginPassword");
                            scoreEditor.commit();
                            showLoginErrorPopup(originalResult, true);
                        } else {
                            showErrorPopup(originalResult);
                        }
                    }

                    public void onRetry(int retryNo) {
                        // called when request is retried
                    }

                    public void onFailure(int status, Header[] headers,
                                          byte[] errorResponse, Throwable e) {
                        hideLoadingPopup();
                        showErrorPopup("There was an error contacting the login server. Please try again..");
                    }
                });
    }

    /**
     * Only the reply text decides the outcome. A reply containing "success" or "Error," shows
     * nothing; any other reply, and any network failure, shows the generic retry message.
     */
    public void updateConfig(String configId, String configVal) {
        RequestParams params = new RequestParams();
        // Fallback for when the login has not yet set secKey.
        if (secKey == null) {
            secKey = ((Tienlen) getApplication()).getRoomName();
        }
        params.put("userId", userId);
        params.put("secKey", secKey);
        params.put("configId", configId);
        params.put("configVal", configVal);
        httpClient.get("https://www.cardserver.example/tienlen/updateConfig.php",
                params, new AsyncHttpResponseHandler() {

                    public void onStart() {
                        // do nothing
                    }

                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        String originalResult = "";

                        try {
                            originalResult = new String(responseBody, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            // keep the empty result
                        }
                        if (!originalResult.contains("Error,") && !originalResult.contains("success")) {
                            showErrorPopup("Sorry, there was an error. Please try config changes again.");
                        }
                    }

                    public void onRetry(int retryNo) {
                        // called when request is retried
                    }

                    public void onFailure(int status, Header[] headers,
                                          byte[] errorResponse, Throwable e) {
                        showErrorPopup("Sorry, there was an error. Please try config changes again.");
                    }
                });
    }

    /**
     * With VIP == 1 the request is sent only when the application's table index is above 0;
     * otherwise the method stops after the popup. Any other VIP value sends VIPFlag "0".
     */
    public void claimDailyAchievement(int VIP, int achId) {
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        params.put("secKey", secKey);
        params.put("achId", achId);
        String vip = "0";
        if (VIP == 1) {
            if (((Tienlen) getApplication())
                    .getTableIndex() > 0) {
                vip = "1";
            } else {
                showErrorPopup("Sorry, you are not a VIP player. Please refresh the screen if you recently obtained VIP status.");
                return;
            }
        }

        params.put("VIPFlag", vip);
        httpClient.get("https://www.cardserver.example/tienlen/claimDailyAch.php",
                params, new AsyncHttpResponseHandler() {

                    public void onStart() {
                        // do nothing
                    }

                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        String originalResult = "";

                        try {
                            originalResult = new String(responseBody, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            // keep the empty result
                        }
                        // This checks "Error" without the trailing comma, so any reply with that
                        // word counts as a failure.
                        if (originalResult.contains("Error")) {
                            showErrorPopup("Sorry, there was a server error02cda. Please retry request.");
                            requestAchievements();
                            return;
                        }
                        // A success reply needs at least three fields, and field 1 is the reward.
                        // For example, "Success|500|x" passes "500" to showAchievementReward. A
                        // reply with three or more fields but no "Success" changes nothing and
                        // does not refresh.
                        String[] resultParts = originalResult.split("\\|", -1);
                        if (resultParts.length < 3) {
                            showErrorPopup("Sorry, there was a server error03.");
                            requestAchievements();
                            return;
                        }
                        if (originalResult.contains("Success")) {
                            showAchievementReward(resultParts[1]);
                            requestAchievements();
                        }
                    }

                    public void onRetry(int retryNo) {
                        // called when request is retried
                    }

                    public void onFailure(int status, Header[] headers,
                                          byte[] errorResponse, Throwable e) {
                        showErrorPopup("Sorry, there was a server error01. Please retry request.");
                        requestAchievements();
                    }
                });
    }

    void loadCacheMarker() {
        SharedPreferences scorePref;
        scorePref = getSharedPreferences("TienLenAppDataStorage",
                MODE_PRIVATE);
        // Defaults to 1 when no marker has been stored yet.
        cacheMarker = scorePref.getLong("mobileCacheMarker", 1);
    }

    /**
     * The VIP gate is the same as for achievements. On an error reply or a network failure,
     * dailyVIPBtn is enabled again and relabelled "Bonus" so it can be pressed again. That happens
     * only while the warning popup exists.
     */
    public void claimDailyBonus(int VIP) {
        RequestParams params = null;
        params = new RequestParams();
        params.put("userId", userId);
        params.put("secKey", secKey);
        String vip = "0";
        if (VIP == 1) {
            if (((Tienlen) getApplication())
                    .getTableIndex() > 0) {
                vip = "1";
            } else {
                showErrorPopup("Sorry, you are not a VIP player. Please refresh the screen if you recently obtained VIP status.");
                return;
            }
        }

        params.put("VIPFlag", vip);
        httpClient.get("https://www.cardserver.example/tienlen/claimDailyBonus.php",
                params, new AsyncHttpResponseHandler() {

                    public void onStart() {
                        // do nothing
                    }

                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        String originalResult = "";

                        try {
                            originalResult = new String(responseBody, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            // keep the empty result
                        }
                        // The raw reply is appended to the message, so the server text is shown to
                        // the user.
                        if (originalResult.contains("Error")) {
                            showErrorPopup("Sorry, there was a server error02. Please retry request."
                                    + originalResult);
                            if (getWarningPopup(lobbyActivity.this) != null) {
                                Button bonusBtn = (Button) getWarningPopup(lobbyActivity.this)
                                        .getContentView().findViewById(
                                                R.id.dailyVIPBtn);
                                bonusBtn.setEnabled(true);
                                bonusBtn.setText("Bonus");
                            }
                        } else {
                            String[] roomLevelInfo = originalResult.split("\\|",
                                    -1);
                            // Success is detected by substring; the full reply goes to
                            // showBonusPopup to be parsed there.
                            if (originalResult.contains("Success")) {
                                showBonusPopup(originalResult);

                            }
                        }
                    }

                    public void onRetry(int retryNo) {
                        // called when request is retried
                    }

                    public void onFailure(int status, Header[] headers,
                                          byte[] errorResponse,
                                          Throwable e) {
                        // called when request fails
                        showErrorPopup("Sorry, there was a server error01. Please retry request.");
                        if (getWarningPopup(lobbyActivity.this) != null) {
                            Button bonusBtn = (Button) getWarningPopup(lobbyActivity.this)
                                    .getContentView().findViewById(
                                            R.id.dailyVIPBtn);
                            bonusBtn.setEnabled(true);
                            bonusBtn.setText("Bonus");
                        }
                    }
                });

    }

    public int getApiLevel() {
        int apiLevel = android.os.Build.VERSION.SDK_INT;
        Log.d("ApiLevel", "Device API Level: " + apiLevel);
        return apiLevel; // Return the API level
    }

    /**
     * Ignores a missing id, an empty id, and "-1". Any report popup already showing is dismissed
     * first, so only one is open at a time.
     */
    void showReportPopup(String optionalInfo) {
        if (optionalInfo == null || optionalInfo.equals("") || optionalInfo.equals("-1"))
            return;

        if (abusePopup != null) {
            if (abusePopup.isShowing()) {
                abusePopup.dismiss();
            }
        }

        try {
            LayoutInflater inflater1 = getLayoutInflater();
            View layout1 = inflater1.inflate(R.layout.reportabuse,
                    null);
            // The popup is full-screen and focusable, so it takes input until it is closed.
            abusePopup = new PopupWindow(layout1, LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT, true);
            abusePopup.showAtLocation(layout1, Gravity.CENTER, 0, 0);
            Button closeBtn = (Button) layout1.findViewById(R.id.closeBtn);
            closeBtn.setOnClickListener(closeReportListener);
            Button bonusBtn = (Button) layout1.findViewById(R.id.submitBtn);
            bonusBtn.setOnClickListener(bonusListener2);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * errorPopup2 must already have been created. If its layout has no errorInfo view, the method
     * returns without changing anything.
     */
    void showErrorInfo(String message) {
        TextView errorInfo = (TextView) errorPopup2.getContentView().findViewById(R.id.errorInfo);
        if (errorInfo == null)
            return;
        errorInfo.setText(errorMessage);
    }

    /**
     * Same flow as claimDailyBonus, but it re-enables hourlyVIPBtn and reports success through
     * showSuccessBonusPopup.
     */
    public void claimHourlyBonus(int VIP) {
        RequestParams params = null;
        params = new RequestParams();
        params.put("userId", userId);
        params.put("secKey", secKey);
        String vip = "0";
        if (VIP == 1) {
            if (((Tienlen) getApplication())
                    .getTableIndex() > 0) {
                vip = "1";
            } else {
                showErrorPopup("Sorry, you are not a VIP player. Please refresh the screen if you recently obtained VIP status.");
                return;
            }
        }

        params.put("VIPFlag", vip);
        httpClient.get("https://www.cardserver.example/tienlen/claimHourlyBonus.php",
                params, new AsyncHttpResponseHandler() {

                    public void onStart() {
                        // do nothing
                    }

                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        String originalResult = "";

                        try {
                            originalResult = new String(responseBody, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            // keep the empty result
                        }
                        if (originalResult.contains("Error")) {
                            showErrorPopup("Sorry, there was a server error02. Please retry request.");
                            if (getWarningPopup(lobbyActivity.this) != null) {
                                Button bonusBtn = (Button) getWarningPopup(lobbyActivity.this)
                                        .getContentView().findViewById(
                                                R.id.hourlyVIPBtn);
                                bonusBtn.setEnabled(true);
                                bonusBtn.setText("Bonus");
                            }
                        } else {
                            String[] roomLevelInfo = originalResult.split("\\|",
                                    -1);
                            if (originalResult.contains("Success")) {
                                showSuccessBonusPopup(originalResult);

                            }
                        }
                    }

                    public void onRetry(int retryNo) {
                        // called when request is retried
                    }

                    public void onFailure(int status, Header[] headers,
                                          byte[] errorResponse,
                                          Throwable e) {
                        // called when request fails
                        showErrorPopup("Sorry, there was a server error01. Please retry request.");
                        if (getWarningPopup(lobbyActivity.this) != null) {
                            Button bonusBtn = (Button) getWarningPopup(lobbyActivity.this)
                                    .getContentView().findViewById(
                                            R.id.hourlyVIPBtn);
                            bonusBtn.setEnabled(true);
                            bonusBtn.setText("Bonus");
                        }
                    }
                });

    }

    /**
     * Does nothing until ignoredPlayers has been created. The list is rebuilt from the
     * pipe-separated ignore list and empty entries are skipped. For example, "ann||bo|" gives
     * [ann, bo].
     */
    public void loadIgnoredPlayers() {
        if (ignoredPlayers == null)
            return;
        ignoredPlayers.clear();
        String ignoreList = ((Tienlen) getApplicationContext()).getIgnoreList();
        if (ignoreList != null && !ignoreList.equals("")) {
            String[] names = ignoreList.split("\\|", -1);
            for (int n = 0; n < names.length; n++) {
                if (!names[n].equals("")) {
                    ignoredPlayers.add(names[n]);
                }
            }
        }
    }

    /**
     * Locks the activity to the landscape side it is currently showing and stores a code under
     * "screenO": ROTATION_90 gives reverse landscape and 3, ROTATION_270 gives landscape and 1.
     * Any other rotation leaves both the orientation and the preference unchanged.
     */
    public void applyScreenOrientation() {
        WindowManager windowManager = (WindowManager) this
                .getSystemService(Context.WINDOW_SERVICE);
        Display mDisplay = windowManager.getDefaultDisplay();
        int currentRotation = mDisplay.getRotation();

        SharedPreferences scorePref;
        SharedPreferences.Editor scoreEditor;
        scorePref = getSharedPreferences("TienLenAppDataStorage",
                MODE_PRIVATE);
        scoreEditor = scorePref.edit();

        switch (currentRotation) {
            case Surface.ROTATION_90:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                scoreEditor.putLong("screenO", 3);
                scoreEditor.commit();
                break;

            case Surface.ROTATION_270:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                scoreEditor.putLong("screenO", 1);
                scoreEditor.commit();
                break;
            default:
                break;
        }
    }

    /**
     * New adapters are built on every call, and the old ones are emptied first. Both adapters
     * receive the same item objects.
     */
    public void openCollections() {
        if (collectionAdapter != null) {
            collectionAdapter.b();
            collectionAdapter.clear();
        }
        collectionAdapter = null;
        collectionAdapter = new CollectionAdapter(lobbyActivity.this,
                new ArrayList());
        if (cardGroupAdapter != null) {
            cardGroupAdapter.b();
            cardGroupAdapter.clear();
        }
        cardGroupAdapter = null;
        cardGroupAdapter = new CardGroupAdapter(lobbyActivity.this,
                new ArrayList());
        if (secKey == null) {
            secKey = ((Tienlen) getApplication()).getRoomName();
        }
        RequestParams params = new RequestParams();

        params.put("userId", userId);
        params.put("secKey", secKey);

        httpClient.get("https://www.cardserver.example/tienlen/getcardcollections.php",
                params, new AsyncHttpResponseHandler() {

                    public void onStart() {
                        // do nothing
                    }

                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        String originalResult = "";

                        try {
                            originalResult = new String(responseBody, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            // keep the empty result
                        }
                        if (originalResult.contains("Error,")) {
                            showErrorPopup(originalResult);
                        } else {
                            // Both separators must be present, or the reply is rejected before any
                            // parsing.
                            if (!originalResult
                                    .contains("_userData333_")
                                    || !originalResult.contains("_set333_")) {
                                showErrorPopup("Error, unable to process requst0789a."
                                        + originalResult);
                                return;
                            }
                            // Keeps a copy of the whole raw reply.
                            lastSearchTerm = new String(originalResult);
                            // sets, owned cards and wild card counts are separated by _userData333_
                            String[] sourceList2 = originalResult
                                    .split("_userData333_");
                            // The reply is split without a limit, so trailing empty parts are
                            // dropped. It must still produce at least three parts (sets, cards,
                            // counts), or indexing parts 1 and 2 throws.
                            String[] setList = sourceList2[0].split("_set333_");
                            String[] cardList = null;
                            if (sourceList2[1] != null)
                                cardList = sourceList2[1].split("_card444_");
                            // The counts part has the form "wild_ww_vip". For example, "3_ww_1"
                            // sets wildCardCount to 3 and vipQuantity to 1. Without "_ww_", both
                            // counts keep their earlier values.
                            if (sourceList2[2] != null
                                    && sourceList2[2].contains("_ww_")) {
                                String[] dailyList1 = sourceList2[2]
                                        .split("_ww_");
                                wildCardCount = Integer.parseInt(dailyList1[0]);
                                vipQuantity = Integer.parseInt(dailyList1[1]);
                            }

                            for (int b = 0; b < setList.length; b++) {
                                // Set entries without "_ss_" are skipped.
                                if (!setList[b].contains("_ss_"))
                                    continue;
                                // Field 0 is the numeric set id and field 1 the name. The picture
                                // fields are read from indices 2 through 23, so each entry needs
                                // at least 24 fields. Fields 4, 8, 12, 16 and 20 are never read.
                                String[] friendEntry = setList[b]
                                        .split("_ss_", -1);
                                String setName = new String(friendEntry[1]);
                                int tempInt = Integer.parseInt(friendEntry[0]);

                                // Indices are not assigned to the picture variables in sequence.
                                // For example, pic3M reads 6 while pic2L reads 9. Reorder these
                                // lines only together with the data layout.
                                String pic1L = new String(friendEntry[2]);
                                String pic1M = new String(friendEntry[3]);
                                String pic1H = new String(friendEntry[5]);
                                String pic2L = new String(friendEntry[9]);
                                String pic2M = new String(friendEntry[13]);

                                String pic2H = new String(friendEntry[17]);
                                String pic3L = new String(friendEntry[21]);
                                String pic3M = new String(friendEntry[6]);
                                String pic3H = new String(friendEntry[10]);
                                String pic4L = new String(friendEntry[14]);
                                String pic4M = new String(friendEntry[18]);

                                String pic4H = new String(friendEntry[22]);
                                String pic5L = new String(friendEntry[7]);
                                String pic5M = new String(friendEntry[11]);
                                String pic5H = new String(friendEntry[15]);
                                String pic6L = new String(friendEntry[19]);
                                String pic6M = new String(friendEntry[23]);

                                // A quantity stays 0 when no card entry matches this set and type.
                                int q1 = 0;
                                int q2 = 0;
                                int q3 = 0;
                                int q4 = 0;
                                int q5 = 0;

                                if (cardList != null) {
                                    // Each card entry has the form "type_uu_setId_uu_qty", and
                                    // types 1 to 5 fill q1 to q5. For example, "2_uu_7_uu_4" sets
                                    // q2 to 4 for set 7. A later duplicate overwrites an earlier
                                    // one, and unknown types are ignored.
                                    for (int c = 0; c < cardList.length; c++) {
                                        if (!cardList[c].contains("_uu_"))
                                            continue;
                                        String[] countryList1 = cardList[c]
                                                .split("_uu_", -1);
                                        try {

                                            int vipType = Integer
                                                    .parseInt(countryList1[0]);
                                            int objectId = Integer
                                                    .parseInt(countryList1[1]);
                                            int objectQty = Integer
                                                    .parseInt(countryList1[2]);
                                            if (tempInt == objectId) {
                                                switch (vipType) {
                                                    case 1: q1 = objectQty;
                                                        break;
                                                    case 2: q2 = objectQty;
                                                        break;
                                                    case 3: q3 = objectQty;
                                                        break;
                                                    case 4: q4 = objectQty;
                                                        break;
                                                    case 5: q5 = objectQty;
                                                        break;
                                                    default: break;
                                                }

                                            }

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }

                                // The argument order does not follow the variable numbering: pic1H
                                // comes first and pic1L and pic1M come after the quantities. Keep
                                // it in step with the CardCollectionItem constructor.
                                CardCollectionItem locationItem2 = new CardCollectionItem(
                                        setName, tempInt, pic1H, pic2L, pic2M,
                                        pic2H, pic3L, pic3M, pic3H, pic4L, pic4M,
                                        pic4H, q1, q2, q3, q4, q5, pic1L, pic1M,
                                        pic5L, pic5M, pic5H, pic6L, pic6M);
                                collectionAdapter.add(locationItem2);
                                cardGroupAdapter.add(locationItem2);
                            }
                            // Called once after all sets are added, before the collections screen
                            // is shown.
                            collectionAdapter.a();
                            cardGroupAdapter.a();
                            showCollections();

                        }

                    }

                    public void onRetry(int retryNo) {
                        // called when request is retried
                    }

                    public void onFailure(int status, Header[] headers,
                                          byte[] errorResponse, Throwable e) {
                        showErrorPopup("Sorry, there was a server error. Please try again.");
                    }
                });
    }

}
