/*
 * A full-screen chart that asks the base chart for 500 candles and keeps simple K-line mode off,
 * so it shows more data than the 80-candle detail chart.
 */
package wangyuwei.me.marketlibrary.ui.national.full;

import android.content.Context;
import android.util.AttributeSet;

import wangyuwei.me.marketlibrary.ui.national.AChartView;

public class AFullChartView extends AChartView {

    public AFullChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AFullChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getCandleCount() {
        // The count is much larger than the detail chart's 80 because this view has the whole
        // screen.
        return 500;
    }

    @Override
    protected boolean isKLineSimple() {
        return false;
    }

}
