package com.qualeno.library.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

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
