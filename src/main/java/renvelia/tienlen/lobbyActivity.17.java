package renvelia.tienlen;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ToggleButton;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.android.exoplayer2.ExoPlayer;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Lobby screen. It also receives Play Billing purchase updates, so it must stay registered as the
 * billing client's PurchasesUpdatedListener.
 */
public class lobbyActivity extends Activity implements PurchasesUpdatedListener {

    Context context = this;
    long cacheMarker = 0;

    ListView leaderListView = null;
    ListView rankListView = null;

    class FriendRecord {
        String first;
        String second;
        String third;

        public FriendRecord(String a, String b, String c) {
            // The String copy constructor throws NullPointerException on null, so all three
            // arguments must be non-null.
            this.first = new String(a);
            this.second = new String(b);
            this.third = new String(c);
        }
    }

    static class ViewHolder {
        TextView firstText;
        TextView secondText;
        TextView thirdText;
        ImageView firstImage;
        ImageView secondImage;
        Button button;
        LinearLayout layout;
    }

    String abuseId = null;
    boolean canRefresh = true;
    Date lastRefreshTime = null;
    Date lastImageClick = null;
    Date lastNetworkCheck = null;
    int needsStartup = 1;
    String lastMessage = "";
    String lastStatus = "";
    String loginName = null;
    String loginPass = null;

    private BillingClient billingClient;
    RankAdapter rankAdapter;

    int profileImageState = 0;
    private PopupWindow weeklyPopup = null;
    private PopupWindow chatPopup = null;
    private PopupWindow exitPopup = null;
    private PopupWindow cardPopup = null;
    private PopupWindow addBailPopup = null;
    private PopupWindow bonusPopup;
    private PopupWindow successPopup = null;
    private PopupWindow confirmPopup4 = null;
    private PopupWindow redeemPopup = null;
    private PopupWindow abusePopup = null;
    private PopupWindow slotPopup = null;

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

    private View.OnClickListener reportRatingListener = new View.OnClickListener() {
        public void onClick(View v) {
            showRatePopup(abuseId);
        }
    };

    private View.OnClickListener closeProfileListener2 = new View.OnClickListener() {
        public void onClick(View v) {
            if (getExitPopup(lobbyActivity.this) != null) {
                getExitPopup(lobbyActivity.this).dismiss();
            }
        }
    };

    private View.OnClickListener acceptFriendListener = new View.OnClickListener() {
        public void onClick(View v) {
            loadPlayerNews(abuseId);
        }
    };

    private View.OnClickListener sendChipsListener = new View.OnClickListener() {
        public void onClick(View v) {
            showSendChipsPopup(abuseId);
        }
    };

