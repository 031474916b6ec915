package com.othershe.nicedialog;

import android.util.SparseArray;
import android.view.View;

/**
 * Stand-in for the outside dialog library's com.othershe.nicedialog.ViewHolder: the dialog's
 * content view, with its child views found by id and kept.
 */
public class ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();
    private final View convertView;

    private ViewHolder(View view) {
        convertView = view;
    }

    public static ViewHolder create(View view) {
        return new ViewHolder(view);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }
}
