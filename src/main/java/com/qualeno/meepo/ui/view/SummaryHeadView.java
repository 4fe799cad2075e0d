/*
 * A full-width header strip that inflates view_summary_header into itself, binds its single text
 * view through ButterKnife and shows a recommendation text when asked.
 */
package com.qualeno.meepo.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.qualeno.meepo.R;

public class SummaryHeadView extends LinearLayout {

    @Bind(R.id.txt_subject_recommend)
    TextView txt_subject_recommend;

    public SummaryHeadView(Context context) {
        super(context);
        init(context);
    }

    public SummaryHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SummaryHeadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // Fills the parent's width and wraps the inflated content in height.
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        setLayoutParams(lp);
        final View view = inflate(context, R.layout.view_summary_header, this);
        // Binding has to come after inflation, because txt_subject_recommend lives in the layout
        // just added.
        ButterKnife.bind(this, view);
    }

    public void setRecommend(CharSequence charSequence) {
        // Null or empty text is ignored, so the earlier text stays instead of being cleared.
        if (!TextUtils.isEmpty(charSequence)) {
            txt_subject_recommend.setText(charSequence);
        }
    }
}
