/*
 * Renders one row of a ranked subject list: a rank badge, the title, a reason line with its time,
 * and an optional stock group. The constructors chain to initView, which inflates item_top_buy,
 * sets full-width layout params and a selectable background, and looks up the child views. setData
 * fills these from a Subject and a zero-based index. It prefers the featured message's title and
 * time over the latest message's, and it marks the featured reason with a ReasonSpan.
 */
package com.qualeno.meepo.ui.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualeno.meepo.R;
import com.qualeno.meepo.bean.subject.Subject;
import com.qualeno.meepo.density.DateFormatter;
import com.qualeno.meepo.ui.view.stock.StockGroupView;

import java.util.ArrayList;
import java.util.Date;

public class ItemTopBuyView extends RelativeLayout {
    ImageView indexImage;
    TextView titleView;
    TextView timeView;
    TextView reasonView;
    StockGroupView stocksView;

    private Context context;

    /**
     * Rank badges by zero-based index; only indexes 0 to 7 have an icon.
     */
    private int[] indexIcons = {R.mipmap.ic_top_index_1, R.mipmap.ic_top_index_2, R.mipmap.ic_top_index_3, R.mipmap.ic_top_index_4,
            R.mipmap.ic_top_index_5, R.mipmap.ic_top_index_6, R.mipmap.ic_top_index_7, R.mipmap.ic_top_index_8};


    public ItemTopBuyView(Context context) {
        this(context, null);
    }

    public ItemTopBuyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemTopBuyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        View view = inflate(context, R.layout.item_top_buy, this);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the row fills its parent's width and
        // wraps its height.
        this.setLayoutParams(new LayoutParams(-1, -2));
        this.setBackgroundResource(R.drawable.item_select);

        stocksView = (StockGroupView) view.findViewById(R.id.item_layout_stocks);

        indexImage = (ImageView) view.findViewById(R.id.top_buy_index_img);
        titleView = (TextView) view.findViewById(R.id.top_buy_title_txt);
        timeView = (TextView) view.findViewById(R.id.top_buy_create_time);
        reasonView = (TextView) view.findViewById(R.id.top_buy_reason);

    }

    /**
     * An index of 8 or more throws at the icon lookup before anything else is set; the catch
     * prints it and leaves the row showing its previous data.
     */
    public void setData(Subject subject, int index) {
        try {
            indexImage.setImageResource(indexIcons[index]);
            // The stock group is hidden for a null or empty list, so a reused row does not keep
            // old stocks visible.
            if (subject.featuredMsgStocks != null && subject.featuredMsgStocks.size() > 0) {
                stocksView.setData((ArrayList) subject.featuredMsgStocks);
                stocksView.setVisibility(VISIBLE);
            } else {
                stocksView.setVisibility(GONE);
            }

            titleView.setText(subject.title);
            // With no featured title, the row falls back to the latest message title and time.
            // Date expects milliseconds, so the stored value is scaled by 1000; for example, 1500
            // becomes 1500000 ms.
            if (TextUtils.isEmpty(subject.featuredMsgTitle)) {
                reasonView.setText(subject.latestMsgTitle);
                DateFormatter.formatTimeInto(context, new Date(subject.latestMsgAt * 1000L), timeView);
            } else {
                // Three tab characters are prefixed, and the span covers indexes 0 to 2, so it
                // sits over the first two tabs and never over the featured title text.
                SpannableString spannableString = new SpannableString("\t\t\t" + subject.featuredMsgTitle);
                spannableString.setSpan(new ReasonSpan(this, context, R.mipmap.ic_buy_reason), 0, 2, 18);
                reasonView.setText(spannableString);
                DateFormatter.formatTimeInto(context, new Date(subject.featuredMsgAt * 1000L), timeView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }
}
