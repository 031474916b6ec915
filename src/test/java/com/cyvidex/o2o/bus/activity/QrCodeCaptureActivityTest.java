package com.cyvidex.o2o.bus.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.cyvidex.o2o.bus.R;
import com.cyvidex.o2o.bus.TestSupport;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QrCodeCaptureActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    @Test
    public void refusedCodeShowsReasonAndScansAgainValidOneOpensWriteOff() {
        MainActivity main = TestSupport.login("haowei", "123456");
        main.findViewById(R.id.rela_scan_code_verification).performClick();
        QrCodeCaptureActivity scan = TestSupport.next(main, QrCodeCaptureActivity.class);
        Dialog before = ShadowDialog.getLatestDialog();
        scan.handleDecode(new Result("100000000004", null, null, BarcodeFormat.QR_CODE));
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != before);
        AlertDialog refused = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) refused.findViewById(android.R.id.message)).getText().toString().startsWith("该券码已于"));

        // Decoding resumes once the dialog is closed.
        refused.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.settle();
        scan.handleDecode(new Result("100000000002", null, null, BarcodeFormat.QR_CODE));
        TestSupport.waitUntil(() -> shadowOf(scan).peekNextStartedActivity() != null);
        assertEquals("100000000002", TestSupport.next(scan, WriteOffCouponsActivity.class)
                .getIntent().getStringExtra("couponCode"));
    }
}
