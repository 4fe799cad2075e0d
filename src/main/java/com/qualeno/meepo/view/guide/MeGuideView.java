/*
 * Shows a one-time dark overlay on the "me" screen by inflating guide_feedback_layout. It appears
 * only while DbLocation's "guide_show3" value is "F". A tap calls closeGuide, which stores "T" and
 * hides the view.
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

public class MeGuideView extends RelativeLayout {

    public MeGuideView(Context context) {
        super(context);
        if (DbLocation.getInstance().getKeyValue("guide_show3").equals("F")){
            ColorDrawable dw = new ColorDrawable(0xc0000000);
            setBackgroundDrawable(dw);
            setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));
            setClickable(true);
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // With a root given, inflate attaches the layout to this view and returns the root, so
            // the click listener ends up on this overlay itself.
            View view = inflater.inflate(R.layout.guide_feedback_layout,this);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeGuide();
                }
            });

        }
    }

    public void closeGuide(){
        // Once "T" is stored, the constructor's check fails and the overlay is no longer built.
        DbLocation.getInstance().setKeyValue("guide_show3","T");
        this.setVisibility(GONE);
    }
}
