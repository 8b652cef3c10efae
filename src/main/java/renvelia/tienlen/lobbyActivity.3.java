package renvelia.tienlen;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.s3.transfermanager.Upload;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3Client;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.ui.PlayerView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import unnamed.SystemInsets;

public class lobbyActivity extends Activity implements PurchasesUpdatedListener {
    private PopupWindow feedbackPopup;
    private PopupWindow rewardPopup;
    ProgressBar progressBar;
    TextView progressText;
    private AsyncHttpClient httpClient;
    ListView lobbyListView;
    private TransferUtility transferUtility;
    Context context = this;
    int pendingUploads = 0;
    Upload currentUpload = null;
    String imagePath = "";
    File imageFile = null;
    String uploadKey = "";
    int listOffset = 0;
    int maxLevel = 49;
    int maxLevelLimit = 49;
    int levelIndex = 0;
    int achievementPeriod = 1;
    int wildCardCount = 0;
    int vipQuantity = 0;
    String pendingMessage = "";
    boolean claimInProgress = false;
    ListView leaderListView = null;
    String activeCode = null;
    String secKey = "";
    private PopupWindow shopPopup = null;
    private PopupWindow infoPopup = null;
    private PopupWindow menuPopup = null;
    private PopupWindow exitPopup = null;
    private PopupWindow cardPopup = null;
    private PopupWindow addBailPopup2 = null;
    private PopupWindow chipsPopup = null;
    private PopupWindow bonusPopup3 = null;
    private PopupWindow errorPopup2 = null;
    private PopupWindow friendsPopup3 = null;
    ArrayList friendList = new ArrayList();
    ArrayList inviteList = new ArrayList();
    ArrayList requestList = new ArrayList();
    ArrayList rankingList = new ArrayList();
    ArrayList historyList = new ArrayList();
    ArrayList giftList = new ArrayList();
    ArrayList messageList = new ArrayList();
    ArrayList roomList = new ArrayList();
    ArrayList tableList = new ArrayList();
    long lastActionTime = 0L;
    boolean donationEnabled = false;
    int blueGems = 0;
    int redGems = 0;
    int vipLevel = 0;
    int rewardPoints = 0;
    int chipTotal = 0;
    String userId = "";
    ArrayList itemList = new ArrayList();

    private static final List defaultNgocSuIds =
            new ArrayList(Arrays.asList( "ngocsu1", "ngocsu2", "ngocsu3", "ngocsu4", "ngocsu5"));
    private static List availableNgocSuIds = new ArrayList(defaultNgocSuIds);
    private static final List defaultYangguIds =
            new ArrayList(Arrays.asList("yanggu1","yanggu3"));
    private static List availableYangguIds = new ArrayList(defaultYangguIds);

