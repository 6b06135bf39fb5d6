/*
 * Runs the page's PURCHASE_ITEM end to end on a logged-in app. The flow goes through
 * PaymentActivity, a billing client fed from the static PAID_PURCHASES_FOR_TESTS list, and the
 * test server's stored user state. Three cases run in order and share one app: no paid purchase, a
 * purchase for another account, and a purchase for this account. Each case adds one
 * PURCHASE_ITEM_RESULT, so the checks count 1, 2 and 3.
 */
package com.dalravex.readinggate.ui.webapp.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.dalravex.readinggate.start.AppDriver;
import com.dalravex.readinggate.ui.webapp.content.SessionSyncTest;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** The page's PURCHASE_ITEM through PaymentActivity and billing to ApiPayment and back to the page. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppDriver.RecordingWebView.class)
public class PaymentActivityTest {
    /**
     * Its four payload fields reappear, quoted, on the payment screen checked below.
     */
    private static final String BUY = "{\"cmd\":\"PURCHASE_ITEM\",\"payload\":{\"productTitle\":\"Study pass\","
            + "\"productName\":\"1 month\",\"remainingStudyDay\":\"12\",\"addedStudyDay\":\"42\"}}";

    /** A completed purchase of the month SKU as the store reports it, made for the given account id. */
    private static Purchase paid(String token, String account) throws Exception {
        // orderId is built from the token. The account argument is what the app compares with its
        // own server URL.
        return new Purchase(new JSONObject().put("orderId", "GPA." + token).put("productId", "com.dalravex.readinggate_1month")
                .put("purchaseToken", token).put("purchaseState", 0)
                .put("obfuscatedAccountId", account).put("obfuscatedProfileId", "").toString(), "signature");
    }

    /**
     * Only called after a size check, so the list is never empty here.
     */
    private static String lastResult(AppDriver app) {
        List<String> results = app.sentToPage("PURCHASE_ITEM_RESULT");
        return results.get(results.size() - 1);
    }

    @Test
    public void paidPurchaseReachesServerAndPage_unpaidAndOtherAccountFail() throws Exception {
        AppDriver app = SessionSyncTest.loggedIn();
        // The finally block clears the static purchase list, so no leftover purchase leaks into
        // other tests.
        try {
            // unpaid: the store cannot charge; the app shows its error, the page hears "fail"
            app.send(BUY);
            assertTrue(app.until(() -> app.activity() instanceof PaymentActivity, 3000));
            assertTrue(app.screen(), app.screen().contains("\"Study pass\" \"1 month\" \"12\" \"42\""));
            app.click("Pay");
            // With nothing queued, pressing Pay ends in error 9002.
            assertTrue(app.until(() -> app.screen().contains("[9002]"), 3000));
            app.click("확인");
            app.click("Close");
            assertTrue(app.until(() -> app.sentToPage("PURCHASE_ITEM_RESULT").size() == 1, 3000));
            assertTrue(lastResult(app).contains("\"status\":\"fail\""));

            // a purchase made for another account is consumed but never sent (9101)
            BillingClient.PAID_PURCHASES_FOR_TESTS.add(paid("tok-other", "http://other.example:8080/"));
            app.send(BUY);
            assertTrue(app.until(() -> app.screen().contains("[9101]"), 5000));
            // The empty list shows that the foreign purchase was consumed.
            assertTrue(BillingClient.PAID_PURCHASES_FOR_TESTS.isEmpty());
            app.click("확인");
            app.click("Close");
            assertTrue(app.until(() -> app.sentToPage("PURCHASE_ITEM_RESULT").size() == 2, 3000));
            assertTrue(lastResult(app).contains("\"status\":\"fail\""));
            JsonObject state = app.server.store().users.get("S0001").getAsJsonObject("state");
            assertFalse(state.has("payments"));

            // paid for this account: consumed, sent to ApiPayment with all its arguments, the page hears success
            app.send(BUY);
            assertTrue(app.until(() -> app.activity() instanceof PaymentActivity, 3000));
            // Queued after the screen opens, so only the Pay press picks it up.
            BillingClient.PAID_PURCHASES_FOR_TESTS.add(paid("tok-1", app.serverUrl));
            app.click("Pay");
            assertTrue(app.until(() -> app.sentToPage("PURCHASE_ITEM_RESULT").size() == 3, 5000));
            assertTrue(lastResult(app).contains("\"status\":\"success\""));
            assertTrue(BillingClient.PAID_PURCHASES_FOR_TESTS.isEmpty());
            // Payments on the server are keyed by purchase token.
            JsonObject payment = state.getAsJsonObject("payments").getAsJsonObject("tok-1");
            assertEquals("A", payment.get("OSType").getAsString());
            assertEquals("30000", payment.get("Cost").getAsString());
            assertEquals("1개월 (30일)", payment.get("Product").getAsString());
            assertEquals(1, payment.get("M").getAsInt());
        } finally {
            BillingClient.PAID_PURCHASES_FOR_TESTS.clear();
            app.stop();
        }
    }
}
