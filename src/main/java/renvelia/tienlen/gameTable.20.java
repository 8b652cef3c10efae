package renvelia.tienlen;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.loopj.android.http.AsyncHttpClient;
import com.squareup.picasso.Picasso;
import java.io.IOException;
import java.net.SocketException;
import java.util.ArrayList;

public class gameTable extends Activity {

    // Networking
    int retryCount = 0;
    /**
     * Appended to every profile image URL. Changing it makes later loads use a new URL.
     */
    long cacheBuster = 0L;
    private AsyncHttpClient httpClient;
    String serverName = null;
    String roomId = null;
    String tableId = null;

    boolean isTournament = false;
    boolean autoReconnect = true;

    // Players
    String player1Id;
    String player2Id;
    String player3Id;
    String player4Id;
    String player1Name;
    String player2Name;
    String player3Name;
    String player4Name;
    int player1Count = 0;
    int player2Count = 0;
    int player3Count = 0;
    int player4Count = 0;
    Integer chipCount = 0;

    // Game data
    int handCount = 0;
    int deckCount = 0;
    ArrayList friendList = null;
    ArrayList onlinePlayers = null;
    ArrayList historyArray = null;
    FriendAdapter friendAdapter;
    String inviteId = null;

    TextView statusLabel;
    TextView bannerLabel;
    TextView bottomMessage;
    TextView bottomRightMessage;
    TextView bonus3bView;
    TextView bonus2cView;
    TextView cardCountLabel;
    /**
     * Ranges over 0 to 3, and is 0 only before the first message.
     */
    int messageSlot = 0;
    /**
     * Ranges over 0 to 3, and is 0 only before the first chat line.
     */
    int chatSlot = 0;
    Typeface typeface = null;

    private PopupWindow confirmPopup2 = null;
    private PopupWindow confirmPopup3 = null;
    private PopupWindow alertPopup = null;
    private PopupWindow bombPopup = null;
    private PopupWindow endGamePopup = null;
    private PopupWindow infoPopup3 = null;

    /**
     * Created during activity construction, so posted runnables run on that thread's looper, which
     * is the UI thread.
     */
    private Handler uiHandler = new Handler();

