/*
 * Shows full-size placeholder views over a FrameLayout's content for three states: nothing
 * followed, not logged in, and no results. Each show method first removes every tagged child, then
 * inflates the state's layout and adds it tagged, centred and on top, with this view as its click
 * listener. On click, the tag picks the action: the login tag opens login through
 * SubjectNavigator, and the no-follow tag starts SearchDetailActivity with search extras; the
 * no-result view does nothing when clicked.
 */
package com.qualeno.meepo.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qualeno.meepo.R;
import com.qualeno.meepo.util.SubjectNavigator;
import com.qualeno.meepo.ui.search.SearchDetailActivity;

public class MatteLayout extends FrameLayout implements View.OnClickListener {

    /**
     * Tags mark placeholder children; onClick dispatches on them and removeTaggedViews finds them
     * by them.
     */
    private static final String noFollowTag = "NO_FOLLOW";
    private static final String noResultTag = "NO_RESULT";
    private static final String noLoginTag = "NO_LOGIN";

    private Context context;
    private LayoutInflater inflater;

    public MatteLayout(Context context) {
        this(context, null);

    }

    public MatteLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public MatteLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    public void init(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);

    }

    /**
     * Inflated without attaching, so addTaggedView can add it with its own full-size layout
     * params.
     */
    private View inflateTaggedView(int viewId, String tag) {
        View view = inflater.inflate(viewId, this, false);
        return addTaggedView(view, tag);
    }

    public  View addTaggedView(View view, String tag){
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        // Draws the placeholder above any content already in the frame.
        view.bringToFront();
        view.setTag(tag);
        view.setOnClickListener(this);
        return view;

    }

    public void showNoFollow(){

        // Tagged children are removed first, so only one placeholder is ever present.
        removeTaggedViews();
        inflateTaggedView(R.layout.custom_no_follow_layout,noFollowTag);
    }

    public void showNoLogin(){

        removeTaggedViews();
        inflateTaggedView(R.layout.custom_no_login_layout,noLoginTag);
    }

    public void showNoResult(String result){
        removeTaggedViews();
        View no_result_view = inflater.inflate(R.layout.custom_no_result_layout, this, false);
        TextView textView = (TextView) no_result_view.findViewById(R.id.txt_no_result);
        textView.setText(result);
        addTaggedView(no_result_view,noResultTag);

    }

    /**
     * Removes every child with any non-null tag, not only the three placeholder tags; iterating
     * backward keeps the unvisited indexes stable while removing.
     */
    public void removeTaggedViews() {

        for (int i = getChildCount() - 1; i >= 0; i--) {

            View child = getChildAt(i);
            if (child != null && child.getTag() != null) {
                removeView(child);

            }
        }
    }

    /**
     * Removes untagged content too, unlike removeTaggedViews.
     */
    public void clearViews() {
        removeAllViews();
    }

    @Override
    public void onClick(View view) {

        // The no-result placeholder also uses this listener but matches neither branch.
        if(view.getTag().equals(noLoginTag)){
            SubjectNavigator.openLogin(context);
        }else if(view.getTag().equals(noFollowTag)){
            Intent intent=new Intent(context, SearchDetailActivity.class);
            intent.putExtra("searchKeyword","");
            intent.putExtra("searchType",1);
            intent.putExtra("showSearch",true);
            context.startActivity(intent);
        }

    }
}
