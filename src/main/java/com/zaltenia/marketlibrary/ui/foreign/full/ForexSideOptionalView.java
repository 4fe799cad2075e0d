/*
 * Side panel of selectable chips for the forex chart. One row holds main-chart line types (MA,
 * BOLL) and the other holds indicator fields (MACD, KDJ, RSI), each built as a SideOptionItemView
 * at construction. A tap highlights the chip and passes its list index to the
 * SideItemClickListener. setLineTypeSelected and setFieldSelected only restore the highlight after
 * a 50 ms delay and do not notify the listener. Theme colours from BaseChartView are applied once,
 * 30 ms after construction.
 */
package com.zaltenia.marketlibrary.ui.foreign.full;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.zaltenia.marketlibrary.R;
import com.zaltenia.marketlibrary.ui.base.BaseChartView;
import com.zaltenia.marketlibrary.ui.national.full.SideOptionItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * 外汇的K线类型,和全屏模式下的指标类型选择
 */
public class ForexSideOptionalView extends BaseChartView {

    /**
     * List order fixes the index reported for each label: for line types, 0 is MA and 1 is BOLL;
     * for fields, 0 is MACD, 1 is KDJ and 2 is RSI.
     */
    private List<String> lineTypes;
    private List<String> fieldTypes;

    /**
     * Chip views are kept in the same order as their label lists, so one index addresses both the
     * label and the chip.
     */
    private List<SideOptionItemView> lineTypeItems = new ArrayList<>();
    private List<SideOptionItemView> fieldItems = new ArrayList<>();

    private LinearLayout lineTypeContainer;
    private LinearLayout fieldContainer;

    private View spaceLine;
    private SideItemClickListener itemClickListener;


    public ForexSideOptionalView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ForexSideOptionalView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        View view = inflate(getContext(),R.layout.view_forex_side_option,this);
        lineTypeContainer = (LinearLayout) findViewById(R.id.forex_ll_side_line_type);
        fieldContainer = (LinearLayout) view.findViewById(R.id.forex_ll_side_fields);
        spaceLine = findViewById(R.id.forex_line);
        lineTypes = getLineTypeList();
        fieldTypes = getFieldsList();

        addItemViews(context);
        scheduleColorUpdate();
    }

    private void addItemViews(Context context) {
        for (int i = 0; i < lineTypes.size(); i++) {
            SideOptionItemView itemView = new SideOptionItemView(context, lineTypes.get(i));
            final int position = i;
            // Line-type chips route through onFieldItemClick, which calls selectLineType. The
            // field chips below route through onLineTypeItemClick into selectField. The captured
            // position is the chip's index in its row.
            itemView.setOnClickListener(v -> {
                onFieldItemClick(position, v);
            });
            lineTypeItems.add(itemView);
            lineTypeContainer.addView(itemView);
        }
        for (int i = 0; i < fieldTypes.size(); i++) {
            SideOptionItemView itemView = new SideOptionItemView(context, fieldTypes.get(i));
            final int position = i;
            itemView.setOnClickListener(v -> {
                onLineTypeItemClick(position, v);
            });
            fieldItems.add(itemView);
            fieldContainer.addView(itemView);
        }
    }

    private void onLineTypeItemClick(int tag, View view) {
        VdsAgent.lambdaOnClick(view);
        selectField(tag);
    }

    private void updateFieldUi(int position) {
        // Out-of-range positions are clamped. For example, 5 with three fields becomes 2, and -1
        // becomes 0. With an empty list the position becomes 0 and the loop does nothing.
        if (position >= fieldItems.size()) {
            position = fieldItems.size() - 1;
        }
        if (position < 0) {
            position = 0;
        }
        for (int i = 0; i < fieldItems.size(); i++) {
            if (i != position) {
                fieldItems.get(i).setUnselectedState();
            } else {
                fieldItems.get(i).setSelectedState();
            }
        }
    }

    /**
     * There is no clamping here: a position outside the list unselects every chip but is still
     * passed to the listener.
     */
    private void selectLineType(int position) {
        for (int i = 0; i < lineTypes.size(); i++) {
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

    private void updateLineTypeUi(int position) {
        if (position >= lineTypeItems.size()) {
            position = lineTypeItems.size() - 1;
        }
        if (position < 0) {
            position = 0;
        }
        for (int i = 0; i < lineTypeItems.size(); i++) {
            if (i != position) {
                lineTypeItems.get(i).setUnselectedState();
            } else {
                lineTypeItems.get(i).setSelectedState();
            }
        }
    }

    private void onFieldItemClick(int tag, View view) {
        VdsAgent.lambdaOnClick(view);
        selectLineType(tag);

    }

    /**
     * Public entry that highlights a field and notifies the listener, unlike setFieldSelected. An
     * out-of-range position behaves as in selectLineType.
     */
    public void selectField(int position) {
        for (int i = 0; i < fieldTypes.size(); i++) {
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
        list.add("MACD");
        list.add("KDJ");
        list.add("RSI");
        return list;
    }

    public List<String> getLineTypeList() {
        List<String> list = new ArrayList<>();
        list.add("MA");
        list.add("BOLL");
        return list;
    }

    public void setFieldSelected(int checkedPosition) {
        // Runs 50 ms later on the view's message queue and changes only the highlight; the
        // listener is not called.
        postDelayed(() -> {
            updateFieldUi(checkedPosition);
        }, 50);
    }

    public void setLineTypeSelected(int checkedPosition) {
        postDelayed(() -> {
            updateLineTypeUi(checkedPosition);
        }, 50);
    }

    /**
     * Sets both text colours on every chip and sets the divider colour. It is called only from
     * scheduleColorUpdate.
     */
    private void applyColors() {
        for (SideOptionItemView itemView : lineTypeItems) {
            itemView.setTextUnselectedColor(tabLayoutUnselectedColor);
            itemView.setTextSelectedColor(tabLayoutSelectedColor);
        }
        for (SideOptionItemView itemView : fieldItems) {
            itemView.setTextUnselectedColor(tabLayoutUnselectedColor);
            itemView.setTextSelectedColor(tabLayoutSelectedColor);
        }
        spaceLine.setBackgroundColor(lineColor);
    }

    private void scheduleColorUpdate() {
        // Posted 30 ms after construction, once the chips already exist, so every chip receives
        // the colours.
        postDelayed(() -> {
            applyColors();
        }, 30);
    }


    public void setSideItemClickListener(SideItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Receives the selected index of the line-type or field list, either from chip taps or from
     * selectField.
     */
    public interface SideItemClickListener {
        void onLineTypeSelected(int position);

        void onFieldSelected(int position);
    }

}
