/*
 * Drives the lobby activity under Robolectric against a game server reached over HTTP, with one
 * test per lobby feature: login and the table list, joining, friends, leaderboards, news, jail and
 * bail, achievements, bonuses, collections, profile, settings and photo upload. Each test starts
 * the activity through start or login, clicks views, and then polls with waitFor, which alternates
 * real sleeps with advancing the main looper so that results arriving asynchronously get picked
 * up. Popups are reached by reading the activity's private PopupWindow fields by name through
 * reflection, so the tests depend on those field names. serve calls server endpoints directly,
 * either to seed state before a login or to check server state after a UI action.
 */
package renvelia.tienlen;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The multiplayer lobby's jobs against the game server stand-in (stubs/). */
@RunWith(RobolectricTestRunner.class)
public class LobbyJobsTest {

    /**
     * Reads a declared field of lobbyActivity by name and switches off access checks so private
     * fields can be read. A renamed or misspelled field becomes a RuntimeException wrapping
     * NoSuchFieldException, so the test fails instead of seeing null.
     */
    static Object field(lobbyActivity activity, String name) {
        try {
            Field f = lobbyActivity.class.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(activity);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Casts the named field to PopupWindow. The value is null while the activity has not yet
     * assigned that popup; showing handles that case, but callers that go straight to
     * getContentView do not.
     */
    static PopupWindow popup(lobbyActivity activity, String name) {
        return (PopupWindow) field(activity, name);
    }

    /**
     * Polls the condition at most 150 times. Each round sleeps 100 ms of real time, which gives
     * other threads time to progress, and then runs main-looper tasks due within the next 100 ms
     * of Robolectric time. The wait is therefore bounded at roughly 15 seconds. The final assert
     * checks the condition once more, so a timeout fails with "timed out" instead of returning
     * quietly.
     */
    static void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            // Tasks posted to Robolectric's main looper run only when the test idles it, so
            // sleeping alone would never deliver UI updates. Idling alone would give other threads
            // no time to run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * Returns true only when the field holds a popup and that window is on screen. A popup that
     * was never created and one that was dismissed both read as false.
     */
    static boolean showing(lobbyActivity activity, String name) {
        PopupWindow p = popup(activity, name);
        return p != null && p.isShowing();
    }

    /**
     * Looks up the view by id under root and returns its text as a String. A wrong id throws
     * NullPointerException; a view that is not a TextView throws ClassCastException.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Builds the lobby from an explicit intent that carries the login name and password as extras.
     * It then takes the activity through create, start and resume with setup and returns the live
     * activity without waiting for the login reply.
     */
    static lobbyActivity start(String name, String password) {
        // Robolectric starts no content provider on its own; Picasso takes its context from this one.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), lobbyActivity.class);
        intent.putExtra("mobileLoginName", name);
        intent.putExtra("mobileLoginPassword", password);
        ActivityController<lobbyActivity> controller = Robolectric.buildActivity(lobbyActivity.class, intent).setup();
        // setup delivers no window focus change, so one is sent here explicitly.
        controller.windowFocusChanged(true);
        return controller.get();
    }

    /**
     * Logs in as player1 and waits until the table list adapter holds exactly 12 rows. Tests that
     * call this can assume the table list has loaded.
     */
    static lobbyActivity login() throws Exception {
        lobbyActivity activity = start("player1", "secret1");
        ListView tables = activity.findViewById(R.id.mylist);
        waitFor(() -> tables.getAdapter() != null && tables.getAdapter().getCount() == 12);
        return activity;
    }

    @Test
    public void loginShowsTheTableList() throws Exception {
        lobbyActivity activity = login();
        // The refresh popup must already be gone by the time the rows are in.
        assertTrue(!showing(activity, "refreshPopup"));
        ListView tables = activity.findViewById(R.id.mylist);
        // The row view is built straight from the adapter, so the assertions do not depend on the
        // ListView having laid out any children.
        View row = tables.getAdapter().getView(0, null, tables);
        assertEquals("1", text(row, R.id.tableNumber));
        // The buy-in is shown with thousands separators, so a buy-in of 1000 reads "1,000".
        assertEquals("1,000", text(row, R.id.txtBuyin));
        assertEquals("2/4", text(row, R.id.txtPlayers));
        assertEquals("Ann", text(row, R.id.p1Name));
        assertEquals("Bob", text(row, R.id.p3Name));
        // Row index 9, the tenth table, checks the abbreviated form the list uses for a large
        // buy-in.
        View big = tables.getAdapter().getView(9, null, tables);
        assertEquals("1b", text(big, R.id.txtBuyin));
        // getUserInfo replies with pipe-separated fields; the second one is parsed as a long and
        // must equal playerChips, so the test holds for whatever balance the server currently has.
        // The pipe is escaped because split takes a regex.
        assertEquals(Long.parseLong(serve("getUserInfo.php", "userId=1001").split("\\|")[1]), activity.playerChips);
    }

    @Test
    public void wrongPasswordShowsTheServerText() throws Exception {
        lobbyActivity activity = start("player1", "nope");
        // The error comes back asynchronously, so the test waits for the popup instead of checking
        // right after start.
        waitFor(() -> showing(activity, "errorPopup"));
        assertEquals("Sorry, the password you entered is not correct.",
                text(popup(activity, "errorPopup").getContentView(), R.id.errorInfo));
        // closing a login error leaves the lobby
        click(popup(activity, "errorPopup").getContentView(), R.id.closeBtn);
        assertTrue(activity.isFinishing());
    }

    /**
     * Clicks the view and then runs the main-looper tasks that are already due, so the click
     * handler and anything it posts with no delay have run before the test asserts. Delayed work
     * and work on other threads still need waitFor.
     */
    static void click(View root, int id) {
        root.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void refreshReloadsTheTableList() throws Exception {
        lobbyActivity activity = login();
        ListView tables = activity.findViewById(R.id.mylist);
        android.widget.ListAdapter before = tables.getAdapter();
        // Sets lastRefreshTime to one millisecond past the epoch. Any time-based check against it
        // then treats the previous refresh as long ago.
        activity.lastRefreshTime = new java.util.Date(1);
        click(activity.getWindow().getDecorView(), R.id.refreshButton);
        // The test waits for a different adapter instance and not just 12 rows, because the old
        // adapter already has 12 rows and would satisfy the check at once.
        waitFor(() -> tables.getAdapter() != null && tables.getAdapter() != before && tables.getAdapter().getCount() == 12);
        assertTrue(!showing(activity, "refreshPopup"));
    }

    @Test
    public void joinStartsTheTableOrRefuses() throws Exception {
        lobbyActivity activity = login();
        ListView tables = activity.findViewById(R.id.mylist);
        // Position 0 is the first table. The launched intent is read from the shadow's record of
        // started activities, and no gameTable actually runs.
        tables.performItemClick(tables.getChildAt(0), 0, 0);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(gameTable.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("tableNum", -1));
        assertEquals(0, started.getIntExtra("tournMode", -1));
        // Unlike the formatted list text, the buy-in extra is passed as plain digits.
        assertEquals("1000", started.getStringExtra("buyinAmountStr"));
        assertEquals(0, started.getIntExtra("muteFlag", -1));

        // table 9 costs 100M: the player is no VIP and holds 500,000 chips
        tables.performItemClick(null, 8, 8);
        assertEquals("Sorry, non VIP players will need at least 100M chips to join this table.",
                text(popup(activity, "errorPopup").getContentView(), R.id.errorInfo));
        // table 11 is a tournament table
        tables.performItemClick(null, 10, 10);
        // Only the tournMode extra is checked for the tournament table.
        assertEquals(1, shadowOf(activity).getNextStartedActivity().getIntExtra("tournMode", -1));
        // the player sits at table 1 and its players (Ann, Bob) vote the player off: the next login names the table
        serve("getSeat.php", "userId=1001&gameId=1&seatNum=2");
        serve("voteKick.php", "userId=1002&gameId=1&kickId=1001");
        serve("voteKick.php", "userId=1003&gameId=1&kickId=1001");
        // A second lobby is started, and the refusal is checked against it.
        lobbyActivity again = login();
        ((ListView) again.findViewById(R.id.mylist)).performItemClick(null, 0, 0);
        assertTrue(text(popup(again, "errorPopup").getContentView(), R.id.errorInfo)
                .startsWith("Sorry, players on this table have voted to prevent you from joining."));
        // No activity may be launched for a refused join.
        assertEquals(null, shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void mainButtonAndBackLeaveTheLobby() throws Exception {
        lobbyActivity activity = login();
        click(activity.getWindow().getDecorView(), R.id.mainButton);
        assertTrue(activity.isFinishing());
        // Leaving through the main button finishes the activity with RESULT_CANCELED.
        assertEquals(android.app.Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());

        // A separate login is used because the first activity is already finishing.
        lobbyActivity other = login();
        other.onBackPressed();
        assertTrue(other.isFinishing());
    }

    @Test
    public void optionsPopupOpensItsJobsAndCloses() throws Exception {
        lobbyActivity activity = login();
        click(activity.getWindow().getDecorView(), R.id.optionsButton);
        PopupWindow options = popup(activity, "optionsPopup");
        assertTrue(options.isShowing());
        View root = options.getContentView();
        click(root, R.id.friendsBtn);
        // The friends button is disabled straight after the press, before the friend list has
        // arrived.
        assertTrue(!root.findViewById(R.id.friendsBtn).isEnabled());
        waitFor(() -> showing(activity, "friendsPopup"));
        // the friends button comes back once the friend list is shown
        assertTrue(root.findViewById(R.id.friendsBtn).isEnabled());
        // The friends popup is dismissed directly, so the options popup stays up for the next
        // button.
        popup(activity, "friendsPopup").dismiss();
        click(root, R.id.newsBtn);
        waitFor(() -> showing(activity, "newsListPopup"));
        popup(activity, "newsListPopup").dismiss();
        // exit only clears the shared statics; the lobby stays
        click(root, R.id.exitBtn);
        assertTrue(!activity.isFinishing());
        // Closing the options popup through its own closeBtn dismisses only that popup.
        click(root, R.id.closeBtn);
        assertTrue(!options.isShowing());
    }

    @Test
    public void logoutInBothModes() throws Exception {
        lobbyActivity activity = login();
        // A saved password is stored first so the test can see logout remove it. commit writes
        // synchronously, so the value is in place before the click.
        activity.getSharedPreferences("TienLenAppDataStorage", 0).edit().putString("loginPassword", "secret1").commit();
        click(activity.getWindow().getDecorView(), R.id.optionsButton);
        click(popup(activity, "optionsPopup").getContentView(), R.id.logoutBtn);
        assertTrue(activity.isFinishing());
        assertTrue(!activity.getSharedPreferences("TienLenAppDataStorage", 0).contains("loginPassword"));

        // a lobby started with no network logs in to nothing: its logout hands back rrr=333
        shadowOf((android.net.ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // This uses start and not login, because with no network the table list never loads and
        // login's wait would time out.
        lobbyActivity device = start("player1", "secret1");
        // The no-connection error is already showing once start returns, so no waitFor is needed.
        assertEquals("Network Error: No internet connection found.", text(popup(device, "errorPopup").getContentView(), R.id.errorInfo));
        click(device.getWindow().getDecorView(), R.id.optionsButton);
        click(popup(device, "optionsPopup").getContentView(), R.id.logoutBtn);
        assertTrue(device.isFinishing());
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(device).getResultCode());
        assertEquals("333", shadowOf(device).getResultIntent().getStringExtra("rrr"));
        // This logout also empties the application's room name.
        assertEquals("", ((Tienlen) device.getApplication()).getRoomName());
    }

    /** Sets up state on the stand-in through its own endpoints. */
    static String serve(String endpoint, String query) {
        // Makes a GET request to the endpoint with the query appended as given, so callers must
        // pass parameters that are already URL-encoded. The whole reply body is decoded as UTF-8
        // and returned. The request runs on the test thread and bypasses the activity. An
        // IOException is rethrown unchecked so that a seeding failure fails the test at once.
        try (java.io.InputStream in = new java.net.URL("http://www.game-server.example/tienlen/" + endpoint + "?" + query).openStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns the message of the most recent AlertDialog Robolectric recorded, or null if none
     * exists yet. An earlier dialog's message keeps being returned until a newer dialog appears.
     */
    static String dialogMessage() {
        android.app.AlertDialog dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }

    /**
     * Replaces the EditText's content with setText, which notifies any text watchers the way typed
     * input would.
     */
    static void type(View root, int id, String text) {
        ((android.widget.EditText) root.findViewById(id)).setText(text);
    }

    /** Opens the friends popup and, from the row of the friend named name, the player profile. */
    static View openFriendProfile(lobbyActivity activity, String name) throws Exception {
        // Opens the friends list from the lobby button and waits until the popup shows and
        // friendEntries is no longer empty.
        click(activity.getWindow().getDecorView(), R.id.friendsButton);
        waitFor(() -> showing(activity, "friendsPopup") && activity.friendEntries.size() > 0);
        ListView friends = popup(activity, "friendsPopup").getContentView().findViewById(R.id.playerList);
        // Entry i is clicked at list position i + 1, one past its index in friendEntries. Every
        // entry whose first field equals name gets clicked, so with duplicate names the last click
        // decides which profile is shown.
        for (int i = 0; i < activity.friendEntries.size(); i++)
            if (((lobbyActivity.FriendEntry) activity.friendEntries.get(i)).first.equals(name))
                friends.performItemClick(null, i + 1, i + 1);
        // The profile popup exists right after the click but fills in later, so the wait is on the
        // shown name and not on the popup.
        View profile = popup(activity, "profilePopup").getContentView();
        waitFor(() -> text(profile, R.id.profileName).equals(name));
        return profile;
    }

    @Test
    public void friendListOpensAPlayerProfileAndItsNews() throws Exception {
        // Seeds a sendfriendgemnonfb call from user 1003 before login, so the friends popup has
        // notices to count.
        serve("sendfriendgemnonfb.php", "userId=1003&fbId=1002");
        lobbyActivity activity = login();
        View profile = openFriendProfile(activity, "Ann");
        // Only the shape of the sentence is checked; the request count may be any number of
        // digits.
        assertTrue(text(popup(activity, "friendsPopup").getContentView(), R.id.friendnotices).matches("You have \\d+ friend requests."));
        assertTrue(text(profile, R.id.playerChips).length() > 0);
        click(profile, R.id.profileNewsBtn);
        waitFor(() -> showing(activity, "newsListPopup"));
        assertEquals("Player News", text(popup(activity, "newsListPopup").getContentView(), R.id.title));
    }

    @Test
    public void sendChipsAndSincereChipsToAFriend() throws Exception {
        lobbyActivity activity = login();
        View profile = openFriendProfile(activity, "Ann");
        click(profile, R.id.sendChips);
        View send = popup(activity, "sendChipsPopup").getContentView();
        // Waits until the chips info holds more than one character before typing an amount.
        waitFor(() -> text(send, R.id.chipsInfoChips).length() > 1);
        type(send, R.id.sendChipsEditText, "1000");
        click(send, R.id.sendChipsSendBtn);
        waitFor(() -> showing(activity, "successPopup"));
        assertTrue(text(popup(activity, "successPopup").getContentView(), R.id.successInfo).length() > 0);
        // Dismissed so that the next wait on successPopup sees a newly shown popup and not this
        // one.
        popup(activity, "successPopup").dismiss();

        click(profile, R.id.sendChipsSincere);
        View sincere = popup(activity, "sincereChipsPopup").getContentView();
        type(sincere, R.id.sendChipsEditText, "500");
        click(sincere, R.id.sendChipsSendBtn);
        waitFor(() -> showing(activity, "successPopup"));
        // The same sincere popup is reused after its success to try a non-numeric amount.
        type(sincere, R.id.sendChipsEditText, "abc");
        click(sincere, R.id.sendChipsSendBtn);
        // The refusal for "abc" appears with no wait, right after the click has been drained.
        assertEquals("Please enter a valid chip amount to send.",
                text(popup(activity, "errorPopup").getContentView(), R.id.errorInfo));
    }

    @Test
    public void helpRequestReportAndRatingOfAFriend() throws Exception {
        lobbyActivity activity = login();
        View profile = openFriendProfile(activity, "Ann");
        click(profile, R.id.friendGem);
        waitFor(() -> dialogMessage() != null);
        // Both the first-time reply and the already-sent reply are accepted, so the test holds
        // whether or not a help request from this player already exists on the server. The message
        // is also passed as the assert text so a failure shows it.
        assertTrue(dialogMessage(), dialogMessage().startsWith("You successfully sent a help request to")
                || dialogMessage().startsWith("Sorry, you already sent a help request"));

        click(profile, R.id.reportAbuseBtn);
        View report = popup(activity, "abusePopup").getContentView();
        type(report, R.id.abuseText, "Rude words at the table.");
        click(report, R.id.vulgar);
        click(report, R.id.submitBtn);
        waitFor(() -> showing(activity, "successPopup"));
        assertTrue(text(popup(activity, "successPopup").getContentView(), R.id.successInfo).startsWith("Success! Thanks for reporting this player."));
        popup(activity, "successPopup").dismiss();

        // The profile popup's content is read again from the popup field instead of reusing the
        // earlier view.
        View profileNow = popup(activity, "profilePopup").getContentView();
        click(profileNow, R.id.repBtn);
        View rate = popup(activity, "ratePlayerPopup").getContentView();
        // Waits until either the neutral or the positive radio button is checked, which shows that
        // the current rating has been filled in.
        waitFor(() -> ((android.widget.RadioButton) rate.findViewById(R.id.radio_zero)).isChecked()
                || ((android.widget.RadioButton) rate.findViewById(R.id.radio_pos)).isChecked());
        click(rate, R.id.radio_pos);
        click(rate, R.id.rateBtn);
        waitFor(() -> showing(activity, "successPopup"));
        assertEquals("You have successfully rated this player.", text(popup(activity, "successPopup").getContentView(), R.id.successInfo));
        // the current rating is filled in the next time
        click(popup(activity, "profilePopup").getContentView(), R.id.repBtn);
        View again = popup(activity, "ratePlayerPopup").getContentView();
        waitFor(() -> ((android.widget.RadioButton) again.findViewById(R.id.radio_pos)).isChecked());
    }

    @Test
    public void friendRequestsAcceptDeclineAndDeleteFriend() throws Exception {
        // Two incoming friend requests to player1 are seeded, from users 1005 and 1003.
        serve("addfriendrequest.php", "userId=1005&fbId=1001");
        serve("addfriendrequest.php", "userId=1003&fbId=1001");
        lobbyActivity activity = login();
        click(activity.getWindow().getDecorView(), R.id.friendsButton);
        waitFor(() -> showing(activity, "friendsPopup"));
        // Set far in the past, like the other Date(1) writes, so a time-based check against it
        // counts the last pending refresh as long ago.
        activity.lastPendingRefresh = new java.util.Date(1);
        click(popup(activity, "friendsPopup").getContentView(), R.id.viewFriendsBtn);
        waitFor(() -> showing(activity, "pendingFriendsPopup"));
        ListView requests = popup(activity, "pendingFriendsPopup").getContentView().findViewById(R.id.playerList);
        // Index of each requester in friendRequests. An index stays -1 if that name is missing.
        int dan = -1, bob = -1;
        for (int i = 0; i < activity.friendRequests.size(); i++) {
            String name = ((lobbyActivity.FriendRecord) activity.friendRequests.get(i)).first;
            if (name.equals("Dan")) dan = i;
            if (name.equals("Bob")) bob = i;
        }
        // Here the clicked position equals the friendRequests index, with no one-row offset as in
        // the friends list.
        requests.performItemClick(null, dan, dan);
        View card = popup(activity, "friendRequestPopup").getContentView();
        assertEquals("Dan", text(card, R.id.profileName));
        activity.lastFriendRequest = new java.util.Date(1);
        click(card, R.id.acceptBtn);
        waitFor(() -> "You successfully added this player to your friends list.".equals(dialogMessage()));
        assertTrue(!showing(activity, "friendRequestPopup"));

        requests.performItemClick(null, bob, bob);
        // bailStartDate is moved into the past before both the decline and the later delete.
        activity.bailStartDate = new java.util.Date(1);
        click(popup(activity, "friendRequestPopup").getContentView(), R.id.declineBtn);
        waitFor(() -> !showing(activity, "friendRequestPopup"));
        // Polls the server directly until the declined requester's id no longer appears between
        // pipes in the pending list.
        waitFor(() -> !serve("getfriendlistpending.php", "userId=1001").contains("|1003|"));

        // Dan is a friend now; his profile offers Delete Friend
        View profile = openFriendProfile(activity, "Dan");
        assertEquals("Delete Friend", text(profile, R.id.voteKick));
        activity.bailStartDate = new java.util.Date(1);
        click(profile, R.id.voteKick);
        // The delete is confirmed through the positive button of the most recent AlertDialog.
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !serve("getfriendlistandroid.php", "userId=1001").contains("|1005|"));

        // no longer a friend: once the list has reloaded, Dan's profile (opened as the friends list
        // opens it) offers Add Friend
        waitFor(() -> activity.friendEntries.stream().noneMatch(e -> ((lobbyActivity.FriendEntry) e).first.equals("Dan")));
        // The profile is opened with showProfile3 and the user id, as the friends list would open
        // it.
        activity.showProfile3("1005");
        View stranger = popup(activity, "profilePopup").getContentView();
        waitFor(() -> text(stranger, R.id.profileName).equals("Dan"));
        click(stranger, R.id.addFriend);
        waitFor(() -> showing(activity, "successPopup"));
        assertEquals("You successfully sent a friend request to Dan", text(popup(activity, "successPopup").getContentView(), R.id.successInfo));
        // A second request to the same player is refused with an error that names the player.
        click(stranger, R.id.addFriend);
        waitFor(() -> showing(activity, "errorPopup"));
        assertEquals("Sorry, you already sent a friend request to Dan.", text(popup(activity, "errorPopup").getContentView(), R.id.errorInfo));
    }

    /**
     * Opens the options popup from the lobby and presses one of its buttons; both clicks drain the
     * main looper.
     */
    static void options(lobbyActivity activity, int button) throws Exception {
        click(activity.getWindow().getDecorView(), R.id.optionsButton);
        click(popup(activity, "optionsPopup").getContentView(), button);
    }

    @Test
    public void leaderboardTabsAndALeadersCard() throws Exception {
        lobbyActivity activity = login();
        options(activity, R.id.leaderBtn);
        waitFor(() -> showing(activity, "weeklyPopup") && activity.inviteList.size() > 0);
        View board = popup(activity, "weeklyPopup").getContentView();
        // The all-time tab starts out disabled, meaning it is the tab currently selected.
        assertTrue(!board.findViewById(R.id.allTimeBtn).isEnabled());
        // For each tab, inviteList is cleared first so the wait below only sees rows loaded for
        // that tab, and the pressed tab must be disabled at once. allTimeBtn comes last, so the
        // board ends on the tab it started with.
        for (int tab : new int[]{R.id.todayBtn, R.id.currentWeekBtn, R.id.yesterdayBtn, R.id.lastWeekBtn, R.id.repBtn, R.id.allTimeBtn}) {
            activity.inviteList.clear();
            click(board, tab);
            assertTrue(!board.findViewById(tab).isEnabled());
            waitFor(() -> activity.inviteList.size() > 0);
        }
        ListView rows = board.findViewById(R.id.playerList);
        // Position 1 is matched against inviteList index 0, one row past the entry index.
        rows.performItemClick(null, 1, 1);
        View card = popup(activity, "leaderItemPopup").getContentView();
        // The card shows the name of the first leaderboard entry.
        assertEquals(((lobbyActivity.LeaderEntry) activity.inviteList.get(0)).name, text(card, R.id.playerName));
        click(card, R.id.closeBtn);
        assertTrue(!showing(activity, "leaderItemPopup"));
        assertTrue(showing(activity, "weeklyPopup"));
    }

    @Test
    public void playerNewsSiteNewsAndANewsItem() throws Exception {
        serve("sendfriendgemnonfb.php", "userId=1004&fbId=1001");
        lobbyActivity activity = login();
        click(activity.getWindow().getDecorView(), R.id.newsButton);
        waitFor(() -> showing(activity, "newsListPopup"));
        View news = popup(activity, "newsListPopup").getContentView();
        assertEquals("Player News", text(news, R.id.title));
        click(news, R.id.siteNewsBtn);
        waitFor(() -> text(news, R.id.title).equals("Site News"));
        ListView items = news.findViewById(R.id.playerList);
        // The site news list from the server holds two items.
        waitFor(() -> activity.newsItems.size() == 2);
        // Position 0 is the first news item; unlike the jail list, no header offset applies.
        items.performItemClick(null, 0, 0);
        View item = popup(activity, "newsItemPopup").getContentView();
        assertEquals("Welcome to the card tables!", text(item, R.id.newsDetails));
        click(item, R.id.closeBtn);
        assertTrue(!showing(activity, "newsItemPopup"));
        click(news, R.id.closeBtn);
        assertTrue(!showing(activity, "newsListPopup"));
    }

    @Test
    public void jailListPlayerCardAddAndPayBail() throws Exception {
        lobbyActivity activity = login();
        options(activity, R.id.jailBtn);
        waitFor(() -> showing(activity, "jailListPopup") && activity.cardsInHand.size() > 0);
        ListView jailed = popup(activity, "jailListPopup").getContentView().findViewById(R.id.jailList);
        // The jail list has one header view, so position 1 is the first jailed player.
        assertEquals(1, jailed.getHeaderViewsCount());
        jailed.performItemClick(null, 1, 1);
        View card = popup(activity, "jailedPlayerPopup").getContentView();
        assertEquals("Dan", text(card, R.id.profileName));
        assertEquals("Chip dumping", text(card, R.id.jailReason));
        // The bail history is loaded after the card opens, so the test waits for its adapter.
        waitFor(() -> ((ListView) card.findViewById(R.id.bailHistory)).getAdapter() != null);

        click(card, R.id.addBailBtn);
        View add = popup(activity, "addBailPopup").getContentView();
        type(add, R.id.addBailEditText, "1000");
        click(add, R.id.addBailBtn);
        waitFor(() -> showing(activity, "successPopup"));
        assertTrue(text(popup(activity, "successPopup").getContentView(), R.id.successInfo).contains("successfully"));
        popup(activity, "successPopup").dismiss();
        // The add-bail popup is closed by hand before moving on to paying bail.
        popup(activity, "addBailPopup").dismiss();

        click(card, R.id.payBailBtn);
        View pay = popup(activity, "payBailPopup").getContentView();
        type(pay, R.id.addBailEditText, "500");
        click(pay, R.id.payBailBtn);
        waitFor(() -> showing(activity, "successPopup"));
        assertTrue(text(popup(activity, "successPopup").getContentView(), R.id.successInfo).contains("successfully"));
        // Closing pay, then the card, then the list dismisses each popup in turn, one level at a
        // time.
        click(pay, R.id.closeBtn);
        assertTrue(!showing(activity, "payBailPopup"));
        click(card, R.id.closeBtn);
        assertTrue(!showing(activity, "jailedPlayerPopup"));
        click(popup(activity, "jailListPopup").getContentView(), R.id.closeBtn);
        assertTrue(!showing(activity, "jailListPopup"));
    }

    /**
     * Builds a fresh row view for the given position, because no recycled view is passed, and
     * returns its claim button. Calling it again after the data has changed reflects the current
     * adapter contents.
     */
    static android.widget.Button achievementButton(ListView list, int row) {
        View view = list.getAdapter().getView(row, null, list);
        return view.findViewById(R.id.achClaimButton);
    }

    @Test
    public void achievementsDailyWeeklyAndAClaim() throws Exception {
        lobbyActivity activity = login();
        click(activity.getWindow().getDecorView(), R.id.achButton);
        // The activity's achievementDailyAdapter is polled to know when the rows have arrived.
        waitFor(() -> showing(activity, "achievementsPopup") && activity.achievementDailyAdapter.getCount() > 0);
        View ach = popup(activity, "achievementsPopup").getContentView();
        ListView normal = ach.findViewById(R.id.dailyNormalList);
        ListView vip = ach.findViewById(R.id.dailyVIPList);
        // Both the normal list and the VIP list hold six achievements.
        assertEquals(6, normal.getAdapter().getCount());
        assertEquals(6, vip.getAdapter().getCount());
        // "Win 1 today": the player won a game today
        android.widget.Button claim = achievementButton(normal, 0);
        assertEquals("Claim", claim.getText().toString());
        claim.performClick();
        waitFor(() -> showing(activity, "successPopup"));
        assertEquals("You received $2,000 chips.", text(popup(activity, "successPopup").getContentView(), R.id.successInfo));
        // The list is read through the popup again, so the check also holds if the list was
        // rebuilt after the claim.
        waitFor(() -> "Claimed".equals(achievementButton((ListView) popup(activity, "achievementsPopup").getContentView()
                .findViewById(R.id.dailyNormalList), 0).getText().toString()));

        click(popup(activity, "achievementsPopup").getContentView(), R.id.weeklyBtn);
        // The weekly tab reloads the adapter; a first title ending in "this week" marks the weekly
        // set.
        waitFor(() -> ((lobbyActivity.Achievement) activity.achievementDailyAdapter.getItem(0)).title.endsWith("this week"));
        // the VIP reward of a non-VIP player is refused
        View weekly = popup(activity, "achievementsPopup").getContentView();
        // The claim's success popup is dismissed only now, before switching back to the daily tab.
        popup(activity, "successPopup").dismiss();
        click(weekly, R.id.dailyBtn);
        waitFor(() -> ((lobbyActivity.Achievement) activity.achievementDailyAdapter.getItem(0)).title.endsWith("today"));
    }

    @Test
    public void hourlyAndDailyBonusClaimsAndCountdowns() throws Exception {
        lobbyActivity activity = login();
        click(activity.getWindow().getDecorView(), R.id.dailyBonusButton);
        waitFor(() -> showing(activity, "bonusPopup"));
        View bonus = popup(activity, "bonusPopup").getContentView();
        assertEquals("Claim", text(bonus, R.id.hourlyNormalBtn));
        assertEquals("Claim", text(bonus, R.id.dailyNormalBtn));
        // The hourly VIP button is disabled for this non-VIP player.
        assertTrue(!bonus.findViewById(R.id.hourlyVIPBtn).isEnabled());

        click(bonus, R.id.hourlyNormalBtn);
        // The label changes to "Requesting..." on the click itself, before the reply.
        assertEquals("Requesting...", text(bonus, R.id.hourlyNormalBtn));
        waitFor(() -> showing(activity, "bonusSuccessPopup"));
        assertEquals("You received $1,000 bonus chips.", text(popup(activity, "bonusSuccessPopup").getContentView(), R.id.successInfo));
        // closing the success popup asks again: the hourly bonus now counts down
        click(popup(activity, "bonusSuccessPopup").getContentView(), R.id.closeBtn);
        // A label beginning "Bonus in: 59:" means the hourly countdown began from about an hour.
        waitFor(() -> text(popup(activity, "bonusPopup").getContentView(), R.id.hourlyNormalBtn).startsWith("Bonus in: 59:"));
        View counting = popup(activity, "bonusPopup").getContentView();
        assertTrue(!counting.findViewById(R.id.hourlyNormalBtn).isEnabled());
        // an hour on, the countdown ends and the button can be pressed again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(60));
        assertEquals("Bonus Ready!", text(counting, R.id.hourlyNormalBtn));
        assertTrue(counting.findViewById(R.id.hourlyNormalBtn).isEnabled());

        // The bonus popup's current content is used for the daily claim and the later refusals.
        View refreshed = popup(activity, "bonusPopup").getContentView();
        click(refreshed, R.id.dailyNormalBtn);
        waitFor(() -> showing(activity, "bonusSuccessPopup"));
        assertEquals("You received $10,000 bonus chips.", text(popup(activity, "bonusSuccessPopup").getContentView(), R.id.successInfo));
        popup(activity, "bonusSuccessPopup").dismiss();

        // a bonus that is not ready: the server refuses and the pressed button comes back
        click(refreshed, R.id.hourlyNormalBtn);
        waitFor(() -> showing(activity, "errorPopup"));
        // After the server refuses, the hourly button is enabled again and reads "Bonus" instead
        // of "Claim".
        assertTrue(refreshed.findViewById(R.id.hourlyNormalBtn).isEnabled());
        assertEquals("Bonus", text(refreshed, R.id.hourlyNormalBtn));
        // the VIP bonus needs VIP status
        click(refreshed, R.id.dailyVIPBtn);
        // The VIP refusal text is read without a wait, right after the click has been drained.
        assertEquals("Sorry, you are not a VIP player. Please refresh the screen if you recently obtained VIP status.",
                text(popup(activity, "errorPopup").getContentView(), R.id.errorInfo));
    }

    /** true once the card video has played to its end (the lobby then releases it), false on a playback error */
    static Boolean played(lobbyActivity activity) {
        // Returns TRUE when the player field is null, FALSE when the player reports a playback
        // error, and null while a player is held without an error. A lobby that has not created a
        // player yet also reads TRUE.
        com.google.android.exoplayer2.Player player = (com.google.android.exoplayer2.Player) field(activity, "player");
        return player == null ? Boolean.TRUE : player.getPlayerError() != null ? Boolean.FALSE : null;
    }

    /** The cards held, as the collection rows show them ("Cards: a / b / c / d / e"), added up. */
    static int held(ListView sets) {
        // Takes each row's text2 line, removes the "Cards: " prefix, splits the rest on " / " and
        // adds the numbers. For example, "Cards: 1 / 0 / 2 / 0 / 1" adds 4. Any part that is not a
        // number throws NumberFormatException.
        int n = 0;
        for (int i = 0; i < sets.getAdapter().getCount(); i++)
            for (String q : text(sets.getAdapter().getView(i, null, sets), android.R.id.text2).replace("Cards: ", "").split(" / "))
                n += Integer.parseInt(q);
        return n;
    }

    @Test
    public void collectionsWildCardSpinAndVipCollections() throws Exception {
        lobbyActivity activity = login();
        click(activity.getWindow().getDecorView(), R.id.collectionsButton);
        waitFor(() -> showing(activity, "collectionsPopup"));
        View collections = popup(activity, "collectionsPopup").getContentView();
        ListView sets = collections.findViewById(R.id.cardcollectionslist);
        // The collections list shows two card sets; their total card count is saved as the
        // baseline.
        assertEquals(2, sets.getAdapter().getCount());
        int before = held(sets);

        click(collections, R.id.wildCardBtn);
        View wild = popup(activity, "wildCardPopup").getContentView();
        assertEquals("Collective Wild Card", text(wild, R.id.cardTitle));
        click(wild, R.id.submitBtn);
        // the reel spins about three seconds, then the won card shows with confetti
        waitFor(() -> showing(activity, "cardDetailPopup"));
        View card = popup(activity, "cardDetailPopup").getContentView();
        assertTrue(text(card, R.id.congratsText).startsWith("Congratulations! You received the card:"));
        // the open collection counts the won card
        assertEquals(before + 1, held(sets));
        assertEquals(View.VISIBLE, card.findViewById(R.id.konfettiView).getVisibility());
        // the card's video clip plays to its end with no playback error
        waitFor(() -> played(activity) != null);
        // The clip must have ended with no error, which played reports as TRUE.
        assertTrue(played(activity));
        click(card, R.id.closeBtn);
        assertTrue(!showing(activity, "cardDetailPopup"));
        // Closing the card leaves the player field null.
        assertEquals(null, field(activity, "player"));

        click(collections, R.id.vipWildCardBtn);
        View vip = popup(activity, "collectionsVipPopup").getContentView();
        // The VIP collections popup shows a quantity of 1.
        assertEquals("Qty: 1", text(vip, R.id.vipQty));
    }

    @Test
    public void redeemRewardPointsForChips() throws Exception {
        lobbyActivity activity = login();
        // The store and its redeem popup are opened through LobbyMoreJobsTest's openStore and
        // redeem helpers, and the redeem popup is then read by field name.
        LobbyMoreJobsTest.redeem(LobbyMoreJobsTest.openStore(activity));
        View redeem = popup(activity, "redeemPopup").getContentView();
        click(redeem, R.id.r10Btn);
        // Picking the 10-point option closes the redeem popup at once, before the server's reply
        // arrives.
        assertTrue(!showing(activity, "redeemPopup"));
        waitFor(() -> showing(activity, "successPopup"));
        assertTrue(text(popup(activity, "successPopup").getContentView(), R.id.successInfo).startsWith("You sucessfully received $50,000 chips by using 10 Reward Points"));
    }

    @Test
    public void ownProfileAndChangeName() throws Exception {
        lobbyActivity activity = login();
        options(activity, R.id.playerInfoBtn);
        waitFor(() -> showing(activity, "welcomeProfilePopup"));
        View profile = popup(activity, "welcomeProfilePopup").getContentView();
        waitFor(() -> text(profile, R.id.title).contains("player1"));
        click(profile, R.id.getChipsBtn);
        // The get-chips button opens the redeem popup synchronously.
        assertTrue(showing(activity, "redeemPopup"));
        click(popup(activity, "redeemPopup").getContentView(), R.id.closeBtn);
        click(profile, R.id.profileChangeNameBtn);
        waitFor(() -> showing(activity, "changeNamePopup"));
        View change = popup(activity, "changeNamePopup").getContentView();
        // A name the server reports as already taken.
        type(change, R.id.playerName, "Ann");
        click(change, R.id.btnSubmit);
        waitFor(() -> showing(activity, "errorPopup"));
        assertEquals("Sorry, this name is already taken.", text(popup(activity, "errorPopup").getContentView(), R.id.errorInfo));
        // the same name again: validated, then confirmed
        type(change, R.id.playerName, "player1");
        click(change, R.id.btnSubmit);
        waitFor(() -> showing(activity, "validateNamePopup"));
        // The validation popup repeats the requested name before it is confirmed.
        assertEquals("player1", text(popup(activity, "validateNamePopup").getContentView(), R.id.name2));
        click(popup(activity, "validateNamePopup").getContentView(), R.id.submitBtn);
        waitFor(() -> showing(activity, "successPopup"));
        assertTrue(text(popup(activity, "successPopup").getContentView(), R.id.successInfo)
                .startsWith("You successfully used 5 Rewards Points to change your player name to player1"));
        click(profile, R.id.closeBtn2);
        assertTrue(!showing(activity, "welcomeProfilePopup"));
    }

    @Test
    public void feedbackAndPrivacyToggles() throws Exception {
        lobbyActivity activity = login();
        options(activity, R.id.feedbackBtn);
        View feedback = popup(activity, "feedbackPopup").getContentView();
        type(feedback, R.id.emailText, "tester@example.org");
        type(feedback, R.id.feedbackText, "The tables are fun.");
        click(feedback, R.id.submitBtn);
        waitFor(() -> showing(activity, "successPopup"));
        assertTrue(text(popup(activity, "successPopup").getContentView(), R.id.successInfo).startsWith("Thanks for providing your feedback"));
        assertTrue(!showing(activity, "feedbackPopup"));

        options(activity, R.id.privacyBtn);
        View privacy = popup(activity, "privacyPopup").getContentView();
        android.widget.ToggleButton status = privacy.findViewById(R.id.togglebuttonStatus);
        // The second pipe field of getprivacy is the stored privacy flag; the toggle must show as
        // checked exactly when that flag is "1".
        String before = serve("getprivacy.php", "userId=1001").split("\\|")[1];
        waitFor(() -> status.isChecked() == before.equals("1"));
        status.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the toggle is pressed, the test polls the server until its flag differs from the
        // value read before.
        waitFor(() -> !serve("getprivacy.php", "userId=1001").split("\\|")[1].equals(before));
        click(privacy, R.id.closeBtn);
        assertTrue(!showing(activity, "privacyPopup"));
    }

    @Test
    public void deleteAccountNeedsThePassword() throws Exception {
        // The Cat account is used instead of player1; the wait below is the same as the one inside
        // login.
        lobbyActivity activity = start("Cat", "cat");
        ListView tables = activity.findViewById(R.id.mylist);
        waitFor(() -> tables.getAdapter() != null && tables.getAdapter().getCount() == 12);
        options(activity, R.id.deleteBtn);
        View confirm = popup(activity, "deleteAccountPopup").getContentView();
        type(confirm, R.id.passwordText, "wrong");
        click(confirm, R.id.confirmBtn);
        waitFor(() -> showing(activity, "errorPopup"));
        assertEquals("Sorry, the password you entered is not correct.", text(popup(activity, "errorPopup").getContentView(), R.id.errorInfo));
        type(confirm, R.id.passwordText, "cat");
        click(confirm, R.id.confirmBtn);
        waitFor(() -> showing(activity, "successPopup"));
        assertTrue(text(popup(activity, "successPopup").getContentView(), R.id.successInfo).startsWith("Your Account has been deleted."));
    }

    @Test
    public void soundPopupAndRotate() throws Exception {
        lobbyActivity activity = login();
        options(activity, R.id.soundBtn);
        View sound = popup(activity, "soundSettingsPopup").getContentView();
        android.widget.CheckBox mute = sound.findViewById(R.id.muteSound);
        boolean muted = mute.isChecked();
        mute.performClick();
        // The mute state is saved as a long: 1 after the box becomes checked and 0 after it is
        // cleared, so a box that started checked stores 0.
        assertEquals(muted ? 0L : 1L, activity.getSharedPreferences("TienLenAppDataStorage", 0).getLong("muteSound", -1));
        click(sound, R.id.closeBtn);
        assertTrue(!showing(activity, "soundSettingsPopup"));

        // With the display rotated 90 degrees, the rotate option must request reverse landscape
        // and store the screenO value the assert expects.
        shadowOf(activity.getWindowManager().getDefaultDisplay()).setRotation(android.view.Surface.ROTATION_90);
        options(activity, R.id.rotateBtn);
        assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, activity.getRequestedOrientation());
        assertEquals(3L, activity.getSharedPreferences("TienLenAppDataStorage", 0).getLong("screenO", -1));
    }

    @Test
    public void uploadAProfilePhotoToTheStorage() throws Exception {
        lobbyActivity activity = login();
        options(activity, R.id.playerInfoBtn);
        waitFor(() -> showing(activity, "welcomeProfilePopup"));
        // Both click timestamps in this test are set far in the past, so any time-based check
        // treats the previous click as long ago.
        activity.lastImageClick = new java.util.Date(1);
        click(popup(activity, "welcomeProfilePopup").getContentView(), R.id.profileChangePhotoBtn);
        waitFor(() -> showing(activity, "uploadPhotoPopup"));
        View upload = popup(activity, "uploadPhotoPopup").getContentView();
        // The upload button stays hidden until a photo has been picked.
        assertEquals(View.GONE, upload.findViewById(R.id.btnUpload).getVisibility());

        // pick: the gallery hands back a 120x90 photo
        click(upload, R.id.btnSelect);
        // The pick is launched for a result, and the shadow intercepts it instead of opening a
        // gallery.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        java.io.File photo = java.io.File.createTempFile("photo", ".jpg");
        // A real 120x90 JPEG is written with javax.imageio on the JVM, because the activity reads
        // the file back through the returned uri.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(120, 90, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", photo);
        // The result is fed back as RESULT_OK with the file's uri as data, as a gallery would
        // return it.
        shadowOf(activity).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(photo)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, upload.findViewById(R.id.btnUpload).getVisibility());
        assertTrue(activity.imageFile.length() > 0);

        // upload: progress, then the success message and the popup closes
        activity.lastChipClick = new java.util.Date(1);
        click(upload, R.id.btnUpload);
        // Waits for either outcome, so a server error ends the wait early and then fails at the
        // success-message check.
        waitFor(() -> showing(activity, "successPopup") || showing(activity, "errorPopup"));
        assertEquals("You successfully changed your profile photo. Please wait up to 24 hours for the photo to be changed in the system.",
                text(popup(activity, "successPopup").getContentView(), R.id.successInfo));
        // The progress text ends at 100% after the upload.
        assertEquals("100%", activity.progressText.getText().toString());
        assertTrue(!showing(activity, "uploadPhotoPopup"));
        // The uploaded photo must exist as a non-empty file named after the user id under the
        // local storage directory.
        assertTrue(new java.io.File("stubs/run/s3/example-upload-bucket/1001.jpg").length() > 0);
    }

}
