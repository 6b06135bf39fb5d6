/*
 * Supplies a list adapter base over a replaceable list; subclasses only build row views, and a
 * null list shows as empty.
 */
package com.dalravex.readinggate.legacy.common;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Simple List Adapter
 */
public abstract class SimpleBaseAdapter<T> extends BaseAdapter {

    private List<T> arrData;

    /**
     * Stores the list given and refreshes the view at once; later changes to that list need
     * another notifyDataSetChanged.
     */
    public void setSourceData(List<T> data) {
        arrData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return arrData != null ? arrData.size() : 0;
    }

    @Override
    public T getItem(int position) {
        return arrData != null ? arrData.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so an id follows the position rather than the item
        // when the data changes.
        return position;
    }

    @Override
    public abstract View getView(int position, View convertView, ViewGroup parent);
}
