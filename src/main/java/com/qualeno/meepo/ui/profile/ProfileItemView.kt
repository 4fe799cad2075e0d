package com.qualeno.meepo.ui.profile

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * One entry row of the profile screen (ProfileActivityV2); the layout puts its title inside.
 */
class ProfileItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr)
