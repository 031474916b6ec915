/*
 * Starts a Glide load tied to the application context rather than an activity, so no screen's
 * lifecycle pauses or cancels the request.
 */
package com.cyvidex.o2o.bus.utils;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.cyvidex.o2o.bus.app.App;

/**
 * Image loading through Glide with the application context: GlideUtil.load(url).into(imageView).
 */
public class GlideUtil {

    public static DrawableTypeRequest<String> load(String url) {
        return Glide.with(App.getApplication()).load(url);
    }
}
