/*
 * Tracks one selected index over a list of items and reports changes through two listeners.
 * performClick drives every change, and setItems resets the state. The selected index is shared by
 * both methods, and -1 means nothing is selected.
 */
package com.cyvidex.library.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Keeps one of several items selected. Selecting another item turns the previous one normal;
 * selecting the current one again goes to the ReSelectListener.
 */
public class SDSelectManager<T> {

    protected List<T> mListItem = new ArrayList<T>();
    /**
     * -1 is the "nothing selected" state; performClick fires onNormal for the old index only when
     * it is 0 or more.
     */
    private int mSelectedIndex = -1;
    private SDSelectManagerListener<T> mListener;
    private ReSelectListener<T> mReSelectListener;

    public void setListener(SDSelectManagerListener<T> listener) {
        mListener = listener;
    }

    public void setReSelectListener(ReSelectListener<T> reSelectListener) {
        mReSelectListener = reSelectListener;
    }

    /**
     * Replaces the items; none is selected afterwards and each one is reported normal.
     */
    public void setItems(T[] items) {
        // Copies the array's elements into a new ArrayList, so later writes to the caller's array
        // do not change the items.
        mListItem = new ArrayList<T>(Arrays.asList(items));
        mSelectedIndex = -1;
        for (int i = 0; i < mListItem.size(); i++) {
            // With no listener set, the reset is silent. Set the listener before setItems to
            // receive these initial onNormal calls.
            if (mListener != null) {
                mListener.onNormal(i, mListItem.get(i));
            }
        }
    }

    public void performClick(int index) {
        // Out-of-range indexes are ignored with no callback, and so is any click while the list is
        // empty.
        if (index < 0 || index >= mListItem.size()) {
            return;
        }
        T item = mListItem.get(index);
        if (index == mSelectedIndex) {
            if (mReSelectListener != null) {
                mReSelectListener.onSelected(index, item);
            }
            return;
        }
        // For example, with 0 selected, clicking 2 fires onNormal(0) and then onSelected(2);
        // clicking 2 again fires only the ReSelectListener with 2.
        int oldIndex = mSelectedIndex;
        // The index is updated before the callbacks, so a listener that reads or changes the
        // selection sees the new index.
        mSelectedIndex = index;
        if (oldIndex >= 0 && mListener != null) {
            mListener.onNormal(oldIndex, mListItem.get(oldIndex));
        }
        if (mListener != null) {
            mListener.onSelected(index, item);
        }
    }

    public interface SDSelectManagerListener<T> {
        void onNormal(int index, T item);

        void onSelected(int index, T item);
    }

    public interface ReSelectListener<T> {
        void onSelected(int index, T item);
    }
}
