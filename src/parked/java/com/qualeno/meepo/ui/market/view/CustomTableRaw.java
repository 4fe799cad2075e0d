/*
 * Lays out one table row as a horizontal strip of equal-weight TextView cells, built by setRawData
 * from a text array and a color array.
 */
package com.qualeno.meepo.ui.market.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualeno.meepo.density.ScreenUtils;

public class CustomTableRaw extends LinearLayout{

    private int textSize = 15;
    private Context context;
    private LinearLayout.LayoutParams cellP;

    public CustomTableRaw(Context context) {
        this(context,null);
    }

    public CustomTableRaw(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public CustomTableRaw(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context,attrs,defStyleAttr);
        this.context = context;
        setOrientation(HORIZONTAL);
        // Row height is ScreenUtils.dip2px of twice textSize, that is of 30.
        setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ScreenUtils.dip2px(context, (float) (textSize * 2))));

        // One params object is shared by every cell; weight 1 on each splits the row's width
        // evenly among the cells.
        cellP = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        cellP.weight = 1.0f;
        cellP.gravity = Gravity.CENTER;
    }

    public void setRawData(String[] texts,int[] cellColors){
        // Clearing first makes a second call replace the row's cells. Colors cycle by cell index,
        // so three colors over five cells give 0, 1, 2, 0, 1.
        removeAllViews();
        for(int i =0;i< texts.length;i++){
            TextView textView = createCell(texts[i],cellColors[i%cellColors.length]);
            // The first cell aligns left, the last right and middle ones center; a one-cell row
            // counts as first, so it aligns left.
            if(i==0){
                textView.setGravity(Gravity.LEFT);
            }else if(i == texts.length-1){
                textView.setGravity(Gravity.RIGHT);
            }else{
                textView.setGravity(Gravity.CENTER);
            }
            addView(textView,cellP);
        }
    }

    public TextView createCell(String text, int color){
        TextView textView = new TextView(context);
        // TextView.setTextSize(float) takes scaled pixels, so cells are 15sp.
        textView.setTextSize(textSize);
        textView.setText(text);
        textView.setTextColor(color);
        return textView;
    }

}
