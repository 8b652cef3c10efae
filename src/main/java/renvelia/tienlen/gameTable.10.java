package renvelia.tienlen;

import android.app.Activity;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class gameTable extends Activity {

    TextView sidesView;
    Date lastActionTime;
    ArrayList chatOutQueue;
    Date lastActionTime2;
    ArrayList newsItems;
    String chatColor;
    Date lastResyncTime;
    ArrayList pendingMessages;
    TextView p1Message;
    TextView p2Message;
    private AsyncHttpClient httpClient;
    TextView infoLabel;
    TextView bonus1bView;

    int defaultStake = 50;
    boolean muted = false;

    int retryCount = 0;
    int[] cardIds = null;
    int[] cardIds2 = null;
    int[] phoenixFrames = null;
    int[] handCards2 = null;
    ArrayList tigerBitmaps = null;
    ArrayList playedCards = null;
    ArrayList phoenixBitmaps = null;
    ArrayList playedCards2 = null;
    Integer chipCount = 0;
    int lastPlayIndex = -1;
    int lastSelectIndex = -1;
    int messageIndexB = 0;
    int pendingCount = 0;
    private PopupWindow helpPopup = null;
    private PopupWindow sidePopup = null;

    int cardHeight = 0;
    Map cardValueMap = new HashMap<>();
    ReaderThread chatReaderThread = null;
    ArrayList cardNames = null;

    /**
     * Created with the Activity on the main thread, so posted runnables run there and may touch
     * views.
     */
    private Handler uiHandler = new Handler();

    private View.OnClickListener refreshClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            sendChipsToPlayer();
        }
    };

    private View.OnClickListener gemInfoListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showGemInfo();
        }
    };

    /**
     * Background reader for the chat socket. handleServerMessage runs on this thread, not on the
     * UI thread.
     */
    public class ReaderThread extends Thread {

        @Override
        public void run() {
            try {
                // Runs until isConnected turns false elsewhere. A null line (end of stream) is
                // skipped rather than handled.
                while (isConnected) {
                    String serverText = socketReader.readLine();
                    // call the message display
                    if (serverText != null) {
                        handleServerMessage(serverText);
                    }
                }
            } catch (final SocketException e) {
                chatLive = false;
            } catch (IOException e2) {
                chatLive = false;
            } catch (Exception e3) {
                chatLive = false;
            }
        }
    }

    class Friend {
        String friendName;
        String code;
        String chips;
        String avatarUrl;
        String extra;
        String cost;

        public Friend(String friendName, String code, String chips, String avatarUrl, String extra, String cost) {
            // Each field gets its own String copy. Any null argument throws NullPointerException.
            this.friendName = new String(friendName);
            this.code = new String(code);
            this.chips = new String(chips);
            this.avatarUrl = new String(avatarUrl);
            this.extra = new String(extra);
            this.cost = new String(cost);
        }
    }

    void loadPhoenixImages() {
        if (isTablet(this)) {
            // Both branches use the 370x200 frames. The 15 frames run 1 up to 9 and back down to
            // 3, so looping the list goes 8, 9, 8 at the top and 3, 1, 2 at the seam without
            // repeating a frame.
            phoenixFrames = new int[]{
                    R.drawable.phoenix370x200x1fs8,
                    R.drawable.phoenix370x200x2fs8,
                    R.drawable.phoenix370x200x3fs8,
                    R.drawable.phoenix370x200x4fs8,
                    R.drawable.phoenix370x200x5fs8,
                    R.drawable.phoenix370x200x6fs8,
                    R.drawable.phoenix370x200x7fs8,
                    R.drawable.phoenix370x200x8fs8,
                    R.drawable.phoenix370x200x9fs8,
                    R.drawable.phoenix370x200x8fs8,
                    R.drawable.phoenix370x200x7fs8,
                    R.drawable.phoenix370x200x6fs8,
                    R.drawable.phoenix370x200x5fs8,
                    R.drawable.phoenix370x200x4fs8,
                    R.drawable.phoenix370x200x3fs8
            };
        } else {
            phoenixFrames = new int[]{
                    R.drawable.phoenix370x200x1fs8,
                    R.drawable.phoenix370x200x2fs8,
                    R.drawable.phoenix370x200x3fs8,
                    R.drawable.phoenix370x200x4fs8,
                    R.drawable.phoenix370x200x5fs8,
                    R.drawable.phoenix370x200x6fs8,
                    R.drawable.phoenix370x200x7fs8,
                    R.drawable.phoenix370x200x8fs8,
                    R.drawable.phoenix370x200x9fs8,
                    R.drawable.phoenix370x200x8fs8,
                    R.drawable.phoenix370x200x7fs8,
                    R.drawable.phoenix370x200x6fs8,
                    R.drawable.phoenix370x200x5fs8,
                    R.drawable.phoenix370x200x4fs8,
                    R.drawable.phoenix370x200x3fs8
            };
        }
        // handCards2 points at the same array as phoenixFrames, not a copy. Both lists start
        // empty; the length only sets their initial capacity.
        handCards2 = phoenixFrames;
        phoenixBitmaps = new ArrayList<>(phoenixFrames.length);
        playedCards2 = new ArrayList<>(handCards2.length);
    }

    // shows one back card per remaining card of player 1
    void showP1BackCards(int numCards2) {
        // Back card k is shown when numCards2 is at least k. Example: 5 shows cards 1 to 5 and
        // hides 6 to 13. Zero or negative hides all, and anything above 13 shows all 13.
        ImageView cardImage = (ImageView) findViewById(R.id.p1backcard1);
        if (numCards2 > 0) {
            cardImage.setVisibility(View.VISIBLE);
        } else {
            cardImage.setVisibility(View.INVISIBLE);
        }
        cardImage = (ImageView) findViewById(R.id.p1backcard2);
        if (numCards2 > 1) {
            cardImage.setVisibility(View.VISIBLE);
        } else {
            cardImage.setVisibility(View.INVISIBLE);
        }
        cardImage = (ImageView) findViewById(R.id.p1backcard3);
        if (numCards2 > 2) {
            cardImage.setVisibility(View.VISIBLE);
        } else {
            cardImage.setVisibility(View.INVISIBLE);
        }
        cardImage = (ImageView) findViewById(R.id.p1backcard4);
        if (numCards2 > 3) {
            cardImage.setVisibility(View.VISIBLE);
        } else {
            cardImage.setVisibility(View.INVISIBLE);
        }
        cardImage = (ImageView) findViewById(R.id.p1backcard5);
        if (numCards2 > 4) {
            cardImage.setVisibility(View.VISIBLE);
        } else {
            cardImage.setVisibility(View.INVISIBLE);
        }
        cardImage = (ImageView) findViewById(R.id.p1backcard6);
        if (numCards2 > 5) {
            cardImage.setVisibility(View.VISIBLE);
        } else {
            cardImage.setVisibility(View.INVISIBLE);
        }
        cardImage = (ImageView) findViewById(R.id.p1backcard7);
        if (numCards2 > 6) {
            cardImage.setVisibility(View.VISIBLE);
        } else {
            cardImage.setVisibility(View.INVISIBLE);
        }
        cardImage = (ImageView) findViewById(R.id.p1backcard8);
        if (numCards2 > 7) {
            cardImage.setVisibility(View.VISIBLE);
        } else {
            cardImage.setVisibility(View.INVISIBLE);
        }
        cardImage = (ImageView) findViewById(R.id.p1backcard9);
        if (numCards2 > 8) {
            cardImage.setVisibility(View.VISIBLE);
        } else {
            cardImage.setVisibility(View.INVISIBLE);
        }
        cardImage = (ImageView) findViewById(R.id.p1backcard10);
        if (numCards2 > 9) {
            cardImage.setVisibility(View.VISIBLE);
        } else {
            cardImage.setVisibility(View.INVISIBLE);
        }
        cardImage = (ImageView) findViewById(R.id.p1backcard11);
        if (numCards2 > 10) {
            cardImage.setVisibility(View.VISIBLE);
        } else {
            cardImage.setVisibility(View.INVISIBLE);
        }
        cardImage = (ImageView) findViewById(R.id.p1backcard12);
        if (numCards2 > 11) {
            cardImage.setVisibility(View.VISIBLE);
        } else {
            cardImage.setVisibility(View.INVISIBLE);
        }
        cardImage = (ImageView) findViewById(R.id.p1backcard13);
        if (numCards2 > 12) {
            cardImage.setVisibility(View.VISIBLE);
        } else {
            cardImage.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Shows text on p1Message, floats it up and right for 3 s, then hides it at 3.5 s.
     */
    void showP1Message(String text) {
        p1Message.setText(text);
        FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams1.gravity = Gravity.CENTER;
        p1Message.setPadding(30,5,30,5);
        p1Message.setLayoutParams(layoutParams1);
        p1Message.setVisibility(View.VISIBLE);

        // Moves the label 330 px right and 120 px up from its centered spot. ABSOLUTE values are
        // pixels, so the distance does not scale with screen density.
        Animation p1Animation = new TranslateAnimation(
                Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, 330,
                Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, -120);
        p1Animation.setDuration(3000);

        AnimationSet as = new AnimationSet(false);// true-use same interpolator for all
        as.addAnimation(p1Animation);
        // Keeps the label at the end position after the 3000 ms run instead of snapping back to
        // center.
        as.setFillAfter(true);

        p1Message.startAnimation(as);

        // Hides the label 500 ms after the move ends. clearAnimation drops the kept end position,
        // so the next call starts again from the center.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                p1Message.setVisibility(View.INVISIBLE);
                p1Message.clearAnimation();
            }
        }, 3500);
    }

    /**
     * Returns a new list sorted by ascending value from cardValueMap and leaves the input list as
     * it is. Null or empty input gives an empty list. Elements must be Strings.
     */
    ArrayList sortByRank(ArrayList cards) {
        ArrayList newCards = new ArrayList();
        if (cards != null && cards.size() > 0) {
            newCards.add((String) cards.get(0));
            // insertion sort by card value
            for (int i = 1; i < cards.size(); i++) {
                int index = 0;
                for (int j = 0; j < newCards.size(); j++) {
                    // Every card must have an entry in cardValueMap. A missing key gives null, and
                    // unboxing it into int throws NullPointerException.
                    int rank2 = (Integer) cardValueMap.get((String) cards.get(i));
                    int rank3 = (Integer) cardValueMap.get((String) newCards.get(j));
                    // Ties count as not smaller, so an equal-ranked card goes after the ones
                    // already placed and keeps its input order. Example: values 5a, 3, 5b come out
                    // as 3, 5a, 5b.
                    if (rank2 >= rank3) {
                        // skip
                        index++;
                    } else {
                        // insert at index
                        break;
                    }
                }
                newCards.add(index, (String) cards.get(i));
            }
        }
        return newCards;
    }

    void dismissInfoPopup() {
        // Does nothing when the popup was never created. The reference is kept after dismissing.
        if (helpPopup != null) {
            helpPopup.dismiss();
        }
    }

    void fetchUserInfo(String userId) {
        final RequestParams params = new RequestParams();
        params.put("userId", userId);
        String url = "http://www.game-server.example/tienlen/getUserInfo.php";
        httpClient.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                String text = "";
                try {
                    text = new String(response, "UTF-8");
                } catch (UnsupportedEncodingException ex) {
                }
                // Any reply containing "Error," leaves the popup unchanged.
                if (!text.contains("Error,")) {
                    // The reply is pipe-separated, and a limit of -1 keeps trailing empty fields
                    // so positions stay fixed. Field 1 is the balance, e.g. "ok|1500" shows 1500.
                    // With only one field the popup shows "?".
                    String[] elements = text.split("\\|", -1);
                    String balance = "?";
                    if (elements.length > 1) {
                        balance = "" + elements[1];
                    }
                    PopupWindow chipsPopup = gameTable.getChipsInfoPopup(gameTable.this);
                    // The balance is written only while the chips-info popup is open. Otherwise
                    // the reply is dropped.
                    if (chipsPopup != null && chipsPopup.isShowing()) {
                        View v = gameTable.getChipsInfoPopup(gameTable.this).getContentView();
                        TextView balanceView = (TextView) v.findViewById(R.id.chipsInfoChips);
                        balanceView.setText(balance);
                    }
                }
            }

            // Failures leave the popup with its previous balance text.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {

            }

            @Override
            public void onRetry(int retryNo) {
            }
        });
    }

    /**
     * Picks 13 tiger frames, the 100 set on phones and the 200 set on tablets.
     */
    void loadTigerImages() {
        // check if tablet
        if (!isTablet(this)) {
            cardIds = new int[]{
                    R.drawable.tiger100x1fs8, R.drawable.tiger100x2fs8, R.drawable.tiger100x3fs8, R.drawable.tiger100x4fs8, R.drawable.tiger100x5fs8, R.drawable.tiger100x6fs8, R.drawable.tiger100x7fs8, R.drawable.tiger100x8fs8,
                    R.drawable.tiger100x9fs8, R.drawable.tiger100x10fs8, R.drawable.tiger100x11fs8, R.drawable.tiger100x12fs8, R.drawable.tiger100x13fs8
            };
        } else {
            // tablet
            cardIds = new int[]{
                    R.drawable.tiger200x1fs8, R.drawable.tiger200x2fs8, R.drawable.tiger200x3fs8, R.drawable.tiger200x4fs8, R.drawable.tiger200x5fs8, R.drawable.tiger200x6fs8, R.drawable.tiger200x7fs8, R.drawable.tiger200x8fs8,
                    R.drawable.tiger200x9fs8, R.drawable.tiger200x10fs8, R.drawable.tiger200x11fs8, R.drawable.tiger200x12fs8, R.drawable.tiger200x13fs8
            };
        }
        // cardIds2 is the same array as cardIds. The lists start empty with room for 13.
        cardIds2 = cardIds;
        tigerBitmaps = new ArrayList<>(cardIds.length);
        playedCards = new ArrayList<>(cardIds2.length);
    }

    // shows one back card per remaining card of player 2
    void showP2BackCards(int numCards2) {
        // Same thresholds as showP1BackCards, on the p2 views.
        ImageView cardImage = (ImageView) findViewById(R.id.p2backcard1);
        if (numCards2 > 0) {
            cardImage.setVisibility(View.VISIBLE);
        } else {
            cardImage.setVisibility(View.INVISIBLE);
        }
        cardImage = (ImageView) findViewById(R.id.p2backcard2);
        if (numCards2 > 1) {
            cardImage.setVisibility(View.VISIBLE);
        } else {
            cardImage.setVisibility(View.INVISIBLE);
        }
        cardImage = (ImageView) findViewById(R.id.p2backcard3);
        if (numCards2 > 2) {
            cardImage.setVisibility(View.VISIBLE);
        } else {
            cardImage.setVisibility(View.INVISIBLE);
        }
        cardImage = (ImageView) findViewById(R.id.p2backcard4);
        if (numCards2 > 3) {
            cardImage.setVisibility(View.VISIBLE);
        } else {
            cardImage.setVisibility(View.INVISIBLE);
        }
        cardImage = (ImageView) findViewById(R.id.p2backcard5);
        if (numCards2 > 4) {
            cardImage.setVisibility(View.VISIBLE);
        } else {
            cardImage.setVisibility(View.INVISIBLE);
        }
        cardImage = (ImageView) findViewById(R.id.p2backcard6);
        if (numCards2 > 5) {
            cardImage.setVisibility(View.VISIBLE);
        } else {
            cardImage.setVisibility(View.INVISIBLE);
        }
        cardImage = (ImageView) findViewById(R.id.p2backcard7);
        if (numCards2 > 6) {
            cardImage.setVisibility(View.VISIBLE);
        } else {
            cardImage.setVisibility(View.INVISIBLE);
        }
        cardImage = (ImageView) findViewById(R.id.p2backcard8);
        if (numCards2 > 7) {
            cardImage.setVisibility(View.VISIBLE);
        } else {
            cardImage.setVisibility(View.INVISIBLE);
        }
        cardImage = (ImageView) findViewById(R.id.p2backcard9);
        if (numCards2 > 8) {
            cardImage.setVisibility(View.VISIBLE);
        } else {
            cardImage.setVisibility(View.INVISIBLE);
        }
        cardImage = (ImageView) findViewById(R.id.p2backcard10);
        if (numCards2 > 9) {
            cardImage.setVisibility(View.VISIBLE);
        } else {
            cardImage.setVisibility(View.INVISIBLE);
        }
        cardImage = (ImageView) findViewById(R.id.p2backcard11);
        if (numCards2 > 10) {
            cardImage.setVisibility(View.VISIBLE);
        } else {
            cardImage.setVisibility(View.INVISIBLE);
        }
        cardImage = (ImageView) findViewById(R.id.p2backcard12);
        if (numCards2 > 11) {
            cardImage.setVisibility(View.VISIBLE);
        } else {
            cardImage.setVisibility(View.INVISIBLE);
        }
        cardImage = (ImageView) findViewById(R.id.p2backcard13);
        if (numCards2 > 12) {
            cardImage.setVisibility(View.VISIBLE);
        } else {
            cardImage.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Same layout, motion and timing as showP1Message, on p2Message.
     */
    void showP2Message(String text) {
        p2Message.setText(text);
        FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams1.gravity = Gravity.CENTER;
        p2Message.setPadding(30,5,30,5);
        p2Message.setLayoutParams(layoutParams1);
        p2Message.setVisibility(View.VISIBLE);

        Animation p2Animation = new TranslateAnimation(
                Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, 330,
                Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, -120);
        p2Animation.setDuration(3000);

        AnimationSet as = new AnimationSet(false);
        as.addAnimation(p2Animation);
        as.setFillAfter(true);

        p2Message.startAnimation(as);

        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                p2Message.setVisibility(View.INVISIBLE);
                p2Message.clearAnimation();
            }
        }, 3500);
    }

    void refreshHand() {
        // With no cards, the views are left exactly as they are.
        if (cardNames == null || cardNames.size() <= 0) {
            return;
        }
        // With zero chips the hand is hidden and the table reset instead of drawn. chipCount must
        // not be null here.
        if (chipCount.intValue() == 0) {
            hideHand();
            resetTableViews();
            return;
        }
        resetHandViews();
        // cardNames is replaced by the sorted copy, so later readers see sorted order. The views
        // are reset before the hand is drawn.
        cardNames = sortByRank(cardNames);
        showHand(cardNames);
    }

    /**
     * Builds stats for the player's own view when currentUser equals userName, else for another
     * player. currentUser must not be null. Amounts use default-locale grouping, e.g. 1234567
     * becomes "1,234,567" in an English locale.
     */
    String buildStatsText(String currentUser, String userName, String topStats3, int currentGemBonus, long normalGemBonus, long normalBonusTotal, String rivalUserName, long normalHighBet, long normalHighWin, int blueWinTracker, int highWinner, String userName5) {
        String statsText = null;
        if (currentUser.equals(userName)) {
            if (currentGemBonus > 0) {
                String gemType = "";
                // Bonus 6 is the only one shown as "Friend Gem", with a second line naming
                // rivalUserName and normalBonusTotal. Other bonuses take their name from
                // getGemName and show normalHighWin.
                if (currentGemBonus == 6) {
                    gemType = "Friend Gem";
                    statsText = topStats3 + ": $" + NumberFormat.getInstance().format(normalHighBet) + " (" + gemType + ")";
                    statsText += "\n     Friend: " + rivalUserName + ": $" + NumberFormat.getInstance().format(normalBonusTotal) + "\n";
                } else {
                    gemType = getGemName(currentGemBonus);
                    statsText = topStats3 + ": $" + NumberFormat.getInstance().format(normalHighBet) + " ($" + NumberFormat.getInstance().format(normalHighWin) + " " + gemType + ") \n";
                }
            } else {
                statsText = topStats3 + ": $" + NumberFormat.getInstance().format(normalHighBet) + "\n";
            }
            // The collection line is added only for the own player, after the gem line.
            if (highWinner > 0) {
                statsText += "     Collection Item: " + userName5 + "\n";
            }
        } else {
            // Null, empty, "None" or a single space mean no stats and give an empty string. Every
            // path assigns statsText, so the result is never null.
            if (topStats3 != null && topStats3.length() > 0 && !topStats3.equals("None") && !topStats3.equals(" ")) {
                statsText = topStats3 + ": $" + NumberFormat.getInstance().format(normalGemBonus);
                if (blueWinTracker > 0) {
                    statsText += " (Blue Gem) ";
                }
                statsText += "\n";
            } else {
                statsText = "";
            }
        }
        return statsText;
    }

    public void sendChatMessage() {
        // A muted user gets a local red notice and nothing is queued.
        if (!muted) {
            String message = null;
            final EditText text = (EditText) findViewById(R.id.chatText);
            message = text.getText().toString();
            if (message == null) {
                return;
            } else if (message.length() > 300) {
                showErrorPopup("Sorry, please limit the text size to less than 300 characters. Thanks!");
                return;
            }
            // Queued as message, color and 0 joined by pipes. The input is cleared only after
            // queuing.
            String text2 = message + "|" + chatColor + "|" + 0;
            chatOutQueue.add(text2);
            // clear the input
            text.setText("");
        } else {
            // muted
            addChatMessage("FF0000", "Sorry, you have been muted from participating in chat. Please review the Terms Of Service for more information. ");
        }
    }

    /**
     * Names must match exactly, case included. Unknown names give 0, and a null name throws.
     * Several combos share a rank, so ties among them are not broken here.
     */
    int getComboRank(String combo) {
        if (combo.equals("3 Pairs Straight")) {
            return 1;
        } else if (combo.equals("Four Of A Kind")) {
            return 2;
        } else if (combo.equals("4 Pairs Straight")) {
            return 3;
        } else if (combo.equals("5 Pairs Straight")) {
            return 3;
        } else if (combo.equals("6 Pairs Straight")) {
            return 3;
        } else if (combo.equals("2 Four Of A Kind Straight")) {
            return 2;
        } else if (combo.equals("4 Three Of A Kind Straight")) {
            return 3;
        } else if (combo.equals("3 Four Of A Kind Straight")) {
            return 2;
        } else {
            return 0;
        }
    }

    // shows one back card per remaining card of player 3
    void showP3BackCards(int numCards2) {
        // Same thresholds as showP1BackCards, on the p3 views.
        ImageView cardImage = (ImageView) findViewById(R.id.p3backcard1);
        if (numCards2 > 0) {
            cardImage.setVisibility(View.VISIBLE);
        } else {
            cardImage.setVisibility(View.INVISIBLE);
        }
        cardImage = (ImageView) findViewById(R.id.p3backcard2);
        if (numCards2 > 1) {
            cardImage.setVisibility(View.VISIBLE);
        } else {
            cardImage.setVisibility(View.INVISIBLE);
        }
        cardImage = (ImageView) findViewById(R.id.p3backcard3);
        if (numCards2 > 2) {
            cardImage.setVisibility(View.VISIBLE);
        } else {
            cardImage.setVisibility(View.INVISIBLE);
        }
        cardImage = (ImageView) findViewById(R.id.p3backcard4);
        if (numCards2 > 3) {
            cardImage.setVisibility(View.VISIBLE);
        } else {
            cardImage.setVisibility(View.INVISIBLE);
        }
        cardImage = (ImageView) findViewById(R.id.p3backcard5);
        if (numCards2 > 4) {
            cardImage.setVisibility(View.VISIBLE);
        } else {
            cardImage.setVisibility(View.INVISIBLE);
        }
        cardImage = (ImageView) findViewById(R.id.p3backcard6);
        if (numCards2 > 5) {
            cardImage.setVisibility(View.VISIBLE);
        } else {
            cardImage.setVisibility(View.INVISIBLE);
        }
        cardImage = (ImageView) findViewById(R.id.p3backcard7);
        if (numCards2 > 6) {
            cardImage.setVisibility(View.VISIBLE);
        } else {
            cardImage.setVisibility(View.INVISIBLE);
        }
        cardImage = (ImageView) findViewById(R.id.p3backcard8);
        if (numCards2 > 7) {
            cardImage.setVisibility(View.VISIBLE);
        } else {
            cardImage.setVisibility(View.INVISIBLE);
        }
        cardImage = (ImageView) findViewById(R.id.p3backcard9);
        if (numCards2 > 8) {
            cardImage.setVisibility(View.VISIBLE);
        } else {
            cardImage.setVisibility(View.INVISIBLE);
        }
        cardImage = (ImageView) findViewById(R.id.p3backcard10);
        if (numCards2 > 9) {
            cardImage.setVisibility(View.VISIBLE);
        } else {
            cardImage.setVisibility(View.INVISIBLE);
        }
        cardImage = (ImageView) findViewById(R.id.p3backcard11);
        if (numCards2 > 10) {
            cardImage.setVisibility(View.VISIBLE);
        } else {
            cardImage.setVisibility(View.INVISIBLE);
        }
        cardImage = (ImageView) findViewById(R.id.p3backcard12);
        if (numCards2 > 11) {
            cardImage.setVisibility(View.VISIBLE);
        } else {
            cardImage.setVisibility(View.INVISIBLE);
        }
        cardImage = (ImageView) findViewById(R.id.p3backcard13);
        if (numCards2 > 12) {
            cardImage.setVisibility(View.VISIBLE);
        } else {
            cardImage.setVisibility(View.INVISIBLE);
        }
    }
}
