/*
 * Draws the tip as a PopupWindow dropped down from the anchor, holding a text view and up and down
 * arrow views. The constructor inflates the content. bind sets the text, fixes the popup size from
 * a measure pass, adds a one-shot layout listener that places the arrow, and makes a click on the
 * content call the close listener. show places the popup using the params' offsets and gravity.
 * updateArrow then shows the arrow on the side facing the anchor and centers it on the anchor.
 * show needs bind first, because the anchor and params are set there.
 */
package com.qualeno.framework.widget.showcase;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.PopupWindowCompat;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.qualeno.framework.widget.R;

public class SampleShowCaseTipsView implements IShowCaseView {
    private PopupWindow popup;
    private IShowCaseView.OnCloseListener closeListener;
    private View anchor;
    private IShowCaseParams params;
    private View contentView;

    public SampleShowCaseTipsView(Context context) {
        popup = new PopupWindow();
        // Touches outside do not dismiss the popup; it closes only through the content click and
        // the close listener.
        popup.setOutsideTouchable(false);
        popup.setTouchable(true);
        contentView = View.inflate(context, R.layout.view_showcase_popupwindow, null);
    }

    @Override
    public void bind(final View anchor, IShowCaseParams params, final IShowCaseView.OnCloseListener closeListener) {
        this.anchor = anchor;
        this.params = params;
        this.closeListener = closeListener;
        TextView tip = contentView.findViewById(R.id.tip_text);
        tip.setText(params.getText());

        // Measured with no size limit, so the popup's width and height match the content's natural
        // size.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        popup.setContentView(contentView);
        popup.setWidth(contentView.getMeasuredWidth());
        popup.setHeight(contentView.getMeasuredHeight());

        // Fires once the popup content is laid out on screen, so its screen position is valid for
        // the arrow math. It runs only once after each bind.
        popup.getContentView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                updateArrow();
                popup.getContentView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        popup.getContentView().setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (closeListener != null) {
                    closeListener.onClose();
                }
            }
        });
    }

    @Override
    public void show() {
        // PopupWindow can place the popup above the anchor when there is not enough room below;
        // isAboveAnchor then reports true.
        PopupWindowCompat.showAsDropDown(popup, anchor, params.getXOffset(), params.getYOffset(), params.getGravity());
        popup.update();
    }

    @Override
    public void onAnchorLayout(View anchor, Rect rect) {
        updateArrow();
    }

    // Shows the arrow pointing at the anchor and centers it horizontally on the anchor
    private void updateArrow() {
        View upArrow = contentView.findViewById(R.id.up_arrow);
        View downArrow = contentView.findViewById(R.id.down_arrow);

        // Above the anchor shows the down arrow, below it shows the up arrow. INVISIBLE keeps the
        // hidden arrow's space in the layout.
        int upVisibility = popup.isAboveAnchor() ? View.INVISIBLE : View.VISIBLE;
        upArrow.setVisibility(upVisibility);
        VdsAgent.onSetViewVisibility(upArrow, upVisibility);
        int downVisibility = popup.isAboveAnchor() ? View.VISIBLE : View.INVISIBLE;
        downArrow.setVisibility(downVisibility);
        VdsAgent.onSetViewVisibility(downArrow, downVisibility);

        int arrowDelta = 0;
        int popupLeft = 0;
        int[] location = new int[2];
        contentView.getLocationOnScreen(location);
        popupLeft = location[0];
        anchor.getLocationOnScreen(location);
        // Margin from the popup's left edge that puts the arrow's center under the anchor's
        // center. Example: popup left 100, anchor left 40, anchor width 200, arrow width 20 gives
        // 40 - 100 + 100 - 10 = 30.
        arrowDelta = location[0] - popupLeft + anchor.getWidth() / 2 - upArrow.getWidth() / 2;

        // The cast requires both arrows to sit directly in a RelativeLayout in the inflated
        // layout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) upArrow.getLayoutParams();
        params.leftMargin = arrowDelta;
        upArrow.setLayoutParams(params);

        // The down arrow gets the margin computed from the up arrow's width.
        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) downArrow.getLayoutParams();
        params1.leftMargin = arrowDelta;
        downArrow.setLayoutParams(params1);
    }

    @Override
    public void hide() {
        popup.dismiss();
    }
}
