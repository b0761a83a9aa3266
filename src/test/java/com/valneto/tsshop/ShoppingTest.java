/*
 * Covers the shopping path: the main menu's tiles, the scanner that turns a QR code's JSON into a
 * cart line, the cart screen that changes or removes lines, and the empty cart. The scanner test
 * uses the real ZXingScannerView. scan() copies how that view stops and hands over a result, and
 * scanning() reads its private handler to tell whether scanning has resumed. The cart is kept in
 * the static lists of Constants, which the assertions read directly.
 */
package com.valneto.tsshop;

import android.app.Dialog;
import android.hardware.Camera;
import android.view.View;
import android.view.ViewGroup;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.valneto.tsshop.activities.A_Campaigns;
import com.valneto.tsshop.activities.A_Checkout;
import com.valneto.tsshop.activities.A_History;
import com.valneto.tsshop.activities.A_MainActivity;
import com.valneto.tsshop.activities.A_Orders;
import com.valneto.tsshop.activities.A_Scanner;
import com.valneto.tsshop.utils.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashSet;

import me.dm7.barcodescanner.core.CameraPreview;
import me.dm7.barcodescanner.core.CameraWrapper;
import me.dm7.barcodescanner.zxing.ZXingScannerView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShoppingTest extends ScreenTest {

    @Test
    public void mainMenuOpensEachScreen() throws Exception {
        A_MainActivity menu = start(A_MainActivity.class);
        int[] tiles = {R.id.iv_shop, R.id.iv_checkout, R.id.iv_orders, R.id.iv_history, R.id.iv_campaigns};
        Class<?>[] screens = {A_Scanner.class, A_Checkout.class, A_Orders.class, A_History.class, A_Campaigns.class};
        for (int i = 0; i < tiles.length; i++) {
            click(view(menu), tiles[i]);
            // Each tile starts its own screen; next() consumes the intent, so the following tile
            // is checked on its own.
            assertEquals(screens[i], next(menu));
        }
        for (int tile : new int[]{R.id.iv_outlets, R.id.iv_settings}) {
            ShadowToast.reset();
            click(view(menu), tile);
            // The outlets and settings tiles only show the coming-soon toast.
            assertEquals(Constants.Messages.COMMING_SOON, ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(menu).getNextStartedActivity());
        }
        assertTrue(shadowOf(menu).clickMenuItem(R.id.m_checkout));
        assertEquals(A_Checkout.class, next(menu));

        menu = start(A_MainActivity.class);
        menu.onBackPressed();
        assertFalse(menu.isFinishing());
        assertNull(shadowOf(menu).getNextStartedActivity());
    }

    /** Hands the scanner a code as its camera view does: scanning stops until the scanner resumes it. */
    private static void scan(A_Scanner scanner, ZXingScannerView camera, String code) {
        // The camera view drops its handler and stops its preview before it reports a result, so
        // the scanner must register itself again to keep scanning.
        camera.setResultHandler(null);
        camera.stopCameraPreview();
        scanner.handleResult(new Result(code, null, null, BarcodeFormat.QR_CODE));
    }

    private static boolean scanning(A_Scanner scanner, ZXingScannerView camera) {
        return ReflectionHelpers.getField(camera, "mResultHandler") == scanner;
    }

    @Test
    public void scannedProductGoesIntoTheCart() throws Exception {
        ActivityController<A_Scanner> screen = Robolectric.buildActivity(A_Scanner.class).setup();
        A_Scanner scanner = screen.get();
        // The camera view is the content's first child. Its CameraPreview appears only once the
        // camera is opened, so the test waits for it.
        ZXingScannerView camera = (ZXingScannerView) ((ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0);
        waitFor(() -> camera.getChildCount() > 0 && camera.getChildAt(0) instanceof CameraPreview);

        scanner.handleResult(new Result("{\"name\":\"Milk 1L\",\"price\":\"120.00\",\"item_code\":\"1001\","
                + "\"outlet\":\"1\",\"shop\":\"r\"}", null, null, BarcodeFormat.QR_CODE));
        Dialog product = dialog();
        assertTrue(product.isShowing());
        assertEquals("Milk 1L", text(view(product), R.id.tv_product_name));
        assertEquals("1", text(view(product), R.id.et_quantity));
        // With an empty quantity, plus, minus and add do nothing: the dialog stays open and the
        // cart stays empty.
        type(view(product), R.id.et_quantity, "");
        for (int button : new int[]{R.id.iv_add, R.id.iv_sub, R.id.b_add}) click(view(product), button);
        assertTrue(product.isShowing());
        assertTrue(Constants.ITEM_LIST.isEmpty());
        type(view(product), R.id.et_quantity, "1");
        // Minus stops at 1; after that, 1 + 1 + 1 − 1 gives 2.
        click(view(product), R.id.iv_sub);
        assertEquals("1", text(view(product), R.id.et_quantity));
        click(view(product), R.id.iv_add);
        click(view(product), R.id.iv_add);
        click(view(product), R.id.iv_sub);
        click(view(product), R.id.b_add);

        assertFalse(product.isShowing());
        // The cart keeps the line total, 120.00 × 2 = 240.0, and keeps the quantity as text.
        assertEquals(240.0, Constants.ITEM_LIST.get(0).price, 0);
        assertEquals("2", Constants.ITEM_QUANTITY_LIST.get(0).quantity);
        assertEquals("1001", Constants.ITEM_QUANTITY_LIST.get(0).item_code);
        assertEquals("1", Constants.OUTLET_ID);
        assertEquals("r", Constants.SHOP_TYPE);

        scanner.handleResult(new Result("{\"name\":\"Rice 5kg\",\"price\":\"950.00\",\"item_code\":\"1003\","
                + "\"outlet\":\"2\",\"shop\":\"v\"}", null, null, BarcodeFormat.QR_CODE));
        // Cancelling adds nothing. A code that is not the product JSON gives the error toast, and
        // scanning resumes.
        click(view(dialog()), R.id.b_cancel);
        scan(scanner, camera, "1003");
        assertEquals(Constants.Errors.ERR_UNKNOWN, ShadowToast.getTextOfLatestToast());
        assertTrue(scanning(scanner, camera));
        scan(scanner, camera, "{\"name\":\"Bread\",\"price\":\"80.00\",\"item_code\":\"1002\",\"outlet\":\"1\",\"shop\":\"r\"}");
        // Closing the product dialog with back also resumes scanning and leaves the one line, the
        // outlet and the shop as they were.
        dialog().onBackPressed();
        idle();
        assertFalse(dialog().isShowing());
        assertTrue(scanning(scanner, camera));
        assertEquals(1, Constants.ITEM_LIST.size());
        assertEquals("1", Constants.OUTLET_ID);
        assertEquals("r", Constants.SHOP_TYPE);

        // The Camera is read before pause, which must release it; after resume the view must hold
        // a camera wrapper again.
        Camera held = ((CameraWrapper) ReflectionHelpers.getField(camera, "mCameraWrapper")).mCamera;
        screen.pause();
        assertTrue(shadowOf(held).isReleased());
        screen.resume();
        waitFor(() -> ReflectionHelpers.getField(camera, "mCameraWrapper") != null);

        scanner.onBackPressed();
        assertEquals(A_MainActivity.class, next(scanner));
    }

    @Test
    public void cartUpdatesAndRemovesItems() throws Exception {
        addToCart("1001", "Milk 1L", "120.00", "1", "r", 1);
        // Two lines at the same outlet: milk × 1 and rice × 2.
        addToCart("1003", "Rice 5kg", "950.00", "1", "r", 2);
        A_Checkout checkout = start(A_Checkout.class);
        View first = row(view(checkout), 0, 2);
        assertEquals("Milk 1L", text(first, R.id.r_name));
        assertEquals("120.0", text(first, R.id.r_price));
        assertEquals("1", text(first, R.id.r_quantity));
        assertEquals(View.GONE, checkout.findViewById(R.id.tv_no_item).getVisibility());

        // A long press opens the line's dialog, and remove drops that line, so rice becomes row 0
        // of 1.
        first.performLongClick();
        click(view(dialog()), R.id.b_remove);
        assertEquals(1, Constants.ITEM_LIST.size());

        View rice = row(view(checkout), 0, 1);
        assertEquals("Rice 5kg", text(rice, R.id.r_name));
        rice.performLongClick();
        type(view(dialog()), R.id.et_quantity, "");
        // As in the scanner, an empty quantity makes the buttons do nothing and the dialog stays
        // open.
        for (int button : new int[]{R.id.iv_add, R.id.iv_sub, R.id.b_update_quantity}) click(view(dialog()), button);
        assertTrue(dialog().isShowing());
        type(view(dialog()), R.id.et_quantity, "2");
        click(view(dialog()), R.id.iv_add);
        click(view(dialog()), R.id.b_update_quantity);
        // 2 + 1 gives 3, and the row shows 950.0 × 3 = 2850.0.
        assertEquals("2850.0", text(row(view(checkout), 0, 1), R.id.r_price));
        assertEquals("3", Constants.ITEM_QUANTITY_LIST.get(0).quantity);
        // Updating a quantity must not add the item code a second time.
        assertEquals(new HashSet<>(Constants.ITEM_CODES).size(), Constants.ITEM_CODES.size());

        // The shopping menu item opens the scanner, and back from the checkout returns to the main
        // screen.
        assertTrue(shadowOf(checkout).clickMenuItem(R.id.m_shopping));
        assertEquals(A_Scanner.class, next(checkout));
        checkout.onBackPressed();
        assertEquals(A_MainActivity.class, next(checkout));
    }

    @Test
    public void emptyCartShowsTheNoItemText() {
        A_Checkout checkout = start(A_Checkout.class);
        assertEquals(View.VISIBLE, checkout.findViewById(R.id.tv_no_item).getVisibility());
    }
}
