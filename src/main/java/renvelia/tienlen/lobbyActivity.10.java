package renvelia.tienlen;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowMetrics;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import unnamed.ChipFormatter;

public class lobbyActivity extends Activity implements PurchasesUpdatedListener {
    private PopupWindow feedbackPopup;
    private PopupWindow achievementsPopup;
    private AsyncHttpClient httpClient;
    CollectionAdapter collectionAdapter;
    CardAdapter cardAdapter;
    BailAdapter bailAdapter;
    AchievementAdapter achievementDailyAdapter;
    AchievementAdapter2 achievementVipAdapter;
    Activity hostActivity = this;
    long counter = 1;
    Context context = this;
    long cacheMarker = 0;
    int selectedTab = 0;
    Typeface typeface = null;
    ListView listView = null;
    String pendingToken = null;
    boolean isMuted = false;
    String friendName = null;
    String jailId = null;
    String bailAmount = null;
    String bailPaid = null;
    Date bailStartDate = null;
    Date lastRefreshTime = null;
    Date lastChipClick = null;
    String secKey = null;
    int appVersionMinor = 0;
    int appVersionMajor = 0;
    private PopupWindow bailPopup = null;
    private PopupWindow cardPopup = null;
    private PopupWindow bailPopup2 = null;
    private PopupWindow addBailPopup = null;
    private PopupWindow friendsPopup2 = null;
    private PopupWindow changeNamePopup = null;

    class BailEntry {
        String date = "";
        String amount = "";
        String type = "";
        String avatarKey = "";
        String name = "";

        public BailEntry(String amt, String dt, String amk, String n, String ty) {
            this.amount = new String(amt);
            this.date = new String(dt);
            this.type = new String(ty);
            this.avatarKey = new String(amk);
            this.name = new String(n);
        }
    }

    private View.OnClickListener closeBailPopupListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (lobbyActivity.getInvitePopup(lobbyActivity.this) == null) {
                return;
            }

