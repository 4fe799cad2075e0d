/*
 * FrameLayout used as a stack of child views: the first child is the base layer, and each
 * addChildView puts a new view on top. goBack and removeAllChild take views off from the top. Both
 * adding and going back hide the soft keyboard first, and when only the base remains, goBack
 * removes the whole BaseView from its parent.
 */
package com.qualeno.meepo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

public class BaseView extends FrameLayout {

	private Context mContext;

	public BaseView(Context context) {
		super(context);
		this.mContext = context;
	}

	public BaseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
	}

	/**
	 * 将子View添加到当前View中
	 */
	public void addChildView(View childView, ViewGroup.LayoutParams lParams) {
		addChildView(childView, lParams, -1);
	}

	/**
	 * 将子View添加到当前View中
	 */
	public void addChildView(View childView, ViewGroup.LayoutParams lParams, int anim) {
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getWindowToken(), 0);
		// Making the new top view clickable lets it consume touches, so they do not reach the
		// views underneath. Index -1 appends it last, which draws it on top.
		childView.setClickable(true);
		childView.requestFocus();
		super.addView(childView, -1, lParams);
	}

	public boolean hasMultiChild() {
		// True when anything sits above the base child.
		return getChildCount() > 1;
	}

	/**
	 * 删除除第一个以外的所有子View
	 */
	public void removeAllChild() {
		// Removes from the top down until only index 0 is left. With four children it removes
		// indices 3, 2 and 1; with zero or one child it does nothing.
		while (getChildCount() > 1) {
			removeView(getChildAt(getChildCount() - 1));
		}
	}

	/**
	 * 回退一步，删除最后一个View
	 */
	public void goBack() {
		goBack(-1);
	}

	public void goBack(int anim) {
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getWindowToken(), 0);
		// With one child or none, the view removes itself from its parent, so it must be attached
		// to a ViewGroup parent.
		if (getChildCount() > 1) {
			removeView(getChildAt(getChildCount() - 1), anim);
		} else {
			((ViewGroup) getParent()).removeView(this);
		}
	}

	/**
	 * 转交给removeView(View, int)，不带动画
	 */
	@Override
	public void removeView(View childView) {
		// Routes through the two-argument version so that both removal paths end in one method.
		removeView(childView, -1);
	}

	public void removeView(View childView, int anim) {
		super.removeView(childView);
	}
}
