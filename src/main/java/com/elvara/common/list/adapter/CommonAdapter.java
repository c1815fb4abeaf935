/*
 * Adapts a List to a ListView using one row layout: getView gets a recycled or new row through
 * CommonViewHolder and hands the item, its position and the holder to the subclass to fill. The
 * adapter shares the caller's list, so changes to it show after notifyDataSetChanged().
 */
package com.elvara.common.list.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.elvara.common.list.holder.CommonViewHolder;

import java.util.List;

/**
 * A list adapter over one row layout: rows are inflated once and reused through their holder.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected List<T> mDatas;
    private final int layoutId;

    public CommonAdapter(Context context, int layoutId, List<T> datas) {
        this.mContext = context;
        this.layoutId = layoutId;
        this.mDatas = datas;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the row Android passes back when there is one, so the subclass must set every
        // view on each call or a recycled row keeps its old values.
        CommonViewHolder holder = CommonViewHolder.get(mContext, convertView, parent, layoutId);
        getView(getItem(position), position, holder);
        return holder.getConvertView();
    }

    public abstract void getView(T item, int position, CommonViewHolder holder);
}
