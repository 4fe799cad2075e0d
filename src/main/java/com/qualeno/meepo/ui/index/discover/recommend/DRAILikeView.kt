/*
 * A frame layout that inflates the recommend AI-like layout into itself when constructed and adds
 * no behaviour of its own.
 */
package com.qualeno.meepo.ui.index.discover.recommend

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.qualeno.meepo.R

class DRAILikeView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    init {
        View.inflate(context, R.layout.view_recommend_ai_like, this)
    }
}
