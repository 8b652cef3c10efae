/*
 * Drives whole table sessions against the test server under stubs/: sitting and standing, voting
 * to start, dealt hands, bombs and their chip transfers, an instant win and a seat reservation.
 * open records every table it creates, so leave can exit each one and close its sockets. Several
 * tables on one table number act as players in the same game. The helpers wait on the main looper
 * with TablePeer.idleUntil, tap views, and find a popup by a view it contains. They also stack the
 * next deal in a file the server reads and ask the server for chip balances over HTTP.
 */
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
    /**
     * Every table a test opened, in order; leave walks this list after each test.
     */
    private final List<gameTable> tables = new ArrayList<>();

    private gameTable open(int tableNum, String userId, String name) throws Exception {
        gameTable table = TablePeer.openAtStandIn(tableNum, 0, "50000", userId, name);
        tables.add(table);
        return table;
    }

    @After
    public void leave() throws Exception {
        for (gameTable table : tables) {
            // Each table exits first, then both of its sockets close; a null socket is skipped.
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
        // Seats count from 1 to 4 and map to txtPlayer1 to txtPlayer4; seat 0 or seat 5 throws
        // ArrayIndexOutOfBoundsException.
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
        // getMySeatIndex gives the held seat's number, and it reads 0 after standing up.
        assertEquals(2, table.getMySeatIndex());

        table.findViewById(R.id.standUpBtn).performClick();
        TablePeer.idleUntil(() -> GameTableJobsTest.shown(table).contains("Stand up completed."));
        // The freed seat's sit button must show again before its visibility is checked.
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
        // Waits until the first table also shows id 1003 at seat 3, so both tables agree on the
        // seating before anyone votes.
        TablePeer.idleUntil(() -> second.getMySeatIndex() == 3 && first.player3Id.equals("1003"));

        for (gameTable table : new gameTable[] {first, second}) {
            // Tapping Start opens a popup that has its own startBtn, and tapping that casts the
            // vote; the loop waits for the popup to close before the next player votes.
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
            // The failure message shows the table's chat text on one line, with each newline
            // turned into '/'.
            assertEquals(GameTableJobsTest.shown(table).replace('\n', '/'), 13, table.cardNames.size());
            // i runs from 1 to 12, giving twelve neighbour checks for 13 cards, so every adjacent
            // pair must be in the order compareRank reports as 1.
            for (int i = 1; i < 13; i++) {
                assertTrue(table.cardNames.toString(), table.compareRank((String) table.cardNames.get(i - 1), (String) table.cardNames.get(i)) == 1);
            }
            // The 13th card view is visible, so the whole hand is laid out.
            assertEquals(View.VISIBLE, table.findViewById(R.id.playerCards13).getVisibility());
        }
    }

    private static PopupWindow popupWith(int id) throws InterruptedException {
        // This polls the latest popup of the whole application, so it finds a popup opened by any
        // of the tables.
        TablePeer.idleUntil(() -> {
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return popup != null && popup.isShowing() && popup.getContentView().findViewById(id) != null;
        });
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // If the wait ends without such a popup, this fails with every text in the latest popup,
        // or with "no popup".
        assertTrue(popup == null ? "no popup" : popup.isShowing() + " " + texts(popup.getContentView()),
                popup != null && popup.isShowing() && popup.getContentView().findViewById(id) != null);
        return popup;
    }

    private static String texts(View view) {
        // Button and EditText extend TextView, so their labels and contents are collected too,
        // each followed by '|'.
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        String all = "";
        // A view that is neither a TextView nor a group adds an empty string.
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
        // The vote popup is found by its gemInfoBtn, and the startBtn tapped next is the one
        // inside the popup, not the table's own.
        PopupWindow voteStart = popupWith(R.id.gemInfoBtn);
        voteStart.getContentView().findViewById(R.id.startBtn).performClick();
        TablePeer.idleUntil(() -> !voteStart.isShowing());
    }

    /** The first player sits at seat 1, the second at seat 3, and both vote to start. */
    private gameTable[] sitAndStart(int tableNum, String firstId, String firstName, String secondId, String secondName) throws Exception {
        gameTable first = open(tableNum, firstId, firstName);
        first.findViewById(R.id.sit1).performClick();
        TablePeer.idleUntil(() -> first.getMySeatIndex() == 1);
        gameTable second = open(tableNum, secondId, secondName);
        second.findViewById(R.id.sit3).performClick();
        // Written in this order so the check is false rather than throwing while player3Id is
        // still null.
        TablePeer.idleUntil(() -> second.getMySeatIndex() == 3 && secondId.equals(first.player3Id));
        voteStart(first);
        voteStart(second);
        return new gameTable[] {first, second};
    }

    /** Stacks the table's next deal at the stand-in (stubs/run/deck-N): 13 cards a seated seat, in seat order. */
    static void stackDeal(int tableNum, String cards) throws Exception {
        // The path is relative to the working directory. Callers write it before sitAndStart so
        // the deal that follows uses it. For example, 26 names give seat 1 the first 13 cards and
        // seat 3 the next 13.
        java.nio.file.Files.writeString(java.nio.file.Paths.get("stubs/run/deck-" + tableNum), cards);
    }

    /** On the player's turn, taps the cards at these places of the sorted hand and submits them. */
    static void play(gameTable table, int... places) throws InterruptedException {
        // Waits until counterU equals this player's seat and the submit button is shown.
        TablePeer.idleUntil(() -> table.counterU == table.getMySeatIndex() && table.findViewById(R.id.submitCardsBtn).isShown());
        for (int place : places) {
            // Places count from 1: place 3 taps the view whose id is playerCards3.
            GameTableJobsTest.tap(table.findViewById(table.getResources().getIdentifier("playerCards" + place, "id", table.getPackageName())));
        }
        Thread.sleep(1600); // the table's 1.5-s play throttle
        table.findViewById(R.id.submitCardsBtn).performClick();
    }

    static long chips(String userId) throws Exception {
        // The reply is split on '|', escaped because split takes a regex, and the second field is
        // the balance. A reply with no '|' throws ArrayIndexOutOfBoundsException.
        return Long.parseLong(GameTableMoreJobsTest.serve("getUserInfo.php", "userId=" + userId).split("\\|")[1]);
    }

    /** What the player's own purchase of 1.2M chips does at the stand-in. */
    static void buyChips(String userId) throws Exception {
        GameTableMoreJobsTest.serve("buypkg2025.php", "userId=" + userId + "&pSig=x&pJson="
                + java.util.Base64.getEncoder().encodeToString("{\"productId\":\"tlchip10\"}".getBytes()));
    }

    /**
     * The texts that floated at a seat (group "bonus3": bonus3, bonus3b, bonus3c). They hide themselves after 3.5 s, and
     * Robolectric may run their animation to the end within one idle step, so their text is read whether shown or not.
     */
    static String floated(gameTable table, String group) {
        String text = "";
        // Group "penalty1" reads penalty1, penalty1b and penalty1c and joins their texts with
        // nothing between them.
        for (String view : new String[] {group, group + "b", group + "c"}) {
            text += ((TextView) table.findViewById(table.getResources().getIdentifier(view, "id", table.getPackageName()))).getText();
        }
        return text;
    }

    @Test
    public void aBombOnA2TakesItsBonusAndABombOnThatBombDoublesItAndRefundsHalf() throws Exception {
        // Buys chips for user 1003 before the deal.
        buyChips("1003");
        // Ann (seat 1) leads and holds the 2 of spades and four 7s; Bob (seat 3) holds 4-4 5-5 6-6
        stackDeal(6, "m_3s m_7s m_7c m_7d m_7h m_8d m_9s m_10c m_jd m_qh m_ks m_ac m_2s "
                + "m_4s m_4c m_5s m_5c m_6s m_6c m_8h m_9c m_10d m_jh m_qs m_kc m_ad");
        gameTable[] seated = sitAndStart(6, "1002", "Ann", "1003", "Bob");
        gameTable ann = seated[0], bob = seated[1];
        // The seat-3 balance is read after seating and before any play, so the final check counts
        // only this game's transfers.
        long bobChips = chips("1003");

        // The 2 of spades is last in the sorted 13, at place 13, so taking it leaves the four 7s
        // at places 2 to 5.
        play(ann, 13);
        // Seat 3 answers with 4-4 5-5 6-6, places 1 to 6 of its sorted hand, as a bomb on the 2.
        play(bob, 1, 2, 3, 4, 5, 6);
        // a black 2 at the 500,000 table: Bob takes 500,000 from Ann
        TablePeer.idleUntil(() -> floated(ann, "penalty1").length() > 0);
        assertEquals("500,000", floated(ann, "bonus3"));
        assertEquals("500,000", floated(ann, "penalty1"));

        play(ann, 2, 3, 4, 5);
        // Ann's four 7s take twice that from Bob, and half of it comes back to Ann, who paid before
        TablePeer.idleUntil(() -> floated(ann, "refund1").length() > 0);
        assertEquals("1,000,000", floated(ann, "bonus1"));
        assertEquals("1,000,000", floated(ann, "penalty3"));
        assertEquals("500,000", floated(ann, "refund1"));
        // Seat 3 gained 500,000 from the first bomb and paid 1,000,000 for the second, so it ends
        // 500,000 below its balance before play.
        assertEquals(bobChips + 500000 - 1000000, chips("1003"));
    }

    @Test
    public void aDeclaredThirteenCardStraightIsPaidFourTimesTheBuyIn() throws Exception {
        stackDeal(4, "m_3s m_4d m_5c m_6h m_7s m_8d m_9c m_10h m_js m_qd m_kc m_ah m_2d");
        // The first player sits at seat 1, so the 13 stacked cards, a straight from 3 to 2, are
        // theirs.
        gameTable[] seated = sitAndStart(4, "1003", "Bob", "1002", "Ann");
        gameTable bob = seated[0], ann = seated[1];
        // The offer to declare comes as a popup holding declareBtn once the hand is dealt.
        PopupWindow declare = popupWith(R.id.declareBtn);
        assertEquals("Your cards qualify for an instant win with: 13 Card Straight = 4X Winnings", text(declare, R.id.declareTitleSub));
        declare.getContentView().findViewById(R.id.declareBtn).performClick();

        TablePeer.idleUntil(() -> gameTable.getInstantWinPopup(bob) != null && gameTable.getInstantWinPopup(bob).isShowing());
        assertEquals("Instant win was declared with: 13 Card Straight = 4X Winnings", text(gameTable.getInstantWinPopup(bob), R.id.instantWinSubTitle));
        // the table's buy-in is 50,000
        assertTrue(text(gameTable.getInstantWinPopup(bob), R.id.instantWinInfo),
                text(gameTable.getInstantWinPopup(bob), R.id.instantWinInfo).contains("You won 200,000 chips."));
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
        // Once the second seated player holds 13 cards, the game is running.
        TablePeer.idleUntil(() -> ann.cardNames.size() == 13);

        gameTable dan = open(2, "1005", "Dan");
        // The third table opens without sitting; while the game runs, empty seat 3 shows its
        // reserve button and hides its sit button.
        TablePeer.idleUntil(() -> dan.findViewById(R.id.rsvp3).getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, dan.findViewById(R.id.sit3).getVisibility());
        dan.findViewById(R.id.rsvp3).performClick();
        PopupWindow reserved = popupWith(R.id.successInfo);
        assertEquals("You have successfully reserved this seat. Please wait until the current game finishes to start playing.", text(reserved, R.id.successInfo));
    }

}

