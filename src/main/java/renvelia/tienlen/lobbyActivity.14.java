package renvelia.tienlen;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;

public class lobbyActivity extends Activity implements PurchasesUpdatedListener {

    private PopupWindow mainPopup;						/// main popup window of this view
    private AsyncHttpClient httpClient;

    ProgressBar uploadProgressBar;
    ListView gameListView = null;
    JailAdapter jailAdapter;
    ListView jailList = null;
    ListView friendsList = null;
    ListView chatListView = null;
    FriendAdapter friendListAdapter;
    String jailId = null;
    String secKey = null;

    private PopupWindow shopPopup = null;
    private PopupWindow friendsPopup = null;
    private PopupWindow menuPopup = null;
    private PopupWindow addBailPopup2 = null;
    private PopupWindow confirmPopup3 = null;
    private PopupWindow chipsPopup = null;
    private PopupWindow confirmPopup4 = null;

    private View.OnClickListener closePopupListener2 = new View.OnClickListener() {
        public void onClick(View v) {
            if(confirmPopup2 != null) confirmPopup2.dismiss();
        }
    };

    private View.OnClickListener onCloseRewardListener = new View.OnClickListener() {
        public void onClick(View v) {
            if(confirmPopup2 != null) viewFriendRequests();
        }
    };

    private View.OnClickListener closeBonusListener2 = new View.OnClickListener() {
        public void onClick(View v) {
            if(shopPopup != null) {
                shopPopup.dismiss() ;
                requestBonusInfo();
            }
        }
    };

    private View.OnClickListener closeCollectionsListener = new View.OnClickListener() {
        public void onClick(View v) {
            if(menuPopup != null) menuPopup.dismiss();
            loadFriendList();
        }
    };

    private View.OnClickListener closeChipsListener = new View.OnClickListener() {
        public void onClick(View v) {
            if(popup2 != null) popup2.dismiss();
        }
    };

