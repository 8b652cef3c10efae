package renvelia.tienlen;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.s3.transfermanager.Upload;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.android.exoplayer2.ExoPlayer;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Random;
import unnamed.ByteEncoder;
import unnamed.SlotAdapter;

/**
 * The lobby screen. It handles store, profile, friends, leaderboard, sound and wild-card popups,
 * and receives billing purchase updates.
 */
public class lobbyActivity extends Activity implements PurchasesUpdatedListener {
    // Card pools for wild card rewards; each pool is refilled once it has been drawn empty.
    private static final List<String> fireflyCards = new ArrayList<>(Arrays.asList(new String[]{"firefly1", "firefly2", "firefly4",
            "firefly5", "firefly6", "firefly7"}));
    /**
     * The working pools start as copies so drawing removes from them while the fixed lists stay
     * whole for refills.
     */
    private static List<String> fireflyPool = new ArrayList<>(lobbyActivity.fireflyCards);
    private static final List<String> bladeOfSoulCards = new ArrayList<>(Arrays.asList(new String[]{"bladeofsoul1", "bladeofsoul4",
            "bladeofsoul3"}));
    private static List<String> bladeOfSoulPool = new ArrayList<>(lobbyActivity.bladeOfSoulCards);
    private static final List<String> icestoneCards = new ArrayList<>(Arrays.asList(new String[]{"icestone", "icestone2"}));
    private static List<String> icestonePool = new ArrayList<>(lobbyActivity.icestoneCards);
    private PopupWindow waitPopup;
    private PopupWindow rewardPopup;
    private AsyncHttpClient httpClient;
    private ArrayList itemList;
    private ExoPlayer player;
    /**
     * Kept so inner listeners can reach the activity's application without qualifying this.
     */
    Activity hostActivity = this;
    long cacheMarker = 0;
    CognitoCachingCredentialsProvider credentialsProvider = null;
    Upload upload = null;
    boolean uploadStarted = false;
    String pendingUploadName = "";
    int wildCardCount = 0;
    ListView listView = null;
    String selectedValue = null;
    boolean isMuted = false;
    ArrayList resultRows = null;
    String selectedName = null;
    String imageUrl = null;
    Date lastRefreshTime = null;
    String secKey = null;
    String package100Name = "";
    String currentSetName = "";
    String package102Name = "";
    String package103Name = "";
    String errorText = "";
    String infoText2 = "";
    String lastMessage = "";
    String package107Name = "";
    String package108Name = "";
    String package109Name = "";
    String lastMessage2 = "";
    String lastStatus = "";
    String package112Name = "";
    int profileImageState = 0;
    int pageIndex = 0;
    private PopupWindow messagePopup = null;
    private PopupWindow weeklyPopup = null;
    private PopupWindow rankPopup = null;
    private PopupWindow jailPopup = null;
    private PopupWindow newsPopup = null;
    private PopupWindow bailPopup2 = null;
    private PopupWindow bonusPopup3 = null;
    private PopupWindow profilePopup = null;
    private PopupWindow storePopup = null;
    private PopupWindow friendsPopup3 = null;
    private View.OnClickListener menuListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            lobbyActivity.this.showMenu();
        }
    };
    private View.OnClickListener leaderboardListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            lobbyActivity.this.showLeaderboard();
        }
    };
    private View.OnClickListener closeNoticeListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (lobbyActivity.getNoticePopup(lobbyActivity.this) != null) {
                lobbyActivity.getNoticePopup(lobbyActivity.this).dismiss();
            }
        }
    };
    private View.OnClickListener closeOfferListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (lobbyActivity.getOfferPopup(lobbyActivity.this) != null) {
                lobbyActivity.getOfferPopup(lobbyActivity.this).dismiss();
            }
        }
    };
    private View.OnClickListener claimTenListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (lobbyActivity.getClaimPopup(lobbyActivity.this) != null) {
                lobbyActivity.claimReward(lobbyActivity.this, "10");
            }
            lobbyActivity.getClaimPopup(lobbyActivity.this).dismiss();
        }
    };
    // Ignores repeated taps within five seconds.
    private View.OnClickListener refreshListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The time window runs from the last accepted tap, because the timestamp is reset only
            // when a tap goes through. Taps at 0s, 4s and 6s give two changes, at 0s and 6s.
            // lastPhotoChangeTime must already hold a Date before the first tap.
            if (new Date().getTime() - lobbyActivity.this.lastPhotoChangeTime.getTime() > 5000L) {
                lobbyActivity.this.lastPhotoChangeTime = new Date();
                lobbyActivity activity = lobbyActivity.this;
                activity.changePhoto(activity.userId);
            }
        }
    };
    // Ignores repeated taps within five seconds.
    private View.OnClickListener changeNameClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Same rule as the photo button: only an accepted tap resets lastNameChangeTime, and
            // it must be non-null before the first tap.
            if (new Date().getTime() - lobbyActivity.this.lastNameChangeTime.getTime() > 5000L) {
                lobbyActivity.this.lastNameChangeTime = new Date();
                lobbyActivity activity = lobbyActivity.this;
                activity.changeName(activity.userId);
            }
        }
    };
    private View.OnClickListener closeHelpListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (lobbyActivity.getHelpPopup(lobbyActivity.this) != null) {
                lobbyActivity.getHelpPopup(lobbyActivity.this).dismiss();
            }
        }
    };
    private View.OnClickListener storeTabListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            lobbyActivity activity = lobbyActivity.this;
            activity.displayMode = 2;
            activity.refreshDisplay();
        }
    };
    private View.OnClickListener closeFourthPopupListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (lobbyActivity.getFourthPopup(lobbyActivity.this) != null) {
                lobbyActivity.getFourthPopup(lobbyActivity.this).dismiss();
            }
        }
    };
    ArrayList displayItems = new ArrayList<>();
    ArrayList cachedItems = new ArrayList<>();
    ArrayList extraItems = new ArrayList<>();
    String userId = "";

    class StringTriple {
        String first;
        String second;
        String third;

        /**
         * Each field is a separate copy of its argument. A null argument throws
         * NullPointerException.
         */
        public StringTriple(String first, String second, String third) {
            this.first = new String(first);
            this.second = new String(second);
            this.third = new String(third);
        }
    }

    /**
     * Static accessors let other classes reach this activity's popups. Each may return null before
     * its popup is first created.
     */
    static PopupWindow getNewsPopup(lobbyActivity activity) { return activity.newsPopup; }

    static PopupWindow getBailPopup(lobbyActivity activity) { return activity.bailPopup2; }

    static PopupWindow getWeeklyPopup(lobbyActivity activity) { return activity.weeklyPopup; }

    static PopupWindow getRankPopup(lobbyActivity activity) { return activity.rankPopup; }

    static PopupWindow getStorePopup(lobbyActivity activity) { return activity.storePopup; }

    static PopupWindow getJailPopup(lobbyActivity activity) { return activity.jailPopup; }

    /**
     * This returns silently while the friends popup or its content is missing, so it is safe to
     * call before the popup exists.
     */
    void enableLeaderButton() {
        if (friendsPopup3 == null) return;
        View content = friendsPopup3.getContentView();
        if (content == null) return;
        Button btn = (Button)content.findViewById(R.id.leaderBtn);
        btn.setEnabled(true);
    }
    /**
     * Same silent return as enableLeaderButton when the popup or its content is missing.
     */
    void disableLeaderButton() {
        if (friendsPopup3 == null) return;
        View content = friendsPopup3.getContentView();
        if (content == null) return;
        Button btn = (Button)content.findViewById(R.id.leaderBtn);
        btn.setEnabled(false);
    }
    void enableJailButton() {
        if (friendsPopup3 == null) return;
        View content = friendsPopup3.getContentView();
        Button btn = (Button)content.findViewById(R.id.jailBtn);
        btn.setEnabled(true);
    }

    public void setTableMode(int mode) {
        // This does nothing unless the leaderboard popup is showing, so a mode set while it is
        // hidden is not applied later.
        if (weeklyPopup == null || !weeklyPopup.isShowing()) return;

        View content = weeklyPopup.getContentView();
        Button btn = (Button)content.findViewById(R.id.allTimeBtn);
        // The button for the active mode is disabled and the rest enabled: 1 all time, 2 today, 3
        // current week, 4 yesterday, 5 last week, 6 rep. Any other value leaves all six enabled.
        if(mode == 1) {
            btn.setEnabled(false);
        }
        else {
            btn.setEnabled(true);
        }

        btn = (Button)content.findViewById(R.id.todayBtn);
        if(mode == 2) {
            btn.setEnabled(false);
        }
        else {
            btn.setEnabled(true);
        }

        btn = (Button)content.findViewById(R.id.currentWeekBtn);
        if(mode == 3) {
            btn.setEnabled(false);
        }
        else {
            btn.setEnabled(true);
        }

        btn = (Button)content.findViewById(R.id.yesterdayBtn);
        if(mode == 4) {
            btn.setEnabled(false);
        }
        else {
            btn.setEnabled(true);
        }

        btn = (Button)content.findViewById(R.id.lastWeekBtn);
        if(mode == 5) {
            btn.setEnabled(false);
        }
        else {
            btn.setEnabled(true);
        }

        btn = (Button)content.findViewById(R.id.repBtn);
        if(mode == 6) {
            btn.setEnabled(false);
        }
        else {
            btn.setEnabled(true);
        }
    }

    /**
     * The news button may be missing from the current layout, so a null lookup is skipped.
     */
    void clearNewsState() {
        Button btn = (Button)findViewById(R.id.newsButton);
        if(btn != null)
            btn.setEnabled(false);
    }

    void enableNewsButton() {
        Button btn = (Button)findViewById(R.id.newsButton);
        if(btn != null)
            btn.setEnabled(true);
    }

    void enableNewsPopupButton() {
        if (friendsPopup3 == null) return;
        View content = friendsPopup3.getContentView();
        if (content == null) return;
        Button btn = (Button)content.findViewById(R.id.newsBtn);
        btn.setEnabled(true);
    }

    /**
     * This sends a purchase to the server and reports the resulting chips, points and VIP status.
     * The product id is encoded from its bytes in the platform default charset.
     */
    private void purchasePackage(String productId, String signature) {
        final RequestParams params = new RequestParams();
        params.put("pJson", ByteEncoder.encode(productId.getBytes()));
        params.put("pSig", signature);
        params.put("secKey", secKey);
        params.put("userId", userId);

        httpClient.post("https://www.cardgame.example/tienlen/buypkg2025.php", params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {}
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // If decoding fails this stays empty, which matches neither marker and shows an
                // empty error popup.
                String html = "";

                try {
                    html = new String(responseBody, "UTF-8");
                }
                catch (UnsupportedEncodingException e) {
                    html = "";
                }

                // This check runs before the "success" test, so a reply containing both "Error,"
                // and "success" is dropped with no popup at all.
                if (html.contains("Error,")) {
                    return;
                }

                if (html.contains("success"))
                {
                    // The limit of -1 keeps trailing empty fields, so a reply such as
                    // "success|a|101|5000|20|" still yields six pieces with an empty VIP field.
                    // Any reply with "success" needs at least six pipe-separated fields, or the
                    // reads below throw.
                    String[] pieces = html.split("\\|", -1);
                    String pid = pieces[2];
                    String chips = pieces[3];
                    String points = pieces[4];
                    String vipStatus = pieces[5];
                    String packageName = "";

                    if (pid.equals("100")) {
                        packageName = package100Name;
                    }
                    if (pid.equals("101")) {
                        packageName = currentSetName;
                    }
                    if (pid.equals("102")) {
                        packageName = package102Name;
                    }
                    if (pid.equals("103")) {
                        packageName = package103Name;
                    }
                    if (pid.equals("104")) {
                        packageName = errorText;
                    }
                    if (pid.equals("105")) {
                        packageName = infoText2;
                    }
                    if (pid.equals("106")) {
                        packageName = lastMessage;
                    }
                    if (pid.equals("107")) {
                        packageName = package107Name;
                    }
                    if (pid.equals("108")) {
                        packageName = package108Name;
                    }
                    if (pid.equals("109")) {
                        packageName = package109Name;
                    }
                    if (pid.equals("110")) {
                        packageName = lastMessage2;
                    }
                    if (pid.equals("111")) {
                        packageName = lastStatus;
                    }
                    if (pid.equals("112")) {
                        packageName = package112Name;
                    }
                    // Checked last and with contains, so any pid holding "999" (such as "19990")
                    // ends up named "Test Package". A pid outside 100-112 leaves the name empty.
                    if (pid.contains("999")) {
                        packageName = "Test Package";
                    }

                    String message = "You sucessfully bought " + packageName + ".  Your current chip total: $" + chips + ", Reward Points: " + points + " and VIP Status: " + vipStatus + ".  Thanks for your purchase.";
                    showSuccessPopup(message);
                    showRewardInfoFor(lobbyActivity.this, chips, points, vipStatus);
                } else {
                    showErrorPopup(html);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                showErrorPopup("Sorry, there was an error processing this request. Please try again.");
            }

            @Override
            public void onRetry(int retryNo) {}
        });
    }

    void removeFriend(String fbId) {
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        params.put("fbId", fbId);
        params.put("secKey", secKey);

        httpClient.get("https://www.cardgame.example/tienlen/removefriend.php", params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {}
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String html = "";

                try {
                    html = new String(responseBody, "UTF-8");
                }
                catch (UnsupportedEncodingException e) {
                }

                if (html.contains("Error,")) {
                    return;
                }

                if (html.contains("success")) {
                    // The friend list is reloaded only after the server confirms, so the shown
                    // list follows the server's state.
                    showSuccessPopup("Success! This friend has been deleted from your friends list.");
                    loadFriendList();
                } else {
                    showErrorPopup(html);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                showErrorPopup("Sorry, there was a server error. Please try again.");
            }

            @Override
            public void onRetry(int retryNo) {}
        });
    }

    /**
     * This returns silently while the bail popup or its content is missing.
     */
    void enableAddBailButton() {
        if (bailPopup2 == null) return;
        View content = bailPopup2.getContentView();
        if (content == null) return;
        Button btn = (Button)content.findViewById(R.id.addBailBtn);
        btn.setEnabled(true);
    }

    private String pickBladeOfSoulCard() {
        if(bladeOfSoulPool.isEmpty()) {
            // The pool is rebuilt from the fixed list only when it is empty, never partway through
            // a cycle.
            bladeOfSoulPool = new ArrayList<>(bladeOfSoulCards);
        }

        // Cards are drawn without replacement from a static pool shared by every instance, so each
        // card in a set comes up once before any repeats. For the six firefly cards, six draws
        // give all six in random order, and the seventh starts a new cycle.
        int i = new Random().nextInt(bladeOfSoulPool.size());
        return bladeOfSoulPool.remove(i);
    }

    private String pickFireflyCard() {
        if(fireflyPool.isEmpty()) {
            fireflyPool = new ArrayList<>(fireflyCards);
        }

        int i = new Random().nextInt(fireflyPool.size());
        return fireflyPool.remove(i);
    }

    private String pickIcestoneCard() {
        if(icestonePool.isEmpty()) {
            icestonePool = new ArrayList<>(icestoneCards);
        }

        int i = new Random().nextInt(icestonePool.size());
        return icestonePool.remove(i);
    }

    /**
     * Any sound popup already showing is closed first so only one exists and the field always
     * points to the visible one.
     */
    void showSoundPopup() {
        if (rewardPopup != null)
        {
            if (rewardPopup.isShowing() == true)
            {
                rewardPopup.dismiss();
            }
        }

        try {
            LayoutInflater inflater = getLayoutInflater();
            final View view1 = inflater.inflate(R.layout.sound, null);
            rewardPopup = new PopupWindow(view1, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
            rewardPopup.showAtLocation(view1, Gravity.CENTER, 0, 0);
            final View cancel = (Button) view1.findViewById(R.id.closeBtn);
            cancel.setOnClickListener(closeFourthPopupListener);
            SharedPreferences prefs = getSharedPreferences("TienLenAppDataStorage", MODE_PRIVATE);
            long muteSound = prefs.getLong("muteSound", 0);
            CheckBox cb = (CheckBox) view1
                    .findViewById(R.id.muteSound);
            Tienlen app = (Tienlen)hostActivity.getApplication();
            // Any stored value other than 0 counts as muted. The checkbox, the application and
            // isMuted are set together so all three agree.
            if (muteSound == 0) {
                app.setMuted(false);
                cb.setChecked(false);
                isMuted = false;
            }
            else {
                app.setMuted(true);
                cb.setChecked(true);
                isMuted = true;
            }

            cb.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (((CheckBox) v).isChecked()) {
                        SharedPreferences myPrefs = getSharedPreferences("TienLenAppDataStorage", MODE_PRIVATE);
                        SharedPreferences.Editor editor = myPrefs.edit();
                        // commit writes synchronously, so the setting is stored before the
                        // application's mute state changes.
                        editor.putLong("muteSound", 1L);
                        editor.commit();
                        Tienlen app = (Tienlen)hostActivity.getApplication();
                        app.setMuted(true);
                        isMuted = true;
                    }
                    else {
                        SharedPreferences myPrefs = getSharedPreferences("TienLenAppDataStorage", MODE_PRIVATE);
                        SharedPreferences.Editor editor = myPrefs.edit();
                        editor.putLong("muteSound", 0L);
                        editor.commit();
                        Tienlen app = (Tienlen) hostActivity.getApplication();
                        app.setMuted(false);
                        isMuted = false;
                    }
                }
            } );

            SeekBar seek = (SeekBar)view1.findViewById(R.id.volumebar);
            AudioManager audio_manager = (AudioManager)getSystemService(AUDIO_SERVICE);
            int current_volume = audio_manager.getStreamVolume(AudioManager.STREAM_MUSIC);
            seek.setMax(audio_manager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            // Progress is set before the listener is attached, so showing the current volume does
            // not write it back or trigger the chip update below. The max is set first so progress
            // counts in the music stream's own volume steps.
            seek.setProgress(current_volume);
            seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                public void onProgressChanged(SeekBar sb, int progress, boolean fromUser) {
                    AudioManager audio_manager = (AudioManager)getSystemService(AUDIO_SERVICE);
                    // Runs on every progress change, whether from a drag or from code, since
                    // fromUser is not checked.
                    audio_manager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                    lobbyActivity.updateChipsFor(lobbyActivity.this, 3);
                }

                public void onStartTrackingTouch(SeekBar sb) {
                }

                public void onStopTrackingTouch(SeekBar sb) {
                }
            } );
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This only acts while the bonus popup is showing. Calls made while it is hidden have no
     * effect.
     */
    public void disableBonusButton() {
        if (bonusPopup3 == null) return;
        if (bonusPopup3.isShowing() == false) return;
        View content = bonusPopup3.getContentView();
        Button btn = (Button)content.findViewById(R.id.bonusBtn);
        btn.setEnabled(false);
    }

    /**
     * Unlike the other popups, this one does not dismiss an earlier wait popup before replacing
     * the field.
     */
    void showWaitPopup() {
        try {
            LayoutInflater inflater = getLayoutInflater();
            final View view1 = inflater.inflate(R.layout.lobbywait, null);
            waitPopup = new PopupWindow(view1, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
            waitPopup.showAtLocation(view1, Gravity.CENTER, 0, 0);
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any open profile popup is closed first, for the same reason as the sound popup.
     */
    void showProfile(String fbId) { {
            if (profilePopup != null) {
                if (profilePopup.isShowing() == true) {
                    profilePopup.dismiss();
                }
            }

            try {
                LayoutInflater inflater = getLayoutInflater();
                final View view1 = inflater.inflate(R.layout.welcomeprofile, null);
                profilePopup = new PopupWindow(view1, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
                profilePopup.showAtLocation(view1, Gravity.CENTER, 0, 0);
                final Button close = (Button) view1.findViewById(R.id.profileCloseBtn);
                // The first close button is optional in the layout. The second one and the other
                // buttons below are assumed present, and a missing one ends up in the catch.
                if(close != null)
                {
                    close.setOnClickListener(closePopupListener);
                }

                final Button close2 = (Button) view1.findViewById(R.id.closeBtn2);
                close2.setOnClickListener(closePopupListener);
                final Button adBtn = (Button) view1.findViewById(R.id.getChipsBtn);
                adBtn.setOnClickListener(addTenChipsListener);
                final Button refreshProfileBtn = (Button) view1.findViewById(R.id.profileChangePhotoBtn);
                refreshProfileBtn.setOnClickListener(refreshListener);
                final Button tableProfileBtn = (Button) view1.findViewById(R.id.profileChangeNameBtn);
                tableProfileBtn.setOnClickListener(changeNameClickListener);
                final ImageView picBtn = (ImageView) view1.findViewById(R.id.profileImage);

                // The profile image is initialised only while profileImageState is still 0.
                if(profileImageState == 0) {
                    initProfileImage();
                }

                // The cacheMarker query value becomes part of the URL, so changing it makes
                // Picasso and HTTP caches treat this as a new image instead of reusing the old
                // one.
                final String url = "http://profile-images.cardgame.example/" + fbId + ".jpg?time=" + cacheMarker;
                imageUrl = url;

                Picasso.get()
                        .load(url)
                        .placeholder(R.drawable.profilefs8)
                        .into(picBtn);

                picBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getApplicationContext(), FullscreenImageActivity.class);
                        // Passes the same marked URL, so the fullscreen view shows the same
                        // version as the thumbnail.
                        intent.putExtra("imageUrl", url);
                        startActivity(intent);
                    }
                });

                loadWelcomeInfo(fbId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    void showWildCard() {
        if (slotPopup != null)
        {
            if (slotPopup.isShowing() == true)
            {
                slotPopup.dismiss();
            }
        }

        // Cleared before rebuilding so a failure while inflating leaves no reference to the
        // dismissed popup.
        slotPopup = null;

        try {
            LayoutInflater inflater = getLayoutInflater();
            final View view1 = inflater.inflate(R.layout.wildcard, null);
            slotPopup = new PopupWindow(view1, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
            slotPopup.showAtLocation(view1, Gravity.CENTER, 0, 0);
            TextView inputText = (TextView) view1.findViewById(R.id.cardTitle);
            inputText.setText("Collective Wild Card");
            inputText = (TextView) view1.findViewById(R.id.cardName);
            inputText.setText("Collective Wild Card");

            // The same count fills both quantity fields so they always match.
            String cntStr = Integer.toString(wildCardCount);
            inputText = (TextView) view1.findViewById(R.id.cardQtya);
            inputText.setText("Qty: " + cntStr);
            inputText = (TextView) view1.findViewById(R.id.cardQty);
            inputText.setText(cntStr);

            String obtainString = "You can turn in a Collective Wild Card for a random card from the following sets: \n\n-Tien Len Legendary Heroes Card Set\n-Alchemist Souls Card Set";
            inputText = (TextView) view1.findViewById(R.id.obtainInfo);
            inputText.setText(obtainString);
            final View close = (Button) view1.findViewById(R.id.closeBtn);
            close.setOnClickListener(closeActivePopupListener);

            RecyclerView slotRecyclerView = (RecyclerView) view1.findViewById(R.id.slotRecyclerView);
            slotRecyclerView.setLayoutManager(new LinearLayoutManager(lobbyActivity.this));
            // The adapter is built from the current slotItems each time the popup opens.
            slotRecyclerView.setAdapter(new SlotAdapter(slotItems));
            slotRecyclerView.setVisibility(View.VISIBLE);
            slotRecyclerView.requestLayout();
            // Start in the middle so the slot list can scroll both ways.
            slotRecyclerView.scrollToPosition(Integer.MAX_VALUE / 2);

            final ImageView img = (ImageView) view1.findViewById(R.id.cardImg);
            final Button submitBtn = (Button) view1.findViewById(R.id.submitBtn);
            submitBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Disabled before the claim starts so a second tap cannot submit the same wild
                    // card twice.
                    submitBtn.setEnabled(false);
                    claimWildCard();
                }
            });
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    String randomString(int length) {
        // This draws from 36 characters, so length 8 gives 36^8 = 2,821,109,907,456 possible
        // strings. Length 0 or less returns an empty string.
        char[] chars = "abcdefghijklmnopqrstuvwxyz0123456789".toCharArray();
        StringBuilder builder = new StringBuilder();
        // java.util.Random gives no unpredictability guarantee, so results should not be treated
        // as hard to guess.
        Random random = new Random();
        for (int i = 0; i < length; i++) {
            builder.append(chars[random.nextInt(chars.length)]);
        }
        return builder.toString();
    }

}
