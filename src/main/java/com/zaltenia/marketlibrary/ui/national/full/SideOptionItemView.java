/*
 * One selectable text option in a side panel, inflated from its own layout, that swaps its text
 * between a selected and an unselected color. The colors default to gray and dark gray, and
 * SideOptionalView later replaces them with theme colors.
 */
package com.zaltenia.marketlibrary.ui.national.full;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltenia.marketlibrary.R;

public class SideOptionItemView extends FrameLayout {

    private TextView textView;

    @SuppressWarnings("unused")
    private ImageView iconView;
    private int selectedColor;
    private int unselectedColor;

    public SideOptionItemView(Context context, String text) {
        // Gray is the unselected color and dark gray the selected one; note the argument order,
        // unselected before selected.
        this(context, text, Color.GRAY, Color.DKGRAY);
    }

    public SideOptionItemView(Context context, String text, int unselectedColor, int selectedColor) {
        super(context);

        // Views are bound first, because the text and color below need textView to exist.
        initViews();
        this.unselectedColor = unselectedColor;
        this.selectedColor = selectedColor;
        textView.setText(text);
        textView.setTextColor(unselectedColor);
    }


    private void initViews() {
        View view = inflate(getContext(), R.layout.view_side_option_item, this);
        textView = (TextView) view.findViewById(R.id.tv_side);
        iconView = (ImageView) view.findViewById(R.id.iv_side);
    }


    public void setSelectedState() {
        textView.setTextColor(selectedColor);
    }

    public void setUnselectedState() {
        textView.setTextColor(unselectedColor);
    }

    public int getTextSelectedColor() {
        return selectedColor;
    }

    public int getTextUnselectedColor() {
        return unselectedColor;
    }

    /**
     * The stored color changes only, so the visible text keeps its old color until
     * setSelectedState or setUnselectedState runs again.
     */
    public void setTextSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    public void setTextUnselectedColor(int unselectedColor) {
        this.unselectedColor = unselectedColor;
    }
}
