/*
 * Side option panel for the full-screen chart that builds three groups of SideOptionItemView. Type
 * options come from string resources, line types are MA and BOLL, and indicator fields are VOL,
 * MACD, KDJ, RSI and OBV. Each group keeps one highlighted item. A click highlights the tapped
 * item and reports its index to the SideItemClickListener. The programmatic set*Selected methods
 * highlight after a 50 ms delay without notifying. Theme colors from BaseChartView are copied into
 * the items 30 ms after construction.
 */
package com.zaltenia.marketlibrary.ui.national.full;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.zaltenia.marketlibrary.R;
import com.zaltenia.marketlibrary.ui.base.BaseChartView;

import java.util.ArrayList;
import java.util.List;

public class SideOptionalView extends BaseChartView {

    private LinearLayout typeLayout;
    private LinearLayout fieldsLayout;

    private LinearLayout lineTypeLayout;

    private List<String> typeList;
    private List<String> lineTypeList;

    private List<String> fieldsList;

    /**
     * Item lists run parallel to their label lists, so index i in typeItems matches
     * typeList.get(i); the select loops rely on this.
     */
    private List<SideOptionItemView> typeItems = new ArrayList<>();
    private List<SideOptionItemView> lineTypeItems = new ArrayList<>();

    private List<SideOptionItemView> fieldItems = new ArrayList<>();

    private View dividerLine;
    private View dividerLine1;

    private SideItemClickListener itemClickListener;

