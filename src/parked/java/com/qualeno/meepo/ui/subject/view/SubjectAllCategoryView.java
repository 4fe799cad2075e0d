/*
 * Shows three subject categories as square cards in a row plus a view-all text. init sizes the
 * cards to fill the screen width, binds the views and subscribes throttled click actions. setData
 * stores the list and fills the cards, and openCategory starts the activity that CategoryNavigator
 * builds from that list and a position.
 */
package com.qualeno.meepo.ui.subject.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jakewharton.rxbinding.view.RxView;
import com.qualeno.library.logger.Logger;
import com.qualeno.meepo.R;
import com.qualeno.meepo.bean.subject.SubjectCategory;
import com.qualeno.meepo.density.ScreenUtils;
import com.qualeno.meepo.util.CategoryNavigator;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class SubjectAllCategoryView extends LinearLayout {
    @Bind(R.id.subject_category_group)
    LinearLayout category_group;
    @Bind(R.id.subject_category_1)
    CategoryCardView category_1;
    @Bind(R.id.subject_category_2)
    CategoryCardView category_2;
    @Bind(R.id.subject_category_3)
    CategoryCardView category_3;
    @Bind(R.id.txt_subject_category_all)
    TextView category_all;

    private List<SubjectCategory> categories;
    private int screenWidth;
    private int margin;
    private int itemWidth;

    public SubjectAllCategoryView(Context context) {
        super(context);
        init(context);
    }

    public SubjectAllCategoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SubjectAllCategoryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setBackgroundResource(R.drawable.subject_item_boder);
        screenWidth = ScreenUtils.getScreenSize(getContext())[0];
        // Margin is 15dp in pixels. For a 1080px screen at density 3, margin is 45 and itemWidth
        // is (1080 - 180) / 3 = 300, with integer division dropping up to 2px.
        margin = (int) (15 * getResources().getDisplayMetrics().density);
        // three square cards share the screen width with four margins around them
        itemWidth = (screenWidth - margin * 4) / 3;
        ButterKnife.bind(this, inflate(context, R.layout.item_subject_all_categories, this));
        this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // The first card gets margins on both sides and the others only on the right, so in the
        // example 45 + 300 + 45 + 300 + 45 + 300 + 45 = 1080. Children 0 to 2 of category_group
        // must be CategoryCardViews or the cast fails.
        for (int i = 0; i < 3; i++) {
            LinearLayout.LayoutParams params = new LayoutParams(itemWidth, itemWidth);
            if (i == 0) {
                params.setMargins(margin, 0, margin, 0);
            } else {
                params.setMargins(0, 0, margin, 0);
            }
            ((CategoryCardView) category_group.getChildAt(i)).setLayoutParams(params);
        }

        // throttleFirst passes the first click and drops further clicks on the same view within
        // 300ms.
        RxView.clicks(category_all).throttleFirst(300, TimeUnit.MILLISECONDS).subscribe(new AllCategoriesClickAction(this, context));
        RxView.clicks(category_1).throttleFirst(300, TimeUnit.MILLISECONDS).subscribe(new FirstCategoryClickAction(this));
        RxView.clicks(category_2).throttleFirst(300, TimeUnit.MILLISECONDS).subscribe(new SecondCategoryClickAction(this));
        RxView.clicks(category_3).throttleFirst(300, TimeUnit.MILLISECONDS).subscribe(new ThirdCategoryClickAction(this));
    }

    private void openCategory(int position) {
        // The stored list must be an ArrayList at run time for this cast, although setData accepts
        // any List.
        Intent intent = CategoryNavigator.createCategoryIntent(getContext(), (ArrayList<SubjectCategory>) categories, position);
        getContext().startActivity(intent);
    }

    public void setData(List<SubjectCategory> categories) {
        // A null list is ignored, so the previous list and cards stay as they were.
        if(categories==null){
            return;
        }
        // The list is stored before the cards are filled. With only two categories, cards 1 and 2
        // are filled, get(2) throws, and card 3 keeps its old data while the error is logged.
        this.categories = categories;
        try {
            for (int i = 0; i < 3; i++) {
                ((CategoryCardView) category_group.getChildAt(i)).setData(categories.get(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(e.getMessage());
            return;
        }
    }
}
