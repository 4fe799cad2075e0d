/*
 * Inflates the item_footer_normal layout into this RelativeLayout and keeps its footer_title
 * TextView, so that setTitle can change the footer text; each of the three constructors runs
 * initView first.
 */
package com.qualeno.meepo.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualeno.meepo.R;

public class FooterView extends RelativeLayout {

    TextView titleView;


    public FooterView(Context context) {
        super(context);
        initView(context);
    }

    public FooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        View view = inflate(context, R.layout.item_footer_normal, this);
        titleView = (TextView) view.findViewById(R.id.footer_title);
    }

    /**
     * titleView is looked up during construction, so it can be called right after the view is
     * created; a null title goes straight to TextView.setText.
     */
    public void setTitle(String title) {
        titleView.setText(title);
    }
}
