/*
 * Lets a list adapter return the item at a position, or null.
 */
package com.qualeno.framework.widget.recycler.clever

interface ICleverAdapter<DATA> {

    fun getItem(position: Int): DATA?
}
