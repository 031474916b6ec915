/*
 * Resolves a color resource through the TextView's own context with ContextCompat and sets it as
 * the text color.
 */
package com.cyvidex.library.utils;

import android.support.v4.content.ContextCompat;
import android.widget.TextView;

/**
 * View helpers.
 */
public class SDViewUtil {

    public static void setTextViewColorResId(TextView textView, int colorResId) {
        textView.setTextColor(ContextCompat.getColor(textView.getContext(), colorResId));
    }
}
