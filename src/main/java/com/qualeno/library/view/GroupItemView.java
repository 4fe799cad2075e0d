/*
 * Subclasses supply a layout id, a bindView that looks up child views once, and a bindData that
 * fills them; the base constructor inflates and binds, and setData only forwards to bindData.
 */
package com.qualeno.library.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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
        // The layout is inflated with no parent, so the root's layout_ attributes are dropped and
        // the caller sets layout params itself; getLayoutId and bindView run here, before any
        // subclass field initializer, so they cannot rely on subclass fields.
        itemView = LayoutInflater.from(context).inflate(getLayoutId(), null, false);
        bindView(itemView);
    }

    public GroupItemView(Context context, ViewGroup parent) {
        this(context);
    }

    public abstract int getLayoutId();

    public abstract void bindView(View convertView);

    public abstract void bindData(T data);

    public void setData(T data) {
        bindData(data);
    }

    /** Hooks for an item that listens to an event bus while it is shown. */
    public void registerBus() {
    }

    public void unregisterBus() {
    }

    public View getItemView() {
        return itemView;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int id) {
        return (V) itemView.findViewById(id);
    }

    public void setBackgroundRes(@DrawableRes int res) {
        itemView.setBackgroundResource(res);
    }
}
