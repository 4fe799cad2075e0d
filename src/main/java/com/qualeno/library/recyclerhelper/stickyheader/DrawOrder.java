/*
 * Names the two sticky-header draw orders: above or below the other items.
 */
package com.qualeno.library.recyclerhelper.stickyheader;

public enum DrawOrder {

    // 表示：悬挂头部绘制在其他item的上方
    OverItems,
    // 表示：悬挂头部绘制在其他item的下方
    UnderItems;

}
