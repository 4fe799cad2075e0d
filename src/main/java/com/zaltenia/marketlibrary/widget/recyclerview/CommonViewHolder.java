/*
 * Wraps one inflated RecyclerView row and caches its child views by id, so binding code can set
 * text, colors, backgrounds and click listeners with one call each. Instances come only from
 * create, which inflates a layout against the parent, or wrap, which adopts an existing view,
 * because the constructor is private. Every setter goes through getView, so the first use of an id
 * runs findViewById and later uses read the cache.
 */
package com.zaltenia.marketlibrary.widget.recyclerview;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 复杂列表界面布局统一处理 ViewHolder
 */
public class CommonViewHolder extends RecyclerView.ViewHolder {
    private View itemView;

    private SparseArray<View> views;

    private CommonViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
        views = new SparseArray<>();
    }

    /**
     * Inflates with attachToRoot false: the parent supplies the layout params, and RecyclerView
     * attaches the row itself.
     */
    public static CommonViewHolder create(Context context, int layoutId, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(layoutId, parent, false);
        return new CommonViewHolder(view);
    }

    /**
     * The root must be a ViewGroup or the cast throws; the second child is returned only when the
     * root has exactly two children, otherwise null.
     */
    public View getExtraView() {
        ViewGroup group = (ViewGroup) itemView;
        int count = group.getChildCount();
        if (count == 2) {
            return group.getChildAt(1);
        }
        return null;
    }

    public void setTextResource(int viewId, int textId) {
        TextView tv = getView(viewId);
        tv.setText(textId);
    }

    public void setTextColor(int viewId, int colorRes) {
        TextView tv = getView(viewId);
        tv.setTextColor(colorRes);
    }

    public static CommonViewHolder wrap(View view) {
        return new CommonViewHolder(view);
    }

    /**
     * A miss is stored as null, so an id that is absent from the row is searched again on every
     * call. The cast to T is unchecked, so a wrong type throws at the caller's assignment.
     */
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public void setBackgroundResource2(int viewId, int resId) {
        View view = getView(viewId);
        view.setBackgroundResource(resId);
    }

    public View getItemView() {
        return itemView;
    }

    public void setText(int viewId, String text) {
        TextView tv = getView(viewId);
        tv.setText(text);
    }

    public void setOnClickListener2(int viewId, View.OnClickListener listener) {
        View view = getView(viewId);
        view.setOnClickListener(listener);
    }

    public void setBackgroundColor2(int viewId, int color) {
        getView(viewId).setBackgroundColor(color);
    }
}
