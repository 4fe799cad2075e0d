/*
 * Shows a clickable subject card whose data is fetched by loadSubject and written into the follow
 * button, title, follower count, thumbnail and plate data. The last requested id is kept, so each
 * call to setVisibility with VISIBLE fetches the subject again. Follow events from RxBus that
 * match the loaded subject change its follower count in place. refreshPlate adds a coloured figure
 * to the title.
 */
package com.qualeno.meepo.ui.article

import android.content.Context
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.View
import com.qualeno.framework.image.buildThumbnailUrl
import com.qualeno.framework.image.loadImageSized
import com.qualeno.framework.rx.RxBus
import com.qualeno.framework.rx.bindTo
import com.qualeno.framework.utilities.Spanny
import com.qualeno.framework.utilities.StringUtil
import com.qualeno.meepo.R
import com.qualeno.meepo.base.business.BusinessPresenter
import com.qualeno.meepo.base.business.SubjectFollowEvent
import com.qualeno.meepo.base.plate.BasePlateSetView
import com.qualeno.meepo.base.subject.SubjectFollowButton
import com.qualeno.meepo.bean.plate.BasePlate
import com.qualeno.meepo.bean.subject.v2.SubjectV2
import com.qualeno.robin.Router
import kotlin.jvm.JvmOverloads
import kotlinx.android.synthetic.main.view_subject_float.view.*
import org.jetbrains.anko.dimen
import org.jetbrains.anko.sp

class FloatSubjectView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : BasePlateSetView<BasePlate>(context, attrs, defStyleAttr) {

    /**
     * Empty until loadSubject runs, so becoming visible before then requests an empty id.
     */
    private var subjectId: String = ""
    /**
     * Null until a fetch delivers; the click handler, follow events and refreshPlate all read this
     * cached value.
     */
    private var subject: SubjectV2? = null

    override fun initViews() {
        setBackgroundResource(R.drawable.default_round_white_bg)
        setOnClickListener {
            // The route uses subjectId, while follow events are matched on id.
            subject?.let { Router.open("https://newsapp.example/subject/${it.subjectId}") }
        }
        // Events are matched against the subject's id, so nothing changes before a subject has
        // loaded.
        RxBus.toObservable(SubjectFollowEvent::class.java).filter { TextUtils.equals(it.id, subject?.id) }.subscribe { event ->
            subject?.let {
                // Changes the cached subject in place; for example, 120 followers plus one follow
                // event shows 121, and each repeated event shifts the count by one.
                if (event.isFollow) it.followerCount++ else it.followerCount--
                tv_subject_follow_count.text = "${StringUtil.formatCount(it.followerCount.toLong())} 关注"
            }
        }.bindTo(context)
    }


    override fun refreshPlate(plate: BasePlate, color: Int) {
        // Title, then a tab, then the formatted core_pcp value drawn in the given colour at 16sp.
        tv_subject_name.text = Spanny().append(subject?.title).appendText("\t").appendWithSpans(formatNumWithPercent(plate.core_pcp.toString(), 2, "", ""), ForegroundColorSpan(color), AbsoluteSizeSpan(context.sp(16)))
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        if (visibility == View.VISIBLE) {
            loadSubject(subjectId)
        }
    }

    fun loadSubject(id: String) {
        subjectId = id
        // Failures only go to the shared log handler and leave the views as they were.
        BusinessPresenter.getSubject(id).subscribe({ subject ->
            this.subject = subject
            subject?.let {
                btn_follow.style = SubjectFollowButton.getDefaultStyle()
                btn_follow.setData(it)
                tv_subject_name.text = it.subjectTitle
                tv_subject_follow_count.text = "${StringUtil.formatCount(it.followerCount.toLong())} 关注"
                // Asks for a 200×200 thumbnail with rounded corners.
                it.image?.let {
                    iv_subject_bg.loadImageSized(it.buildThumbnailUrl(200, 200), context.dimen(R.dimen.xgb_round_radius_normal))
                }
                // Plate data is set only when the subject carries it.
                it.subjBkjInfo?.let {
                    setPlateData(it)
                }
            }
        }, AttachErrorHandler.instance)
    }

    override fun getLayoutId() = R.layout.view_subject_float
}
