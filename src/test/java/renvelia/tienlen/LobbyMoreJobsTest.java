package renvelia.tienlen;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.billingclient.api.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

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

    @Before
    public void providers() throws Exception {
        Start.startProviders();
    }

    static lobbyActivity login(String name, String password) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), lobbyActivity.class);
        intent.putExtra("mobileLoginName", name);
        intent.putExtra("mobileLoginPassword", password);
        lobbyActivity activity = Robolectric.buildActivity(lobbyActivity.class, intent).setup().windowFocusChanged(true).get();
        ListView tables = activity.findViewById(R.id.mylist);
        waitFor(() -> tables.getAdapter() != null && tables.getAdapter().getCount() > 0);
        return activity;
    }

    static View popup(lobbyActivity activity, String name) {
        PopupWindow p = (PopupWindow) field(activity, name);
        return p != null && p.isShowing() ? p.getContentView() : null;
    }

    static boolean showing(lobbyActivity activity, String name) {
        return popup(activity, name) != null;
    }

    static void clickLobby(lobbyActivity activity, int id) {
        click(activity.getWindow().getDecorView(), id);
    }

    static String success(lobbyActivity activity) throws Exception {
        waitFor(() -> showing(activity, "successPopup") || showing(activity, "errorPopup"));
        assertTrue(showing(activity, "errorPopup") ? text(popup(activity, "errorPopup"), R.id.errorInfo) : "",
                showing(activity, "successPopup"));
        String shown = text(popup(activity, "successPopup"), R.id.successInfo);
        click(popup(activity, "successPopup"), R.id.closeBtn);
        return shown;
    }

    static String error(lobbyActivity activity) throws Exception {
        waitFor(() -> showing(activity, "errorPopup"));
        String shown = text(popup(activity, "errorPopup"), R.id.errorInfo);
        click(popup(activity, "errorPopup"), R.id.closeBtn);
        return shown;
    }

    // ---- 10
    @Test
    public void vipHourlyAndDailyBonusClaimsThenCountdown() throws Exception {
        lobbyActivity activity = login("Eve", "eve");
        clickLobby(activity, R.id.dailyBonusButton);
        waitFor(() -> showing(activity, "bonusPopup"));
        View bonus = popup(activity, "bonusPopup");
        assertEquals("Claim", text(bonus, R.id.hourlyVIPBtn));
        assertEquals("Claim", text(bonus, R.id.dailyVIPBtn));
        assertFalse(bonus.findViewById(R.id.hourlyNormalBtn).isEnabled());

        click(bonus, R.id.dailyVIPBtn);
        waitFor(() -> showing(activity, "bonusPopup2"));
        View daily = popup(activity, "bonusPopup2");
        assertEquals("You received $30,000 VIP bonus chips.", text(daily, R.id.successInfo));
        assertTrue(((TextView) ((android.view.ViewGroup) daily).getChildAt(0)).getText().toString().contains("VIP"));
        // closing asks the server again: the daily bonus now counts down
        click(daily, R.id.closeBtn);
        waitFor(() -> text(popup(activity, "bonusPopup"), R.id.dailyVIPBtn).startsWith("Bonus in: "));

        click(popup(activity, "bonusPopup"), R.id.hourlyVIPBtn);
        waitFor(() -> showing(activity, "bonusPopup2"));
        assertEquals("You received $3,000 VIP bonus chips.", text(popup(activity, "bonusPopup2"), R.id.successInfo));
        click(popup(activity, "bonusPopup2"), R.id.closeBtn);
        waitFor(() -> text(popup(activity, "bonusPopup"), R.id.hourlyVIPBtn).startsWith("Bonus in: 59:"));
        View counting = popup(activity, "bonusPopup");
        assertFalse(counting.findViewById(R.id.hourlyVIPBtn).isEnabled());
        // an hour on, the countdown ends and the button can be pressed again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(60));
        assertEquals("Bonus Ready!", text(counting, R.id.hourlyVIPBtn));
        assertTrue(counting.findViewById(R.id.hourlyVIPBtn).isEnabled());
        click(popup(activity, "bonusPopup"), R.id.closeBtn);
        assertFalse(showing(activity, "bonusPopup"));
    }

    @Test
    public void aVipClaimsTheVipRewardApartFromTheNormalOne() throws Exception {
        lobbyActivity activity = login("Eve", "eve");
        clickLobby(activity, R.id.achButton);
        waitFor(() -> showing(activity, "achievementsPopup") && activity.achievementVipAdapter.getCount() > 0);
        ListView vip = popup(activity, "achievementsPopup").findViewById(R.id.dailyVIPList);
        Object before = vip.getAdapter();
        // "Play 1 today": Eve played a game today
        LobbyJobsTest.achievementButton(vip, 3).performClick();
        assertEquals("You received $4,000 chips.", success(activity));
        waitFor(() -> vip.getAdapter() != before);
        assertEquals("Claimed", LobbyJobsTest.achievementButton(vip, 3).getText().toString());
        ListView normal = popup(activity, "achievementsPopup").findViewById(R.id.dailyNormalList);
        assertEquals("Claim", LobbyJobsTest.achievementButton(normal, 3).getText().toString());
    }

    /** The cards held, as the collection rows show them ("Cards: a / b / c / d / e"), added up. */
    static int held(ListView sets) {
        int n = 0;
        for (int i = 0; i < sets.getAdapter().getCount(); i++)
            for (String q : text(sets.getAdapter().getView(i, null, sets), android.R.id.text2).replace("Cards: ", "").split(" / "))
                n += Integer.parseInt(q);
        return n;
    }

    @Test
    public void aWildCardWonCountsInTheOpenCollection() throws Exception {
        lobbyActivity activity = login("Bob", "bob");
        clickLobby(activity, R.id.collectionsButton);
        waitFor(() -> showing(activity, "cardPopup2"));
        ListView sets = popup(activity, "cardPopup2").findViewById(R.id.cardcollectionslist);
        int before = held(sets);
        click(popup(activity, "cardPopup2"), R.id.wildCardBtn);
        click(popup(activity, "slotPopup"), R.id.submitBtn);
        waitFor(() -> showing(activity, "cardDetailPopup"));
        assertEquals(before + 1, held(sets));
    }

    /** Stands in for Play Billing in this test only: it knows the products' prices and sells nothing. */
    static class TestBilling extends BillingClient {
        final List<ProductDetails> products = new ArrayList<>();
        final List<String> launched = new ArrayList<>();

        TestBilling() throws Exception {
            Constructor<ProductDetails> make = ProductDetails.class.getDeclaredConstructor(String.class);
            make.setAccessible(true);
            String[] ids = {"tlreward5", "tlreward10", "tlreward50", "tlvip5", "tlvip20", "tlvip50", "tlchip5",
                    "tlchip10", "tlchip20", "tlchip50", "tlchip100", "tlredgem", "tlbluegem"};
            for (int i = 0; i < ids.length; i++)
                products.add(make.newInstance("{\"productId\":\"" + ids[i] + "\",\"type\":\"inapp\",\"title\":\"P" + i
                        + "\",\"name\":\"P" + i + "\",\"description\":\"Package " + ids[i] + "\",\"oneTimePurchaseOfferDetails\":"
                        + "{\"priceAmountMicros\":" + (i + 1) + "990000,\"priceCurrencyCode\":\"USD\",\"formattedPrice\":\"$" + (i + 1)
                        + ".99\",\"offerIdToken\":\"t" + i + "\"}}"));
        }

        static BillingResult ok() {
            return BillingResult.newBuilder().setResponseCode(BillingResponseCode.OK).build();
        }

        public void queryProductDetailsAsync(QueryProductDetailsParams p, ProductDetailsResponseListener l) {
            l.onProductDetailsResponse(ok(), QueryProductDetailsResult.create(products, new ArrayList<>()));
        }

        public BillingResult launchBillingFlow(Activity a, BillingFlowParams p) {
            launched.add(p.toString());
            return ok();
        }

        public void queryPurchasesAsync(QueryPurchasesParams p, PurchasesResponseListener l) {
            l.onQueryPurchasesResponse(ok(), Collections.emptyList());
        }

        public void startConnection(BillingClientStateListener l) { l.onBillingSetupFinished(ok()); }
        public void consumeAsync(ConsumeParams p, ConsumeResponseListener l) { l.onConsumeResponse(ok(), p.getPurchaseToken()); }
        public boolean isReady() { return true; }
        public int getConnectionState() { return ConnectionState.CONNECTED; }
        public void endConnection() { }
        public BillingResult isFeatureSupported(String f) { return ok(); }
        public BillingResult showAlternativeBillingOnlyInformationDialog(Activity a, AlternativeBillingOnlyInformationDialogListener l) { return ok(); }
        public BillingResult showExternalOfferInformationDialog(Activity a, ExternalOfferInformationDialogListener l) { return ok(); }
        public BillingResult showInAppMessages(Activity a, InAppMessageParams p, InAppMessageResponseListener l) { return ok(); }
        public void acknowledgePurchase(AcknowledgePurchaseParams p, AcknowledgePurchaseResponseListener l) { }
        public void createAlternativeBillingOnlyReportingDetailsAsync(AlternativeBillingOnlyReportingDetailsListener l) { }
        public void createExternalOfferReportingDetailsAsync(ExternalOfferReportingDetailsListener l) { }
        public void getBillingConfigAsync(GetBillingConfigParams p, BillingConfigResponseListener l) { }
        public void isAlternativeBillingOnlyAvailableAsync(AlternativeBillingOnlyAvailabilityListener l) { }
        public void isExternalOfferAvailableAsync(ExternalOfferAvailabilityListener l) { }
    }

    /** Opens the store through the options popup with the test's billing in place of Play's. */
    static View openStore(lobbyActivity activity, TestBilling billing) throws Exception {
        // the real client gives up reconnecting after a while and clears the "billing ready" flag: end it first
        lobbyActivity.getBillingClient(activity).endConnection();
        Field client = lobbyActivity.class.getDeclaredField("billingClient");
        client.setAccessible(true);
        client.set(activity, billing);
        activity.selectedTab = 1;
        options(activity, R.id.storeBtn);
        waitFor(() -> showing(activity, "bonusPopup3"));
        return popup(activity, "bonusPopup3");
    }

    // ---- 12
    @Test
    public void storePricesABuyCreditedByTheServerAndTheBonus() throws Exception {
        lobbyActivity activity = login("Dan", "dan");
        lobbyActivity.getBillingClient(activity).endConnection();
        // Play's billing is not on this machine: the store says so (and starts billing again)
        options(activity, R.id.storeBtn);
        assertEquals("Sorry, there was an issue connecting to the Google Playstore. Please try again later.", error(activity));

        TestBilling billing = new TestBilling();
        View store = openStore(activity, billing);
        long chips = Long.parseLong(text(store, R.id.playerChips).replace(",", ""));
        assertEquals("Buy: $7.99", text(store, R.id.pus7Btn));
        assertEquals("Package tlreward5", text(store, R.id.pus1Text));
        click(store, R.id.pus7Btn);
        assertEquals(1, billing.launched.size());
        // billing answers unpaid; the test hands the lobby the bought 500,000-chip package
        Purchase bought = new Purchase("{\"productId\":\"tlchip5\",\"purchaseToken\":\"c1\",\"purchaseState\":0,\"quantity\":1}", "sig");
        activity.onPurchasesUpdated(TestBilling.ok(), Collections.singletonList(bought));
        assertTrue(success(activity).startsWith("You sucessfully bought Package tlchip5.  Your current chip total: $" + (chips + 500000)));
        assertEquals("" + (chips + 500000), text(store, R.id.playerChips));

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
        View store = openStore(activity, new TestBilling());
        int points = Integer.parseInt(text(store, R.id.rewardPts));
        for (View v : store.getTouchables())
            if (v instanceof Button && ((Button) v).getText().toString().equals("Redeem")) v.performClick();
        click(popup(activity, "redeemPopup"), R.id.r20Btn);
        assertEquals("Sorry, you do not have enough Reward Points.", error(activity));
        assertEquals("" + points, text(store, R.id.rewardPts));
        click(store, R.id.closeBtn);

        shadowOf(activity).clickMenuItem(R.id.info);
        waitFor(() -> showing(activity, "profilePopup"));
        activity.lastImageClick = new java.util.Date(1);
        click(popup(activity, "profilePopup"), R.id.profileChangePhotoBtn);
        assertEquals("Sorry, you need at least 5 Reward Points. You have " + points + ".", error(activity));
        assertFalse(showing(activity, "friendsPopup2"));
    }
}
