/*
 * A launch screen with no UI of its own. It forwards all of its launch extras to MainActivity. If
 * "extra_url" is present, it opens that URL with ACTION_VIEW, which lands above MainActivity, and
 * then it finishes itself.
 */
package com.cyvidex.o2o.bus.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * The launcher: opens MainActivity with this intent's extras (a "new_takeaway_order" bundle of a
 * push click reaches MainActivity this way), opens an "extra_url" over it, then finishes.
 */
public class PreMainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, MainActivity.class);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);

        String url = getIntent().getStringExtra("extra_url");
        if (!TextUtils.isEmpty(url)) {
            // When no app can handle the URL, the exception is printed and MainActivity is still
            // shown.
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
        finish();
    }
}
