/*
 * A detail-screen chart that changes the base chart in two ways: it asks for 80 candles and turns
 * on simple K-line mode.
 */
package wangyuwei.me.marketlibrary.ui.national.detail;

import android.content.Context;
import android.util.AttributeSet;

import wangyuwei.me.marketlibrary.ui.national.AChartView;

public class ADetailChartView extends AChartView {

    public ADetailChartView(Context context) {
        super(context);
    }

    public ADetailChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ADetailChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getCandleCount() {
        // This is a fixed count handed to the base chart; the full-screen chart asks for 500.
        return 80;
    }

    @Override
    protected boolean isKLineSimple() {
        return true;
    }

}
