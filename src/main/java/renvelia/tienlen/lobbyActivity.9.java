package renvelia.tienlen;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryProductDetailsResult;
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

public class lobbyActivity extends Activity implements PurchasesUpdatedListener {

    private List cardList2 = new ArrayList();
    Typeface typeface = null;
    ListView listView;
    ListView leaderListView = null;
    ListView chatListView = null;
    ListView friendsListView = null;
    ListView newsListView = null;
    ListView achievementListView = null;
    int achievementPeriod = 1;
    String errorText = "";
    AchievementAdapter achievementDailyAdapter;
    LeaderAdapter leaderAdapter;
    ChatAdapter chatAdapter;
    Context context = this;
    int selectedTab = 0;
    int defaultStart = 49;
    int defaultEnd = 49;
    int pageIndex = 0;
    int selectedRoom = 0;
    int selectedTable = 0;
    boolean isLoading = false;
    Date lastUpdateDate = null;
    Date lastClickDate = null;
    Date bailStartDate = null;
    private PopupWindow chipsPopup = null;
    private PopupWindow menuPopup = null;
    private PopupWindow detailPopup = null;
    private PopupWindow confirmPopup3 = null;
    private PopupWindow noticePopup = null;
    private PopupWindow storePopup = null;
    private View.OnClickListener sendFriendGemListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            sendFriendGem(profileFbId);
        }
    };
    private View.OnClickListener closeDailyListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (getDailyPopup(lobbyActivity.this) != null) {
                getDailyPopup(lobbyActivity.this).dismiss();
                refreshLobby();
            }
        }
    };
    private View.OnClickListener closeBonusListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (getBonusPopup(lobbyActivity.this) != null) {
                getBonusPopup(lobbyActivity.this).dismiss();
                refreshLobby();
            }
        }
    };
    private View.OnClickListener acceptFriendButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            acceptFriend(pendingToken);
        }
    };
    private View.OnClickListener closeFirstPopupListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (getCreditPopup(lobbyActivity.this) != null) {
                getCreditPopup(lobbyActivity.this).dismiss();
            }
        }
    };
    private View.OnClickListener openStoreListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            openStore();
        }
    };
    private View.OnClickListener chipsSendClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            deleteFriend(pendingToken);
        }
    };
    private View.OnClickListener closeChipsListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (getCancelPopup(lobbyActivity.this) != null) {
                getCancelPopup(lobbyActivity.this).dismiss();
            }
        }
    };
    private View.OnClickListener showChipsListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            showChipsPopup();
        }
    };
    private PopupWindow profilePopup = null;
    private View.OnClickListener closePopupListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (getProfilePopup(lobbyActivity.this) != null) {
                getProfilePopup(lobbyActivity.this).dismiss();
            }
        }
    };
    String friendName = null;
    String pendingToken = null;
    String package100Name = "";
    String currentSetName = "";
    String package102Name = "";
    String package103Name = "";
    String package104Name = "";
    String package105Name = "";
    String package106Name = "";
    String package107Name = "";
    String package108Name = "";
    String package109Name = "";
    String package110Name = "";
    String package111Name = "";
    String package112Name = "";

    private BillingClient billingClient;
    private AsyncHttpClient httpClient;

    public void loadProductPrices() {

        if (selectedTab == 0) {

            initBilling();
            return;
        }
        List skuList = Arrays.asList("tlreward5", "tlreward10", "tlreward50",
                "tlvip5", "tlvip20", "tlvip50", "tlchip5", "tlchip10", "tlchip20", "tlchip50", "tlchip100", "tlredgem", "tlbluegem");
        cardList2 = new ArrayList();

        for (String sku : (List<String>) skuList) {
            cardList2.add(QueryProductDetailsParams.Product.newBuilder().setProductId(sku).setProductType(BillingClient.ProductType.INAPP).build());
        }

        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder().setProductList(cardList2).build();

        billingClient.queryProductDetailsAsync(params, new ProductDetailsResponseListener() {

                    @Override
                    public void onProductDetailsResponse(BillingResult billingResult2, QueryProductDetailsResult productDetailsList) {

                        if (billingResult2.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            List productList = productDetailsList.getProductDetailsList();
                            lobbyActivity.setProductList2(lobbyActivity.this, new ArrayList<>(productList));

                            String package100Name2 = getProductDescription(lobbyActivity.this, "tlreward5", productList);
                            String currentSetName2 = getProductDescription(lobbyActivity.this, "tlreward10", productList);
                            String package102Name2 = getProductDescription(lobbyActivity.this, "tlreward50", productList);
                            String package103Name2 = getProductDescription(lobbyActivity.this, "tlvip5", productList);
                            String package104Name2 = getProductDescription(lobbyActivity.this, "tlvip20", productList);
                            String package105Name2 = getProductDescription(lobbyActivity.this, "tlvip50", productList);
                            String package106Name2 = getProductDescription(lobbyActivity.this, "tlchip5", productList);
                            String package107Name2 = getProductDescription(lobbyActivity.this, "tlchip10", productList);
                            String package108Name2 = getProductDescription(lobbyActivity.this, "tlchip20", productList);
                            String package109Name2 = getProductDescription(lobbyActivity.this, "tlchip50", productList);
                            String package110Name2 = getProductDescription(lobbyActivity.this, "tlchip100", productList);
                            String package111Name2 = getProductDescription(lobbyActivity.this, "tlredgem", productList);
                            String package112Name2 = getProductDescription(lobbyActivity.this, "tlbluegem", productList);

                            package100Name = new String(package100Name2);
                            currentSetName = new String(currentSetName2);
                            package102Name = new String(package102Name2);
                            package103Name = new String(package103Name2);
                            package104Name = new String(package104Name2);
                            package105Name = new String(package105Name2);
                            package106Name = new String(package106Name2);
                            package107Name = new String(package107Name2);
                            package108Name = new String(package108Name2);
                            package109Name = new String(package109Name2);
                            package110Name = new String(package110Name2);
                            package111Name = new String(package111Name2);
                            package112Name = new String(package112Name2);

                            String priceStr1 = getProductPrice(lobbyActivity.this, "tlreward5", productList);
                            String priceStr2 = getProductPrice(lobbyActivity.this, "tlreward10", productList);
                            String priceStr3 = getProductPrice(lobbyActivity.this, "tlreward50", productList);
                            String priceStr4 = getProductPrice(lobbyActivity.this, "tlvip5", productList);
                            String priceStr5 = getProductPrice(lobbyActivity.this, "tlvip20", productList);
                            String priceStr6 = getProductPrice(lobbyActivity.this, "tlvip50", productList);
                            String priceStr7 = getProductPrice(lobbyActivity.this, "tlchip5", productList);
                            String priceStr8 = getProductPrice(lobbyActivity.this, "tlchip10", productList);
                            String priceStr9 = getProductPrice(lobbyActivity.this, "tlchip20", productList);
                            String priceStr10 = getProductPrice(lobbyActivity.this, "tlchip50", productList);
                            String priceStr11 = getProductPrice(lobbyActivity.this, "tlchip100", productList);
                            String priceStr12 = getProductPrice(lobbyActivity.this, "tlredgem", productList);
                            String priceStr13 = getProductPrice(lobbyActivity.this, "tlbluegem", productList);

                            if (getInfoPopup(lobbyActivity.this) != null) {
                                if (getInfoPopup(lobbyActivity.this).isShowing()) {
                                    View pView2 = getInfoPopup(lobbyActivity.this).getContentView();
                                    ((TextView) pView2.findViewById(R.id.pus1Text)).setText(package100Name2);
                                    ((TextView) pView2.findViewById(R.id.pus2Text)).setText(currentSetName2);
                                    ((TextView) pView2.findViewById(R.id.pus3Text)).setText(package102Name2);
                                    Button pUpgradeBtn1 = ((Button) pView2.findViewById(R.id.pus1Btn));
                                    pUpgradeBtn1.setText("Buy: " + priceStr1);
                                    pUpgradeBtn1.setOnClickListener(getReward5Listener(lobbyActivity.this));
                                    Button pUpgradeBtn2 = ((Button) pView2.findViewById(R.id.pus2Btn));
                                    pUpgradeBtn2.setText("Buy: " + priceStr2);
                                    pUpgradeBtn2.setOnClickListener(getReward10Listener(lobbyActivity.this));
                                    Button pUpgradeBtn3 = ((Button) pView2.findViewById(R.id.pus3Btn));
                                    pUpgradeBtn3.setText("Buy: " + priceStr3);
                                    pUpgradeBtn3.setOnClickListener(getReward50Listener(lobbyActivity.this));
                                    Button pUpgradeBtn4 = ((Button) pView2.findViewById(R.id.pus4Btn));
                                    pUpgradeBtn4.setText("Buy: " + priceStr4);
                                    pUpgradeBtn4.setOnClickListener(getVip5Listener(lobbyActivity.this));
                                    Button pUpgradeBtn5 = ((Button) pView2.findViewById(R.id.pus5Btn));
                                    pUpgradeBtn5.setText("Buy: " + priceStr5);
                                    pUpgradeBtn5.setOnClickListener(getBoostListener(lobbyActivity.this));
                                    Button pUpgradeBtn6 = ((Button) pView2.findViewById(R.id.pus6Btn));
                                    pUpgradeBtn6.setText("Buy: " + priceStr6);
                                    pUpgradeBtn6.setOnClickListener(getVip50Listener(lobbyActivity.this));


                                    Button pUpgradeBtn7 = ((Button) pView2.findViewById(R.id.pus7Btn));
                                    pUpgradeBtn7.setText("Buy: " + priceStr7);
                                    pUpgradeBtn7.setOnClickListener(getCancelListener(lobbyActivity.this));
                                    Button pUpgradeBtn8 = ((Button) pView2.findViewById(R.id.pus8Btn));
                                    pUpgradeBtn8.setText("Buy: " + priceStr8);
                                    pUpgradeBtn8.setOnClickListener(getChip10Listener(lobbyActivity.this));
                                    Button pUpgradeBtn9 = ((Button) pView2.findViewById(R.id.pus9Btn));
                                    pUpgradeBtn9.setText("Buy: " + priceStr9);
                                    pUpgradeBtn9.setOnClickListener(getRetryListener(lobbyActivity.this));
                                    Button pUpgradeBtn10 = ((Button) pView2.findViewById(R.id.pus10Btn));
                                    pUpgradeBtn10.setText("Buy: " + priceStr10);
                                    pUpgradeBtn10.setOnClickListener(getChip50Listener(lobbyActivity.this));
                                    Button pUpgradeBtn11 = ((Button) pView2.findViewById(R.id.pus11Btn));
                                    pUpgradeBtn11.setText("Buy: " + priceStr11);
                                    pUpgradeBtn11.setOnClickListener(getChip100Listener(lobbyActivity.this));

                                    Button pUpgradeBtn12 = ((Button) pView2.findViewById(R.id.pus12Btn));
                                    pUpgradeBtn12.setText("Buy: " + priceStr12);
                                    pUpgradeBtn12.setOnClickListener(getRedGemListener(lobbyActivity.this));

                                    Button pUpgradeBtn13 = ((Button) pView2.findViewById(R.id.pus13Btn));
                                    pUpgradeBtn13.setText("Buy: " + priceStr13);
                                    pUpgradeBtn13.setOnClickListener(getBlueGemListener(lobbyActivity.this));

                                }

                            }
                        } else {
                            showErrorPopup("Sorry, there was a problem contacting the Google Play Store server. Please try again later.");
                            return;
                        }


                    }
                }
        );


    }

    void sendFriendGem(String fbId) {

        RequestParams params = new RequestParams();
        params.put("userId", userId);
        params.put("fbId", fbId);
        params.put("secKey", secKey);

        setFriendGemButtonVisible(1);

        httpClient.get("http://www.cardgame-server.example/tienlen/sendfriendgemnonfb.php", params, new AsyncHttpResponseHandler() {


            @Override
            public void onStart() {
                // called before request is started
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                String responseString = "";
                try {
                    responseString = new String(response, "UTF-8");
                } catch (UnsupportedEncodingException e) {

                }


                if (responseString.contains("Error,")) {


                    return;
                }


                setFriendGemButtonVisible(0);

                if (responseString.contains("Sorry,")) {
                    new AlertDialog.Builder(context)
                            .setTitle("Error!")
                            .setMessage(responseString)
                            .setPositiveButton("OK", null)
                            .show();
                    return;
                }

                new AlertDialog.Builder(context)
                        .setTitle("Success!")
                        .setMessage("You successfully sent a help request to " + friendName)
                        .setPositiveButton("OK", null)
                        .show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {

                setFriendGemButtonVisible(0);
                new AlertDialog.Builder(context)
                        .setTitle("Error!")
                        .setMessage("Sorry, there was an error processing this request. Please try again.")
                        .setPositiveButton("OK", null)
                        .show();
            }

            @Override
            public void onRetry(int retryNo) {
                // called when request is retried
            }
        });


    }

    String userId = "";
    String secKey = null;


    public void deleteAccount(String confirmPassword) {
        if (secKey == null) {
            Tienlen globalVariable = (Tienlen) getApplication();
            secKey = globalVariable.getRoomName();
        }
        if (confirmPassword == null) {
            return;
        }

        RequestParams params = new RequestParams();
        params.put("userId", userId);
        params.put("secKey", secKey);
        params.put("confirmPassword", confirmPassword);

        httpClient.get("http://www.cardgame-server.example/tienlen/deleteaccountconfirm.php", params, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                // called before request is started
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {

                String responseString = "";
                try {
                    responseString = new String(response, "UTF-8");
                } catch (UnsupportedEncodingException e) {

                }

                if (responseString.contains("Error,")) {
                    return;
                }

                if (!responseString.contains("_113DeleteAccountConfirmedSuccess113_")) {

                    showErrorPopup(responseString);
                    return;
                }


                showSuccessPopup2("Your Account has been deleted. Please allow up to 24 hours for deletion to take affect.");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                showErrorPopup("Sorry, there was a server error. Please try again.");
            }

            @Override
            public void onRetry(int retryNo) {
                // called when request is retried
            }
        });

    }

    int profileImageState = 0;

    void loadProfileSizes() {

        profileImageState = getResources().getInteger(R.integer.profileWidth);
        initState = getResources().getInteger(R.integer.profileImageNewsSize);
    }


    int initState = 0;
    long cacheMarker = 0;

    void setFriendGemButtonVisible(int state) {
        PopupWindow window = profilePopup;
        if (window == null || !window.isShowing()) {
            return;
        }
        View friendGemButton = (Button) profilePopup.getContentView().findViewById(R.id.friendGem);
        // 1 hides the button while a request is pending
        if (state == 1) {
            friendGemButton.setVisibility(View.INVISIBLE);
            return;
        }
        friendGemButton.setVisibility(View.VISIBLE);
    }

    void deleteFriend(String fbId) {

        // Ignore repeated taps within one second
        Date now = new Date();
        if (now.getTime() - bailStartDate.getTime() < 1000L) {

            return;
        }
        bailStartDate = new Date();


        RequestParams params = new RequestParams();
        params.put("userId", userId);
        params.put("secKey", secKey);
        params.put("fbId", fbId);

        httpClient.get("http://www.cardgame-server.example/tienlen/delfriend.php", params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                // called before request is started
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {

                String responseString = "";
                try {
                    responseString = new String(response, "UTF-8");
                } catch (UnsupportedEncodingException e) {

                }


                if (responseString.contains("Error,")) {
                    return;
                }


                if (!responseString.contains("success")) {
                    new AlertDialog.Builder(context)
                            .setTitle("Server Error")
                            .setMessage("Sorry, there was an error contacting the server")
                            .setPositiveButton("OK", null)
                            .show();
                }

                dismissRulesPopup();
                reloadData();

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {

                new AlertDialog.Builder(context)
                        .setTitle("Error")
                        .setMessage("Sorry, there was a server error. Please try again.")
                        .setPositiveButton("OK", null)
                        .show();
            }


            @Override
            public void onRetry(int retryNo) {
                // called when request is retried
            }
        });

    }

    void loadRateInfo(String key2) {
        RequestParams params = new RequestParams();
        params.put("rateId", key2);
        params.put("userId", userId);
        httpClient.get("http://www.cardgame-server.example/tienlen/getRateInfo.php", params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                // called before request is started
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {

                String responseString = "";
                try {
                    responseString = new String(response, "UTF-8");
                } catch (UnsupportedEncodingException e) {

                }

                if (responseString.contains("Error,")) {
                    return;
                }


                if (!responseString.contains("Success")) {
                    return;
                }

                String[] list = responseString.split("\\|", -1);
                int userRating = Integer.parseInt(list[1]);

                if (getPromptPopup(lobbyActivity.this) != null) {
                    if (getPromptPopup(lobbyActivity.this).isShowing()) {

                        View pView2 = getPromptPopup(lobbyActivity.this).getContentView();


                        if (userRating == -3) {

                            ((RadioButton) pView2.findViewById(R.id.radio_negvip)).setChecked(true);
                        } else if (userRating == -1) {
                            ((RadioButton) pView2.findViewById(R.id.radio_neg)).setChecked(true);

                        } else if (userRating == 1) {
                            ((RadioButton) pView2.findViewById(R.id.radio_pos)).setChecked(true);

                        } else if (userRating == 3) {

                            ((RadioButton) pView2.findViewById(R.id.radio_posvip)).setChecked(true);
                        } else {
                            ((RadioButton) pView2.findViewById(R.id.radio_zero)).setChecked(true);
                        }

                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
            }

            @Override
            public void onRetry(int retryNo) {
                // called when request is retried
            }
        });

    }

    void showProfilePopup(String fbId, String fullName) {

        if (fbId == null) {
            return;
        }
        if (fbId.equals("")) {
            return;
        }

        if (fbId.equals("-1")) {
            return;
        }


        if (confirmPopup3 != null) {
            if (confirmPopup3.isShowing()) {
                confirmPopup3.dismiss();
            }
        }
        pendingToken = new String(fbId);

        try {
            LayoutInflater inflater = lobbyActivity.this.getLayoutInflater();
            View layout = inflater.inflate(R.layout.acceptdecline, null);
            confirmPopup3 = new PopupWindow(layout, -1, -1, true);
            confirmPopup3.showAtLocation(layout, 17, 0, 0);

            Button userInfoCancelButton = (Button) layout.findViewById(R.id.profileCloseBtn);
            userInfoCancelButton.setOnClickListener(this.closeFirstPopupListener);
            userInfoCancelButton = (Button) layout.findViewById(R.id.acceptBtn);
            userInfoCancelButton.setOnClickListener(this.acceptFriendButtonListener);
            userInfoCancelButton = (Button) layout.findViewById(R.id.declineBtn);
            userInfoCancelButton.setOnClickListener(this.chipsSendClickListener);
            ImageView profileImage = (ImageView) layout.findViewById(R.id.profileImage);

            if (profileImageState == 0) {
                initProfileImage();
            }
            String pictureUrl3 = "http://profile-images.example/" + fbId + ".jpg?time=" + cacheMarker;


            Picasso.get().load(pictureUrl3).placeholder(R.drawable.profilefs8).into(profileImage);

            profileImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getApplicationContext(), FullscreenImageActivity.class);
                    intent.putExtra("imageUrl", pictureUrl3);
                    startActivity(intent);
                }
            });

            TextView nameText = (TextView) layout.findViewById(R.id.profileName);
            nameText.setTypeface(this.typeface);

            nameText.setText(fullName);

            return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }


    }
}