    private View.OnClickListener friendsClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            refreshNews2();
        }
    };

    private View.OnClickListener chatClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            refreshNews();
        }
    };

    private View.OnClickListener buyChip10Listener = new View.OnClickListener() {
        public void onClick(View v) {
            purchaseProduct("tlchip10");
        }
    };

    private View.OnClickListener buyChip100Listener = new View.OnClickListener() {
        public void onClick(View v) {
            purchaseProduct("tlchip100");
        }
    };

    private View.OnClickListener addTenChipsListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (helpPopup != null)  {
                redeemCode(lobbyActivity.this, "10");
            }
            helpPopup.dismiss();
        }
    };

    private View.OnClickListener refreshListener = new View.OnClickListener() {
        public void onClick(View v) {
            if(((new Date()).getTime() - lastImageClick.getTime()) > 5000){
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

    private View.OnClickListener checkListener = new View.OnClickListener() {
        public void onClick(View v) {
            showSoundPopup();
        }
    };

    private View.OnClickListener closePopupListener = new View.OnClickListener() {
        public void onClick(View v) {
            if(profilePopup != null) profilePopup.dismiss();
        }
    };

    private View.OnClickListener setModeTwoListener = new View.OnClickListener() {
        public void onClick(View v) {
            achievementPeriod = 2;
            requestAchievements();
        }
    };

    class FriendRecord {
        public FriendRecord(String arg1, String arg2, String arg3) {
            this.first = new String(arg1);
            this.second = new String(arg2);
            this.third = new String(arg3);
        }
        String first;
        String second;
        String third;
    }

    // Holds the views of one list row.
    static class ListRowHolder {
        TextView firstText;
        TextView secondText;
        TextView thirdText;
        ImageView firstImage;
        ImageView secondImage;
        Button actionButton;
        LinearLayout rowLayout;
    }

    class FriendEntry {
        public FriendEntry(String arg1, String arg2, String arg3,
                           String arg4, String arg5, String arg6) {
            this.first = new String(arg1);
            this.avatarUrl = new String(arg2);
            this.chips = new String(arg3);
            this.bailAmount = new String(arg4);
            this.bailPaid = new String(arg5);
            this.jailStatus = new String(arg6);
        }
        String first;
        String avatarUrl;
        String chips;
        String bailAmount;
        String bailPaid;
        String jailStatus;
    }

    ArrayList friendEntries = new ArrayList<FriendEntry>();
    ArrayList friendRequests = new ArrayList<FriendRecord>();
    int blueGems = 0;
    int newsFlag = 0;

    String userId = "";
    FriendRequestAdapter nameChangePopup;

    void showFriendRequests(String cnt)
    {
        try {
            View layout = getLayoutInflater().inflate(R.layout.friends,null);
            if(friendsPopup != null) {
                if(friendsPopup.isShowing()) {
                    friendsPopup.dismiss() ;
                }
                friendsPopup = null;
            }
            friendsPopup = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            friendsPopup.showAtLocation(layout, Gravity.CENTER, 0, 0);
            Button cancelButton = (Button) layout.findViewById(R.id.closeBtn);
            cancelButton.setOnClickListener(closePopupListener2);

            TextView infoText = (TextView) layout.findViewById(R.id.friendnotices);
            infoText.setText("You have " + cnt + " friend requests.");
            Button viewbutton = (Button) layout.findViewById(R.id.viewFriendsBtn);
            if (cnt.equals("?") || cnt.equals("0")) viewbutton.setVisibility(View.INVISIBLE);
            else {
                viewbutton.setVisibility(View.VISIBLE);
                viewbutton.setOnClickListener(onCloseRewardListener);
            }
            View view1 = friendsPopup.getContentView();
            if(friendsList != null) friendsList.setAdapter(null);
            friendsList = null;
            friendsList = (ListView) view1.findViewById(R.id.playerList);

            View inviteHeaderView = getLayoutInflater().inflate(R.layout.list_friendheader, null); // create a header view for ListView
            friendsList.addHeaderView(inviteHeaderView);

            friendsList.setAdapter(friendListAdapter);

            friendsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if(position > friendEntries.size() || position <= 0) return;

                    // position 0 is the header row
                    FriendEntry entry = (FriendEntry)friendEntries.get(position-1);

                    String userId = entry.avatarUrl;
                    showProfile3(userId);

                }
            });
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public void doRedeem(View view){
        showRedeemPopup();
    }

    void payBail(){
        enablePayBailButton();

        if(addBailPopup2 != null && addBailPopup2.isShowing()) {
            View view = addBailPopup2.getContentView();
            EditText editText = (EditText)view.findViewById(R.id.addBailEditText);
            String payAmount = editText.getText().toString();
            if(payAmount == null) showErrorPopup("Please enter a valid chip amount to pay.");
            long payInt = 0;
            try {
                payInt = Long.parseLong(payAmount);
            } catch(NumberFormatException e) {
                showErrorPopup("Please enter a valid chip amount to pay.");
                return;
            }
            if(payInt <= 0) {
                showErrorPopup("Please enter a valid chip amount to pay.");
                return;
            }

            Button currentBtn = (Button)view.findViewById(R.id.payBailBtn);
            currentBtn.setEnabled(false);

            RequestParams params = new RequestParams();
            params.put("userId", userId);
            params.put("jailId", jailId );
            params.put("payAmount", payAmount );
            params.put("secKey", secKey );

            httpClient.get("http://www.game-server.example/tienlen/postbail.php",
                    params,
                    new AsyncHttpResponseHandler() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            String serverResp = "";
                            try {
                                serverResp = new String(responseBody, "UTF-8");
                            } catch (UnsupportedEncodingException ex) {

                            }
                            if(serverResp.contains("successfully") ) {
                                showSuccessPopup(serverResp);
                            } else {
                                showErrorPopup(serverResp);
                            }
                            View pView = getRulesPopup(lobbyActivity.this).getContentView();
                            Button currentBtn = (Button)pView.findViewById(R.id.payBailBtn);
                            currentBtn.setEnabled(true);
                        }

                        @Override
                        public void onRetry(int retryNo) {
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                            showErrorPopup("Sorry, there was an error processing this request. Please try again.");
                            View pView = getRulesPopup(lobbyActivity.this).getContentView();
                            Button currentBtn = (Button)pView.findViewById(R.id.payBailBtn);
                            currentBtn.setEnabled(true);
                        }

                    });

        }

    }

    void dismissRulesPopup() {
        if(confirmPopup3 != null) {
            confirmPopup3.dismiss();
        }
    }

    void showPendingFriends()
    {
        try {
            View layout = getLayoutInflater().inflate(R.layout.friendspending,null);
            if(menuPopup != null) {
                if(menuPopup.isShowing()) {
                    menuPopup.dismiss() ;
                }
                menuPopup = null;
            }
            menuPopup = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            menuPopup.showAtLocation(layout, Gravity.CENTER, 0, 0);
            Button cancelButton = (Button) layout.findViewById(R.id.closeBtn);
            cancelButton.setOnClickListener(closeCollectionsListener);

            View view1 = menuPopup.getContentView();
            if(chatListView != null) chatListView.setAdapter(null);
            chatListView = null;
            chatListView = (ListView) view1.findViewById(R.id.playerList);

            chatListView.setAdapter(nameChangePopup);

            chatListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if(position > friendRequests.size() || position < 0) return;

                    FriendRecord rec = (FriendRecord)friendRequests.get(position);
                    String userId = rec.second;
                    String username = rec.first;
                    showProfilePopup(userId, username);
                }
            });
        } catch(Exception e) {
            e.printStackTrace();
        }
    }


    public void loadOwnNews(){
        showProfile(userId);
    }

    void dismissMainPopup() {
        if(mainPopup != null) {
            mainPopup.dismiss();
        }
    }

    public void showJail()
    {
        try {
            View layout;
            if(chatPopup != null && chatPopup.isShowing()) {
                layout = chatPopup.getContentView();
                jailAdapter.notifyDataSetChanged();
            } else {
                layout = getLayoutInflater().inflate(R.layout.jail, null);
                chatPopup = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                chatPopup.showAtLocation(layout, Gravity.CENTER, 0, 0);
                Button cancelButton = (Button) layout.findViewById(R.id.closeBtn);
                cancelButton.setOnClickListener(closeAndRefreshListener);
            }

            if(jailList != null) jailList.setAdapter(null);
            jailList = null;

            jailList = (ListView) layout.findViewById(R.id.jailList);
            View headerView = getLayoutInflater().inflate(R.layout.list_jailheader, null); // create a header view for ListView
            jailList.addHeaderView(headerView);

            jailList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if(position > cardsInHand.size() || position < 1) return;

                    // position 0 is the header row
                    JailEntry entry = (JailEntry)cardsInHand.get(position-1);
                    showJailedPlayer(entry);
                }
            });

            jailList.setAdapter(jailAdapter);
            jailList.setSelection(0);

        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public void loadPlayerNews(String userIdYouKnow) {
        if(newsAdapter != null) {
            newsAdapter.clearViews();
            newsAdapter.clear();
        }
        newsAdapter = null;
        newsAdapter = new NewsAdapter(lobbyActivity.this, new ArrayList<NewsEntry>());

        RequestParams params = new RequestParams();
        params.put("userId", userIdYouKnow);

        httpClient.get("http://www.game-server.example/tienlen/showPlayerNews.php",
                params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        String serverResp = "";
                        try {
                            serverResp = new String(responseBody, "UTF-8");
                        } catch (UnsupportedEncodingException ex) {

                        }
                        if(serverResp.contains("Error,") ) {

                            return;
                        }
                        if(serverResp.contains("_News_")) {
                            newsItems.clear();
                            String[] items = serverResp.split("_News_");
                            for(int i=0; i<items.length; i++){
                                if(!items[i].equals("")) {
                                    String[] record = items[i].split("\\|",-1);
                                    NewsEntry nentry = new NewsEntry(abuseId, record[1], record[2], record[4]);
                                    newsItems.add(nentry);
                                    newsAdapter.add(nentry);
                                }
                            }
                            newsAdapter.rebuildViews();
                            showNewsPopup(0);
                        } else {
                            showErrorPopup(serverResp);
                            return;
                        }
                    }

                    @Override
                    public void onRetry(int retryNo) {
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                        showErrorPopup("Sorry, there was a server error. Please try again.");
                    }

                });

    }

    void showUploadProgress() {
        if(friendsPopup2 != null && friendsPopup2.isShowing()) {
            View view = friendsPopup2.getContentView();
            Button button = view.findViewById(R.id.btnUpload);
            if(button != null) button.setVisibility(View.GONE);
            button = view.findViewById(R.id.btnSelect);
            if(button != null) button.setVisibility(View.GONE);
            button = view.findViewById(R.id.btnAnother);
            if(button != null) button.setVisibility(View.GONE);

            uploadProgressBar = view.findViewById(R.id.progress_bar);
            if(uploadProgressBar != null) uploadProgressBar.setVisibility(View.VISIBLE);
            infoText = view.findViewById(R.id.progress_text);
            if(infoText != null) infoText.setVisibility(View.VISIBLE);

        }
    }

    void showJailedPlayer(JailEntry entry) {
        if(entry == null) return;
        String userId = entry.avatarKey;
        if(userId == null || userId.equals("") || userId.equals("-1")) return;
        if(bailPopup2 != null && bailPopup2.isShowing()) {
            bailPopup2.dismiss();
        }
        try {
            View layout = getLayoutInflater().inflate(R.layout.jailitem, null);
            bailPopup2 = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            bailPopup2.showAtLocation(layout, Gravity.CENTER, 0, 0);
            Button cancelButton = (Button)layout.findViewById(R.id.closeBtn);
            cancelButton.setOnClickListener(closeJailItemListener);

            ImageView imageview = layout.findViewById(R.id.profileImage);

            if (initState == 0) initProfileImage();
            String shortName = "http://images.game-server.example/" + userId + ".jpg?time=" + cacheMarker;
            Picasso.get()
                    .load(shortName)
                    .placeholder(R.drawable.profilefs8)
                    .into(imageview);

            TextView ptxt = (TextView)layout.findViewById(R.id.profileName);
            ptxt.setTypeface(typeface);
            ptxt.setText(entry.name);

            String jailedStatus = entry.sixthValue;
            if (jailedStatus.equals("Jailed")) {
                ImageView imageview2 = (ImageView)layout.findViewById(R.id.jailBars);
                imageview2.setVisibility(View.VISIBLE);
            }
            TextView ptxt2 = (TextView)layout.findViewById(R.id.jailStatus);
            ptxt2.setText(jailedStatus);

            if (jailedStatus.equals("Bailed")) {
                ptxt2.setTextColor(Color.GREEN);
            }
            TextView ptxt3 = (TextView)layout.findViewById(R.id.bailAmount);
            ptxt3.setText(entry.bailAmount);
            TextView ptxt4 = (TextView)layout.findViewById(R.id.bailPaid);
            ptxt4.setText(entry.bailPosted);
            TextView ptxt5 = (TextView)layout.findViewById(R.id.jailDate);
            ptxt5.setText(entry.date);
            TextView ptxt6 = (TextView)layout.findViewById(R.id.jailBy);
            ptxt6.setText(entry.extra);
            TextView ptxt7 = (TextView)layout.findViewById(R.id.jailReason);
            ptxt7.setText(entry.reason);

            Button currentBtn = layout.findViewById(R.id.addBailBtn);
            currentBtn.setOnClickListener(profileRefreshListener);

            currentBtn = layout.findViewById(R.id.payBailBtn);
            currentBtn.setOnClickListener(logoutListener2);

            jailId = entry.firstValue;
            bailAmount = entry.bailAmount;
            bailPaid = entry.bailPosted;
            loadBailHistory(jailId);

        } catch(Exception e) {
            e.printStackTrace();
        }

    }

    public void startCountdown(){
        showPrivacyPopup();
    }

    void dismissConfirmPopup() {
        if(confirmPopup != null) {
            confirmPopup.dismiss();
        }
    }

    public void showLeaderboard()
    {
        try {
            View layout = getLayoutInflater().inflate(R.layout.leader,null);
            if(weeklyPopup != null) {
                if(weeklyPopup.isShowing()) {
                    weeklyPopup.dismiss() ;
                }
                weeklyPopup = null;
            }
            weeklyPopup = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            weeklyPopup.showAtLocation(layout, Gravity.CENTER, 0, 0);
            Button cancelButton = (Button) layout.findViewById(R.id.closeBtn);
            cancelButton.setOnClickListener(closeCardPopupListener);
            cancelButton = (Button) layout.findViewById(R.id.allTimeBtn);
            cancelButton.setOnClickListener(infoClickListener);
            cancelButton = (Button) layout.findViewById(R.id.currentWeekBtn);
            cancelButton.setOnClickListener(playClickListener);
            cancelButton = (Button) layout.findViewById(R.id.yesterdayBtn);
            cancelButton.setOnClickListener(logoutClickListener);
            cancelButton = (Button) layout.findViewById(R.id.lastWeekBtn);
            cancelButton.setOnClickListener(refreshClickListener);
            cancelButton = (Button) layout.findViewById(R.id.todayBtn);
            cancelButton.setOnClickListener(quitClickListener);
            cancelButton = (Button) layout.findViewById(R.id.repBtn);
            cancelButton.setOnClickListener(onProfileClickListener);

            View view1 = weeklyPopup.getContentView();
            if(leaderListView != null) leaderListView.setAdapter(null);
            leaderListView = null;
            leaderListView = (ListView) view1.findViewById(R.id.playerList);
            leaderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    if(position > inviteList.size() || position <= 0) return;

                    // position 0 is the header row
                    LeaderEntry entry = (LeaderEntry)inviteList.get(position-1);
                    showLeaderProfile(entry);
                }

            });

            leaderHeaderView = getLayoutInflater().inflate(R.layout.list_leaderheader, null); // create a header view for ListView
            leaderListView.addHeaderView(leaderHeaderView);
            leaderListView.setAdapter(rankAdapter);
            leaderListView.setSelection(0);
            setTableMode(1);
        } catch(Exception e) {
            e.printStackTrace();
        }

    }

    public void initBilling() {
        PendingPurchasesParams pendingPurchasesParams = PendingPurchasesParams.newBuilder().enableOneTimeProducts().build();
        billingClient = BillingClient.newBuilder(context)
                .setListener(this)
                .enablePendingPurchases(pendingPurchasesParams)
                .enableAutoServiceReconnection()
                .build();
        billingClient.startConnection(new BillingClientStateListener() {

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                    selectedTab = 1;
                    billingClient.queryPurchasesAsync(
                            QueryPurchasesParams.newBuilder()
                                    .setProductType(BillingClient.ProductType.INAPP)
                                    .build(), (billingResult2, purchases) -> {
                                if (billingResult2.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                                    for (Purchase purchase : purchases) {
                                        // Acknowledge purchase if user hasn't acknowledged it yet
                                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged()) {
                                            consumePurchase(purchase);
                                        }
                                    }
                                }
                            }
                    );
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                selectedTab = 0;
            }
        });
    }


}
