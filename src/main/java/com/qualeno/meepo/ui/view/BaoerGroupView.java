/*
 * Builds a vertical section from its own layout, with a title, a GroupView of items and a footer
 * line. It exposes the GroupView so callers can fill it. The footer's text, click listener and
 * visibility are set separately, and the visibility depends on the item count the caller passes
 * in.
 */
package com.qualeno.meepo.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualeno.library.view.GroupView;
import com.qualeno.meepo.R;

/**
 * A titled section holding a GroupView of items, with a footer line under them (e.g. "see all").
 */
public class BaoerGroupView extends LinearLayout {
    /**
     * These three views are set once in initView, from either constructor, and are never null
     * afterwards, provided the layout contains these ids.
     */
    private TextView titleView;
    private GroupView groupView;
    private TextView footerView;

    /**
     * Both constructors end in initView, so a view built from code and one inflated from XML have
     * the same children.
     */
    public BaoerGroupView(Context context) {
        super(context);
        initView(context);
    }

    public BaoerGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(VERTICAL);
        // The layout is inflated into this view, so the ids below are found among its own
        // children.
        View view = inflate(context, R.layout.view_baoer_group, this);
        titleView = view.findViewById(R.id.txt_group_title);
        groupView = view.findViewById(R.id.group_items);
        footerView = view.findViewById(R.id.txt_group_footer);
    }

    public void setTitleName(CharSequence title) {
        titleView.setText(title);
    }

    /**
     * Callers add the items through this GroupView. The section does not count them, so the count
     * for setFooterVisible must come from the caller.
     */
    public GroupView getGroupView() {
        return groupView;
    }

    public void setFooterName(CharSequence name) {
        footerView.setText(name);
    }

    public void setFooterOnclick(OnClickListener listener) {
        footerView.setOnClickListener(listener);
    }

    /** The footer shows once the section has any item. */
    public void setFooterVisible(int count) {
        footerView.setVisibility(count > 0 ? VISIBLE : GONE);
    }
}
