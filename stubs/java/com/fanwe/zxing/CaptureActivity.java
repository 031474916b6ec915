package com.fanwe.zxing;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.Result;

/**
 * Stand-in for the outside scanner library's com.fanwe.zxing.CaptureActivity. There is no camera:
 * the screen shows the subclass's title layout above a dark area where the preview would be. A
 * decoded code is handed in through handleDecode(Result); while decoding is on, it reaches the
 * subclass's onSuccessScanning on the main thread and decoding pauses until the handler's
 * restartPreviewAndDecode.
 */
public abstract class CaptureActivity extends Activity {

    private LinearLayout mTitleContainer;
    private CaptureActivityHandler mHandler;

    /**
     * Builds the subclass's part of the screen; setLayoutId puts its title layout in place.
     */
    protected abstract void init();

    protected abstract void onSuccessScanning(Result result);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mTitleContainer = new LinearLayout(this);
        mTitleContainer.setOrientation(LinearLayout.VERTICAL);
        root.addView(mTitleContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        FrameLayout preview = new FrameLayout(this);
        preview.setBackgroundColor(Color.BLACK);
        TextView hint = new TextView(this);
        hint.setTextColor(Color.WHITE);
        hint.setGravity(Gravity.CENTER);
        hint.setText("将二维码放入框内，即可自动扫描");
        preview.addView(hint, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(preview, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
        setContentView(root);

        mHandler = new CaptureActivityHandler(this);
        init();
    }

    /**
     * Shows the given layout as the screen's title bar.
     */
    protected void setLayoutId(int layoutId) {
        mTitleContainer.removeAllViews();
        LayoutInflater.from(this).inflate(layoutId, mTitleContainer, true);
    }

    public Handler getHandler() {
        return mHandler;
    }

    /**
     * The scanner's entry: a code decoded from the preview.
     */
    public void handleDecode(Result result) {
        mHandler.decodeSucceeded(result);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mHandler.restartPreviewAndDecode();
    }

    @Override
    protected void onPause() {
        mHandler.quitSynchronously();
        super.onPause();
    }
}
