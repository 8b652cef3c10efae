package renvelia.tienlen;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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

    private gameTable open(int tableNum, String userId, String name) throws InterruptedException {
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        Tienlen app = (Tienlen) RuntimeEnvironment.getApplication();
        app.setLobbyName("www.game-server.example");
        app.setSessionId(userId);
        app.setGameState(name);
        Intent intent = new Intent(app, gameTable.class)
                .putExtra("tableNum", tableNum)
                .putExtra("tournMode", 0)
                .putExtra("buyinAmountStr", "50000")
                .putExtra("muteFlag", 0);
        gameTable table = Robolectric.buildActivity(gameTable.class, intent).setup().get();
        tables.add(table);
        TablePeer.idleUntil(() -> GameTableJobsTest.shown(table).contains("Connected to game server.")
                && GameTableJobsTest.shown(table).contains("Connected to chat server."));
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

    @Test
    public void aSeatedPlayersProfileSendsChipsAndAFriendRequestTheyAcceptFromTheirPendingList() throws Exception {
        gameTable ann = open(3, "1002", "Ann");
        ann.findViewById(R.id.sit2).performClick();
        TablePeer.idleUntil(() -> ann.getMySeatIndex() == 2);
        gameTable bob = open(3, "1003", "Bob");
        TablePeer.idleUntil(() -> "Ann".equals(name(bob, 2)));

        bob.findViewById(R.id.profile2).performClick();
        PopupWindow profile = popupWith(R.id.sendChips);
        TablePeer.idleUntil(() -> text(profile, R.id.profileName).equals("Ann"));
        assertEquals("Ann", text(profile, R.id.profileName));

        profile.getContentView().findViewById(R.id.sendChips).performClick();
        PopupWindow sendChips = popupWith(R.id.sendChipsSendBtn);
        ((EditText) sendChips.getContentView().findViewById(R.id.sendChipsEditText)).setText("100");
        sendChips.getContentView().findViewById(R.id.sendChipsSendBtn).performClick();
        PopupWindow sent = popupWith(R.id.successInfo);
        assertEquals("You have successfully sent $100 chips to Ann.", text(sent, R.id.successInfo));
        TablePeer.idleUntil(() -> GameTableJobsTest.shown(ann).contains("sent $100 chips to Ann."));
        assertTrue(GameTableJobsTest.shown(ann), GameTableJobsTest.shown(ann).matches("(?s).*Bob has +sent \\$100 chips to Ann\\..*"));

        bob.findViewById(R.id.profile2).performClick();
        PopupWindow profileAgain = popupWith(R.id.addFriend);
        profileAgain.getContentView().findViewById(R.id.addFriend).performClick();
        PopupWindow requested = popupWith(R.id.successInfo);
        TablePeer.idleUntil(() -> text(requested, R.id.successInfo).startsWith("You successfully sent a friend request"));
        assertEquals("You successfully sent a friend request to Ann", text(requested, R.id.successInfo));

        ann.findViewById(R.id.optionsBtn).performClick();
        popupWith(R.id.friendsBtn).getContentView().findViewById(R.id.friendsBtn).performClick();
        PopupWindow friends = popupWith(R.id.friendnotices);
        assertEquals("You have 1 friend requests.", text(friends, R.id.friendnotices));
        friends.getContentView().findViewById(R.id.viewFriendsBtn).performClick();
        TablePeer.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != friends);
        PopupWindow pending = popupWith(R.id.playerList);
        assertEquals(1, ann.friendList.size());
        shadowOf((ListView) pending.getContentView().findViewById(R.id.playerList)).performItemClick(0);
        PopupWindow acceptDecline = popupWith(R.id.acceptBtn);
        assertEquals("Bob", text(acceptDecline, R.id.profileName));
        acceptDecline.getContentView().findViewById(R.id.acceptBtn).performClick();
        TablePeer.idleUntil(() -> ann.friendList.isEmpty());
        assertTrue(ann.friendList.isEmpty());

        ann.findViewById(R.id.optionsBtn).performClick();
        popupWith(R.id.friendsBtn).getContentView().findViewById(R.id.friendsBtn).performClick();
        TablePeer.idleUntil(() -> {
            for (Object friend : ann.friends) {
                if (((gameTable.Friend) friend).friendName.equals("Bob")) {
                    return true;
                }
            }
            return false;
        });
        PopupWindow friendsNow = popupWith(R.id.friendnotices);
        assertEquals("You have 0 friend requests.", text(friendsNow, R.id.friendnotices));
        String names = "";
        for (Object friend : ann.friends) {
            names += ((gameTable.Friend) friend).friendName + " ";
        }
        assertTrue(names, names.contains("Bob "));

        // the lobby hands its friends' ids over; with Bob among them his profile offers to delete him
        ((Tienlen) RuntimeEnvironment.getApplication()).setPlayerList(new java.util.ArrayList<>(java.util.Arrays.asList("1003")));
        int bobRow = 0;
        for (int i = 0; i < ann.friends.size(); i++) {
            if (((gameTable.Friend) ann.friends.get(i)).friendName.equals("Bob")) {
                bobRow = i + 1;
            }
        }
        ListView friendRows = friendsNow.getContentView().findViewById(R.id.playerList);
        friendRows.performItemClick(null, bobRow, bobRow);
        PopupWindow bobProfile = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("Delete Friend", text(bobProfile, R.id.addFriend));
        bobProfile.getContentView().findViewById(R.id.addFriend).performClick();
        android.app.AlertDialog confirm = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Warning, you are about to delete this friend. Confirm delete?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        // the success popup comes, then the friends list again, now without Bob
        int friendsBefore = ann.friends.size();
        TablePeer.idleUntil(() -> ann.friends.size() == friendsBefore - 1);
        for (Object friend : ann.friends) {
            assertTrue(!((gameTable.Friend) friend).friendName.equals("Bob"));
        }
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

    @Test
    public void fromAPlayersProfileRateReportAskForHelpAndVoteKick() throws Exception {
        gameTable bob = open(4, "1003", "Bob");
        bob.findViewById(R.id.sit1).performClick();
        TablePeer.idleUntil(() -> bob.getMySeatIndex() == 1);
        gameTable ann = open(4, "1002", "Ann");
        ann.findViewById(R.id.sit2).performClick();
        TablePeer.idleUntil(() -> ann.getMySeatIndex() == 2 && "Ann".equals(name(bob, 2)));

        bob.findViewById(R.id.profile2).performClick();
        PopupWindow profile = popupWith(R.id.repBtn);
        TablePeer.idleUntil(() -> text(profile, R.id.profileName).equals("Ann"));
        profile.getContentView().findViewById(R.id.repBtn).performClick();
        PopupWindow rate = popupWith(R.id.rateBtn);
        ((RadioButton) rate.getContentView().findViewById(R.id.radio_pos)).setChecked(true);
        rate.getContentView().findViewById(R.id.rateBtn).performClick();
        PopupWindow rated = popupWith(R.id.successInfo);
        assertEquals("You have successfully rated this player.", text(rated, R.id.successInfo));
        assertTrue(rated.isShowing());
        TablePeer.idleUntil(() -> GameTableJobsTest.shown(ann).contains("Bob has given a positive rating to player Ann"));
        assertTrue(GameTableJobsTest.shown(ann), GameTableJobsTest.shown(ann).contains("Bob has given a positive rating to player Ann"));

        bob.findViewById(R.id.profile2).performClick();
        popupWith(R.id.reportAbuseBtn).getContentView().findViewById(R.id.reportAbuseBtn).performClick();
        PopupWindow report = popupWith(R.id.abuseText);
        ((EditText) report.getContentView().findViewById(R.id.abuseText)).setText("Rude in chat");
        ((ToggleButton) report.getContentView().findViewById(R.id.vulgar)).setChecked(true);
        report.getContentView().findViewById(R.id.submitBtn).performClick();
        PopupWindow reported = popupWith(R.id.successInfo);
        TablePeer.idleUntil(() -> text(reported, R.id.successInfo).startsWith("Success! Thanks"));
        assertEquals("Success! Thanks for reporting this player. Please allow up to 3 days for this report to be reviewed and investigated.", text(reported, R.id.successInfo));

        bob.findViewById(R.id.profile2).performClick();
        popupWith(R.id.friendGem).getContentView().findViewById(R.id.friendGem).performClick();
        PopupWindow profileForHelp = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        TablePeer.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != profileForHelp);
        String help = texts(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        // a help request goes once to a player, and another test may have sent it already
        assertTrue(help, help.contains("You successfully sent a help request to Ann|")
                || help.contains("Sorry, you already sent a help request to Ann."));

        bob.findViewById(R.id.profile2).performClick();
        popupWith(R.id.voteKick).getContentView().findViewById(R.id.voteKick).performClick();
        PopupWindow kicked = popupWith(R.id.successInfo);
        TablePeer.idleUntil(() -> text(kicked, R.id.successInfo).startsWith("Player Ann"));
        assertEquals("Player Ann has been successfully kicked from the table.", text(kicked, R.id.successInfo));
        TablePeer.idleUntil(ann::isFinishing);
        assertTrue(ann.isFinishing());
    }

    @Test
    public void aPlayersNewsOpensFromTheProfileAndItsButtonsSwitchBetweenSiteAndPlayerNews() throws Exception {
        gameTable host = open(3, "1001", "player1");
        host.findViewById(R.id.sit4).performClick();
        TablePeer.idleUntil(() -> host.getMySeatIndex() == 4);
        gameTable bob = open(3, "1003", "Bob");
        TablePeer.idleUntil(() -> "player1".equals(name(bob, 4)));

        bob.findViewById(R.id.profile4).performClick();
        popupWith(R.id.profileNewsBtn).getContentView().findViewById(R.id.profileNewsBtn).performClick();
        PopupWindow news = popupWith(R.id.siteNewsBtn);
        TablePeer.idleUntil(() -> bob.newsItems.size() > 0);
        assertEquals("Player News", text(news, R.id.title));
        int row = -1;
        for (int i = 0; i < bob.newsItems.size(); i++) {
            if (((gameTable.NewsItem) bob.newsItems.get(i)).author.equals("Ann sent you a help request.")) {
                row = i;
            }
        }
        assertTrue(row >= 0);

        shadowOf((ListView) news.getContentView().findViewById(R.id.playerList)).performItemClick(row);
        PopupWindow item = popupWith(R.id.newsDetails);
        assertEquals("Ann sent you a help request.", text(item, R.id.newsDetails));
        item.getContentView().findViewById(R.id.closeBtn).performClick();
        assertTrue(!item.isShowing());

        news.getContentView().findViewById(R.id.siteNewsBtn).performClick();
        PopupWindow none = popupWith(R.id.errorInfo);
        // Bob has no news of his own, and a reply without news items is the error popup
        assertTrue(text(none, R.id.errorInfo).startsWith("Sorry, there was an error contacting the server"));
        none.dismiss();
        news.getContentView().findViewById(R.id.playerNewsBtn).performClick();
        TablePeer.idleUntil(() -> bob.newsItems.size() > 0);
        assertTrue(news.isShowing());
        assertEquals("Player News", text(news, R.id.title));
        assertTrue(!bob.isFinishing());
    }

    @Test
    public void theOptionsButtonsShowInfoSwapPassAndSubmitStandUpAndLeave() throws Exception {
        gameTable bob = open(4, "1003", "Bob");
        bob.findViewById(R.id.sit3).performClick();
        TablePeer.idleUntil(() -> bob.getMySeatIndex() == 3);

        Thread.sleep(1600);
        bob.findViewById(R.id.optionsBtn).performClick();
        popupWith(R.id.infoBtn).getContentView().findViewById(R.id.infoBtn).performClick();
        PopupWindow info = popupWith(R.id.errorInfo);
        TablePeer.idleUntil(() -> text(info, R.id.errorInfo).contains("Player Name: Bob"));
        assertTrue(text(info, R.id.errorInfo), text(info, R.id.errorInfo).startsWith("Table Number: 4\nBuyin: 50,000\nPlayer Name: Bob\n"));

        bob.findViewById(R.id.optionsBtn).performClick();
        popupWith(R.id.changepassBtn).getContentView().findViewById(R.id.changepassBtn).performClick();
        assertTrue(text(popupWith(R.id.successInfo), R.id.successInfo).startsWith("The Pass and Submit Button locations have successfully been exchanged."));

        bob.findViewById(R.id.optionsBtn).performClick();
        popupWith(R.id.soundBtn).getContentView().findViewById(R.id.soundBtn).performClick();
        popupWith(R.id.muteSound);

        bob.findViewById(R.id.optionsBtn).performClick();
        popupWith(R.id.standupBtn).getContentView().findViewById(R.id.standupBtn).performClick();
        TablePeer.idleUntil(() -> GameTableJobsTest.shown(bob).contains("Stand up completed."));
        assertTrue(GameTableJobsTest.shown(bob).contains("Standing up....\n"));
        TablePeer.idleUntil(() -> bob.getMySeatIndex() == 0);
        assertEquals(0, bob.getMySeatIndex());

        bob.findViewById(R.id.optionsBtn).performClick();
        popupWith(R.id.lobbyBtn).getContentView().findViewById(R.id.lobbyBtn).performClick();
        assertTrue(bob.isFinishing());
    }
}

