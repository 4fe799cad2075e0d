/*
 * Contract for binding an item's media into a parent container, generic over the item type.
 */
package com.qualeno.meepo.base.feeds

import android.content.Context
import android.view.ViewGroup

interface IFeedMediaView<T> {
    fun bindMedia(context: Context, parent: ViewGroup, data: T)
}
