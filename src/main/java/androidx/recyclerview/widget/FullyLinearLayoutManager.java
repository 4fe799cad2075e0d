/*
 * Passes context, orientation and direction straight to LinearLayoutManager and adds nothing else;
 * the full height comes from the base class's own measuring.
 */
package androidx.recyclerview.widget;

import android.content.Context;

/**
 * A list laid out in full inside a scrolling row (a ranking record's buying and selling departments): as a
 * wrap_content RecyclerView, LinearLayoutManager's auto-measure already gives it the height of all its rows.
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    public FullyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
