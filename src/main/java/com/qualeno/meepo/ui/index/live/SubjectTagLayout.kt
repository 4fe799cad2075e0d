/*
 * Turns a list of subjects into at most two rounded tag buttons inside this LinearLayout. Each tap
 * opens the subject's page through Router and then passes the subject to the listener set with
 * setOnTrackListener. The click lambda reads that listener when the tap happens, so it can be set
 * before or after setSubjects. setSubjects never removes views, so each call adds its tags after
 * any that are already there.
 */
package com.qualeno.meepo.ui.index.live

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.LinearLayout

import com.qualeno.framework.widget.text.CornersButton
import com.qualeno.meepo.R
import com.qualeno.meepo.bean.subject.v2.SubjectV2
import com.qualeno.robin.Router

import unnamed.dpToPx

class SubjectTagLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * This stays null until setOnTrackListener is called; a tap with no listener still opens the
     * page.
     */
    private var onTrackListener: ((SubjectV2) -> Unit)? = null

    /**
     * An empty list adds nothing, and the loop stops at index 2. The second button is built before
     * the length check, so it is dropped without being added when that check returns.
     */
    fun setSubjects(data: List<SubjectV2>){
        if (data.isNullOrEmpty()) return;
        for(i in data.indices){
            if(i >=2) break;
            val button = CornersButton(context)
            button.setStrokeColor(R.color.transparent)
            button.setPressColor(R.color.white_blue)
            button.setUnPressColor(R.color.white_blue)
            button.setTextPressColor(R.color.black_main_75)
            button.setTextUnPressColor(R.color.black_main_75)
            button.setLines(1)
            button.setTextSize(12f)
            button.setCornerRadius(context.dpToPx(16f))
            button.setPadding(
                    context.dpToPx(6f),
                    context.dpToPx(6f),
                    context.dpToPx(6f),
                    context.dpToPx(6f))
            // The text is trimmed here, and the length check below uses the same trimmed text, so
            // surrounding spaces do not count toward its limit.
            button.text = data[i].nameByType.trim()
            val subject = data[i]
            // The subject is captured per button, so each tag opens its own subjectId appended to
            // the fixed URL prefix, and then reports that subject.
            button.setOnClickListener {
                Router.open("https://app.example/subject/" + subject.subjectId)
                onTrackListener?.invoke(subject)
            }
            val layoutlp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // Every tag gets a 10dp left margin, including the first one.
            layoutlp.setMargins(context.dpToPx(10f), 0, 0, 0)
            // the second tag is only shown if both names together stay short
            if(i==1 && (data[0]!!.nameByType.trim().length+data[1]!!.nameByType.trim().length)>=15) return;
            // This line always runs for index 0. It runs for index 1 only when the trimmed lengths
            // add up to 14 or less: 6 + 8 = 14 adds both tags, but 7 + 11 = 18 returns before this
            // line and shows only the first.
            addView(button,layoutlp)
        }
    }

    fun setOnTrackListener(func: ((SubjectV2) -> Unit)?) {
        onTrackListener = func
    }

}
