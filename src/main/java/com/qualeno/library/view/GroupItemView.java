package com.qualeno.library.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
<<<<<<< HEAD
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
=======

import androidx.annotation.DrawableRes;

/**
 * One item of a GroupView: inflates its layout, binds its views once, and shows the data it is
 * given.
 */
public abstract class GroupItemView<T> {
    protected final Context context;
    private final View itemView;

    public GroupItemView(Context context) {
        this.context = context;
        itemView = LayoutInflater.from(context).inflate(getLayoutId(), null, false);
        bindView(itemView);
    }

    public abstract int getLayoutId();

    public abstract void bindView(View convertView);

    public abstract void bindData(T data);

    public void setData(T data) {
        bindData(data);
>>>>>>> main
    }

    public View getItemView() {
        return itemView;
    }

<<<<<<< HEAD
    public Context getContext() {
        return context;
=======
    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int id) {
        return (V) itemView.findViewById(id);
    }

    public void setBackgroundRes(@DrawableRes int res) {
        itemView.setBackgroundResource(res);
>>>>>>> main
    }
}