            lobbyActivity.getInvitePopup(lobbyActivity.this).dismiss();
        }
    };

    private View.OnClickListener closeChipsPopupListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (lobbyActivity.getRedeemPopup(lobbyActivity.this) == null) {
                return;
            }

            lobbyActivity.getRedeemPopup(lobbyActivity.this).dismiss();
        }
    };

    private View.OnClickListener closeChipsListener = new View.OnClickListener() {
        public void onClick(View v) {

            if (lobbyActivity.getCancelPopup(lobbyActivity.this) != null) {
                lobbyActivity.getCancelPopup(lobbyActivity.this).dismiss();
            }

        }
    };

    private View.OnClickListener buyVip50Listener = new View.OnClickListener() {
        public void onClick(View v) {
            purchaseProduct("tlvip50");
        }
    };

    private View.OnClickListener buyChip20Listener = new View.OnClickListener() {
        public void onClick(View v) {
            purchaseProduct("tlchip20");
        }
    };

    private View.OnClickListener closeCardListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (lobbyActivity.getHelpPopup(lobbyActivity.this) != null) {
                lobbyActivity.getHelpPopup(lobbyActivity.this).dismiss();
            }
        }
    };

    private View.OnClickListener addTenChipsListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (lobbyActivity.getHelpPopup(lobbyActivity.this) != null) {
                lobbyActivity.redeemCode(lobbyActivity.this, "10");
            }
            lobbyActivity.getHelpPopup(lobbyActivity.this).dismiss();
        }
    };

    private View.OnClickListener refreshListener2 = new View.OnClickListener() {
        public void onClick(View v) {
            lobbyActivity.this.exitLobby2();
        }
    };

    private View.OnClickListener closePopupListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (lobbyActivity.getProfilePopup(lobbyActivity.this) != null) {
                lobbyActivity.getProfilePopup(lobbyActivity.this).dismiss();
            }

        }
    };

    private View.OnClickListener closeAchievementsListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (lobbyActivity.getPromptPopup(lobbyActivity.this) != null) {
                lobbyActivity.getPromptPopup(lobbyActivity.this).dismiss();
            }
        }
    };

    private View.OnClickListener dailyTabListener = new View.OnClickListener() {
        public void onClick(View v) {
            achievementPeriod = 1;
            requestAchievements();
        }
    };

    private View.OnClickListener setModeTwoListener = new View.OnClickListener() {
        public void onClick(View v) {
            achievementPeriod = 2;
            requestAchievements();
        }
    };

    private View.OnClickListener openBailListener = new View.OnClickListener() {
        public void onClick(View v) {
            submitRating();
        }
    };

    private View.OnClickListener bonusListener2 = new View.OnClickListener() {
        public void onClick(View v) {
            submitAbuseReport();
        }
    };

    private View.OnClickListener closeAddBailListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (lobbyActivity.getErrorPopup(lobbyActivity.this) != null) {
                lobbyActivity.getErrorPopup(lobbyActivity.this).dismiss();
            }


            enableAddBailButton();
        }
    };

    private View.OnClickListener addBailListener = new View.OnClickListener() {
        public void onClick(View v) {
            submitAddBail();
        }
    };

    void loadBailHistory(String jailId) {
        // Fetch information necessary for jail history popup
        RequestParams params = new RequestParams();
        params.put("jailId", jailId);

        httpClient.get("http://www.cardgames.example/tienlen/viewbail.php", params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                // called before request is started
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                String results = "";

                try {
                    results = new String(response, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                }

                if (results.contains("Error,") || results.contains("Error")) {
                    return;
                }

                if (lobbyActivity.getBailPopup(lobbyActivity.this) != null && lobbyActivity.getBailPopup(lobbyActivity.this).isShowing()) {
                    View layout2 = lobbyActivity.getBailPopup(lobbyActivity.this).getContentView();

                    try {
                        if (bailAdapter != null) {
                            bailAdapter.clearViews();
                            bailAdapter.clear();
                        }

                        bailAdapter = null;
                        bailAdapter = new BailAdapter(getApplicationContext(), new ArrayList<>());
                        bailItems.clear();

                        if (results.contains("NoBailHistory")) {
                            BailEntry b = new BailEntry(" ", " ", "none", "Nobody has paid or added bail.", " ");
                            bailItems.add(b);
                            bailAdapter.add(b);
                        } else {

                            String[] listArr = results.split("_fr_");

                            for (int x = 0; x < listArr.length; x++) {
                                if (listArr[x].equals("")) {
                                    continue;
                                }

                                String[] arr = listArr[x].split("\\|", -1);

                                BailEntry b = new BailEntry(arr[1], arr[2], arr[3], arr[4], arr[5]);

                                bailItems.add(b);
                                bailAdapter.add(b);
                            }
                        }

                        bailAdapter.rebuildViews();

                        ListView list = (ListView) layout2.findViewById(R.id.bailHistory);
                        list.setAdapter(bailAdapter);
                    } catch (ArrayIndexOutOfBoundsException e) {
                        e.printStackTrace();
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                }
            }

            @Override
            public void onRetry(int retryNo) {
                // called when request is retried
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable throwable) {
            }
        });

    }


    ArrayList bailItems = new ArrayList();
    ArrayList achievements = new ArrayList();
    String userId = "";

    void updateScreenSize() {

        int width = 0;
        int height = 0;

        if (getApiLevel() < 30) {
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(dm);
            width = dm.widthPixels;
            height = dm.heightPixels;

        } else {
            WindowMetrics metrics = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getCurrentWindowMetrics();
            width = metrics.getBounds().width();
            height = metrics.getBounds().height();

        }

        if (height > width) {
            appVersionMinor = height;
            appVersionMajor = width;
        } else {
            appVersionMinor = width;
            appVersionMajor = height;
        }

        Log.d("ScreenSize", "Width: " + appVersionMinor + ", Height: " + appVersionMajor);

    }

    void showAchievements(String un) {

        if (lobbyActivity.this.achievementsPopup != null && lobbyActivity.this.achievementsPopup.isShowing()) {
            lobbyActivity.this.achievementsPopup.dismiss();
        }

        if (achievementDailyAdapter != null) {
            achievementDailyAdapter.clearViews();
            achievementDailyAdapter.clear();
        }

        achievementDailyAdapter = null;
        achievementDailyAdapter = new AchievementAdapter(lobbyActivity.this, new ArrayList());

        if (achievementVipAdapter != null) {
            achievementVipAdapter.clearItems();
            achievementVipAdapter.clear();
        }

        achievementVipAdapter = null;
        achievementVipAdapter = new AchievementAdapter2(lobbyActivity.this, new ArrayList());


        try {
            LayoutInflater inflater = (LayoutInflater) lobbyActivity.this.getLayoutInflater();
            View layout2 = inflater.inflate(R.layout.ach, null);

            int width = -1;
            int height = -1;
            lobbyActivity.this.achievementsPopup = new PopupWindow(layout2, width, height, true);
            lobbyActivity.this.achievementsPopup.showAtLocation(layout2, Gravity.CENTER, 0, 0);

            Button buy3 = (Button) layout2.findViewById(R.id.closeBtn);
            buy3.setOnClickListener(closeAchievementsListener);

            Button dailyBtn = (Button) layout2.findViewById(R.id.dailyBtn);
            dailyBtn.setOnClickListener(dailyTabListener);

            Button weeklyBtn = (Button) layout2.findViewById(R.id.weeklyBtn);
            weeklyBtn.setOnClickListener(setModeTwoListener);

            TextView txtAch1 = layout2.findViewById(R.id.achDailyTitle);
            txtAch1.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            txtAch1.getPaint().setShadowLayer(10.f, 20.0f, 20.0f, 0xFF000000);

            loadGameEntries(un, 1);

            ListView list = (ListView) layout2.findViewById(R.id.dailyNormalList);
            list.setAdapter(achievementDailyAdapter);
            list.setOnItemClickListener(null);

            loadHistoryEntries(un, 1);

            ListView list2 = (ListView) layout2.findViewById(R.id.dailyVIPList);
            list2.setAdapter(achievementVipAdapter);
            list2.setOnItemClickListener(null);

        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

    }


    public void claimPusBonus() {


        disableBonusButton();

        RequestParams params = new RequestParams();

        if (secKey == null) {
            Tienlen urignAppState = ((Tienlen) getApplication());
            secKey = urignAppState.getRoomName();
        }

        params.put("userId", userId);
        params.put("secKey", secKey);

        httpClient.get("http://www.cardgames.example/tienlen/getpusbonus.php", params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                // called before request is started

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                String results = "";

                try {
                    results = new String(response, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                }

                if (results.contains("Error,")) {
                    return;
                }

                if (!results.contains("Congratulations")) {
                    showErrorPopup(results);
                    enableBonusButton();
                    return;
                }

                lobbyActivity.updateChipsFor(lobbyActivity.this, 1);


                String[] resultsArr = results.split("\\|", -1);

                // index 3 is read below, so four parts are required
                if (resultsArr.length < 4) {
                    showErrorPopup("Sorry, there was a server error. Please try again.");
                    enableBonusButton();
                    return;
                }

                String img = resultsArr[1];
                String pusTxt1 = resultsArr[2];
                String pusTxt2 = resultsArr[3];
                showSuccessPopup(pusTxt2);
                lobbyActivity.showRewardInfoFor(lobbyActivity.this, img, pusTxt1, "bypass");


            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                showErrorPopup("Sorry, there was a server error. Please try again.");
                enableBonusButton();


            }

            @Override
            public void onRetry(int retryNo) {
                // called when request is retried
            }
        });

    }

    public void loadPreferences() {
        SharedPreferences settings = getSharedPreferences("TienLenAppDataStorage", MODE_PRIVATE);
        counter = settings.getLong("screenO", 1);
        cacheMarker = settings.getLong("mobileCacheMarker", 1);
    }

    void showAddBailPopup() {

        if (jailId == null) {
            enableAddBailButton();
        }

        if (addBailPopup != null && addBailPopup.isShowing()) {
            addBailPopup.dismiss();
        }


        try {
            LayoutInflater inflater = (LayoutInflater) getLayoutInflater();
            View layout3 = inflater.inflate(R.layout.addbail, null);

            int width = -1;
            int height = -1;
            addBailPopup = new PopupWindow(layout3, width, height, true);
            addBailPopup.showAtLocation(layout3, Gravity.CENTER, 0, 0);


            Button closeBtn = (Button) layout3.findViewById(R.id.closeBtn);
            closeBtn.setOnClickListener(closeAddBailListener);


            Button addBailBtn = (Button) layout3.findViewById(R.id.addBailBtn);
            addBailBtn.setOnClickListener(addBailListener);


            TextView bailAmt = (TextView) layout3.findViewById(R.id.bailAmount);
            bailAmt.setText(bailAmount);

            TextView bailPdA = (TextView) layout3.findViewById(R.id.bailPaid);
            bailPdA.setText(bailPaid);


        } catch (Exception e) {

            e.printStackTrace();
            return;
        }


    }

    void loadWelcomeInfo(String un) {

        // Fetch information necessary for player info popup
        RequestParams params = new RequestParams();
        params.put("userId", un);

        httpClient.get("http://www.cardgames.example/tienlen/getWelcomeInfo2.php", params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                // called before request is started
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                String results = "";


                try {
                    results = new String(response, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                }

                if (results.contains("Error,") || results.contains("invalid userid") || results.contains("no user id") || results.contains("Error")) {
                    return;
                }


                String[] arr = results.split("\\|", -1);

                String chipValue = "";
                chipValue += arr[1];

                String points = "";
                points = arr[2];

                String name = "";
                name = arr[3];

                String wins = "";
                wins = arr[4];

                String rank = "";
                rank = arr[5];

                String newsArr = "";
                newsArr = arr[6];

                String vipArr = "";
                vipArr = arr[7];

                int vipCount = Integer.parseInt(arr[8]);

                int rep123 = Integer.parseInt(arr[9]);
                String rep = "" + rep123;
                if (rep123 > 0) {
                    rep = "+" + rep;
                }

                int abuse = Integer.parseInt(arr[10]);

                String vip = "";

                if (vipArr.isEmpty()) {
                    vip = "None / Expired";
                } else {
                    int vipCntr = Integer.parseInt(vipArr);

                    if (vipCntr == -1) {
                        vip = "None/Expired";
                    } else {
                        int day = vipCntr / 24;
                        if (day > 0) {
                            vip = day + " day(s) remaining.";
                        } else {
                            vip = vipCntr + " hour(s) remaining.";
                        }
                    }
                }

                friendName = new String(name);

                if (lobbyActivity.getProgressPopup(lobbyActivity.this) != null && lobbyActivity.getProgressPopup(lobbyActivity.this).isShowing()) {
                    View layout2 = lobbyActivity.getProgressPopup(lobbyActivity.this).getContentView();


                    TextView tv1 = (TextView) layout2.findViewById(R.id.title);
                    tv1.setTypeface(typeface);
                    tv1.setText(name);

                    TextView tv2 = (TextView) layout2.findViewById(R.id.playerChips);
                    tv2.setText(chipValue);

                    // a single tap reformats the chip text once
                    tv2.setOnClickListener((v) -> {
                        TextView cash = (TextView) v;
                        cash.setText("" + ChipFormatter.format(cash.getText().toString()));
                        cash.setOnClickListener(null);
                        cash.setClickable(false);
                    });

                    TextView tv3 = (TextView) layout2.findViewById(R.id.playerWins);
                    tv3.setText(wins);

                    TextView tv4 = (TextView) layout2.findViewById(R.id.playerRank);
                    tv4.setText(rank);

                    TextView tv5 = (TextView) layout2.findViewById(R.id.playerRewardPts);
                    tv5.setText(points);

                    TextView vipTv = (TextView) layout2.findViewById(R.id.vipStatus);
                    if (vipTv != null) {
                        vipTv.setText(vip);
                    }

                    TextView txtName = (TextView) hostActivity.findViewById(R.id.txtName);
                    if (txtName != null) {
                        txtName.setTypeface(typeface);
                        txtName.setText(name);
                    }

                    TextView txtCoins = (TextView) hostActivity.findViewById(R.id.txtCoins);
                    txtCoins.setText(chipValue);

                    TextView tv6 = (TextView) layout2.findViewById(R.id.rep);

                    if (rep123 < 0) {
                        tv6.setTextColor(Color.RED);
                    } else if (rep123 > 0) {
                        tv6.setTextColor(Color.GREEN);
                    } else {
                        tv6.setTextColor(Color.WHITE);
                    }

                    tv6.setText(rep);

                    TextView tv7 = (TextView) layout2.findViewById(R.id.abuse);

                    if (abuse == 0) {
                        tv7.setTextColor(Color.WHITE);
                    }

                    tv7.setText("" + abuse);

                    if (vipCount > 0) {
                        ImageView vipImg = (ImageView) layout2.findViewById(R.id.vipImage);
                        if (vipImg != null) {
                            vipImg.setVisibility(View.VISIBLE);
                        }
                    }

                    try {

                        if (cardAdapter != null) {
                            cardAdapter.clearViews();
                            cardAdapter.clear();
                        }

                        cardAdapter = null;
                        cardAdapter = new CardAdapter(getApplicationContext(), new ArrayList<NewsEntry>());

                        newsItems.clear();

                        String[] listArr = newsArr.split("_News_");

                        for (int x = 0; x < listArr.length; x++) {
                            if (listArr[x].equals("")) {
                                continue;
                            }

                            String[] arr2 = listArr[x].split("\\*", -1);

                            NewsEntry item = new NewsEntry(un, arr2[1], arr2[2], arr2[4]);
                            newsItems.add(item);
                            cardAdapter.add(item);
                        }

                        cardAdapter.rebuildViews();

                        ListView list = (ListView) layout2.findViewById(R.id.playerNews);
                        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView parent, View view, int position, long id) {
                                if (position > newsItems.size() || position < 0) {
                                    return;
                                }

                                NewsEntry original = (NewsEntry) newsItems.get(position);
                                String msg = original.message;
                                if (msg == "") {
                                    msg = "-1";
                                }

                                showNewsItem(original.id, msg, original.date, original.details);

                            }


                        });
                        list.setAdapter(cardAdapter);

                    } catch (ArrayIndexOutOfBoundsException e) {
                        e.printStackTrace();
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }

                }
            }

            @Override
            public void onRetry(int retryNo) {
                // called when request is retried
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
            }
        });
    }

}
