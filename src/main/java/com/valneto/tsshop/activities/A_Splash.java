/*
 * Shows an animated GIF from the app's assets as the splash screen. When a loop of the animation
 * completes, it checks the stored user id and password in shared preferences and opens either the
 * login screen or the main menu, then finishes. The can_be_finished flag decides whether a
 * completed loop navigates or is skipped once.
 */
package com.valneto.tsshop.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.valneto.tsshop.R;
import com.valneto.tsshop.utils.Constants;
import com.valneto.tsshop.utils.Methods;

import java.io.IOException;

import pl.droidsonroids.gif.AnimationListener;
import pl.droidsonroids.gif.GifDrawable;

/** Splash activity to be shown when the app is first opened
 *
 */
public class A_Splash extends AppCompatActivity {

    ImageView iv_logo;
    /**
     * Starts true and is set only back to true, so in this code the first completed loop always
     * navigates. A false value would skip one loop and then reset.
     */
    boolean can_be_finished = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_a__splash);
        iv_logo = (ImageView) findViewById(R.id.iv_logo);

        GifDrawable gifDrawable = null;
        try {
            // If the asset cannot be read, gifDrawable stays null: no listener is attached, the
            // ImageView gets a null drawable and nothing navigates away.
            gifDrawable = new GifDrawable(getAssets(), "splash.gif");
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (gifDrawable != null) {
            gifDrawable.addAnimationListener(new AnimationListener() {
                @Override
                public void onAnimationCompleted(int loopNumber) {
                    if (can_be_finished) {
                        //checking the user login status
                        SharedPreferences pref = getSharedPreferences(Constants.SP.USER, MODE_PRIVATE);
                        //If the login status is not set, then it is directed to the login page
                        if (pref.getString(Constants.SP.USER_ID, "").equals("") || pref.getString(Constants.SP.USER_PASSWORD, "").equals("")) {
                            Methods.move(A_Splash.this, A_Login.class);
                        }
                        //If the user has already logged in, or signed up, the user will be directed
                        //to the main activity
                        else {
                            Methods.move(A_Splash.this, A_MainActivity.class);
                        }
                        //overriding the default transition generated in the previous activity
                        overridePendingTransition(R.anim.pull_top, R.anim.push_bottom);
                        // Finishing removes the splash from the back stack, so back from the next
                        // screen does not return to it.
                        finish();
                    } else {
                        can_be_finished = true;

                    }
                }
            });
        }

        iv_logo.setImageDrawable(gifDrawable);
    }
}
