/*
 * Callbacks for a view becoming visible, invisible or gone.
 */
package com.cyvidex.library.view;

import android.view.View;

/**
 * View可见状态监听，包括VISIBLE、INVISIBLE、GONE
 */
public interface SDVisibleStateListener {
    void onVisible(View view);

    void onInvisible(View view);

    void onGone(View view);
}
