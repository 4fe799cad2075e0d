package com.qualeno.library.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * One item of a group or list: inflates its layout, binds its views once and shows one entry.
 */
public abstract class GroupItemView<T> {
    private final Context context;
    private final View itemView;

    public GroupItemView(Context context) {
        this(context, null);
    }

    public GroupItemView(Context context, ViewGroup parent) {
        this.context = context;
        itemView = LayoutInflater.from(context).inflate(getLayoutResId(), parent, false);
        initView(itemView);
    }

    public abstract int getLayoutResId();

    public abstract void initView(View convertView);

    public abstract void bindData(T entry);

    public void registerBus() {
    }

    public void unregisterBus() {
    }

    public View getItemView() {
        return itemView;
    }

    public Context getContext() {
        return context;
    }
}
