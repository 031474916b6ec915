/*
 * Caches the child views of a row in a SparseArray stored as the row's tag, so findViewById runs
 * once per id per row.
 */
package com.cyvidex.library.utils;

import android.util.SparseArray;
import android.view.View;

/**
 * Finds a child view of a list row once and keeps it in the row's tag for later binds.
 */
public class ViewHolder {

    @SuppressWarnings("unchecked")
    public static <T extends View> T get(int id, View convertView) {
        SparseArray<View> views;
        // A tag of any other type is replaced, so this helper cannot share the row's tag with
        // another holder object.
        if (convertView.getTag() instanceof SparseArray) {
            views = (SparseArray<View>) convertView.getTag();
        } else {
            views = new SparseArray<View>();
            convertView.setTag(views);
        }
        View child = views.get(id);
        // An id that is not found caches null, so it is searched again on the next call.
        if (child == null) {
            child = convertView.findViewById(id);
            views.put(id, child);
        }
        return (T) child;
    }
}
