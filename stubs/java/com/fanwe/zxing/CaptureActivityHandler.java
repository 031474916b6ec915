package com.fanwe.zxing;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.Result;

/**
 * Stand-in for the outside scanner library's com.fanwe.zxing.CaptureActivityHandler: the decode
 * state of a CaptureActivity on the main thread. A decoded result is delivered only while
 * decoding is on, and turns it off until restartPreviewAndDecode.
 */
public class CaptureActivityHandler extends Handler {

    private static final int MSG_DECODE_SUCCEEDED = 1;

    private enum State {
        PREVIEW, SUCCESS, DONE
    }

    private final CaptureActivity activity;
    private State state = State.SUCCESS;

    CaptureActivityHandler(CaptureActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    void decodeSucceeded(Result result) {
        obtainMessage(MSG_DECODE_SUCCEEDED, result).sendToTarget();
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == MSG_DECODE_SUCCEEDED && state == State.PREVIEW) {
            state = State.SUCCESS;
            activity.onSuccessScanning((Result) message.obj);
        }
    }

    /**
     * Turns decoding on again, e.g. after a result was handled.
     */
    public void restartPreviewAndDecode() {
        state = State.PREVIEW;
    }

    /**
     * Stops decoding and drops results not yet delivered (the screen leaves the foreground).
     */
    public void quitSynchronously() {
        state = State.DONE;
        removeMessages(MSG_DECODE_SUCCEEDED);
    }
}
