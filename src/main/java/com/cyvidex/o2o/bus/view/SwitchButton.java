/*
 * A clickable view that keeps a boolean checked state and paints it as a rounded track with a
 * white circular thumb at the left or right end. The constructor wires clicks to toggle, and
 * toggle goes through setChecked. setChecked is the one place that changes the state, asks for a
 * repaint and notifies the listener, so taps and code calls behave alike. Size defaults to 50 by
 * 30 dp unless the parent dictates otherwise.
 */
package com.cyvidex.o2o.bus.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Checkable;

import com.cyvidex.o2o.bus.R;

/**
 * On/off switch drawn as a rounded track with a round thumb. A tap toggles it; every change of
 * state, by tap or by setChecked, is reported to the listener.
 */
public class SwitchButton extends View implements Checkable {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchButton view, boolean isChecked);
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private boolean mChecked;
    private OnCheckedChangeListener mListener;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void setChecked(boolean checked) {
        // Returning early on an unchanged value means the listener hears only real changes.
        // Setting the same state from inside its callback therefore does not call it again.
        if (mChecked == checked) {
            return;
        }
        mChecked = checked;
        invalidate();
        if (mListener != null) {
            mListener.onCheckedChanged(this, checked);
        }
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 50 x 30 dp. resolveSize lets an EXACTLY spec, or an AT_MOST limit smaller than
        // that, win instead.
        setMeasuredDimension(resolveSize(dp(50), widthMeasureSpec), resolveSize(dp(30), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        // Half the height is both the track's corner radius and the thumb's radius, so the track's
        // ends are full semicircles. At 30 dp and density 2 that is 30 px.
        float r = h / 2;
        mPaint.setColor(mChecked ? ContextCompat.getColor(getContext(), R.color.main_color_new)
                : ContextCompat.getColor(getContext(), R.color.divider));
        mRect.set(0, 0, w, h);
        canvas.drawRoundRect(mRect, r, r, mPaint);
        mPaint.setColor(ContextCompat.getColor(getContext(), R.color.white));
        // When checked, the thumb's centre sits r in from the right edge, otherwise r from the
        // left. Its radius is r minus 2 dp, leaving a rim of track colour around it.
        float cx = mChecked ? w - r : r;
        canvas.drawCircle(cx, r, r - dp(2), mPaint);
    }

    private int dp(float value) {
        // Scales by the display density and truncates to int. At density 2, dp(50) gives 100 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