    private View.OnClickListener friendsActionListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Runs the friends action only when friendsPopup exists.
            if (getLogoutConfirmPopup(lobbyActivity.this) != null) {
                handleFriendsAction();
            }
        }
    };
    private View.OnClickListener closeConfirmListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Dismisses only when the confirm popup exists.
            if (getConfirmPopup(lobbyActivity.this) != null) {
                getConfirmPopup(lobbyActivity.this).dismiss();
            }
        }
    };
    private View.OnClickListener confirmCardListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (getConfirmPopup(lobbyActivity.this) != null) {
                confirmCardAction();
            }
        }
    };
    private View.OnClickListener cancelCardListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (getConfirmPopup(lobbyActivity.this) != null) {
                cancelCardAction();
            }
        }
    };
    private View.OnClickListener closeRedeemListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (getRedeemPopup(lobbyActivity.this) != null) {
                getRedeemPopup(lobbyActivity.this).dismiss();
            }
        }
    };
    private View.OnClickListener reward5Listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Each buy listener only starts the purchase flow with its fixed product id. Results
            // arrive through onPurchasesUpdated.
            purchaseProduct("tlreward5");
        }
    };
    private View.OnClickListener reward10Listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            purchaseProduct("tlreward10");
        }
    };
    private View.OnClickListener reward50Listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            purchaseProduct("tlreward50");
        }
    };
    private View.OnClickListener buyVip5Listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            purchaseProduct("tlvip5");
        }
    };
    private View.OnClickListener buyVip50Listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            purchaseProduct("tlvip50");
        }
    };
    private View.OnClickListener buyChip50Listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            purchaseProduct("tlchip50");
        }
    };
    private View.OnClickListener buyChip100Listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            purchaseProduct("tlchip100");
        }
    };
    private View.OnClickListener buyRedGemListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            purchaseProduct("tlredgem");
        }
    };
    private View.OnClickListener blueGemListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            purchaseProduct("tlbluegem");
        }
    };
    private View.OnClickListener closeTutorialListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Dismisses only when the tutorial popup exists and is showing.
            if (getTutorialPopup(lobbyActivity.this) != null && getTutorialPopup(lobbyActivity.this).isShowing()) {
                getTutorialPopup(lobbyActivity.this).dismiss();
            }
        }
    };

    class Achievement {
        int achievementId;
        String title;
        int progress;
        int goal;
        String iconName;
        String image2Name;
        String description;
        int claimed;

        public Achievement(int achievementId, String title, int progress, int goal, String iconName, String image2Name, String description, int claimed) {
            this.achievementId = achievementId;
            // Each string is copied with new String, which throws NullPointerException for a null
            // title, icon name, image name or description.
            this.title = new String(title);
            this.progress = progress;
            this.goal = goal;
            this.iconName = new String(iconName);
            this.image2Name = new String(image2Name);
            this.description = new String(description);
            this.claimed = claimed;
        }
    }

    private View.OnClickListener submitListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The button is disabled before the request so a second tap can't send it twice.
            view.setEnabled(false);
            submitRequest();
        }
    };
    private View.OnClickListener sendListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Disabled first for the same reason, so a second tap can't send twice.
            view.setEnabled(false);
            sendRequest();
        }
    };
    private View.OnClickListener addBailListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The error popup is closed before add-bail opens so the two don't stack.
            if (getErrorPopup(lobbyActivity.this) != null) {
                getErrorPopup(lobbyActivity.this).dismiss();
            }
            openAddBail();
        }
    };
    private View.OnClickListener lobbyActionListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            runLobbyAction();
        }
    };
    private View.OnClickListener addBail2Listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Same order: the rules popup is closed before the second add-bail popup opens.
            if (getRulesPopup(lobbyActivity.this) != null) {
                getRulesPopup(lobbyActivity.this).dismiss();
            }
            openAddBail2();
        }
    };
    private View.OnClickListener secondaryActionListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            runSecondaryAction();
        }
    };
    private View.OnClickListener closeNoticeListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (getNoticePopup(lobbyActivity.this) != null) {
                getNoticePopup(lobbyActivity.this).dismiss();
            }
        }
    };

    /**
     * Static accessors give other classes in the package access to private popups, listeners and
     * fields. The field returned does not always share the accessor's name, so check the body
     * before relying on one.
     */
    static PopupWindow getCardPopup(lobbyActivity activity) {
        return activity.cardPopup;
    }

    // Takes a random id from the pool, refilling it once every id has been used
    private String pickNgocSuId() {
        // The pool is static, so it is shared by every instance of the activity. Each id is handed
        // out once before the pool is refilled, but the last id of one round can still be the
        // first of the next.
        if (availableNgocSuIds.isEmpty()) {
            // A fresh copy is taken so removals never touch defaultNgocSuIds.
            availableNgocSuIds = new ArrayList(defaultNgocSuIds);
        }
        int index = new Random().nextInt(availableNgocSuIds.size());
        return (String) availableNgocSuIds.remove(index);
    }

    static PopupWindow getSettingsPopup(lobbyActivity activity) {
        return activity.friendsPopup3;
    }

    /**
     * Same scheme as pickNgocSuId with two ids: the pair comes out in random order before either
     * repeats.
     */
    private String pickYangguId() {
        if (availableYangguIds.isEmpty()) {
            availableYangguIds = new ArrayList(defaultYangguIds);
        }
        int index = new Random().nextInt(availableYangguIds.size());
        return (String) availableYangguIds.remove(index);
    }

    static PopupWindow getRulesPopup(lobbyActivity activity) {
        return activity.addBailPopup2;
    }

    private void updateChips(int chipScore) {
        // chipScore is passed unchanged to the application's playSound.
        Tienlen app = ((Tienlen) getApplication());
        app.playSound(chipScore);
    }

    static PopupWindow getChipsPopup(lobbyActivity activity) {
        return activity.chipsPopup;
    }

    private void setSoundVolume(int soundId, float volume) {
        Tienlen app = ((Tienlen) getApplication());
        app.playSoundScaled(soundId, volume);
    }

    static PopupWindow getExitPopup(lobbyActivity activity) {
        return activity.exitPopup;
    }

    static PopupWindow getShopPopup(lobbyActivity activity) {
        return activity.errorPopup2;
    }

    private String findProductDescription(String productId, List products) {
        // Elements are cast to ProductDetails, so any other element type throws
        // ClassCastException.
        for (ProductDetails product : (List<ProductDetails>) products) {
            if (product.getProductId().equals(productId)) {
                return product.getDescription();
            }
        }
        // An empty string is returned when no product matches. The first match wins if ids repeat.
        return "";
    }

    static View.OnClickListener getChip50Listener(lobbyActivity activity) {
        return activity.buyChip50Listener;
    }
    static View.OnClickListener getChip100Listener(lobbyActivity activity) {
        return activity.buyChip100Listener;
    }
    static View.OnClickListener getRedGemListener(lobbyActivity activity) {
        return activity.buyRedGemListener;
    }
    static View.OnClickListener getBlueGemListener(lobbyActivity activity) {
        return activity.blueGemListener;
    }
    static View.OnClickListener getReward5Listener(lobbyActivity activity) {
        return activity.reward5Listener;
    }
    static View.OnClickListener getReward10Listener(lobbyActivity activity) {
        return activity.reward10Listener;
    }

    private void showRewardInfo(String chipAmount, String rewardPoints, String vipMessage) {
        if (bonusPopup3 != null && bonusPopup3.isShowing()) {
            View view = bonusPopup3.getContentView();
            TextView chipsView = view.findViewById(R.id.playerChips);
            chipsView.setText(chipAmount);
            TextView pointsView = view.findViewById(R.id.rewardPts);
            pointsView.setText(rewardPoints);
            // A null vipMessage, or one containing "bypass", keeps the current VIP text. Nothing
            // is updated at all unless bonusPopup3 is showing.
            if (vipMessage != null && !vipMessage.contains("bypass")) {
                TextView vipView = view.findViewById(R.id.vipStatus);
                vipView.setText(vipMessage);
            }
        }
    }
    static View.OnClickListener getReward50Listener(lobbyActivity activity) {
        return activity.reward50Listener;
    }
    static View.OnClickListener getVip5Listener(lobbyActivity activity) {
        return activity.buyVip5Listener;
    }

    private void uploadImageToS3() {
        if (imageFile == null) {
            showErrorPopup("Sorry, unable to load image. Please select an image.");
            return;
        }
        try {
            // The key is read once here, so changing uploadKey later does not affect this
            // transfer.
            String key = uploadKey;
            // The reset is posted to the UI thread because the views may only be touched there,
            // whatever thread calls this method.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showUploadProgress();
                    progressBar.setVisibility(View.VISIBLE);
                    progressText.setVisibility(View.VISIBLE);
                    progressBar.setProgress(0);
                    progressText.setText("0%");
                }
            });
            Log.d("AWSTEST", "uploadimagetos3 0");
            // transferUtility is set by initS3Client, so that has to run before any upload.
            TransferObserver observer = transferUtility.upload("example-upload-bucket", key, imageFile);
            Log.d("AWSTEST", "uploadimagetos3 1");
            observer.setTransferListener(new TransferListener() {
                @Override
                public void onError(int id, Exception ex) {
                    Log.d("AWSTEST", "uploadimagetos3 error: " + ex.getMessage());
                    showErrorPopup("Error, there was an error uploading the file: " + ex.getMessage());
                    resetUploadProgress();
                }

                @Override
                public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                    // Float division gives the percentage, e.g. 512 of 2048 bytes gives 25. With
                    // bytesTotal 0 and nothing sent the result is NaN, which the int cast turns
                    // into 0.
                    int percent = (int) ((float) bytesCurrent / bytesTotal * 100.0F);
                    Log.d("AWSTEST", "uploadimagetos3 progress: " + percent);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setProgress(percent);
                            progressText.setText(percent + "%");
                        }
                    });
                }

                @Override
                public void onStateChanged(int id, TransferState state) {
                    // Only COMPLETED and FAILED are handled. Other states, such as IN_PROGRESS or
                    // CANCELED, leave the progress UI as it is.
                    if (state == TransferState.COMPLETED) {
                        Log.d("AWSTEST", "uploadimagetos3 completed state");
                        showSuccessPopup("You successfully changed your profile photo. Please wait up to 24 hours for the photo to be changed in the system.");
                        finishUpload();
                        refreshProfileImage();
                        return;
                    }
                    if (state == TransferState.FAILED) {
                        Log.d("AWSTEST", "uploadimagetos3 failed state");
                        showErrorPopup("Error, there was an error uploading the file");
                        resetUploadProgress();
                    }
                }
            });
        } catch (Exception e) {
            // This catch covers only starting the transfer. Failures while it runs arrive through
            // onError or the FAILED state instead.
            Log.d("AWSTEST", "uploadimagetos3 error: " + e.getMessage());
            showErrorPopup("Error, there was an error uploading the file: " + e.getMessage());
            resetUploadProgress();
        }
    }

    static View.OnClickListener getCancelListener(lobbyActivity activity) {
        return activity.cancelPopupListener;
    }
    static View.OnClickListener getVip50Listener(lobbyActivity activity) {
        return activity.buyVip50Listener;
    }

    private String findProductPrice(String productId, List products) {
        for (ProductDetails product : (List<ProductDetails>) products) {
            if (product.getProductId().equals(productId)) {
                // Depending on if it's an in-app product or subscription
                if (product.getOneTimePurchaseOfferDetails() != null) {
                    return product.getOneTimePurchaseOfferDetails().getFormattedPrice();

                } else if (product.getSubscriptionOfferDetails() != null) {
                    // For subscriptions, the pricing info is in subscriptionOfferDetails
                    List<ProductDetails.SubscriptionOfferDetails> offerDetails = product.getSubscriptionOfferDetails();
                    // Grab price from first pricing phase (e.g., intro price or recurring price).
                    ProductDetails.SubscriptionOfferDetails offer = offerDetails.get(0);
                    // get(0) here and on the offer list throws if the list is empty.
                    List<ProductDetails.PricingPhase> pricingPhases = offer.getPricingPhases().getPricingPhaseList();
                    ProductDetails.PricingPhase pricingPhase = pricingPhases.get(0);
                    return pricingPhase.getFormattedPrice();
                }
            }
        }
        // Also returned when the matching product has neither one-time nor subscription details.
        return "";
    }

    static View.OnClickListener getBuyChip10Listener(lobbyActivity activity) {
        return activity.buyChip10Listener;
    }
    static View.OnClickListener getBuyChip20Listener(lobbyActivity activity) {
        return activity.buyChip20Listener;
    }
    static View.OnClickListener getRetryListener(lobbyActivity activity) {
        return activity.retryListener;
    }
    static PopupWindow getInfoPopup(lobbyActivity activity) {
        return activity.bonusPopup3;
    }
    static PopupWindow getLeaderboardPopup(lobbyActivity activity) {
        return activity.ratePlayerPopup;
    }
    static PopupWindow getHelpPopup(lobbyActivity activity) {
        return activity.redeemPopup;
    }
    static PopupWindow getLogoutPopup(lobbyActivity activity) {
        return activity.abusePopup;
    }
    static PopupWindow getAvatarPopup(lobbyActivity activity) {
        return activity.sendChipsPopup;
    }
    static PopupWindow getRedeemPopup(lobbyActivity activity) {
        return activity.rewardPopup2;
    }
    static PopupWindow getTablePopup(lobbyActivity activity) {
        return activity.successPopup;
    }
    static PopupWindow getLobbyPopup(lobbyActivity activity) {
        return activity.confirmPopup2;
    }
    static PopupWindow getInvitePopup(lobbyActivity activity) {
        return activity.bonusPopup2;
    }
    static PopupWindow getFriendPopup(lobbyActivity activity) {
        return activity.friendsPopup2;
    }
    static PopupWindow getNamePopup(lobbyActivity activity) {
        return activity.shopPopup;
    }
    static PopupWindow getRewardPopup(lobbyActivity activity) {
        return activity.rewardPopup;
    }
    static PopupWindow getProgressPopup(lobbyActivity activity) {
        return activity.profilePopup;
    }
    static PopupWindow getCreditPopup(lobbyActivity activity) {
        return activity.confirmPopup3;
    }
    static PopupWindow getSuccessPopup(lobbyActivity activity) {
        return activity.slotPopup;
    }
    static PopupWindow getPromptPopup(lobbyActivity activity) {
        return activity.achievementsPopup;
    }
    static PopupWindow getTutorialPopup(lobbyActivity activity) {
        return activity.collectionsVipPopup;
    }
    static PopupWindow getErrorPopup(lobbyActivity activity) {
        return activity.addBailPopup;
    }
    static void setPlayer(lobbyActivity activity, ExoPlayer exoPlayer) {
        activity.player = exoPlayer;
    }

    private void redeemReward(String code) {
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        params.put("redeemNum", code);
        params.put("secKey", secKey);
        // The redeem code, user id and secKey are sent as query parameters of a GET request.
        httpClient.get("https://game-server.example/tienlen/redeem.php", params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] body) {
                String resp = "";
                try {
                    // If decoding fails, resp stays empty. An empty reply contains neither marker,
                    // so it reaches showErrorPopup with an empty message.
                    resp = new String(body, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                }
                // "Error," is checked before "success", so a reply containing both shows nothing
                // at all.
                if(resp.contains("Error,"))
                    return;
                if(resp.contains("success")) {
                    // The reply is split on "|" with limit -1, so trailing empty fields are kept
                    // and indexes 2 to 5 stay fixed. A success reply with fewer than six fields
                    // throws ArrayIndexOutOfBoundsException here.
                    String usedPoints = resp.split("\\|", -1)[2];
                    String chips = resp.split("\\|", -1)[3];
                    String cash = resp.split("\\|", -1)[4];
                    String points = resp.split("\\|", -1)[5];
                    String msg = "You sucessfully received $" + chips + " chips by using " + usedPoints + " Reward Points.  Your current chip total: $" + cash + " and your Reward Points: " + points + ". ";
                    showSuccessPopup(msg);
                    // "bypass" makes showRewardInfo leave the VIP status text as it is, so only
                    // chips and points change.
                    showRewardInfo(cash, points, "bypass");
                } else {
                    showErrorPopup(resp);
                }
            }

            @Override
            public void onFailure(int code, Header[] headers, byte[] body, Throwable error) {
                showErrorPopup("Sorry, there was an error processing this request. Please try again.");
            }

            @Override
            public void onRetry(int retryNo) {
            }
        });
    }
    static BillingClient getBillingClient(lobbyActivity activity) { return activity.billingClient; }
    static void setProductList2(lobbyActivity activity, ArrayList products) {
        activity.pendingItems = products;
    }
    static PopupWindow getWarningPopup(lobbyActivity activity) {
        return activity.bonusPopup;
    }
    static void setSuccessPopup(lobbyActivity activity, PopupWindow popup) {
        activity.slotPopup = popup;
    }
    static PopupWindow getDialogPopup(lobbyActivity activity) {
        return activity.cardDetailPopup;
    }
    static void redeemCode(lobbyActivity activity, String code) {
        activity.redeemReward(code);
    }

    private void initS3Client() {
        CognitoCachingCredentialsProvider credentialsProvider =
                new CognitoCachingCredentialsProvider(
                        getApplicationContext(),
                        "us-east-1:IDENTITY_POOL_ID_PLACEHOLDER",
                        Regions.fromName("us-east-1")
                );

        // Credentials come from the Cognito identity pool and are cached by the provider. The
        // client's region is set on its own, separately from the pool's region.
        AmazonS3Client s3Client = new AmazonS3Client(credentialsProvider);
        s3Client.setRegion(Region.getRegion(Regions.fromName("us-east-1")));

        transferUtility = TransferUtility.builder()
                .context(getApplicationContext())
                .s3Client(s3Client)
                .build();
    }

    static AsyncHttpClient getHttpClient(lobbyActivity activity) {
        return activity.httpClient;
    }
    static String getProductDescription(lobbyActivity activity, String productId, List products) {
        return activity.findProductDescription(productId, products);
    }
    /**
     * Whitespace-only input counts as blank.
     */
    private boolean isBlank(EditText editText) {
        return editText.getText().toString().trim().length() == 0;
    }
    static PopupWindow getConfirmPopup(lobbyActivity activity) {
        return activity.cardPopup2;
    }
    static String getProductPrice(lobbyActivity activity, String productId, List products) {
        return activity.findProductPrice(productId, products);
    }
    static PopupWindow getCancelPopup(lobbyActivity activity) {
        return activity.confirmPopup4;
    }
    static void updateChipsFor(lobbyActivity activity, int chipScore) {
        activity.updateChips(chipScore);
    }
    public static final boolean isValidEmail(CharSequence target) {
        // Null or empty input is invalid without running the pattern.
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }
    static PopupWindow getExitConfirmPopup(lobbyActivity activity) {
        return activity.errorPopup;
    }
    static void setSoundVolumeFor(lobbyActivity activity, int soundId, float volume) {
        activity.setSoundVolume(soundId, volume);
    }
    private SystemInsets applyWindowInsets(View view, SystemInsets insets) {
        int actionBarHeight = getActionBarHeight();
        int statusBarHeight = insets.getInsets(SystemInsets.Type.statusBars()).top;
        Log.d("UI_DEBUG", "ActionBar Height: " + actionBarHeight);
        Log.d("UI_DEBUG", "StatusBar Height: " + statusBarHeight);
        Log.d("UI_DEBUG", "Total Padding Applied: " + (actionBarHeight + statusBarHeight));
        // Only the status-bar height is applied, as top padding. The action bar height is only
        // logged.
        view.setPadding(0, statusBarHeight, 0, 0);
        return insets;
    }

    static ExoPlayer getPlayer(lobbyActivity activity) {
        return activity.player;
    }

    static void showRewardInfoFor(lobbyActivity activity, String chipAmount, String rewardPoints, String vipAmount) {
        activity.showRewardInfo(chipAmount, rewardPoints, vipAmount);
    }
    private void acknowledgePurchases(BillingResult billingResult, List purchases) {
        // Any non-OK result drops the whole list without looking at it.
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            return;
        }
        // Loop through purchases
        for (Purchase purchase : (List<Purchase>) purchases) {
            // Hand each purchased, not yet acknowledged purchase on for processing
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED
                    && !purchase.isAcknowledged()) {
                // PENDING purchases and ones already acknowledged are skipped here.
                consumePurchase(purchase);
            }
        }
    }
    static PopupWindow getProfilePopup(lobbyActivity activity) {
        return activity.feedbackPopup;
    }
    static void uploadImageFor(lobbyActivity activity) {
        activity.uploadImageToS3();
    }

    private void onRefreshClicked(View view) {
        showProfile(userId);
    }

    static PopupWindow getLogoutConfirmPopup(lobbyActivity activity) {
        return activity.friendsPopup;
    }
    private void playIntroVideo(PlayerView playerView, ImageView volumeIcon, View rippleControl) {
        // The player is built once and reused. The mute setting and the listener are applied only
        // on the first call, so listeners don't pile up on later calls.
        if (player == null) {
            player = new ExoPlayer.Builder(this).build();
            playerView.setPlayer(player);

            if (isMuted) {
                player.setVolume(0f); // Mute
            }
            // Set up listener
            PlaybackListener playbackListener = new PlaybackListener(this, playerView, volumeIcon);
            player.addListener(playbackListener);
        }
        // 1) Pick the next video
        String videoName = currentVideoName;
        // The stored name is resolved first and the result is stored back, so the next call starts
        // from the video played now.
        videoName = resolveVideoName(videoName);
        String videoUri = "android.resource://" + getPackageName() + "/raw/" + videoName;
        currentVideoName = new String(videoName);
        MediaItem mediaItem = MediaItem.fromUri(videoUri);
        player.setMediaItem(mediaItem);

        // 2) Hide the image and show the video view
        volumeIcon.setVisibility(View.GONE);
        playerView.setVisibility(View.VISIBLE);

        // 3) Prepare the player so it knows the media item,
        //    and start playback
        if (player != null) {
            player.prepare();  // Required after setMediaItem
            player.play();
        }
    }
    static PopupWindow getMenuPopup(lobbyActivity activity) {
        return activity.menuPopup;
    }

}
