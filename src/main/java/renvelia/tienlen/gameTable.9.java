package renvelia.tienlen;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class gameTable extends Activity {
    Integer redGemRes;
    Integer bronzeGemRes;
    Integer silverGemRes;
    /**
     * setAlpha(int) takes 0 to 255, so 140 leaves each pass marker at about 55% opacity and 180
     * leaves each black overlay at about 71%.
     */
    Integer goldGemRes;
    Integer anvilIconId;
    Integer phoenixGemRes;
    Integer iceGemRes;

    int[] handCards = null;
    int[] bombFrameIds = null;
    ArrayList selectedCards = null;
    Map cardRankMap = new HashMap<>();
    Map cardValueMap = new HashMap<>();
    String player4Id;
    int turnIndex = 0, selectedIndex = -1, lastPlayedIndex = -1, phaseStep = 0;
    long buyIn = 0L;
    ConnectThread connectThread = null;
    String userId, chatColor;
    private AsyncHttpClient httpClient;
    int cardSpacing = 0, cardHeight = 0;
    Date lastChat, lastActionTime4;
    String friendName = null;

    TextView bonus1View, bonus2View, bonus3View, bonus4View;
    TextView bonus1bView, bonus2bView, bonus3bView, bonus4bView;
    TextView bonus1cView, bonus2cView, bonus3cView, bonus4cView;
    TextView penalty1View, penalty2View, penalty3View, penalty4View;
    TextView penalty1bView, penalty2bView, penalty3bView, penalty4bView;
    TextView penalty1cView, penalty2cView, penalty3cView, penalty4cView;
    TextView refund1View, refund2View, refund3View, refund4View;
    TextView refund1bView, refund2bView, refund3bView, refund4bView;
    TextView refund1cView, refund2cView, refund3cView, refund4cView;

    ImageView tigerAvatar, tigerAvatar2, phoenixAvatar, phoenixAvatar2;

    private Handler uiHandler = new Handler();

    /**
     * Dismisses the confirm popup if one exists and does nothing otherwise, so a second tap is
     * harmless.
     */
    private View.OnClickListener closeSendChipsListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (getConfirmPopup(gameTable.this) != null)
                getConfirmPopup(gameTable.this).dismiss();
        }
    };

    // Reads server lines until the connection flag is cleared
    public class ReaderThread extends Thread {
        @Override
        public void run() {
            try {
                while (true) {
                    if (!isConnected) return;
                    String msg = socketReader.readLine();
                    // A null line is skipped rather than treated as an end of the loop. Only the
                    // flag or an exception ends it.
                    if (msg != null) handleServerMessage(msg);
                }
            } catch (SocketException ex) {
                chatLive = false;
            } catch (IOException ex) {
                chatLive = false;
            } catch (Exception ex) {
                chatLive = false;
            }
        }
    }

    /**
     * Keeps a player index so that updatePlayerView can run with it later, for example when posted
     * to a Handler.
     */
    public class DelayedIndexTask implements Runnable {
        private int code;

        public DelayedIndexTask(int index) {
            code = index;
        }

        @Override
        public void run() {
            updatePlayerView(code);
        }
    }

    /**
     * Each player has thirteen face-card slots. Clearing the drawable as well as hiding the slot
     * drops the image reference. A player number outside 1 to 4 does nothing.
     */
    public void hideFaceCards(int player) {
        if (player == 1) {
            ImageView iv = (ImageView) findViewById(R.id.p1facecard1);
            iv.setVisibility(View.INVISIBLE);
            iv.setImageDrawable(null);
            iv = (ImageView) findViewById(R.id.p1facecard2);
            iv.setVisibility(View.INVISIBLE);
            iv.setImageDrawable(null);
            iv = (ImageView) findViewById(R.id.p1facecard3);
            iv.setVisibility(View.INVISIBLE);
            iv.setImageDrawable(null);
            iv = (ImageView) findViewById(R.id.p1facecard4);
            iv.setVisibility(View.INVISIBLE);
            iv.setImageDrawable(null);
            iv = (ImageView) findViewById(R.id.p1facecard5);
            iv.setVisibility(View.INVISIBLE);
            iv.setImageDrawable(null);
            iv = (ImageView) findViewById(R.id.p1facecard6);
            iv.setVisibility(View.INVISIBLE);
            iv.setImageDrawable(null);
            iv = (ImageView) findViewById(R.id.p1facecard7);
            iv.setVisibility(View.INVISIBLE);
            iv.setImageDrawable(null);
            iv = (ImageView) findViewById(R.id.p1facecard8);
            iv.setVisibility(View.INVISIBLE);
            iv.setImageDrawable(null);
            iv = (ImageView) findViewById(R.id.p1facecard9);
            iv.setVisibility(View.INVISIBLE);
            iv.setImageDrawable(null);
            iv = (ImageView) findViewById(R.id.p1facecard10);
            iv.setVisibility(View.INVISIBLE);
            iv.setImageDrawable(null);
            iv = (ImageView) findViewById(R.id.p1facecard11);
            iv.setVisibility(View.INVISIBLE);
            iv.setImageDrawable(null);
            iv = (ImageView) findViewById(R.id.p1facecard12);
            iv.setVisibility(View.INVISIBLE);
            iv.setImageDrawable(null);
            iv = (ImageView) findViewById(R.id.p1facecard13);
            iv.setVisibility(View.INVISIBLE);
            iv.setImageDrawable(null);
        }

        if (player == 2) {
            ImageView iv = (ImageView) findViewById(R.id.p2facecard1);
            iv.setVisibility(View.INVISIBLE);
            iv.setImageDrawable(null);
            iv = (ImageView) findViewById(R.id.p2facecard2);
            iv.setVisibility(View.INVISIBLE);
            iv.setImageDrawable(null);
            iv = (ImageView) findViewById(R.id.p2facecard3);
            iv.setVisibility(View.INVISIBLE);
            iv.setImageDrawable(null);
            iv = (ImageView) findViewById(R.id.p2facecard4);
            iv.setVisibility(View.INVISIBLE);
            iv.setImageDrawable(null);
            iv = (ImageView) findViewById(R.id.p2facecard5);
            iv.setVisibility(View.INVISIBLE);
            iv.setImageDrawable(null);
            iv = (ImageView) findViewById(R.id.p2facecard6);
            iv.setVisibility(View.INVISIBLE);
            iv.setImageDrawable(null);
            iv = (ImageView) findViewById(R.id.p2facecard7);
            iv.setVisibility(View.INVISIBLE);
            iv.setImageDrawable(null);
            iv = (ImageView) findViewById(R.id.p2facecard8);
            iv.setVisibility(View.INVISIBLE);
            iv.setImageDrawable(null);
            iv = (ImageView) findViewById(R.id.p2facecard9);
            iv.setVisibility(View.INVISIBLE);
            iv.setImageDrawable(null);
            iv = (ImageView) findViewById(R.id.p2facecard10);
            iv.setVisibility(View.INVISIBLE);
            iv.setImageDrawable(null);
            iv = (ImageView) findViewById(R.id.p2facecard11);
            iv.setVisibility(View.INVISIBLE);
            iv.setImageDrawable(null);
            iv = (ImageView) findViewById(R.id.p2facecard12);
            iv.setVisibility(View.INVISIBLE);
            iv.setImageDrawable(null);
            iv = (ImageView) findViewById(R.id.p2facecard13);
            iv.setVisibility(View.INVISIBLE);
            iv.setImageDrawable(null);
        }
        if (player == 3) {
            ImageView iv = (ImageView) findViewById(R.id.p3facecard1);
            iv.setVisibility(View.INVISIBLE);
            iv.setImageDrawable(null);
            iv = (ImageView) findViewById(R.id.p3facecard2);
            iv.setVisibility(View.INVISIBLE);
            iv.setImageDrawable(null);
            iv = (ImageView) findViewById(R.id.p3facecard3);
            iv.setVisibility(View.INVISIBLE);
            iv.setImageDrawable(null);
            iv = (ImageView) findViewById(R.id.p3facecard4);
            iv.setVisibility(View.INVISIBLE);
            iv.setImageDrawable(null);
            iv = (ImageView) findViewById(R.id.p3facecard5);
            iv.setVisibility(View.INVISIBLE);
            iv.setImageDrawable(null);
            iv = (ImageView) findViewById(R.id.p3facecard6);
            iv.setVisibility(View.INVISIBLE);
            iv.setImageDrawable(null);
            iv = (ImageView) findViewById(R.id.p3facecard7);
            iv.setVisibility(View.INVISIBLE);
            iv.setImageDrawable(null);
            iv = (ImageView) findViewById(R.id.p3facecard8);
            iv.setVisibility(View.INVISIBLE);
            iv.setImageDrawable(null);
            iv = (ImageView) findViewById(R.id.p3facecard9);
            iv.setVisibility(View.INVISIBLE);
            iv.setImageDrawable(null);
            iv = (ImageView) findViewById(R.id.p3facecard10);
            iv.setVisibility(View.INVISIBLE);
            iv.setImageDrawable(null);
            iv = (ImageView) findViewById(R.id.p3facecard11);
            iv.setVisibility(View.INVISIBLE);
            iv.setImageDrawable(null);
            iv = (ImageView) findViewById(R.id.p3facecard12);
            iv.setVisibility(View.INVISIBLE);
            iv.setImageDrawable(null);
            iv = (ImageView) findViewById(R.id.p3facecard13);
            iv.setVisibility(View.INVISIBLE);
            iv.setImageDrawable(null);
        }
        if (player == 4) {
            ImageView iv = (ImageView) findViewById(R.id.p4facecard1);
            iv.setVisibility(View.INVISIBLE);
            iv.setImageDrawable(null);
            iv = (ImageView) findViewById(R.id.p4facecard2);
            iv.setVisibility(View.INVISIBLE);
            iv.setImageDrawable(null);
            iv = (ImageView) findViewById(R.id.p4facecard3);
            iv.setVisibility(View.INVISIBLE);
            iv.setImageDrawable(null);
            iv = (ImageView) findViewById(R.id.p4facecard4);
            iv.setVisibility(View.INVISIBLE);
            iv.setImageDrawable(null);
            iv = (ImageView) findViewById(R.id.p4facecard5);
            iv.setVisibility(View.INVISIBLE);
            iv.setImageDrawable(null);
            iv = (ImageView) findViewById(R.id.p4facecard6);
            iv.setVisibility(View.INVISIBLE);
            iv.setImageDrawable(null);
            iv = (ImageView) findViewById(R.id.p4facecard7);
            iv.setVisibility(View.INVISIBLE);
            iv.setImageDrawable(null);
            iv = (ImageView) findViewById(R.id.p4facecard8);
            iv.setVisibility(View.INVISIBLE);
            iv.setImageDrawable(null);
            iv = (ImageView) findViewById(R.id.p4facecard9);
            iv.setVisibility(View.INVISIBLE);
            iv.setImageDrawable(null);
            iv = (ImageView) findViewById(R.id.p4facecard10);
            iv.setVisibility(View.INVISIBLE);
            iv.setImageDrawable(null);
            iv = (ImageView) findViewById(R.id.p4facecard11);
            iv.setVisibility(View.INVISIBLE);
            iv.setImageDrawable(null);
            iv = (ImageView) findViewById(R.id.p4facecard12);
            iv.setVisibility(View.INVISIBLE);
            iv.setImageDrawable(null);
            iv = (ImageView) findViewById(R.id.p4facecard13);
            iv.setVisibility(View.INVISIBLE);
            iv.setImageDrawable(null);
        }
    }

    // Fetches the own user's info, at most once every 1.5 seconds
    void refreshUserInfo() {
        // lastActionTime4 must be set before the first call, or getTime throws. The timestamp is
        // taken before the request is sent, so a request that fails still uses up the 1.5 second
        // window.
        long time = new Date().getTime();
        if (time - lastActionTime4.getTime() < 1500)
            return;
        lastActionTime4 = new Date();
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        httpClient.get("https://www.cardgame.example/tienlen/getUserInfo.php", params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
            }

            @Override
            public void onRetry(int retryNo) {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // If decoding fails the response stays empty. Split yields one element, so the
                // length check below skips the update.
                String response = "";
                try {
                    response = new String(responseBody, "UTF-8");
                } catch (UnsupportedEncodingException ex) {
                }
                // A response with "Error," anywhere in it is ignored whole.
                if (response.contains("Error,"))
                    return;

                // The -1 limit keeps trailing empty fields, so field positions hold even when the
                // last fields are blank.
                String[] chipsInfo = response.split("\\|", -1);
                // At least 20 fields are needed because index 19 is read. Shorter responses leave
                // friendName and the shown info unchanged.
                if (chipsInfo.length > 19) {
                    String chips = "" + chipsInfo[1];
                    String countryCode5 = chipsInfo[5];
                    String friendDeviceUuid6 = chipsInfo[6];
                    String serverIp19 = chipsInfo[19];
                    friendName = new String(serverIp19);
                    showPlayerInfo(chips, countryCode5, friendDeviceUuid6, serverIp19);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }
        });
    }

    void initViews() {

        redGemRes = R.drawable.redgem;
        bronzeGemRes = R.drawable.bronzegem;
        silverGemRes = R.drawable.silvergem;
        goldGemRes = R.drawable.goldgem;
        anvilIconId = R.drawable.anvil2;
        phoenixGemRes = R.drawable.phoenixgem;
        iceGemRes = R.drawable.icegem;

        tigerAvatar = (ImageView) findViewById(R.id.tiger);
        tigerAvatar2 = (ImageView) findViewById(R.id.tiger2);
        phoenixAvatar = (ImageView) findViewById(R.id.phoenix);
        phoenixAvatar2 = (ImageView) findViewById(R.id.phoenix2);

        // Handler.post never runs the task inline. When initViews is called on the handler's
        // thread, refreshAll runs only after this method returns, so the text-view fields assigned
        // below are already set.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                refreshAll();
            }
        });


        bonus1View = ((TextView) findViewById(R.id.bonus1));
        bonus2View = (TextView) findViewById(R.id.bonus2);
        bonus3View = (TextView) findViewById(R.id.bonus3);
        bonus4View = (TextView) findViewById(R.id.bonus4);

        bonus1bView = ((TextView) findViewById(R.id.bonus1b));
        bonus2bView = (TextView) findViewById(R.id.bonus2b);
        bonus3bView = (TextView) findViewById(R.id.bonus3b);
        bonus4bView = (TextView) findViewById(R.id.bonus4b);

        bonus1cView = ((TextView) findViewById(R.id.bonus1c));
        bonus2cView = (TextView) findViewById(R.id.bonus2c);
        bonus3cView = (TextView) findViewById(R.id.bonus3c);
        bonus4cView = (TextView) findViewById(R.id.bonus4c);

        penalty1View = ((TextView) findViewById(R.id.penalty1));
        penalty2View = (TextView) findViewById(R.id.penalty2);
        penalty3View = (TextView) findViewById(R.id.penalty3);
        penalty4View = (TextView) findViewById(R.id.penalty4);

        penalty1bView = ((TextView) findViewById(R.id.penalty1b));
        penalty2bView = (TextView) findViewById(R.id.penalty2b);
        penalty3bView = (TextView) findViewById(R.id.penalty3b);
        penalty4bView = (TextView) findViewById(R.id.penalty4b);

        penalty1cView = (TextView) findViewById(R.id.penalty1c);
        penalty2cView = (TextView) findViewById(R.id.penalty2c);
        penalty3cView = (TextView) findViewById(R.id.penalty3c);
        penalty4cView = (TextView) findViewById(R.id.penalty4c);

        refund1View = ((TextView) findViewById(R.id.refund1));
        refund2View = (TextView) findViewById(R.id.refund2);
        refund3View = (TextView) findViewById(R.id.refund3);
        refund4View = (TextView) findViewById(R.id.refund4);

        refund1bView = ((TextView) findViewById(R.id.refund1b));
        refund2bView = (TextView) findViewById(R.id.refund2b);
        refund3bView = (TextView) findViewById(R.id.refund3b);
        refund4bView = (TextView) findViewById(R.id.refund4b);

        refund1cView = ((TextView) findViewById(R.id.refund1c));
        refund2cView = (TextView) findViewById(R.id.refund2c);
        refund3cView = (TextView) findViewById(R.id.refund3c);
        refund4cView = (TextView) findViewById(R.id.refund4c);
    }

    public void dimInactivePlayers() {
        ImageView pv = (ImageView) findViewById(R.id.pass1);
        pv.setAlpha(140);
        pv = (ImageView) findViewById(R.id.pass2);
        pv.setAlpha(140);
        pv = (ImageView) findViewById(R.id.pass3);
        pv.setAlpha(140);
        pv = (ImageView) findViewById(R.id.pass4);
        pv.setAlpha(140);

        pv = (ImageView) findViewById(R.id.profile1black);
        pv.setAlpha(180);

        pv = (ImageView) findViewById(R.id.profile2black);
        pv.setAlpha(180);

        pv = (ImageView) findViewById(R.id.profile3black);
        pv.setAlpha(180);

        pv = (ImageView) findViewById(R.id.profile4black);
        pv.setAlpha(180);

        pv = (ImageView) findViewById(R.id.profile1frblack);
        pv.setAlpha(180);

        pv = (ImageView) findViewById(R.id.profile2frblack);
        pv.setAlpha(180);

        pv = (ImageView) findViewById(R.id.profile3frblack);
        pv.setAlpha(180);

        pv = (ImageView) findViewById(R.id.profile4frblack);
        pv.setAlpha(180);
    }

    // Cycles through three message slots
    void routeMessage(String message) {
        // phaseStep starts at 0, so messages go to slots 1, 2, 3, 1, 2 and so on. The first
        // message lands in slot 1.
        phaseStep++;
        if (phaseStep > 3) phaseStep = 1;
        if (phaseStep == 1) showP1Message(message);
        else if (phaseStep == 2) showP2Message(message);
        else if (phaseStep == 3) showP3Message(message);
    }

    // Drops empty entries and insertion-sorts the rest by their value in cardValueMap
    ArrayList sortCardsByRank(String[] existingCards) {
        ArrayList sorted = new ArrayList();
        for (int i = 0; i < existingCards.length; i++)
            if (!existingCards[i].equals(""))
                sorted.add(existingCards[i]);
        if (sorted.size() < 2) return sorted;

        ArrayList result = new ArrayList();
        result.add((String) sorted.get(0));
        // Each card is inserted after every card whose value is lower or equal. This keeps cards
        // of equal value in input order. Example: "a","","b","c" with values 7, 2, 7. The empty
        // entry is dropped, giving [a]. b goes to index 0, giving [b, a]. c passes both b (2) and
        // a (7), giving [b, a, c].
        for (int i = 1; i < sorted.size(); i++) {
            int insertIdx = 0;
            // The >= comparison is what places an equal card after the ones already there.
            // Changing it to > would reverse ties.
            for (int j = 0; j < result.size() && ((Integer) cardValueMap.get(sorted.get(i))) >= ((Integer) cardValueMap.get(result.get(j))); j++)
                insertIdx++;
            result.add(insertIdx, (String) sorted.get(i));
        }
        return result;
    }

    public void hideAllFaceCards() {
        hideFaceCards(1);
        hideFaceCards(2);
        hideFaceCards(3);
        hideFaceCards(4);
    }

    // Shows the given user's chips in the open chips info popup
    void updateChipsInfo(String userId) {
        // Unlike refreshUserInfo this request is not throttled, so each call sends one request.
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        httpClient.get("https://www.cardgame.example/tienlen/getUserInfo.php", params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
            }

            @Override
            public void onRetry(int retryNo) {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String response = "";
                try {
                    response = new String(responseBody, "UTF-8");
                } catch (UnsupportedEncodingException ex) {
                }
                if (response.contains("Error,"))
                    return;

                String[] chipsInfo = response.split("\\|", -1);
                // "?" is shown when the response has no chips field.
                String chips = "?";
                if (chipsInfo.length > 1)
                    chips = "" + chipsInfo[1];
                // The popup may have closed while the request was in flight. The text is written
                // only if it is still showing, and is otherwise dropped.
                if (getDialogPopup(gameTable.this) != null && getDialogPopup(gameTable.this).isShowing()) {
                    View mainView = getDialogPopup(gameTable.this).getContentView();
                    ((TextView) mainView.findViewById(R.id.chipsInfoChips)).setText(chips);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }
        });
    }
}
