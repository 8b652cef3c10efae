/*
 * Logs an account into the lobby activity under Robolectric, then drives its popups by reading
 * their PopupWindow fields reflectively and clicking views inside their content views. login waits
 * until the table list has rows before a test acts. success and error wait for a result popup,
 * read its message and close it, so no popup stays open for the next step. Store tests first wait
 * until billing prices have replaced the buy button texts. PaidPlayStore, applied as a shadow in
 * one test, ends the purchase flow with a paid purchase so that the credit path runs.
 */
package renvelia.tienlen;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.android.billingclient.api.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;

import java.util.Collections;

import playstore.PlayStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static renvelia.tienlen.LobbyJobsTest.click;
import static renvelia.tienlen.LobbyJobsTest.field;
import static renvelia.tienlen.LobbyJobsTest.options;
import static renvelia.tienlen.LobbyJobsTest.text;
import static renvelia.tienlen.LobbyJobsTest.waitFor;

/** Lobby bonus countdowns, the store with billing prices, and refusals, against the game server stand-in (stubs/). */
@RunWith(RobolectricTestRunner.class)
public class LobbyMoreJobsTest {

    /**
     * Runs before every test, so each test starts with Start.startProviders already called.
     */
    @Before
    public void providers() throws Exception {
        Start.startProviders();
    }

