/*
 * A horizontal LinearLayout of TextView tabs whose selection lives in selectedTab. Clicks and
 * TabItem.select() go through selectTab, while addTab sets the first tab directly. Either way,
 * updateTabViews then restyles every tab and onDraw paints the indicator under the selected child.
 * Tabs must come from newTab, since TabItem is an inner class tied to this layout, and must be
 * added with addTab, which creates their view and fixes their position.
 */
package com.zaltenia.marketlibrary.widget.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The market charts' period tabs: a row of equal-width text tabs with an indicator under the
 * selected one. Selecting a tab tells the listeners (selected, or reselected when it was already
 * selected, after unselected for the previous one).
 */
public class TabLayout extends LinearLayout {

    /**
     * Told when the selection changes.
     */
    public interface OnTabChangeListener {

        void onTabSelected(TabItem tab);

        void onTabUnselected(TabItem tab);

        void onTabReselected(TabItem tab);
    }

    /**
     * One tab: its text and position in the row.
     */
    public class TabItem {
        private CharSequence text;
        /**
         * Stays -1 until addTab assigns the tab's index in tabs.
         */
        private int position = -1;
        /**
         * Set by addTab; setText on a tab not yet added only stores the text, which addTab then
         * copies into the view.
         */
        private TextView view;

        public TabItem setText(CharSequence text) {
            this.text = text;
            if (view != null) {
                view.setText(text);
            }
            return this;
        }

        public CharSequence getText() {
            return text;
        }

        public int getPosition() {
            return position;
        }

        public void select() {
            selectTab(this);
        }

        public boolean isSelected() {
            return selectedTab == this;
        }
    }

    private final List<TabItem> tabs = new ArrayList<>();
    private final List<OnTabChangeListener> listeners = new ArrayList<>();
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private TabItem selectedTab;
    private int selectedColor = 0xFF2F7BE5;
    private int unselectedColor = 0xFF888888;
    private int indicatorHeight;
    private int indicatorWidth;
    private boolean selectedBold = true;

    public TabLayout(Context context) {
        this(context, null);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        // LinearLayout skips onDraw by default; without this call the indicator would never be
        // painted.
        setWillNotDraw(false);
        // The indicator starts in the selected text colour but is kept separately afterwards:
        // setTabTextColors does not change it.
        indicatorPaint.setColor(selectedColor);
        // Example: at density 3, 2 dp becomes 6 px and 15 dp becomes 45 px.
        indicatorHeight = dp(2);
        indicatorWidth = dp(15);
    }

    public TabItem newTab() {
        return new TabItem();
    }

    public void addTab(TabItem tab) {
        // The position is the list size before adding, so tabs are numbered 0, 1, 2 in the order
        // they are added.
        tab.position = tabs.size();
        tabs.add(tab);
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        view.setText(tab.text);
        // A click on any tab, including the selected one, goes through selectTab, so a second
        // click reports onTabReselected.
        view.setOnClickListener(v -> selectTab(tab));
        tab.view = view;
        // Width 0 with weight 1 gives every tab an equal share of the row.
        addView(view, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        if (selectedTab == null) {
            // The first tab added starts selected, without telling the listeners.
            selectedTab = tab;
        }
        updateTabViews();
    }

    public TabItem getTabAt(int index) {
        return index < 0 || index >= tabs.size() ? null : tabs.get(index);
    }

    public int getTabCount() {
        return tabs.size();
    }

    public int getSelectedTabPosition() {
        return selectedTab == null ? -1 : selectedTab.position;
    }

    public void addOnTabSelectedListener(OnTabChangeListener listener) {
        // Duplicates, compared with equals, are ignored, so a listener is told once per change.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeOnTabSelectedListener(OnTabChangeListener listener) {
        listeners.remove(listener);
    }

    void selectTab(TabItem tab) {
        TabItem previous = selectedTab;
        if (previous == tab) {
            // Each loop iterates a copy, so a listener may add or remove listeners during its
            // callback without a ConcurrentModificationException.
            for (OnTabChangeListener l : new ArrayList<>(listeners)) {
                l.onTabReselected(tab);
            }
            return;
        }
        selectedTab = tab;
        // Views are restyled before any listener runs, so listeners already see the new selection.
        updateTabViews();
        if (previous != null) {
            for (OnTabChangeListener l : new ArrayList<>(listeners)) {
                l.onTabUnselected(previous);
            }
        }
        for (OnTabChangeListener l : new ArrayList<>(listeners)) {
            l.onTabSelected(tab);
        }
    }

    public void setTabTextColors(int unselectedColor, int selectedColor) {
        this.unselectedColor = unselectedColor;
        this.selectedColor = selectedColor;
        updateTabViews();
    }

    public void setSelectedTabIndicatorColor(int color) {
        indicatorPaint.setColor(color);
        invalidate();
    }

    /**
     * Indicator size in dp.
     */
    public void setIndicatorSize(int widthDp, int heightDp) {
        indicatorWidth = dp(widthDp);
        indicatorHeight = dp(heightDp);
        invalidate();
    }

    public void setSelectedTextBold(boolean bold) {
        selectedBold = bold;
        updateTabViews();
    }

    private void updateTabViews() {
        // Runs after every change of selection, colours or boldness, and needs each tab's view,
        // which addTab always sets.
        for (TabItem tab : tabs) {
            boolean selected = tab == selectedTab;
            tab.view.setTextColor(selected ? selectedColor : unselectedColor);
            tab.view.setTypeface(selected && selectedBold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            tab.view.setSelected(selected);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (selectedTab == null || selectedTab.view == null) {
            return;
        }
        View v = selectedTab.view;
        // The indicator is centred on the selected child's horizontal middle and aligned to the
        // layout's bottom edge, indicatorWidth wide and indicatorHeight tall.
        float center = v.getLeft() + v.getWidth() / 2f;
        canvas.drawRect(center - indicatorWidth / 2f, getHeight() - indicatorHeight,
                center + indicatorWidth / 2f, getHeight(), indicatorPaint);
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
