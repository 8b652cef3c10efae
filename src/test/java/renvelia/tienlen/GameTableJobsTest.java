/*
 * Robolectric tests that drive one gameTable activity through TablePeer, which holds the server
 * end of the game and chat sockets. Each test starts the table, writes protocol lines with
 * sendGame or sendChat, and uses idleUntil to wait until the UI reflects them. It then checks
 * views, popups, the chat log and the lines the table writes back through takeGame and takeChat.
 * snapshot builds the table-state line most tests send first. tap and drag fake touches on card
 * views, and popupText, shown and nextLine read the results. Each test opens its own TablePeer in
 * try-with-resources, so its sockets close even when an assertion fails.
 */
package renvelia.tienlen;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Table jobs that run over the two sockets, with the test as the server's end (TablePeer).
 */
@RunWith(RobolectricTestRunner.class)
public class GameTableJobsTest {

    // game on (state 0 = no game), seat 1 u7/Ann (this client), seat 3 u9/Bob, seats 2 and 4 empty
    static String snapshot(int state) {
        // Only the second field varies, and every other field is fixed text. That lets
        // snapshotGemsShowOnTheirSeats target the literal run "|1|0|1|0|0|0|0|0|0|0|0|0|x|" with
        // String.replace.
        return "12|" + state + "|u7|Ann|-1| |u9|Bob|-1| |50000|x|13|0|13|0|x|x|x|x|x|1|0|1|0|0|0|0|0|0|0|0|0|x|0|x|0|x|0|x|0|";
    }

    /**
     * Joins every chat message's text, each followed by a newline, so tests can search the log
     * with contains. The cast requires every entry of the adapter's list to be a
     * gameTable.ChatMessage.
     */
    static String shown(gameTable table) {
        StringBuilder text = new StringBuilder();
        for (Object message : table.chatAdapter.messages) {
            text.append(((gameTable.ChatMessage) message).text).append('\n');
        }
        return text.toString();
    }

    @Test
    public void enterTableJoinsAndTheSnapshotFillsTheSeats() throws Exception {
        try (TablePeer peer = new TablePeer(12)) {
            gameTable table = peer.start(0);
            // The table announces its own player over chat on start, before any snapshot arrives.
            assertTrue(peer.takeChat().contains("Ann has joined the table."));

            peer.sendGame(snapshot(0));
            // Bob's name can only come from the snapshot, so seeing it in seat 3 shows the
            // snapshot has been applied.
            TablePeer.idleUntil(() -> "Bob".contentEquals(((TextView) table.findViewById(R.id.txtPlayer3)).getText()));

            assertEquals("Ann", ((TextView) table.findViewById(R.id.txtPlayer1)).getText().toString());
            assertEquals("Bob", ((TextView) table.findViewById(R.id.txtPlayer3)).getText().toString());
            // Empty seat 2 keeps its sit button, while seat 1 hides its button because this client
            // (u7) sits there.
            assertEquals(View.VISIBLE, table.findViewById(R.id.sit2).getVisibility());
            assertEquals(View.INVISIBLE, table.findViewById(R.id.sit1).getVisibility());
            // Seat indexes are 1-based and match the snapshot's first seat.
            assertEquals(1, table.getMySeatIndex());
            // Passing the whole log as the message makes a failure print what was shown.
            assertTrue(shown(table), shown(table).contains("Connected to game server."));
        }
    }

    /**
     * The cards arrive out of rank order (2s first, 8d last), so the expected list in the deal
     * test shows the table's own sort: 3 lowest, then through ace, with 2 highest.
     */
    static final String DEAL = "12|DealCards|x|m_2s|m_ks|m_3s|m_10s|m_4s|m_js|m_5s|m_qs|m_6h|m_as|m_7c|m_9s|m_8d";

