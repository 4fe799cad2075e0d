/*
 * Contract for a tip popup. bind must supply the anchor, params and close listener before show or
 * hide.
 */
package com.qualeno.framework.widget.showcase;

import android.graphics.Rect;
import android.view.View;

public interface IShowCaseView {
    interface OnCloseListener {
        void onClose();
    }

    void bind(View anchor, IShowCaseParams params,OnCloseListener listener);

    void show();

    void onAnchorLayout(View anchor, Rect rect);

    void hide();
}
