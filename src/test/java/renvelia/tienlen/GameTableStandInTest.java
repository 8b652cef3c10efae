package renvelia.tienlen;

import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Table jobs against the stand-in server (stubs/, up while the tests run): seats over HTTP, and
 * two players voting to start so the stand-in deals.
 */
@RunWith(RobolectricTestRunner.class)
public class GameTableStandInTest {
    private final List<gameTable> tables = new ArrayList<>();

    private gameTable open(int tableNum, String userId, String name) throws Exception {
        gameTable table = TablePeer.openAtStandIn(tableNum, 0, "50000", userId, name);
        tables.add(table);
        return table;
    }

    @After
    public void leave() throws Exception {
        for (gameTable table : tables) {
            table.exitTable();
            // the stand-in frees a seat when its player's game socket closes
            for (java.net.Socket socket : new java.net.Socket[] {table.socket, table.socket2}) {
                if (socket != null) {
                    socket.close();
                }
            }
        }
    }

    private static String name(gameTable table, int seat) {
        int[] ids = {R.id.txtPlayer1, R.id.txtPlayer2, R.id.txtPlayer3, R.id.txtPlayer4};
        return ((TextView) table.findViewById(ids[seat - 1])).getText().toString();
    }

    @Test
    public void sitAtASeatThenStandUp() throws Exception {
        gameTable table = open(4, "1002", "Ann");
        table.findViewById(R.id.sit2).performClick();
        TablePeer.idleUntil(() -> "Ann".equals(name(table, 2)));
        String shown = GameTableJobsTest.shown(table);
        assertTrue(shown, shown.contains("Attempting to sit at seat #2\n"));
        assertTrue(shown, shown.contains("You are now seated. Please press the Start button when ready to play.\n"));
        assertEquals("Ann", name(table, 2));
        assertEquals(2, table.getMySeatIndex());

        table.findViewById(R.id.standUpBtn).performClick();
        TablePeer.idleUntil(() -> GameTableJobsTest.shown(table).contains("Stand up completed."));
        TablePeer.idleUntil(() -> table.findViewById(R.id.sit2).getVisibility() == View.VISIBLE);
        assertTrue(GameTableJobsTest.shown(table).contains("Standing up....\n"));
        assertEquals(View.VISIBLE, table.findViewById(R.id.sit2).getVisibility());
        assertEquals(0, table.getMySeatIndex());
    }

    @Test
    public void twoPlayersVoteToStartAndEachIsDealtThirteenSortedCards() throws Exception {
        gameTable first = open(5, "1001", "player1");
        first.findViewById(R.id.sit1).performClick();
        TablePeer.idleUntil(() -> first.getMySeatIndex() == 1);
        gameTable second = open(5, "1003", "Bob");
        second.findViewById(R.id.sit3).performClick();
        TablePeer.idleUntil(() -> second.getMySeatIndex() == 3 && first.player3Id.equals("1003"));

        for (gameTable table : new gameTable[] {first, second}) {
            table.findViewById(R.id.startBtn).performClick();
            TablePeer.idleUntil(() -> {
                PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
                return popup != null && popup.isShowing() && popup.getContentView().findViewById(R.id.startBtn) != null;
            });
            PopupWindow voteStart = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            voteStart.getContentView().findViewById(R.id.startBtn).performClick();
            TablePeer.idleUntil(() -> !voteStart.isShowing());
        }
        TablePeer.idleUntil(() -> first.cardNames.size() == 13 && second.cardNames.size() == 13
                && GameTableJobsTest.shown(first).contains("Player player1 has voted to start the game."));

        assertTrue(GameTableJobsTest.shown(first), GameTableJobsTest.shown(first).contains("Player player1 has voted to start the game."));
        for (gameTable table : new gameTable[] {first, second}) {
            assertEquals(GameTableJobsTest.shown(table).replace('\n', '/'), 13, table.cardNames.size());
            for (int i = 1; i < 13; i++) {
                assertTrue(table.cardNames.toString(), table.compareRank((String) table.cardNames.get(i - 1), (String) table.cardNames.get(i)) == 1);
            }
            assertEquals(View.VISIBLE, table.findViewById(R.id.playerCards13).getVisibility());
        }
    }

    private static PopupWindow popupWith(int id) throws InterruptedException {
        TablePeer.idleUntil(() -> {
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return popup != null && popup.isShowing() && popup.getContentView().findViewById(id) != null;
        });
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup == null ? "no popup" : popup.isShowing() + " " + texts(popup.getContentView()),
                popup != null && popup.isShowing() && popup.getContentView().findViewById(id) != null);
        return popup;
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        String all = "";
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                all += texts(((android.view.ViewGroup) view).getChildAt(i));
            }
        }
        return all;
    }

    private static String text(PopupWindow popup, int id) {
        return ((TextView) popup.getContentView().findViewById(id)).getText().toString();
    }

    private static void voteStart(gameTable table) throws InterruptedException {
        table.findViewById(R.id.startBtn).performClick();
        PopupWindow voteStart = popupWith(R.id.gemInfoBtn);
        voteStart.getContentView().findViewById(R.id.startBtn).performClick();
        TablePeer.idleUntil(() -> !voteStart.isShowing());
    }

    @Test
    public void whileAGameRunsASpectatorReservesAnEmptySeat() throws Exception {
        gameTable bob = open(2, "1003", "Bob");
        bob.findViewById(R.id.sit1).performClick();
        TablePeer.idleUntil(() -> bob.getMySeatIndex() == 1);
        gameTable ann = open(2, "1002", "Ann");
        ann.findViewById(R.id.sit2).performClick();
        TablePeer.idleUntil(() -> ann.getMySeatIndex() == 2 && "Ann".equals(name(bob, 2)));
        voteStart(bob);
        voteStart(ann);
        TablePeer.idleUntil(() -> ann.cardNames.size() == 13);

        gameTable dan = open(2, "1005", "Dan");
        TablePeer.idleUntil(() -> dan.findViewById(R.id.rsvp3).getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, dan.findViewById(R.id.sit3).getVisibility());
        dan.findViewById(R.id.rsvp3).performClick();
        PopupWindow reserved = popupWith(R.id.successInfo);
        assertEquals("You have successfully reserved this seat. Please wait until the current game finishes to start playing.", text(reserved, R.id.successInfo));
    }

}

