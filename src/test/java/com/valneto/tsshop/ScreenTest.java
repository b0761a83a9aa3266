/*
 * Base for the screen tests: it runs activities under Robolectric against the backend at
 * Constants.Urls.API_URL and provides the steps they share, such as starting a screen, typing,
 * clicking, reading rows and waiting. Clicks and starts are followed by idling the main looper,
 * and waitFor keeps idling while the app's network replies arrive, so tests call these helpers
 * instead of the views directly. signUp and addToCart build a fresh user and cart through the real
 * screens. backend() asks the server directly to check what was stored.
 */
package com.valneto.tsshop;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.valneto.tsshop.activities.A_Login;
import com.valneto.tsshop.activities.A_MainActivity;
import com.valneto.tsshop.activities.A_Scanner;
import com.valneto.tsshop.utils.Constants;
import com.valneto.tsshop.utils.Methods;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's screens under Robolectric, against the shop backend stand-in that the build points
 * Constants.Urls at (stubs/backend, started before the tests).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {

    /** An empty cart, and the camera that the scanner asks for. */
    @Before
    public void setUp() {
        // The cart lives in static Constants fields that outlast each test, so it is emptied
        // first.
        Methods.clearALLData();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    static <T extends Activity> T start(Class<T> screen) {
        // setup runs the activity through create, start, resume and visible.
        return Robolectric.buildActivity(screen).setup().get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, while the app's requests are answered. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls every 20 ms for up to 15 seconds, idling the main looper each round so that
        // replies posted to it are handled.
        long end = System.currentTimeMillis() + 15000;
        for (idle(); !condition.getAsBoolean(); idle()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(20);
        }
    }

    /** Waits for the next screen that the activity starts. */
    static Class<?> next(Activity from) throws Exception {
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so each started screen is seen
        // only once.
        waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        return Class.forName(started[0].getComponent().getClassName());
    }

    static View view(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    static View view(Dialog dialog) {
        return dialog.getWindow().getDecorView();
    }

    static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void click(View root, int id) {
        root.findViewById(id).performClick();
        // Idling runs whatever the click posted before the test goes on.
        idle();
    }

    static Dialog dialog() {
        // Returns the latest dialog created, which may already be dismissed, so tests check
        // isShowing.
        return ShadowDialog.getLatestDialog();
    }

    /** Row i of the screen's rv_list, once it has n rows. */
    static View row(View root, int i, int n) throws InterruptedException {
        RecyclerView list = root.findViewById(R.id.rv_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == n);
        // RecyclerView creates row views only during layout, so the list is measured and laid out
        // at 1000 by 2000 px to make child i exist.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        return list.getChildAt(i);
    }

    static SharedPreferences user() {
        // Mode 0 is MODE_PRIVATE; the tests read the user's stored keys from ts_user.
        return RuntimeEnvironment.getApplication().getSharedPreferences("ts_user", 0);
    }

    /** Opens the login screen's sign-up form and fills it in for Ann; returns the form. */
    static View signUpForm(A_Login login, String mobile) {
        click(view(login), R.id.tv_go_signup);
        View form = login.getSupportFragmentManager().findFragmentByTag(Constants.Tags.FRAG_SIGNUP).getView();
        type(form, R.id.et_name, "Ann");
        type(form, R.id.et_mobile, mobile);
        type(form, R.id.et_password, "secret");
        type(form, R.id.et_email, "ann@example.org");
        return form;
    }

    /** Signs a new user up through the login screen's form; returns the user's mobile. */
    static String signUp() throws Exception {
        // Builds 07 plus the last eight digits of nanoTime: a value ending in 123456789 gives
        // 0723456789, and a remainder with fewer digits gives a shorter number.
        String mobile = "07" + System.nanoTime() % 100000000;
        A_Login login = start(A_Login.class);
        View form = signUpForm(login, mobile);
        click(form, R.id.b_signup);
        assertEquals(A_MainActivity.class, next(login));
        return mobile;
    }

    /** Scans a product of the catalogue (stubs/backend/shop.properties) and adds it to the cart. */
    static void addToCart(String itemCode, String name, String price, String outlet, String shop, int quantity) {
        A_Scanner scanner = start(A_Scanner.class);
        // The scanned code is the JSON that the scanner reads: name, price, item_code, outlet and
        // shop.
        scanner.handleResult(new Result("{\"name\":\"" + name + "\",\"price\":\"" + price + "\",\"item_code\":\""
                + itemCode + "\",\"outlet\":\"" + outlet + "\",\"shop\":\"" + shop + "\"}", null, null, BarcodeFormat.QR_CODE));
        type(view(dialog()), R.id.et_quantity, String.valueOf(quantity));
        click(view(dialog()), R.id.b_add);
    }

    /** Asks the backend stand-in itself, as a form POST; returns its reply. */
    static String backend(String endpoint, String form) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(Constants.Urls.API_URL + endpoint).openConnection();
        // setDoOutput makes HttpURLConnection send a POST with the form as its body.
        http.setDoOutput(true);
        http.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        try (InputStream in = http.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
