/*
 * Measures every adapter item in order and places it at a running x,y cursor. When an item would
 * pass the right edge, the cursor wraps to a new row below the tallest item of the row before.
 * Auto-measure lets a wrap_content RecyclerView take the height of all the rows.
 */
package androidx.recyclerview.widget

/**
 * Lays its items out left to right, starting a new row when the next item would pass the right
 * edge (the selection chips of a column's core abilities). Everything is laid out at once; it
 * does not scroll.
 */
class FlowLayoutManager : RecyclerView.LayoutManager() {

    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams =
            RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT)

    override fun isAutoMeasureEnabled(): Boolean = true

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        detachAndScrapAttachedViews(recycler)
        val right = width - paddingRight
        var x = paddingLeft
        var y = paddingTop
        var rowHeight = 0
        for (i in 0 until state.itemCount) {
            val child = recycler.getViewForPosition(i)
            addView(child)
            measureChildWithMargins(child, 0, 0)
            val w = getDecoratedMeasuredWidth(child)
            val h = getDecoratedMeasuredHeight(child)
            // An item only wraps when its row already holds one, so an item wider than the row
            // gets a row of its own rather than an empty row above it. Example: right edge 300, no
            // padding, widths 120, 120, 120: the third starts at x = 240, and 240 + 120 > 300, so
            // it moves to x = 0 on the next row.
            if (x + w > right && x > paddingLeft) {
                x = paddingLeft
                y += rowHeight
                rowHeight = 0
            }
            layoutDecorated(child, x, y, x + w, y + h)
            x += w
            rowHeight = maxOf(rowHeight, h)
        }
    }
}
