/*
 * Base frame for a loading cover. Subclasses decide how progress, cancel, success and failure
 * look, while this class only keeps the reload listener for them to call.
 */
package com.qualeno.lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.qualeno.lib.listener.OnReLoadClickListener;

/**
 * A frame that covers its content while a request runs: BaseApiHelper shows its progress when a
 * request starts and BusinessHandler reports success or failure; a click on the failure view calls
 * the reload listener.
 */
public abstract class BaseLoadingLayout extends FrameLayout {

    /**
     * Protected so subclasses can call it from their failure view; null until it is set.
     */
    protected OnReLoadClickListener reLoadClickListener;

    public BaseLoadingLayout(Context context) {
        super(context);
    }

    public BaseLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnReLoadClickListener(OnReLoadClickListener reLoadClickListener) {
        this.reLoadClickListener = reLoadClickListener;
    }

    public abstract void showProgress();

    public abstract void cancleProgress();

    public abstract void loadSuccess();

    public abstract void loadFail();
}
