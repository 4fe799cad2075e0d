/*
 * Acts as a pull-to-refresh header that inflates its own layout into itself. When another
 * RefreshHeader is set through setRefreshView, it forwards calls to that header; without one, it
 * returns itself as the view and shows pull progress by scaling itself.
 */
package com.qualeno.meepo.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.qualeno.meepo.R;

public class MyRefreshView extends RelativeLayout implements RefreshHeader {

    private RefreshHeader refreshView;

    public void setRefreshView(RefreshHeader refreshView) {
        this.refreshView = refreshView;
    }

    public MyRefreshView(Context context) {
        this(context,null);
    }

    public MyRefreshView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyRefreshView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.refresh_layout, this);
    }

    @Override
    public View getView() {
        if(refreshView==null){
            return  this;
        }
        return refreshView.getView();
    }

    @Override
    public void onPull(float fraction) {
        if(refreshView==null){
            // The scale is fraction * 0.5 + 0.5, capped at 1: fraction 0 gives 0.5, 0.6 gives 0.8,
            // and 1 or more gives 1. Here getView() is this view.
            getView().setScaleY((float) Math.min(1.0,(fraction*0.5)+0.5));
            getView().setScaleX((float)Math.min(1.0,(fraction*0.5)+0.5));
        }else {
            refreshView.onPull(fraction);
        }
    }

    @Override
    public void onRelease(float fraction) {
        if(refreshView==null){
            getView().setScaleY((float)Math.min(1.0,(fraction*0.5)+0.5));
            getView().setScaleX((float)Math.min(1.0,(fraction*0.5)+0.5));
        }else {
            refreshView.onRelease(fraction);
        }
    }

    @Override
    public void startRefreshing() {
    // This needs a header set through setRefreshView, because unlike the pull methods it has no
    // fallback.
    refreshView.startRefreshing();

    }

    @Override
    public void stopRefreshing() {
    refreshView.stopRefreshing();
    }
}
