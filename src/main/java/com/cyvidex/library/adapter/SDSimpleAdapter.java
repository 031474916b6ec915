/*
 * Adapts a model list to a ListView. getView inflates a row only when the list passes no recycled
 * view, and it calls bindData every time. bindData must therefore set every child it touches,
 * because a recycled row still shows the previous model. The list is held by reference, so
 * removeItem edits the caller's list and then refreshes the rows.
 */
package com.cyvidex.library.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter over a list of models: a subclass names the row layout and binds a model to it.
 * Item ids are the positions.
 */
public abstract class SDSimpleAdapter<T> extends BaseAdapter {

    protected List<T> mListModel;
    protected Activity mActivity;

    public SDSimpleAdapter(List<T> listModel, Activity activity) {
        mListModel = listModel;
        mActivity = activity;
    }

    /**
     * Asked only when a new row must be inflated; a recycled row keeps the layout it was first
     * inflated with.
     */
    public abstract int getLayoutId(int position, View convertView, ViewGroup parent);

    public abstract void bindData(int position, View convertView, ViewGroup parent, T model);

    @Override
    public int getCount() {
        return mListModel.size();
    }

    @Override
    public T getItem(int position) {
        return mListModel.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mActivity.getLayoutInflater().inflate(getLayoutId(position, convertView, parent), parent, false);
        }
        bindData(position, convertView, parent, getItem(position));
        return convertView;
    }

    public void removeItem(int position) {
        // Shifts later items down by one, so their positions and item ids change after the
        // refresh.
        mListModel.remove(position);
        notifyDataSetChanged();
    }
}
