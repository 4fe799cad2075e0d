/*
 * Shows one warning message as a colored title strip, holding the time and the plate name, above
 * or below a content text inflated from view_overlay_card. setData fills both texts and picks the
 * strip color from the sign of bkYiDongType. setLayoutGravity rewrites the two children's
 * RelativeLayout rules so that the title sits at the top or bottom of the card, with the content
 * on the opposite side.
 */
package com.qualeno.meepo.market.ui.view.overlay;

import android.content.Context;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.qualeno.framework.utilities.DateUtil;
import com.qualeno.framework.utilities.Spanny;
import com.qualeno.meepo.market.R;
import com.qualeno.meepo.market.bean.MarketWarnMessage;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class OverlayCardView extends LinearLayout {
    @Retention(RetentionPolicy.SOURCE)
    public @interface VGravity {
        int TOP = 1;
        int BOTTOM = 2;
    }

    private TextView titleView;
    private TextView contentView;
    private int layoutGravity;

    public OverlayCardView(Context context) {
        this(context, null);
    }

    public OverlayCardView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OverlayCardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The inflated layout must give txt_title and txt_content RelativeLayout params, because
        // setLayoutGravity casts them to that type.
        inflate(context, R.layout.view_overlay_card, this);
        titleView = findViewById(R.id.txt_title);
        contentView = findViewById(R.id.txt_content);
    }

    public void setData(MarketWarnMessage message) {
        // Any failure, such as a null bkjInfo, is caught and printed. Because the content text is
        // set before the title, a failed message can leave a card with content but no title.
        try {
            int titleColor;
            // A positive value picks the up color, and zero or a negative value picks the down
            // color.
            if (message.bkYiDongType > 0) {
                titleColor = ContextCompat.getColor(getContext(), R.color.xgb_stock_up);
            } else {
                titleColor = ContextCompat.getColor(getContext(), R.color.xgb_stock_down);
            }
            contentView.setText(message.title);
            //时间和板块
            String warnTime = DateUtil.format(message.created_at, "HH:mm");
            // The time is shown at 10dp (the true flag makes the size dip), and a tab separates it
            // from the plate name.
            CharSequence titleText = new Spanny()
                    .append(warnTime, new AbsoluteSizeSpan(10, true))
                    .append("\t")
                    .append(message.bkjInfo.name);
            titleView.setText(titleText);
            titleView.setBackgroundColor(titleColor);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setLayoutGravity(@VGravity int layoutGravity) {
        this.layoutGravity = layoutGravity;
        // Each rule is removed before its opposite is added, so a card never carries both
        // alignments. TOP puts the content at the bottom, with its text aligned to the top.
        if (this.layoutGravity == VGravity.TOP) {
            RelativeLayout.LayoutParams titleViewLayoutParams = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
            titleViewLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            titleViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

            RelativeLayout.LayoutParams contentViewLayoutParams = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
            contentViewLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
            contentViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            contentView.setGravity(Gravity.TOP);
        } else if (this.layoutGravity == VGravity.BOTTOM) {
            RelativeLayout.LayoutParams titleViewLayoutParams = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
            titleViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            titleViewLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);

            RelativeLayout.LayoutParams contentViewLayoutParams = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
            contentViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            contentViewLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            contentView.setGravity(Gravity.BOTTOM);
        }
    }
}
