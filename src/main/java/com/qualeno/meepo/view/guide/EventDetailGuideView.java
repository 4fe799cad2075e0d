/*
 * Shows a one-time dark overlay over the event detail screen, built from
 * guide_event_detail_layout. The constructor builds it only when DbLocation's "guide_show1" value
 * is "F". A tap anywhere calls closeGuide, which stores "T" so later constructions stay empty,
 * then hides this view.
 */
package com.qualeno.meepo.view.guide;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.qualeno.meepo.R;
import com.qualeno.meepo.sqllite.DbLocation;

public class EventDetailGuideView extends RelativeLayout {

    public EventDetailGuideView(Context context) {
        super(context);
        // Any value other than "F" leaves the view with no children and no background.
        if (DbLocation.getInstance().getKeyValue("guide_show1").equals("F")) {
            // ARGB black with alpha 0xc0 (192 of 255), so about three quarters opaque.
            ColorDrawable dw = new ColorDrawable(0xc0000000);
            setBackgroundDrawable(dw);
            setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));
            // Clickable, so taps on the overlay are handled here instead of reaching the screen
            // below.
            setClickable(true);
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            inflater.inflate(R.layout.guide_event_detail_layout,this);
            this.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeGuide();
                }
            });
        }
    }

    public void closeGuide(){
        DbLocation.getInstance().setKeyValue("guide_show1","T");

        this.setVisibility(GONE);
    }

}
