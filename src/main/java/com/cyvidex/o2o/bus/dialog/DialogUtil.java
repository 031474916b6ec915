/*
 * Static helpers that show a themed progress dialog and a two-button prompt, keeping their dialogs
 * in static fields shared across all callers.
 */
package com.cyvidex.o2o.bus.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.cyvidex.o2o.bus.R;

public class DialogUtil {

    private static ProgressDialog progressDialog;
    private static AlertDialog mentionDialog;

    /**
     * Each call creates a new dialog and overwrites the stored reference, so hideProgressDialog
     * can only dismiss the most recently shown one.
     */
    public static void showProgressDialog(Context context, String message) {
        progressDialog = new ProgressDialog(context, R.style.Theme_AppCompat_Light_Dialog_Alert);
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    /**
     * Does nothing when no dialog was ever shown or the stored one is already closed.
     */
    public static void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public static void showMentionDialog(Context context, String message, String positiveString,
                                         DialogInterface.OnClickListener positiveListener, String negativeString, DialogInterface.OnClickListener negativeListener, DialogInterface.OnDismissListener onDismissListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Theme_AppCompat_Light_Dialog_Alert);
        // The title is always the fixed prompt text; only the message and the button labels vary
        // per call.
        builder.setTitle("提示");
        builder.setMessage(message);
        builder.setPositiveButton(positiveString, positiveListener);
        builder.setNegativeButton(negativeString, negativeListener);
        mentionDialog = builder.create();
        builder.setOnDismissListener(onDismissListener);
        builder.show();
    }
}
