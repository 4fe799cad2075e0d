/*
 * Builds one row of a subject list from a SubjectV2. The constructor inflates the row layout into
 * this vertical LinearLayout. bindSubject is then called once per position and fills the index,
 * cover, title, follow button, follower count and latest-message line. Each of these views is set
 * or hidden on every call unless a step throws, so the same instance can be rebound to another
 * subject.
 */
package com.qualeno.meepo.ui.subject.view

import android.content.Context
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.qualeno.framework.image.buildThumbnailUrl
import com.qualeno.framework.image.loadImageSized
import com.qualeno.framework.utilities.DateUtil
import com.qualeno.framework.utilities.RelativeDateFormat
import com.qualeno.framework.utilities.RippleHelper
import com.qualeno.framework.utilities.Spanny
import com.qualeno.framework.utilities.StringUtil
import com.qualeno.framework.widget.NiceImageView
import com.qualeno.meepo.R
import com.qualeno.meepo.base.subject.SubjectFollowButton
import com.qualeno.meepo.bean.subject.Subject
import com.qualeno.meepo.bean.subject.v2.SubjectV2
import org.jetbrains.anko.dip
import unnamed.getColor
import java.util.Date

class SubjectTagsItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr, R.style.XGB_Subject_ListItem_Parent) {

    /**
     * Runs once per instance: the row layout is inflated as children of this view, and the layout
     * params set here apply until a parent replaces them.
     */
    init {
        orientation = LinearLayout.VERTICAL
        background = RippleHelper.getSelectorDrawable(context)
        View.inflate(context, R.layout.item_subject_tags_view, this)
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
    }

    /**
     * The position is shown as given, so a 0-based adapter position shows 0 on the first row.
     */
    fun bindSubject(subject: SubjectV2, position: Int) {
        // Any exception ends binding at the step that threw and is dropped. Views set before that
        // step show the new subject; later ones keep what they showed before.
        try {
            findViewById<TextView>(R.id.tv_index).text = position.toString()
            // With no image the model is null and the cover is cleared, so a recycled row does not
            // keep the previous subject's cover.
            findViewById<NiceImageView>(R.id.img_subject_cover)
                .loadImageSized(subject.image?.let { buildThumbnailUrl(it, 200, 200) }, dip(5))

            val txtTitle = findViewById<TextView>(R.id.tv_subject_name)
            // A type 1 title gets a leading "#" in the stock-up color, so "AI" becomes "#AI" with
            // only the "#" colored. Other types show the plain title.
            if (subject.type == 1) {
                txtTitle.text = "#".let {
                    val views = Spanny()
                    views.appendWithSpan(it, ForegroundColorSpan(getColor(context, R.color.xgb_stock_up)))
                    views.appendText(subject.title)
                }
            } else {
                txtTitle.text = subject.title
            }

            // The follow button gets the same object cast to Subject; if the cast fails, the try
            // block ends binding here.
            findViewById<SubjectFollowButton>(R.id.btn_follow).setData(subject as Subject)
            // The count is widened to Long for formatCount, and the formatted text is followed by
            // the "人关注" suffix.
            val followed = "${StringUtil.formatCount(subject.followerCount.toLong())}人关注"
            findViewById<TextView>(R.id.tv_subject_summary).text = followed.let {
                val views = Spanny()
                views.appendText(followed)
            }

            // TextUtils.isEmpty treats null and "" alike, so either one hides the line.
            if (TextUtils.isEmpty(subject.latestMsgTitle)) {
                findViewById<TextView>(R.id.txt_subject_lasted_title).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.txt_subject_lasted_title).visibility = View.VISIBLE
                val subjectTimeText = Spanny()
                // A timestamp of 0 shows the title alone, with no time before it.
                if (subject.latestMsgAt == 0L) {
                    findViewById<TextView>(R.id.txt_subject_lasted_title).text = subject.latestMsgTitle
                } else {
                    // latestMsgAt is given in seconds
                    val subjectTime = Date(subject.latestMsgAt * 1000)
                    val countDays = DateUtil.daysBetween(subjectTime, Date())
                    // A message 0 or 1 days old gets its time in the stock-up color and older ones
                    // in black_main; both use the same relative format.
                    if (countDays <= 1) {
                        val staticTime = RelativeDateFormat.format(context, subjectTime)
                        subjectTimeText.appendWithSpan(staticTime, ForegroundColorSpan(getColor(context, R.color.xgb_stock_up)))
                    } else {
                        val staticTime = RelativeDateFormat.format(context, subjectTime)
                        subjectTimeText.appendWithSpan(staticTime, ForegroundColorSpan(getColor(context, R.color.black_main)))
                    }
                    // The time and the title are separated by two tab characters.
                    findViewById<TextView>(R.id.txt_subject_lasted_title).text = subjectTimeText.appendText("\t\t").appendText(subject.latestMsgTitle)
                }
            }
        }catch (e:Exception){

        }
    }
}
