/*
 * Builds a vertical, bordered block: a centered title row, then a number of item rows chosen by
 * the subclass, each row followed by a thin inset divider. setData does the work. It asks the
 * subclass for the row count, the title, a fresh row view and the row's content. It then wires
 * each row to a listener that reports the row's position and subject back to onItemClick.
 * Subclasses supply all five abstract methods; the base class keeps only a few pixel sizes,
 * converted once from dp at construction.
 */
package com.qualeno.meepo.ui.subject.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualeno.meepo.R;
import com.qualeno.meepo.bean.subject.Subject;
import com.qualeno.meepo.density.ScreenUtils;

import java.util.List;

public abstract class TopGroupView extends LinearLayout {
    /**
     * Kept for subclasses, which use it to build row views and read strings.
     */
    protected Context context;
    private int dividerMargin;
    private int dividerHeight;
    /**
     * Set by setData from computeItemCount and used as the bound of the row loop.
     */
    private int itemCount;
    private int titleHeight;

    public TopGroupView(Context context) {
        this(context, null);
    }

    public TopGroupView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopGroupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The one- and two-argument constructors chain to this one, so initView runs exactly once
        // on every construction path.
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // Pixel sizes are worked out once from the device density, so every rebuild in setData
        // reuses them.
        dividerMargin = ScreenUtils.dpToPx(context, 10);
        dividerHeight = ScreenUtils.dpToPx(context, 0.5f);
        titleHeight = ScreenUtils.dpToPx(context,36);
        setOrientation(VERTICAL);
        setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setBackgroundResource(R.drawable.subject_item_boder);
    }

    public void setData(List<Subject> items) {
        // Null or empty input returns before removeAllViews, so the rows already shown stay on
        // screen.
        if(items == null || items.isEmpty()) return;
        try {
            // If computeItemCount returns more than items.size(), items.get throws inside the loop
            // and the catch swallows it, leaving only the rows built so far.
            itemCount = computeItemCount(items);
            // Clearing first makes each call a full rebuild. The children are the title, then item
            // and divider pairs, so 3 items give 7 children.
            removeAllViews();
            TextView text = new TextView(context);
            text.setText(getTitle());
            text.setGravity(Gravity.CENTER);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.5f);
            text.setTextColor(getResources().getColor(R.color.color_news_from));
            // The same drawable sits on both sides of the title text, with 5dp between each
            // drawable and the text.
            text.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.ic_sort_divider), null, getResources().getDrawable(R.mipmap.ic_sort_divider), null);
            text.setCompoundDrawablePadding(ScreenUtils.dpToPx(context, 5));
            // Width wraps the text and height is fixed at 36dp; gravity CENTER centers it
            // horizontally in the vertical layout.
            LayoutParams topParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,titleHeight);
            topParams.gravity = Gravity.CENTER;
            text.setLayoutParams(topParams);
            addView(text);
            for (int i = 0; i < itemCount; i++) {
                // A new instance is needed on every call, because a view that already has a parent
                // cannot be added a second time.
                View itemView = getItemView();
                setItemData(itemView, items.get(i), i);
                addView(itemView);
                // The listener keeps the index and the list itself, so a click looks up the
                // subject in that list at click time.
                itemView.setOnClickListener(new TopItemClickListener(this, i, items));

                ImageView divider = new ImageView(context);
                // Full width minus 10dp on each side, 0.5dp high.
                LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dividerHeight);
                params.leftMargin = dividerMargin;
                params.rightMargin = dividerMargin;
                divider.setLayoutParams(params);
                divider.setBackgroundResource(R.color.divider_gray);
                addView(divider);

                // the divider after the last item stays hidden but keeps its space
                if(i == itemCount -1){
                    divider.setVisibility(View.INVISIBLE);
                }
            }
        }catch (Exception e){
            // Any exception during the build is printed and dropped, so setData never throws to
            // its caller.
            e.printStackTrace();
        }
    }

    public abstract View getItemView();

    /**
     * Must not exceed items.size(), since the row loop reads items from index 0 up to this count
     * minus one.
     */
    protected abstract int computeItemCount(List<Subject> items);

    public abstract CharSequence getTitle();

    /**
     * Called once per row, before the row is added to the block.
     */
    public abstract void setItemData(View itemView, Subject subject, int position);

    /**
     * Called by the row's click listener with the zero-based row position.
     */
    public abstract void onItemClick(int position, Subject subject);

    /**
     * A static nested listener that holds the group explicitly instead of an implicit outer
     * reference, and forwards each click to the group with the row's index and the subject at that
     * index.
     */
    static class TopItemClickListener implements OnClickListener {
        private final TopGroupView group;
        private final int position;
        private final List<Subject> items;

        TopItemClickListener(TopGroupView group, int position, List<Subject> items) {
            this.group = group;
            this.position = position;
            this.items = items;
        }

        @Override
        public void onClick(View v) {
            group.onItemClick(position, items.get(position));
        }
    }
}
