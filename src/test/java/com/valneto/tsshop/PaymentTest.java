/*
 * Pays a one-product cart by each route the checkout offers: cash with an outlet pin, card through
 * the drop-in, and cash on delivery. It then checks the cart, the confirmation dialog and the
 * backend's records. Each test starts with checkout(), which signs up a new user, fills the cart
 * and presses the payment button. refused() first runs a payment as a user the backend does not
 * know, so each route is also shown to keep the cart when nothing can be stored. The cart lives in
 * Constants, which ScreenTest clears before each test.
 */
package com.valneto.tsshop;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.braintreepayments.api.dropin.DropInActivity;
import com.braintreepayments.api.dropin.DropInRequest;
import com.braintreepayments.api.dropin.DropInResult;
import com.braintreepayments.api.models.PaymentMethodNonce;
import com.valneto.tsshop.activities.A_Checkout;
import com.valneto.tsshop.activities.A_History;
import com.valneto.tsshop.activities.A_MainActivity;
import com.valneto.tsshop.activities.A_Orders;
import com.valneto.tsshop.utils.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PaymentTest extends ScreenTest {

    /** Waits until the checkout has no request running. */
    private static void settled(A_Checkout checkout) throws InterruptedException {
        waitFor(() -> checkout.findViewById(R.id.av_loader).getVisibility() == View.INVISIBLE);
    }

    /** The checkout of a new user with one product in the cart, its payment button pressed. */
    private static A_Checkout checkout(String itemCode, String name, String price, String outlet, String shop,
                                       int quantity) throws Exception {
        signUp();
        addToCart(itemCode, name, price, outlet, shop, quantity);
        A_Checkout checkout = start(A_Checkout.class);
        click(view(checkout), R.id.b_payment);
        return checkout;
    }

    private static boolean shows(A_Checkout checkout, String tag) {
        return checkout.getSupportFragmentManager().findFragmentByTag(tag) != null;
    }

    /** Pays with the user unknown to the backend, which refuses to keep the record: the cart stays. */
    private static void refused(A_Checkout checkout, Runnable pay) throws InterruptedException {
        String id = user().getString("user_id", "");
        // The stored id is swapped here and put back at the end, so the same user can make the
        // real payment that follows.
        user().edit().putString("user_id", "0").apply();
        // Resetting first stops an earlier error toast from satisfying the wait below.
        ShadowToast.reset();
        pay.run();
        waitFor(() -> Constants.Errors.ERR_UNKNOWN.equals(ShadowToast.getTextOfLatestToast()));
        settled(checkout);
        // No confirmation dialog is left open, and the single cart line is still there.
        assertFalse(dialog().isShowing());
        assertEquals(1, Constants.ITEM_LIST.size());
        user().edit().putString("user_id", id).apply();
    }

    @Test
    public void cashWithTheOutletPinSavesTheShopping() throws Exception {
        A_Checkout checkout = checkout("1001", "Milk 1L", "120.00", "1", "r", 2);
        // Pressing payment toggles the options fragment: it is shown after the first press in
        // checkout(), gone after the second and back after the third.
        assertTrue(shows(checkout, Constants.Tags.FRAG_PAYMENT));
        click(view(checkout), R.id.b_payment);
        assertFalse(shows(checkout, Constants.Tags.FRAG_PAYMENT));
        click(view(checkout), R.id.b_payment);

        click(view(checkout), R.id.ll_cash);
        Dialog pin = dialog();
        // Submitting an empty pin keeps the dialog open.
        click(view(pin), R.id.b_submit);
        assertTrue(pin.isShowing());
        type(view(pin), R.id.et_pin, "1234");
        click(view(pin), R.id.b_submit);
        settled(checkout);
        // With pin 1234 the request ends, the same pin dialog is still the latest and the cart is
        // untouched; 4321, used below, empties the cart.
        assertSame(pin, dialog());
        assertEquals(1, Constants.ITEM_LIST.size());

        refused(checkout, () -> {
            click(view(checkout), R.id.ll_cash);
            type(view(dialog()), R.id.et_pin, "4321");
            click(view(dialog()), R.id.b_submit);
        });
        click(view(checkout), R.id.ll_cash);
        type(view(dialog()), R.id.et_pin, "4321");
        click(view(dialog()), R.id.b_submit);
        // The cart empties once the backend keeps the shopping, and then the confirmation dialog
        // shows; dismissing it sends the user to the main screen.
        waitFor(Constants.ITEM_LIST::isEmpty);
        settled(checkout);
        assertTrue(dialog().isShowing());
        dialog().dismiss();
        assertEquals(A_MainActivity.class, next(checkout));

        A_History history = start(A_History.class);
        // The history row shows the line total: 120.00 times 2 gives 240.0.
        assertEquals("240.0", text(row(view(history), 0, 1), R.id.r_cost));
    }

    @Test
    public void cardPaysOnlyWithANonce() throws Exception {
        A_Checkout checkout = checkout("1002", "Bread", "80.00", "1", "r", 1);

        click(view(checkout), R.id.ll_card);
        // The drop-in activity, built with no payment made, reports RESULT_CANCELED; handing that
        // result back leaves the cart as it was.
        Intent dropIn = dropIn(checkout);
        Activity screen = Robolectric.buildActivity(DropInActivity.class, dropIn).setup().get();
        shadowOf(checkout).receiveResult(dropIn, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        idle();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        assertEquals(1, Constants.ITEM_LIST.size());

        // nanoTime makes the nonce new on each run. The backend accepts a nonce only once, so
        // paying again with it below fails with ERR_PAYMENT_FAIL and keeps the re-added line.
        String nonce = "nonce-" + System.nanoTime();
        pay(checkout, nonce);
        waitFor(Constants.ITEM_LIST::isEmpty);
        settled(checkout);
        assertTrue(dialog().isShowing());
        String id = user().getString("user_id", "");
        assertTrue(backend("getUserHistory", "user_id=" + id).contains("\"cost\":\"80.0\""));

        addToCart("1002", "Bread", "80.00", "1", "r", 1);
        pay(checkout, nonce);
        waitFor(() -> Constants.Errors.ERR_PAYMENT_FAIL.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, Constants.ITEM_LIST.size());
    }

    /** Waits for the drop-in that the card payment opens with the backend's token. */
    private static Intent dropIn(A_Checkout checkout) throws InterruptedException {
        // A one-slot array lets the lambda record the intent it finds.
        Intent[] started = new Intent[1];
        waitFor(() -> {
            // Drains every intent started for a result and keeps the one for DropInActivity,
            // skipping any others started along the way.
            for (ShadowActivity.IntentForResult screen; (screen = shadowOf(checkout).getNextStartedActivityForResult()) != null; )
                if (screen.intent.getComponent().getClassName().equals(DropInActivity.class.getName())) started[0] = screen.intent;
            return started[0] != null;
        });
        assertFalse(started[0].getStringExtra(DropInRequest.EXTRA_CLIENT_TOKEN).isEmpty());
        return started[0];
    }

    /** Pays the cart by card, the drop-in handing back the nonce. */
    private static void pay(A_Checkout checkout, String nonce) throws InterruptedException {
        click(view(checkout), R.id.ll_card);
        // The checkout treats RESULT_OK with a DropInResult holding the nonce as a paid card.
        shadowOf(checkout).receiveResult(dropIn(checkout), Activity.RESULT_OK, new Intent().putExtra(
                DropInResult.EXTRA_DROP_IN_RESULT, new DropInResult(new PaymentMethodNonce(nonce))));
    }

    @Test
    public void cashOnDeliveryOrdersToTheAddress() throws Exception {
        A_Checkout checkout = checkout("1003", "Rice 5kg", "950.00", "2", "v", 1);
        // For outlet 2 and shop type v, the payment press opens an address dialog first. An empty
        // address keeps it open; a typed one closes it without showing the cash-on-delivery
        // options yet.
        Dialog address = dialog();
        click(view(address), R.id.b_submit);
        assertTrue(address.isShowing());
        type(view(address), R.id.et_address, "12 Lake Road");
        click(view(address), R.id.b_submit);
        assertFalse(address.isShowing());
        assertFalse(shows(checkout, Constants.Tags.FRAG_PAYMENT_COD));

        click(view(checkout), R.id.b_payment);
        assertTrue(shows(checkout, Constants.Tags.FRAG_PAYMENT_COD));
        refused(checkout, () -> click(view(checkout), R.id.ll_cod));
        click(view(checkout), R.id.ll_cod);
        waitFor(Constants.ITEM_LIST::isEmpty);
        settled(checkout);
        assertTrue(dialog().isShowing());

        String orders = backend("getOrders", "user_id=" + user().getString("user_id", ""));
        // The saved order carries the outlet, the 950.0 total and the typed address, in that order
        // in the reply.
        assertTrue(orders, orders.contains("\"outlet_id\":\"2\",\"cost\":\"950.0\",\"address\":\"12 Lake Road\""));
        A_Orders screen = start(A_Orders.class);
        assertEquals("950.0", text(row(view(screen), 0, 1), R.id.r_cost));
    }
}
