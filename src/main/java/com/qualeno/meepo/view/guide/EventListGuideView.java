/*
 * Shows a one-time dark overlay over the event list, keyed on DbLocation's "guide_show2" flag.
 * Instead of inflating a layout, it builds three images in code and chains them with
 * RelativeLayout rules: the refresh-count image at the top right, the arrow under it and
 * right-aligned to it, and the warm image under the arrow and to its left. A tap anywhere calls
 * closeGuide, which stores "T" and hides the overlay.
 */
package com.qualeno.meepo.view.guide;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.qualeno.meepo.R;
import com.qualeno.meepo.sqllite.DbLocation;
import com.qualeno.meepo.util.DeviceUtil;

public class EventListGuideView  extends RelativeLayout {

    public EventListGuideView(Context context) {
        super(context);
        if (DbLocation.getInstance().getKeyValue("guide_show2").equals("F")){
            ColorDrawable dw = new ColorDrawable(0xc0000000);
            setBackgroundDrawable(dw);
            setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));
            setClickable(true);

            LayoutParams layoutParams1 = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            // -1 is RelativeLayout.TRUE, the value addRule expects for rules that take no anchor.
            layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_TOP,-1);
            layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,-1);

            ImageView newCount = new ImageView(context);
            // Ids 1, 2 and 3 are the anchors used by the BELOW, ALIGN_RIGHT and LEFT_OF rules
            // below. Changing an id means changing the rules that point to it.
            newCount.setId(1);
            newCount.setImageDrawable(context.getResources().getDrawable(R.drawable.guide_refresh_count));
            addView(newCount,layoutParams1);

            LayoutParams lp2 = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            lp2.addRule(RelativeLayout.BELOW,1);
            lp2.addRule(RelativeLayout.ALIGN_RIGHT,1);
            // Top margin 5 and right margin 20 are passed through DeviceUtil.getPixelFromDip with
            // this display's metrics. This drops the arrow below the count image and moves it in
            // from that image's right edge.
            lp2.setMargins(0,DeviceUtil.getPixelFromDip(getResources().getDisplayMetrics(),5),DeviceUtil.getPixelFromDip(getResources().getDisplayMetrics(),20),0);
            ImageView upArrow = new ImageView(context);
            upArrow.setId(2);
            upArrow.setScaleType(ImageView.ScaleType.CENTER);
            upArrow.setImageDrawable(context.getResources().getDrawable(R.drawable.guide_up_arrow));
            addView(upArrow,lp2);

            LayoutParams lp3 = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            // Together these place the image under the arrow, with its right edge at the arrow's
            // left edge.
            lp3.addRule(RelativeLayout.BELOW,2);
            lp3.addRule(RelativeLayout.LEFT_OF,2);
            ImageView img_warm = new ImageView(context);
            img_warm.setId(3);
            img_warm.setScaleType(ImageView.ScaleType.CENTER);
            img_warm.setImageDrawable(context.getResources().getDrawable(R.drawable.guide_warm));
            addView(img_warm,lp3);

            this.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeGuide();
                }
            });
        }
    }

    public void closeGuide(){
        // The flag is written before hiding, so every later construction skips the overlay even if
        // this view is never shown again.
        DbLocation.getInstance().setKeyValue("guide_show2","T");
        this.setVisibility(GONE);
    }
}
