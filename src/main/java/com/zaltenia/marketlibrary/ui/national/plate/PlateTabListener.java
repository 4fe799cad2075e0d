/*
 * Declares a single callback, onTabsChanged, that receives a tab position.
 */
package com.zaltenia.marketlibrary.ui.national.plate;

/**
 * 板块选项卡切换监听接口
 */

public interface PlateTabListener {

    void onTabsChanged(int position);
}
