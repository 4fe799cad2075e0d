/*
 * A tab cell that inflates a title and an indicator bar and offers setters for the title text, its
 * colour and the indicator colour.
 */
package com.zaltenia.marketlibrary.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zaltenia.marketlibrary.R;

public class TabSingleView extends FrameLayout {

    private TextView titleView;
    private View indicatorView;

    public TabSingleView(@NonNull Context context) {
        this(context, null);
    }

    public TabSingleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabSingleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflating into this view makes the title and indicator children of this FrameLayout
        // before they are looked up.
        LayoutInflater.from(getContext()).inflate(R.layout.view_widget_tab_single, this);

        titleView = findViewById(R.id.tv_tab);
        indicatorView = findViewById(R.id.view_indicator);
    }

    public void setTabIndicatorColor(int indicatorColor) {
        // The colour is set as a plain background, replacing any background drawable the layout
        // gave the indicator.
        indicatorView.setBackgroundColor(indicatorColor);
    }

    public void setTabText(String title) {
        titleView.setText(title);
    }

    public void setTabTextColor(int textColor) {
        titleView.setTextColor(textColor);
    }

}
