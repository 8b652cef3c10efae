package renvelia.tienlen;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import unnamed.Initializer;
import unnamed.InsetsHelper;
import unnamed.WindowHelper;

public class lobbyActivity extends Activity implements PurchasesUpdatedListener {

    private PopupWindow bonusPopup;
    private AsyncHttpClient httpClient;
    int selectedTab = 0;
    ArrayList ignoredPlayers = null;
    String jailId = null;
    String bailAmount = null;
    String bailPaid = null;
    String secKey = null;
    String errorText = "";
    String infoText2 = "";
    String package103Name = "";
    private PopupWindow storePopup = null;
    private PopupWindow friendsPopup = null;
    private PopupWindow rankingPopup = null;
    private PopupWindow bonusPopup3 = null;
    private PopupWindow jailPopup = null;
    private PopupWindow chipsPopup = null;
    private PopupWindow soundPopup = null;

    private View.OnClickListener mainButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            lobbyActivity.this.handleMainButton();
        }
    };

    private View.OnClickListener closeCancelPopupListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (lobbyActivity.getCancelPopup(lobbyActivity.this) != null) {
                lobbyActivity.getCancelPopup(lobbyActivity.this).dismiss();
            }
        }
    };

    private View.OnClickListener dismissStatusListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (lobbyActivity.getInfoPopup(lobbyActivity.this) != null) {
                lobbyActivity.getInfoPopup(lobbyActivity.this).dismiss();
            }
        }
    };

    private View.OnClickListener bonusListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            lobbyActivity.this.claimPusBonus();
        }
    };

    private View.OnClickListener buyVip5Listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            lobbyActivity.this.purchaseProduct("tlvip5");
        }
    };

    private View.OnClickListener buyVip20Listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            lobbyActivity.this.purchaseProduct("tlvip20");
        }
    };

    private View.OnClickListener closePopupListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (lobbyActivity.getSettingsPopup(lobbyActivity.this) != null) {
                lobbyActivity.getSettingsPopup(lobbyActivity.this).dismiss();
            }
        }
    };

    private View.OnClickListener disableAndRunListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            view.setEnabled(false);
            lobbyActivity.this.loadFriendList();
        }
    };

    private View.OnClickListener clearAndUpdateListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            lobbyActivity.this.disableLeaderButton();
            lobbyActivity.this.loadRanking();
        }
    };

    private View.OnClickListener playerInfoListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            lobbyActivity.this.openPlayerInfo();
        }
    };

    private View.OnClickListener joinListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            lobbyActivity.this.applyScreenOrientation();
        }
    };

    private View.OnClickListener openListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            lobbyActivity.this.openPrivacySettings();
        }
    };

    private View.OnClickListener deleteListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            lobbyActivity.this.showDeleteAccountDialog();
        }
    };

    private View.OnClickListener scrollListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            lobbyActivity.this.openStore();
        }
    };

    private View.OnClickListener closeListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            lobbyActivity.this.showFeedbackPopup();
        }
    };

    private View.OnClickListener newsListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            lobbyActivity.this.disableNewsButton();
            lobbyActivity.this.refreshNews();
        }
    };

    private View.OnClickListener refreshListener2 = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            lobbyActivity.this.logout();
        }
    };

    private View.OnClickListener checkListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            lobbyActivity.this.showSoundPopup();
        }
    };

    private View.OnClickListener claimAllListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            view.setEnabled(false);
            lobbyActivity.this.loadJailList();
        }
    };

    private View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            lobbyActivity.this.exitLobby();
        }
    };

    private View.OnClickListener closeProfilePopupListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (lobbyActivity.getProfilePopup(lobbyActivity.this) != null) {
                lobbyActivity.getProfilePopup(lobbyActivity.this).dismiss();
            }
        }
    };

    private View.OnClickListener actionModeListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            lobbyActivity activity = lobbyActivity.this;
            activity.actionMode = 2;
            activity.performAction();
        }
    };

    private View.OnClickListener scheduleListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            lobbyActivity.this.runScheduledTask();
        }
    };

    ArrayList friendList = new ArrayList<>();
    String userId = "";

    @Override
    public void onBackPressed(){
        finish();
    }

    void showOptionsPopup() {
        if(chipsPopup!=null && chipsPopup.isShowing()) chipsPopup.dismiss();

        try {
            View lobbyView = getLayoutInflater().inflate(R.layout.optionslobby, null);
            chipsPopup = new PopupWindow(lobbyView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT, true);
            chipsPopup.showAtLocation(lobbyView, Gravity.CENTER, 0, 0);

            Button friendsBtn = lobbyView.findViewById(R.id.friendsBtn);
            friendsBtn.setOnClickListener(disableAndRunListener);

            Button leaderBtn = lobbyView.findViewById(R.id.leaderBtn);
            leaderBtn.setOnClickListener(clearAndUpdateListener);

            Button playerInfoBtn = lobbyView.findViewById(R.id.playerInfoBtn);
            playerInfoBtn.setOnClickListener(playerInfoListener);

            Button rotateBtn = lobbyView.findViewById(R.id.rotateBtn);
            rotateBtn.setOnClickListener(joinListener);

            Button privacyBtn = lobbyView.findViewById(R.id.privacyBtn);
            privacyBtn.setOnClickListener(openListener);

            Button storeBtn = lobbyView.findViewById(R.id.storeBtn);
            storeBtn.setOnClickListener(scrollListener);

            Button feedbackBtn = lobbyView.findViewById(R.id.feedbackBtn);
            feedbackBtn.setOnClickListener(closeListener);

            Button newsBtn = lobbyView.findViewById(R.id.newsBtn);
            newsBtn.setOnClickListener(newsListener);

            Button logoutBtn = lobbyView.findViewById(R.id.logoutBtn);
            logoutBtn.setOnClickListener(refreshListener2);

            Button soundBtn = lobbyView.findViewById(R.id.soundBtn);
            soundBtn.setOnClickListener(checkListener);

            Button jailBtn = lobbyView.findViewById(R.id.jailBtn);
            if(jailBtn!=null) jailBtn.setOnClickListener(claimAllListener);

            Button deleteBtn = lobbyView.findViewById(R.id.deleteBtn);
            if(deleteBtn!=null) deleteBtn.setOnClickListener(deleteListener);

            Button exitBtn = lobbyView.findViewById(R.id.exitBtn);
            exitBtn.setOnClickListener(backListener);

            Button closeBtn = lobbyView.findViewById(R.id.closeBtn);
            closeBtn.setOnClickListener(closePopupListener);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void fetchBonusInfo() {
        if(bonusPopup!=null) bonusPopup.dismiss();
        cancelTimers();

        final RequestParams params = new RequestParams();
        params.put("userId", userId);
        params.put("secKey", secKey);

        httpClient.get("http://www.cardserver.example/tienlen/getbonusinfo.php", params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String result = "";
                try {
                    result = new String(responseBody,"UTF-8");
                } catch (UnsupportedEncodingException ignored) {

                }

                if(result.contains("Error")){
                    showErrorPopup("Sorry, there was a server error02. Please retry request.");
                    return;
                }

                if(!result.contains("Success")){
                    showErrorPopup("Sorry, there was a server error02. Please retry request.");
                    return;
                }

                String[] items = result.split("\\|",-1);
                if(items.length<3){
                    showErrorPopup("Sorry, there was a server error03.");
                    return;
                }
                int cCnt = Integer.parseInt(items[1]);
                int refreshT = Integer.parseInt(items[2]);
                showBonusPopup(cCnt,refreshT);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                showErrorPopup("Sorry, there was a server error01. Please retry request.");
            }

            @Override
            public void onRetry(int retryNo) {
                // called when request is retried
            }
        });
    }

    void showPlayerInfoPopup(String ss0, String ss1, boolean showButtons, String ss2) {
        if(bonusPopup3!=null && bonusPopup3.isShowing()) bonusPopup3.dismiss();

        if(selectedTab==0) {
            showErrorPopup("Sorry, there was an issue connecting to the Google Playstore. Please try again later.");
            initBilling();
            return;
        }

        try {
            View lobbyView = getLayoutInflater().inflate(R.layout.pus, null);
            bonusPopup3 = new PopupWindow(lobbyView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT, true);
            bonusPopup3.showAtLocation(lobbyView, Gravity.CENTER, 0, 0);

            Button closeBtn = lobbyView.findViewById(R.id.closeBtn);
            closeBtn.setOnClickListener(dismissStatusListener);

            TextView pChips = lobbyView.findViewById(R.id.playerChips);
            pChips.setText(ss0);

            TextView ptsLeft = lobbyView.findViewById(R.id.rewardPts);
            ptsLeft.setText(ss1);

            TextView vipView = lobbyView.findViewById(R.id.vipStatus);
            vipView.setText(ss2);

            Button battle = lobbyView.findViewById(R.id.bonusBtn);
            battle.setOnClickListener(bonusListener);

            loadPusInfo();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }



    boolean isPlayerIgnored(String chipsStr) {
        if(chipsStr==null || chipsStr.equals("") || chipsStr.equals("-1")) {
            return false;
        }

        loadSavedItems();
        if(ignoredPlayers!=null){
            for(int j=0; j<ignoredPlayers.size(); j++) {
                if(((String)ignoredPlayers.get(j)).equals(chipsStr)){
                    return true;
                }
            }
        }
        ArrayList tmpList = ((Tienlen)getApplicationContext()).getPlayerList();
        if(tmpList!=null){
            for(int j=0; j<tmpList.size(); j++) {
                if(((String)tmpList.get(j)).equals(chipsStr)){
                    return true;
                }
            }
        }
        return false;
    }

    void showPayBailPopup() {
        if(jailId==null) {
            enablePayBailButton();
        }
        if(addBailPopup2!=null && addBailPopup2.isShowing()) addBailPopup2.dismiss();
        try {
            View lobbyView = getLayoutInflater().inflate(R.layout.paybail, null);
            addBailPopup2 = new PopupWindow(lobbyView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT, true);
            addBailPopup2.showAtLocation(lobbyView, Gravity.CENTER, 0, 0);

            Button closeBtn = lobbyView.findViewById(R.id.closeBtn);
            closeBtn.setOnClickListener(closeExitListener);

            Button payBailBtn = lobbyView.findViewById(R.id.payBailBtn);
            payBailBtn.setOnClickListener(ratingListener);

            TextView bailAmtTxt = lobbyView.findViewById(R.id.bailAmount);
            bailAmtTxt.setText(bailAmount);
            TextView upVoteTxt = lobbyView.findViewById(R.id.bailPaid);
            upVoteTxt.setText(bailPaid);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void refreshNews2() {
        loadSiteNews();
    }

    public void loadSiteNews() {
        if(newsAdapter!=null) { newsAdapter.clearViews(); newsAdapter.clear(); }
        newsAdapter = null;

        newsAdapter = new NewsAdapter(this, new ArrayList<NewsEntry>());

        httpClient.get("http://www.cardserver.example/tienlen/getSiteNews.php", new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String result = "";
                try {
                    result = new String(responseBody,"UTF-8");
                } catch (UnsupportedEncodingException ignored) {

                }

                if(result.contains("Error,")){
                    return;
                }

                if(!result.contains("_News_")){
                    showErrorPopup("Sorry, there was a server error. Please try again.");
                    return;
                }

                newsItems.clear();

                String[] items2 = result.split("_News_");
                for(int j = 0; j<items2.length; j++) {
                    if(items2[j].equals("")) continue;

                    String[] items = items2[j].split("\\|", -1);
                    NewsEntry nEntry = new NewsEntry(items[1], items[2], items[3], items[5]);
                    newsItems.add(nEntry);
                    newsAdapter.add(nEntry);
                }

                newsAdapter.rebuildViews();
                newsAdapter.notifyDataSetChanged();
                showNewsPopup(1);

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                showErrorPopup("Sorry, there was a server error. Please try again.");
            }

            @Override
            public void onRetry(int retryNo) {
            }
        });
    }

    void showPrivacyPopup() {
        try {
            View lobbyView = getLayoutInflater().inflate(R.layout.privacy, null);
            if (privacyPopup != null) {
                if (privacyPopup.isShowing()) privacyPopup.dismiss();
                privacyPopup = null;
            }

            privacyPopup = new PopupWindow(lobbyView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT, true);
            privacyPopup.showAtLocation(lobbyView, Gravity.CENTER, 0, 0);

            Button closeBtn = lobbyView.findViewById(R.id.closeBtn);
            closeBtn.setOnClickListener(closeJailListener);

            ToggleButton chk1 = lobbyView.findViewById(R.id.togglebuttonStatus);
            chk1.setChecked(countdownSecs==1);

            ToggleButton chk2 = lobbyView.findViewById(R.id.togglebuttonDonation);
            chk2.setChecked(blueGems==1);

            ToggleButton chk3 = lobbyView.findViewById(R.id.togglebuttonNews);
            chk3.setChecked(newsFlag==1);

            loadPrivacySettings();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 11333315 && resultCode == Activity.RESULT_OK) {
            if (data == null) {
                return;
            }

            imageUri = data.getData();
            if (imageUri != null) {
                Bitmap bitmap;
                try {
                    bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
                } catch (IOException e) {
                    e.printStackTrace();
                    showErrorPopup("Error loading photo.");
                    return;
                }

                int originalWidth = bitmap.getWidth();
                int originalHeight = bitmap.getHeight();

                //Finding new size for resized bitmap
                int NEW_SIZE;
                if (originalWidth < 50 || originalHeight < 50) {
                    showErrorPopup("Sorry, photo is too small in resolution. Please select a photo that is at least 50x50 pixels in size. Thanks");
                    return;
                } else if (originalWidth < 75 || originalHeight < 75) {
                    NEW_SIZE = 50;
                } else if (originalWidth < 100 || originalHeight < 100) {
                    NEW_SIZE = 75;
                } else if (originalWidth < 125 || originalHeight < 125) {
                    NEW_SIZE = 100;
                } else if (originalWidth < 150 || originalHeight < 150) {
                    NEW_SIZE = 125;
                } else if (originalWidth < 175 || originalHeight < 175) {
                    NEW_SIZE = 150;
                } else if (originalWidth < 200 || originalHeight < 200) {
                    NEW_SIZE = 175;
                } else if (originalWidth < 225 || originalHeight < 225) {
                    NEW_SIZE = 200;
                } else if (originalWidth < 250 || originalHeight < 250) {
                    NEW_SIZE = 225;
                } else if (originalWidth < 275 || originalHeight < 275) {
                    NEW_SIZE = 250;
                } else if (originalWidth < 300 || originalHeight < 300) {
                    NEW_SIZE = 275;
                } else if (originalWidth < 325 || originalHeight < 325) {
                    NEW_SIZE = 300;
                } else if (originalWidth < 350 || originalHeight < 350) {
                    NEW_SIZE = 325;
                } else if (originalWidth < 375 || originalHeight < 375) {
                    NEW_SIZE = 350;
                } else if (originalWidth < 400 || originalHeight < 400) {
                    NEW_SIZE = 375;
                } else if (originalWidth < 425 || originalHeight < 425) {
                    NEW_SIZE = 400;
                } else if (originalWidth < 450 || originalHeight < 450) {
                    NEW_SIZE = 425;
                } else if (originalWidth < 475 || originalHeight < 475) {
                    NEW_SIZE = 450;
                } else if (originalWidth < 500 || originalHeight < 500) {
                    NEW_SIZE = 475;
                } else {
                    NEW_SIZE = 500;
                }

                //Changing size of bitmap using matrix
                Matrix matrix = new Matrix();
                matrix.setRectToRect(
                        new RectF(0, 0, originalWidth, originalHeight),
                        new RectF(0, 0, NEW_SIZE, NEW_SIZE),
                        Matrix.ScaleToFit.CENTER
                );
                Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, originalWidth, originalHeight, matrix, true);

                //Creating a cache file
                String fName = userId + randomString(15) + ".jpg";
                imageKey = fName;
                imageFile = new File(getApplicationContext().getCacheDir(), fName);
                try {
                    imageFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                    showErrorPopup("Unable to create temp file, possibly due to lack of storage space. Please try again.");
                    return;
                }

                //Writing bitmap data to cache file
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                newBitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
                byte[] bitmapData = bos.toByteArray();

                FileOutputStream fos;
                try {
                    fos = new FileOutputStream(imageFile);
                    fos.write(bitmapData);
                    fos.flush();
                    fos.close();
                } catch (FileNotFoundException e) {
                    showErrorPopup("Unable to create temp file, possibly due to lack of storage space. Please try again.");
                    e.printStackTrace();
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                    showErrorPopup("Unable to create temp file, possibly due to lack of storage space. Please try again.");
                    return;
                }

                if (friendsPopup2 != null && friendsPopup2.isShowing()) {
                    View friendsView = friendsPopup2.getContentView();

                    ImageView img0 = friendsView.findViewById(R.id.profileImage);
                    Picasso.get().load(imageFile).into(img0);

                    uploadInProgress = true;

                    android.widget.Button myButton = friendsView.findViewById(R.id.btnSelect);
                    myButton.setVisibility(View.GONE);

                    myButton = friendsView.findViewById(R.id.btnUpload);
                    myButton.setVisibility(View.VISIBLE);

                    myButton = friendsView.findViewById(R.id.btnAnother);
                    myButton.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        new Initializer();
        Tienlen application = (Tienlen) getApplication();
        setContentView(R.layout.lobby);
        WindowHelper.setFitsSystemWindows(getWindow(), false);
        lobbyActivity activity = this;
        InsetsHelper.setOnApplyInsetsListener(findViewById(R.id.lobbyRoot), (view, insets) -> activity.applyWindowInsets(view, insets));
        httpClient = new AsyncHttpClient();
        typeface = Typeface.createFromAsset(getAssets(), "KhmerOS.ttf");
        chipShopPopup = new CardListAdapter(this, new ArrayList<>());
        (listView = (ListView) findViewById(R.id.mylist)).setAdapter(chipShopPopup);
        ignoredPlayers = new ArrayList<>();
        lastPendingRefresh = new Date();
        lastFriendRequest = new Date();
        bailStartDate = new Date();
        lastRefreshTime = new Date(1L);
        lastTableClick = new Date(1L);
        lastNetworkCheck = new Date();
        lastChipClick = new Date();
        lastImageClick = new Date();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position > lobbyActivity.this.tableList.size() || position < 0) {
                    return;
                }
                TableInfo table = (TableInfo) lobbyActivity.this.tableList.get(position);
                int tableNum = table.tableNum;
                // High-stakes tables are limited to VIP players or players with enough chips
                if (!table.isTournament && Long.parseLong(table.buyinAmount) >= 100000000L) {
                    lobbyActivity activity = lobbyActivity.this;
                    if (activity.vipLevel <= 0 && activity.playerChips < 100000000) {
                        activity.showErrorPopup("Sorry, non VIP players will need at least 100M chips to join this table.");
                        return;
                    }
                }
                for (int j = 0; j < lobbyActivity.this.bannedTables.size(); j++) {
                    if (((Integer) lobbyActivity.this.bannedTables.get(j)).intValue() == tableNum) {
                        lobbyActivity.this.showErrorPopup("Sorry, players on this table have voted to prevent you from joining. Please wait at least 15 minutes before trying again.");
                        return;
                    }
                }
                Intent intent = new Intent(lobbyActivity.this.getApplicationContext(), gameTable.class);
                lobbyActivity.this.prepareTableJoin();
                intent.putExtra("tableNum", tableNum);
                if (!table.isTournament) {
                    intent.putExtra("tournMode", 0);
                } else {
                    intent.putExtra("tournMode", 1);
                }
                intent.putExtra("buyinAmountStr", table.buyinAmount);
                if (lobbyActivity.this.isMuted) {
                    intent.putExtra("muteFlag", 1);
                } else {
                    intent.putExtra("muteFlag", 0);
                }
                lobbyActivity.this.startActivity(intent);
            }
        });
        setupButtons();
        loadPreferences();
        initLobbyState();
        initBilling();
        startLobbyUpdates();
    }
}
