/*
 * A page whose whole content is one centred notice text, built through LazyFragment's lazy hook.
 */
package com.cyvidex.o2o.bus.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.cyvidex.o2o.bus.R;

/**
 * 商城商品 tab of the goods screen. Managing mall goods is not open in the app; the page says so.
 */
public class MallProductManagementFragment extends LazyFragment {

    public static MallProductManagementFragment newInstance(boolean isLazyLoad) {
        Bundle args = new Bundle();
        // The same key as LazyFragment.INTENT_BOOLEAN_LAZYLOAD; true defers building the notice
        // until the tab is first shown.
        args.putBoolean("intent_boolean_lazyLoad", isLazyLoad);
        MallProductManagementFragment fragment = new MallProductManagementFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        TextView tvInfo = new TextView(getContext());
        tvInfo.setGravity(Gravity.CENTER);
        tvInfo.setText("暂未开放");
        // getResources() needs the fragment to be attached, which holds during onCreateViewLazy.
        tvInfo.setTextColor(getResources().getColor(R.color.text_light));
        // Replaces the frame's children with the text view.
        setContentView(tvInfo);
    }
}
