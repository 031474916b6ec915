/*
 * RecyclerView adapter whose holders cache child views by id in a SparseArray. Binding passes the
 * item, its position and its view type to setUpData. Layouts are chosen per view type, which comes
 * from getItemViewType and is 0 unless a subclass overrides it.
 */
package com.cyvidex.o2o.bus.base;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list of T. Subclasses name the row layout per view type and bind
 * one item in setUpData; views of a row are looked up once through getView and kept in its holder.
 * The list given to setDatas is kept by reference, so getDatas().remove(i) changes the rows.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseRecyclerAdapter.CommonHolder> {

    private List<T> mDatas = new ArrayList<>();

    public abstract int getItemLayoutId(int viewType);

    public abstract void setUpData(CommonHolder holder, int position, int viewType, T data);

    public void setDatas(List<T> datas) {
        // Stored as given; a null list makes getItemCount return 0.
        mDatas = datas;
        notifyDataSetChanged();
    }

    public List<T> getDatas() {
        return mDatas;
    }

    public void addDatas(List<T> datas) {
        if (datas != null) {
            // Sends no notify call, so the caller must call notifyDataSetChanged or a range notify
            // for the new rows to show.
            mDatas.addAll(datas);
        }
    }

    public void clearDatas() {
        // Also sends no notify call; the old rows stay on screen until the caller notifies.
        mDatas.clear();
    }

    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public CommonHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(getItemLayoutId(viewType), parent, false);
        return new CommonHolder(view);
    }

    @Override
    public void onBindViewHolder(CommonHolder holder, int position) {
        setUpData(holder, position, getItemViewType(position), mDatas.get(position));
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(CommonHolder holder, int id) {
        return (V) holder.getView(id);
    }

    public static class CommonHolder extends RecyclerView.ViewHolder {
        private final SparseArray<View> mViews = new SparseArray<>();

        public CommonHolder(View itemView) {
            super(itemView);
        }

        public View getView(int id) {
            View view = mViews.get(id);
            // An id that is not found caches null, so it is looked up again on the next call.
            if (view == null) {
                view = itemView.findViewById(id);
                mViews.put(id, view);
            }
            return view;
        }
    }
}
