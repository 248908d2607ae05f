/*
 * Serves as the base row holder: inflates the given layout against the parent without attaching
 * it, then calls initView so subclasses can find child views before setData binds each item.
 */
package com.qc.qcsmallsdk.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class ListViewHolder<T> {
    protected View itemView;
    protected Context context;
    protected int position;

    public ListViewHolder(Context context, int id, ViewGroup group) {
        this.context = context;
        // initView runs inside this constructor, before any subclass field initialisers, so those
        // fields are still unset when it runs.
        itemView = LayoutInflater.from(context).inflate(id, group, false);
        initView();
    }

    public abstract void initView();

    public void setPosition(int positon) {
        this.position = positon;
    }

    public abstract void setData(T data);

    public View getItemView() {
        return itemView;
    }
}
