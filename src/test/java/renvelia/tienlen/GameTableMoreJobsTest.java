/*
 * Robolectric tests of a table's turn timers, tournament results, and its profile, friends, news
 * and options popups. Most tests open real tables with TablePeer.openAtStandIn against an HTTP
 * game server reachable in the test. They act as other players by calling that server's endpoints
 * directly through serve, while turnTimersCountDown drives a table through a TablePeer socket pair
 * instead. popup, texts and seen read what is on screen, and waitPopup blocks until a popup shows
 * a given text. After each test, leave exits every table opened through open and waits until the
 * server lists none of their players as seated, so later tests find the seats free.
 */
package renvelia.tienlen;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * More table jobs: turns and results (the test as the server's end, TablePeer), and the profile,
 * friends, news and options jobs against the stand-in server (stubs/GameServer.java).
 */
@RunWith(RobolectricTestRunner.class)
public class GameTableMoreJobsTest {

    /** The texts of the views that show in the latest popup, one a line. */
    static String popup() {
        // Used inside idleUntil conditions: it gives an empty string, rather than failing, while
        // no popup is showing.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup != null && popup.isShowing() ? texts(popup.getContentView()) : "";
    }

    /** The texts of the shown views under root, one a line. */
    static String texts(View root) {
        // Walks the tree depth-first and skips a hidden group's whole subtree. Buttons are
        // TextViews too, so labels such as Close appear, as in "Fay\nClose\nChips: ".
        StringBuilder out = new StringBuilder();
        if (root instanceof TextView && root.getVisibility() == View.VISIBLE) {
            out.append(((TextView) root).getText()).append('\n');
        }
        if (root instanceof ViewGroup && root.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.append(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return out.toString();
    }

    static void click(int id) {
        // Clicks in whatever popup is latest, so a caller must already have waited for the right
        // one.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(id).performClick();
    }

    /**
     * Every table opened through open, so leave can exit it after the test.
     */
    private final List<gameTable> tables = new ArrayList<>();

    /** Starts the table for a player of the stand-in, as the lobby does, with the lobby's friend ids. */
    private gameTable open(int tableNum, int tournMode, String userId, String name, String... friendIds) throws Exception {
        gameTable table = TablePeer.openAtStandIn(tableNum, tournMode, "5000", userId, name, friendIds);
        tables.add(table);
        return table;
    }

    @After
    public void leave() throws Exception {
        // All tables are exited first, and the waits come after, so their disconnects overlap.
        for (gameTable table : tables) {
            table.exitTable();
        }
        // the stand-in frees a player's seat once that player's game connection has closed
        for (gameTable table : tables) {
            TablePeer.idleUntil(() -> !seated(table.tableNumber2, table.userId));
        }
    }

    static boolean seated(int tableNum, String userId) {
        try {
            // Fetches the game list as user 1001, splits it into records on _Game_ and fields on
            // "|". For the record whose first field is the table number, it looks for the user
            // among fields 3 to 6. A table missing from the list, or one with fewer than seven
            // fields, counts as unseated.
            for (String record : serve("getGames2025.php", "userId=1001").split("_Game_")) {
                String[] fields = record.split("\\|");
                if (fields.length > 6 && fields[0].equals("" + tableNum)) {
                    return Arrays.asList(fields).subList(3, 7).contains(userId);
                }
            }
            return false;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Another player's own request to the stand-in (what that player's client would send). */
    static String serve(String endpoint, String query) throws Exception {
        // A plain GET of the endpoint with the query appended, reading the whole body as UTF-8.
        try (InputStream in = new URL("http://www.game-server.example/tienlen/" + endpoint + "?" + query).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    static PopupWindow waitPopup(String text) throws InterruptedException {
        TablePeer.idleUntil(() -> popup().contains(text));
        // Newlines become slashes, so a failure message shows the popup's texts on one line.
        assertTrue("shown: " + popup().replace('\n', '/'), popup().contains(text));
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    static void type(int id, String text) {
        ((EditText) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id)).setText(text);
    }

    /** Waits until the rate popup shows the rating already given (one choice checked). */
    static void waitRating(PopupWindow rate) throws InterruptedException {
        // The rate choices share one RadioGroup, reached as the parent of radio_zero.
        android.widget.RadioGroup choices = (android.widget.RadioGroup) rate.getContentView().findViewById(R.id.radio_zero).getParent();
        TablePeer.idleUntil(() -> choices.getCheckedRadioButtonId() != View.NO_ID);
    }

    static void click(PopupWindow popup, int id) {
        popup.getContentView().findViewById(id).performClick();
    }

    @Test
    public void aPlayersProfileAndWhatItsButtonsDo() throws Exception {
        // Ann's only friend id is 1001, so Fay (1007) starts as a non-friend and her profile
        // offers Add Friend.
        gameTable ann = open(3, 0, "1002", "Ann", "1001");
        ann.findViewById(R.id.sit1).performClick();
        TablePeer.idleUntil(() -> ann.getMySeatIndex() == 1);
        gameTable fay = open(3, 0, "1007", "Fay");
        fay.findViewById(R.id.sit3).performClick();
        // The profile3 button reads player3Id, so Ann's table must have seen Fay take seat 3.
        TablePeer.idleUntil(() -> fay.getMySeatIndex() == 3 && "1007".equals(ann.player3Id));

        ann.findViewById(R.id.profile3).performClick();
        PopupWindow profile = waitPopup("Fay");
        // The stats arrive after the popup opens; a first digit of 1 to 9 marks that they have
        // loaded.
        TablePeer.idleUntil(() -> popup().matches("(?s).*Chips: \n[1-9].*"));
        // The pattern also pins the order: name, Close, then chips, wins and rank each as a label
        // line followed by a number line.
        assertTrue(popup(), popup().matches("Fay\nClose\nChips: \n\\d+\nWins: \n\\d+\nRank: \n\\d+\n(?s).*Add Friend\n.*"));

        click(profile, R.id.sendChips);
        waitPopup("Send");
        type(R.id.sendChipsEditText, "1000");
        click(R.id.sendChipsSendBtn);
        // The amount is echoed with grouping: 1000 is shown as $1,000.
        waitPopup("You have successfully sent $1,000 chips to Fay.");
        TablePeer.idleUntil(() -> GameTableJobsTest.shown(ann).contains("Ann has sent $1,000 chips to Fay."));
        assertTrue(GameTableJobsTest.shown(ann), GameTableJobsTest.shown(ann).contains("Ann has sent $1,000 chips to Fay."));

        click(profile, R.id.sendChipsSincere);
        waitPopup("Send");
        type(R.id.sendChipsEditText, "500");
        click(R.id.sendChipsSendBtn);
        waitPopup("You have successfully sent $500 chips to Fay.");

        click(profile, R.id.friendGem);
        waitPopup("You successfully sent a help request to Fay");
        click(profile, R.id.addFriend);
        waitPopup("You successfully sent a friend request to Fay");

        click(profile, R.id.repBtn);
        PopupWindow rate = waitPopup("Rate");
        // Waits until the popup shows the rating already given, so the new choice is set on the
        // loaded popup.
        waitRating(rate);
        ((RadioButton) rate.getContentView().findViewById(R.id.radio_pos)).setChecked(true);
        click(rate, R.id.rateBtn);
        waitPopup("You have successfully rated this player.");
        TablePeer.idleUntil(() -> GameTableJobsTest.shown(ann).contains("Ann has given a positive rating to player Fay"));
        assertTrue(GameTableJobsTest.shown(ann), GameTableJobsTest.shown(ann).contains("Ann has given a positive rating to player Fay"));

        click(profile, R.id.reportAbuseBtn);
        PopupWindow report = waitPopup("Submit");
        ((ToggleButton) report.getContentView().findViewById(R.id.vulgar)).setChecked(true);
        type(R.id.abuseText, "rude words in chat");
        click(report, R.id.submitBtn);
        waitPopup("Success! Thanks for reporting this player.");

        // Fay takes the friend request; the lobby's friend list now holds her
        assertEquals("success", serve("acceptfriend.php", "userId=1007&fbId=1002"));
        ((Tienlen) RuntimeEnvironment.getApplication()).setPlayerList(new ArrayList<>(Arrays.asList("1007")));
        ann.findViewById(R.id.profile3).performClick();
        // The same addFriend button now reads Delete Friend and asks for confirmation before
        // acting.
        profile = waitPopup("Delete Friend");
        click(profile, R.id.addFriend);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TablePeer.idleUntil(() -> popup().contains("Friends"));
        // The result text goes to the table's history popup, not to the latest popup.
        assertTrue(texts(gameTable.getHistoryPopup(ann).getContentView()).contains("Success! This friend has been deleted from your friends list."));

        click(profile, R.id.voteKick);
        waitPopup("Player Fay has been successfully kicked from the table.");
        TablePeer.idleUntil(fay::isFinishing);
        assertTrue(fay.isFinishing());
        // Once Fay's activity finishes, Ann's table shows seat 3's sit button again.
        TablePeer.idleUntil(() -> ann.findViewById(R.id.sit3).isShown());
        assertTrue(ann.findViewById(R.id.sit3).isShown());
    }

    static void tapRow(PopupWindow popup, int listId, String text) {
        // Renders each row with getView and no recycled view, and clicks the first row whose texts
        // contain the given text. If no row matches, it throws, listing what the list shows.
        android.widget.ListView list = popup.getContentView().findViewById(listId);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (texts(list.getAdapter().getView(i, null, list)).contains(text)) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no row with " + text + " in " + texts(list));
    }

    @Test
    public void newsFriendsAndPendingRequestsAcceptedAndDeclined() throws Exception {
        // A help request from 1002 and friend requests from 1002 and 1003, all to 1006 (Eve).
        // These become the news row and the two pending requests checked below.
        serve("sendfriendgemnonfb.php", "userId=1002&fbId=1006");
        serve("addfriendrequest.php", "userId=1002&fbId=1006");
        serve("addfriendrequest.php", "userId=1003&fbId=1006");
        gameTable eve = open(3, 0, "1006", "Eve");
        eve.findViewById(R.id.sit1).performClick();
        TablePeer.idleUntil(() -> eve.getMySeatIndex() == 1);

        eve.findViewById(R.id.profile1).performClick();
        PopupWindow profile = waitPopup("Eve");
        click(profile, R.id.profileNewsBtn);
        PopupWindow news = waitPopup("Player News");
        TablePeer.idleUntil(() -> texts(news.getContentView()).contains("Ann sent you a help request."));
        tapRow(news, R.id.playerList, "Ann sent you a help request.");
        PopupWindow item = waitPopup("Ann sent you a help request.");
        click(item, R.id.closeBtn);
        assertFalse(item.isShowing());
        android.widget.ListView rows = news.getContentView().findViewById(R.id.playerList);
        // The list view is reused when the news source changes, so the switch is detected by the
        // adapter object changing.
        Object playerNews = rows.getAdapter();
        click(news, R.id.siteNewsBtn);
        TablePeer.idleUntil(() -> rows.getAdapter() != playerNews);
        assertTrue(rows.getAdapter() != playerNews);
        assertTrue(texts(news.getContentView()), texts(news.getContentView()).contains("Ann sent you a help request."));
        Object siteNews = rows.getAdapter();
        click(news, R.id.playerNewsBtn);
        TablePeer.idleUntil(() -> rows.getAdapter() != siteNews);
        assertTrue(rows.getAdapter() != siteNews);
        click(news, R.id.closeBtn);
        assertFalse(news.isShowing());

        click(options(eve), R.id.friendsBtn);
        // The two requests made through the server at the start.
        waitPopup("You have 2 friend requests.");
        click(R.id.viewFriendsBtn);
        tapRow(waitPopup("Bob"), R.id.playerList, "Ann");
        PopupWindow ann = waitPopup("Ann");
        Thread.sleep(1100); // accept and decline wait 1 s after the table's start
        click(ann, R.id.acceptBtn);
        // After Ann is accepted, the request list holds only Bob.
        TablePeer.idleUntil(() -> popup().startsWith("Friend Requests\nClose\nBob\n"));
        assertFalse(ann.isShowing());
        assertTrue(texts(gameTable.getHistoryPopup(eve).getContentView()).contains("You successfully added this player to your friends list."));
        tapRow(waitPopup("Bob"), R.id.playerList, "Bob");
        Thread.sleep(1100);
        click(waitPopup("Bob"), R.id.declineBtn);
        // Once Bob is declined, only the title and Close remain.
        TablePeer.idleUntil(() -> popup().equals("Friend Requests\nClose\n"));
        assertEquals("Friend Requests\nClose\n", popup());
        assertEquals("Sorry, you do not have any pending friend requests.", serve("getfriendlistpending.php", "userId=1006"));

        click(options(eve), R.id.friendsBtn);
        // Ann is now a friend; her row opens her profile.
        PopupWindow friends = waitPopup("You have 0 friend requests.");
        TablePeer.idleUntil(() -> popup().contains("Ann"));
        tapRow(friends, R.id.playerList, "Ann");
        waitPopup("Ann\nClose\nChips: ");
    }

    static PopupWindow options(gameTable table) throws InterruptedException {
        // Waits for the options popup's Friends label, so callers get that popup and not an older
        // one.
        table.findViewById(R.id.optionsBtn).performClick();
        return waitPopup("Friends");
    }

    @Test
    public void theOptionsPopupsButtons() throws Exception {
        // With the display at ROTATION_90, the rotate option below chooses reverse landscape.
        shadowOf(((android.view.WindowManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.WINDOW_SERVICE))
                .getDefaultDisplay()).setRotation(android.view.Surface.ROTATION_90);
        gameTable bob = open(8, 0, "1003", "Bob");
        // the stand-in relays Bob's join notice once it has Bob among the chat players
        TablePeer.idleUntil(() -> GameTableJobsTest.shown(bob).contains("Bob has joined the table."));
        // Table 11 is opened with tournMode 1; profileAndOptionsRefuseWhatTheRulesRefuse shows the
        // request option refused on a table opened with 0.
        gameTable ann = open(11, 1, "1002", "Ann");
        ann.findViewById(R.id.sit2).performClick();
        TablePeer.idleUntil(() -> ann.getMySeatIndex() == 2);
        android.content.SharedPreferences prefs = ann.getSharedPreferences("TienLenAppDataStorage", 0);

        click(options(ann), R.id.soundBtn);
        PopupWindow sound = waitPopup("Close");
        sound.getContentView().findViewById(R.id.muteSound).performClick();
        // The mute toggle is stored as a long: 1 after the first click and 0 after the second.
        assertEquals(1, prefs.getLong("muteSound", 0));
        sound.getContentView().findViewById(R.id.muteSound).performClick();
        assertEquals(0, prefs.getLong("muteSound", 1));
        click(sound, R.id.closeBtn);
        assertFalse(sound.isShowing());

        ViewGroup buttons = ann.findViewById(R.id.ActionCardsButtons);
        int first = buttons.getChildAt(0).getId();
        int last = buttons.getChildAt(buttons.getChildCount() - 1).getId();
        // The sum check accepts the pass and submit buttons at either end, whichever order they
        // start in.
        assertEquals(R.id.passCardsBtn + R.id.submitCardsBtn, first + last);
        click(options(ann), R.id.changepassBtn);
        waitPopup("The Pass and Submit Button locations have successfully been exchanged.");
        // After the exchange, the first and last children have traded places.
        assertEquals(last, buttons.getChildAt(0).getId());
        assertEquals(first, buttons.getChildAt(buttons.getChildCount() - 1).getId());

        click(options(ann), R.id.rotateBtn);
        assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, ann.getRequestedOrientation());
        // The chosen orientation is also saved under screenO, here as 3.
        assertEquals(3, prefs.getLong("screenO", 0));

        Thread.sleep(1600); // the user-info request's 1.5-s throttle
        click(options(ann), R.id.infoBtn);
        waitPopup("Table Number: 11\nBuyin: 1,000,000\nPlayer Name: Ann\nChips: ");

        // a request for players goes to the other players over chat
        click(options(ann), R.id.requestBtn);
        waitPopup("Success, your request has been sent to the other players.");
        // Bob sits at table 8, yet Ann's request from table 11 reaches his chat log.
        TablePeer.idleUntil(() -> GameTableJobsTest.shown(bob).contains("Notice: Player Ann is requesting 3 more player(s) for "));
        assertTrue(GameTableJobsTest.shown(bob), GameTableJobsTest.shown(bob).contains("Notice: Player Ann is requesting 3 more player(s) for "));

        click(options(ann), R.id.resetBtn);
        // A second "Connected to game server." splits the log into more than two parts, which
        // marks the reconnect.
        TablePeer.idleUntil(() -> GameTableJobsTest.shown(ann).split("Connected to game server.", -1).length > 2 && ann.getMySeatIndex() == 2);
        String shown = GameTableJobsTest.shown(ann);
        assertTrue(shown, shown.contains("Resetting connection to game and chat servers....\n"));
        // The connect line must come after the reset notice, not only from the first connection.
        assertTrue(shown, shown.substring(shown.indexOf("Resetting")).contains("Connected to game server."));
        // the rebuilt table shows Ann in her seat again
        assertEquals(2, ann.getMySeatIndex());

        click(options(ann), R.id.standupBtn);
        // Standing up shows seat 2's sit button again and sets the seat index to 0.
        TablePeer.idleUntil(() -> ann.findViewById(R.id.sit2).isShown() && GameTableJobsTest.shown(ann).contains("Stand up completed."));
        assertTrue(ann.findViewById(R.id.sit2).isShown());
        assertTrue(GameTableJobsTest.shown(ann).contains("Stand up completed."));
        assertEquals(0, ann.getMySeatIndex());

        PopupWindow menu = options(ann);
        click(menu, R.id.closeBtn);
        assertFalse(menu.isShowing());
        click(options(ann), R.id.lobbyBtn);
        // The lobby option finishes the table activity; exit below does the same for Bob.
        assertTrue(ann.isFinishing());

        click(options(bob), R.id.exitBtn);
        assertTrue(bob.isFinishing());
    }

    @Test
    public void aTournamentRoundWonShowsTheCountdownAndCountsTheWin() throws Exception {
        for (String userId : new String[] {"1001", "1003", "1006"}) {
            GameTableStandInTest.buyChips(userId);
        }
        // Ann (seat 1) leads with a straight from 3 to the ace of hearts, which passes everyone else, and holds a 2
        GameTableStandInTest.stackDeal(11, "m_3s m_4d m_5c m_6h m_7s m_8d m_9c m_10h m_js m_qd m_kc m_ah m_2d");
        // The four players sit in seats 1 to 4 in this order, so Ann is seat 1 and gets the
        // stacked hand.
        String[][] players = {{"1002", "Ann"}, {"1001", "player1"}, {"1003", "Bob"}, {"1006", "Eve"}};
        gameTable[] seats = new gameTable[4];
        for (int i = 0; i < 4; i++) {
            gameTable table = seats[i] = open(11, 1, players[i][0], players[i][1]);
            // Looks up sit1 to sit4 by name for seat i + 1.
            table.findViewById(table.getResources().getIdentifier("sit" + (i + 1), "id", table.getPackageName())).performClick();
            // Each player is seated before the next table opens, so seats are taken in order.
            TablePeer.idleUntil(() -> table.getMySeatIndex() > 0);
        }
        for (gameTable table : seats) {
            table.findViewById(R.id.startBtn).performClick();
        }
        // Slots 1 to 12 of Ann's sorted hand are the straight from 3 to the ace of hearts.
        GameTableStandInTest.play(seats[0], 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12);
        // After the straight, only the 2 is left, and it has moved to slot 1.
        GameTableStandInTest.play(seats[0], 1);

        waitPopup("Tournament round finished. The next round starts in:");
        // Seat 1's tournament win count goes to 1, and seat 2's stays at 0.
        TablePeer.idleUntil(() -> "1".contentEquals(((TextView) seats[0].findViewById(R.id.p1Count)).getText()));
        assertEquals("1", ((TextView) seats[0].findViewById(R.id.p1Count)).getText().toString());
        assertEquals("0", ((TextView) seats[0].findViewById(R.id.p2Count)).getText().toString());
        // Ann stands up before the next round is dealt, so the table is left free
        seats[0].findViewById(R.id.standUpBtn).performClick();
        TablePeer.idleUntil(() -> !seated(11, "1002"));
    }

    @Test
    public void profileAndOptionsRefuseWhatTheRulesRefuse() throws Exception {
        gameTable table = open(1, 0, "1001", "player1");
        // Player1 (1001) is not seated, but Bob (1003) already holds seat 3 on the server's table
        // 1.
        TablePeer.idleUntil(() -> "1003".equals(table.player3Id));
        assertEquals("1003", table.player3Id);
        table.findViewById(R.id.profile3).performClick();
        PopupWindow profile = waitPopup("Bob");

        click(profile, R.id.voteKick);
        // Vote kick needs the voter to be seated.
        waitPopup("Sorry, you need to be sitting at the table to vote kick.");

        click(profile, R.id.sendChips);
        waitPopup("Send");
        // A count with letters is refused before the balance is checked; the next amount is
        // refused as more than the player's chips.
        type(R.id.sendChipsEditText, "12abc");
        click(R.id.sendChipsSendBtn);
        waitPopup("Please enter a valid chip amount to send.");
        click(profile, R.id.sendChips);
        waitPopup("Send");
        type(R.id.sendChipsEditText, "999999999");
        click(R.id.sendChipsSendBtn);
        waitPopup("Sorry, you do not have enough chips.");

        click(profile, R.id.repBtn);
        PopupWindow rate = waitPopup("Rate");
        waitRating(rate);
        ((RadioButton) rate.getContentView().findViewById(R.id.radio_posvip)).setChecked(true);
        click(rate, R.id.rateBtn);
        // Player1 is refused the VIP choice.
        waitPopup("Sorry, only VIP players can give a VIP rating.");

        click(profile, R.id.reportAbuseBtn);
        PopupWindow report = waitPopup("Submit");
        ((ToggleButton) report.getContentView().findViewById(R.id.other)).setChecked(true);
        click(report, R.id.submitBtn);
        // Choosing Other with no text is refused.
        waitPopup("Please enter the abuse details.");

        click(options(table), R.id.requestBtn);
        // Table 1 was opened with tournMode 0, so the request option is refused.
        waitPopup("Sorry, this option is only for Tournament tables.");
    }

    static String seen(gameTable table, int... ids) {
        // Joins the texts of the views that are shown, so an empty result means none of them is
        // shown.
        String text = "";
        for (int id : ids) {
            TextView view = table.findViewById(id);
            if (view.isShown()) {
                text += view.getText();
            }
        }
        return text;
    }

    @Test
    public void turnTimersCountDown() throws Exception {
        try (TablePeer peer = new TablePeer(16)) {
            gameTable table = peer.start(0);
            peer.sendGame(GameTableJobsTest.snapshot(1));
            peer.sendGame("16|DealCards|x|m_2s|m_kc|m_qd|m_jh|m_3s|m_4s|m_5s|m_6h|m_7c|m_8d|m_9s|m_10s|m_js");
            peer.sendGame("16|StartTimer|3");
            // The countdown on seat 3's timer reads two digits from 10 to 19.
            TablePeer.idleUntil(() -> seen(table, R.id.timer3).matches("1[0-9]"));
            assertTrue(seen(table, R.id.timer3), seen(table, R.id.timer3).matches("1[0-9]"));
            assertEquals("", seen(table, R.id.timer1, R.id.timer2, R.id.timer4));
            // It is Bob's turn, so this client's submit button stays hidden.
            assertFalse(table.findViewById(R.id.submitCardsBtn).isShown());

            peer.sendGame("16|StartTimer|1");
            // After 5Seconds for seat 1, that timer reads a single digit, 0 to 4.
            peer.sendGame("16|5Seconds|1");
            TablePeer.idleUntil(() -> seen(table, R.id.timer1).matches("[0-4]"));
            assertTrue(seen(table, R.id.timer1), seen(table, R.id.timer1).matches("[0-4]"));
            // Seat 3's timer hides once the turn moves to seat 1, and submit then shows because
            // seat 1 is this client.
            assertEquals("", seen(table, R.id.timer3));
            assertTrue(table.findViewById(R.id.submitCardsBtn).isShown());
        }
    }
}
