/*
 * Bottom-sheet dialog that shows details of a SubjectV2: a name, a styled summary text and a cover
 * thumbnail. The static show only acts when given an AppCompatActivity. It stores the subject in a
 * plain field and then shows the sheet through that activity's support fragment manager.
 * onViewCreated reads that field to fill the inflated layout, so the field must be set before the
 * view is created. Because the subject is not kept in fragment arguments, a new instance created
 * any other way has a null subject and fills nothing.
 */
package com.qualeno.meepo.ui.subject.view

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.qualeno.framework.image.buildThumbnailUrl
import com.qualeno.framework.image.loadImageSized
import com.qualeno.framework.utilities.Spanny
import com.qualeno.framework.widget.NiceImageView
import com.qualeno.meepo.R
import com.qualeno.meepo.bean.subject.v2.SubjectV2
import unnamed.dpToPx
import unnamed.getColorCompat

class SubjectSummaryInfoView : BottomSheetDialogFragment() {

    private fun setSubject(subject: SubjectV2?) {
        this.subject = subject
    }

    private var subject: SubjectV2? = null

    companion object {
        @JvmStatic
        fun show(context: Context?, v2: SubjectV2?) {
            (context as? AppCompatActivity)?.let {
                SubjectSummaryInfoView().run {
                    this.setSubject(v2)
                    this.show(it.supportFragmentManager, "SubjectSummaryInfoView")
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.view_subject_summary_info, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // With no subject, the whole fill block is skipped, but the close button below is still
        // wired.
        subject?.let {
            this@SubjectSummaryInfoView.requireView().findViewById<TextView>(R.id.tv_sub_title).run {
                this.text = it.getNameByType()
            }
            val span = Spanny()
            // Sections are appended in a fixed order: description, specialty, then update
            // frequency. Each later section starts with a blank line, even when the description is
            // empty. Example: with only desc and updateFrequency set, the text is desc, then
            // "\n\n", the bold heading, "\n" and the trimmed frequency.
            if (!TextUtils.isEmpty(it.desc)) {
                span.append(it.desc.trim())
            }
            if (!TextUtils.isEmpty(it.specialty)) {
                // The heading gets two spans at once: the main black color and bold type. The
                // content after it stays unstyled.
                span.append("\n\n").append("能力圈", *arrayOf<Any>(ForegroundColorSpan((activity as Context).getColorCompat(R.color.black_main)), StyleSpan(Typeface.BOLD))).append("\n").append(it.specialty.trim())
            }
            if (!TextUtils.isEmpty(it.updateFrequency)) {
                span.append("\n\n").append("更新频率", *arrayOf<Any>(ForegroundColorSpan((activity as Context).getColorCompat(R.color.black_main)), StyleSpan(Typeface.BOLD))).append("\n").append(it.updateFrequency.trim())
            }

            this.requireView().findViewById<TextView>(R.id.tv_sub_summary).run {
                this.text = span
            }

            it.image?.let {
                // The thumbnail URL asks for a 200×200 image. The 4dp value is converted to pixels
                // before it is passed in.
                this@SubjectSummaryInfoView.requireView().findViewById<NiceImageView>(R.id.img_subject_cover).loadImageSized(it.buildThumbnailUrl(200, 200), (activity as Context).dpToPx(4f))
            }
        }
        this.requireView().findViewById<TextView>(R.id.btn_close).setOnClickListener {
            this.dismiss()
        }
    }

    /**
     * Applies the named bottom-sheet style to this dialog.
     */
    override fun getTheme(): Int {
        return R.style.WSCNTBottomSheet
    }
}
