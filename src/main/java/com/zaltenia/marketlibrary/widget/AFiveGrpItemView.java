/*
 * A compound view that inflates a row with a title, a price and a volume. The title comes from the
 * grp_item_title XML attribute, and setters change the price and volume texts and the colours of
 * all three parts. Price and volume use AutofitTextView, so their text shrinks to fit the width.
 */
package com.zaltenia.marketlibrary.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zaltenia.marketlibrary.R;

import me.grantland.widget.AutofitTextView;

public class AFiveGrpItemView extends FrameLayout {

    private TextView titleView;
    private AutofitTextView priceView;
    private AutofitTextView volView;

    public AFiveGrpItemView(Context context) {
        this(context, null);
    }

    public AFiveGrpItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, so inflation and title setup run once whichever way the view is
     * created.
     */
    public AFiveGrpItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attributeSet) {

        // Inflating into this view attaches the row's children to this FrameLayout, which
        // findViewById relies on just below. The layout must use AutofitTextView for the price and
        // volume ids, or the assignments throw ClassCastException.
        LayoutInflater.from(getContext()).inflate(R.layout.view_widget_five_item, this);

        titleView = findViewById(R.id.tv_five_item_title);
        priceView = findViewById(R.id.tv_five_item_price);
        volView = findViewById(R.id.tv_five_item_vol);

        // With a null AttributeSet, as when created from code, the title reads as null and setText
        // shows it empty. The TypedArray is recycled first because only the extracted text is used
        // afterwards.
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.AFiveItem);
        CharSequence tempTitleText = typedArray.getText(R.styleable.AFiveItem_grp_item_title);
        typedArray.recycle();
        titleView.setText(tempTitleText);
    }

    public void setTvFiveItemPrice(String price) {
        priceView.setText(price);
    }

    public void setTvFiveItemPriceColor(int priceColor) {
        priceView.setTextColor(priceColor);
    }

    public void setTvFiveItemTitleColor(int titleColor) {
        titleView.setTextColor(titleColor);
    }

    public void setTvFiveItemVol(String vol) {
        volView.setText(vol);
    }

    public void setTvFiveItemVolColor(int volColor) {
        volView.setTextColor(volColor);
    }

}
