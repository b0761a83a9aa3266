/*
 * Shows the main menu layout and routes taps on its tiles, and the checkout item of the options
 * menu, to the scanner, checkout, orders, history and campaigns screens through Methods.move with
 * a slide animation. Most routes finish this activity, so only the destination stays on the back
 * stack. Campaigns keeps this activity alive beneath it, and outlets and settings only show a
 * toast.
 */
package com.valneto.tsshop.activities;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.valneto.tsshop.R;
import com.valneto.tsshop.utils.Constants;
import com.valneto.tsshop.utils.Methods;

/**
 * Main activity that handles navigation between the PoS system and the other services of
 * TeleShopping
 */

public class A_MainActivity extends BaseNavigationActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_menu);
    }

    @Override
    public void onBackPressed() {
        // Returning without calling super means the system back action never runs, so the back key
        // cannot close this screen.
        return;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean handled = false;

        // Only the checkout id is recognised; any other item leaves handled false, so the
        // selection is reported as not consumed.
        switch (item.getItemId()) {
            case R.id.m_checkout:
                Methods.move(this, A_Checkout.class);
                overridePendingTransition(R.anim.pull_right, R.anim.push_left);
                finish();
                handled = true;
                break;
        }
        return handled;

    }

    /**
     * Takes the tapped View and branches on its id; ids not listed fall through and nothing
     * happens.
     */
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_shop:
                Methods.move(this, A_Scanner.class);
                overridePendingTransition(R.anim.pull_right, R.anim.push_left);
                finish();
                break;
            case R.id.iv_checkout:
                Methods.move(this, A_Checkout.class);
                overridePendingTransition(R.anim.pull_right, R.anim.push_left);
                finish();
                break;

            case R.id.iv_orders:
                Methods.move(this, A_Orders.class);
                overridePendingTransition(R.anim.pull_right, R.anim.push_left);
                finish();
                break;

            case R.id.iv_history:
                Methods.move(this, A_History.class);
                overridePendingTransition(R.anim.pull_right, R.anim.push_left);
                finish();
                break;

            // This route does not call finish, so this activity stays on the back stack beneath
            // the campaigns screen.
            case R.id.iv_campaigns:
                Methods.move(this, A_Campaigns.class);
                overridePendingTransition(R.anim.pull_right, R.anim.push_left);
                break;

            // Outlets and settings open no screen; they only show a toast and the user stays on
            // this menu.
            case R.id.iv_outlets:
                Methods.toast(this, Constants.Messages.COMMING_SOON);
                break;

            case R.id.iv_settings:
                Methods.toast(this, Constants.Messages.COMMING_SOON);
                break;


        }
    }
}
