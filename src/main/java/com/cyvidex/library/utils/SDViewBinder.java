/*
 * Sets text on a TextView through one static call.
 */
package com.cyvidex.library.utils;

import android.widget.TextView;

/**
 * Puts data into views.
 */
public class SDViewBinder {

    public static void setTextView(TextView textView, CharSequence content) {
        textView.setText(content);
    }
}
