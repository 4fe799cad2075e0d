/*
 * Extends the support SearchView so that submitting a blank query also notifies an optional
 * listener, and adds focus clearing and text sizing that act on the inner query field. It sits in
 * this package to reach the package-private onSubmitQuery hook and mSearchSrcTextView.
 */
package androidx.appcompat.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;

public class WscnSearchView extends SearchView {

    public interface SearchEmptyListener {
        void searchEmpty();
    }

    private SearchEmptyListener searchEmptyListener;

    public WscnSearchView(Context context) {
        super(context);
    }

    public WscnSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WscnSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    void onSubmitQuery() {
        super.onSubmitQuery();

        // notify the listener when a blank query is submitted
        Editable editable = mSearchSrcTextView.getText();
        // The normal submit handling runs first; a missing or whitespace-only query, such as three
        // spaces (trimmed length 0), then calls the listener if one is set.
        if (editable == null || TextUtils.getTrimmedLength(editable) == 0) {
            if (searchEmptyListener != null) {
                searchEmptyListener.searchEmpty();
            }
        }
    }

    public void setSearchEmptyListener(SearchEmptyListener searchEmptyListener) {
        this.searchEmptyListener = searchEmptyListener;
    }

    @Override
    public void clearFocus() {
        super.clearFocus();
        mSearchSrcTextView.clearFocus();
    }

    public void setTextSize(float size) {
        mSearchSrcTextView.setTextSize(size);
    }
}