    private View.OnClickListener refreshClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            refreshTable();
        }
    };

    private View.OnClickListener actionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Every click selects 1, whichever view was clicked.
            selectGem(1);
        }
    };

    // Reads messages from the server
    public class ReaderThread extends Thread {
        @Override
        public void run() {
            String line;
            try {
                while (isConnected) {
                    line = socketReader.readLine();
                    // A null line is skipped, and the loop goes on while isConnected is true.
                    if (line != null) {
                        // This runs on the reader thread, not the UI thread, so
                        // handleServerMessage must not touch views directly.
                        handleServerMessage(line);
                    }
                }
            } catch (SocketException sockEx) {
                // Any exception ends the loop and the thread. In each case chatLive is cleared
                // first.
                chatLive = false;
            } catch (IOException e) {
                chatLive = false;
            } catch (Exception e) {
                chatLive = false;
            }
        }
    }

    // Length of the longest run of consecutive ranks (3 up to 14) in the cards, or 0 when there is none of three or more
    int longestStraightLength(ArrayList cards) {
        // Fewer than three cards cannot hold a run of three, so 0 comes back before any ranks are
        // read.
        if (cards.size() < 3) {
            return 0;
        }
        // Only whether each rank is present matters, so a pair of sevens counts as one seven.
        ArrayList ranks = removeDuplicates(toRankList(cards));
        boolean has3 = ranks.contains(3);
        boolean has4 = ranks.contains(4);
        boolean has5 = ranks.contains(5);
        boolean has6 = ranks.contains(6);
        boolean has7 = ranks.contains(7);
        boolean has8 = ranks.contains(8);
        boolean has9 = ranks.contains(9);
        boolean has10 = ranks.contains(10);
        boolean has11 = ranks.contains(11);
        boolean has12 = ranks.contains(12);
        boolean has13 = ranks.contains(13);
        boolean has14 = ranks.contains(14);
        // Runs are tested from longest to shortest, so the first match is the longest. Moving a
        // shorter test above a longer one would make this return the shorter length.
        if (has3 && has4 && has5 && has6 && has7 && has8 && has9 && has10 && has11 && has12 && has13 && has14) {
            return 12;
        }
        if (has4 && has5 && has6 && has7 && has8 && has9 && has10 && has11 && has12 && has13 && has14) {
            return 11;
        }
        if (has3 && has4 && has5 && has6 && has7 && has8 && has9 && has10 && has11 && has12 && has13) {
            return 11;
        }
        if (has5 && has6 && has7 && has8 && has9 && has10 && has11 && has12 && has13 && has14) {
            return 10;
        }
        if (has4 && has5 && has6 && has7 && has8 && has9 && has10 && has11 && has12 && has13) {
            return 10;
        }
        if (has3 && has4 && has5 && has6 && has7 && has8 && has9 && has10 && has11 && has12) {
            return 10;
        }
        if (has6 && has7 && has8 && has9 && has10 && has11 && has12 && has13 && has14) {
            return 9;
        }
        if (has5 && has6 && has7 && has8 && has9 && has10 && has11 && has12 && has13) {
            return 9;
        }
        if (has4 && has5 && has6 && has7 && has8 && has9 && has10 && has11 && has12) {
            return 9;
        }
        if (has3 && has4 && has5 && has6 && has7 && has8 && has9 && has10 && has11) {
            return 9;
        }
        if (has7 && has8 && has9 && has10 && has11 && has12 && has13 && has14) {
            return 8;
        }
        if (has6 && has7 && has8 && has9 && has10 && has11 && has12 && has13) {
            return 8;
        }
        if (has5 && has6 && has7 && has8 && has9 && has10 && has11 && has12) {
            return 8;
        }
        if (has4 && has5 && has6 && has7 && has8 && has9 && has10 && has11) {
            return 8;
        }
        if (has3 && has4 && has5 && has6 && has7 && has8 && has9 && has10) {
            return 8;
        }
        if (has8 && has9 && has10 && has11 && has12 && has13 && has14) {
            return 7;
        }
        if (has7 && has8 && has9 && has10 && has11 && has12 && has13) {
            return 7;
        }
        if (has6 && has7 && has8 && has9 && has10 && has11 && has12) {
            return 7;
        }
        if (has5 && has6 && has7 && has8 && has9 && has10 && has11) {
            return 7;
        }
        if (has4 && has5 && has6 && has7 && has8 && has9 && has10) {
            return 7;
        }
        if (has3 && has4 && has5 && has6 && has7 && has8 && has9) {
            return 7;
        }
        if (has9 && has10 && has11 && has12 && has13 && has14) {
            return 6;
        }
        if (has8 && has9 && has10 && has11 && has12 && has13) {
            return 6;
        }
        if (has7 && has8 && has9 && has10 && has11 && has12) {
            return 6;
        }
        if (has6 && has7 && has8 && has9 && has10 && has11) {
            return 6;
        }
        if (has5 && has6 && has7 && has8 && has9 && has10) {
            return 6;
        }
        if (has4 && has5 && has6 && has7 && has8 && has9) {
            return 6;
        }
        if (has3 && has4 && has5 && has6 && has7 && has8) {
            return 6;
        }
        if (has10 && has11 && has12 && has13 && has14) {
            return 5;
        }
        if (has9 && has10 && has11 && has12 && has13) {
            return 5;
        }
        if (has8 && has9 && has10 && has11 && has12) {
            return 5;
        }
        if (has7 && has8 && has9 && has10 && has11) {
            return 5;
        }
        if (has6 && has7 && has8 && has9 && has10) {
            return 5;
        }
        if (has5 && has6 && has7 && has8 && has9) {
            return 5;
        }
        if (has4 && has5 && has6 && has7 && has8) {
            return 5;
        }
        if (has3 && has4 && has5 && has6 && has7) {
            return 5;
        }
        // Worked example: ranks 3, 4, 5, 7, 8, 9, 10 fail every test of five or more, then match 7
        // to 10 here and give 4.
        if (has11 && has12 && has13 && has14) {
            return 4;
        }
        if (has10 && has11 && has12 && has13) {
            return 4;
        }
        if (has9 && has10 && has11 && has12) {
            return 4;
        }
        if (has8 && has9 && has10 && has11) {
            return 4;
        }
        if (has7 && has8 && has9 && has10) {
            return 4;
        }
        if (has6 && has7 && has8 && has9) {
            return 4;
        }
        if (has5 && has6 && has7 && has8) {
            return 4;
        }
        if (has4 && has5 && has6 && has7) {
            return 4;
        }
        if (has3 && has4 && has5 && has6) {
            return 4;
        }
        if (has12 && has13 && has14) {
            return 3;
        }
        if (has11 && has12 && has13) {
            return 3;
        }
        if (has10 && has11 && has12) {
            return 3;
        }
        if (has9 && has10 && has11) {
            return 3;
        }
        if (has8 && has9 && has10) {
            return 3;
        }
        if (has7 && has8 && has9) {
            return 3;
        }
        if (has6 && has7 && has8) {
            return 3;
        }
        if (has5 && has6 && has7) {
            return 3;
        }
        if (has4 && has5 && has6) {
            return 3;
        }
        if (has3 && has4 && has5) {
            return 3;
        }
        // Only ranks 3 through 14 are tested, so any other rank never extends a run. For example,
        // ranks 13, 14 and 15 give 0 unless 12 is also held.
        return 0;
    }

    void updatePlayer1View() {
        TextView tv1;
        ImageView p1a;
        ImageView p1;
        ImageView sv;
        ImageView p2;

        tv1 = (TextView) findViewById(R.id.txtPlayer1);
        tv1.setTypeface(typeface);

        // The seat counts as empty when the id is null, "", "-1" or "none". Any other value shows
        // the profile and name.
        if (player1Id != null && !player1Id.equals("") && !player1Id.equals("-1") && !player1Id.equals("none")) {

            p2 = (ImageView) findViewById(R.id.sit1);
            p2.setVisibility(View.INVISIBLE);
            p2 = (ImageView) findViewById(R.id.rsvp1);
            p2.setVisibility(View.INVISIBLE);

            p1 = (ImageView) findViewById(R.id.profile1);
            // cacheBuster is part of the URL. A new value gives Picasso a new key, so an image
            // cached under the old URL is not reused.
            String url = "http://profiles.example/" + player1Id + ".jpg?time=" + cacheBuster;
            // The placeholder shows until the load completes, or stays if it fails.
            Picasso.get().load(url).placeholder(R.drawable.profilefs8).into(p1);

            p1.setVisibility(View.VISIBLE);
            tv1.setText(player1Name);

        } else {

            p1a = (ImageView) findViewById(R.id.profile1);
            p1a.setVisibility(View.INVISIBLE);

            // chipCount is an Integer unboxed here, so it must not be null. With chips, the rsvp
            // icon is offered instead of sit.
            if (chipCount > 0) {
                sv = (ImageView) findViewById(R.id.sit1);
                sv.setVisibility(View.INVISIBLE);
                // In a tournament the rsvp icon is left as it was, so both icons may end up
                // hidden.
                if (!isTournament) {
                    sv = (ImageView) findViewById(R.id.rsvp1);
                    sv.setVisibility(View.VISIBLE);
                }
            } else {
                // With no chips, only the sit icon is shown.
                sv = (ImageView) findViewById(R.id.sit1);
                sv.setVisibility(View.VISIBLE);
                sv = (ImageView) findViewById(R.id.rsvp1);
                sv.setVisibility(View.INVISIBLE);
            }

            // The name is cleared so an earlier occupant's name does not stay on an empty seat.
            tv1.setText("");

        }
    }

    void showTopMessage4(String message) {
        bonus2cView.setText(message);
        // These params only take effect if the label's parent is a FrameLayout.
        FrameLayout.LayoutParams rp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        rp.gravity = Gravity.CENTER;
        // Padding is in pixels and is applied on every call, so the last values set here win.
        bonus2cView.setPadding(30, 5, 30, 5);
        bonus2cView.setLayoutParams(rp);
        bonus2cView.setVisibility(View.VISIBLE);
        // TranslateAnimation with absolute values uses pixels: 300 px right and 140 px up from the
        // label's laid-out position.
        Animation translateAnimation = new TranslateAnimation(0, 300, 0, -140);
        translateAnimation.setDuration(3000);
        AnimationSet animSet = new AnimationSet(false);
        animSet.addAnimation(translateAnimation);
        // Fill-after keeps the label at its end position until the delayed runnable clears the
        // animation.
        animSet.setFillAfter(true);
        // A second call within 3.5 s restarts the slide. The runnable from the first call still
        // hides the label at its own time.
        bonus2cView.startAnimation(animSet);
        // The label is hidden 500 ms after the 3000 ms slide ends. It is made invisible before
        // clearAnimation, so the snap back to its layout position is not seen.
        uiHandler.postDelayed(new Runnable() {
            public void run() {
                bonus2cView.setVisibility(View.INVISIBLE);
                bonus2cView.clearAnimation();
            }
        }, 3500);
    }

    void showRightMessage(String message) {
        cardCountLabel.setText(message);
        FrameLayout.LayoutParams rp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        rp.gravity = Gravity.CENTER;
        cardCountLabel.setPadding(30, 5, 30, 5);
        cardCountLabel.setLayoutParams(rp);
        cardCountLabel.setVisibility(View.VISIBLE);
        Animation translateAnimation = new TranslateAnimation(0, -180, 0, -300);
        translateAnimation.setDuration(3000);
        AnimationSet animSet = new AnimationSet(false);
        animSet.addAnimation(translateAnimation);
        animSet.setFillAfter(true);
        cardCountLabel.startAnimation(animSet);
        uiHandler.postDelayed(new Runnable() {
            public void run() {
                cardCountLabel.setVisibility(View.INVISIBLE);
                cardCountLabel.clearAnimation();
            }
        }, 3500);
    }

    void resetConnection() {
        // The notice is added to chat before startConnection and startReconnect run, in that
        // order.
        addChatMessage("FF0000", "Resetting connection to game and chat servers....");
        startConnection();
        startReconnect();
    }

    void dismissInfoPopup2() {
        // The popup may never have been created, so dismiss is called only on a non-null instance.
        if(infoPopup3 != null) {
            infoPopup3.dismiss();
        }
    }

    void updatePlayer2View() {
        TextView tv1;
        ImageView p1a;
        ImageView p1;
        ImageView sv;
        ImageView p2;

        tv1 = (TextView) findViewById(R.id.txtPlayer2);
        tv1.setTypeface(typeface);

        // Same seat rules as player 1: null, "", "-1" and "none" mean empty.
        if (player2Id != null && !player2Id.equals("") && !player2Id.equals("-1") && !player2Id.equals("none")) {

            p2 = (ImageView) findViewById(R.id.sit2);
            p2.setVisibility(View.INVISIBLE);
            p2 = (ImageView) findViewById(R.id.rsvp2);
            p2.setVisibility(View.INVISIBLE);

            p1 = (ImageView) findViewById(R.id.profile2);
            String url = "http://profiles.example/" + player2Id + ".jpg?time=" + cacheBuster;
            Picasso.get().load(url).placeholder(R.drawable.profilefs8).into(p1);

            p1.setVisibility(View.VISIBLE);
            tv1.setText(player2Name);

        } else {

            p1a = (ImageView) findViewById(R.id.profile2);
            p1a.setVisibility(View.INVISIBLE);

            if (chipCount > 0) {
                sv = (ImageView) findViewById(R.id.sit2);
                sv.setVisibility(View.INVISIBLE);
                if (!isTournament) {
                    sv = (ImageView) findViewById(R.id.rsvp2);
                    sv.setVisibility(View.VISIBLE);
                }
            } else {
                sv = (ImageView) findViewById(R.id.sit2);
                sv.setVisibility(View.VISIBLE);
                sv = (ImageView) findViewById(R.id.rsvp2);
                sv.setVisibility(View.INVISIBLE);
            }

            tv1.setText("");

        }
    }

    // Shows the message in the next of three message slots, in turn
    void showCycledMessage(String msg) {
        // The slot counter starts at 0, so the first message goes to slot 1, then 2, then 3, then
        // back to 1.
        messageSlot++;
        if (messageSlot > 3) {
            messageSlot = 1;
        }
        switch (messageSlot) {
            case 1:
                showBottomRightMessage(msg);
                break;
            case 2:
                showBottomLeftMessage(msg);
                break;
            case 3:
                showTopMessage5(msg);
                break;
        }
    }

    // SHOW LEFT MESSAGE
    void showLeftMessage(String message) {
        bannerLabel.setText(message);
        FrameLayout.LayoutParams rp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        rp.gravity = Gravity.CENTER;
        bannerLabel.setPadding(30, 5, 30, 5);
        bannerLabel.setLayoutParams(rp);
        bannerLabel.setVisibility(View.VISIBLE);
        // Same path as showRightMessage: 180 px left and 300 px up.
        Animation translateAnimation = new TranslateAnimation(0, -180, 0, -300);
        translateAnimation.setDuration(3000);
        AnimationSet animSet = new AnimationSet(false);
        animSet.addAnimation(translateAnimation);
        animSet.setFillAfter(true);
        bannerLabel.startAnimation(animSet);
        uiHandler.postDelayed(new Runnable() {
            public void run() {
                bannerLabel.setVisibility(View.INVISIBLE);
                bannerLabel.clearAnimation();
            }
        }, 3500);
    }

    void reconnect() {
        // Has the same effect as resetConnection, including the chat notice.
        resetConnection();
    }

    void hideBlackProfiles() {
        ImageView p1b = (ImageView) findViewById(R.id.profile1black);
        p1b.setVisibility(View.INVISIBLE);

        p1b = (ImageView) findViewById(R.id.profile2black);
        p1b.setVisibility(View.INVISIBLE);

        p1b = (ImageView) findViewById(R.id.profile3black);
        p1b.setVisibility(View.INVISIBLE);

        p1b = (ImageView) findViewById(R.id.profile4black);
        p1b.setVisibility(View.INVISIBLE);

    }

    void updatePlayer3View() {
        TextView tv1;
        ImageView p1a;
        ImageView p1;
        ImageView sv;
        ImageView p2;

        tv1 = (TextView) findViewById(R.id.txtPlayer3);
        tv1.setTypeface(typeface);

        // Same seat rules as player 1: null, "", "-1" and "none" mean empty.
        if (player3Id != null && !player3Id.equals("") && !player3Id.equals("-1") && !player3Id.equals("none")) {

            p2 = (ImageView) findViewById(R.id.sit3);
            p2.setVisibility(View.INVISIBLE);
            p2 = (ImageView) findViewById(R.id.rsvp3);
            p2.setVisibility(View.INVISIBLE);

            p1 = (ImageView) findViewById(R.id.profile3);

            String url = "http://profiles.example/" + player3Id + ".jpg?time=" + cacheBuster;
            Picasso.get().load(url).placeholder(R.drawable.profilefs8).into(p1);

            p1.setVisibility(View.VISIBLE);
            tv1.setText(player3Name);

        } else {
            p1a = (ImageView) findViewById(R.id.profile3);
            p1a.setVisibility(View.INVISIBLE);
            if (chipCount > 0) {
                sv = (ImageView) findViewById(R.id.sit3);
                sv.setVisibility(View.INVISIBLE);
                if (!isTournament) {
                    sv = (ImageView) findViewById(R.id.rsvp3);
                    sv.setVisibility(View.VISIBLE);
                }
            } else {
                sv = (ImageView) findViewById(R.id.sit3);
                sv.setVisibility(View.VISIBLE);
                sv = (ImageView) findViewById(R.id.rsvp3);
                sv.setVisibility(View.INVISIBLE);
            }

            tv1.setText("");

        }
    }

    void showBottomRightMessage(String message) {
        bottomRightMessage.setText(message);
        FrameLayout.LayoutParams rp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        rp.gravity = Gravity.CENTER;
        bottomRightMessage.setPadding(30, 5, 30, 5);
        bottomRightMessage.setLayoutParams(rp);
        bottomRightMessage.setVisibility(View.VISIBLE);
        // Slides 300 px right and 140 px down, the same path as showBottomLeftMessage.
        Animation translateAnimation = new TranslateAnimation(0, 300, 0, 140);
        translateAnimation.setDuration(3000);
        AnimationSet animSet = new AnimationSet(false);
        animSet.addAnimation(translateAnimation);
        animSet.setFillAfter(true);
        bottomRightMessage.startAnimation(animSet);
        uiHandler.postDelayed(new Runnable() {
            public void run() {
                bottomRightMessage.setVisibility(View.INVISIBLE);
                bottomRightMessage.clearAnimation();
            }
        }, 3500);
    }

    // Shows the chat line in the next of three chat slots, in turn
    void showCycledChat(String msg) {
        // Works like messageSlot: it starts at 0 and cycles through 1, 2, 3 with one slot per chat
        // line.
        chatSlot++;
        if (chatSlot > 3) {
            chatSlot = 1;
        }
        switch (chatSlot) {
            case 1:
                showBottomMessage3(msg);
                break;
            case 2:
                showUpMessage(msg);
                break;
            case 3:
                showRightMessage2(msg);
                break;
        }
    }

    public void restart() {
        loadNews();
    }

    void hideChatBig() {
        RelativeLayout bb = (RelativeLayout) findViewById(R.id.chatBig);
        bb.setVisibility(View.INVISIBLE);
    }

    void updatePlayer4View() {
        TextView tv1;
        ImageView p1a;
        ImageView p1;
        ImageView sv;
        ImageView p2;

        tv1 = (TextView) findViewById(R.id.txtPlayer4);
        tv1.setTypeface(typeface);

        // Same seat rules as player 1: null, "", "-1" and "none" mean empty.
        if (player4Id != null && !player4Id.equals("") && !player4Id.equals("-1") && !player4Id.equals("none")) {
            p2 = (ImageView) findViewById(R.id.sit4);
            p2.setVisibility(View.INVISIBLE);
            p2 = (ImageView) findViewById(R.id.rsvp4);
            p2.setVisibility(View.INVISIBLE);

            p1 = (ImageView) findViewById(R.id.profile4);
            String url = "http://profiles.example/" + player4Id + ".jpg?time=" + cacheBuster;
            Picasso.get().load(url).placeholder(R.drawable.profilefs8).into(p1);

            p1.setVisibility(View.VISIBLE);
            tv1.setText(player4Name);

        } else {
            p1a = (ImageView) findViewById(R.id.profile4);
            p1a.setVisibility(View.INVISIBLE);
            if (chipCount > 0) {
                sv = (ImageView) findViewById(R.id.sit4);
                sv.setVisibility(View.INVISIBLE);
                if (!isTournament) {
                    sv = (ImageView) findViewById(R.id.rsvp4);
                    sv.setVisibility(View.VISIBLE);
                }
            } else {
                sv = (ImageView) findViewById(R.id.sit4);
                sv.setVisibility(View.VISIBLE);
                sv = (ImageView) findViewById(R.id.rsvp4);
                sv.setVisibility(View.INVISIBLE);
            }

            tv1.setText("");
        }
    }

    void showBottomLeftMessage(String message) {

        bonus3bView.setText(message);
        FrameLayout.LayoutParams rp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        rp.gravity = Gravity.CENTER;
        bonus3bView.setPadding(30, 5, 30, 5);
        bonus3bView.setLayoutParams(rp);
        bonus3bView.setVisibility(View.VISIBLE);
        Animation translateAnimation = new TranslateAnimation(0, 300, 0, 140);
        translateAnimation.setDuration(3000);
        AnimationSet animSet = new AnimationSet(false);
        animSet.addAnimation(translateAnimation);
        animSet.setFillAfter(true);
        bonus3bView.startAnimation(animSet);
        uiHandler.postDelayed(new Runnable() {
            public void run() {
                bonus3bView.setVisibility(View.INVISIBLE);
                bonus3bView.clearAnimation();
            }
        }, 3500);

    }

    void showBottomMessage3(String message) {

        bottomMessage.setText(message);
        FrameLayout.LayoutParams rp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        rp.gravity = Gravity.CENTER;
        bottomMessage.setPadding(30, 5, 30, 5);
        bottomMessage.setLayoutParams(rp);
        bottomMessage.setVisibility(View.VISIBLE);
        // Slides 180 px right and 300 px up, the mirror of showRightMessage's 180 px left.
        Animation translateAnimation = new TranslateAnimation(0, 180, 0, -300);
        translateAnimation.setDuration(3000);
        AnimationSet animSet = new AnimationSet(false);
        animSet.addAnimation(translateAnimation);
        animSet.setFillAfter(true);
        bottomMessage.startAnimation(animSet);
        uiHandler.postDelayed(new Runnable() {
            public void run() {
                bottomMessage.setVisibility(View.INVISIBLE);
                bottomMessage.clearAnimation();
            }
        }, 3500);

    }

}
