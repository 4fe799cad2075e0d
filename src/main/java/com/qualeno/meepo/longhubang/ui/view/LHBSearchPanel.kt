/*
 * Plain RelativeLayout whose overloaded constructors pass context, attributes and style straight
 * to the parent.
 */
package com.qualeno.meepo.longhubang.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout

class LHBSearchPanel @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr)  {

    fun setData(data:LHBSearchPanel){

    }
}