    public SideOptionalView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SideOptionalView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }


    private void initViews(Context context) {
        // Dividers and the line-type layout are looked up on this view, which works because the
        // layout was just inflated into it.
        View root = inflate(getContext(), R.layout.view_a_side_option, this);
        typeLayout = root.findViewById(R.id.ll_side_type);
        fieldsLayout = root.findViewById(R.id.ll_side_fields);
        dividerLine = findViewById(R.id.line);

        lineTypeLayout = findViewById(R.id.ll_side_line_type);
        dividerLine1 = findViewById(R.id.line_1);

        typeList = getTypeList();
        lineTypeList = getLineTypeList();

        fieldsList = getFieldsList();

        addItems(context);

        // Posted rather than called directly, so the base class's theme color fields have a chance
        // to be populated first.
        postRefreshColors();
    }

    private void addItems(Context context) {
        for (int i = 0; i < typeList.size(); i++) {
            SideOptionItemView item = new SideOptionItemView(context, typeList.get(i));
            final int position = i;
            // Each lambda captures its own copy of the index, so a tap reports the right position.
            item.setOnClickListener(v -> onTypeItemClick(position, v));
            typeItems.add(item);
            typeLayout.addView(item);
        }

        for (int i = 0; i < lineTypeList.size(); i++) {
            SideOptionItemView item = new SideOptionItemView(context, lineTypeList.get(i));
            final int position = i;
            item.setOnClickListener(v -> onLineTypeItemClick(position, v));
            lineTypeItems.add(item);
            lineTypeLayout.addView(item);
        }

        for (int i = 0; i < fieldsList.size(); i++) {
            SideOptionItemView item = new SideOptionItemView(context, fieldsList.get(i));
            final int position = i;
            item.setOnClickListener(v -> onFieldItemClick(position, v));
            fieldItems.add(item);
            fieldsLayout.addView(item);
        }
    }


    public void setTypeSelected(final int position) {
        // Deferred by 50 ms, longer than the 30 ms color refresh. When both are posted close
        // together, the highlight uses the theme colors rather than the defaults.
        postDelayed(() -> updateTypeSelection(position), 50);
    }

    private void updateTypeSelection(int position) {
        // The position is clamped into range, so 7 with three items selects index 2 and -1 selects
        // 0. With an empty list, the size-minus-one value is -1, clamps to 0 and the loop does
        // nothing.
        int pos = position;
        if (pos >= typeItems.size()) {
            pos = typeItems.size() - 1;
        }

        if (pos < 0) {
            pos = 0;
        }

        for (int i = 0; i < typeItems.size(); i++) {
            if (i != pos) {
                typeItems.get(i).setUnselectedState();
            } else {
                typeItems.get(i).setSelectedState();
            }
        }
    }

    /**
     * Same delay and clamping as setTypeSelected, applied to the MA/BOLL group.
     */
    public void setLineTypeSelected(final int position) {
        postDelayed(() -> updateLineTypeSelection(position), 50);
    }

    private void updateLineTypeSelection(int position) {
        int pos = position;
        if (pos >= lineTypeItems.size()) {
            pos = lineTypeItems.size() - 1;
        }

        if (pos < 0) {
            pos = 0;
        }

        for (int i = 0; i < lineTypeItems.size(); i++) {
            if (i != pos) {
                lineTypeItems.get(i).setUnselectedState();
            } else {
                lineTypeItems.get(i).setSelectedState();
            }
        }
    }

    /**
     * Same delayed, clamped highlight for the indicator field group; no listener is called.
     */
    public void setFieldSelected(final int position) {
        postDelayed(() -> updateFieldSelection(position), 50);
    }

    private void updateFieldSelection(int position) {
        int index = position;
        if (index >= fieldItems.size()) {
            index = fieldItems.size() - 1;

        }
        if (index < 0) {
            index = 0;
        }
        for (int i = 0; i < fieldItems.size(); i++) {
            if (i != index) {
                fieldItems.get(i).setUnselectedState();
            } else {
                fieldItems.get(i).setSelectedState();
            }
        }
    }

    private void onFieldItemClick(int position, View v) {
        VdsAgent.lambdaOnClick(v);
        selectField(position);
    }

    /**
     * Unlike the delayed setters, this runs immediately, does not clamp and calls the listener. An
     * out-of-range position leaves every field unhighlighted but is still reported.
     */
    public void selectField(int position) {
        for (int i = 0; i < fieldsList.size(); i++) {
            if (position == i) {
                fieldItems.get(i).setSelectedState();
            } else {
                fieldItems.get(i).setUnselectedState();
            }
        }
        if (itemClickListener != null) {
            itemClickListener.onFieldSelected(position);
        }
    }


    private List<String> getFieldsList() {
        List<String> list = new ArrayList<>();
        list.add("VOL");
        list.add("MACD");
        list.add("KDJ");
        list.add("RSI");
        list.add("OBV");
        return list;
    }

    private List<String> getTypeList() {
        List<String> list = new ArrayList<>();
        list.add(getResources().getString(R.string.market_no_fu_quan));
        list.add(getResources().getString(R.string.market_qian_fu_quan));
        list.add(getResources().getString(R.string.market_hou_fu_quan));
        return list;
    }


    public List<String> getLineTypeList() {
        List<String> list = new ArrayList<>();
        list.add("MA");
        list.add("BOLL");
        return list;
    }

    public void setSideItemClickListener(SideItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    private void onTypeItemClick(int position, View v) {
        VdsAgent.lambdaOnClick(v);
        onTypeItemSelected(position);
    }

    /**
     * Taps always pass an index inside the list. The listener is called after the highlight has
     * been updated.
     */
    private void onTypeItemSelected(int position) {
        for (int i = 0; i < typeList.size(); i++) {
            if (position == i) {
                typeItems.get(i).setSelectedState();
            } else {
                typeItems.get(i).setUnselectedState();
            }
        }
        if (itemClickListener != null) {
            itemClickListener.onTypeSelected(position);
        }
    }

    private void onLineTypeItemClick(int position, View v) {
        VdsAgent.lambdaOnClick(v);
        onLineTypeItemSelected(position);
    }

    private void onLineTypeItemSelected(int position) {
        for (int i = 0; i < lineTypeList.size(); i++) {
            if (position == i) {
                lineTypeItems.get(i).setSelectedState();
            } else {
                lineTypeItems.get(i).setUnselectedState();
            }
        }
        if (itemClickListener != null) {
            itemClickListener.onLineTypeSelected(position);
        }
    }

    /**
     * Only the stored colors are replaced, so items keep their constructor colors on screen until
     * a later select or unselect repaints them.
     */
    private void refreshColors() {
        for (SideOptionItemView item : typeItems) {
            item.setTextUnselectedColor(tabLayoutUnselectedColor);
            item.setTextSelectedColor(this.tabLayoutSelectedColor);
        }

        for (SideOptionItemView item : lineTypeItems) {
            item.setTextUnselectedColor(tabLayoutUnselectedColor);
            item.setTextSelectedColor(this.tabLayoutSelectedColor);
        }

        for (SideOptionItemView item : fieldItems) {
            item.setTextUnselectedColor(tabLayoutUnselectedColor);
            item.setTextSelectedColor(this.tabLayoutSelectedColor);
        }
        dividerLine.setBackgroundColor(lineColor);
        dividerLine1.setBackgroundColor(lineColor);
    }

    private void postRefreshColors() {
        // The 30 ms delay matches the order described at setTypeSelected, so colors are in place
        // before a delayed highlight.
        postDelayed(this::refreshColors, 30);
    }

    /**
     * Receives the index of the tapped item within each group: type, line type or indicator field.
     */
    public interface SideItemClickListener {
        void onTypeSelected(int position);

        void onLineTypeSelected(int position);

        void onFieldSelected(int position);
    }
}
