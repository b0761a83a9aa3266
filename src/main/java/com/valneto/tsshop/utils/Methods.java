/*
 * Static helpers that the screens call directly. None of them keeps state, except clearALLData,
 * which resets the cart and shop fields kept in Constants.
 */
package com.valneto.tsshop.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView;
import android.widget.Toast;

/**
 * Helpers shared by the screens.
 */
public class Methods {

    public static void move(Activity activity, Class<?> target) {
        // Starts the target screen on top of the current one; the current activity is not
        // finished, so back returns to it.
        activity.startActivity(new Intent(activity, target));
    }

    public static void toast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * A ProgressDialog that the caller shows and dismisses.
     */
    public static ProgressDialog setProgressDialog(Context context) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please wait...");
        // Not cancelable, so neither back nor a touch outside can close it while a request runs;
        // only dismiss closes it.
        progressDialog.setCancelable(false);
        return progressDialog;
    }

    /**
     * Shows the drawable in the image view as a circle.
     */
    public static void circleImageView(Context context, ImageView imageView, int drawable) {
        // Decodes the resource to a full-size bitmap on every call and wraps it, so that
        // setCircular clips what is drawn to a circle.
        RoundedBitmapDrawable circle = RoundedBitmapDrawableFactory.create(context.getResources(),
                BitmapFactory.decodeResource(context.getResources(), drawable));
        circle.setCircular(true);
        imageView.setImageDrawable(circle);
    }

    /**
     * Empties the cart and the shop it belongs to. The lists are cleared, not replaced, as
     * CheckoutListAdapter holds Constants.ITEM_LIST itself.
     */
    public static void clearALLData() {
        Constants.ITEM_LIST.clear();
        Constants.ITEM_QUANTITY_LIST.clear();
        Constants.ITEM_CODES.clear();
        Constants.UNIT_PRICE.clear();
        Constants.OUTLET_PIN = "";
        Constants.OUTLET_ID = "";
        Constants.SHOP_TYPE = "";
        Constants.ADDRESS = "";
    }
}
