/*
 * Row for one question built on GroupItemView: bindView keeps the question and answer views, and
 * bindData fills both texts. setSelected only shows or hides the answer, so the answer text is
 * already in place when it opens.
 */
package com.qualeno.meepo.ui.stocksets.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.qualeno.library.view.GroupItemView;
import com.qualeno.meepo.R;
import com.qualeno.meepo.bean.stocksets.QuestionAnswers;

/**
 * A question about a stock set; its answer shows while the item is selected.
 */
public class StockSetsItemView extends GroupItemView<QuestionAnswers> {
    private TextView questionView;
    private TextView answerView;

    public StockSetsItemView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_stocksets_wiki;
    }

    @Override
    public void bindView(View convertView) {
        questionView = convertView.findViewById(R.id.txt_question);
        answerView = convertView.findViewById(R.id.txt_answer);
    }

    @Override
    public void bindData(QuestionAnswers data) {
        questionView.setText(data.question);
        answerView.setText(data.answer);
    }

    public void setSelected(boolean selected) {
        // GONE folds the row down to the question alone; WikiClickListener calls this to keep a
        // single answer open.
        answerView.setVisibility(selected ? View.VISIBLE : View.GONE);
    }
}
