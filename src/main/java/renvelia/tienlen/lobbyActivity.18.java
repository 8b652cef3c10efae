package renvelia.tienlen;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

// Part 18 of 23 of the lobbyActivity class. This part holds the friend
// list and friend request loading, the login flow, the chip-sending popups and the
// wild card and refresh handling. Members used here and declared in other parts:
// int achievementPeriod
// Date lastImageClick
// String loginName
// String loginPass
// private PopupWindow rewardPopup2
// private View.OnClickListener closeConfirmListener
// private View.OnClickListener collectionsListener
// private View.OnClickListener closeChipsPopupListener
// private View.OnClickListener cancelListener
// private View.OnClickListener scrollTopListener
// private View.OnClickListener changeNameClickListener
// private View.OnClickListener dailyVipRequestOneListener
// static PopupWindow getHelpPopup(lobbyActivity activity)
// static PopupWindow getSuccessPopup(lobbyActivity activity)
// static PopupWindow getPromptPopup(lobbyActivity activity)
// static PopupWindow getErrorPopup(lobbyActivity activity)
// static void setSuccessPopup(lobbyActivity activity, PopupWindow popup)
// static void redeemCode(lobbyActivity activity, String code)
// static PopupWindow getCancelPopup(lobbyActivity activity)
// static PopupWindow getExitConfirmPopup(lobbyActivity activity)
// static PopupWindow getProfilePopup(lobbyActivity activity)
// static PopupWindow getMenuPopup(lobbyActivity activity)
// void showSoundPopup()
// void enableAddBailButton()
// void spinSlotMachine(int count)
// public void requestAchievements()
// void submitAbuseReport()
// public void selectAllTime()
// void checkRedeemPhotoFallback(String code)
// void loadCacheMarker()
// public void loadSavedItems()
// public void showProfileScreen()
// void showChipsInfo(String userId)
// public void refreshWeeklyTable()
// void fetchUserInfo(String userId)
// public void exitLobby2()
// void showErrorPopup(String message)
// public void refreshNews()
// void showErrorPopupWithFlag(String message, boolean flag)
// void sendChipsFromPopup()
// void sendChipsFromSecondPopup()
// void showFriendRequests(String onlineCount)
// void showPendingFriends()
// void dismissMainPopup()
// public void refreshNews2()
// public void openStore()
// public void refreshTodayTable()
// void applyUserData(String response)
// void showSuccessBonusPopup(String amount)
// void showBonusPopup(String amount)
// void enableFriendsButton()
// void showSuccessPopup2(String amount)
// public class CardGroupAdapter extends ArrayAdapter
// public class FriendAdapter extends ArrayAdapter
// public class FriendRequestAdapter extends ArrayAdapter
// public class EntryAdapter extends ArrayAdapter
public class lobbyActivity extends Activity implements PurchasesUpdatedListener {
    FriendAdapter friendListAdapter;
    FriendRequestAdapter nameChangePopup;
    private PopupWindow mainPopup;
    private AsyncHttpClient httpClient;
    long counter = 1;
    private BillingClient billingClient;
    private ArrayList pendingItems;
    private PopupWindow chatPopup = null, addBailPopup2 = null, sendChipsPopup = null, confirmPopup3 = null, confirmPopup4 = null;
    ListView listView;
    CardGroupAdapter cardGroupAdapter;
    EntryAdapter entryAdapter;
    Context context = this;
    long cacheMarker = 0;
    int selectedTab = 0;
    int firstVisibleIndex = 0;
    int wildCardCount = 0;
    String loginResponse = "";
    ListView secondListView = null;
    ArrayList ignoredPlayers = null;
    boolean isBusy = false, canRefresh = true;
    Date lastPendingRefresh = null, lastRefreshTime = null, lastNetworkCheck = null;
    String secKey = null;
    String lastMessage2 = "", lastStatus = "";
    int appVersionMajor = 0;
    private View.OnClickListener infoClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            selectAllTime();
        }
    };
    private View.OnClickListener quitClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            refreshTodayTable();
        }
    };
    private View.OnClickListener playClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            showProfileScreen();
        }
    };
    private View.OnClickListener refreshClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            refreshWeeklyTable();
        }
    };

    private View.OnClickListener closeChipsListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (getCancelPopup(lobbyActivity.this) != null) {
                getCancelPopup(lobbyActivity.this).dismiss();
            }
        }
    };
    private View.OnClickListener friendsClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            refreshNews2();
        }
    };
    private View.OnClickListener chatClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            refreshNews();
        }
    };
    private View.OnClickListener buyRedGemListener = new View.OnClickListener() {
        public void onClick(View v) {
            purchaseProduct("tlredgem");
        }
    };
    private View.OnClickListener addTwentyListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (getHelpPopup(lobbyActivity.this) != null) {
                redeemCode(lobbyActivity.this, "20");
            }
            getHelpPopup(lobbyActivity.this).dismiss();
        }
    };
    private View.OnClickListener openStoreListener = new View.OnClickListener() {
        public void onClick(View v) {
            openStore();
        }
    };
    private View.OnClickListener refreshListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if ((new Date().getTime() - lastImageClick.getTime()) > 5000) {
                lastImageClick = new Date();
                checkRedeemPhotoFallback(userId);
            }
        }
    };
    private View.OnClickListener refreshListener2 = new View.OnClickListener() {
        public void onClick(View v) {
            exitLobby2();
        }
    };

    private View.OnClickListener closePopupListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (getProfilePopup(lobbyActivity.this) != null) {
                getProfilePopup(lobbyActivity.this).dismiss();
            }
        }
    };
    private View.OnClickListener setModeTwoListener = new View.OnClickListener() {
        public void onClick(View v) {
            achievementPeriod = 2;
            requestAchievements();
        }
    };
    private View.OnClickListener bonusListener2 = new View.OnClickListener() {
        public void onClick(View v) {
            submitAbuseReport();
        }
    };

    private View.OnClickListener closeAddBailListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (getErrorPopup(lobbyActivity.this) != null) {
                getErrorPopup(lobbyActivity.this).dismiss();
            }
            enableAddBailButton();
        }
    };
    ArrayList newsItems = new ArrayList(), bailItems = new ArrayList(), friendEntries = new ArrayList(), friendRequests = new ArrayList(), achievementEntries;
    String userId = "";

    class FriendRecord {
        String first, second, third;

        public FriendRecord(String firstIn, String secondIn, String thirdIn) {
            this.first = new String(firstIn);
            this.second = new String(secondIn);
            this.third = new String(thirdIn);
        }
    }

    class FriendEntry {
        String first, chips, avatarUrl, bailAmount, bailPaid, jailStatus;

        public FriendEntry(String firstIn, String accountIn, String chipsIn, String bailAmountIn, String bailPaidIn,
                           String jailStatusIn) {
            this.first = new String(firstIn);
            this.avatarUrl = new String(accountIn);
            this.chips = new String(chipsIn);
            this.bailAmount = new String(bailAmountIn);
            this.bailPaid = new String(bailPaidIn);
            this.jailStatus = new String(jailStatusIn);
        }
    }

    void loadPendingFriends() {
        if ((new Date().getTime() - this.lastPendingRefresh.getTime()) < 4000) {
            return;
        }
        lastPendingRefresh = new Date();
        if (nameChangePopup != null) {
            nameChangePopup.clear();
        }
        nameChangePopup = null;
        nameChangePopup = new FriendRequestAdapter(this, new ArrayList());
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        params.put("secKey", secKey);
        httpClient.get("http://www.game-server.example/tienlen/getfriendlistpending.php", params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
            }

            @Override
            public void onRetry(int retryNo) {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String result = "";
                try {
                    result = new String(responseBody, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                }
                if (result.contains("Error,")) {
                } else if (result.contains("_fr_")) {
                    friendRequests.clear();
                    String[] entries = result.split("_fr_");
                    for (int i = 0; i < entries.length; i++) {
                        if (!entries[i].equals("")) {
                            String delims = "\\|", temp = entries[i];
                            String[] data = temp.split(delims, -1);
                            FriendRecord item = new FriendRecord(data[3], data[1], data[2]);
                            friendRequests.add(item);
                            nameChangePopup.add(item);
                        }
                    }
                    nameChangePopup.buildViews();
                    showPendingFriends();
                } else if (!result.contains("Sorry, you do not have any")) {
                    showErrorPopup(
                            "Sorry, there was an error contacting the server. Please try again.");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                new AlertDialog.Builder(context).setTitle("Error")
                        .setMessage("Sorry, there was a server error. Please try again.")
                        .setPositiveButton("OK", null).show();
            }
        });
    }
    public void purchaseProduct(String id) {
        for (Object item : pendingItems) {
            ProductDetails product = (ProductDetails) item;
            if (product.getProductId().equals(id)) {
                BillingFlowParams parameters = BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(
                                Arrays.asList(
                                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                                .setProductDetails(product)
                                                .build()
                                )
                        )
                        .build();
                // Launch billing flow
                billingClient.launchBillingFlow(lobbyActivity.this, parameters);
                break;
            }
        }
    }

    void showRefreshPopup() {
        try {
            LayoutInflater inflater = getLayoutInflater();
            View layout = inflater.inflate(R.layout.refresh, null);
            this.mainPopup = new PopupWindow(layout, -1, -1, true);
            this.mainPopup.showAtLocation(layout, 17, 0, 0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public boolean checkNetwork() {
        if ((new Date().getTime() - this.lastNetworkCheck.getTime()) < 5000) {
            return true;
        }
        lastNetworkCheck = new Date();
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isAvailable()) {
            if (networkInfo.isConnected()) {
                return true;
            }
        }
        new AlertDialog.Builder(context).setTitle("Network Error")
                .setMessage("No Internet connection found.").setPositiveButton("OK", null)
                .show();
        return false;
    }

    public void loadFriendList() {
        if (friendListAdapter != null) {
            friendListAdapter.clearViews();
            friendListAdapter.clear();
        }
        friendListAdapter = null;
        friendListAdapter = new FriendAdapter(this, new ArrayList());
        RequestParams params = new RequestParams();
        if (this.secKey == null) {
            this.secKey = ((Tienlen) getApplication()).getRoomName();
        }
        params.put("userId", userId);
        params.put("secKey", secKey);
        loadSavedItems();
        if (userId.contains("-")) {
            ignoredPlayers = null;
        }
        String ignoredList = "";
        if (ignoredPlayers != null) {
            for (int i = 0; i < ignoredPlayers.size(); i++) {
                ignoredList = ignoredList + "|" + ignoredPlayers.get(i);
            }
        }
        params.put("fList", ignoredList);
        httpClient.get("http://www.game-server.example/tienlen/getfriendlistandroid.php", params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
            }

            @Override
            public void onRetry(int retryNo) {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String result = "";
                try {
                    result = new String(responseBody, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                }
                if (result.contains("Error,")) {
                } else if (result.contains("_fr_")) {
                    friendEntries.clear();
                    String onlineCount = "?";
                    try {
                        result = result.replace("\r", "");
                        result = result.replace("\n", "");
                        result = result.trim();
                        if (result.contains("_nr_")) {
                            String[] entries2 = result.split("_nr_");
                            if (entries2.length > 1) {
                                onlineCount = entries2[1];
                                result = entries2[0];
                            }
                        }
                        if (!result.equals("_fr_")) {
                            ArrayList playerNames = new ArrayList();
                            String[] entries = result.split("_fr_");
                            String temp = "";
                            for (int i = 0; i < entries.length; i++) {
                                if (!entries[i].equals("")) {
                                    String delims = "\\|";
                                    temp = entries[i];
                                    String[] data = temp.split(delims, -1);
                                    if (data.length >= 6) {
                                        playerNames.add(data[1]);
                                        FriendEntry item = new FriendEntry(data[2], data[1], data[3], data[4], data[6], data[5]);
                                        friendEntries.add(item);
                                        friendListAdapter.add(item);
                                    }
                                }
                            }
                            ((Tienlen) getApplicationContext()).setPlayerList(playerNames);
                        }
                    } catch (ArrayIndexOutOfBoundsException ex) {
                        ex.printStackTrace();
                        return;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        return;
                    }
                    friendListAdapter.prepareViews();
                    showFriendRequests(onlineCount);
                    enableFriendsButton();
                } else {
                    new AlertDialog.Builder(context).setTitle("Server Error")
                            .setMessage("Sorry, there was an error contacting the server")
                            .setPositiveButton("OK", null).show();
                    enableFriendsButton();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                new AlertDialog.Builder(context).setTitle("Error")
                        .setMessage("Sorry, there was a server error. Please try again.")
                        .setPositiveButton("OK", null).show();
                enableFriendsButton();
            }
        });
    }

    public void loadLobbyList() {
        canRefresh = true;
        if (this.isBusy) {
            loginWithCredentials();
            return;
        }
        if (!checkNetwork()) {
            return;
        } else if ((new Date().getTime() - this.lastRefreshTime.getTime()) < 3000) {
            return;
        }
        lastRefreshTime = new Date();
        showRefreshPopup();
        if (listView != null) {
            int position = this.listView.getFirstVisiblePosition();
            this.firstVisibleIndex = position;
        }
        this.cardGroupAdapter.clearViews();
        cardGroupAdapter.clear();
        listView.setAdapter(null);
        RequestParams params = new RequestParams();
        String sessionId = "";
        sessionId = ((Tienlen) getApplication()).getSessionToken();
        userId = ((Tienlen) getApplication()).getSessionId();
        secKey = ((Tienlen) getApplication()).getRoomName();
        String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        params.put("userId", userId);
        params.put("userName", sessionId);
        params.put("deviceId", deviceId);
        achievementEntries.clear();
        if (httpClient == null) {
            httpClient = new AsyncHttpClient();
        }

        httpClient.get("http://www.game-server.example/tienlen/androidlogin23.php", params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
            }

            @Override
            public void onRetry(int retryNo) {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String text = "";
                try {
                    text = new String(responseBody, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                }
                if (text.contains("Error,")) {
                } else if (text.contains("Error,")) {
                    dismissMainPopup();
                    showErrorPopupWithFlag(text, true);
                } else if (text.contains("GetUserInfo|")) {
                    applyUserData(text);
                } else {
                    dismissMainPopup();
                    showErrorPopupWithFlag("There was an issue retrieving user information.", true);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                String text = "";
                try {
                    // A failed connection may deliver no response body
                    if (responseBody != null) {
                        text = new String(responseBody, "UTF-8");
                    }
                } catch (UnsupportedEncodingException e) {
                }
                if (text.contains("Error,")) {
                } else {
                    dismissMainPopup();
                    new AlertDialog.Builder(context).setTitle("Login Error")
                            .setMessage("Unable to retrieve list of games from the server: Error message: "
                                    + text)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int whichButton) {
                                    Intent intent = new Intent();
                                    setResult(RESULT_CANCELED, intent);
                                    finish();
                                }
                            }).show();
                }
            }
        });
    }

    void showSendChipsPopup(String lastMessage) {
        if ((lastMessage == null) || lastMessage.equals("") || lastMessage.equals("-1")) {
            return;
        }
        if (sendChipsPopup != null && sendChipsPopup.isShowing()) {
            sendChipsPopup.dismiss();
        }
        try {
            LayoutInflater inflater = getLayoutInflater();
            View layout = inflater.inflate(R.layout.sendchips, null);
            sendChipsPopup = new PopupWindow(layout, -1, -1, true);
            sendChipsPopup.showAtLocation(layout, 17, 0, 0);
            Button btnClose = (Button) layout.findViewById(R.id.sendChipsCloseBtn);
            final Button btnSend = (Button) layout.findViewById(R.id.sendChipsSendBtn);
            EditText editText = (EditText) layout.findViewById(R.id.sendChipsEditText);
            btnClose.setOnClickListener(closeConfirmListener);
            btnSend.setOnClickListener(collectionsListener);
            editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        sendChipsFromSecondPopup();
                    }
                    return false;
                }
            });
            showChipsInfo(userId);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void applyOrientation() {
        if (Integer.parseInt(Build.VERSION.SDK) >= 9) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        if (counter == 3) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        }
        if (counter == 1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    void claimWildCard() {
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        if (secKey == null) {
            secKey = ((Tienlen) getApplication()).getRoomName();
        }
        params.put("secKey", secKey);
        httpClient.get("http://www.game-server.example/tienlen/claimWildCard.php", params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
            }

            @Override
            public void onRetry(int retryNo) {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String text = "";
                try {
                    text = new String(responseBody, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                }
                if (!text.contains("Success")) {
                    showErrorPopup(text);
                    if (getSuccessPopup(lobbyActivity.this) != null
                            && getSuccessPopup(lobbyActivity.this).isShowing()) {
                        getSuccessPopup(lobbyActivity.this).dismiss();
                        setSuccessPopup(lobbyActivity.this, null);
                    }
                } else {
                    int index = -1;
                    String guts = "\\|";
                    String[] entries = text.split(guts, -1);
                    String temp = entries[1];
                    if (temp != null) {
                        index = Integer.parseInt(temp);
                        wildCardCount = Integer.parseInt(entries[8]);
                    }
                    if ((getSuccessPopup(lobbyActivity.this) != null)
                            && (getSuccessPopup(lobbyActivity.this).isShowing())
                            && (index >= 0)) {
                        lobbyActivity.this.loginResponse = new String(text);
                        spinSlotMachine(index);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                showErrorPopup("Unknown error occurred. Please try again.");
            }
        });
    }

    void loginWithCredentials() {
        this.isBusy = true;
        if (!checkNetwork()) {
            return;
        } else if ((new Date().getTime() - this.lastRefreshTime.getTime()) < 3000) {
            return;
        }
        loadCacheMarker();
        lastRefreshTime = new Date();
        showRefreshPopup();
        if (listView != null) {
            int position = this.listView.getFirstVisiblePosition();
            this.firstVisibleIndex = position;
        }
        this.cardGroupAdapter.clearViews();
        cardGroupAdapter.clear();
        listView.setAdapter(null);
        if (httpClient == null) {
            httpClient = new AsyncHttpClient();
        }
        RequestParams params = new RequestParams();
        secKey = ((Tienlen) getApplication()).getRoomName();
        userId = ((Tienlen) getApplication()).getSessionId();
        params.put("loginName", loginName);
        params.put("loginPass", loginPass);
        achievementEntries.clear();
        httpClient.get("http://www.game-server.example/tienlen/mobileloginandroid23.php", params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String text = "";
                try {
                    text = new String(responseBody, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                }
                if ((text.contains("Error,"))) {
                    dismissMainPopup();
                    showErrorPopup(text);
                } else {
                    dismissMainPopup();
                    if (text.equals("unknown")) {
                        showErrorPopup("Error 100u: There was an unknown server error.");
                    } else if (text.contains("GetUserInfo")) {
                        String guts = "\\|", temp = text;
                        String[] entries5 = temp.split(guts, -1);
                        userId = entries5[22];
                        ((Tienlen) getApplicationContext()).setSessionId(userId);
                        applyUserData(text);
                    } else if (text.contains("password")) {
                        SharedPreferences.Editor prefsEditor = getSharedPreferences(
                                "TienLenAppDataStorage", MODE_PRIVATE).edit();
                        prefsEditor.remove("loginPassword");
                        prefsEditor.commit();
                        showErrorPopupWithFlag(text, true);
                    } else {
                        showErrorPopup(text);
                    }
                }
            }

            @Override
            public void onRetry(int retryNo) {
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                dismissMainPopup();
                showErrorPopup("There was an error contacting the login server. Please try again.." + error.getMessage());
            }
        });
    }

    void showSendChipsSincerePopup(String lastMessage) {
        if ((lastMessage == null) || lastMessage.equals("") || lastMessage.equals("-1")) {
            return;
        }
        if (rewardPopup2 != null && rewardPopup2.isShowing()) {
            rewardPopup2.dismiss();
        }
        try {
            LayoutInflater inflater = getLayoutInflater();
            View layout = inflater.inflate(R.layout.sendchipssincere, null);
            rewardPopup2 = new PopupWindow(layout, -1, -1, true);
            rewardPopup2.showAtLocation(layout, 17, 0, 0);
            Button btnClose = (Button) layout.findViewById(R.id.sendChipsCloseBtn);
            final Button btnSend = (Button) layout.findViewById(R.id.sendChipsSendBtn);
            EditText editText = (EditText) layout.findViewById(R.id.sendChipsEditText);
            btnClose.setOnClickListener(closeChipsPopupListener);
            btnSend.setOnClickListener(cancelListener);
            editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        sendChipsFromPopup();
                    }
                    return false;
                }
            });
            fetchUserInfo(userId);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
