/*
 * A labelled row view: it inflates a layout with a summary label and a data value, then takes
 * their colors and summary text from XML attributes with resource defaults. All three constructors
 * run initView, so both TextViews exist before any setter is called.
 */
package com.qualeno.meepo.ui.stocksets.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import androidx.annotation.ColorRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualeno.meepo.R;

public class StockPreference extends LinearLayout {

    private Resources resources;

    private TextView summaryView;
    private String summaryText;
    private int dataColor;
    private int summaryColor;
    private TextView dataView;
    private String title;

    public StockPreference(Context context) {
        this(context, null);
    }

    public StockPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StockPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }


    private void initView(Context context, AttributeSet attrs) {
        resources=context.getResources();
        View view = inflate(context, R.layout.view_stock_preference, this);
        summaryView = (TextView) view.findViewById(R.id.txt_stock_preference_summary);
        dataView = (TextView) view.findViewById(R.id.txt_stock_preference_data);

        // The numeric indexes are positions in the R.styleable.StockPreference array, so they must
        // match the attribute order declared there; a color that is not set falls back to the
        // resource color.
        TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.StockPreference);
        summaryColor=a.getColor(1, resources.getColor(R.color.stock_preference_summary));
        dataColor=a.getColor(0, resources.getColor(R.color.stock_preference_data));
        summaryText=a.getString(4);
        // Every read from the typed array has to happen before recycle, because the array is
        // released for reuse.
        a.recycle();


        if(!TextUtils.isEmpty(summaryText)){
            setSummary(summaryText);
        }
        summaryView.setTextColor(summaryColor);
        dataView.setTextColor(dataColor);
    }

    /**
     * Takes a color resource id, not a color value, and resolves it through the cached Resources.
     */
    public void setDataColor(@ColorRes int color){
        dataView.setTextColor(resources.getColor(color));
    }

    public void setSummaryColor(@ColorRes int color){
        summaryView.setTextColor(resources.getColor(color));
    }

    /**
     * Null or empty text is ignored, so the label keeps whatever it showed before.
     */
    public void setSummary(CharSequence title){
        if (!TextUtils.isEmpty(title)) {
            summaryView.setText(title);
        }
    }

    /**
     * As with setSummary, empty data leaves the old value in place instead of blanking it.
     */
    public void setData(CharSequence data){
        if (!TextUtils.isEmpty(data)) {
            dataView.setText(data);
        }
    }

}
