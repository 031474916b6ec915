/*
 * Builds and shows an AlertDialog with a message and a positive and a negative button, each routed
 * to its own optional listener interface.
 */
package com.cyvidex.o2o.bus.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Confirm dialog with a message and two buttons.
 */
public class CustomDialog {

    public interface OnConfirmListener {
        void onConfirmListener();
    }

    public interface OnCancelListener {
        void onCancelListener();
    }

    /**
     * Either listener may be null; both buttons close the dialog.
     */
    public static AlertDialog confirm(Activity activity, String message, String confirmText, String cancelText,
                                      final OnConfirmListener confirmListener, final OnCancelListener cancelListener) {
        // show() runs before returning, so the caller gets a dialog that is already visible and
        // can dismiss it later. The Activity must still be alive at this point. Dismissing with
        // back or an outside touch calls neither listener, since no cancel listener is set on the
        // builder.
        return new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(confirmText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (confirmListener != null) {
                            confirmListener.onConfirmListener();
                        }
                    }
                })
                .setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (cancelListener != null) {
                            cancelListener.onCancelListener();
                        }
                    }
                })
                .show();
    }
}