    /**
     * The login starts on the first window focus (as LobbyStartTest shows), so focus is given
     * here. The wait on a non-empty table list means the login answer has been handled before the
     * activity is returned.
     */
    static lobbyActivity login(String name, String password) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), lobbyActivity.class);
        intent.putExtra("mobileLoginName", name);
        intent.putExtra("mobileLoginPassword", password);
        lobbyActivity activity = Robolectric.buildActivity(lobbyActivity.class, intent).setup().windowFocusChanged(true).get();
        ListView tables = activity.findViewById(R.id.mylist);
        waitFor(() -> tables.getAdapter() != null && tables.getAdapter().getCount() > 0);
        return activity;
    }

    /**
     * Gives null both when the field is unset and when the window exists but is dismissed, so
     * callers can treat closed and never-opened popups alike.
     */
    static View popup(lobbyActivity activity, String name) {
        PopupWindow p = (PopupWindow) field(activity, name);
        return p != null && p.isShowing() ? p.getContentView() : null;
    }

    static boolean showing(lobbyActivity activity, String name) {
        return popup(activity, name) != null;
    }

    /**
     * Searches from the decor view, so any view in the activity's window can be clicked by id, not
     * just views in one layout.
     */
    static void clickLobby(lobbyActivity activity, int id) {
        click(activity.getWindow().getDecorView(), id);
    }

    /**
     * If the error popup shows instead, its text becomes the assertion message, so a failure
     * reports the refusal. The success popup is closed before returning, so a later call can wait
     * on a fresh one.
     */
    static String success(lobbyActivity activity) throws Exception {
        waitFor(() -> showing(activity, "successPopup") || showing(activity, "errorPopup"));
        assertTrue(showing(activity, "errorPopup") ? text(popup(activity, "errorPopup"), R.id.errorInfo) : "",
                showing(activity, "successPopup"));
        String shown = text(popup(activity, "successPopup"), R.id.successInfo);
        click(popup(activity, "successPopup"), R.id.closeBtn);
        return shown;
    }

    /**
     * Waits only for the error popup; a success popup shown instead would leave this waiting until
     * waitFor gives up.
     */
    static String error(lobbyActivity activity) throws Exception {
        waitFor(() -> showing(activity, "errorPopup"));
        String shown = text(popup(activity, "errorPopup"), R.id.errorInfo);
        click(popup(activity, "errorPopup"), R.id.closeBtn);
        return shown;
    }

    @Test
    public void aVipClaimsTheVipRewardApartFromTheNormalOne() throws Exception {
        // Claims row 3 of the VIP daily list, then checks that the matching row of the normal
        // daily list still offers Claim, so the two rewards are tracked apart.
        lobbyActivity activity = login("Eve", "eve");
        clickLobby(activity, R.id.achButton);
        waitFor(() -> showing(activity, "achievementsPopup") && activity.achievementVipAdapter.getCount() > 0);
        ListView vip = popup(activity, "achievementsPopup").findViewById(R.id.dailyVIPList);
        Object before = vip.getAdapter();
        // "Play 1 today": Eve played a game today
        LobbyJobsTest.achievementButton(vip, 3).performClick();
        assertEquals("You received $4,000 chips.", success(activity));
        // The list counts as refreshed only when a new adapter object is set, which is why the old
        // one is kept in before.
        waitFor(() -> vip.getAdapter() != before);
        assertEquals("Claimed", LobbyJobsTest.achievementButton(vip, 3).getText().toString());
        ListView normal = popup(activity, "achievementsPopup").findViewById(R.id.dailyNormalList);
        assertEquals("Claim", LobbyJobsTest.achievementButton(normal, 3).getText().toString());
    }

    /** Opens the store through the options popup and waits for Play's prices. */
    static View openStore(lobbyActivity activity) throws Exception {
        // The thirteenth button is the last to be checked; the store is returned only once its
        // text starts with "Buy: $", meaning billing prices are in.
        options(activity, R.id.storeBtn);
        waitFor(() -> showing(activity, "powerUpStorePopup") && text(popup(activity, "powerUpStorePopup"), R.id.pus13Btn).startsWith("Buy: $"));
        return popup(activity, "powerUpStorePopup");
    }

    /** Clicks the store's Redeem button. */
    static void redeem(View store) {
        // Clicks every touchable Button whose text is exactly "Redeem"; if none matches, nothing
        // is clicked.
        for (View v : store.getTouchables())
            if (v instanceof Button && ((Button) v).getText().toString().equals("Redeem")) v.performClick();
    }

    // ---- 13
    @Test
    public void storeShowsPlayPricesAndABuyEndsUnpaid() throws Exception {
        lobbyActivity activity = login("Bob", "bob");
        View store = openStore(activity);
        // The same request the store makes is served directly and split on "|". Fields 2, 3 and 5
        // must equal the shown chips, reward points and VIP status.
        String[] info = LobbyJobsTest.serve("getpusinfo3.php", "userId=1003").split("\\|");
        assertEquals(info[2], text(store, R.id.playerChips));
        assertEquals(info[3], text(store, R.id.rewardPts));
        assertEquals(info[5], text(store, R.id.vipStatus));
        for (int i = 0; i < 13; i++)
            assertEquals("Buy: " + PlayStore.CATALOGUE[i][2], text(store, activity.getResources().getIdentifier("pus" + (i + 1) + "Btn", "id", activity.getPackageName())));
        assertEquals("10 Reward Points", text(store, R.id.pus2Text));

        // Play answers unpaid: the flow ends cancelled, nothing shows and nothing is credited
        click(store, R.id.pus7Btn);
        // Running the main looper dry lets the unpaid flow finish, so the absence of popups and
        // the unchanged chips after reopening are final.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(showing(activity, "successPopup") || showing(activity, "errorPopup"));
        click(store, R.id.closeBtn);
        assertEquals(info[2], text(openStore(activity), R.id.playerChips));
    }

    /** Test-only: Play answers paid here, so a purchase flow ends with the 500,000-chip package bought. */
    @Implements(className = "com.android.billingclient.api.BillingClient$Builder")
    public static class PaidPlayStore extends PlayStore {
        @Override
        protected void endFlow() {
            // answer delivers an OK billing result with one purchase built from JSON. The Purchase
            // constructor can throw JSONException, which is wrapped here because endFlow declares
            // no checked exception.
            answer(() -> {
                try {
                    listener.onPurchasesUpdated(result(BillingClient.BillingResponseCode.OK), Collections.singletonList(
                            new Purchase("{\"productId\":\"tlchip5\",\"purchaseToken\":\"c1\",\"purchaseState\":0,\"quantity\":1}", "sig")));
                } catch (org.json.JSONException e) {
                    throw new RuntimeException(e);
                }
            });
        }
    }

    @Test
    @Config(shadows = PaidPlayStore.class)
    public void aPaidBuyIsCreditedByTheServerAndTheStoreBonus() throws Exception {
        lobbyActivity activity = login("Dan", "dan");
        View store = openStore(activity);
        long chips = Long.parseLong(text(store, R.id.playerChips).replace(",", ""));
        click(store, R.id.pus7Btn);
        assertTrue(success(activity).startsWith("You sucessfully bought 500,000 Chips.  Your current chip total: $" + (chips + 500000)));
        assertEquals("" + (chips + 500000), text(store, R.id.playerChips));

        // The first bonus claim succeeds and the second is refused with its message; the button
        // stays enabled after the refusal.
        click(store, R.id.bonusBtn);
        assertEquals("Congratulations! You received $5,000 chips and 1 Reward Point.", success(activity));
        click(store, R.id.bonusBtn);
        assertEquals("Sorry, you already claimed today's Power Up Store bonus.", error(activity));
        assertTrue(store.findViewById(R.id.bonusBtn).isEnabled());
    }

    // ---- refusals on these paths
    @Test
    public void noRewardPointsNoRedeemAndNoPhoto() throws Exception {
        lobbyActivity activity = login("Dan", "dan");
        View store = openStore(activity);
        // The shown points are kept as a number, so both refusals can be checked against them and
        // the count is proven unchanged.
        int points = Integer.parseInt(text(store, R.id.rewardPts));
        redeem(store);
        click(popup(activity, "redeemPopup"), R.id.r20Btn);
        assertEquals("Sorry, you do not have enough Reward Points.", error(activity));
        assertEquals("" + points, text(store, R.id.rewardPts));
        click(store, R.id.closeBtn);

        shadowOf(activity).clickMenuItem(R.id.info);
        waitFor(() -> showing(activity, "welcomeProfilePopup"));
        // Sets the last image click to a time just after the epoch before the photo button is
        // pressed.
        activity.lastImageClick = new java.util.Date(1);
        click(popup(activity, "welcomeProfilePopup"), R.id.profileChangePhotoBtn);
        // The refusal quotes the current point count, and the upload popup must not open.
        assertEquals("Sorry, you need at least 5 Reward Points. You have " + points + ".", error(activity));
        assertFalse(showing(activity, "uploadPhotoPopup"));
    }
}
