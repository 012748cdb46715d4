package com.tortario.android.base;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * BaseAdapter over a list of T. Subclasses hold the list (setList/getList) and build the rows;
 * items and ids come from the list position.
 */
public abstract class CustomBaseAdapter<T> extends BaseAdapter {

    protected Context mContext;

    public CustomBaseAdapter(Context context) {
        mContext = context;
    }

    public abstract void setList(List<T> list);

    public abstract List<T> getList();

    @Override
    public T getItem(int position) {
        return getList().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
