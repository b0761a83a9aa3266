/*
 * A text view that, when built in code with a Context, loads PoiretOne_Regular.ttf from the app's
 * assets and applies it as its typeface.
 */
package com.valneto.tsshop.customViews;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;

public class MyTextView extends AppCompatTextView {

    public MyTextView(Context context) {
        super(context);
        setFont(context);
    }

    public void setFont(Context context) {
        // Each call creates a new Typeface from the asset file.
        Typeface myFont = Typeface.createFromAsset(context.getAssets(), "PoiretOne_Regular.ttf");
        setTypeface(myFont);
    }
}
