package renvelia.tienlen;

import android.app.Activity;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class gameTable extends Activity {
    TextView infoLabel;
    boolean canPass;
    boolean canPlay;
    TextView bonus4bView;
    Date lastActionTime3;
    TextView messageText;
    TextView bonus4cView;
    BufferedReader socketReader;
    Integer cachedChips;
    TextView penalty1bView;
    DataOutputStream socketWriter;
    Integer lastCardCount;
    Integer anvilIconId;
    Integer goldGemRes;
    String playerName;
    String userId;
    String secKey;
    private AsyncHttpClient httpClient;
    String player1Id;
    String player2Id;
    String player3Id;
    String player4Id;
    ImageView avatar1;
    ImageView avatar2;
    ImageView avatar3;
    int counterU = 0;
    int popupWidth = 0;
    int popupHeight = 0;
    int cardCount = 0;
    long timeoutMs = 15000L;
    int popupHeight2 = 0;
    int retryCount = 0;
    int[] handCards = null;
    ArrayList pendingCards = null;
    ArrayList oldCardsHistory = null;
    int playerCount = 0;
    long cacheBuster = 0L;
    boolean autoReconnect = true;
    String lastCommand = null;
    int chatSeatIndex = 0;
    int passCount2 = 0;
    int turnSeat = 0;
    Date lastActionTime5 = new Date();
    Date lastConnectTime2 = new Date();
    Typeface typeface = null;
    private PopupWindow infoPopup3 = null;
    private PopupWindow errorPopup2 = null;
    ImageView cardSlot1 = null;
    ImageView cardSlot2 = null;
    ImageView cardSlot3 = null;
    ImageView cardSlot4 = null;
    ImageView cardSlot5 = null;
    ImageView cardSlot6 = null;
    ImageView cardSlot7 = null;
    ImageView cardSlot8 = null;
    ImageView cardSlot9 = null;
    ImageView cardSlot10 = null;
    ImageView cardSlot11 = null;
    ImageView cardSlot12 = null;
    ImageView cardSlot13 = null;
    Map cardImageMap = new HashMap();
    ActionThread actionThread = null;
    String chatText2 = null;
    String friendName = null;
    private Handler uiHandler = new Handler();

    /**
     * Confirm popup listener - resets table and sends ping
     */
    private View.OnClickListener confirmPopupListener = new View.OnClickListener() {
        public void onClick(View view) {
            if (gameTable.getWinPopup(gameTable.this) != null) {
                resetTable(0, 0);
                gameTable.getWinPopup(gameTable.this).dismiss();
                sendPing();
            }
        }
    };

    /**
     * Confirm play listener - resets selection, resets table, and sends ping
     */
    private View.OnClickListener confirmPlayListener = new View.OnClickListener() {
        public void onClick(View view) {
            if (gameTable.getWinPopup(gameTable.this) != null) {
                resetSelection();
                resetTable(0, 0);
                gameTable.getWinPopup(gameTable.this).dismiss();
                sendPing();
            }
        }
    };

    /**
     * Close chips listener - dismisses menu popup
     */
    private View.OnClickListener closeChipsListener = new View.OnClickListener() {
        public void onClick(View view) {
            if (gameTable.getMenuPopup(gameTable.this) != null) gameTable.getMenuPopup(gameTable.this).dismiss();
        }
    };

    /**
     * First action listener - shows rate player popup
     */
    private View.OnClickListener firstActionListener = new View.OnClickListener() {
        public void onClick(View view) {
            showRatePopup(chatText2);
        }
    };

    /**
     * Second action listener - loads player history
     */
    private View.OnClickListener chatListener2 = new View.OnClickListener() {
        public void onClick(View view) {
            loadPlayerNews(chatText2);
        }
    };

    /**
     * Third action listener - shows send chips popup
     */
    private View.OnClickListener sendChipsListener = new View.OnClickListener() {
        public void onClick(View view) {
            showSendChipsPopup(chatText2);
        }
    };

    /**
     * Fourth action listener - shows the second send chips popup
     */
    private View.OnClickListener declineFriendListener = new View.OnClickListener() {
        public void onClick(View view) {
            showSendChipsPopup2(chatText2);
        }
    };

    /**
     * Fifth action listener - sends help request
     */
    private View.OnClickListener fifthActionListener = new View.OnClickListener() {
        public void onClick(View view) {
            sendHelpRequest(chatText2);
        }
    };

    /**
     * Sixth action listener - sends friend request
     */
    private View.OnClickListener infoListener = new View.OnClickListener() {
        public void onClick(View view) {
            sendFriendRequest(chatText2);
        }
    };

    /**
     * Seventh action listener - sends an invite
     */
    private View.OnClickListener invokeT2Listener = new View.OnClickListener() {
        public void onClick(View view) {
            sendInvite(chatText2);
        }
    };

    /**
     * Eighth action listener - casts a vote to kick a player
     */
    private View.OnClickListener eighthActionListener = new View.OnClickListener() {
        public void onClick(View view) {
            voteKick(chatText2);
        }
    };

    /**
     * Dismiss popup listener - dismisses bet popup
     */
    private View.OnClickListener dismissPopupListener = new View.OnClickListener() {
        public void onClick(View view) {
            if (gameTable.getBetPopup(gameTable.this) != null) {
                gameTable.getBetPopup(gameTable.this).dismiss();
            }
        }
    };

    /**
     * Refresh listener - submits player report
     */
    private View.OnClickListener refreshListener = new View.OnClickListener() {
        public void onClick(View view) {
            submitAbuseReport();
        }
    };

    /**
     * Color listener 6 - selects gem 6
     */
    private View.OnClickListener colorListener6 = new View.OnClickListener() {
        public void onClick(View view) {
            selectGem(6);
        }
    };

    /**
     * Connect thread 2 - every five seconds calls connectChat while neither canDeal nor
     * gameSocketClosed is set; stops once canDeal is set.
     */
    public class ConnectThread2 extends Thread {
        public ConnectThread2(long timeout) {
        }

        public void run() {
            while (reconnectThreadRunning) {
                if (canDeal || gameSocketClosed) {
                    if (canDeal) {
                        reconnectThreadRunning = false;
                    }
                } else {
                    connectChat();
                }
                try {
                    Thread.sleep(5000L);
                } catch (InterruptedException e) {
                }
            }
        }
    }

    /**
     * Submit rating - reads radio button selection and sends it to the server
     */
    void submitRating() {
        if (errorPopup2 == null) return;
        View ratingView = errorPopup2.getContentView();
        int rateValue = 0;
        if (((RadioButton) ratingView.findViewById(R.id.radio_negvip)).isChecked()) {
            rateValue = -3;
        }
        if (((RadioButton) ratingView.findViewById(R.id.radio_neg)).isChecked()) {
            rateValue = -1;
        }
        if (((RadioButton) ratingView.findViewById(R.id.radio_zero)).isChecked()) {
            rateValue = 0;
        }
        if (((RadioButton) ratingView.findViewById(R.id.radio_pos)).isChecked()) {
            rateValue = 1;
        }
        if (((RadioButton) ratingView.findViewById(R.id.radio_posvip)).isChecked()) {
            rateValue = 3;
        }
        RequestParams ratingParams = new RequestParams();
        ratingParams.put("rateId", chatText2);
        ratingParams.put("userId", userId);
        ratingParams.put("rateAmount", "" + rateValue);
        ratingParams.put("secKey", secKey);
        httpClient.get("http://www.cardtable.example/tienlen/ratePlayer.php", ratingParams, new AsyncHttpResponseHandler() {
            public void onRetry(int retryNo) {
            }

            public void onStart() {
            }

            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                showErrorPopup("Error, sorry there was an error processing the request.Please try again.");
            }

            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String responseText = "";
                try {
                    responseText = new String(responseBody, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                }
                if (!responseText.contains("Success")) {
                    showErrorPopup(responseText);
                    return;
                }
                showSuccess("You have successfully rated this player.");
                if (gameTable.getHistoryPopup(gameTable.this) != null && gameTable.getHistoryPopup(gameTable.this).isShowing()) {
                    gameTable.getHistoryPopup(gameTable.this).dismiss();
                }
                showUserProfile(chatText2);
                String[] parts = responseText.split("\\|", -1);
                if (Integer.parseInt(parts[1]) > 0) {
                    String ratingMessage = playerName + " has given a positive rating to player " + friendName;
                    appendChatMessage("0B610B", ratingMessage);
                }
            }
        });
    }

    /**
     * Gets the seat number (1-4) for the current user, or 0 if not at a seat.
     */
    public int getMySeatIndex() {
        if (userId == null) return 0;
        if (userId.equals(player1Id)) return 1;
        if (userId.equals(player2Id)) return 2;
        if (userId.equals(player3Id)) return 3;
        if (userId.equals(player4Id)) return 4;
        return 0;
    }

    /**
     * Sets touch listeners on all 13 card slots.
     */
    void setSlotTouchListeners() {
        cardSlot1.setOnTouchListener(new CardDragListener1());
        cardSlot2.setOnTouchListener(new CardDragListener2());
        cardSlot3.setOnTouchListener(new CardDragListener3());
        cardSlot4.setOnTouchListener(new CardDragListener4());
        cardSlot5.setOnTouchListener(new CardDragListener5());
        cardSlot6.setOnTouchListener(new CardDragListener6());
        cardSlot7.setOnTouchListener(new CardDragListener7());
        cardSlot8.setOnTouchListener(new CardDragListener8());
        cardSlot9.setOnTouchListener(new CardDragListener9());
        cardSlot10.setOnTouchListener(new CardDragListener10());
        cardSlot11.setOnTouchListener(new CardDragListener11());
        cardSlot12.setOnTouchListener(new CardDragListener12());
        cardSlot13.setOnTouchListener(new CardDragListener13());
    }

    /**
     * Cycles through 3 display styles: sliding, top, bottom.
     */
    void showCyclingMessage(String text) {
        passCount2++;
        if (passCount2 > 3) {
            passCount2 = 1;
        }
        switch (passCount2) {
            case 1:
                showSlidingMessage(text);
                break;
            case 2:
                showTopMessage2(text);
                break;
            case 3:
                showBottomMessage(text);
                break;
        }
    }

    /**
     * Strips HTML tags and returns plain text.
     */
    public String stripHtml(String html) {
        return Html.fromHtml(html).toString();
    }

    /**
     * Displays the cards played by seat 2 and centres them on the table.
     */
    void showPlayer2Cards(ArrayList cards) {
        hideTimer(2);
        int cardNum = cards.size();
        hideFaceCards(2);
        if (cardNum < 1) return;
        int xOffset = 0;
        if (cardNum >= 1) {
            ImageView cardImg = (ImageView) findViewById(R.id.p2facecard1);
            cardImg.setVisibility(View.VISIBLE);
            int resId = (Integer) cardImageMap.get(cards.get(xOffset));
            cardImg.setImageResource(resId);
            xOffset = 1;
        }
        if (cardNum >= 2) {
            ImageView cardImg = (ImageView) findViewById(R.id.p2facecard2);
            cardImg.setVisibility(View.VISIBLE);
            int resId = (Integer) cardImageMap.get(cards.get(xOffset));
            cardImg.setImageResource(resId);
            xOffset++;
        }
        if (cardNum >= 3) {
            ImageView cardImg = (ImageView) findViewById(R.id.p2facecard3);
            cardImg.setVisibility(View.VISIBLE);
            int resId = (Integer) cardImageMap.get(cards.get(xOffset));
            cardImg.setImageResource(resId);
            xOffset++;
        }
        if (cardNum >= 4) {
            ImageView cardImg = (ImageView) findViewById(R.id.p2facecard4);
            cardImg.setVisibility(View.VISIBLE);
            int resId = (Integer) cardImageMap.get(cards.get(xOffset));
            cardImg.setImageResource(resId);
            xOffset++;
        }
        if (cardNum >= 5) {
            ImageView cardImg = (ImageView) findViewById(R.id.p2facecard5);
            cardImg.setVisibility(View.VISIBLE);
            int resId = (Integer) cardImageMap.get(cards.get(xOffset));
            cardImg.setImageResource(resId);
            xOffset++;
        }
        if (cardNum >= 6) {
            ImageView cardImg = (ImageView) findViewById(R.id.p2facecard6);
            cardImg.setVisibility(View.VISIBLE);
            int resId = (Integer) cardImageMap.get(cards.get(xOffset));
            cardImg.setImageResource(resId);
            xOffset++;
        }
        if (cardNum >= 7) {
            ImageView cardImg = (ImageView) findViewById(R.id.p2facecard7);
            cardImg.setVisibility(View.VISIBLE);
            int resId = (Integer) cardImageMap.get(cards.get(xOffset));
            cardImg.setImageResource(resId);
            xOffset++;
        }
        if (cardNum >= 8) {
            ImageView cardImg = (ImageView) findViewById(R.id.p2facecard8);
            cardImg.setVisibility(View.VISIBLE);
            int resId = (Integer) cardImageMap.get(cards.get(xOffset));
            cardImg.setImageResource(resId);
            xOffset++;
        }
        if (cardNum >= 9) {
            ImageView cardImg = (ImageView) findViewById(R.id.p2facecard9);
            cardImg.setVisibility(View.VISIBLE);
            int resId = (Integer) cardImageMap.get(cards.get(xOffset));
            cardImg.setImageResource(resId);
            xOffset++;
        }
        if (cardNum >= 10) {
            ImageView cardImg = (ImageView) findViewById(R.id.p2facecard10);
            cardImg.setVisibility(View.VISIBLE);
            int resId = (Integer) cardImageMap.get(cards.get(xOffset));
            cardImg.setImageResource(resId);
            xOffset++;
        }
        if (cardNum >= 11) {
            ImageView cardImg = (ImageView) findViewById(R.id.p2facecard11);
            cardImg.setVisibility(View.VISIBLE);
            int resId = (Integer) cardImageMap.get(cards.get(xOffset));
            cardImg.setImageResource(resId);
            xOffset++;
        }
        if (cardNum >= 12) {
            ImageView cardImg = (ImageView) findViewById(R.id.p2facecard12);
            cardImg.setVisibility(View.VISIBLE);
            int resId = (Integer) cardImageMap.get(cards.get(xOffset));
            cardImg.setImageResource(resId);
            xOffset++;
        }
        if (cardNum >= 13) {
            ImageView cardImg = (ImageView) findViewById(R.id.p2facecard13);
            cardImg.setVisibility(View.VISIBLE);
            int resId = (Integer) cardImageMap.get(cards.get(xOffset));
            cardImg.setImageResource(resId);
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-2, -2);
        FrameLayout cardLayout = (FrameLayout) findViewById(R.id.p2facecards);
        if (cardCount == 0) {
            initCardLayout();
        }
        layoutParams.leftMargin = scaleMargin((191 - ((cardCount - 12) + (cardNum * 12))) / 2);
        layoutParams.gravity = 0;
        cardLayout.setLayoutParams(layoutParams);
        cardLayout.postInvalidate();
        cardLayout.invalidate();
        cardLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Handles the response from a reconnect attempt.
     */
    void handleReconnectResponse(String response) {
        if (response == null) {
            showErrorPopup("Sorry, there was a server error. Please try again.");
            autoReconnect = true;
            return;
        }
        if (response.contains("success")) {
            addChatMessage("0000FF", "Reconnecting to game. Please wait..");
            sendPing();
            sendRoomUpdate();
            autoReconnect = true;
            return;
        }
        showErrorPopup(response);
        autoReconnect = true;
        switch (getMySeatIndex()) {
            case 1:
                rejoinTable(player1Id);
                break;
            case 2:
                rejoinTable(player2Id);
                break;
            case 3:
                rejoinTable(player3Id);
                break;
            case 4:
                rejoinTable(player4Id);
                break;
        }
    }

    /**
     * Checks if the network is available and connected.
     */
    boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isAvailable() && activeNetwork.isConnected();
    }

    /**
     * Shows an accept/decline popup with a user's photo and name.
     */
    void showProfilePopup(String userIdProfile, String playerName) {
        if (userIdProfile == null || userIdProfile.equals("") || userIdProfile.equals("-1")) {
            return;
        }
        if (infoPopup3 != null && infoPopup3.isShowing()) {
            infoPopup3.dismiss();
        }
        lastCommand = new String(userIdProfile);
        try {
            View profileView = getLayoutInflater().inflate(R.layout.acceptdecline, null);
            infoPopup3 = new PopupWindow(profileView, popupWidth, popupHeight, true);
            infoPopup3.showAtLocation(profileView, 17, 0, 0);
            Button closeBtn = (Button) profileView.findViewById(R.id.profileCloseBtn);
            closeBtn.setOnClickListener(closeSidePopupListener);
            Button acceptBtn = (Button) profileView.findViewById(R.id.acceptBtn);
            acceptBtn.setOnClickListener(chatListener3);
            Button declineBtn = (Button) profileView.findViewById(R.id.declineBtn);
            declineBtn.setOnClickListener(selectPlayerListener);
            if (playerCount == 0) {
                loadProfileSizes();
            }
            ImageView profileImage = (ImageView) profileView.findViewById(R.id.profileImage);
            String imageUrl = "http://images.cardtable.example/" + userIdProfile + ".jpg?time=" + cacheBuster;
            Picasso.get().load(imageUrl).placeholder(R.drawable.profilefs8).into(profileImage);
            TextView profileName = (TextView) profileView.findViewById(R.id.profileName);
            profileName.setTypeface(typeface);
            profileName.setText(playerName);
            return;
        } catch (Exception ex) {
            ex.printStackTrace();
            return;
        }
    }


    /**
     * Shows a message that slides diagonally and is hidden after 3.5 seconds.
     */
    void showSlidingMessage(String text) {
        messageText.setText(text);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-2, -2);
        layoutParams.gravity = 17;
        messageText.setPadding(30, 5, 30, 5);
        messageText.setLayoutParams(layoutParams);
        messageText.setVisibility(View.VISIBLE);
        Animation slideAnim = new TranslateAnimation(0.0F, -330.0F, 0.0F, 160.0F);
        slideAnim.setDuration(3000L);
        AnimationSet animSet = new AnimationSet(false);
        animSet.addAnimation(slideAnim);
        animSet.setFillAfter(true);
        messageText.startAnimation(animSet);
        uiHandler.postDelayed(new Runnable() {
            public void run() {
                messageText.setVisibility(View.INVISIBLE);
                messageText.clearAnimation();
            }
        }, 3500L);
    }

    /**
     * Validates the selected cards and plays them if it is this user's turn.
     */
    void playSelectedCards() {
        Date now = new Date();
        if (now.getTime() - lastActionTime3.getTime() < 1500L) {
            return;
        }
        lastActionTime3 = new Date();
        int mySeat = getMySeatIndex();
        if (mySeat <= 0) {
            showErrorPopup("Sorry, you need to be playing at the table to perform this function.");
            return;
        }
        if (counterU != mySeat) {
            showErrorPopup("Sorry, it is not your turn to play cards yet.");
            return;
        }
        hideSubmitButtons();
        ArrayList selectedCards = getSelectedCards();
        ArrayList sortedCards = sortByRank(selectedCards);
        if (sortedCards.size() <= 0) {
            showErrorPopup("Please select the card(s) you want to submit by clicking on the card(s).");
            showSubmitPassButtons();
            return;
        }
        String playType = classifyHand(sortedCards);
        if (playType == null || playType.equals("") || playType.equals("None")) {
            showErrorPopup("Sorry, this is not a valid set of card(s).");
            showSubmitPassButtons();
            return;
        }
        int cmpResult = compareHands(cardHistory, sortedCards);
        if (cmpResult <= 0) {
            showErrorPopup("Sorry, the selected cards are not greater than the current set. Please try again.");
            showSubmitPassButtons();
            return;
        }
        if (!isValidSelection(sortedCards)) {
            showErrorPopup("Sorry, you do not appear to have a valid set.");
            showSubmitPassButtons();
            return;
        }
        for (int i = 0; i < sortedCards.size(); i++) {
            cardNames.remove(sortedCards.get(i));
        }
        clearCardSelection();
        buildPlayMessage(sortedCards);
        updateRemaining(cardNames);
    }

    /**
     * Displays the cards played by seat 3 and centres them on the table.
     */
    void showPlayer3Cards(ArrayList cards) {
        hideTimer(3);
        int cardNum = cards.size();
        hideFaceCards(3);
        if (cardNum < 1) return;
        int xOffset = 0;
        if (cardNum >= 1) {
            ImageView cardImg = (ImageView) findViewById(R.id.p3facecard1);
            cardImg.setVisibility(View.VISIBLE);
            int resId = (Integer) cardImageMap.get(cards.get(xOffset));
            cardImg.setImageResource(resId);
            xOffset = 1;
        }
        if (cardNum >= 2) {
            ImageView cardImg = (ImageView) findViewById(R.id.p3facecard2);
            cardImg.setVisibility(View.VISIBLE);
            int resId = (Integer) cardImageMap.get(cards.get(xOffset));
            cardImg.setImageResource(resId);
            xOffset++;
        }
        if (cardNum >= 3) {
            ImageView cardImg = (ImageView) findViewById(R.id.p3facecard3);
            cardImg.setVisibility(View.VISIBLE);
            int resId = (Integer) cardImageMap.get(cards.get(xOffset));
            cardImg.setImageResource(resId);
            xOffset++;
        }
        if (cardNum >= 4) {
            ImageView cardImg = (ImageView) findViewById(R.id.p3facecard4);
            cardImg.setVisibility(View.VISIBLE);
            int resId = (Integer) cardImageMap.get(cards.get(xOffset));
            cardImg.setImageResource(resId);
            xOffset++;
        }
        if (cardNum >= 5) {
            ImageView cardImg = (ImageView) findViewById(R.id.p3facecard5);
            cardImg.setVisibility(View.VISIBLE);
            int resId = (Integer) cardImageMap.get(cards.get(xOffset));
            cardImg.setImageResource(resId);
            xOffset++;
        }
        if (cardNum >= 6) {
            ImageView cardImg = (ImageView) findViewById(R.id.p3facecard6);
            cardImg.setVisibility(View.VISIBLE);
            int resId = (Integer) cardImageMap.get(cards.get(xOffset));
            cardImg.setImageResource(resId);
            xOffset++;
        }
        if (cardNum >= 7) {
            ImageView cardImg = (ImageView) findViewById(R.id.p3facecard7);
            cardImg.setVisibility(View.VISIBLE);
            int resId = (Integer) cardImageMap.get(cards.get(xOffset));
            cardImg.setImageResource(resId);
            xOffset++;
        }
        if (cardNum >= 8) {
            ImageView cardImg = (ImageView) findViewById(R.id.p3facecard8);
            cardImg.setVisibility(View.VISIBLE);
            int resId = (Integer) cardImageMap.get(cards.get(xOffset));
            cardImg.setImageResource(resId);
            xOffset++;
        }
        if (cardNum >= 9) {
            ImageView cardImg = (ImageView) findViewById(R.id.p3facecard9);
            cardImg.setVisibility(View.VISIBLE);
            int resId = (Integer) cardImageMap.get(cards.get(xOffset));
            cardImg.setImageResource(resId);
            xOffset++;
        }
        if (cardNum >= 10) {
            ImageView cardImg = (ImageView) findViewById(R.id.p3facecard10);
            cardImg.setVisibility(View.VISIBLE);
            int resId = (Integer) cardImageMap.get(cards.get(xOffset));
            cardImg.setImageResource(resId);
            xOffset++;
        }
        if (cardNum >= 11) {
            ImageView cardImg = (ImageView) findViewById(R.id.p3facecard11);
            cardImg.setVisibility(View.VISIBLE);
            int resId = (Integer) cardImageMap.get(cards.get(xOffset));
            cardImg.setImageResource(resId);
            xOffset++;
        }
        if (cardNum >= 12) {
            ImageView cardImg = (ImageView) findViewById(R.id.p3facecard12);
            cardImg.setVisibility(View.VISIBLE);
            int resId = (Integer) cardImageMap.get(cards.get(xOffset));
            cardImg.setImageResource(resId);
            xOffset++;
        }
        if (cardNum >= 13) {
            ImageView cardImg = (ImageView) findViewById(R.id.p3facecard13);
            cardImg.setVisibility(View.VISIBLE);
            int resId = (Integer) cardImageMap.get(cards.get(xOffset));
            cardImg.setImageResource(resId);
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-2, -2);
        FrameLayout cardLayout = (FrameLayout) findViewById(R.id.p3facecards);
        if (cardCount == 0) {
            initCardLayout();
        }
        layoutParams.leftMargin = scaleMargin((191 - ((cardCount - 12) + (cardNum * 12))) / 2);
        layoutParams.gravity = 0;
        cardLayout.setLayoutParams(layoutParams);
        cardLayout.postInvalidate();
        cardLayout.invalidate();
        cardLayout.setVisibility(View.VISIBLE);
    }

}
