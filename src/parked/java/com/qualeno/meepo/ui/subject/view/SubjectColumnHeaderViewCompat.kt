/*
 * Stacks a subject head view above a trial-message view in a vertical layout. `setData` forwards
 * the subject to the head view and shows the trial view only when there are trial messages. The
 * nested `IColumnHeadStyle` supplies background and title colours through default methods:
 * `DefaultStyle` keeps the white and `black_main` defaults, while `VipColumnHeadStyle` uses
 * `dark_blue_02` and white.
 */
package com.qualeno.meepo.ui.subject.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat

import com.qualeno.meepo.R
import com.qualeno.meepo.bean.subject.v2.SubjectV2

import kotlinx.android.synthetic.main.view_subject_column_head_compat.view.*

@Deprecated("")
class SubjectColumnHeaderViewCompat @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : LinearLayout(
    context, attrs, defStyle
) {
    private var subject: SubjectV2? = null

    init {
        orientation = VERTICAL
        // Inflating into `this` attaches the children in `init`, so `subject_head_view` and
        // `subject_trial_view` exist before `setData` is called.
        inflate(context, R.layout.view_subject_column_head_compat, this)
    }

    fun setData(data: SubjectV2) {
        try {
            subject = data
            subject_head_view.setData(data)
            // A null or empty list sets the trial view to `GONE`, so it takes no space. Otherwise
            // the view is made visible and given the list.
            if (data.trialMessages.isNullOrEmpty()) {
                subject_trial_view.setVisibility(View.GONE)
            } else {
                subject_trial_view.setVisibility(View.VISIBLE)
                subject_trial_view.setData(data.trialMessages)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // The default bodies let an implementer override only the colours it changes.
    interface IColumnHeadStyle {

        @ColorInt
        fun getBackgroundColor(context: Context): Int {
            return ContextCompat.getColor(context, R.color.white)
        }

        @ColorInt
        fun getTitleColor(context: Context): Int {
            return ContextCompat.getColor(context, R.color.black_main)
        }
    }


    class DefaultStyle : IColumnHeadStyle

    // Overrides both defaults to give a dark-blue background with a white title.
    class VipColumnHeadStyle : IColumnHeadStyle {
        override fun getBackgroundColor(context: Context): Int {
            return ContextCompat.getColor(context, R.color.dark_blue_02)
        }

        override fun getTitleColor(context: Context): Int {
            return ContextCompat.getColor(context, R.color.white)
        }
    }
}
