package renvelia.tienlen;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * The main game table UI.
 */
public class gameTable extends Activity {

    // --- Game state ---
    boolean cardsSelected;
    boolean autoPlay;
    Date lastChatTime;
    ArrayList chatOutQueue;
    String chatColor;
    TextView notificationView;
    ArrayList playerIds;
    TextView alertView;
    ArrayList playerNames;
    TextView penalty3View;
    ArrayList playerSeats;

    // --- Drawable resource IDs (gem indicators) ---
    Integer minBid;
    Integer bronzeGemRes;
    Integer lastCardCount;
    Integer goldGemRes;
    Integer anvilIconId;
    Integer cachedChips;
    Integer cardCountLimit;

    TextView centerMessageView;  // Shows transient center-of-screen messages
    String userId;
    String secKey;
    String gameId;
    private AsyncHttpClient httpClient;
    ImageView profileImage;
    String tableName;
    ImageView cardImage;
    ImageView deckImage;
    TextView timerText;
    EditText chatInput;
    TextView tableInfoText;

    // --- Screen / layout state ---
    long messageCounter = 1L;
    int pageSize = 10;
    int tableNumber2 = 0;
    boolean muted = false;
    Context context = this;
    /**
     * 15000 ms is 15 seconds.
     */
    long timeoutMs = 15000L;
    int currentTurn = 0;
    int messageIndexA = 0;
    ArrayList selectedCards = null;   // Currently selected card indices
    ArrayList playedCards = null;
    long cacheBuster = 0L;
    boolean isTournament = false;
    int roundCount = 0;
    int messageIndexB = 0;

    // --- Date fields ---
    Date lastActionTime = null;
    Date lastMessageTime = null;
    Date lastRefreshTime = null;
    Date startTime = new Date();

    ArrayList friendIds = null;
    private PopupWindow friendPopup2 = null;
    private PopupWindow optionsPopup = null;
    ImageView selectedCardView = null;

    // --- Map-typed fields ---
    Map cardRankMap = new HashMap<>();
    Map cardValueMap = new HashMap<>();
    Map cardImageMap = new HashMap<>();

    String chatText2 = null;

    // --- Handler / UI ---
    private Handler uiHandler = new Handler();

