package androidx.recyclerview.widget

import android.content.Context

/**
 * Grid for a feed's nine-image block: three images a row.
 */
class NineGridLayoutManager(context: Context) : GridLayoutManager(context, 3)
