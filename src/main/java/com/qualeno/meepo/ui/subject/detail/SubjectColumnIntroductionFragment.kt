/*
 * Shows a column's introduction sections in a RecyclerView, using SubjectDetailPresenterV2 with
 * this fragment as its view. newInstance puts the subject's id and its JSON into the arguments.
 * onViewCreated parses the JSON back, hands the subject to the presenter and asks it to load the
 * introduction. The presenter sends the result to showList, which replaces the adapter's data.
 * Errors go to BusinessFragment's own handling.
 */
package com.qualeno.meepo.ui.subject.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import com.qualeno.business.BusinessFragment
import com.qualeno.framework.data.parseObject
import com.qualeno.framework.data.toJson
import com.qualeno.framework.widget.recycler.WSCNRecycler
import com.qualeno.meepo.R
import com.qualeno.meepo.bean.subject.SubjectColumnIntroItem
import com.qualeno.meepo.bean.subject.v2.SubjectV2
import com.qualeno.meepo.business.subject.SubjectDetailPresenterV2
import com.qualeno.meepo.ui.subject.adapter.SubjectColumnIntroductionAdapter

/**
 * First page of a special column ("栏目介绍"): the column's introduction sections
 * (subjects/columnIntro/{id}), one row per section type.
 */
class SubjectColumnIntroductionFragment : BusinessFragment<SubjectDetailPresenterV2>(), SubjectDetailPresenterV2.ISubjectDetailView {

    /**
     * This is null until onViewCreated runs, so any showList call made before then is silently
     * dropped by the safe call.
     */
    private var adapter: SubjectColumnIntroductionAdapter? = null

    /**
     * The presenter is built with this fragment as its view, which is how loadColumnIntro's result
     * comes back to showList.
     */
    override fun onCreatePresenter(): SubjectDetailPresenterV2? = SubjectDetailPresenterV2(this)

    override fun getView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.default_recycler_view, container, false)

    /**
     * The adapter must be attached before the load starts, so that showList has somewhere to put
     * the result.
     */
    override fun onViewCreated(view: View) {
        super.onViewCreated(view)
        adapter = SubjectColumnIntroductionAdapter(context)
        view.findViewById<WSCNRecycler>(R.id.recyclerview).adapter = adapter
        // The "subject" argument is the JSON that newInstance wrote. It is missing when the
        // fragment was created without arguments, and then the subject is null.
        val subject = arguments?.getString("subject")?.parseObject(SubjectV2::class.java)
        // The presenter is given the current subject before any load, so it holds it while the
        // introduction loads.
        presenter?.setCurrentSubject(subject)
        // The id comes from the "id" argument first, then from the parsed subject's id, and
        // finally from an empty string when there are neither arguments nor a subject.
        presenter?.loadColumnIntro(arguments?.getString("id") ?: subject?.id ?: "")
    }

    /**
     * Both error callbacks use BusinessFragment's implementation, named explicitly with the super
     * qualifier.
     */
    override fun onError(throwable: Throwable): Boolean = super<BusinessFragment>.onError(throwable)

    override fun onApiError(code: Int, msg: String): Boolean = super<BusinessFragment>.onApiError(code, msg)

    /**
     * The presenter passes a list of Any. It is cast here to SubjectColumnIntroItem without a
     * check, so items of another type would only fail later, when the adapter reads them.
     */
    @Suppress("UNCHECKED_CAST")
    override fun showList(items: MutableList<out Any>, text: String, isRefresh: Boolean) {
        // The text and isRefresh parameters are ignored here: each result goes to setData in full,
        // and more pages are never requested.
        adapter?.setData(items as List<SubjectColumnIntroItem>, true)
    }

    companion object {
        @JvmStatic
        fun newInstance(subject: SubjectV2): SubjectColumnIntroductionFragment {
            return SubjectColumnIntroductionFragment().apply {
                // The subject is stored twice: as its id, for the load, and as JSON, for the
                // presenter.
                arguments = bundleOf("id" to subject.id, "subject" to subject.toJson())
            }
        }
    }
}
