/*
 * Receives the fully visible list child chosen for auto-play, with an index that defaults to 0.
 */
package com.qualeno.framework.media.manager

import android.view.View

interface CallBack {

    fun onPlay(view: View, position: Int = 0)
}
