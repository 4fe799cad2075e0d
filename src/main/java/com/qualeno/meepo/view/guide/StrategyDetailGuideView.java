/*
 * Shows a one-time dark overlay on the strategy detail screen, keyed on DbLocation's "guide_show4"
 * flag. When the flag is "F" it adds two images in code: the gains image, centred near the top,
 * and the analyer image below it. setmShowGains(false) hides the gains image and gives the analyer
 * a larger top margin by changing the shared lp2 object. A tap calls closeGuide, which stores "T"
 * and hides the view.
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

public class StrategyDetailGuideView extends RelativeLayout {
    private boolean mShowGains = true;
    /**
     * lp2 is a field so that setmShowGains can change it after construction. It is the same object
     * handed to addView for the analyer, so any change to it moves that image.
     */
    private LayoutParams lp2 = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
    private ImageView gains;

    public StrategyDetailGuideView(Context context) {
        super(context);

        // gains is created before the flag check, so setmShowGains can hide it without a null
        // check even when no overlay was built.
        gains = new ImageView(context);

        if (DbLocation.getInstance().getKeyValue("guide_show4").equals("F")) {
            ColorDrawable dw = new ColorDrawable(0xc0000000);
            setBackgroundDrawable(dw);
            setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
            setClickable(true);
            LayoutParams layoutParams1 = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
            layoutParams1.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
            // The top margin is 48, passed through getPixelFromDip with this display's metrics.
            layoutParams1.setMargins(0, DeviceUtil.getPixelFromDip(getResources().getDisplayMetrics(),48),0,0);

            gains.setId(1);
            gains.setImageDrawable(context.getResources().getDrawable(R.drawable.guide_strategy_gains));
            addView(gains, layoutParams1);

            // Anchors the analyer below id 1, which is the gains image.
            lp2.addRule(RelativeLayout.BELOW, 1);
            lp2.setMargins(DeviceUtil.getPixelFromDip(getResources().getDisplayMetrics(),20),DeviceUtil.getPixelFromDip(getResources().getDisplayMetrics(),20),0,0);
            ImageView analyer = new ImageView(context);
            analyer.setId(2);
            analyer.setScaleType(ImageView.ScaleType.CENTER);
            analyer.setImageDrawable(context.getResources().getDrawable(R.drawable.guide_strategy_analyer));
            addView(analyer, lp2);

            this.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeGuide();
                }
            });
        }
    }

    public boolean ismShowGains() {
        return mShowGains;
    }

    public void setmShowGains(boolean mShowGains) {
        // Only false does anything here. Passing true later restores neither the margin nor the
        // gains image.
        if (!mShowGains){
            // The top margin rises from 20 to 88. setMargins does not request a layout, so the new
            // margin takes effect on the next layout pass.
            lp2.setMargins(DeviceUtil.getPixelFromDip(getResources().getDisplayMetrics(),20),DeviceUtil.getPixelFromDip(getResources().getDisplayMetrics(),88),0,0);
            gains.setVisibility(GONE);
        }
        this.mShowGains = mShowGains;
    }

    public void closeGuide(){
        // Stored as "T", so later constructions skip the overlay.
        DbLocation.getInstance().setKeyValue("guide_show4","T");

        this.setVisibility(GONE);
    }
}