    /**
     * A down and an up at the same point 50 ms apart, sent straight to the card view. With no move
     * in between, the card handles it as a selection tap; drag adds a move to reorder instead.
     */
    static void tap(View card) {
        long t = SystemClock.uptimeMillis();
        card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    /**
     * Reads a TextView from the most recent popup the application showed. It returns an empty
     * string when there is no popup or it has closed, so a result can be asserted even after the
     * popup is gone.
     */
    static String popupText(int id) {
        PopupWindow popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup != null && popup.isShowing() ? ((TextView) popup.getContentView().findViewById(id)).getText().toString() : "";
    }

    static String nextLine(TablePeer peer, String prefix) throws InterruptedException {
        // Skips game lines the table writes before the wanted one, such as other requests, so only
        // the first line with the prefix is compared. A null from takeGame ends the search and
        // returns null.
        for (String line; (line = peer.takeGame()) != null; ) {
            if (line.startsWith(prefix)) {
                return line;
            }
        }
        return null;
    }

    @Test
    public void dealShowsThirteenSortedCardsAndASelectedCardIsPlayed() throws Exception {
        try (TablePeer peer = new TablePeer(20)) {
            gameTable table = peer.start(0);
            peer.sendGame(snapshot(1));
            peer.sendGame(DEAL);
            // The thirteenth hand slot turning visible marks that the whole deal is drawn.
            TablePeer.idleUntil(() -> table.findViewById(R.id.playerCards13).getVisibility() == View.VISIBLE);
            // With one card per rank, this checks rank order only, not how suits are ordered.
            assertEquals(Arrays.asList("m_3s", "m_4s", "m_5s", "m_6h", "m_7c", "m_8d", "m_9s", "m_10s", "m_js", "m_qs", "m_ks", "m_as", "m_2s"), table.cardNames);

            // The last field is the set on the table: None here, against m_2h in
            // playRefusesWhatTheRulesRefuse. Seat 1 is this client, so the submit button appears.
            peer.sendGame("12|NextPlayer|1|None");
            TablePeer.idleUntil(() -> table.findViewById(R.id.submitCardsBtn).getVisibility() == View.VISIBLE);
            // After sorting, slot 1 holds the lowest card, m_3s.
            tap(table.findViewById(R.id.playerCards1));
            assertTrue(table.findViewById(R.id.playerCards1).isSelected());
            Thread.sleep(1600);
            table.findViewById(R.id.submitCardsBtn).performClick();

            // The submitted set goes out as "+"-joined card names (here one card, then "+"), and
            // the card leaves the hand.
            assertEquals("10|u7|12|m_3s+|0|", nextLine(peer, "10|"));
            assertEquals(12, table.cardNames.size());
            assertFalse(table.cardNames.contains("m_3s"));
        }
    }

    @Test
    public void playRefusesWhatTheRulesRefuse() throws Exception {
        try (TablePeer peer = new TablePeer(30)) {
            gameTable table = peer.start(0);
            peer.sendGame(snapshot(1));
            peer.sendGame(DEAL);
            peer.sendGame("12|NextPlayer|3|None");
            // counterU follows the seat named in the latest NextPlayer line. Waiting on it ensures
            // the turn change has been applied before submit is pressed.
            TablePeer.idleUntil(() -> table.counterU == 3);
            Thread.sleep(1600);
            table.findViewById(R.id.submitCardsBtn).performClick();
            // With Bob to play, submit is refused on turn alone, before anything is checked about
            // the selection.
            assertEquals("Sorry, it is not your turn to play cards yet.", popupText(R.id.errorInfo));

            peer.sendGame("12|NextPlayer|1|m_2h");
            TablePeer.idleUntil(() -> table.counterU == 1);
            Thread.sleep(1600);
            table.findViewById(R.id.submitCardsBtn).performClick();
            // It is now this client's turn with m_2h to beat, but nothing is selected yet.
            assertEquals("Please select the card(s) you want to submit by clicking on the card(s).", popupText(R.id.errorInfo));

            // Slots 1 and 3 hold m_3s and m_5s, which together do not make a valid set, so the
            // rules refuse them.
            tap(table.findViewById(R.id.playerCards1));
            tap(table.findViewById(R.id.playerCards3));
            Thread.sleep(1600);
            table.findViewById(R.id.submitCardsBtn).performClick();
            assertEquals("Sorry, this is not a valid set of card(s).", popupText(R.id.errorInfo));

            // A second tap deselects m_5s, leaving m_3s alone. That is a valid single but lower
            // than m_2h, so it is refused as not greater.
            tap(table.findViewById(R.id.playerCards3));
            Thread.sleep(1600);
            table.findViewById(R.id.submitCardsBtn).performClick();
            assertEquals("Sorry, the selected cards are not greater than the current set. Please try again.", popupText(R.id.errorInfo));
            // None of the refused submits removes a card from the hand.
            assertEquals(13, table.cardNames.size());
        }
    }

    @Test
    public void chatLinesGoOutFramedOnceAndRelayedLinesShow() throws Exception {
        try (TablePeer peer = new TablePeer(40)) {
            gameTable table = peer.start(0);
            // Consumes the join notice, so the next takeChat returns the line the send button
            // writes.
            peer.takeChat();
            ((EditText) table.findViewById(R.id.chatText)).setText("hello");
            table.findViewById(R.id.chatSubmitBtn).performClick();
            // The line holds the name and text as bold HTML in the default colour, followed by the
            // colour, user id and 0 as separate fields.
            assertEquals("<font color=\"#000000\"><b>Ann: hello</b></font>|000000|u7|0", peer.takeChat());

            // Relayed lines carry one extra leading field before the same layout.
            peer.sendChat("0|<font color=\"#0000FF\"><b>Bob: hi</b></font>|0000FF|u9|0");
            TablePeer.idleUntil(() -> shown(table).contains("Bob: hi"));
            assertTrue(shown(table), shown(table).contains("Bob: hi"));

            // 301 characters is over the limit, so the line is refused with a popup instead of
            // being sent.
            char[] tooLong = new char[301];
            Arrays.fill(tooLong, 'a');
            ((EditText) table.findViewById(R.id.chatText)).setText(new String(tooLong));
            table.findViewById(R.id.chatSubmitBtn).performClick();
            assertEquals("Sorry, please limit the text size to less than 300 characters. Thanks!", popupText(R.id.errorInfo));
        }
    }

    @Test
    public void spectatorsAreCountedAndAKickedPlayerLeaves() throws Exception {
        try (TablePeer peer = new TablePeer(45)) {
            gameTable table = peer.start(0);
            // The last field of the update holds two spectator entries, and the label shows their
            // count.
            peer.sendChat("0|waitress113update|x|x|x|x|p7_tlspp114_Guest_tlspeclist113_p9_tlspp114_Eve");
            TablePeer.idleUntil(() -> ((TextView) table.findViewById(R.id.txtSpectators)).getText().toString().equals("Spectators(2)"));
            assertEquals("Spectators(2)", ((TextView) table.findViewById(R.id.txtSpectators)).getText().toString());

            // A kick naming this client's own user id closes the activity and leaves a popup that
            // explains why.
            peer.sendChat("kickplayer113|u7");
            TablePeer.idleUntil(table::isFinishing);
            assertTrue(table.isFinishing());
            assertEquals("Sorry, you have been kicked from this table by voting players", popupText(R.id.errorInfo));
        }
    }

    static final java.util.List<String> SORTED = Arrays.asList("m_3s", "m_4s", "m_5s", "m_6h", "m_7c", "m_8d", "m_9s", "m_10s", "m_js", "m_qs", "m_ks", "m_as", "m_2s");

    /**
     * Down, move and up: the move makes this a drag. toX 2000 lies beyond the last card slot, so
     * the card lands at the end of the hand.
     */
    static void drag(View card, float toX) {
        long t = SystemClock.uptimeMillis();
        card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, toX, 10, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 10, 0));
    }

    @Test
    public void clearDragSortAndResyncTheHand() throws Exception {
        try (TablePeer peer = new TablePeer(52)) {
            gameTable table = peer.start(0);
            peer.sendGame(snapshot(1));
            peer.sendGame(DEAL);
            TablePeer.idleUntil(() -> table.findViewById(R.id.playerCards13).getVisibility() == View.VISIBLE);
            tap(table.findViewById(R.id.playerCards2));
            tap(table.findViewById(R.id.playerCards5));
            // Clear drops every selection at once, here the cards in slots 2 and 5.
            table.findViewById(R.id.clearBtn).performClick();
            assertFalse(table.findViewById(R.id.playerCards2).isSelected());
            assertFalse(table.findViewById(R.id.playerCards5).isSelected());

            drag(table.findViewById(R.id.playerCards1), 2000);
            // The condition holds at once; the call only lets pending main-thread work from the
            // drag run before the check.
            TablePeer.idleUntil(() -> true);
            // The dragged m_3s, the lowest card, has moved from index 0 to the last index, 12.
            assertEquals("m_3s", table.cardNames.get(12));
            table.findViewById(R.id.sortBtn).performClick();
            assertEquals(SORTED, table.cardNames);
            // Sort redraws the hand in its own slots, not in the face-up slots
            assertEquals(table.cardImageMap.get("m_3s"), shadowOf(((ImageView) table.findViewById(R.id.playerCards1)).getDrawable()).getCreatedFromResId());
            assertFalse(table.findViewById(R.id.p1facecard1).getVisibility() == View.VISIBLE);

            Thread.sleep(4100);
            table.findViewById(R.id.resyncBtn).performClick();
            // Resync asks the server for the hand with a 13| line, with null where a play carries
            // cards.
            assertEquals("13|u7|12|null|0|", nextLine(peer, "13|"));
            // The reply carries the hand as "+"-joined cards. The table replaces cardNames with
            // them in sorted order: 9h, 5d, 7c become 5d, 7c, 9h.
            peer.sendGame("12|RSF|3|m_9h+m_5d+m_7c|None");
            TablePeer.idleUntil(() -> shown(table).contains("Resync cards completed."));
            assertEquals(Arrays.asList("m_5d", "m_7c", "m_9h"), table.cardNames);
            assertTrue(shown(table), shown(table).contains("Resyncing cards with the server....\n"));
        }
    }

    @Test
    public void passSendsThePassAndASetTooLongToBeatIsPassedForThePlayer() throws Exception {
        try (TablePeer peer = new TablePeer(60)) {
            gameTable table = peer.start(0);
            peer.sendGame(snapshot(1));
            peer.sendGame(DEAL);
            peer.sendGame("12|NextPlayer|1|m_3h");
            TablePeer.idleUntil(() -> table.findViewById(R.id.passCardsBtn).getVisibility() == View.VISIBLE);
            table.findViewById(R.id.passCardsBtn).performClick();
            // A pass writes a 12| line with null in place of cards.
            assertEquals("12|u7|12|null|0|", nextLine(peer, "12|"));

            // The hand is cut to two cards, so the three-card run that follows cannot be beaten.
            peer.sendGame("12|RSF|3|m_9h+m_5d|None");
            peer.sendGame("12|NextPlayer|1|m_3h+m_4h+m_5h");
            // The table passes on its own, writing the same line the pass button writes, and then
            // logs a notice.
            assertEquals("12|u7|12|null|0|", nextLine(peer, "12|"));
            TablePeer.idleUntil(() -> shown(table).contains("auto-passed"));
            assertTrue(shown(table), shown(table).contains("Notice: You have been auto-passed"));
        }
    }

    @Test
    public void aWonRoundShowsTheResultAndOkAsksForTheTable() throws Exception {
        try (TablePeer peer = new TablePeer(70)) {
            gameTable table = peer.start(0);
            peer.sendGame(snapshot(1));
            // Seat 3's name confirms the snapshot was applied before the result arrives.
            TablePeer.idleUntil(() -> "Bob".equals(table.player3Name));
            // The winner id u7 is this client, so the title reads You Won!. The u9 line below
            // gives Round Over instead.
            peer.sendGame("12|Win|u7|0|0|500|0|500|0|0|0|0|0|0|0|0|0|0|0|||||0|0|None|");
            TablePeer.idleUntil(() -> popupText(R.id.winTitle).length() > 0);
            assertEquals("You Won!", popupText(R.id.winTitle));
            assertEquals("Ann won 500 chips.", popupText(R.id.winSubTitle));
            assertEquals("Bob lost 500 chips.\n", popupText(R.id.winInfo));

            PopupWindow win = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            // OK closes the result and asks the server for the table with a 5| line.
            win.getContentView().findViewById(R.id.okButton).performClick();
            assertFalse(win.isShowing());
            assertEquals("5|u7|12|0|", nextLine(peer, "5|"));

            peer.sendGame(snapshot(1));
            TablePeer.idleUntil(() -> "Bob".equals(table.player3Name));
            peer.sendGame("12|Win|u9|500|0|0|0|500|0|0|0|0|0|0|0|0|0|0|0|||||0|0|None|");
            // getLatestPopupWindow would still return the closed win popup, so the wait requires a
            // different popup that is showing.
            TablePeer.idleUntil(() -> latestPopup() != win && latestPopup().isShowing());
            PopupWindow lost = latestPopup();
            assertEquals("Round Over", popupText(R.id.winTitle));
            assertEquals("Bob won 500 chips.", popupText(R.id.winSubTitle));
            assertEquals("Ann lost 500 chips.\n", popupText(R.id.winInfo));
            // Play Again sends the same 5| request as OK.
            lost.getContentView().findViewById(R.id.playAgainButton).performClick();
            assertFalse(lost.isShowing());
            assertEquals("5|u7|12|0|", nextLine(peer, "5|"));
            // the table's answer: no game, Ann still seated; Start and Stand Up lead to the next round
            peer.sendGame(snapshot(0));
            TablePeer.idleUntil(() -> table.findViewById(R.id.standUpBtn).getVisibility() == View.VISIBLE);
            assertEquals(View.VISIBLE, table.findViewById(R.id.standUpBtn).getVisibility());
            assertEquals(View.VISIBLE, table.findViewById(R.id.startBtn).getVisibility());
        }
    }

    static PopupWindow latestPopup() {
        // Returns the most recently shown popup, which may already be closed.
        return shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void optionsPickAChatColourAndTheBigChatSendsInIt() throws Exception {
        try (TablePeer peer = new TablePeer(92)) {
            gameTable table = peer.start(0);
            peer.takeChat();
            // Options, then Colour, then Blue: each click opens the next popup, which is why
            // latestPopup is read again at every step.
            table.findViewById(R.id.optionsBtn).performClick();
            latestPopup().getContentView().findViewById(R.id.colorBtn).performClick();
            latestPopup().getContentView().findViewById(R.id.colorblue).performClick();
            assertTrue(shown(table), shown(table).contains("Chat color changed to Blue.\n"));
            // 0xFF0000FF is opaque blue in ARGB; the input box takes the chosen colour too.
            assertEquals(0xFF0000FF, ((EditText) table.findViewById(R.id.chatText)).getCurrentTextColor());

            table.findViewById(R.id.optionsBtn).performClick();
            latestPopup().getContentView().findViewById(R.id.chatExpandBtn).performClick();
            assertEquals(View.VISIBLE, table.findViewById(R.id.chatBig).getVisibility());
            ((EditText) table.findViewById(R.id.chatTextBig)).setText("hi big");
            table.findViewById(R.id.chatSubmitBtnBig).performClick();
            // The big chat box sends the same layout as the small one, in the chosen colour
            // 0000FF.
            assertEquals("<font color=\"#0000FF\"><b>Ann: hi big</b></font>|0000FF|u7|0", peer.takeChat());
            table.findViewById(R.id.closeBtnBig).performClick();
            assertTrue(table.findViewById(R.id.chatBig).getVisibility() != View.VISIBLE);
        }
    }

    @Test
    public void theSpectatorsPopupListsTheWatchers() throws Exception {
        try (TablePeer peer = new TablePeer(108)) {
            gameTable table = peer.start(0);
            peer.sendChat("0|waitress113update|x|x|x|x|p7_tlspp114_Guest_tlspeclist113_p9_tlspp114_Eve");
            // discardPile reaching two entries marks that the two spectators from the update have
            // been taken in.
            TablePeer.idleUntil(() -> table.discardPile.size() == 2);
            table.findViewById(R.id.optionsBtn).performClick();
            latestPopup().getContentView().findViewById(R.id.spectatorsBtn).performClick();
            android.widget.ListView list = latestPopup().getContentView().findViewById(R.id.specList);
            // The list has one row for each spectator.
            assertEquals(2, list.getAdapter().getCount());
        }
    }

    /** The colour a (one-colour placeholder) drawable paints. */
    static int colour(android.graphics.drawable.Drawable drawable) {
        // Draws into an 8x8 ARGB bitmap and reads the centre pixel. Drawables loaded separately
        // are different objects, so they are compared by the colour they paint.
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, 8, 8);
        drawable.draw(new android.graphics.Canvas(bitmap));
        return bitmap.getPixel(4, 4);
    }

    @Test
    public void snapshotGemsShowOnTheirSeats() throws Exception {
        try (TablePeer peer = new TablePeer(14)) {
            gameTable table = peer.start(0);
            // gem codes: seat 1 red (1), seat 2 silver (3), seat 3 phoenix (7), seat 4 ice (8)
            peer.sendGame(snapshot(0).replace("|1|0|1|0|0|0|0|0|0|0|0|0|x|", "|1|0|1|0|0|1|0|3|0|7|0|8|x|"));
            int[] views = {R.id.profile1gem, R.id.profile2gem, R.id.profile3gem, R.id.profile4gem};
            int[] gems = {R.drawable.redgem, R.drawable.silvergem, R.drawable.phoenixgem, R.drawable.icegem};
            // Seat 4's gem is the last to be set, so once it has a drawable all four are set.
            TablePeer.idleUntil(() -> ((ImageView) table.findViewById(views[3])).getDrawable() != null);
            for (int i = 0; i < 4; i++) {
                ImageView gem = table.findViewById(views[i]);
                assertEquals(View.VISIBLE, gem.getVisibility());
                assertEquals(colour(table.getDrawable(gems[i])), colour(gem.getDrawable()));
            }
        }
    }

    @Test
    public void bombBonusesForSeatFourFloatInTurnOnThreeViews() throws Exception {
        try (TablePeer peer = new TablePeer(24)) {
            gameTable table = peer.start(0);
            int[] views = {R.id.penalty4, R.id.penalty4b, R.id.penalty4c};
            // Three bonuses in a row for seat 4 go to penalty4, penalty4b and penalty4c in turn,
            // showing 100, 101 and 102.
            for (int i = 0; i < 3; i++) {
                String amount = "" + (100 + i);
                peer.sendGame("12|ShowBombBonus|1|500|4|" + amount);
                TextView view = table.findViewById(views[i]);
                TablePeer.idleUntil(() -> view.getText().toString().equals(amount));
                assertEquals(amount, view.getText().toString());
            }
        }
    }

    /** Live send or chat-send threads of this table (inner classes, told apart by their outer instance). */
    static long senders(gameTable table, Class<?> kind) {
        // Counts live threads of the given inner class whose enclosing instance is this table, so
        // threads left by earlier tests' tables are not counted. A class without the this$0 field
        // makes getDeclaredField throw, and that surfaces as a RuntimeException.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> {
            try {
                java.lang.reflect.Field outer = kind.getDeclaredField("this$0");
                outer.setAccessible(true);
                return kind.isInstance(t) && t.isAlive() && outer.get(t) == table;
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
        }).count();
    }

    @Test
    public void connectionsTheServerClosesAreMadeAgainWithOneSenderEach() throws Exception {
        try (TablePeer peer = new TablePeer(34)) {
            gameTable table = peer.start(0);
            // Closing both sockets from the server side makes the table connect again, and accept
            // waits for that.
            peer.game.close();
            peer.chat.close();
            peer.game = peer.gameServer.accept();
            // The first line on the new game connection is the connect line carrying the peer's
            // number, 34; NUL characters are stripped before comparing.
            assertEquals("0|u7|34|", new java.io.BufferedReader(new java.io.InputStreamReader(peer.game.getInputStream())).readLine().replace("\0", ""));
            peer.chat = peer.chatServer.accept();
            assertTrue(new java.io.BufferedReader(new java.io.InputStreamReader(peer.chat.getInputStream())).readLine().contains("|tienlenconnect|34|"));
            // After reconnecting there must be one game sender and one chat action thread for this
            // table, not one more per connection.
            TablePeer.idleUntil(() -> senders(table, gameTable.GameSendThread.class) == 1 && senders(table, gameTable.ActionThread.class) == 1);
            assertEquals(1, senders(table, gameTable.GameSendThread.class));
            assertEquals(1, senders(table, gameTable.ActionThread.class));
        }
    }

}
