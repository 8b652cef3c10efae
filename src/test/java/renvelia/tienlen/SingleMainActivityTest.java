/*
 * Robolectric tests of the single-player lobby screen. Each test stores values in the app's shared
 * preferences where it needs them, opens SingleMainActivity through open(), and works its views,
 * menu items and popups. It then checks what the lobby wrote back to those preferences, what it
 * shows, and which activity, dialog or popup it starts. The helpers read the same preference file
 * the activity writes, so a value stored before open() is what the lobby loads. popupView() always
 * looks in the most recent popup window, so the order of clicks decides which popup a lookup
 * reaches.
 */
package renvelia.tienlen;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.view.Surface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDisplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SingleMainActivityTest {

    /**
     * Opens the preference file that holds the lobby's chips, wins, difficulty, mute flag and
     * orientation. Every key here is read with getLong, which throws ClassCastException if the
     * lobby ever stored that key as another type.
     */
    private SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("TienLenAppDataStorage", 0);
    }

    private SingleMainActivity open() {
        // setup() takes the activity through create, start, resume and visible, and the focus
        // event comes after that, as a shown window would get it. Each call builds a new activity,
        // so a second call is how a test checks what was restored from preferences.
        return Robolectric.buildActivity(SingleMainActivity.class).setup().windowFocusChanged(true).get();
    }

    private String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private View popupView(int id) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Fails the test if the latest popup has been dismissed, so a lookup never reaches a
        // window that is already closed.
        assertTrue(popup.isShowing());
        return popup.getContentView().findViewById(id);
    }

    @Test
    public void showsChipsAndWinsAndRaisesALowBalance() {
        // commit() writes synchronously, so these values are in place before the activity reads
        // them in open().
        prefs().edit().putLong("uChips", 120).putLong("uWins", 1234).commit();
        SingleMainActivity a = open();
        // A stored balance of 120 shows as $4,999 and is saved as 4999, so opening the lobby
        // raised it. The wins count of 1234 is shown with a thousands separator as 1,234.
        assertEquals("$4,999", text(a, R.id.coins));
        assertEquals("1,234", text(a, R.id.wins));
        assertEquals(4999, prefs().getLong("uChips", 0));
    }

    @Test
    public void difficultyIsSavedAndRestored() {
        // The hard radio button stores difficulty 3. The second open() builds a new activity,
        // which must read that value back for the same button to be checked.
        open().findViewById(R.id.radio_hard).performClick();
        assertEquals(3, prefs().getLong("difficulty", 0));
        assertTrue(((RadioButton) open().findViewById(R.id.radio_hard)).isChecked());
    }

    @Test
    public void tooFewChipsShowsTheAlertAndStartsNothing() {
        SingleMainActivity a = open();
        ((Spinner) a.findViewById(R.id.buyinSpinner)).setSelection(2);
        // With no chips stored first, buy-in position 2 is more than the balance, so Start must
        // show the alert. getNextStartedActivity() is null only when no activity was started.
        a.findViewById(R.id.startBtn).performClick();
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("not have enough chips"));
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void startOpensTheTableWithTheLobbyChoices() {
        prefs().edit().putLong("uChips", 60000).putLong("uWins", 7).commit();
        SingleMainActivity a = open();
        a.findViewById(R.id.radio_easy).performClick();
        a.findViewById(R.id.radio_1).performClick();
        ((Spinner) a.findViewById(R.id.buyinSpinner)).setSelection(4);
        // With 60,000 chips, easy, radio_1 and buy-in position 4, Start must open SingleGameTable
        // with these choices as extras.
        a.findViewById(R.id.startBtn).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(SingleGameTable.class.getName(), i.getComponent().getClassName());
        // getLongExtra gives the default 0 for an extra that was put as an int. These checks
        // therefore also require chips, difficulty, buy-in and wins to travel as longs, while
        // numPlayers travels as an int.
        assertEquals(60000L, i.getLongExtra("uChips", 0));
        assertEquals(1L, i.getLongExtra("difficulty", 0));
        assertEquals(50000L, i.getLongExtra("buyin", 0));
        assertEquals(7L, i.getLongExtra("uWins", 0));
        // The radio_1 choice becomes two players at the table.
        assertEquals(2, i.getIntExtra("numPlayers", 0));
        // Starting the table also leaves a popup showing in the lobby.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    @Test
    public void optionsPopupButtons() {
        SingleMainActivity a = open();
        a.findViewById(R.id.optionsButton).performClick();
        // volumeBtn in the options popup opens the sound popup, which becomes the latest popup.
        // The next lookups therefore find muteSound and that popup's own closeBtn.
        popupView(R.id.volumeBtn).performClick();
        assertTrue(popupView(R.id.muteSound) instanceof CheckBox);
        popupView(R.id.closeBtn).performClick();
        a.findViewById(R.id.optionsButton).performClick();
        // The options popup is kept in a variable because, once its closeBtn is clicked,
        // popupView() would fail its isShowing() check on it.
        PopupWindow options = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popupView(R.id.closeBtn).performClick();
        assertFalse(options.isShowing());
        a.findViewById(R.id.optionsButton).performClick();
        // mainBtn leaves the lobby by finishing the activity.
        popupView(R.id.mainBtn).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void soundPopupSavesMuteAndPreviewsTheVolume() {
        SingleMainActivity a = open();
        // The volume menu item opens the same sound popup without going through the options popup.
        a.onOptionsItemSelected(new RoboMenuItem(R.id.volume));
        ((CheckBox) popupView(R.id.muteSound)).performClick();
        // Ticking mute stores 1 under muteSound.
        assertEquals(1, prefs().getLong("muteSound", 0));
        ((SeekBar) popupView(R.id.volumebar)).setProgress(2);
        // While muted, moving the volume bar plays no preview ding. Checking this first means the
        // later wasResourcePlayed can only be true because of the unmuted move.
        assertFalse(shadowOf(Tienlen.soundPool).wasResourcePlayed(R.raw.ding));
        ((CheckBox) popupView(R.id.muteSound)).performClick();
        // The default of 1 makes this check fail unless a 0 was really written.
        assertEquals(0, prefs().getLong("muteSound", 1));
        ((SeekBar) popupView(R.id.volumebar)).setProgress(4);
        // Unmuted, bar position 4 becomes music-stream volume 4, and the ding is played as a
        // preview.
        assertEquals(4, ((AudioManager) a.getSystemService(Activity.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC));
        assertTrue(shadowOf(Tienlen.soundPool).wasResourcePlayed(R.raw.ding));
    }

    @Test
    public void rotateSavesTheOrientation() {
        SingleMainActivity a = open();
        // The display reports ROTATION_90 before the rotate item is chosen. The lobby answers by
        // requesting reverse landscape and storing 3 under screenO.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_90);
        a.onOptionsItemSelected(new RoboMenuItem(R.id.rotatescreen));
        assertEquals(3, prefs().getLong("screenO", 0));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, a.getRequestedOrientation());
    }

    @Test
    public void backCloseAndMenuMainLeave() {
        SingleMainActivity a = open();
        // Back, the close button and the main menu item must each finish a freshly opened lobby.
        a.onBackPressed();
        assertTrue(a.isFinishing());
        a = open();
        a.findViewById(R.id.closeBtn).performClick();
        assertTrue(a.isFinishing());
        a = open();
        a.onOptionsItemSelected(new RoboMenuItem(R.id.main));
        assertTrue(a.isFinishing());
    }
}
