/*
 * Checks the multiplayer table's own card rules and what it does when no server replies, using one
 * table opened before each test and reset after it. A card set is a list of names. kind sorts a
 * set with sortByRank and then asks classifyHand for its shape. compareHands takes the set on the
 * table first and the candidate second, and returns 1 when the candidate beats it. The last test
 * reads the table's HTTP client by reflection and points it at a local socket to see what leaves
 * the app.
 */
package renvelia.tienlen;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * The rules the multiplayer table checks before it sends a play: which sets are valid and which
 * set beats the one on the table (the server is not asked). Also what the table does while no
 * server answers.
 */
@RunWith(RobolectricTestRunner.class)
public class GameTableRulesTest {
    private gameTable table;

    @Before
    public void openTable() {
        Tienlen app = (Tienlen) RuntimeEnvironment.getApplication();
        // The table's lobby host is one where nothing in these tests listens, so its connections
        // fail.
        app.setLobbyName("127.7.3.9");
        table = TablePeer.openTable(3, 0, "50000");
    }

    @After
    public void closeTable() {
        // Runs after every test, including failing ones, so one test's table state does not reach
        // the next.
        table.resetState();
    }

    private static ArrayList cards(String... names) {
        // Arrays.asList gives a fixed-size list, so it is copied into an ArrayList that the
        // table's methods may sort or change.
        return new ArrayList(Arrays.asList(names));
    }

    private String kind(String... names) {
        // Sorting first lets a set be given in any order: 5d 3s 4h becomes 3-4-5 and classifies as
        // a straight.
        return table.classifyHand(table.sortByRank(cards(names)));
    }

    @Test
    public void setsOfOneRankOrOfConsecutiveRanksArePlayable() {
        assertEquals("Single Card", kind("m_2h"));
        assertEquals("Pair", kind("m_9s", "m_9d"));
        // Two cards of different ranks are not a pair, and two cards in a row are not a straight.
        assertEquals("None", kind("m_9s", "m_10s"));
        assertEquals("Triple", kind("m_qs", "m_qc", "m_qh"));
        assertEquals("3 Card Straight", kind("m_5d", "m_3s", "m_4h"));
        assertEquals("None", kind("m_3s", "m_4h", "m_6d"));
        // King, ace, two classifies as None, so a straight cannot run up through a two.
        assertEquals("None", kind("m_ks", "m_as", "m_2s"));
        assertEquals("Four Of A Kind", kind("m_7s", "m_7c", "m_7d", "m_7h"));
        assertEquals("3 Pairs Straight", kind("m_4s", "m_4c", "m_5d", "m_5h", "m_6s", "m_6h"));
    }

    @Test
    public void aSetBeatsTheTableOnlyWithTheSameShapeHigherOrWithABombOnTwos() {
        // With equal ranks the suit decides: the 9 of hearts beats the 9 of spades, and the
        // reversed order on the next line gives 0.
        assertEquals(1, table.compareHands(cards("m_9s"), cards("m_9h")));
        assertEquals(0, table.compareHands(cards("m_9h"), cards("m_9s")));
        // A pair cannot answer a single, whatever its rank.
        assertEquals(0, table.compareHands(cards("m_9s"), cards("m_5s", "m_5h")));
        // Same shape with a higher top card: 4-5-6 beats 3-4-5.
        assertEquals(1, table.compareHands(cards("m_3s", "m_4s", "m_5s"), cards("m_4d", "m_5d", "m_6d")));
        assertEquals(0, table.compareHands(cards("m_9s", "m_9c"), cards("m_8d", "m_8h")));
        assertEquals(0, table.compareHands(cards("m_2s"), cards("m_as")));
        // Three consecutive pairs beat a single two, four of a kind beats a pair of twos, and a
        // pair of aces does not.
        assertEquals(1, table.compareHands(cards("m_2h"), cards("m_4s", "m_4c", "m_5d", "m_5h", "m_6s", "m_6h")));
        assertEquals(1, table.compareHands(cards("m_2s", "m_2c"), cards("m_7s", "m_7c", "m_7d", "m_7h")));
        assertEquals(0, table.compareHands(cards("m_2s", "m_2c"), cards("m_as", "m_ah")));
    }

    @Test
    public void chatTypedWhileTheChatServerIsUnreachableStaysInTheBox() {
        android.widget.EditText chat = table.findViewById(R.id.chatText);
        chat.setText("hello");
        table.findViewById(R.id.chatSubmitBtn).performClick();
        assertEquals("hello", chat.getText().toString());
        android.widget.EditText big = table.findViewById(R.id.chatTextBig);
        big.setText("hi big");
        table.findViewById(R.id.chatSubmitBtnBig).performClick();
        assertEquals("hi big", big.getText().toString());
    }

    @Test
    public void theSessionKeyGoesOnlyInsideTls() throws Exception {
        // The client is a private field, so reflection is used to reach it and reroute its
        // traffic.
        java.lang.reflect.Field field = gameTable.class.getDeclaredField("httpClient");
        field.setAccessible(true);
        com.loopj.android.http.AsyncHttpClient client = (com.loopj.android.http.AsyncHttpClient) field.get(table);
        assertNotNull(client);
        try (ServerSocket proxy = new ServerSocket(0)) {
            // Port 0 above gave a free port, and every request from this client now goes through
            // that socket.
            client.setProxy("127.0.0.1", proxy.getLocalPort());
            // No retries and a one-second timeout, so the failed request ends quickly.
            client.setMaxRetriesAndTimeout(0, 1000);
            java.util.concurrent.CompletableFuture<String> request = LobbyStartTest.firstLine(proxy);
            table.sendFriendRequest("u9");
            // The proxy's first line is a CONNECT to port 443, so the request is tunnelled and the
            // proxy never sees its path or parameters in the clear.
            assertEquals("CONNECT www.cardgame.example:443 HTTP/1.1", request.get(5, java.util.concurrent.TimeUnit.SECONDS));
            // the request ends (the proxy closed it) before the next test starts
            TablePeer.idleUntil(() -> GameTableJobsTest.popupText(R.id.errorInfo).startsWith("Sorry, there was an error processing"));
            assertEquals("Sorry, there was an error processing this request. Please try again.", GameTableJobsTest.popupText(R.id.errorInfo));
        }
    }
}
