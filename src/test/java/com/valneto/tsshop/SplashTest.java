package com.valneto.tsshop;

import android.app.Activity;
import android.os.Looper;

import com.valneto.tsshop.activities.A_Login;
import com.valneto.tsshop.activities.A_MainActivity;
import com.valneto.tsshop.activities.A_Splash;
import com.valneto.tsshop.customViews.MyTextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SplashTest extends ScreenTest {

    /** splash.gif runs one loop in 1.5 s. */
    private static Class<?> afterSplash() throws Exception {
        Activity splash = start(A_Splash.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(splash.isFinishing());
        return next(splash);
    }

    @Test
    public void newUserLogsInAfterTheSplash() throws Exception {
        assertEquals(A_Login.class, afterSplash());
        user().edit().putString("user_id", "7").apply();
        assertEquals(A_Login.class, afterSplash());
    }

    @Test
    public void savedUserGoesToTheMainMenu() throws Exception {
        user().edit().putString("user_id", "7").putString("user_password", "secret").apply();
        assertEquals(A_MainActivity.class, afterSplash());
    }

    @Test
    public void myTextViewIsSetInTheAppFont() {
        MyTextView view = new MyTextView(RuntimeEnvironment.getApplication());
        assertTrue(shadowOf(view.getTypeface()).getFontDescription().getFamilyName().endsWith("PoiretOne_Regular.ttf"));
    }
}
