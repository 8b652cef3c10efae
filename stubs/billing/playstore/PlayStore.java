/*
 * Test-only imitation of Play Billing that answers every call at once with fixed results, mostly
 * without looking at its arguments.
 */
package playstore;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.*;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Google Play Store's billing service, which is not on this host. A Robolectric
 * shadow of BillingClient.Builder (registered for the tests and the start in
 * src/test/resources/robolectric.properties) makes build() hand out this client instead of the real
 * library's: it connects OK, answers product details from its own small catalogue, owns no
 * purchases, and every purchase flow ends unpaid (USER_CANCELED). Like the library, it answers on the
 * main thread after the call returns. Compiled for the tests only (build-helper add-test-source).
 */
@Implements(className = "com.android.billingclient.api.BillingClient$Builder")
public class PlayStore {
    /** Product id, title, price. */
    public static final String[][] CATALOGUE = {
            {"tlreward5", "5 Reward Points", "$0.99"}, {"tlreward10", "10 Reward Points", "$1.99"},
            {"tlreward50", "50 Reward Points", "$7.99"}, {"tlvip5", "5 Days VIP", "$2.99"},
            {"tlvip20", "20 Days VIP", "$9.99"}, {"tlvip50", "50 Days VIP", "$19.99"},
            {"tlchip5", "500,000 Chips", "$4.99"}, {"tlchip10", "1,200,000 Chips", "$9.99"},
            {"tlchip20", "2,500,000 Chips", "$19.99"}, {"tlchip50", "7,000,000 Chips", "$49.99"},
            {"tlchip100", "15,000,000 Chips", "$99.99"}, {"tlredgem", "10 Red Gems", "$2.99"},
            {"tlbluegem", "10 Blue Gems", "$2.99"}};

    @RealObject
    private BillingClient.Builder builder;
    protected PurchasesUpdatedListener listener;

    @Implementation
    protected BillingClient.Builder setListener(PurchasesUpdatedListener listener) {
        this.listener = listener;
        return builder;
    }

    @Implementation
    protected BillingClient build() {
        return new Client();
    }

    /** The end of every purchase flow: nothing is paid, so the buyer has cancelled. */
    protected void endFlow() {
        answer(() -> listener.onPurchasesUpdated(result(BillingClient.BillingResponseCode.USER_CANCELED), null));
    }

    protected static void answer(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    protected static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    static List<ProductDetails> catalogue() {
        List<ProductDetails> products = new ArrayList<>();
        try {
            // the library makes ProductDetails only from Play's JSON, through this package-private constructor
            Constructor<ProductDetails> make = ProductDetails.class.getDeclaredConstructor(String.class);
            make.setAccessible(true);
            for (String[] p : CATALOGUE)
                products.add(make.newInstance("{\"productId\":\"" + p[0] + "\",\"type\":\"inapp\",\"title\":\"" + p[1]
                        + "\",\"name\":\"" + p[1] + "\",\"description\":\"" + p[1] + "\",\"oneTimePurchaseOfferDetails\":"
                        + "{\"priceAmountMicros\":" + Math.round(Double.parseDouble(p[2].substring(1)) * 1e6)
                        + ",\"priceCurrencyCode\":\"USD\",\"formattedPrice\":\"" + p[2] + "\",\"offerIdToken\":\"" + p[0] + "\"}}"));
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        return products;
    }

    class Client extends BillingClient {
        public void startConnection(BillingClientStateListener l) {
            answer(() -> l.onBillingSetupFinished(result(BillingResponseCode.OK)));
        }

        public void queryPurchasesAsync(QueryPurchasesParams p, PurchasesResponseListener l) {
            answer(() -> l.onQueryPurchasesResponse(result(BillingResponseCode.OK), new ArrayList<>()));
        }

        public void queryProductDetailsAsync(QueryProductDetailsParams p, ProductDetailsResponseListener l) {
            // The product ids asked for in p are ignored and the whole catalogue comes back,
            // whereas the library returns details only for the products requested.
            answer(() -> l.onProductDetailsResponse(result(BillingResponseCode.OK), QueryProductDetailsResult.create(catalogue(), new ArrayList<>())));
        }

        public BillingResult launchBillingFlow(Activity a, BillingFlowParams p) {
            endFlow();
            return result(BillingResponseCode.OK);
        }

        public void consumeAsync(ConsumeParams p, ConsumeResponseListener l) {
            // Every token gets ITEM_NOT_OWNED, so no consume ever succeeds; the library consumes a
            // purchase the user owns and answers OK.
            answer(() -> l.onConsumeResponse(result(BillingResponseCode.ITEM_NOT_OWNED), p.getPurchaseToken()));
        }

        // the lobby calls none of these
        public boolean isReady() { throw new UnsupportedOperationException(); }
        /**
         * These throw UnsupportedOperationException, where the library would return a connection
         * state or result, or call the given listener.
         */
        public int getConnectionState() { throw new UnsupportedOperationException(); }
        public void endConnection() { throw new UnsupportedOperationException(); }
        public BillingResult isFeatureSupported(String f) { throw new UnsupportedOperationException(); }
        public BillingResult showAlternativeBillingOnlyInformationDialog(Activity a, AlternativeBillingOnlyInformationDialogListener l) { throw new UnsupportedOperationException(); }
        public BillingResult showExternalOfferInformationDialog(Activity a, ExternalOfferInformationDialogListener l) { throw new UnsupportedOperationException(); }
        public BillingResult showInAppMessages(Activity a, InAppMessageParams p, InAppMessageResponseListener l) { throw new UnsupportedOperationException(); }
        public void acknowledgePurchase(AcknowledgePurchaseParams p, AcknowledgePurchaseResponseListener l) { throw new UnsupportedOperationException(); }
        public void createAlternativeBillingOnlyReportingDetailsAsync(AlternativeBillingOnlyReportingDetailsListener l) { throw new UnsupportedOperationException(); }
        public void createExternalOfferReportingDetailsAsync(ExternalOfferReportingDetailsListener l) { throw new UnsupportedOperationException(); }
        public void getBillingConfigAsync(GetBillingConfigParams p, BillingConfigResponseListener l) { throw new UnsupportedOperationException(); }
        public void isAlternativeBillingOnlyAvailableAsync(AlternativeBillingOnlyAvailabilityListener l) { throw new UnsupportedOperationException(); }
        public void isExternalOfferAvailableAsync(ExternalOfferAvailabilityListener l) { throw new UnsupportedOperationException(); }
    }
}
