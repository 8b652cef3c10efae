package renvelia.tienlen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ToggleButton;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import java.io.UnsupportedEncodingException;

public class lobbyActivity extends Activity implements PurchasesUpdatedListener{

    private PopupWindow mainPopup;
    private PopupWindow achievementsPopup;

    LeaderAdapter rankAdapter;
    Context context = this;
    int selectedTab = 0;

    private PopupWindow bonusPopup;

    CountDownTimer countdownTimer = null;

    CountDownTimer dailyTimer = null;

    private AsyncHttpClient httpClient;


    ListView leaderListView = null;
    ListView friendsListView = null;
    ListView popupListView = null;

    String abuseId = null;
    boolean enabled = true;
    boolean enabled2 = true;
    // set while the hourly / daily bonus countdown is running
    boolean busy = false;
    boolean busy2 = false;
    String secKey = null;
    String inputText = "";
    String displayText = "";
    String selectedValue = null;


    private PopupWindow weeklyPopup = null;

    private PopupWindow addBailPopup10 = null;

    private PopupWindow helpPopup2 = null;

    private PopupWindow sendChipsPopup = null;

    private PopupWindow statsPopup10 = null;

    private PopupWindow abusePopup = null;


    String userId = "";



    /**
     * These listeners read abuseId when they are clicked, not when they are created, so they
     * always act on the current value.
     */
    private View.OnClickListener abuseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showSendChipsSincerePopup(abuseId);
        }
    };

    private View.OnClickListener abuseSecondClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            sendFriendGem(abuseId);
        }
    };

    private View.OnClickListener chipsSendClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            deleteFriend(pendingToken);
        }
    };


    private View.OnClickListener closeFirstPopupListener = new View.OnClickListener() {
        public void onClick(View v) {
            if(getCreditPopup(lobbyActivity.this) != null)
                getCreditPopup(lobbyActivity.this).dismiss();
        }
    };

    private View.OnClickListener closeChipsListener = new View.OnClickListener() {
        public void onClick(View v) {
            if(getCancelPopup(lobbyActivity.this) != null)
                getCancelPopup(lobbyActivity.this).dismiss();
        }
    };

    private View.OnClickListener addTenChipsListener = new View.OnClickListener() {
        public void onClick(View v) {
            // The code is redeemed only when the help popup exists, but the dismiss below runs
            // either way.
            if(getHelpPopup(lobbyActivity.this) != null){
                redeemCode(lobbyActivity.this, "10");
            }
            getHelpPopup(lobbyActivity.this).dismiss();
        }
    };



    int pendingCount = 0;

    private View.OnClickListener pickImageListener = new View.OnClickListener() {
        public void onClick(View v) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            // onActivityResult must check for this same request code to receive the chosen image.
            startActivityForResult(intent, 11333315);
        }
    };


    private View.OnClickListener closeActivePopupListener = new View.OnClickListener() {
        public void onClick(View v) {
            if(getSuccessPopup(lobbyActivity.this) != null)
            {
                if(getSuccessPopup(lobbyActivity.this).isShowing())
                    getSuccessPopup(lobbyActivity.this).dismiss();
            }
        }
    };

    private View.OnClickListener closePopupListener = new View.OnClickListener() {
        public void onClick(View v) {
            if(getProfilePopup(lobbyActivity.this) != null){
                getProfilePopup(lobbyActivity.this).dismiss();
            }
        }
    };

    /**
     * Does nothing unless the abuse popup is on screen, because every value it sends is read from
     * that popup's views.
     */
    void submitAbuseReport(){
        if(abusePopup == null || !abusePopup.isShowing())
            return;
        View popupView = abusePopup.getContentView();

        String abuseText = ((EditText)popupView.findViewById(R.id.abuseText)).getText().toString();
        if(abuseText == null){
            showErrorPopup("Please enter abuse details.");
            return;
        }
        abuseText = abuseText.trim();
        // Trimmed text must be 1 to 250 characters, so a reply made only of spaces is rejected
        // before any request is sent.
        if(abuseText == null || abuseText.length() < 1){
            showErrorPopup("Please enter the abuse details.");
            return;
        }
        else if(abuseText.length() > 250){
            showErrorPopup("Max of 250 characters allowed. Please edit down details to 250 or less characters.");
            return;
        }

        Button saveBtn = (Button)popupView.findViewById(R.id.submitBtn);

        boolean other = ((ToggleButton)popupView.findViewById(R.id.other)).isChecked();
        boolean suspicious = ((ToggleButton)popupView.findViewById(R.id.suspicious)).isChecked();
        boolean vulgar = ((ToggleButton)popupView.findViewById(R.id.vulgar)).isChecked();
        boolean harassment = ((ToggleButton)popupView.findViewById(R.id.harassment)).isChecked();
        boolean illegalChip = ((ToggleButton)popupView.findViewById(R.id.illegalChip)).isChecked();

        // At least one category toggle must be on.
        if(!(suspicious || illegalChip || vulgar || harassment || other)){
            showErrorPopup("Please select at least one abuse category.");
            return;
        }

        RequestParams params = new RequestParams();
        params.put("userId", userId);
        params.put("abuseId", abuseId);
        params.put("secKey", secKey);
        params.put("abuseText", abuseText);
        // Each category goes to the server as "1" or "0", never as true/false.
        params.put("susp", "" + (suspicious ? 1 : 0));
        params.put("chiptransfer", "" + (illegalChip ? 1 : 0));
        params.put("harass", "" + (harassment ? 1 : 0));
        params.put("other",  "" + (other ? 1 : 0));
        params.put("vulgar",  "" + (vulgar ? 1 : 0));

        // The request is asynchronous, so the handlers below run after this method has returned.
        httpClient.get("https://www.cardserver.example/tienlen/submitabuseiphone.php", params ,new AsyncHttpResponseHandler() {

            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String s = "";
                try {
                    s = new String(responseBody, "UTF-8");
                } catch (UnsupportedEncodingException e) {

                }
                // A reply containing "Error," is dropped without telling the user. The test is
                // case-sensitive, so only a lowercase "success" counts as accepted here.
                if(s.contains("Error,")){
                    return;
                }
                if(s.contains("success"))
                {
                    showSuccessPopup("Success! Thanks for reporting this player. Please allow up to 3 days for this report to be reviewed and investigated.");
                    // On success the logout popup is closed and the reported player's profile is
                    // shown again.
                    if(getLogoutPopup(lobbyActivity.this) != null)
                        getLogoutPopup(lobbyActivity.this).dismiss();

                    showProfile2(abuseId);
                }
                else{
                    showErrorPopup(s);
                }
            }

            @Override
            public void onRetry(int retryNo) {
                // called when request is retried
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                showErrorPopup("Sorry, there was a server error. Please try again.");
            }
        });
    }

    public void selectAllTime()
    {
        // Only works while the weekly popup is showing, since the title is written into its
        // content view.
        if(weeklyPopup == null || !weeklyPopup.isShowing())
            return;
        setTableMode(1);
        // The old rows are cleared before mode 1 is loaded, so rows from the previous table never
        // mix with the all-time results.
        if(rankAdapter != null)
        {
            rankAdapter.clearViews();
            rankAdapter.clear();
        }
        leaderListView.invalidateViews();
        View popupView = weeklyPopup.getContentView();
        TextView title = (TextView)popupView.findViewById(R.id.tableTitle);
        title.setText("All Time");
        loadLeaderboard(1);
    }

    public int getActionBarHeight()
    {
        TypedValue tv = new TypedValue();
        int[] textSizeAttr = new int[] {android.R.attr.actionBarSize};
        int indexOfAttrTextSize = 0;
        // A new TypedValue has resourceId 0, so the attribute is resolved from the activity theme.
        TypedArray a = context.getTheme().obtainStyledAttributes(tv.resourceId, textSizeAttr);
        try {
            // Gives 0 when the theme does not define actionBarSize. The finally block recycles the
            // TypedArray even when the read throws.
            return a.getDimensionPixelSize(indexOfAttrTextSize, 0);
        } finally {
            a.recycle();
        }
    }


    /**
     * Inputs are seconds since the last hourly and daily claim. The hourly bonus opens at 3600 and
     * the daily one at 86400.
     */
    void updateBonusButtons(int secondsHourly, int secondsDaily)
    {
        try
        {
            if(bonusPopup != null)
            {
                View popupView = bonusPopup.getContentView();
                Button temp;

                // All four buttons are first disabled, blanked and given their listeners. A button
                // only becomes enabled below when its bonus is ready, and the buttons of the other
                // tier stay blank.
                temp = (Button)popupView.findViewById(R.id.hourlyNormalBtn);
                temp.setEnabled(false);
                temp.setText(" ");
                temp.setOnClickListener(hourlyVipRequestZeroListener);

                temp = (Button)popupView.findViewById(R.id.hourlyVIPBtn);
                temp.setEnabled(false);
                temp.setText(" ");
                temp.setOnClickListener(hourlyVipRequestOneListener);

                temp = (Button)popupView.findViewById(R.id.dailyNormalBtn);
                temp.setEnabled(false);
                temp.setText(" ");
                temp.setOnClickListener(dailyVipRequestZeroListener);

                temp = (Button)popupView.findViewById(R.id.dailyVIPBtn);
                temp.setEnabled(false);
                temp.setText(" ");
                temp.setOnClickListener(dailyVipRequestOneListener);

                // A hasVipBonus() value of 0 or less uses the normal buttons and returns early, so
                // the VIP buttons are never filled in.
                if(((Tienlen)getApplication()).hasVipBonus() <= 0)
                {
                    temp = (Button)popupView.findViewById(R.id.hourlyNormalBtn);
                    if(secondsHourly >= 60 * 60)
                    {
                        temp.setEnabled(true);
                        temp.setBackgroundColor(Color.GREEN);
                        temp.setText("Claim");
                    }
                    else{
                        // Time left in ms. For example, secondsHourly = 3000 gives (3600 - 3000) *
                        // 1000 = 600000, which is 10 minutes. The product is computed in int
                        // before it is widened, which holds because 86400 * 1000 fits in an int.
                        long counter = (60 * 60 - secondsHourly) * 1000;
                        temp.setBackgroundColor(Color.LTGRAY);
                        // Any running hourly timer is cancelled before a new one is made, so two
                        // timers never write to the same button. A timer is only cancelled when
                        // busy is set.
                        if(busy == true){
                            if(countdownTimer != null){
                                countdownTimer.cancel();
                                busy = false;
                            }
                        }
                        countdownTimer = new CountDownTimer(counter, 1000){
                            public void onTick(long millisUntilFinished) {
                                // Each tick writes to the button in the popup returned by
                                // getWarningPopup, and skips the tick when that popup is null.
                                if(getWarningPopup(lobbyActivity.this) != null)
                                {
                                    View popupView = getWarningPopup(lobbyActivity.this).getContentView();
                                    if(popupView != null){
                                        Button btn = (Button)popupView.findViewById(R.id.hourlyNormalBtn);
                                        // Whole seconds shown as m:ss. For example, 605000 ms
                                        // becomes 605 s, shown as "10:05".
                                        int seconds = (int) (millisUntilFinished / 1000);
                                        int minutes = seconds / 60;
                                        seconds = seconds % 60;
                                        btn.setText("Bonus in: " + String.format("%d:%02d", minutes, seconds));
                                    }
                                }
                            }
                            public void onFinish() {
                                busy = false;
                                if(getWarningPopup(lobbyActivity.this) != null)
                                {
                                    View popupView = getWarningPopup(lobbyActivity.this).getContentView();
                                    if(popupView != null){
                                        Button temp = (Button)popupView.findViewById(R.id.hourlyNormalBtn);
                                        temp.setBackgroundColor(Color.GREEN);
                                        temp.setText("Bonus Ready!");
                                        countdownTimer = null;
                                        busy = false;
                                    }
                                }
                            }
                        }.start();
                        busy = true;
                    }
                    temp = (Button)popupView.findViewById(R.id.dailyNormalBtn);
                    if(secondsDaily >= 60 * 60 * 24)
                    {
                        temp.setEnabled(true);
                        temp.setBackgroundColor(Color.GREEN);
                        temp.setText("Claim");
                    }
                    else{
                        // For example, secondsDaily = 82800 gives (86400 - 82800) * 1000 = 3600000
                        // ms, which is one hour.
                        long counter = (60 * 60 * 24 - secondsDaily) * 1000;
                        temp.setBackgroundColor(Color.LTGRAY);
                        // Same rule as the hourly timer: at most one daily timer, tracked by busy2
                        // and dailyTimer.
                        if(busy2 == true){
                            if(dailyTimer != null){
                                dailyTimer.cancel();
                                busy2 = false;
                            }
                        }
                        dailyTimer = new CountDownTimer(counter, 1000){
                            public void onTick(long millisUntilFinished) {
                                if(getWarningPopup(lobbyActivity.this) != null)
                                {
                                    View popupView = getWarningPopup(lobbyActivity.this).getContentView();
                                    if(popupView != null){
                                        Button btn = (Button)popupView.findViewById(R.id.dailyNormalBtn);
                                        // Shown as h:m:ss with minutes not padded. For example,
                                        // 3725 s is shown as "1:2:05".
                                        int seconds = (int) (millisUntilFinished / 1000);
                                        int hours = seconds / 3600;
                                        seconds = seconds % 3600;
                                        int minutes = seconds / 60;
                                        seconds = seconds % 60;
                                        btn.setText("Bonus in: " + String.format("%d:%d:%02d", hours, minutes, seconds));
                                    }
                                }
                            }
                            public void onFinish() {
                                busy2 = false;
                                if(getWarningPopup(lobbyActivity.this) != null)
                                {
                                    View popupView = getWarningPopup(lobbyActivity.this).getContentView();
                                    if(popupView != null){
                                        Button temp = (Button)popupView.findViewById(R.id.dailyNormalBtn);
                                        temp.setBackgroundColor(Color.GREEN);
                                        temp.setText("Bonus Ready!");
                                        dailyTimer = null;
                                        busy2 = false;
                                    }
                                }
                            }
                        }.start();
                        busy2 = true;
                    }
                    return;
                }


                // VIP tier. It follows the same thresholds, countdowns and timer fields as the
                // normal tier.
                temp = (Button)popupView.findViewById(R.id.hourlyVIPBtn);
                if(secondsHourly >= 60 * 60)
                {
                    temp.setEnabled(true);
                    temp.setBackgroundColor(Color.GREEN);
                    temp.setText("Claim");
                }
                else{
                    long counter = (60 * 60 - secondsHourly) * 1000;
                    temp.setBackgroundColor(Color.LTGRAY);
                    if(busy == true){
                        if(countdownTimer != null){
                            countdownTimer.cancel();
                            busy = false;
                        }
                    }
                    countdownTimer = new CountDownTimer(counter, 1000){
                        public void onTick(long millisUntilFinished) {
                            if(getWarningPopup(lobbyActivity.this) != null)
                            {
                                View popupView = getWarningPopup(lobbyActivity.this).getContentView();
                                if(popupView != null){
                                    Button btn = (Button)popupView.findViewById(R.id.hourlyVIPBtn);
                                    int seconds = (int) (millisUntilFinished / 1000);
                                    int minutes = seconds / 60;
                                    seconds = seconds % 60;
                                    btn.setText("Bonus in: " + String.format("%d:%02d", minutes, seconds));
                                }
                            }
                        }
                        public void onFinish() {
                            busy = false;
                            if(getWarningPopup(lobbyActivity.this) != null)
                            {
                                View popupView = getWarningPopup(lobbyActivity.this).getContentView();
                                if(popupView != null){
                                    Button temp = (Button)popupView.findViewById(R.id.hourlyVIPBtn);
                                    temp.setBackgroundColor(Color.GREEN);
                                    temp.setText("Bonus Ready!");
                                    countdownTimer = null;
                                }
                            }
                        }
                    }.start();
                    busy = true;
                }
                temp = (Button)popupView.findViewById(R.id.dailyVIPBtn);
                if(secondsDaily >= 60 * 60 * 24)
                {
                    temp.setEnabled(true);
                    temp.setBackgroundColor(Color.GREEN);
                    temp.setText("Claim");
                }
                else{
                    long counter = (60 * 60 * 24 - secondsDaily) * 1000;
                    temp.setBackgroundColor(Color.LTGRAY);
                    if(busy2 == true){
                        if(dailyTimer != null){
                            dailyTimer.cancel();
                            busy2 = false;
                        }
                    }
                    dailyTimer = new CountDownTimer(counter, 1000){
                        public void onTick(long millisUntilFinished) {
                            if(getWarningPopup(lobbyActivity.this) != null)
                            {
                                View popupView = getWarningPopup(lobbyActivity.this).getContentView();
                                if(popupView != null){
                                    Button btn = (Button)popupView.findViewById(R.id.dailyVIPBtn);
                                    int seconds = (int) (millisUntilFinished / 1000);
                                    int hours = seconds / 3600;
                                    seconds = seconds % 3600;
                                    int minutes = seconds / 60;
                                    seconds = seconds % 60;
                                    btn.setText("Bonus in: " + String.format("%d:%d:%02d", hours, minutes, seconds));
                                }
                            }
                        }
                        public void onFinish() {
                            busy2 = false;
                            if(getWarningPopup(lobbyActivity.this) != null)
                            {
                                View popupView = getWarningPopup(lobbyActivity.this).getContentView();
                                if(popupView != null){
                                    Button temp = (Button)popupView.findViewById(R.id.dailyVIPBtn);
                                    temp.setBackgroundColor(Color.GREEN);
                                    temp.setText("Bonus Ready!");
                                    dailyTimer = null;
                                    busy2 = false;
                                }
                            }
                        }
                    }.start();
                    busy2 = true;
                }
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    void showFirstSendChipsButton()
    {
        if(sendChipsPopup == null || !sendChipsPopup.isShowing())
            return;
        Button btn = (Button)sendChipsPopup.getContentView().findViewById(R.id.sendChipsSendBtn);
        btn.setVisibility(View.VISIBLE);
    }

    void showSecondSendChipsButton()
    {
        // Uses the same button id as showFirstSendChipsButton, but looks it up in statsPopup10's
        // layout.
        if(statsPopup10 == null || !statsPopup10.isShowing())
            return;
        Button btn = (Button)statsPopup10.getContentView().findViewById(R.id.sendChipsSendBtn);
        btn.setVisibility(View.VISIBLE);
    }

    void refreshBonusButtons(int secondsHourly, int secondsDaily)
    {
        claimWildCard(secondsHourly, secondsDaily);
    }

    void requestUpdate()
    {
        performUpdate();
    }

    void checkRedeemPhotoAndProceed(String tt){
        RequestParams requestParams = new RequestParams();
        requestParams.put("userId", tt);
        // secKey is filled in from getRoomName() only the first time it is null, and then reused.
        if(secKey == null)
        {
            secKey = ((Tienlen)getApplication()).getRoomName();
        }
        requestParams.put("secKey", secKey);
        httpClient.get("https://www.cardserver.example/tienlen/checkRedeemPhoto.php", requestParams ,new AsyncHttpResponseHandler() {

            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String s = "";
                try {
                    s = new String(responseBody, "UTF-8");
                } catch (UnsupportedEncodingException e) {

                }
                // Here an "Error," reply and a network failure are both silent. Any other reply
                // that is not a success is shown to the user.
                if(s.contains("Error,")){
                    return;
                }
                else if(s.contains("Success")){
                    // The reply is expected to look like "Success|value". The -1 limit keeps empty
                    // fields, and data[1] is the text after the first '|', so a reply with no '|'
                    // throws here.
                    String[] data = s.split("\\|",-1);
                    String result = data[1];
                    changeNamePopupFrom(result);
                    return;
                }
                showErrorPopup(s);
            }

            @Override
            public void onRetry(int retryNo) {
                // called when request is retried
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
    }

    void checkRedeemPhotoFallback(String tt){
        RequestParams requestParams = new RequestParams();
        requestParams.put("userId", tt);
        if(secKey == null)
        {
            secKey = ((Tienlen)getApplication()).getRoomName();
        }
        requestParams.put("secKey", secKey);
        httpClient.get("https://www.cardserver.example/tienlen/checkRedeemPhoto.php", requestParams ,new AsyncHttpResponseHandler() {

            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String s = "";
                try {
                    s = new String(responseBody, "UTF-8");
                } catch (UnsupportedEncodingException e) {

                }
                // Unlike checkRedeemPhotoAndProceed, this variant shows the server's error text
                // and reports network failures.
                if(s.contains("Error,")){
                    showErrorPopup(s);
                    return;
                }
                else if(s.contains("Success")){
                    String[] data = s.split("\\|",-1);
                    String result = data[1];
                    showUploadPhotoPopup(result);
                    return;
                }
                showErrorPopup(s);
            }

            @Override
            public void onRetry(int retryNo) {
                // called when request is retried
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                String s = "";
                // On failure the body may be null, so the message then ends with an empty string.
                if(responseBody != null) {
                    try {
                        s = new String(responseBody, "UTF-8");
                    } catch (UnsupportedEncodingException e) {

                    }
                }
                showErrorPopup("Error making request. " + s);
            }
        });
    }

    /**
     * Each field is copied with new String, so a null argument throws a NullPointerException in
     * the constructor.
     */
    class NewsEntry{
        String id;
        String message;
        String details;
        String date;
        public NewsEntry(String ID, String Message, String Details, String Date){
            details = new String(Details);
            id = new String(ID);
            message = new String(Message);
            date = new String(Date);
        }
    };

    void initProfileImage(){
        loadProfileSizes();
    }




}
