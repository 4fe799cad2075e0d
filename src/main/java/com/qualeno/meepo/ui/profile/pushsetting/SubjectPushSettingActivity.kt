/*
 * Lists subjects with their push state and offers one button that turns push on or off for all of
 * them. The screen asks the presenter for the list and shows loading, then shows the content when
 * showList hands back the items. The allPushOn flag decides both the button label and the value
 * sent to the presenter on a click. When the presenter confirms through showSubjectPushAll, every
 * row is updated and the flag flips for the next click.
 */
package com.qualeno.meepo.ui.profile.pushsetting

import android.view.View
import com.qualeno.business.BusinessActivity
import com.qualeno.framework.widget.recycler.decoration.HorizontalDividerItemDecoration
import com.qualeno.meepo.R
import com.qualeno.meepo.bean.subject.v2.SubjectV2
import com.qualeno.meepo.business.profile.push.SubjectPushPresenter
import kotlinx.android.synthetic.main.activity_subject_push_setting.*
import org.jetbrains.anko.dip
import unnamed.getColor

class SubjectPushSettingActivity : BusinessActivity<SubjectPushPresenter>(), SubjectPushPresenter.ISubjectPushView {
    override fun getTarget(): View {
        return recyclerview
    }

    override fun getLayoutId(): Int = R.layout.activity_subject_push_setting

    private var adapter: SubjectPushSettingAdapter? = null

    /**
     * True means the next click asks to turn every subject on and the button shows the first
     * label; false means the next click turns them all off.
     */
    private var allPushOn = true

    override fun onCreatePresenter(): SubjectPushPresenter? {
        return newPresenter()
    }

    override fun initView() {
        toolbar.attachToActivity(this)
        toolbar.setTitle("话题/栏目推送")
        action_push_all.setOnClickListener {
            getPresenter<SubjectPushPresenter>()?.setSubjectPushAll(allPushOn)
        }
        adapter = SubjectPushSettingAdapter(this)
        recyclerview.adapter = adapter
        recyclerview.addItemDecoration(HorizontalDividerItemDecoration.Builder(this).margin(dip(20), dip(20)).size(dip(1)).color(getColor(R.color.xgb_item_divider_line)).build())
        getPresenter<SubjectPushPresenter>()?.loadSubjectList()
        showLoading()
    }

    fun newPresenter(): SubjectPushPresenter? = SubjectPushPresenter(this)

    override fun showList(list: MutableList<out SubjectV2>, next: String, hasMore: Boolean) {
        adapter?.addData(list)
        updatePushState(list)
        showContent()
    }

    /**
     * Assumes pushOn equals the value just sent. Example: the flag is false, the click sends
     * false, every row is switched off, and the flag flips to true.
     */
    override fun showSubjectPushAll(pushOn: Boolean) {
        adapter?.setAllPushOn(pushOn)
        allPushOn = !allPushOn
        updatePushAllText(allPushOn)
    }

    // any subject with push turned on switches the button to "turn all off"
    private fun updatePushState(list: List<SubjectV2>) {
        // The flag is only ever set to false here, so a later page with every subject off does not
        // switch the label back.
        list.forEach {
            if (it.pushOn) {
                allPushOn = false
                return@forEach
            }
        }
        updatePushAllText(allPushOn)
    }

    private fun updatePushAllText(pushOn: Boolean) {
        if (pushOn) {
            action_push_all.text = "全部打开"
        } else {
            action_push_all.text = "全部关闭"
        }
    }
}
