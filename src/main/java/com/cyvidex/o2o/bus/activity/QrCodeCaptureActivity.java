/*
 * Scanner screen that sends each decoded QR text to the server as a coupon code and, when the
 * server accepts it, opens the write-off screen for that code. When the server rejects the code,
 * the request fails or the call throws, it restarts preview and decoding through the capture
 * handler so the user can scan again. The handler is fetched from getHandler() and cached in a
 * field. Each restart site fetches it again while the field is null and skips the restart if it is
 * still null.
 */
package com.cyvidex.o2o.bus.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fanwe.library.adapter.http.model.SDResponse;
import com.fanwe.zxing.CaptureActivity;
import com.fanwe.zxing.CaptureActivityHandler;
import com.google.zxing.Result;
import com.cyvidex.library.utils.SDToast;
import com.cyvidex.o2o.bus.R;
import com.cyvidex.o2o.bus.common.CommonInterface;
import com.cyvidex.o2o.bus.dialog.DialogUtil;
import com.cyvidex.o2o.bus.http.AppRequestCallback;
import com.cyvidex.o2o.bus.model.SweepCodeResultActModel;

/**
 * 扫描二维码
 */
public class QrCodeCaptureActivity extends CaptureActivity {
    /**
     * Cached decode handler from the base class; it stays null until a getHandler() call returns
     * one and is never cleared here.
     */
    private CaptureActivityHandler handler;

    public static void start(Activity oldActivity) {
        Intent intent = new Intent(oldActivity, QrCodeCaptureActivity.class);
        oldActivity.startActivity(intent);
    }

    @Override
    protected void init() {
        setLayoutId(R.layout.include_title_simple);

        RelativeLayout relaQuit = (RelativeLayout) findViewById(R.id.rela_quit);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);

        // The title bar's quit row just closes the scanner; no result is passed back to the
        // caller.
        relaQuit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvTitle.setText("扫一扫");
    }

    @Override
    protected void onSuccessScanning(Result result) {
        // The raw decoded text is used unchanged as the coupon code; it is final so the callbacks
        // below can hand it to the write-off screen.
        final String couponCode = result.getText();
        try {
            CommonInterface.couponCertification(couponCode, new AppRequestCallback<SweepCodeResultActModel>() {

                @Override
                protected void onSuccess(SDResponse sdResponse) {
                    // Decoding is not restarted on acceptance; the write-off screen opens on top,
                    // and onResume restarts decoding when the user comes back.
                    if (actModel.isOk()) {
                        WriteOffCouponsActivity.start(QrCodeCaptureActivity.this, couponCode);
                    } else {
                        // The rejection text comes from the server, and both the confirm button
                        // and the dismiss listener restart decoding, so closing the dialog either
                        // way resumes scanning.
                        DialogUtil.showMentionDialog(QrCodeCaptureActivity.this, actModel.getInfo(), "确定",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        if (handler == null) {
                                            handler = (CaptureActivityHandler) getHandler();
                                        }
                                        if (handler != null) {
                                            handler.restartPreviewAndDecode();
                                        }
                                    }
                                }, "", null, new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        if (handler == null) {
                                            handler = (CaptureActivityHandler) getHandler();
                                        }
                                        if (handler != null) {
                                            handler.restartPreviewAndDecode();
                                        }
                                    }
                                });
                    }
                }

                @Override
                protected void onError(SDResponse resp) {
                    // After the base error handling runs, the scanner is restarted so a failed
                    // request does not leave it stalled on the last frame.
                    super.onError(resp);
                    if (handler == null) {
                        handler = (CaptureActivityHandler) getHandler();
                    }
                    if (handler != null) {
                        handler.restartPreviewAndDecode();
                    }
                }
            });
        } catch (Exception e) {
            // Any exception thrown while building or sending the certification request is reported
            // as a badly formatted QR code, and decoding resumes.
            SDToast.showToast("二维码格式不正确！");
            if (handler == null) {
                handler = (CaptureActivityHandler) getHandler();
            }
            if (handler != null) {
                handler.restartPreviewAndDecode();
            }
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Restarting on every resume is what keeps scanning going after the user returns from the
        // write-off screen.
        if (handler == null) {
            handler = (CaptureActivityHandler) getHandler();
        }
        if (handler != null) {
            handler.restartPreviewAndDecode();
        }
    }
}
