/*
 * Turns side-menu selections on an AKLineView into saved indices and callbacks. Each handler
 * stores the chosen position in PreferenceStore under its own key. If the view's
 * sideItemClickListener is set, it then passes that listener a comma-terminated list of field
 * names looked up from the position.
 */
package com.zaltenia.marketlibrary.ui.national;

import com.zaltenia.marketlibrary.ui.national.full.SideOptionalView;
import com.zaltenia.marketlibrary.util.PreferenceStore;

class AKLineSideOptionListener implements SideOptionalView.SideItemClickListener {

    final AKLineView view;

    AKLineSideOptionListener(AKLineView view) {
        this.view = view;
    }

    @Override
    public void onFieldSelected(int pos) {
        // The view's field index is updated and saved even when no listener is attached.
        view.fieldIndex = pos;
        PreferenceStore.getInstance().putInt("a_field_index", pos);
        if (view.sideItemClickListener != null) {
            // Positions outside 0 to 4 are still stored but forward nothing. Case 0 comes last, so
            // it needs no break.
            switch (pos) {
                case 1:
                    view.sideItemClickListener.onTypeSelectedAt("macd,dea,dif,", pos);
                    break;
                case 2:
                    view.sideItemClickListener.onTypeSelectedAt("k,d,j,", pos);
                    break;
                case 3:
                    view.sideItemClickListener.onTypeSelectedAt("rsi6,rsi12,rsi24,", pos);
                    break;
                case 4:
                    view.sideItemClickListener.onTypeSelectedAt("obv,", pos);
                    break;
                case 0:
                    view.sideItemClickListener.onTypeSelectedAt("business_amount,", pos);
            }
        }
    }

    @Override
    public void onLineTypeSelected(int pos) {
        PreferenceStore.getInstance().putInt("a_line_type_index", pos);
        if (view.sideItemClickListener != null) {
            // Only positions 0 and 1 forward anything, and they go to onTypeCleared, not
            // onTypeSelected. Any other position is saved silently.
            switch (pos) {
                case 0: {
                    view.sideItemClickListener.onTypeCleared("MA5,MA10,MA20,");
                }
                break;
                case 1: {
                    view.sideItemClickListener.onTypeCleared("mid,upper,lower,");
                }
                break;
            }
        }
    }

    @Override
    public void onTypeSelected(int pos) {
        if (view.sideItemClickListener != null) {
            // Unlike the two handlers above, this one saves the index only when a listener is
            // attached, so the stored value is not updated without one.
            PreferenceStore.getInstance().putInt("a_type_index", pos);
            switch (pos) {
                case 0:
                    // Position 0 forwards an empty string rather than a named type.
                    view.sideItemClickListener.onTypeSelected("");
                    break;
                case 1:
                    view.sideItemClickListener.onTypeSelected("backward");
                    break;
                case 2:
                    view.sideItemClickListener.onTypeSelected("forward");
                    break;
            }
        }
    }
}
