/*
 * Generic ListView adapter built on the holder pattern. For a new row, getView inflates the
 * layout, creates a holder and stores it as the view's tag. For a recycled row, it reads the
 * holder back from the tag. In both cases it then calls showData.
 */
package com.cyvidex.o2o.bus.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cyvidex.o2o.bus.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView adapter over a list of T. A row view is inflated from getViewLayoutId once, its holder
 * is kept as the view's tag, and showData binds the item at a position.
 */
public abstract class BaseListAdapter<T, VH extends BaseViewHolder<T>> extends BaseAdapter {

    private List<T> mItems = new ArrayList<>();

    protected abstract int getViewLayoutId();

    protected abstract VH createViewHolder(View view);

    protected abstract void showData(VH holder, int position);

    /**
     * The list is kept by reference.
     */
    public void setItems(List<T> items) {
        // Null becomes an empty list, so getCount and getItem never see a null list.
        mItems = items != null ? items : new ArrayList<T>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public T getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        VH holder;
        if (convertView == null) {
            // Inflated with the parent but not attached, so the XML layout params apply and the
            // ListView attaches the row itself.
            convertView = LayoutInflater.from(parent.getContext()).inflate(getViewLayoutId(), parent, false);
            holder = createViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // The row's tag holds the VH set above, so subclasses must not put anything else in
            // the tag of a row view.
            holder = (VH) convertView.getTag();
        }
        showData(holder, position);
        return convertView;
    }
}
