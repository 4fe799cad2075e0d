/*
 * Supplies tip text and placement; offset and gravity getters return zero by default.
 */
package com.qualeno.framework.widget.showcase;

public interface IShowCaseParams {
    default  int getXOffset() {
        return 0;
    }
    default  int getYOffset(){
        return 0;
    }
    default  int getGravity(){
        return 0;
    }
    CharSequence getText();
}
