/*
 * Fixes the list to vertical, top-to-bottom order so that callers pass only a context; the false
 * argument keeps the first item at the top.
 */
package com.cyvidex.o2o.bus.utils;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * Vertical layout manager for short lists placed inside a scrolling page (nested scrolling off):
 * with a wrap_content height the list auto-measures to all its rows, so the page scrolls them with
 * the rest.
 */
public class SyLinearLayoutManager extends LinearLayoutManager {

    public SyLinearLayoutManager(Context context) {
        super(context, VERTICAL, false);
    }
}
