package com.aldalia.custom_font;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView drawn in Roboto-Medium from assets. The typeface is loaded once and shared by every
 * instance; when the asset can't be loaded the platform typeface stays.
 */
public class MyTextView_Roboto_Medium extends AppCompatTextView {

    private static Typeface typeface;

    public MyTextView_Roboto_Medium(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/Roboto-Medium.ttf");
            } catch (Exception e) {
                return;
            }
        }
        // A bold or italic style set in the layout is kept.
        setTypeface(typeface, getTypeface() != null ? getTypeface().getStyle() : Typeface.NORMAL);
    }
}
