/*
 * Opens the single-player table activity with chip, difficulty, buy-in, win and seat-count extras,
 * and plays it by dispatching touches and clicks. After each step the main looper is advanced, so
 * scheduled turns and bot moves run. arrange cancels queued handler work and installs known hands,
 * so later checks do not depend on the random deal. The rule tests call the table's ranking,
 * typing and comparison methods directly on lists built by cards. Results are read from popups,
 * view texts and the shared preferences file where the table stores chips, wins and settings.
 */
package renvelia.tienlen;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDisplay;

/** The single-player table, opened with the extras the lobby gives and played through its views. */
@RunWith(RobolectricTestRunner.class)
public class SingleGameTableTest {
    /**
     * Eight filler cards that pad a hand; replacing the letter s in it gives fillers in another
     * suit for another seat.
     */
    static final String REST = "6s 6c 7d 8h 10s jd qh ks";

    /**
     * Moves the main looper's clock forward by ms and runs every task that falls due, which is how
     * delayed bot turns get played.
     */
    static void idle(long ms) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms)); }

    /**
     * Default stake: 100,000 chips, as checked by "$100,000" in
     * tableOpensWithOpponentsChipsAndStartDialog.
     */
    static SingleGameTable open(long difficulty, int players) { return open(difficulty, players, 100000L); }

    static SingleGameTable open(long difficulty, int players, long chips) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SingleGameTable.class);
        i.putExtra("uChips", chips);
        i.putExtra("difficulty", difficulty);
        i.putExtra("buyin", 1000L);
        i.putExtra("uWins", 3L);
        i.putExtra("numPlayers", players);
        // setup runs the activity to resumed; window focus and a 100 ms idle follow, after which
        // the "Start Game?" dialog is there to press.
        ActivityController<SingleGameTable> c = Robolectric.buildActivity(SingleGameTable.class, i).setup();
        c.windowFocusChanged(true);
        idle(100);
        return c.get();
    }

    /** Opens the table and presses Ok on "Start Game?", which deals. */
    static SingleGameTable dealt(long difficulty, int players) {
        SingleGameTable t = open(difficulty, players);
        // Presses Ok on the latest dialog, which must be the start dialog opened in open.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(10);
        return t;
    }

    /**
     * Turns "3s 4c" into [m_3s, m_4c]. Runs of spaces are treated as one, and an empty or blank
     * string gives an empty list (the one empty piece is skipped), which is how result passes an
     * empty hand.
     */
    static ArrayList<String> cards(String s) {
        ArrayList<String> l = new ArrayList<>();
        for (String c : s.trim().split(" +")) if (!c.isEmpty()) l.add("m_" + c);
        return l;
    }

    /** Replaces the dealt hands with known ones and gives the turn to the seat. */
    static void arrange(SingleGameTable t, int seat, String h1, String h2, String h3, String h4) {
        // Drops every pending message and callback on the table's handler, so moves queued by the
        // deal or an earlier turn cannot run against the new hands.
        SingleGameTable.getHandler(t).removeCallbacksAndMessages(null);
        t.handCards = cards(h1);
        t.hand2 = cards(h2);
        t.hand3 = cards(h3);
        t.hand4 = cards(h4);
        // Only seat one's cards are redrawn. handleTurn then starts the chosen seat's turn, which
        // may schedule a bot move.
        t.showCards(t.handCards);
        t.handleTurn(seat);
        idle(10);
    }

    static void tap(View v, int upX) {
        // Down is always at x 10. An up at 10 is a tap that toggles selection, while an up at 3000
        // drags the card toward the end of the hand.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, upX, 10, 0));
        idle(10);
    }

    static ImageView[] hand(SingleGameTable t) {
        // Index 0 is slot 1, so play subtracts one from each slot number.
        return new ImageView[] {t.cardView1, t.cardView2, t.cardView3, t.cardView4, t.cardView5, t.cardView6,
            t.cardView7, t.cardView8, t.cardView9, t.cardView10, t.cardView11, t.cardView12, t.cardView13};
    }

    /** Taps the hand slots (1-based) and presses Play; the 1.5 s tap guard is moved out of the way. */
    static void play(SingleGameTable t, int... slots) {
        // Slots are tapped in the order given, each with up at x 10, so every one becomes a plain
        // tap; tapping a slot twice unselects it.
        for (int s : slots) tap(hand(t)[s - 1], 10);
        click(t, R.id.submitCardsBtn);
    }

    static void click(Object where, int id) {
        // Resetting startTime to the epoch is done only when the target is the table itself; popup
        // clicks leave it as is.
        if (where instanceof SingleGameTable) ((SingleGameTable) where).startTime = new Date(0);
        // Anything other than an Activity is cast to PopupWindow, so another type throws
        // ClassCastException.
        View v = where instanceof Activity ? ((Activity) where).findViewById(id) : ((PopupWindow) where).getContentView().findViewById(id);
        v.performClick();
        idle(10);
    }

    static String text(Object where, int id) {
        View v = where instanceof Activity ? ((Activity) where).findViewById(id) : ((PopupWindow) where).getContentView().findViewById(id);
        // The view must be a TextView or the cast fails.
        return ((TextView) v).getText().toString();
    }

    static boolean showing(PopupWindow p) { return p != null && p.isShowing(); }

    static SharedPreferences prefs() {
        // Mode 0 is MODE_PRIVATE; this is the file the table writes uChips, uWins, muteSound and
        // screenO to.
        return RuntimeEnvironment.getApplication().getSharedPreferences("TienLenAppDataStorage", 0);
    }

    static String error(SingleGameTable t) {
        // Asserts the error popup is open, reads its message, then closes it and asserts it
        // closed, so the next error can be checked on the same popup.
        PopupWindow p = SingleGameTable.getErrorPopup(t);
        assertTrue(showing(p));
        String s = text(p, R.id.errorInfo);
        click(p, R.id.closeBtn);
        assertFalse(showing(p));
        return s;
    }

    // ---- jobs ----

    @Test
    public void tableOpensWithOpponentsChipsAndStartDialog() {
        SingleGameTable t = open(2, 4);
        assertEquals("Start Game?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // The chip extra shows with grouping as "$100,000". With two players, seat three's name is
        // empty and profile4 is hidden.
        assertEquals("$100,000", text(t, R.id.txtPlayer1Chips));
        for (int id : new int[] {R.id.txtPlayer2, R.id.txtPlayer3, R.id.txtPlayer4}) assertFalse(text(t, id).isEmpty());
        SingleGameTable two = open(2, 2);
        assertFalse(text(two, R.id.txtPlayer2).isEmpty());
        assertEquals("", text(two, R.id.txtPlayer3));
        assertEquals(View.INVISIBLE, two.findViewById(R.id.profile4).getVisibility());
    }

    @Test
    public void tooFewChipsForTheTableLeaves() {
        // 500 chips is below the 1,000 buy-in, so pressing Ok to start shows "Not enough chips!",
        // whose Ok finishes the activity.
        SingleGameTable t = open(2, 4, 500L);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(10);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Not enough chips!", shadowOf(d).getTitle().toString());
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(10);
        assertTrue(t.isFinishing());
    }

    @Test
    public void dealGivesThirteenEachAndTheLowestCardLeads() {
        SingleGameTable t = dealt(2, 4);
        ArrayList[] hands = {t.handCards, t.hand2, t.hand3, t.hand4};
        HashSet<Object> all = new HashSet<>();
        int holder = 0;
        for (int s = 0; s < 4; s++) {
            // Every seat gets 13 cards, and the union of 52 distinct names proves no card was
            // dealt twice.
            assertEquals(13, hands[s].size());
            all.addAll(hands[s]);
            if (hands[s].contains("m_3s")) holder = s + 1;
        }
        assertEquals(52, all.size());
        // currentPlayer is 1-based like holder, so the seat holding m_3s, the lowest card, leads.
        assertEquals(holder, t.currentPlayer);
        assertEquals(View.VISIBLE, t.cardView13.getVisibility());
    }

    @Test
    public void tapSelectsAndDeselectsACard() {
        SingleGameTable t = dealt(2, 4);
        tap(t.cardView1, 10);
        assertTrue(t.cardView1.isSelected());
        // Selection is shown both by the selected state and by a color filter, and deselecting
        // clears both.
        assertNotNull(t.cardView1.getColorFilter());
        tap(t.cardView1, 10);
        assertFalse(t.cardView1.isSelected());
        assertNull(t.cardView1.getColorFilter());
    }

    @Test
    public void dragMovesACardAlongTheHand() {
        SingleGameTable t = dealt(2, 4);
        arrange(t, 1, "3s 4c 5d 6h 7s", "9s 9c 9d", "10s 10c", "js jc");
        idle(100);
        // A drag from x 10 to x 3000 takes slot 1 to the last position: "3s 4c 5d 6h 7s" becomes
        // "4c 5d 6h 7s 3s".
        tap(t.cardView1, 3000);
        assertEquals(cards("4c 5d 6h 7s 3s"), t.handCards);
    }

    @Test
    public void sortPutsTheHandInRankOrder() {
        SingleGameTable t = dealt(2, 4);
        arrange(t, 1, "2h ks 3d 3c 10h", "9s 9c 9d", "10s 10c", "js jc");
        click(t, R.id.sortBtn);
        // Rank then suit: 3c comes before 3d because the suit order is s, c, d, h, and 2h goes
        // last because twos rank highest.
        assertEquals(cards("3c 3d 10h ks 2h"), t.handCards);
    }

    @Test
    public void clearRemovesEverySelection() {
        SingleGameTable t = dealt(2, 4);
        tap(t.cardView1, 10);
        tap(t.cardView5, 10);
        click(t, R.id.clearBtn);
        for (ImageView v : hand(t)) assertFalse(v.isSelected());
        assertTrue(t.getSelectedCards().isEmpty());
    }

    @Test
    public void playingAValidSetPutsItOnTheTable() {
        SingleGameTable t = dealt(2, 4);
        // Seat one holds 3s, 5d and the eight fillers, 10 cards. Playing slot 1 leaves 9, puts
        // [m_3s] on the table and passes the turn to seat 2.
        arrange(t, 1, "3s 5d " + REST, "4s 9c 9d " + REST.replace("s", "c"), "10d 10h", "jh js");
        play(t, 1);
        assertEquals(cards("3s"), t.currentCards);
        assertFalse(t.handCards.contains("m_3s"));
        assertEquals(9, t.handCards.size());
        assertEquals(View.VISIBLE, t.findViewById(R.id.p1facecard1).getVisibility());
        assertEquals(2, t.currentPlayer);
    }

    @Test
    public void playErrorsAreShown() {
        SingleGameTable t = dealt(2, 4);
        // Each refusal is checked in turn: not your turn, nothing selected, 3s with 9h is no valid
        // set, and 9h cannot beat a 2h set on the table. After all four the hand still holds 4
        // cards.
        arrange(t, 2, "3s 5d 5c 9h", "4s 9c 9d", "10d 10h", "jh js");
        click(t, R.id.submitCardsBtn);
        assertEquals("Sorry, it is not your turn to play cards yet.", error(t));
        arrange(t, 1, "3s 5d 5c 9h", "4s 9c 9d", "10d 10h", "jh js");
        click(t, R.id.submitCardsBtn);
        assertTrue(error(t).startsWith("Please select the card(s)"));
        // Slots 1 and 4 are 3s and 9h.
        play(t, 1, 4);
        assertEquals("Sorry, this is not a valid set of card(s).", error(t));
        click(t, R.id.clearBtn);
        t.currentCards = cards("2h");
        play(t, 4);
        assertTrue(error(t).startsWith("Sorry, the selected cards are not greater"));
        assertEquals(View.VISIBLE, t.findViewById(R.id.submitCardsBtn).getVisibility());
        assertEquals(4, t.handCards.size());
    }

    @Test
    public void passShowsThePassIconAndMovesOn() {
        SingleGameTable t = dealt(2, 4);
        arrange(t, 1, "3s 5d 5c 9h", "4s 9c 9d", "10d 10h", "jh js");
        // Passing shows seat one's pass icon and moves the turn to seat 2.
        click(t, R.id.passCardsBtn);
        assertEquals(View.VISIBLE, t.findViewById(R.id.pass1).getVisibility());
        assertEquals(2, t.currentPlayer);
    }

    @Test
    public void botsAnswerOrPassAtEachDifficulty() {
        // One two-player round per difficulty. Seat two holds 4s 5c 9d and eight fillers, 11
        // cards. It answers 3s with one of its own singles (10 left), then cannot answer 2h, so it
        // stays at 10, the table clears and seat one leads again.
        for (long d = 1; d <= 3; d++) {
            SingleGameTable t = dealt(d, 2);
            t.firstRound = 0;
            arrange(t, 1, "3s 2h " + REST, "4s 5c 9d " + REST.replace("s", "d"), "10d 10h", "jh js");
            play(t, 1);
            idle(2500);
            assertEquals("difficulty " + d, 10, t.hand2.size());
            assertEquals(1, t.currentCards.size());
            assertTrue(cards("4s 5c 9d " + REST.replace("s", "d")).contains(t.currentCards.get(0)));
            assertEquals(1, t.currentPlayer);
            // indexOf is 0-based while play takes 1-based slots, hence the plus one.
            play(t, t.handCards.indexOf("m_2h") + 1);
            idle(2500);
            assertEquals("difficulty " + d, 10, t.hand2.size());
            assertTrue(t.currentCards.isEmpty());
            assertEquals(1, t.currentPlayer);
        }
    }

    @Test
    public void trickResetsWhenAllOthersPass() {
        SingleGameTable t = dealt(2, 4);
        t.firstRound = 0;
        // With four seats, seat one leads 2h. The 7 s idle gives all three others time to pass,
        // after which the table is empty, no pass icons remain and seat one may play again.
        arrange(t, 1, "2h 3s " + REST, "4s 5c " + REST.replace("s", "d"), "4c 5d 9h", "4d 5h 9c");
        play(t, 1);
        idle(7000);
        assertEquals(1, t.currentPlayer);
        assertTrue(t.currentCards.isEmpty());
        for (int id : new int[] {R.id.pass2, R.id.pass3, R.id.pass4}) assertNotEquals(View.VISIBLE, t.findViewById(id).getVisibility());
        assertEquals(View.VISIBLE, t.findViewById(R.id.submitCardsBtn).getVisibility());
    }

    @Test
    public void bombOnATwoPaysTheBonus() {
        SingleGameTable t = dealt(2, 2);
        arrange(t, 2, "3s 3c 4s 4c 5s 5c 9h", "2h 7s 8s", "10d 10h", "jh js");
        // arrange's handleTurn(2) may have queued seat two's move, so the queue is cleared again
        // before seat two's 2h is placed by hand.
        SingleGameTable.getHandler(t).removeCallbacksAndMessages(null);
        t.sendPlayToPlayer(cards("2h"), 2);
        // pickFirstCard hands the turn back to seat one here.
        t.handleTurn(t.pickFirstCard());
        idle(10);
        assertEquals(1, t.currentPlayer);
        // Slots 1 to 6 form the three-pair straight 3-4-5, which beats a single two. It leaves
        // only 9h and credits 2,000: 100,000 becomes 102,000 on screen and in prefs.
        play(t, 1, 2, 3, 4, 5, 6);
        assertEquals(cards("9h"), t.handCards);
        assertEquals("$102,000", text(t, R.id.txtPlayer1Chips));
        assertEquals(102000L, prefs().getLong("uChips", 0));
        assertEquals("$2,000", text(t, R.id.bonus1));
        assertEquals(View.VISIBLE, t.findViewById(R.id.bonus1).getVisibility());
    }

    @Test
    public void instantWinIsOfferedAndDeclarePays() {
        SingleGameTable t = dealt(2, 2);
        // Seat one's 13 cards include all four twos, so the declare window opens as soon as it is
        // seat one's turn.
        arrange(t, 1, "2s 2c 2d 2h 3s 4s 5s 6s 7s 8s 9s 10s js", "3c 4c 5c 6c 7c 8c 9c 10c jc qc kc ac 3d", "10d 10h", "jh js");
        PopupWindow declare = SingleGameTable.getDeclareWindow(t);
        assertTrue(showing(declare));
        assertTrue(text(declare, R.id.declareTitleSub).startsWith("Your cards qualify for an instant win with: "));
        click(declare, R.id.declareBtn);
        assertFalse(showing(declare));
        PopupWindow win = SingleGameTable.getInstantWinPopup(t);
        assertTrue(showing(win));
        assertTrue(text(win, R.id.instantWinSubTitle).startsWith("Instant win was declared with: "));
        long chips = prefs().getLong("uChips", 0);
        // The stored total must exceed the starting 100,000, and the screen must show that same
        // total with US grouping.
        assertTrue(chips > 100000L);
        assertEquals("$" + java.text.NumberFormat.getIntegerInstance(java.util.Locale.US).format(chips), text(t, R.id.txtPlayer1Chips));
        assertEquals(1L, prefs().getLong("uWins", 0));
    }

    @Test
    public void noInstantWinIsOfferedOnceSeatOneHasPlayed() {
        SingleGameTable t = dealt(2, 2);
        // The same four twos in a 5-card hand trigger no instant-win offer.
        arrange(t, 1, "2s 2c 2d 2h 9h", "3c 4c 5c", "10d 10h", "jh js");
        assertFalse(showing(SingleGameTable.getDeclareWindow(t)));
    }

    @Test
    public void lastCardWinsShowsTheResultAndPlayAgainDeals() {
        SingleGameTable t = dealt(2, 2);
        // Seat one goes out with its only card. Seat two is left with 5 cards, so the first result
        // lines read +1,000 and -1,000, and prefs hold 101,000 chips and 1 win.
        arrange(t, 1, "9h", "3c 4d 6h 8s 10c", "10d 10h", "jh js");
        play(t, 1);
        idle(10);
        PopupWindow win = SingleGameTable.getWinPopup(t);
        assertTrue(showing(win));
        assertTrue(text(win, R.id.winInfo).startsWith("You: 1,000\n" + t.name2 + ": -1,000"));
        assertEquals(101000L, prefs().getLong("uChips", 0));
        assertEquals(1L, prefs().getLong("uWins", 0));
        // Play again closes the result and deals 13 cards to each seat.
        click(win, R.id.playAgainButton);
        assertFalse(showing(win));
        assertEquals(13, t.handCards.size());
        assertEquals(13, t.hand2.size());
    }

    @Test
    public void optionsPopupOpensInfoAndSound() {
        SingleGameTable t = dealt(2, 4);
        click(t, R.id.optionsBtn);
        PopupWindow options = SingleGameTable.getOptionsPopup(t);
        assertTrue(showing(options));
        click(options, R.id.infoBtn);
        PopupWindow info = SingleGameTable.getInfoPopup(t);
        // Buy-in shows grouped with a dollar sign, but chips show as the raw number 100000; wins
        // is the uWins extra, 3.
        assertEquals("Buyin: $1,000\nChips: 100000\nWins: 3\n", text(info, R.id.errorInfo));
        click(info, R.id.closeBtn);
        assertFalse(showing(info));
        click(options, R.id.volumeBtn);
        PopupWindow sound = SingleGameTable.getSoundPopup(t);
        assertTrue(showing(sound));
        assertTrue(sound.getWidth() > 0);
        click(sound, R.id.muteSound);
        assertEquals(1L, prefs().getLong("muteSound", 0));
        ((android.widget.SeekBar) sound.getContentView().findViewById(R.id.volumebar)).setProgress(2);
        assertEquals(2, ((android.media.AudioManager) t.getSystemService(android.content.Context.AUDIO_SERVICE)).getStreamVolume(android.media.AudioManager.STREAM_MUSIC));
        click(sound, R.id.closeBtn);
        assertFalse(showing(sound));
        click(options, R.id.closeBtn);
        assertFalse(showing(options));
    }

    @Test
    public void rotateLocksTheOtherLandscapeSide() {
        SingleGameTable t = dealt(2, 4);
        // The display reports a 90-degree rotation before the menu item is clicked, and the table
        // then stores 3 under screenO and requests reverse landscape.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_90);
        shadowOf(t).clickMenuItem(R.id.rotatescreen);
        assertEquals(3L, prefs().getLong("screenO", 0));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, t.getRequestedOrientation());
    }

    @Test
    public void lobbyButtonMenuAndBackLeaveTheTable() {
        // The lobby button inside the options popup, the lobby menu item and the back key each
        // finish the table; the first path is also checked to end with RESULT_CANCELED.
        SingleGameTable t = dealt(2, 4);
        click(t, R.id.optionsBtn);
        click(SingleGameTable.getOptionsPopup(t), R.id.lobbyBtn);
        assertTrue(t.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(t).getResultCode());
        SingleGameTable m = dealt(2, 4);
        shadowOf(m).clickMenuItem(R.id.lobby);
        assertTrue(m.isFinishing());
        SingleGameTable b = dealt(2, 4);
        b.onBackPressed();
        assertTrue(b.isFinishing());
    }

    // ---- rules ----

    static String type(SingleGameTable t, String hand) { return t.getHandType2(t.sortByRank(cards(hand))); }

    /**
     * canBeat takes the table's cards first and the challenger's second, and gives 1 when the
     * challenger wins, else 0.
     */
    static int beats(SingleGameTable t, String table, String mine) { return t.canBeat(cards(table), cards(mine)); }

    @Test
    public void cardsRankByFaceThenSuitWithTwosHighest() {
        // Order is rank 3 up to 2, with suits s, c, d, h inside each rank. The seeded shuffle (7)
        // makes the input repeatable, and cardRankValues must number that order 1 to 52 (m_3s is
        // 1, m_2h is 52).
        SingleGameTable t = open(2, 4);
        ArrayList<String> expected = new ArrayList<>();
        for (String r : "3 4 5 6 7 8 9 10 j q k a 2".split(" ")) for (String s : "s c d h".split(" ")) expected.add("m_" + r + s);
        ArrayList<String> shuffled = new ArrayList<>(t.createCardNameList());
        Collections.shuffle(shuffled, new java.util.Random(7));
        assertEquals(expected, t.sortByRank(shuffled));
        for (int i = 0; i < 52; i++) assertEquals(i + 1, (int) t.cardRankValues.get(expected.get(i)));
    }

    @Test
    public void everyCombinationTypeIsRecognised() {
        SingleGameTable t = open(2, 4);
        assertEquals("Single Card", type(t, "5s"));
        assertEquals("Pair", type(t, "7s 7h"));
        assertEquals("Triple", type(t, "9s 9c 9h"));
        assertEquals("Four Of A Kind", type(t, "js jc jd jh"));
        String run = "3s 4c 5d 6h 7s 8c 9d 10h js qc kd ah 2s";
        // nth cuts the first n cards off the run, for example n 3 gives "3s 4c 5d"; straights of 3
        // to 12 cards are typed. The run's 13th card is a two.
        for (int n = 3; n <= 12; n++) assertEquals(n + " Card Straight", type(t, run.substring(0, nth(run, n))));
        assertEquals("3 Pairs Straight", type(t, "3s 3c 4s 4c 5s 5c"));
        assertEquals("4 Pairs Straight", type(t, "3s 3c 4s 4c 5s 5c 6d 6h"));
        assertEquals("5 Pairs Straight", type(t, "3s 3c 4s 4c 5s 5c 6d 6h 7s 7c"));
        assertEquals("6 Pairs Straight", type(t, "3s 3c 4s 4c 5s 5c 6d 6h 7s 7c 8s 8c"));
        assertEquals("3 Three Of A Kind Straight", type(t, "3s 3c 3d 4s 4c 4d 5s 5c 5d"));
        assertEquals("4 Three Of A Kind Straight", type(t, "3s 3c 3d 4s 4c 4d 5s 5c 5d 6s 6c 6d"));
        assertEquals("3 Four Of A Kind Straight", type(t, "3s 3c 3d 3h 4s 4c 4d 4h 5s 5c 5d 5h"));
        assertEquals("None", type(t, "7s 8h"));
        assertEquals("None", type(t, "3s 4c 6d"));
        // Pairs of 3, 4 and 6 skip 5, so this is no straight.
        assertEquals("None", type(t, "3s 3c 4s 4c 6s 6c"));
        // a hand is split into its plays: the four jacks and the three-pair straight are found
        t.handCards = cards("js jc jd jh 3s 3c 4s 4c 5s 5c 8d 9h 10s");
        // Combinations are built for seat one from handCards; code 2 must give -1 for this hand.
        ArrayList combos = t.buildCombinations(1);
        assertTrue(t.findComboIndex(combos, 1) > -1);
        assertTrue(t.findComboIndex(combos, 0) > -1);
        assertEquals(-1, t.findComboIndex(combos, 2));
    }

    static int nth(String run, int n) {
        // Starting at -1, each pass finds the next space after the last one, so after n passes i
        // points just past the n-th card. When n equals the card count the last search finds no
        // space and the whole string is returned.
        int i = -1;
        for (int k = 0; k < n; k++) i = run.indexOf(' ', i + 1);
        return i < 0 ? run.length() : i;
    }

    @Test
    public void whoBeatsWhom() {
        SingleGameTable t = open(2, 4);
        // Same rank is settled by suit (3h beats 3s), and a two beats an ace. Different sizes of
        // normal sets never beat each other (0). A three-pair straight beats a single two but not
        // a pair of twos, while four of a kind and a four-pair straight do beat the pair. A higher
        // four of a kind beats a lower one.
        assertEquals(1, beats(t, "3h", "4s"));
        assertEquals(0, beats(t, "4s", "3h"));
        assertEquals(1, beats(t, "3s", "3h"));
        assertEquals(1, beats(t, "ah", "2s"));
        assertEquals(0, beats(t, "9s", "10s 10c"));
        assertEquals(0, beats(t, "9s 9c", "10s 10c 10d"));
        assertEquals(1, beats(t, "9s 9h", "10s 10c"));
        assertEquals(1, beats(t, "3s 4c 5d", "4s 5c 6d"));
        assertEquals(1, beats(t, "3s 4c 5d", "3h 4h 5h"));
        assertEquals(0, beats(t, "3s 4c 5d 6h", "4s 5c 6d"));
        assertEquals(1, beats(t, "2h", "3s 3c 4s 4c 5s 5c"));
        assertEquals(0, beats(t, "2s 2c", "3s 3c 4s 4c 5s 5c"));
        assertEquals(1, beats(t, "2s 2c", "7s 7c 7d 7h"));
        assertEquals(1, beats(t, "2s 2c", "3s 3c 4s 4c 5s 5c 6s 6c"));
        assertEquals(1, beats(t, "3s 3c 4s 4c 5s 5c", "7s 7c 7d 7h"));
        assertEquals(0, beats(t, "7s 7c 7d 7h", "3s 3c 4s 4c 5s 5c"));
        assertEquals(1, beats(t, "7s 7c 7d 7h", "8s 8c 8d 8h"));
    }

    /** The first result line ("You: ...") when the given seat has just gone out. */
    static String result(int winner, String h1, String h2) {
        // Each call opens a fresh two-player table with 100,000 chips. The winner gets the turn
        // with an empty hand, so the result popup is already open when its first line is read.
        SingleGameTable t = dealt(2, 2);
        arrange(t, winner, h1, h2, "10d 10h", "jh js");
        return text(SingleGameTable.getWinPopup(t), R.id.winInfo).split("\n")[0];
    }

    @Test
    public void payoutsDoubleAtThirteenCardsAndAddForTwosAndBombs() {
        // Loser holding 5 cards: 1,000. Holding 13: 2,000. Two twos among 5: 2,500. Four of a
        // kind: 2,000. A three-pair straight: 1,500. When seat two goes out and seat one keeps 13
        // cards including a two, seat one loses 3,000, leaving 97,000 stored.
        assertEquals("You: 1,000", result(1, "", "3c 4d 6h 8s 10c"));
        assertEquals("You: 2,000", result(1, "", "3c 4d 5h 6s 8c 9d 10h jc qd ks ah 3d 7h"));
        assertEquals("You: 2,500", result(1, "", "2s 2d 6h 8s 10c"));
        assertEquals("You: 2,000", result(1, "", "7s 7c 7d 7h 9c"));
        assertEquals("You: 1,500", result(1, "", "3s 3c 4s 4c 5s 5c 9c"));
        assertEquals("You: -3,000", result(2, "3c 4d 5h 6s 8c 9d 10h jc qd ks ah 3d 2h", ""));
        assertEquals(97000L, prefs().getLong("uChips", 0));
    }

    @Test
    public void botsAnswerBombsWithBiggerBombs() {
        // Difficulty 3. Against a three-pair straight, the bot holding four sevens picks a
        // combination whose entry starts with "20|". Against four sevens, holding a four-pair
        // straight, it picks one starting with "3|".
        SingleGameTable t = open(3, 4);
        t.currentCards = cards("3s 3c 4s 4c 5s 5c");
        t.hand2 = cards("7s 7c 7d 7h 9c");
        ArrayList combos = t.buildCombinations(2);
        assertTrue(((String) combos.get(t.chooseMove(combos))).startsWith("20|"));
        t.currentCards = cards("7s 7c 7d 7h");
        t.hand2 = cards("3s 3c 4s 4c 5s 5c 6s 6c 9d");
        combos = t.buildCombinations(2);
        assertTrue(((String) combos.get(t.chooseMove(combos))).startsWith("3|"));
        t.hand2 = cards("4s 4c 5s 5c 6s 6c 7s 7c 8s 8c 9s 9c 2h");
        // The bot's pairs of 4 to 9 form a six-pair straight above the table's 3 to 8, so the
        // beating hand found has all 12 cards.
        assertEquals(12, t.findBeatingHand(cards("3d 3h 4d 4h 5d 5h 6d 6h 7d 7h 8d 8h"), 2).size());
    }

    @Test
    public void riggedSixCardDealNeverRepeatsACard() {
        SingleGameTable t = open(3, 4);
        for (int i = 0; i < 200; i++) {
            t.hand2 = new ArrayList();
            // Each of 200 runs rebuilds seat two's hand from empty, so any repeated card would
            // show as fewer than 6 distinct names.
            t.dealSixCards(2);
            assertEquals(6, new HashSet<Object>(t.hand2).size());
        }
    }
}
