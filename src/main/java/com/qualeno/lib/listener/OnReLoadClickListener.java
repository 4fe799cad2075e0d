/*
 * Callback a page invokes when its data should be loaded again.
 */
package com.qualeno.lib.listener;

/**
 *  刷新页面回调
 */
public interface OnReLoadClickListener {
    public void reLoadData();
}
