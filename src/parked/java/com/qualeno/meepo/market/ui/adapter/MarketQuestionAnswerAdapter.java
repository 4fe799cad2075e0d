/*
 * Shows a list of question-and-answer entries, each row with a question, an answer and their two
 * dates. Every item goes through one ItemHolder: onCreateHolder and onBindHolder forward to the
 * typed createHolder and bindHolder. setData casts each item to MarketQuestionAnswer, so every
 * item must be of that type.
 */
package com.qualeno.meepo.market.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualeno.framework.utilities.DateUtil;
import com.qualeno.library.recyclerhelper.clever.CleverHolderCompat;
import com.qualeno.library.recyclerhelper.clever.CleverV2Adapter;
import com.qualeno.meepo.market.R;
import com.qualeno.meepo.market.bean.MarketQuestionAnswer;

import org.jetbrains.annotations.NotNull;

public class MarketQuestionAnswerAdapter extends CleverV2Adapter {

    @Override
    public void onBindHolder(@NotNull CleverHolderCompat compat, int position) {
        bindHolder((CleverHolder) compat, position);
    }

    @Override
    @NotNull
    public CleverHolderCompat onCreateHolder(@NotNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public MarketQuestionAnswerAdapter(Context context) {
        super(context);
    }

    @NotNull
    public CleverHolder createHolder(@NotNull ViewGroup parent, int viewType) {
        // One row layout serves every view type and is inflated without a parent.
        return   new ItemHolder(View.inflate(getContext(), R.layout.item_qustion_answer, null));
    }

    public void bindHolder(@NotNull CleverHolder holder, int position) {
        holder.setData(getItem(position));
    }


    public class ItemHolder extends CleverHolder {

        TextView questionView, questionDateView, answerView, answerDateView;

        @Override
        public void setData(Object o) {
            bindAnswer((MarketQuestionAnswer) o);
        }

        /**
         * Looks up the four text views once so each bind only has to set text.
         */
        public ItemHolder(View view) {
            super(view);
            questionView = (TextView) view.findViewById(R.id.txt_question);
            questionDateView = (TextView) view.findViewById(R.id.txt_question_date);
            answerView = (TextView) view.findViewById(R.id.txt_answer);
            answerDateView = (TextView) view.findViewById(R.id.txt_answer_date);
        }

        /**
         * Texts are set before the dates, and each date is formatted as year-month-day. If any
         * step throws, the exception is printed and the later views keep whatever the recycled row
         * showed.
         */
        public void bindAnswer(MarketQuestionAnswer answer) {
            try {
                questionView.setText(answer.question);
                answerView.setText(answer.answer);
                questionDateView.setText(DateUtil.format(answer.question_date, "yyyy-MM-dd"));
                answerDateView.setText(DateUtil.format(answer.answer_date, "yyyy-MM-dd"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
