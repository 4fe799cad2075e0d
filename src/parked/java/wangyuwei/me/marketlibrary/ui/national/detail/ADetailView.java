/*
 * A composite market view whose base class pairs an ADetailChartView with an ADetailInfoView. The
 * subclass supplies only the resource ids that place them: the shared view_a layout and the ids of
 * the detail chart and info views.
 */
package wangyuwei.me.marketlibrary.ui.national.detail;

import android.content.Context;
import android.util.AttributeSet;

import wangyuwei.me.marketlibrary.R;
import wangyuwei.me.marketlibrary.ui.national.BaseAView;

public class ADetailView extends BaseAView<ADetailChartView, ADetailInfoView> {

    public ADetailView(Context context) {
        super(context);
    }

    public ADetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ADetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        // The base class inflates this layout and then looks up the chart and info ids below
        // inside it.
        return R.layout.view_a;
    }

    @Override
    protected int getChartId() {
        return R.id.view_a_detail_chart;
    }

    @Override
    protected int getInfoId() {
        return R.id.view_a_detail_info;
    }

}
