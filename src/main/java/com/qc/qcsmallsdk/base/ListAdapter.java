/*
 * Provides a generic BaseAdapter that holds its items in a list and hands row views to
 * ListViewHolder objects from onCreateViewHodel. getView makes a holder when no recycled view is
 * given and stores it as the view's tag. A recycled view gets its holder back from that tag. Both
 * paths set the position and bind the item at that position.
 */
package com.qc.qcsmallsdk.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 万能Adapter
 *
 * @param <T> 数据类型
 * @param <V> ViewHolder
 */
public abstract class ListAdapter<T, V extends ListViewHolder> extends BaseAdapter {
    protected List<T> datalist = new ArrayList<>();
    protected Context context;
    protected ViewGroup group;

    public ListAdapter(Context context) {
        this.context = context;
    }

    public ListAdapter(Context context, List<T> list) {
        this.context = context;
        // Keeps the caller's list itself rather than a copy, so a null list makes getCount throw.
        datalist = list;
    }

    public ListAdapter(Context context, List<T> list, ViewGroup group) {
        this.context = context;
        datalist = list;
        this.group = group;
    }

    /**
     * Only swaps the list; the caller still has to call notifyDataSetChanged to redraw.
     */
    public void setData(List<T> list) {
        this.datalist = list;
    }


    @Override
    public int getCount() {
        return datalist.size();
    }

    @Override
    public T getItem(int position) {
        {
            try {
                // A position out of range returns null instead of throwing.
                return datalist.get(position);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        V holder;
        if (convertView == null) {
            holder = onCreateViewHodel();
            convertView = holder.getItemView();
            holder.setPosition(position);
            holder.setData(datalist.get(position));
            convertView.setTag(holder);
        } else {
            // Unchecked cast; every row this adapter creates carries its holder as tag, and
            // recycled views come from those rows.
            holder = (V)convertView.getTag();
            holder.setPosition(position);
            holder.setData(datalist.get(position));
        }
        return convertView;
    }

    protected abstract V onCreateViewHodel();

    public List<T> getDatas() {
        return datalist;
    }
}