    private View.OnClickListener abuseClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            showSendChipsSincerePopup(abuseId);
        }
    };

    private View.OnClickListener abuseSecondClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            sendFriendGem(abuseId);
        }
    };

    private View.OnClickListener reportAbuseListener = new View.OnClickListener() {
        public void onClick(View v) {
            showReportPopup(abuseId);
        }
    };

    private View.OnClickListener deleteFriendListener = new View.OnClickListener() {
        public void onClick(View v) {
            confirmDeleteFriend(abuseId);
        }
    };

    private View.OnClickListener collectionsListener = new View.OnClickListener() {
        public void onClick(View v) {
            sendChipsFromSecondPopup();
        }
    };

    private View.OnClickListener closeChipsListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (getCancelPopup(lobbyActivity.this) != null) {
                getCancelPopup(lobbyActivity.this).dismiss();
            }
        }
    };

    private View.OnClickListener closeFeedbackListener2 = new View.OnClickListener() {
        public void onClick(View v) {
            if (getFriendsPopup(lobbyActivity.this) != null) {
                getFriendsPopup(lobbyActivity.this).dismiss();
            }
        }
    };

    private View.OnClickListener buyChip10Listener = new View.OnClickListener() {
        public void onClick(View v) {
            purchaseProduct("tlchip10");
        }
    };

    private View.OnClickListener refreshListener = new View.OnClickListener() {
        public void onClick(View v) {
            Date now = new Date();
            // Taps within 5000 ms of the last accepted tap are ignored. lastImageClick must be set
            // before this listener can fire, or getTime() throws.
            if (now.getTime() - lastImageClick.getTime() > 5000) {
                lastImageClick = new Date();
                checkRedeemPhotoFallback(userId);
            }
        }
    };

    private View.OnClickListener closePopupListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (getProfilePopup(lobbyActivity.this) != null) {
                getProfilePopup(lobbyActivity.this).dismiss();
            }
        }
    };
    ArrayList bailItems = new ArrayList();

    boolean donationEnabled = false;

    int countdownSecs = 0;
    int blueGems = 0;
    int newsFlag = 0;
    int rank = 0;
    String userId = "";

    private ExoPlayer player;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(renvelia.tienlen.R.menu.lobbymenu, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static reference set in onStart. It is cleared here, not in onStop, so it
        // still points at this activity while it is stopped.
        Tienlen.otherActivity = null;

        // Stop audio playback
        if (player != null) {
            // The player is released and nulled in onPause, onStop and onDestroy. The null check
            // makes the later calls do nothing once the first one has run.
            player.stop();
            player.release();
            player = null;
        }
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case renvelia.tienlen.R.id.exit:
                exitLobby();
                return true;
            case renvelia.tienlen.R.id.feedback:
                showFeedbackPopup();
                return true;
            case renvelia.tienlen.R.id.privacy:
                startCountdown();
                return true;
            case renvelia.tienlen.R.id.store:
                openStore();
                return true;
            case renvelia.tienlen.R.id.rotatescreen:
                applyScreenOrientation();
                return true;
            case renvelia.tienlen.R.id.logout:
                exitLobby2();
                return true;
            case renvelia.tienlen.R.id.volume:
                showSoundPopup();
                return true;
            case renvelia.tienlen.R.id.friends:
                loadFriendList();
                return true;
            case renvelia.tienlen.R.id.top10:
                loadRanking();
                return true;
            case renvelia.tienlen.R.id.news:
                refreshNews();
                return true;
            case renvelia.tienlen.R.id.jail:
                loadJailList();
                return true;
            case renvelia.tienlen.R.id.info:
                loadOwnNews();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List purchases) {
        if (
                billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                        && purchases != null
                        ) {
            // The raw List is cast unchecked. Every delivered purchase is handed to
            // consumePurchase, one at a time, in list order.
            for (Purchase purchase : (List<Purchase>) purchases) {
                consumePurchase(purchase);
            }
        } else {
            billingResult.getResponseCode();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        applyOrientation();

        // Owned in-app purchases are queried again on every resume and passed to
        // acknowledgePurchases. billingClient must be non-null before the first onResume, or this
        // throws.
        billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
                (billingResult, purchases) -> {
                    acknowledgePurchases(billingResult, purchases);
                }
        );
    }

    @Override
    public void onStart() {
        super.onStart();
        // Publishes this activity through Tienlen.otherActivity while it is started.
        Tienlen.otherActivity = this;
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
    }

    public void onToggleDonationClicked(View view) {
        boolean on = ((ToggleButton) view).isChecked();

        if (on) {
            // Config key "4" stores "1" when checked and "0" when unchecked, and blueGems mirrors
            // it.
            saveConfig("4", "1");
            blueGems = 1;
        } else {
            saveConfig("4", "0");
            blueGems = 0;
        }
    }

    public void onToggleNewsClicked(View view) {
        boolean on = ((ToggleButton) view).isChecked();

        if (on) {
            // Config key "5" follows the same "1"/"0" rule, with newsFlag mirroring it.
            saveConfig("5", "1");
            newsFlag = 1;
        } else {
            saveConfig("5", "0");
            newsFlag = 0;
        }
    }

    public void onToggleStatusClicked(View view) {
        boolean on = ((ToggleButton) view).isChecked();

        if (on) {
            // Config key "6" follows the same rule, with countdownSecs mirroring it.
            saveConfig("6", "1");
            countdownSecs = 1;
        } else {
            saveConfig("6", "0");
            countdownSecs = 0;
        }
    }

    public void onToggleVipClicked(View view) {
        boolean on = ((ToggleButton) view).isChecked();

        if (on) {
            // This toggle stores the inverse of its state: checked saves "0" and sets rank to 1,
            // unchecked saves "1" and sets rank to 0.
            saveConfig("7", "0");
            rank = 1;
        } else {
            saveConfig("7", "1");
            rank = 0;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Startup runs only on the first focus gain. needsStartup is cleared before any work,
            // so a failure part way through does not repeat it. The main button sets it back to 1
            // before finishing.
            if (needsStartup == 1) {
                needsStartup = 0;

                applyOrientation();

                ConnectivityManager connMgr = (ConnectivityManager)
                        getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
                // Startup goes ahead only when an active network is both available and connected.
                // Otherwise only an error popup is shown, and needsStartup stays 0, so it will not
                // retry on a later focus gain.
                if (networkInfo != null
                        && networkInfo.isAvailable()
                        && networkInfo.isConnected()
                        ) {
                    updateScreenSize();
                    loadSavedItems();
                    dismissConfirmPopup();

                    Intent intent = getIntent();
                    // Saved items load before login, and login uses the two extras read here.
                    // Either extra may be null if the launching intent did not carry it.
                    if (intent != null) {
                        loginName = intent.getStringExtra("mobileLoginName");
                        loginPass = intent.getStringExtra("mobileLoginPassword");
                        loginWithCredentials();
                    } else {
                        loadLobbyList();
                    }

                } else {
                    showErrorPopup("Network Error: No internet connection found.");
                }
            } else {
                dismissConfirmPopup();
                dismissMainPopup();

                Date now = new Date();
                // Later focus gains need lastRefreshTime to have been set already. Over 180000 ms
                // (3 min), the list reloads without asking. Between 60000 and 180000 ms, the user
                // is asked once; at 45000 ms, nothing happens.
                long timeElapsed = now.getTime() - lastRefreshTime.getTime();
                if (timeElapsed > 180000) {
                    loadLobbyList();
                } else if (timeElapsed > 60000 && canRefresh) {
                    new AlertDialog.Builder(context)
                            .setTitle("Refresh?")
                            .setMessage("Refresh Game List?")
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    loadLobbyList();
                                }
                            })
                            .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .show();
                    // Set whichever button is chosen, so the prompt appears at most once. Nothing
                    // in this class sets it back to true.
                    canRefresh = false;
                }

            }
        }
    }

    public void openStore() {
        loadPushSettings();
    }

    void showProfile3(String arg) {
        // Cleared first, so that when arg is rejected the shared listeners see null rather than
        // the previous player's id.
        abuseId = null;

        // null, the empty string and "-1" are all treated as "no player" and open nothing.
        if (arg == null
                || arg.equals("")
                || arg.equals("-1")
                ) {
            return;
        }

        // dismiss popup
        if (exitPopup != null && exitPopup.isShowing()) {
            exitPopup.dismiss();
        }

        // abuseId is the target for every profile button listener below. It stays set after the
        // popup closes.
        abuseId = new String(arg);

        try {
            LayoutInflater layoutInflater = getLayoutInflater();
            View popupView = layoutInflater.inflate(renvelia.tienlen.R.layout.profile, null);
            exitPopup = new PopupWindow(popupView
                    , ViewGroup.LayoutParams.MATCH_PARENT
                    , ViewGroup.LayoutParams.MATCH_PARENT
                    , true
            );
            exitPopup.showAtLocation(popupView, Gravity.CENTER, 0, 0);

            Button closeBtn3 = (Button) popupView.findViewById(renvelia.tienlen.R.id.profileCloseBtn);
            closeBtn3.setOnClickListener(closeProfileListener2);
            Button newsBtn3 = (Button) popupView.findViewById(renvelia.tienlen.R.id.profileNewsBtn);
            newsBtn3.setOnClickListener(acceptFriendListener);

            // On the user's own profile, the send, gem and report buttons get no listeners and the
            // friend buttons are left as inflated.
            if (!abuseId.equals(userId)) {
                Button sendChipsBtn = (Button) popupView.findViewById(renvelia.tienlen.R.id.sendChips);
                sendChipsBtn.setOnClickListener(sendChipsListener);
                Button sendChipsSincereBtn = (Button) popupView.findViewById(renvelia.tienlen.R.id.sendChipsSincere);
                sendChipsSincereBtn.setOnClickListener(abuseClickListener);
                Button sendFriendGemBtn = (Button) popupView.findViewById(renvelia.tienlen.R.id.friendGem);
                sendFriendGemBtn.setOnClickListener(abuseSecondClickListener);
                Button reportAbuseBtn = (Button) popupView.findViewById(renvelia.tienlen.R.id.reportAbuseBtn);
                reportAbuseBtn.setOnClickListener(reportAbuseListener);

                // When isPlayerIgnored is true, the voteKick button becomes "Delete Friend" and
                // the add button is hidden. Otherwise voteKick is hidden.
                if (isPlayerIgnored(abuseId)) {
                    Button addFriendBtn = (Button) popupView.findViewById(renvelia.tienlen.R.id.addFriend);
                    addFriendBtn.setVisibility(View.INVISIBLE);
                    Button deleteBtn = (Button) popupView.findViewById(renvelia.tienlen.R.id.voteKick);
                    deleteBtn.setText("Delete Friend");
                    // 0xFFFF0000 is opaque red in ARGB. MULTIPLY tints the existing background
                    // rather than replacing it.
                    deleteBtn.getBackground().setColorFilter(0xFFFF0000, PorterDuff.Mode.MULTIPLY);
                    deleteBtn.setOnClickListener(deleteFriendListener);
                } else {
                    Button chipsBtn = (Button) popupView.findViewById(renvelia.tienlen.R.id.voteKick);
                    chipsBtn.setVisibility(View.INVISIBLE);
                }
            }
            Button repBtn = (Button) popupView.findViewById(renvelia.tienlen.R.id.repBtn);
            repBtn.setOnClickListener(reportRatingListener);

            ImageView imageViewTemp = (ImageView) popupView.findViewById(renvelia.tienlen.R.id.profileImage);
            String url = "";
            // initProfileImage runs only while profileImageState is 0. The URL below is built
            // either way.
            if (profileImageState == 0) {
                initProfileImage();
            }
            // The time parameter changes the URL so Picasso and HTTP caches fetch again when
            // cacheMarker changes. For example, cacheMarker 0 gives "...<id>.jpg?time=0", and that
            // URL stays the same until the marker moves.
            url = "http://profile-images.example/" + abuseId + ".jpg?time=" + cacheMarker;
            Picasso
                    .get()
                    .load(url)
                    .placeholder(renvelia.tienlen.R.drawable.profilefs8)
                    .into(imageViewTemp);

            // A final copy is needed for capture in the anonymous listener. A concatenated string
            // is never null, so the null check always passes.
            final String url2 = url;
            imageViewTemp.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent fullScreenIntent = new Intent(getApplicationContext(), FullscreenImageActivity.class);
                    if (url2 != null) {
                        fullScreenIntent.putExtra("imageUrl", url2);
                        startActivity(fullScreenIntent);
                    }
                }
            });

            // showProfile2 runs only after the popup is shown and wired. Any exception above skips
            // it and is only printed.
            showProfile2(abuseId);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void refreshTodayTable() {

        // Does nothing unless the weekly popup is on screen, because the title view below is
        // looked up inside that popup.
        if (weeklyPopup == null || !weeklyPopup.isShowing()) {
            return;
        }

        // The table mode and the leaderboard request both use 2. Change them together.
        setTableMode(2);
        if (rankAdapter != null) {
            rankAdapter.clearViews();
            rankAdapter.clear();
        }
        // leaderListView must already be assigned, or this throws.
        leaderListView.invalidateViews();
        View layout2 = weeklyPopup.getContentView();
        TextView titleLabel = (TextView) layout2.findViewById(renvelia.tienlen.R.id.tableTitle);
        titleLabel.setText("Today (updated every 15 minutes)");
        loadLeaderboard(2);
    }

    void closeSecondaryPopup() {
        if (friendsPopup2 != null && friendsPopup2.isShowing()) {
            showUploadProgress();
        }
    }

    void checkRedeemPhoto() {

        RequestParams params = new RequestParams();
        params.put("userId", userId);

        // The key is fetched from the application once, then reused for later requests.
        if (secKey == null) {
            Tienlen g = (Tienlen) getApplication();
            secKey = g.getRoomName();
        }
        params.put("secKey", secKey);

        httpClient.get("https://www.game-server.example/tienlen/checkRedeemPhoto.php", params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                String responseString = "";
                try {
                    // UTF-8 is always supported, so the catch never runs in practice. An empty
                    // body leaves responseString as "".
                    responseString = new String(response, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                }
                // "Error," is checked before "Success", so a reply containing both is silently
                // dropped. Any other reply, including an empty one, goes to showErrorPopup.
                if (responseString.contains("Error,")) {
                    return;
                }
                if (responseString.contains("Success")) {
                    String destFileName = userId + ".jpg";
                    // filterText must be set before the thread starts, since the upload runs after
                    // this assignment.
                    filterText = destFileName;
                    // The upload runs off the UI thread. Its failures are only printed, and the
                    // user is not told.
                    new Thread(new Runnable() {
                        public void run() {
                            try {
                                uploadProfileImageFor(renvelia.tienlen.lobbyActivity.this);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                } else {
                    showErrorPopup(responseString);
                }
            }

            @Override
            public void onRetry(int retryNo) {
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
            }
        });
    }

    void showRatePopup(String arg) {
        if (arg == null
                || arg.equals("")
                || arg.equals("-1")
                ) {
            return;
        }

        // dismiss popup
        if (ratePlayerPopup != null && ratePlayerPopup.isShowing()) {
            ratePlayerPopup.dismiss();
        }

        try {
            LayoutInflater layoutInflater = getLayoutInflater();
            View popupView = layoutInflater.inflate(renvelia.tienlen.R.layout.rateplayer, null);
            ratePlayerPopup = new PopupWindow(popupView
                    , ViewGroup.LayoutParams.MATCH_PARENT
                    , ViewGroup.LayoutParams.MATCH_PARENT
                    , true
            );

            ratePlayerPopup.showAtLocation(popupView, Gravity.CENTER, 0, 0);
            final Button closeBtn2 = (Button) popupView.findViewById(renvelia.tienlen.R.id.closeBtn);
            closeBtn2.setOnClickListener(closeUPopupListener);
            final Button okBtn2 = (Button) popupView.findViewById(renvelia.tienlen.R.id.rateBtn);
            okBtn2.setOnClickListener(openBailListener);

            loadRateInfo(arg);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setupButtons() {
        Button button1 = (Button) findViewById(renvelia.tienlen.R.id.refreshButton);
        button1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // While isBusy is true, the refresh button logs in again instead of reloading the
                // list.
                if (isBusy == true) {
                    loginWithCredentials();
                } else {
                    loadLobbyList();
                }
            }
        });

        Button button5 = (Button) findViewById(renvelia.tienlen.R.id.mainButton);
        button5.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Reset so the next instance of this screen runs startup on its first focus gain.
                needsStartup = 1;
                Intent returnIntent = new Intent();
                setResult(RESULT_CANCELED, returnIntent);
                finish();
            }
        });
        Button button2 = (Button) findViewById(renvelia.tienlen.R.id.newsButton);
        button2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                clearNewsState();
                refreshNews();
            }
        });
        Button button3 = (Button) findViewById(renvelia.tienlen.R.id.optionsButton);
        button3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showOptionsPopup();
            }
        });
        Button button4 = (Button) findViewById(renvelia.tienlen.R.id.collectionsButton);
        button4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Button aBtn = (Button) v;
                aBtn.setEnabled(false);
                // The button stays disabled for 3500 ms to block repeat requests. The ticks at
                // 1000 ms intervals do nothing here.
                new CountDownTimer(3500, 1000) {

                    public void onTick(long millisUntilFinished) {
                    }

                    public void onFinish() {
                        // Looked up again through hostActivity rather than captured, so it needs
                        // hostActivity to show this layout when the timer ends.
                        Button aBtn = (Button) hostActivity.findViewById(renvelia.tienlen.R.id.collectionsButton);
                        aBtn.setEnabled(true);
                    }
                }.start();
                openCollections();
            }
        });
        Button button9 = (Button) findViewById(renvelia.tienlen.R.id.achButton);
        button9.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Button aBtn = (Button) v;
                aBtn.setEnabled(false);
                aBtn.setText("Requesting...");
                new CountDownTimer(3500, 1000) {

                    public void onTick(long millisUntilFinished) {
                        Button aBtn = (Button) hostActivity.findViewById(renvelia.tienlen.R.id.achButton);
                        aBtn.setText("Requesting...");
                    }

                    public void onFinish() {
                        Button aBtn = (Button) hostActivity.findViewById(renvelia.tienlen.R.id.achButton);
                        aBtn.setEnabled(true);
                        aBtn.setText("Achievements");
                    }
                }.start();
                loadAchievements();
            }
        });
        Button button10 = (Button) findViewById(renvelia.tienlen.R.id.dailyBonusButton);
        // This layout may lack the bonus button, so it is null-checked. The collections and
        // achievements buttons are not checked.
        if (button10 != null) {
            button10.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Button aBtn = (Button) findViewById(renvelia.tienlen.R.id.dailyBonusButton);
                    aBtn.setEnabled(false);
                    aBtn.setText("Requesting...");
                    // Cleared before the timer starts. While it stays false, each tick blanks the
                    // button text.
                    refreshRequired = false;
                    new CountDownTimer(3500, 1000) {

                        public void onTick(long millisUntilFinished) {
                            Button aBtn = (Button) hostActivity.findViewById(renvelia.tienlen.R.id.dailyBonusButton);
                            if (refreshRequired == false) {
                                aBtn.setText("");
                            }
                        }

                        public void onFinish() {
                            Button aBtn = (Button) hostActivity.findViewById(renvelia.tienlen.R.id.dailyBonusButton);
                            aBtn.setEnabled(true);

                        }
                    }.start();
                    // The request is sent after the timer starts, so the button is already
                    // disabled if the reply arrives quickly.
                    fetchBonusInfo();
                }
            });
        }
        Button button11 = (Button) findViewById(renvelia.tienlen.R.id.friendsButton);
        if (button11 != null) {
            button11.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    loadFriendList();
                }
            });
        }
    }

    void showValidateNamePrompt(final String arg) {
        if (shopPopup != null && shopPopup.isShowing()) {
            shopPopup.dismiss();
        }
        try {
            LayoutInflater layoutInflater = getLayoutInflater();
            View popupView = layoutInflater.inflate(renvelia.tienlen.R.layout.validatenameprompt, null);
            shopPopup = new PopupWindow(popupView
                    , ViewGroup.LayoutParams.MATCH_PARENT
                    , ViewGroup.LayoutParams.MATCH_PARENT
                    , true
            );

            shopPopup.showAtLocation(popupView, Gravity.CENTER, 0, 0);
            final Button closeBtn2 = (Button) popupView.findViewById(renvelia.tienlen.R.id.closeBtn);
            closeBtn2.setOnClickListener(closeSecondPopupListener);
            final Button adBtn2 = (Button) popupView.findViewById(renvelia.tienlen.R.id.submitBtn);
            adBtn2.setOnClickListener(changeNameListener);

            final TextView nameLabel = (TextView) popupView.findViewById(renvelia.tienlen.R.id.name2);
            nameLabel.setText(arg);
            nameLabel.setTypeface(typeface);
            // The name is kept in filterText2 for use after this method returns.
            filterText2 = arg;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    void showRedeemPopup() {
        if (redeemPopup != null && redeemPopup.isShowing()) {
            redeemPopup.dismiss();
        }
        try {
            LayoutInflater layoutInflater = getLayoutInflater();
            View popupView = layoutInflater.inflate(renvelia.tienlen.R.layout.redeem, null);
            redeemPopup = new PopupWindow(popupView
                    , ViewGroup.LayoutParams.MATCH_PARENT
                    , ViewGroup.LayoutParams.MATCH_PARENT
                    , true
            );

            redeemPopup.showAtLocation(popupView, Gravity.CENTER, 0, 0);
            final Button closeBtn2 = (Button) popupView.findViewById(renvelia.tienlen.R.id.closeBtn);
            // Each redeem option has its own listener. Reopening the popup dismisses the old one
            // first, so only one is ever shown.
            closeBtn2.setOnClickListener(closeCardListener);
            final Button r10Btn = (Button) popupView.findViewById(renvelia.tienlen.R.id.r10Btn);
            r10Btn.setOnClickListener(addTenChipsListener);
            final Button r20Btn = (Button) popupView.findViewById(renvelia.tienlen.R.id.r20Btn);
            r20Btn.setOnClickListener(addTwentyListener);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
