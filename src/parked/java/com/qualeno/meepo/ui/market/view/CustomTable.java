/*
 * Builds a vertical stack of CustomTableRaw rows from a two-dimensional string array, one row per
 * inner array, with colors chosen by row position.
 */
package com.qualeno.meepo.ui.market.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class CustomTable extends LinearLayout{

    // first entry: header row colors, second entry: colors of all following rows
    private int[][] rowColors = {new int[]{0,0xff929294,0xff929294},new int[]{0xff454545,0xffeb4651,0xff54a860}};

    private Context context;

    public CustomTable(Context context) {
        this(context,null);
    }

    public CustomTable(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public CustomTable(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context,attrs,defStyleAttr);
        this.context = context;
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setRaw(String[][] rawData){
        // Row 0 gets the header color set and every later row the second set. A row with more than
        // three cells reuses the colors cyclically, and color 0 is fully transparent. Each call
        // adds its rows after any already present.
        for(int i = 0;i<rawData.length;i++){
            CustomTableRaw raw = new CustomTableRaw(context);
            raw.setRawData(rawData[i],rowColors[i>0?1:0]);
            addView(raw);
        }
    }
}
