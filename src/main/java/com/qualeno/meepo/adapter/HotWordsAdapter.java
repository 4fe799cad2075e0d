/*
 * Renders strategy label hot words as TextViews, inflating a new view for every position instead
 * of reusing the recycled one. The first label gets a highlighted background and white text; every
 * other label gets a bordered background.
 */
package com.qualeno.meepo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.qualeno.meepo.R;
import com.qualeno.meepo.module.strategy.StrategyLabelModule;

import java.util.List;

public class HotWordsAdapter extends BaseAdapter {

    List<StrategyLabelModule> mLabelHotWords;
    private Context mContext;

    public List<StrategyLabelModule> getLabelHotWords() {
        return mLabelHotWords;
    }

    /**
     * Appends to the list held since construction rather than replacing it, so the list passed to
     * the constructor grows as well and must be mutable and non-null.
     */
    public void setLabelHotWords(List<StrategyLabelModule> labelHotWords) {
        mLabelHotWords.addAll(labelHotWords);
    }

    public HotWordsAdapter(Context context, List<StrategyLabelModule> labelHotWords) {
        mContext = context;
        mLabelHotWords = labelHotWords;
    }

    @Override
    public int getCount() {
        return mLabelHotWords.size();
    }

    @Override
    public StrategyLabelModule getItem(int i) {
        return mLabelHotWords.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

            TextView text_hotword = (TextView) LayoutInflater.from(mContext).inflate(R.layout.strategy_hotwords_item_layout, null);
            StrategyLabelModule searchTag = mLabelHotWords.get(i);
            text_hotword.setText(searchTag.getLabel_name());
            // Position 0 is the leading hot word. Because views are never reused, other positions
            // do not need their text appearance reset.
            if (i == 0) {
                text_hotword.setBackgroundResource(R.drawable.icon_hotword_strong);
                text_hotword.setTextAppearance(mContext, R.style.text_14_ffffff);
            }else{
                text_hotword.setBackgroundResource(R.drawable.shape_dddddd_button_border);
            }

           return text_hotword;

    }
}
