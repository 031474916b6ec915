/*
 * Builds a fragment's content inside a FrameLayout. onCreateView always returns the empty frame,
 * and the content is built either there or later in setUserVisibleHint, whichever first finds the
 * view made and the page visible. isInit stops the content from being built twice, and
 * onDestroyView clears it, so a destroyed and recreated view gets its content again.
 * setContentView needs rootView, which exists only between onCreateView and onDestroyView.
 */
package com.cyvidex.o2o.bus.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A fragment whose content is made in onCreateViewLazy. With the argument
 * "intent_boolean_lazyLoad" true, that happens when the fragment first becomes visible to the
 * user (setUserVisibleHint(true), as a ViewPager does for its current page); otherwise at once in
 * onCreateView. onResumeLazy is called on resume once the content exists and the fragment is
 * visible, and when the content is made while the fragment is resumed.
 */
public class LazyFragment extends Fragment {

    public static final String INTENT_BOOLEAN_LAZYLOAD = "intent_boolean_lazyLoad";

    /**
     * Used when no argument is given, so lazy loading is on by default.
     */
    private boolean isLazyLoad = true;
    private boolean isInit = false;
    /**
     * Kept from onCreateView so a later setUserVisibleHint can pass the same state to
     * onCreateViewLazy.
     */
    private Bundle savedInstanceState;
    /**
     * Kept for setContentView(int); it is the inflater given to the latest onCreateView.
     */
    private LayoutInflater inflater;
    private FrameLayout rootView;
    private View contentView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.inflater = inflater;
        this.savedInstanceState = savedInstanceState;
        Bundle args = getArguments();
        if (args != null) {
            isLazyLoad = args.getBoolean(INTENT_BOOLEAN_LAZYLOAD, isLazyLoad);
        }
        rootView = new FrameLayout(inflater.getContext());
        // With lazy loading off, or the page already visible (for example a pager's current page),
        // the content is built now instead of waiting for a hint.
        if (!isLazyLoad || getUserVisibleHint()) {
            isInit = true;
            onCreateViewLazy(savedInstanceState);
        }
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The rootView check skips hints that arrive before onCreateView or after onDestroyView.
        // If the hint is still true when onCreateView runs, the content is built there instead.
        if (isVisibleToUser && !isInit && rootView != null) {
            isInit = true;
            onCreateViewLazy(savedInstanceState);
            // A hint arriving while the fragment is resumed comes after onResume has already
            // skipped onResumeLazy, so it is called here.
            if (isResumed()) {
                onResumeLazy();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A resume before the content exists skips onResumeLazy; setUserVisibleHint calls it once
        // the content is built.
        if (isInit && getUserVisibleHint()) {
            onResumeLazy();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Reset so that the next onCreateView, or a visible hint after it, rebuilds into a new
        // frame.
        isInit = false;
        rootView = null;
        contentView = null;
    }

    /**
     * Makes the content; subclasses call setContentView here.
     */
    protected void onCreateViewLazy(Bundle savedInstanceState) {
    }

    protected void onResumeLazy() {
    }

    public void setContentView(int layoutResId) {
        // attachToRoot is false because the overload below adds the view itself, after removing
        // any earlier content.
        setContentView(inflater.inflate(layoutResId, rootView, false));
    }

    public void setContentView(View view) {
        contentView = view;
        rootView.removeAllViews();
        rootView.addView(view);
    }

    public View findViewById(int id) {
        // contentView stays null until setContentView runs, so a lookup before the lazy build
        // returns null instead of throwing.
        return contentView == null ? null : contentView.findViewById(id);
    }
}
