/*
 * Feeds decoded QR results straight into the capture screen's handleDecode, without a camera. A
 * code the server refuses must raise a dialog. After that dialog is dismissed, a valid code must
 * open the write-off screen carrying the code.
 */
package com.cyvidex.o2o.bus.activity;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.cyvidex.o2o.bus.R;
import com.cyvidex.o2o.bus.ServerTestBase;
import com.cyvidex.o2o.bus.TestSupport;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class QrCodeCaptureActivityTest extends ServerTestBase {

    @Test
    public void refusedCodeShowsReasonAndScansAgainValidOneOpensWriteOff() {
        MainActivity main = TestSupport.login("haowei", "123456");
        QrCodeCaptureActivity scan = TestSupport.clickAndOpen(main, R.id.rela_scan_code_verification, QrCodeCaptureActivity.class);
        // The helper runs the decode and returns the dialog it raised. It is cast to the support
        // AlertDialog so its button can be tapped.
        AlertDialog refused = (AlertDialog) TestSupport.assertCouponRefusedAfter(
                () -> scan.handleDecode(new Result("100000000004", null, null, BarcodeFormat.QR_CODE)));

        // Decoding resumes once the dialog is closed.
        refused.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.settle();
        scan.handleDecode(new Result("100000000002", null, null, BarcodeFormat.QR_CODE));
        // peek leaves the started intent queued, so next can still take it and build the write-off
        // activity.
        TestSupport.waitUntil(() -> shadowOf(scan).peekNextStartedActivity() != null);
        assertEquals("100000000002", TestSupport.next(scan, WriteOffCouponsActivity.class)
                .getIntent().getStringExtra("couponCode"));
    }
}
