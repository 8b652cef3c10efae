package renvelia.tienlen;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.Surface;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ToggleButton;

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
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Lobby jobs 9-17 (achievements to card video, sound and rotate) against the game server stand-in (stubs/). */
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

    static void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    static Object field(Object owner, String name) {
        try {
            Field f = lobbyActivity.class.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    static View popup(lobbyActivity activity, String name) {
        PopupWindow p = (PopupWindow) field(activity, name);
        return p != null && p.isShowing() ? p.getContentView() : null;
    }

    static boolean showing(lobbyActivity activity, String name) {
        return popup(activity, name) != null;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void click(View root, int id) {
        root.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void clickLobby(lobbyActivity activity, int id) {
        click(activity.getWindow().getDecorView(), id);
    }

    static void options(lobbyActivity activity, int button) {
        clickLobby(activity, R.id.optionsButton);
        click(popup(activity, "friendsPopup3"), button);
    }

    static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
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

    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    // ---- 9
    @Test
    public void vipPlayerClaimsADailyVipAchievement() throws Exception {
        lobbyActivity activity = login("Eve", "eve");
        clickLobby(activity, R.id.achButton);
        assertEquals("Requesting...", ((Button) activity.findViewById(R.id.achButton)).getText().toString());
        waitFor(() -> showing(activity, "achievementsPopup"));
        View ach = popup(activity, "achievementsPopup");
        ListView normal = ach.findViewById(R.id.dailyNormalList), vip = ach.findViewById(R.id.dailyVIPList);
        waitFor(() -> normal.getAdapter().getCount() == 6 && vip.getAdapter().getCount() == 6);
        // Eve won nothing yet and played one game today: "Play 1 today" is done
        assertEquals("Win 1 today", text(row(vip, 0), R.id.achText));
        assertEquals("In Progress", text(row(vip, 0), R.id.achClaimButton));
        assertEquals("VIP reward: $4,000", text(row(vip, 3), R.id.imgTxt));
        row(vip, 3).findViewById(R.id.achClaimButton).performClick();
        assertEquals("You received $4,000 chips.", success(activity));

        click(ach, R.id.weeklyBtn);
        waitFor(() -> text(row(vip, 0), R.id.achText).endsWith("this week"));
        assertEquals("Reward: $10,000", text(row(normal, 0), R.id.imgTxt));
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

    // ---- 11
    @Test
    public void collectionsWildCardSpinShowsTheWonCard() throws Exception {
        lobbyActivity activity = login("Bob", "bob");
        clickLobby(activity, R.id.collectionsButton);
        waitFor(() -> showing(activity, "cardPopup2"));
        View collections = popup(activity, "cardPopup2");
        ListView sets = collections.findViewById(R.id.cardcollectionslist);
        assertEquals(2, sets.getAdapter().getCount());

        click(collections, R.id.wildCardBtn);
        View wild = popup(activity, "slotPopup");
        assertTrue(text(wild, R.id.cardQtya).startsWith("Qty: "));
        click(wild, R.id.submitBtn);
        assertFalse(wild.findViewById(R.id.submitBtn).isEnabled());
        // the reel turns for about three seconds before the won card shows
        waitFor(() -> showing(activity, "cardDetailPopup"));
        View card = popup(activity, "cardDetailPopup");
        assertTrue(text(card, R.id.congratsText).startsWith("Congratulations!"));
        assertEquals(View.VISIBLE, card.findViewById(R.id.konfettiView).getVisibility());
        click(card, R.id.closeBtn);
        assertFalse(showing(activity, "cardDetailPopup"));

        click(collections, R.id.vipWildCardBtn);
        assertEquals("Qty: 1", text(popup(activity, "collectionsVipPopup"), R.id.vipQty));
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

    // ---- 13
    @Test
    public void redeemRewardPointsFromTheStore() throws Exception {
        lobbyActivity activity = login("Bob", "bob");
        View store = openStore(activity, new TestBilling());
        int before = Integer.parseInt(text(store, R.id.rewardPts));
        View redeemButton = null;
        for (View v : store.getTouchables())
            if (v instanceof Button && ((Button) v).getText().toString().equals("Redeem")) redeemButton = v;
        redeemButton.performClick();
        View redeem = popup(activity, "redeemPopup");
        click(redeem, R.id.r10Btn);
        assertFalse(showing(activity, "redeemPopup"));
        assertTrue(success(activity).startsWith("You sucessfully received $50,000 chips by using 10 Reward Points."));
        assertEquals("" + (before - 10), text(store, R.id.rewardPts));
    }

    // ---- 14
    @Test
    public void changeNameValidatesThenConfirms() throws Exception {
        lobbyActivity activity = login("Bob", "bob");
        shadowOf(activity).clickMenuItem(R.id.info);
        waitFor(() -> showing(activity, "profilePopup") && text(popup(activity, "profilePopup"), R.id.title).contains("Bob"));
        click(popup(activity, "profilePopup"), R.id.profileChangeNameBtn);
        waitFor(() -> showing(activity, "changeNamePopup"));
        View change = popup(activity, "changeNamePopup");
        assertEquals("Bob", text(change, R.id.currentName));
        type(change, R.id.playerName, "B!");
        click(change, R.id.btnSubmit);
        assertEquals("Sorry, names need 3 to 16 letters, digits or spaces.", error(activity));
        type(change, R.id.playerName, "ann");
        click(change, R.id.btnSubmit);
        assertEquals("Sorry, this name is already taken.", error(activity));
        // Bob keeps his name (the other tests know him by it): validated, asked, then changed
        type(change, R.id.playerName, "Bob");
        click(change, R.id.btnSubmit);
        waitFor(() -> showing(activity, "shopPopup"));
        assertEquals("Bob", text(popup(activity, "shopPopup"), R.id.name2));
        click(popup(activity, "shopPopup"), R.id.submitBtn);
        assertTrue(success(activity).startsWith("You successfully used 5 Rewards Points to change your player name to Bob"));
    }

    /** Picks a width x height photo in the gallery; returns the error shown, if any. */
    static String pick(lobbyActivity activity, View upload, int width, int height) throws Exception {
        click(upload, R.id.btnSelect);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        java.io.File photo = java.io.File.createTempFile("photo", ".jpg");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(width, height, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", photo);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(photo)));
        shadowOf(Looper.getMainLooper()).idle();
        return showing(activity, "errorPopup") ? error(activity) : null;
    }

    // ---- 15
    @Test
    public void uploadAPhotoShowsProgressAndTheNewImage() throws Exception {
        lobbyActivity activity = login("player1", "secret1");
        shadowOf(activity).clickMenuItem(R.id.info);
        waitFor(() -> showing(activity, "profilePopup"));
        View profile = popup(activity, "profilePopup");
        long marker = activity.cacheMarker;
        activity.lastImageClick = new java.util.Date(1);
        click(profile, R.id.profileChangePhotoBtn);
        waitFor(() -> showing(activity, "friendsPopup2"));
        View upload = popup(activity, "friendsPopup2");
        assertEquals(View.GONE, upload.findViewById(R.id.btnUpload).getVisibility());

        assertEquals(null, pick(activity, upload, 160, 120));
        assertEquals(View.VISIBLE, upload.findViewById(R.id.btnUpload).getVisibility());
        assertEquals(View.VISIBLE, upload.findViewById(R.id.btnAnother).getVisibility());
        // the picked photo, scaled down, waits in the cache for the upload
        assertTrue(activity.imageFile.length() > 0);

        activity.lastChipClick = new java.util.Date(1);
        click(upload, R.id.btnUpload);
        assertTrue(success(activity).startsWith("You successfully changed your profile photo."));
        assertEquals("100%", text(upload, R.id.progress_text));
        assertFalse(showing(activity, "friendsPopup2"));
        assertNotEquals(marker, activity.cacheMarker);
        assertEquals(activity.cacheMarker, activity.getSharedPreferences("TienLenAppDataStorage", 0).getLong("mobileCacheMarker", 0));
    }

    // ---- 16
    @Test
    public void ownProfileFeedbackPrivacyAndDeleteAccount() throws Exception {
        lobbyActivity activity = login("Fay", "fay");
        shadowOf(activity).clickMenuItem(R.id.info);
        waitFor(() -> showing(activity, "profilePopup") && text(popup(activity, "profilePopup"), R.id.title).contains("Fay"));
        View profile = popup(activity, "profilePopup");
        assertEquals("None/Expired", text(profile, R.id.vipStatus));
        assertEquals("Fay", text(activity.getWindow().getDecorView(), R.id.txtName));
        click(profile, R.id.profileCloseBtn);
        assertFalse(showing(activity, "profilePopup"));

        options(activity, R.id.feedbackBtn);
        View feedback = popup(activity, "feedbackPopup");
        type(feedback, R.id.feedbackText, "More tables, please.");
        click(feedback, R.id.submitBtn);
        assertTrue(success(activity).startsWith("Thanks for providing your feedback"));
        assertFalse(showing(activity, "feedbackPopup"));

        options(activity, R.id.privacyBtn);
        View privacy = popup(activity, "privacyPopup");
        ToggleButton vip = privacy.findViewById(R.id.togglebuttonVip), status = privacy.findViewById(R.id.togglebuttonStatus);
        waitFor(() -> status.isChecked());
        // this toggle shows the inverse of the stored value
        assertTrue(vip.isChecked());
        vip.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        click(privacy, R.id.closeBtn);
        assertFalse(showing(activity, "privacyPopup"));
        Thread.sleep(500);
        options(activity, R.id.privacyBtn);
        View again = popup(activity, "privacyPopup");
        waitFor(() -> ((ToggleButton) again.findViewById(R.id.togglebuttonStatus)).isChecked());
        assertFalse(((ToggleButton) again.findViewById(R.id.togglebuttonVip)).isChecked());

        options(activity, R.id.deleteBtn);
        View confirm = popup(activity, "confirmPopup4");
        type(confirm, R.id.passwordText, "fay");
        click(confirm, R.id.confirmBtn);
        assertTrue(success(activity).startsWith("Your Account has been deleted."));
    }

    // ---- 17
    @Test
    public void cardVideoFallsBackToTheImageSoundAndRotate() throws Exception {
        lobbyActivity activity = login("Bob", "bob");
        clickLobby(activity, R.id.collectionsButton);
        waitFor(() -> showing(activity, "cardPopup2"));
        click(popup(activity, "cardPopup2"), R.id.wildCardBtn);
        click(popup(activity, "slotPopup"), R.id.submitBtn);
        waitFor(() -> showing(activity, "cardDetailPopup"));
        View card = popup(activity, "cardDetailPopup");
        View image = card.findViewById(R.id.cardImg), video = card.findViewById(R.id.cardVideo);
        // the video starts after half a second; no clip is shipped, so the player fails and the card image comes back
        waitFor(() -> field(activity, "player") != null
                && ((com.google.android.exoplayer2.ExoPlayer) field(activity, "player")).getPlayerError() != null);
        assertTrue(((com.google.android.exoplayer2.ExoPlayer) field(activity, "player")).getPlayerError().getMessage().contains("Source error"));
        waitFor(() -> image.getVisibility() == View.VISIBLE && video.getVisibility() == View.GONE);
        image.performClick();
        assertEquals(View.VISIBLE, video.getVisibility());
        waitFor(() -> image.getVisibility() == View.VISIBLE);
        click(card, R.id.closeBtn);
        assertEquals(null, field(activity, "player"));

        options(activity, R.id.soundBtn);
        View sound = popup(activity, "rewardPopup");
        android.widget.SeekBar volume = sound.findViewById(R.id.volumebar);
        volume.setProgress(volume.getProgress() == 3 ? 7 : 3);
        assertEquals(volume.getProgress(), ((android.media.AudioManager) activity.getSystemService(Activity.AUDIO_SERVICE))
                .getStreamVolume(android.media.AudioManager.STREAM_MUSIC));
        click(sound, R.id.muteSound);
        assertEquals(1L, activity.getSharedPreferences("TienLenAppDataStorage", 0).getLong("muteSound", -1));
        click(sound, R.id.closeBtn);
        assertFalse(showing(activity, "rewardPopup"));

        shadowOf(activity.getWindowManager().getDefaultDisplay()).setRotation(Surface.ROTATION_90);
        options(activity, R.id.rotateBtn);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, activity.getRequestedOrientation());
        shadowOf(activity.getWindowManager().getDefaultDisplay()).setRotation(Surface.ROTATION_270);
        options(activity, R.id.rotateBtn);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertEquals(1L, activity.getSharedPreferences("TienLenAppDataStorage", 0).getLong("screenO", -1));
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
