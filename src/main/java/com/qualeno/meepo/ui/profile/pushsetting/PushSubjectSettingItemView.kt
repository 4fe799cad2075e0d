/*
 * Row for one subject's push setting: setData stores a SubjectV2 and fills in the icon, name and
 * switch. Tapping the row routes to the subject's page, and tapping the switch calls
 * BusinessPresenter.pushSubject and then flips the stored pushOn. A SubjectPushEvent subscription
 * set up in init keeps the stored flag and the switch in step whenever an event with the same id
 * arrives.
 */
package com.qualeno.meepo.ui.profile.pushsetting

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.qualeno.framework.image.buildThumbnailUrl
import com.qualeno.framework.image.loadImage
import com.qualeno.meepo.R
import com.qualeno.meepo.base.business.BusinessPresenter
import com.qualeno.meepo.base.business.SubjectPushEvent
import com.qualeno.meepo.base.subscribeAllEvents
import com.qualeno.meepo.bean.subject.v2.SubjectV2
import com.qualeno.robin.Router
import kotlinx.android.synthetic.main.item_push_setting_view.view.*
import org.jetbrains.anko.dip
import org.jetbrains.anko.leftPadding
import org.jetbrains.anko.rightPadding

class PushSubjectSettingItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Null until setData runs, so the click and event handlers all reach it through safe calls.
     */
    private var subject: SubjectV2? = null

    init {
        leftPadding = getContext().dip(20)
        rightPadding = getContext().dip(20)
        View.inflate(getContext(), R.layout.item_push_setting_view, this)

        setOnClickListener {
            Router.push("https://app.example/subject/${subject?.id}")
        }

        setting_switch.setOnClickListener {
            subject?.let {
                // The value passed is pushOn as it was before the tap, because the local flag is
                // inverted only afterwards.
                BusinessPresenter.pushSubject(it.id, it.pushOn)
                it.pushOn = !it.pushOn
            }
        }
        getContext().subscribeAllEvents {
            if (it is SubjectPushEvent) {
                if (it.id == subject?.id) {
                    subject?.pushOn = it.pushOn
                    setting_switch.isChecked = it.pushOn
                }
            }
        }
    }

    fun setData(data: SubjectV2) {
        try {
            // Assigned first, so the handlers already point at the new data even if the image or
            // text binding then throws.
            subject = data
            setting_icon.loadImage(data.image.buildThumbnailUrl(80, 80))
            setting_name.text = data.nameByType
            setting_switch.isChecked = data.pushOn
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    // Fixed item height of 56dp
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(
            widthMeasureSpec,
            View.MeasureSpec.makeMeasureSpec(context.dip(56), View.MeasureSpec.EXACTLY)
        )
    }

}
