/*
 * Resolves the full set of calendar-chart colors from the CalendarChart styleable attributes. Any
 * attribute that is absent falls back to a packaged color resource. The three-argument constructor
 * reads the layout attributes right after the parent constructor, so the protected color fields
 * are filled before any subclass constructor body runs. setMarketAppearance later re-reads the
 * same attributes from a style resource and overwrites the fields. It only updates the fields, so
 * subclasses must push the new values into their drawing code themselves.
 */
package com.zaltenia.marketlibrary.ui.calendar;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.Keep;
import androidx.annotation.StyleRes;
import androidx.core.content.ContextCompat;

import com.zaltenia.marketlibrary.R;

public class BaseCalendarChartView extends RelativeLayout {
    //图表颜色
    protected int bgColor, formLineColor, firstLineColor, secondLineColor, shadowChange1Color, shadowChange2Color;
    /**
     * readColors assigns each of the eighteen color fields, so none keeps the int default of 0
     * after construction.
     */
    protected int imaginaryLineColor, infoBgColor, infoSignColor, infoDateColor, verticalCircle1Color, verticalCircle2Color;
    protected int verticalCircle3Color, verticalLineAreaColor, axisTextColor, infoOutFrameColor;

    /**
     * Colors for the legend strip above the plot, read separately from the in-plot info colors.
     */
    protected int topInfoSignColor, topInfoDateColor;

    /**
     * Passes no attribute set, so colors come only from the theme or the fallback color resources.
     */
    public BaseCalendarChartView(Context context) {
        this(context, null);
    }

    /**
     * Reads the colors given on the view's XML tag, resolved against the current theme.
     */
    private void readAttributes(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CalendarChart);
        readColors(a);
    }

    @Keep
    public void setMarketAppearance(@StyleRes int resId) {
        readColors(getContext().obtainStyledAttributes(resId, R.styleable.CalendarChart));
    }

    public BaseCalendarChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other constructors chain here, so colors are resolved once per construction, before a
     * subclass constructor continues.
     */
    public BaseCalendarChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
    }

    /**
     * Each lookup takes the styleable value if it is set; otherwise it takes the matching cc_
     * color resource through ContextCompat, which resolves it against the context theme.
     */
    private void readColors(TypedArray a) {
        bgColor = a.getColor(R.styleable.CalendarChart_cc_bg_color,
                ContextCompat.getColor(getContext(), R.color.cc_bg_color));
        formLineColor = a.getColor(R.styleable.CalendarChart_cc_form_line_color,
                ContextCompat.getColor(getContext(), R.color.cc_form_line_color));
        axisTextColor = a.getColor(R.styleable.CalendarChart_cc_axis_text_color,
                ContextCompat.getColor(getContext(), R.color.cc_axis_text_color));
        firstLineColor = a.getColor(R.styleable.CalendarChart_cc_first_line_color,
                ContextCompat.getColor(getContext(), R.color.cc_first_line_color));
        secondLineColor = a.getColor(R.styleable.CalendarChart_cc_second_line_color,
                ContextCompat.getColor(getContext(), R.color.cc_second_line_color));
        shadowChange1Color = a.getColor(R.styleable.CalendarChart_cc_shadow_change1_color,
                ContextCompat.getColor(getContext(), R.color.cc_shadow_change1_color));
        shadowChange2Color = a.getColor(R.styleable.CalendarChart_cc_shadow_change2_color,
                ContextCompat.getColor(getContext(), R.color.cc_shadow_change2_color));
        imaginaryLineColor = a.getColor(R.styleable.CalendarChart_cc_imaginary_line_color,
                ContextCompat.getColor(getContext(), R.color.cc_imaginary_line_color));
        infoBgColor = a.getColor(R.styleable.CalendarChart_cc_info_bg_color,
                ContextCompat.getColor(getContext(), R.color.cc_info_bg_color));
        infoSignColor = a.getColor(R.styleable.CalendarChart_cc_info_sign_color,
                ContextCompat.getColor(getContext(), R.color.cc_info_sign_color));
        infoDateColor = a.getColor(R.styleable.CalendarChart_cc_info_date_color,
                ContextCompat.getColor(getContext(), R.color.cc_info_date_color));
        verticalCircle1Color = a.getColor(R.styleable.CalendarChart_cc_vertical_circle1_color,
                ContextCompat.getColor(getContext(), R.color.cc_vertical_circle1_color));
        verticalCircle2Color = a.getColor(R.styleable.CalendarChart_cc_vertical_circle2_color,
                ContextCompat.getColor(getContext(), R.color.cc_vertical_circle2_color));
        verticalCircle3Color = a.getColor(R.styleable.CalendarChart_cc_vertical_circle3_color,
                ContextCompat.getColor(getContext(), R.color.cc_vertical_circle3_color));
        verticalLineAreaColor = a.getColor(R.styleable.CalendarChart_cc_vertical_line_area_color,
                ContextCompat.getColor(getContext(), R.color.cc_vertical_line_area_color));
        infoOutFrameColor = a.getColor(R.styleable.CalendarChart_cc_info_out_frame_color,
                ContextCompat.getColor(getContext(), R.color.cc_info_out_frame_color));

        // The top legend colors come last, but order does not matter here because each field is
        // assigned independently.
        topInfoDateColor = a.getColor(R.styleable.CalendarChart_cc_top_info_date_color,
                ContextCompat.getColor(getContext(), R.color.cc_top_info_date_color));
        topInfoSignColor = a.getColor(R.styleable.CalendarChart_cc_top_info_sign_color,
                ContextCompat.getColor(getContext(), R.color.cc_top_info_sign_color));

    }
}
