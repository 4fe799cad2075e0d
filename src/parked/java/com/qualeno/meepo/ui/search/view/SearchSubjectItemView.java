/*
 * A subject search result row. onBindView binds the title and cover and sets a selector background
 * and full-width params. bindData loads the subject's cover, shows its title in red and links row
 * clicks to the subject's screen. Clicks are throttled and handled by SubjectItemClickAction with
 * a fixed source label. Any exception during binding is printed, and the row is left as far as the
 * binding got.
 */
package com.qualeno.meepo.ui.search.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jakewharton.rxbinding.view.RxView;
import com.qualeno.meepo.R;
import com.qualeno.meepo.bean.subject.Subject;
import com.qualeno.meepo.density.ScreenUtils;
import com.qualeno.meepo.image.ImageLoader;
import com.qualeno.meepo.util.CategoryNavigator;
import com.qualeno.meepo.util.ViewHelper;

import java.util.concurrent.TimeUnit;

public class SearchSubjectItemView  extends BaseItemView<Subject> {
    @Bind(R.id.search_result_title)
    TextView search_result_title;


    @Bind(R.id.search_image_subject_cover)
    ImageView search_image_subject_cover;


    public SearchSubjectItemView(Context context, String flag, int type) {
        super(context, flag, type);

    }

    @Override
    public int getLayoutId() {
        return R.layout.item_search_subject;
    }

    @Override
    public void onBindView(View view) {
        ButterKnife.bind(this, view);
        // This row is not made clickable here, but RxView.clicks sets a click listener, which
        // marks the view clickable.
        view.setBackgroundResource(R.drawable.item_select);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(params);
    }

    @Override
    public void bindData(Subject item) {
        try {

            // The cover URL is resized to 80 by 80, and the corner value is 2 dp converted to
            // pixels, which is 4 px at a screen density of 2.
            ImageLoader.display(ViewHelper.resizeImage(item.image, 80, 80), search_image_subject_cover, (float) ScreenUtils.dp2px(getContext(), 2.0F));
            search_result_title.setText(item.title);
            ViewHelper.setTextColor(context,search_result_title, R.color.color_red);
            // The intent is built from the subject id alone, so the title and cover do not affect
            // where a click leads.
            Intent intent= CategoryNavigator.getSubjectIntent(getContext(), item.id);
            subscribeClick(getView(), "搜索结果页匹配到话题点击",intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void subscribeClick(View view,String source,Intent intent) {
        // As in the stock row, only the first click in any 500 ms window reaches the action.
        RxView.clicks(view)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(new SubjectItemClickAction(this,intent,source));

    }
}
