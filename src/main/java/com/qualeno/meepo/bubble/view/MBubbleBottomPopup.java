/*
 * Shows a given content view as a full-width, content-height popup pinned to the bottom of the
 * anchor's window, using the style's enter and exit animation.
 */
package com.qualeno.meepo.bubble.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.qualeno.meepo.bubble.R;

/**
 * 圆圈点击之后Popup
 *
 */

public class MBubbleBottomPopup extends PopupWindow {

    private View contentView;
    private View anchorView; //用于定位

    public MBubbleBottomPopup(Context context, View anchorView, View contentView) {
        super();
        this.contentView = contentView;
        this.anchorView = anchorView;
        configure();
    }

    private void configure() {
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setTouchable(true);
        setOutsideTouchable(true);
        setAnimationStyle(R.style.BottomDialogWithClick);
    }

    public void showAtBottom() {
        // Returns early so a second call while the popup is visible does not show it again.
        if (isShowing()) {
            return;
        }
        showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
        // Reports the same show call to VdsAgent with identical arguments.
        VdsAgent.showAtLocation((PopupWindow) this, anchorView, Gravity.BOTTOM, 0, 0);
        update();
    }
}
