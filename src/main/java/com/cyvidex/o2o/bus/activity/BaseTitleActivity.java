/*
 * Base for screens with a title bar: when a content view is set, it makes the back row finish the
 * screen and fills the title from the subclass's setTitleText.
 */
package com.cyvidex.o2o.bus.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvidex.o2o.bus.R;

/**
 * 带有返回箭头的抽象类
 */
public abstract class BaseTitleActivity extends BaseActivity {

    private RelativeLayout relaQuit;

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        // These lookups come after super.setContentView so the title views can be found. The
        // layout must contain rela_quit and tv_title, or the calls below fail.
        relaQuit = (RelativeLayout) findViewById(R.id.rela_quit);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        relaQuit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvTitle.setText(setTitleText());
    }

    public void hideLeftArrow() {
        // Only usable after setContentView, because relaQuit is null until then.
        relaQuit.setVisibility(View.GONE);
    }

    public abstract String setTitleText();

    @Override
    protected int onCreateTitleViewResId() {
        return R.layout.activity_base_title;
    }
}
