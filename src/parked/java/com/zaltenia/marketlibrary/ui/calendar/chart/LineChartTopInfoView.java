/*
 * Inflates the calendar chart's top info layout into itself and exposes setters for its two date
 * texts, two sign texts and the colours of the arrow, circle and rectangle markers. initViews runs
 * in the constructor, so every setter can use the looked-up child views.
 */
package com.zaltenia.marketlibrary.ui.calendar.chart;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zaltenia.marketlibrary.R;
import com.zaltenia.marketlibrary.ui.calendar.widget.CalendarArrowView;
import com.zaltenia.marketlibrary.ui.calendar.widget.CalendarCircleView;
import com.zaltenia.marketlibrary.ui.calendar.widget.CalendarRecView;

public class LineChartTopInfoView extends RelativeLayout {

    private TextView dateTextFirst;
    private TextView dateTextSecond;
    private TextView signRealText;
    private TextView signPreText;
    private CalendarArrowView arrowView;
    private CalendarCircleView circleRealView;
    private CalendarRecView recPreView;

    public LineChartTopInfoView(Context context) {
        this(context, null);
    }

    public LineChartTopInfoView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineChartTopInfoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // With this as root the layout's views are attached here, which lets findViewById below
        // find them.
        LayoutInflater.from(getContext()).inflate(R.layout.view_calendar_chart_top_info, this);
        dateTextFirst = findViewById(R.id.tv_cc_date1);
        dateTextSecond = findViewById(R.id.tv_cc_date2);
        arrowView = (CalendarArrowView) findViewById(R.id.cc_arrow);
        signRealText = (TextView) findViewById(R.id.tv_cc_sign_real);
        signPreText = (TextView) findViewById(R.id.tv_cc_sign_pre);
        circleRealView= (CalendarCircleView) findViewById(R.id.cc_circle_real);
        recPreView= (CalendarRecView) findViewById(R.id.cc_rec_pre);
    }

    /**
     * Arguments go to the texts in the order first date, second date, real sign, pre sign.
     */
    public void setTopInfoText(String dateTextFirst,String dateTextSecond,String signRealText,String signPreText) {
        this.dateTextFirst.setText(dateTextFirst);
        this.dateTextSecond.setText(dateTextSecond);
        this.signRealText.setText(signRealText);
        this.signPreText.setText(signPreText);
    }

    /**
     * One colour is applied to both date texts and the arrow between them.
     */
    public void setDateTextColor(int color){
        dateTextFirst.setTextColor(color);
        dateTextSecond.setTextColor(color);
        arrowView.setArrowColor(color);
    }

    /**
     * Only the rectangle marker next to the pre sign text is recoloured; the text colour comes
     * from setSignTextColor.
     */
    public void setSignPreChartColror(int color){
        recPreView.setRecColor(color);
    }

    /**
     * Only the circle marker next to the real sign text is recoloured.
     */
    public void setSignRealChartColror(int color){
        circleRealView.setCircleColor(color);
    }

    public void setSignTextColor(int color){
        signRealText.setTextColor(color);
        signPreText.setTextColor(color);
    }
}
