/*
 * A side panel with two exclusive choice lists: three price-adjustment modes and six indicator
 * fields. Construction inflates the layout, builds the two label lists and schedules SideInitTask
 * after 30 ms. Selection requests are posted with a 50 ms delay, so a request made right after
 * construction runs after that initial task. Each update marks one item selected, clears the rest
 * and reports the index to an optional SideItemClickListener.
 */
package wangyuwei.me.marketlibrary.ui.national.full;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import wangyuwei.me.marketlibrary.R;
import wangyuwei.me.marketlibrary.ui.base.BaseChartView;

public class SideOptionalView extends BaseChartView {

    List<String> typeList;
    List<String> fieldsList;
    LinearLayout typeContainer, fieldsContainer;
    /**
     * These item lists are read by index against typeList and fieldsList, so each must hold at
     * least as many entries as its label list before an update runs.
     */
    List<SideItem> typeItems = new ArrayList<>(),
            fieldItems = new ArrayList<>();
    View divider;

    public SideOptionalView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public SideOptionalView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initViews() {
        View root = View.inflate(getContext(), R.layout.view_a_side_option, this);
        typeContainer = root.findViewById(R.id.ll_side_type);
        fieldsContainer = root.findViewById(R.id.ll_side_fields);
        divider = findViewById(R.id.line);

        typeList = getTypeList();
        fieldsList = getFieldsList();
        initDelayed();
    }

    private void initDelayed() {
        postDelayed(new SideInitTask(this), 30);
    }

    public void setTypeSelected(int position) {
        // The 50 ms delay is longer than the 30 ms initial delay, so a selection requested during
        // setup is applied after SideInitTask.
        postDelayed(new TypeSelectTask(this, position), 50);
    }

    public void setFieldSelected(int position) {
        postDelayed(new FieldSelectTask(this, position), 50);
    }

    /**
     * The loop selects the item at position and deselects every other one. For position 1, item 1
     * is selected and items 0 and 2 are cleared. An out-of-range position clears all items yet is
     * still reported to the listener.
     */
    final void updateTypeSelection(int position) {
        for (int i = 0; i < typeList.size(); i++) {
            if (position == i) {
                typeItems.get(i).select();
            } else {
                typeItems.get(i).deselect();
            }
        }
        if (itemClickListener != null) itemClickListener.onTypeSelected(position);
    }

    /**
     * This follows the same rule over the six fields: position 2 selects BOLL only.
     */
    final void updateFieldSelection(int position) {
        for (int i = 0; i < fieldsList.size(); i++) {
            if (position == i) {
                fieldItems.get(i).select();
            } else {
                fieldItems.get(i).deselect();
            }
        }
        if (itemClickListener != null) itemClickListener.onFieldSelected(position);
    }

    private List<String> getTypeList() {
        List<String> list = new ArrayList<>();
        // The order here fixes the indices passed to onTypeSelected, from 0 to 2.
        list.add("不复权");
        list.add("前复权");
        list.add("后复权");
        return list;
    }

    private List<String> getFieldsList() {
        List<String> list = new ArrayList<>();
        // The order here fixes the indices passed to onFieldSelected, from 0 to 5.
        list.add("交易量");
        list.add("MACD");
        list.add("BOLL");
        list.add("KDJ");
        list.add("RSI");
        list.add("OBV");
        return list;
    }

    private SideItemClickListener itemClickListener;

    public void setSideItemClickListener(SideItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface SideItemClickListener {
        void onTypeSelected(int typeIndex);

        void onFieldSelected(int fieldIndex);
    }

}
