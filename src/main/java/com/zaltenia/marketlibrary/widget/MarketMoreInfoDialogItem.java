/*
 * A two-entry info row for dialogs. It inflates a title, sub-title and value view for each of two
 * entries, fills the four titles from XML attributes, and leaves the values to callers through its
 * public fields. The static applyColors gives titles and sub-titles the dialog title colour and
 * values the value colour, for any number of rows.
 */
package com.zaltenia.marketlibrary.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zaltenia.marketlibrary.R;
import com.zaltenia.marketlibrary.model.ColorResConfigEntity;

public class MarketMoreInfoDialogItem extends FrameLayout {

    /**
     * Public so dialogs can set values and recolour text directly; all six are assigned in
     * initView during construction.
     */
    public TextView titleView1;
    public TextView valueView1;
    public TextView titleView2;
    public TextView valueView2;

    public TextView subTitleView1;
    public TextView subTitleView2;

    /**
     * There is no one-argument constructor, so creating this from code needs an explicit, possibly
     * null, AttributeSet.
     */
    public MarketMoreInfoDialogItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarketMoreInfoDialogItem(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.view_dialog_a_info_item, this);

        titleView1 = findViewById(R.id.tv_title1);
        valueView1 = findViewById(R.id.tv_value1);

        titleView2 = findViewById(R.id.tv_title2);
        valueView2 = findViewById(R.id.tv_value2);

        subTitleView1 = findViewById(R.id.tv_title1_sub);
        subTitleView2 = findViewById(R.id.tv_title2_sub);

        // Unset attributes read as null and show as empty text, so a row can leave out its
        // sub-titles.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AInfoMoreItemStyle);
        CharSequence title1 = typedArray.getText(R.styleable.AInfoMoreItemStyle_a_title_1);
        CharSequence title2 = typedArray.getText(R.styleable.AInfoMoreItemStyle_a_title_2);

        CharSequence subTitle1 = typedArray.getText(R.styleable.AInfoMoreItemStyle_a_title_1_sub);
        CharSequence subTitle2 = typedArray.getText(R.styleable.AInfoMoreItemStyle_a_title_2_sub);

        typedArray.recycle();

        titleView1.setText(title1);
        titleView2.setText(title2);

        subTitleView1.setText(subTitle1);
        subTitleView2.setText(subTitle2);
    }

    /**
     * Sub-titles share the title colour. An empty array changes nothing, and a null element throws
     * NullPointerException. ABaseMoreInfoDialog calls this only when its colour config is
     * non-null.
     */
    public static void applyColors(final ColorResConfigEntity config, final MarketMoreInfoDialogItem... items) {
        for (MarketMoreInfoDialogItem item : items) {
            item.titleView1.setTextColor(config.getInfoDialogTitleColor());
            item.titleView2.setTextColor(config.getInfoDialogTitleColor());
            item.subTitleView1.setTextColor(config.getInfoDialogTitleColor());
            item.subTitleView2.setTextColor(config.getInfoDialogTitleColor());

            item.valueView1.setTextColor(config.getInfoDialogValueColor());
            item.valueView2.setTextColor(config.getInfoDialogValueColor());
        }
    }

}