    // --- Click listeners ---
    private View.OnClickListener friendActionListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            gameTable table = gameTable.this;
            table.handleFriendAction(table.chatText2);
        }
    };

    private View.OnClickListener closePopupListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The null check keeps dismiss from being called when no popup is active.
            if (gameTable.getActivePopup(gameTable.this) != null) {
                gameTable.getActivePopup(gameTable.this).dismiss();
            }
        }
    };

    private View.OnClickListener moreOptionsListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            gameTable.this.showMoreOptions();
        }
    };

    private View.OnClickListener optionOneListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            gameTable.this.selectOption(1);
        }
    };

    private View.OnClickListener optionTwoListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            gameTable.this.selectOption(2);
        }
    };

    private View.OnClickListener optionThreeListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            gameTable.this.selectOption(3);
        }
    };

    private View.OnClickListener optionSevenListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            gameTable.this.selectOption(7);
        }
    };

    // --- Inner classes ---
    public class ReaderThread extends Thread
    {
        public void run()
        {
            try
            {
                // Any exception ends this thread and marks chat as not live. The loop does not
                // restart itself.
                while(isConnected)
                {
                    String str = socketReader.readLine();

                    if(str != null)
                    {
                        handleServerMessage(str);
                    }
                }
            } catch (SocketException e1){
                chatLive = false;
            } catch (IOException e) {
                chatLive = false;
            } catch(Exception e)
            {
                chatLive = false;
            }
        }
    }

    public class GameCheckThread extends Thread
    {
        public GameCheckThread(long waitTimeMs)
        {

        }

        public void run()
        {
            // This polls every 5 seconds while autoPlay is set. It reconnects when not connected
            // and the socket is not closed. A closed socket clears autoPlay, which ends the loop
            // after the next sleep.
            while(autoPlay)
            {
                if(!gameConnected && !gameSocketClosed)
                {
                    connectToServer();
                }else{
                    if(gameSocketClosed)
                    {
                        autoPlay = false;
                    }
                }

                try
                {
                    Thread.sleep(5000);
                }catch(InterruptedException e)
                {

                }
            }
        }
    }

    public class AddEntryRunnable implements Runnable {
        private String messageId;
        private String messageText;


        public AddEntryRunnable(String messageId, String messageText)
        {
            this.messageText = messageText;
            this.messageId = messageId;
        }

        /**
         * The list add and the notification run together in one run so the adapter never sees the
         * list change without being notified. Post this to the UI thread.
         */
        public void run()
        {
            chatAdapter.messages.add(new renvelia.tienlen.ChatMessage(messageId, messageText));

            // Notify the adapter of a data change
            chatAdapter.notifyDataSetChanged();
        }
    }

    class ListEntry {
        String label;
        String key;
        String value;
        String detail;
        String extra;

        /**
         * Every argument is copied with new String, so all must be non-null or the constructor
         * throws a NullPointerException.
         */
        public ListEntry(String key, String label, String value, String detail, String extra) {
            this.label = new String(label);
            this.key = new String(key);
            this.value = new String(value);
            this.detail = new String(detail);
            this.extra = new String(extra);
        }
    }

    class DetailEntry {
        String key;
        String label;
        String value;
        String detail;
        String extra;
        String note;

        /**
         * All six arguments must be non-null, for the same reason as in ListEntry.
         */
        public DetailEntry(String key, String label, String value, String detail, String extra, String note) {
            this.key = new String(key);
            this.label = new String(label);
            this.value = new String(value);
            this.detail = new String(detail);
            this.extra = new String(extra);
            this.note = new String(note);
        }
    }

    void showCenterMessage(String text) {
        centerMessageView.setText(text);

        // -2 is WRAP_CONTENT for both sides and gravity 17 is Gravity.CENTER, so the message
        // starts centred before it is moved.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-2, -2);
        lp.gravity = 17;
        this.centerMessageView.setPadding(30, 5, 30, 5);
        this.centerMessageView.setLayoutParams(lp);
        this.centerMessageView.setVisibility(View.VISIBLE);

        // The message moves 330 px right and 120 px up over 3 seconds.
        TranslateAnimation animation = new TranslateAnimation(0.0f, 330.0f, 0.0f, -120.0f);
        animation.setDuration(3000L);

        AnimationSet animSet = new AnimationSet(false);
        animSet.addAnimation(animation);
        animSet.setFillAfter(true);

        this.centerMessageView.startAnimation(animSet);

        // This runs 500 ms after the 3000 ms animation ends. fillAfter holds the view at its end
        // offset until then, and clearAnimation puts it back at its layout position for the next
        // message.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run()
            {
                centerMessageView.setVisibility(View.INVISIBLE);
                centerMessageView.clearAnimation();
            }
        }, 3500);
    }

    /**
     * The output has the same length and order as the input. A card with no entry in cardRankMap
     * gives a null rank in that position.
     */
    ArrayList mapCardRanks(ArrayList cards) {
        ArrayList rankList = new ArrayList();

        for (int i = 0; i < cards.size(); i++) {
            Object cardNum = cards.get(i);
            Integer rank = (Integer)cardRankMap.get(cardNum);
            rankList.add(rank);
        }

        return rankList;
    }

    void confirmDeleteFriend(String messageId) {
        // Null, empty and "-1" mean no player, and nothing is shown for them.
        if(messageId == null || messageId.equals("") || messageId.equals("-1"))
        {
            return;
        }

        // The id is kept in a field because the dialog callback reads chatText2 when the button is
        // tapped, not when the dialog is built. friendActionListener reads the same field.
        this.chatText2 = messageId;

        new AlertDialog.Builder(context)
                .setTitle("Delete Friend?")
                .setMessage("Warning, you are about to delete this friend. Confirm delete?")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        removeFriend(chatText2);
                    }})
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        //do nothing
                    }
                })
                .show();

    }

    public void sendChatMessage() {
        // The mute check comes before the input box is read, so a muted player's typed text stays
        // in the box.
        if(muted)
        {
            addChatMessage("FF0000", "Sorry, you have been muted from participating in chat. Please review the Terms Of Service for more information. ");
            return;
        }

        EditText editText = (EditText) findViewById(R.id.chatTextBig);
        String newMessage = editText.getText().toString();

        if(newMessage == null)
        {
            return;
        }

        if(newMessage.length() > 300)
        {
            showErrorPopup("Sorry, please limit the text size to less than 300 characters. Thanks!");
            return;
        }

        // Queued wire format is text|color|0. For example "hi" with chatColor "0000FF" becomes
        // "hi|0000FF|0". The 300 character limit is checked before the suffix is added, so the
        // queued string can be longer than 300.
        newMessage = newMessage + "|" + chatColor + "|0";
        // The message is only queued here, and another part of the class takes it from
        // chatOutQueue. The input box is cleared only after the message is queued.
        chatOutQueue.add(newMessage);
        editText.setText("");

    }

    /**
     * Matching is exact and case-sensitive. Any other string, including an empty one, returns 0,
     * and a null handType throws. Unlike getSmallStraightLength, this also maps "Four Of A Kind"
     * to 2 and "4 Pairs Straight" to 3.
     */
    int getStraightLength(String handType) {
        if(handType.equals("Four Of A Kind"))
        {
            return 2;
        }else if(handType.equals("4 Pairs Straight"))
        {
            return 3;
        }else if(handType.equals("5 Pairs Straight"))
        {
            return 3;
        }else if(handType.equals("6 Pairs Straight"))
        {
            return 3;
        }else if(handType.equals("2 Four Of A Kind Straight"))
        {
            return 2;
        }else if(handType.equals("4 Three Of A Kind Straight"))
        {
            return 3;
        }else if(handType.equals("3 Four Of A Kind Straight"))
        {
            return 2;
        }else{
            return 0;
        }
    }

    /**
     * Slot i is shown when cardCount is at least i. With 5, slots 1 to 5 show and 6 to 13 hide.
     * Zero or a negative count hides all slots, and any count above 13 shows all 13.
     */
    void showP4BackCards(int cardCount) {
        ImageView iv;
        iv = (ImageView)findViewById(R.id.p4backcard1);
        if(cardCount > 0)
        {
            iv.setVisibility(View.VISIBLE);
        }else{
            iv.setVisibility(View.INVISIBLE);
        }
        iv = (ImageView)findViewById(R.id.p4backcard2);
        if(cardCount > 1)
        {
            iv.setVisibility(View.VISIBLE);
        }else{
            iv.setVisibility(View.INVISIBLE);
        }
        iv = (ImageView)findViewById(R.id.p4backcard3);
        if(cardCount > 2)
        {
            iv.setVisibility(View.VISIBLE);
        }else{
            iv.setVisibility(View.INVISIBLE);
        }
        iv = (ImageView)findViewById(R.id.p4backcard4);
        if(cardCount > 3)
        {
            iv.setVisibility(View.VISIBLE);
        }else{
            iv.setVisibility(View.INVISIBLE);
        }
        iv = (ImageView)findViewById(R.id.p4backcard5);
        if(cardCount > 4)
        {
            iv.setVisibility(View.VISIBLE);
        }else{
            iv.setVisibility(View.INVISIBLE);
        }
        iv = (ImageView)findViewById(R.id.p4backcard6);
        if(cardCount > 5)
        {
            iv.setVisibility(View.VISIBLE);
        }else{
            iv.setVisibility(View.INVISIBLE);
        }
        iv = (ImageView)findViewById(R.id.p4backcard7);
        if(cardCount > 6)
        {
            iv.setVisibility(View.VISIBLE);
        }else{
            iv.setVisibility(View.INVISIBLE);
        }
        iv = (ImageView)findViewById(R.id.p4backcard8);
        if(cardCount > 7)
        {
            iv.setVisibility(View.VISIBLE);
        }else{
            iv.setVisibility(View.INVISIBLE);
        }
        iv = (ImageView)findViewById(R.id.p4backcard9);
        if(cardCount > 8)
        {
            iv.setVisibility(View.VISIBLE);
        }else{
            iv.setVisibility(View.INVISIBLE);
        }
        iv = (ImageView)findViewById(R.id.p4backcard10);
        if(cardCount > 9)
        {
            iv.setVisibility(View.VISIBLE);
        }else{
            iv.setVisibility(View.INVISIBLE);
        }
        iv = (ImageView)findViewById(R.id.p4backcard11);
        if(cardCount > 10)
        {
            iv.setVisibility(View.VISIBLE);
        }else{
            iv.setVisibility(View.INVISIBLE);
        }
        iv = (ImageView)findViewById(R.id.p4backcard12);
        if(cardCount > 11)
        {
            iv.setVisibility(View.VISIBLE);
        }else{
            iv.setVisibility(View.INVISIBLE);
        }
        iv = (ImageView)findViewById(R.id.p4backcard13);
        if(cardCount > 12)
        {
            iv.setVisibility(View.VISIBLE);
        }else{
            iv.setVisibility(View.INVISIBLE);
        }

    }

    void rotateMessage(String message) {
        // roundCount cycles 1, 2, 3, 1, and so on, so successive calls rotate through side
        // message, notification and alert. Starting from 0, the first call shows a side message.
        roundCount = roundCount + 1;
        if(roundCount > 3)
        {
            roundCount = 1;
        }
        switch(roundCount)
        {
            case 1 :
            {
                showSideMessage(message);
                break;
            }
            case 2 :
            {
                showNotification(message);
                break;
            }
            case 3 :
            {
                showAlert(message);
                break;
            }
        }
    }

    void standUp() {
        int seat = getMySeatIndex();
        // A seat index of 0 or less means the player is not seated, and standUp returns without a
        // message.
        if(seat <= 0)
        {
            return;
        }
        RequestParams rp = new RequestParams();
        rp.put("userId", userId);
        rp.put("gameId", gameId);
        rp.put("secKey", secKey);

        addChatMessage("FF0000", "Standing up....");

        if(httpClient != null)
        {
            httpClient.get("https://www.cardgame.example/tienlen/standUp.php", rp, new AsyncHttpResponseHandler() {
                @Override
                public void onRetry(int retryNo)
                {
                    // called when request is retried
                }

                @Override
                public void onStart()
                {
                    // called before request is started
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response)
                {
                    String resultStr = "";

                    try
                    {
                        resultStr = new String(response, "UTF-8");
                    } catch(UnsupportedEncodingException x)
                    {
                        resultStr = "";
                    }

                    // A ping is sent after both success and failure, so the server hears from the
                    // client whatever the result.
                    sendPing();

                    // Success means the body contains "success" anywhere. Any other body,
                    // including one that could not be decoded and became "", is shown as the error
                    // text.
                    if(resultStr.contains("success"))
                    {
                        addChatMessage("AA0000", "Stand up completed.");
                    }else{
                        showErrorPopup(resultStr);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e)
                {
                    sendPing();
                    showErrorPopup("Sorry, there was an error processing this request. Please try again.");
                }
            });
        }
    }



    void removeFriend(String fbId) {
        RequestParams rp = new RequestParams();
        rp.put("userId", userId);
        rp.put("fbId", fbId);
        rp.put("secKey", secKey);

        httpClient.get("https://www.cardgame.example/tienlen/removefriend.php", rp, new AsyncHttpResponseHandler() {
            @Override
            public void onRetry(int retryNo)
            {
                // called when request is retried
            }

            @Override
            public void onStart()
            {
                // called before request is started
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response)
            {
                String resultStr = "";

                try
                {
                    resultStr = new String(response, "UTF-8");
                } catch(UnsupportedEncodingException x)
                {
                    resultStr = "";
                }

                // On success the friend list is reloaded so the deleted friend disappears.
                if(resultStr.contains("success"))
                {
                    showSuccess("Success! This friend has been deleted from your friends list.");
                    loadFriends();
                }else{
                    showErrorPopup(resultStr);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e)
            {
                showErrorPopup("Sorry, there was a server error. Please try again.");
            }
        });
    }

    void setSeatProfile(int seatIndex, int showStatus, int showGems, String playerFbId) {
        // Only seats 1 to 4 have views. Any other index returns before the lookups, so the views
        // below are never null for the seat ranges that get past this check.
        if((seatIndex > 4) || (seatIndex <= 0))
        {
            return;
        }

        ImageView iv3tp = null;
        ImageView gemView = null;
        ImageView gemProfileView = null;

        switch(seatIndex)
        {
            case 1 :
            {
                iv3tp = (ImageView)findViewById(R.id.profile1blue);
                gemView = (ImageView)findViewById(R.id.profile1gem);
                gemProfileView = (ImageView)findViewById(R.id.profile1fr);
                break;
            }
            case 2 :
            {
                iv3tp = (ImageView)findViewById(R.id.profile2blue);
                gemView = (ImageView)findViewById(R.id.profile2gem);
                gemProfileView = (ImageView)findViewById(R.id.profile2fr);
                break;
            }
            case 3 :
            {
                iv3tp = (ImageView)findViewById(R.id.profile3blue);
                gemView = (ImageView)findViewById(R.id.profile3gem);
                gemProfileView = (ImageView)findViewById(R.id.profile3fr);
                break;
            }
            case 4 :
            {
                iv3tp = (ImageView)findViewById(R.id.profile4blue);
                gemView = (ImageView)findViewById(R.id.profile4gem);
                gemProfileView = (ImageView)findViewById(R.id.profile4fr);
                break;
            }
            default : break;
        }

        if(showStatus > 0)
        {
            iv3tp.setVisibility(View.VISIBLE);
        }else{
            iv3tp.setVisibility(View.GONE);
        }

        // Values 1 to 8 pick an indicator. Zero or negative hides the gem view. Values above 8
        // leave the gem view as it was. Case 6 changes only the frame view and leaves the gem view
        // untouched.
        if(showGems > 0)
        {
            switch(showGems)
            {
                case 1 :
                {
                    gemView.setImageResource(minBid);
                    gemView.setVisibility(View.VISIBLE);
                    break;
                }
                case 2 :
                {
                    gemView.setImageResource(bronzeGemRes);
                    gemView.setVisibility(View.VISIBLE);
                    break;
                }
                case 3 :
                {
                    gemView.setImageResource(lastCardCount);
                    gemView.setVisibility(View.VISIBLE);
                    break;
                }
                case 4 :
                {
                    gemView.setImageResource(goldGemRes);
                    gemView.setVisibility(View.VISIBLE);
                    break;
                }
                case 5 :
                {
                    Glide.with(this)
                            .load(anvilIconId)
                            .into(gemView);
                    gemView.setVisibility(View.VISIBLE);
                    break;
                }
                case 6 :
                {
                    // The time query parameter carries cacheBuster so that a changed cacheBuster
                    // makes the image loader fetch the picture again instead of reusing one cached
                    // under the same URL.
                    String friendUrl = "http://images.cardgame.example/" + playerFbId + ".jpg?time=" + cacheBuster;
                    Picasso.get().load(friendUrl).placeholder(R.drawable.profilefs8).into(gemProfileView);

                    // The URL is copied into a final local because the click listener below
                    // captures it.
                    final String imageUrl = friendUrl;
                    gemProfileView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The playing flag is set before the fullscreen image activity starts.
                            gameTable.setPlaying(gameTable.this, true);

                            Intent intent = new Intent(getApplicationContext(), FullscreenImageActivity.class);
                            intent.putExtra("imageUrl", imageUrl);
                            startActivity(intent);
                        }
                    });

                    gemProfileView.setVisibility(View.VISIBLE);
                    break;
                }
                case 7 :
                {
                    Glide.with(this)
                            .load(cachedChips)
                            .into(gemView);
                    gemView.setVisibility(View.VISIBLE);
                    break;
                }
                case 8 :
                {
                    Glide.with(this)
                            .load(cardCountLimit)
                            .into(gemView);
                    gemView.setVisibility(View.VISIBLE);
                    break;
                }
                default : break;
            }
        }else{
            gemView.setVisibility(View.GONE);
        }

        // The frame view is hidden for every value other than 6, including zero and negative
        // values, so a friend photo never stays up after the seat changes to another gem state.
        if(showGems != 6)
        {
            gemProfileView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * This is the same table as getStraightLength without the "Four Of A Kind" and "4 Pairs
     * Straight" entries, so those two return 0 here.
     */
    int getSmallStraightLength(String handType) {
        if(handType.equals("5 Pairs Straight"))
        {
            return 3;
        }else if(handType.equals("6 Pairs Straight"))
        {
            return 3;
        }else if(handType.equals("2 Four Of A Kind Straight"))
        {
            return 2;
        }else if(handType.equals("4 Three Of A Kind Straight"))
        {
            return 3;
        }else if(handType.equals("3 Four Of A Kind Straight"))
        {
            return 2;
        }else{
            return 0;
        }
    }

    void setVoteKickVisible(int seatCount) {
        // This does nothing unless the friend popup exists and is currently shown.
        if((friendPopup2 == null) || (!friendPopup2.isShowing()))
        {
            return;
        }

        Button vk = (Button)friendPopup2.getContentView().findViewById(R.id.voteKick);

        // With a seat count of 1 the vote-kick button is hidden.
        if(seatCount == 1)
        {
            vk.setVisibility(View.INVISIBLE);
        }else{
            vk.setVisibility(View.VISIBLE);
        }
    }

    void showSideMessage(String message) {
        penalty3View.setText(message);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-2, -2);
        lp.gravity = 17;
        this.penalty3View.setPadding(30, 5, 30, 5);
        this.penalty3View.setLayoutParams(lp);
        this.penalty3View.setVisibility(View.VISIBLE);

        // This matches showCenterMessage except that it moves 160 px down instead of up.
        TranslateAnimation animation = new TranslateAnimation(0.0f, 330.0f, 0.0f, 160.0f);
        animation.setDuration(3000L);

        AnimationSet animSet = new AnimationSet(false);
        animSet.addAnimation(animation);
        animSet.setFillAfter(true);

        this.penalty3View.startAnimation(animSet);

        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run()
            {
                penalty3View.setVisibility(View.INVISIBLE);
                penalty3View.clearAnimation();
            }
        }, 3500);
    }

    void startVote() {
        Date now = new Date();
        // The 4000 ms throttle needs lastChatTime already set; a null value throws a
        // NullPointerException here. A click 3.9 s after the last accepted start is refused, and a
        // refused click does not move the stamp, so it never lengthens the wait.
        if((now.getTime() - lastChatTime.getTime()) < 4000)
        {
            addChatMessage("FF0000", "Please wait at least 4 seconds before vote starting again.");
            return;
        }

        // The stamp is taken before the tournament branch, so tournament votes also count toward
        // the 4 second limit.
        lastChatTime = new Date();

        if(isTournament)
        {
            startTournamentVote();
            return;
        }

        int seatIndex = getMySeatIndex();
        if(seatIndex <= 0)
        {
            addChatMessage("FF0000", "Sorry, you need to be seated to vote start.");
            return;
        }

        // Seat frames are hidden before the request goes out, whatever the request's result turns
        // out to be.
        hideSeatFrames(seatIndex);

        RequestParams rp = new RequestParams();
        rp.put("userId", userId);
        rp.put("gameHost", "" + tableNumber2);
        rp.put("secKey", secKey);

        httpClient.get("https://www.cardgame.example/tienlen/getgems.php", rp, new AsyncHttpResponseHandler() {
            @Override
            public void onRetry(int retryNo)
            {
                // called when request is retried
            }

            @Override
            public void onStart()
            {
                // called before request is started
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response)
            {
                String resultStr = "";

                try
                {
                    resultStr = new String(response, "UTF-8");
                } catch(UnsupportedEncodingException x)
                {
                    resultStr = "";
                }

                handleGemResponse(resultStr);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e)
            {
                sendPing();
                showErrorPopup("Sorry, there was an error processing this request. Please try again.");
            }
        });

    }

    String digitsOnly(String value)
    {
        if(value == null)
        {
            return "";
        }

        // Every non-digit character is removed. For example "12a-3" gives "123" and "abc" gives
        // "".
        String digits = value.replaceAll("[^0-9]", "");
        return digits;
    }

    void handleGemResponse(String response) {
        // A null response shows the generic server error instead of starting the vote display.
        if(response == null)
        {
            showErrorPopup("Sorry, there was a server error. Please try again.");
            return;
        }

        showVoteStart(response);
    }

    boolean isInFriendList(String playerFbId)
    {
        // These are the same "no player" values that confirmDeleteFriend ignores.
        if((playerFbId == null) || (playerFbId.equals("")) || (playerFbId.equals("-1")))
        {
            return false;
        }

        // Stored players are reloaded before each check, so friendIds reflects storage at call
        // time.
        loadStoredPlayers();
        if(friendIds != null)
        {
            for(int i = 0; i < friendIds.size(); i++)
            {
                String thisFriendId = (String)friendIds.get(i);
                if(thisFriendId.equals(playerFbId))
                {
                    return true;
                }
            }
        }

        // The application-wide player list is checked as a second source. Elements of both lists
        // are cast to String, so any other element type throws ClassCastException.
        Tienlen app = (Tienlen)getApplicationContext();
        ArrayList playerList = app.getPlayerList();
        if(playerList != null)
        {
            for(int i = 0; i < playerList.size(); i++)
            {
                String thisPlayerFbId = (String)playerList.get(i);
                if(thisPlayerFbId.equals(playerFbId))
                {
                    return true;
                }
            }
        }

        return false;
    }

    void setupButtons() {
        Button btnPlay = (Button)findViewById(R.id.submitCardsBtn);

        btnPlay.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                playSelectedCards();
            }
        });

        Button btnSort = (Button)findViewById(R.id.sortBtn);

        btnSort.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                refreshHand();
            }
        });

        Button btnResync = (Button)findViewById(R.id.resyncBtn);

        btnResync.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                checkResync();
            }
        });

        Button btnPass = (Button)findViewById(R.id.passCardsBtn);

        btnPass.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                // The submit buttons are hidden before the presence message goes out, so a pass
                // cannot be tapped twice while it is being sent.
                hideSubmitButtons();
                sendPresence();
            }
        });

        Button btnClear = (Button)findViewById(R.id.clearBtn);

        btnClear.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                clearCardSelection();
            }
        });

        Button btnSettings = (Button)findViewById(R.id.optionsBtn);

        // Only the options button is checked for null. The other five ids must exist in the
        // current layout, or setOnClickListener throws a NullPointerException.
        if(btnSettings != null)
        {
            btnSettings.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View view)
                {
                    showOptionsPopup();
                }
            });

        }
    }

}
