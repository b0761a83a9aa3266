/*
 * Drives the login and sign-up screens end to end against the backend. After each attempt it
 * checks what the app keeps in the ts_user preferences. Both tests get a new user from the
 * ScreenTest helpers, so every run uses a fresh mobile.
 */
package com.valneto.tsshop;

import android.view.View;

import com.valneto.tsshop.activities.A_Login;
import com.valneto.tsshop.activities.A_MainActivity;
import com.valneto.tsshop.utils.Constants;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends ScreenTest {

    @Test
    public void logsInAfterARefusedTry() throws Exception {
        String mobile = signUp();
        // Forgets the signed-up user locally, so the login below starts with nothing stored.
        user().edit().clear().apply();
        A_Login login = start(A_Login.class);
        View screen = view(login);

        type(screen, R.id.et_mobile, mobile);
        click(screen, R.id.b_login);
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.av_loader).getVisibility());

        type(screen, R.id.et_password, "wrong");
        click(screen, R.id.b_login);
        waitFor(() -> Constants.Errors.ERR_UNKNOWN.equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());
        // The wrong password is refused with the generic error and nothing is saved, so only the
        // later successful login fills the preferences.
        assertEquals("", user().getString("user_id", ""));

        type(screen, R.id.et_password, "secret");
        click(screen, R.id.b_login);
        assertEquals(A_MainActivity.class, next(login));
        assertEquals("Ann", user().getString("username", ""));
        assertEquals(mobile, user().getString("user_mobile", ""));
        assertEquals("secret", user().getString("user_password", ""));
        // The stored user_id must match the id that the backend returns for the same credentials.
        assertTrue(backend("userLogin", "mobile=" + mobile + "&password=secret")
                .contains("\"id\":\"" + user().getString("user_id", "") + "\""));
    }

    @Test
    public void signsUpThroughTheForm() throws Exception {
        A_Login login = start(A_Login.class);
        View screen = view(login);
        // The sign-up link shows the form in ll_container; back then pops the form's fragment, and
        // idle lets that finish.
        click(screen, R.id.tv_go_signup);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_container).getVisibility());
        login.onBackPressed();
        idle();
        assertNull(login.getSupportFragmentManager().findFragmentByTag(Constants.Tags.FRAG_SIGNUP));

        click(screen, R.id.tv_go_signup);
        type(screen, R.id.et_name, "Ann");
        click(screen, R.id.b_signup);
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.av_loader).getVisibility());

        // signUp runs the whole form on a new login screen; the registered toast and the stored
        // mobile come from that run.
        String mobile = signUp();
        assertEquals(Constants.Messages.USER_REGISTERED, ShadowToast.getTextOfLatestToast());
        assertEquals(mobile, user().getString("user_mobile", ""));
        assertTrue(backend("userLogin", "mobile=" + mobile + "&password=secret").contains("\"status\":true"));

        login = start(A_Login.class);
        View form = signUpForm(login, mobile);
        click(form, R.id.b_signup);
        waitFor(() -> Constants.Errors.ERR_UNKNOWN.equals(ShadowToast.getTextOfLatestToast()));
        // Signing up with the same mobile a second time is refused. Swapping the leading 07 for 08
        // makes a new number, so 0712345678 becomes 0812345678, and that sign-up goes through with
        // the new password.
        type(form, R.id.et_mobile, "08" + mobile.substring(2));
        type(form, R.id.et_password, "better");
        click(form, R.id.b_signup);
        assertEquals(A_MainActivity.class, next(login));
        assertEquals("better", user().getString("user_password", ""));
    }
}
