/*
 * Mixes question-and-answer cards with message items in one list and picks the row type by the
 * item's class. getItemViewType marks MarketQuestionAnswer items as VIEW_TYPE_QA and all others as
 * VIEW_TYPE_ITEM. createHolder turns that into a card holder or a BaseMessageItemView holder, and
 * each holder's setData casts the item to the type it expects. onBindHolder and onCreateHolder
 * only forward to the typed bindHolder and createHolder.
 */
package com.qualeno.meepo.market.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualeno.framework.utilities.DateUtil;
import com.qualeno.library.recyclerhelper.clever.CleverHolderCompat;
import com.qualeno.library.recyclerhelper.clever.CleverV2Adapter;
import com.qualeno.meepo.base.feeds.BaseMessageItemView;
import com.qualeno.meepo.bean.message.Message;
import com.qualeno.meepo.market.R;
import com.qualeno.meepo.market.bean.MarketQuestionAnswer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MarketNewsAdapter extends CleverV2Adapter {


    /**
     * View types returned by getItemViewType and read in createHolder.
     */
    private static final int VIEW_TYPE_QA = 1;
    private static final int VIEW_TYPE_ITEM = 2;

    @Override
    public void onBindHolder(@NotNull CleverHolderCompat compat, int position) {
        // The cast holds because createHolder only returns CleverHolder subclasses.
        bindHolder((CleverHolder) compat, position);
    }

    @Override
    @NotNull
    public CleverHolderCompat onCreateHolder(@NotNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public MarketNewsAdapter(@Nullable Context context) {
        super(context);
    }

    public void bindHolder(@NotNull CleverHolder holder, int position) {
        holder.setData(getItem(position));
    }

    @NotNull
    public CleverHolder createHolder(@NotNull ViewGroup parent, int viewType) {
        // Any type other than VIEW_TYPE_QA, not only VIEW_TYPE_ITEM, gets a message row.
        if (viewType != VIEW_TYPE_QA) {
            return new NewsItemHolder(new BaseMessageItemView(getContext()));
        }
        // The card layout is inflated without a parent.
        return new NewsHeaderHolder(View.inflate(getContext(), R.layout.item_market_qa_card, null));
    }

    @Override
    public int getItemViewType(int position) {
        // Only the class test decides the type, so any item that is not a MarketQuestionAnswer
        // must be a Message for NewsItemHolder's cast to succeed.
        if (getItem(position) instanceof MarketQuestionAnswer) {
            return VIEW_TYPE_QA;
        }
        return VIEW_TYPE_ITEM;
    }


    class NewsItemHolder extends CleverHolder {

        public NewsItemHolder(View view) {
            super(view);
            // The message view's header is hidden once, when the holder is created, and stays
            // hidden across rebinds.
            if (view instanceof BaseMessageItemView) {
                ((BaseMessageItemView) view).hideHeader();
            }
        }

        @Override
        public void setData(Object o) {
            bindMessage((Message) o);
        }

        public void bindMessage(Message message) {
            if (itemView instanceof BaseMessageItemView) {
                ((BaseMessageItemView) itemView).setData(message);
            }
        }
    }


    class NewsHeaderHolder extends CleverHolder {

        TextView questionView, questionDateView, answerView, answerDateView;

        @Override
        public void setData(Object o) {
            bindAnswer((MarketQuestionAnswer) o);
        }

        public NewsHeaderHolder(View view) {
            super(view);
            questionView = (TextView) view.findViewById(R.id.txt_question);
            questionDateView = (TextView) view.findViewById(R.id.txt_question_date);
            answerView = (TextView) view.findViewById(R.id.txt_answer);
            answerDateView = (TextView) view.findViewById(R.id.txt_answer_date);
        }

        /**
         * Fills both texts, then both dates as zero-padded year-month-day. An exception is printed
         * and skips the steps after it.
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
