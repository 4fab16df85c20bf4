/*
 * Base adapter that serves rows straight from the public Items list, using each row's position as
 * its id.
 */
package com.tcc.android.dimarzio.adapters;

import android.widget.BaseAdapter;

import java.util.List;

/**
 * Base list adapter over Items, which subclasses may replace.
 */
public abstract class DynamicAdapter<T> extends BaseAdapter {
    public List<T> Items;

    public DynamicAdapter(List<T> items) {
        Items = items;
    }

    @Override
    public int getCount() {
        return Items.size();
    }

    @Override
    public T getItem(int position) {
        return Items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when rows are inserted or removed.
        return position;
    }
}
