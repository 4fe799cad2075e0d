/*
 * A full-screen market view that pairs an AFullChartView with an AFullInfoView through BaseAView,
 * and takes part in AViewContract as a ViewCallback. After the base class has read its attributes,
 * the view attaches a FullViewInfoCallback wrapping itself to the info view, so the header's
 * refresh and close taps reach this view.
 */
package wangyuwei.me.marketlibrary.ui.national.full;

import android.content.Context;
import android.util.AttributeSet;

import wangyuwei.me.marketlibrary.R;
import wangyuwei.me.marketlibrary.ui.national.BaseAView;
import wangyuwei.me.marketlibrary.ui.national.AViewContract;

public class AFullView extends BaseAView<AFullChartView, AFullInfoView> implements AViewContract.ViewCallback {

    public AFullView(Context context) {
        super(context);
    }

    public AFullView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AFullView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initAttributes(AttributeSet attrs) {
        // The base call comes first, so infoView must already be set when it returns, or the next
        // line fails.
        super.initAttributes(attrs);
        // The callback receives this view, which links the header buttons back to the composite.
        infoView.setOnFullInfoCallback(new FullViewInfoCallback(this));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_a_full;
    }

    @Override
    protected int getChartId() {
        return R.id.view_a_full_chart;
    }

    @Override
    protected int getInfoId() {
        return R.id.view_a_full_info;
    }

}
