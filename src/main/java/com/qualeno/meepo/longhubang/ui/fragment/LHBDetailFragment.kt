/*
 * Shows the detail screen for one symbol. newInstance stores the symbol in the arguments.
 * onViewCreated reads it back, asks the presenter to load the detail, and points the calendar and
 * k-line views at the same symbol. The presenter answers through showDetail, which passes the
 * entity to the host's header when the host is an LHBDetailActivity, to the calendar, and to the
 * one-day and three-day ranking views.
 */
package com.qualeno.meepo.longhubang.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import com.qualeno.business.BusinessFragment
import com.qualeno.meepo.longhubang.api.LHBDetailPresenter
import com.qualeno.meepo.longhubang.bean.LHBDetailEntity
import com.qualeno.meepo.longhubang.ui.LHBDetailActivity
import com.qualeno.meepo.market.R
import kotlinx.android.synthetic.main.fragment_lhb_detail.*

class LHBDetailFragment : BusinessFragment<LHBDetailPresenter>(), LHBDetailPresenter.ILHBDetailView {

    private var symbol = ""
    private val keyBundleSymbol = "key_bundle_symbol"

    companion object {
        fun newInstance(symbol: String): LHBDetailFragment {
            val fragment = LHBDetailFragment()
            // This key must equal keyBundleSymbol, which is the key onViewCreated reads back.
            fragment.arguments = bundleOf("key_bundle_symbol" to symbol)
            return fragment
        }
    }

    override fun onCreatePresenter(): LHBDetailPresenter? {
        return LHBDetailPresenter(this@LHBDetailFragment)
    }

    override fun getView(inflater: LayoutInflater, container: ViewGroup?,
                         savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_lhb_detail, container, false)
    }

    override fun onViewCreated(view: View) {
        super.onViewCreated(view)
        arguments?.let {
            // Without arguments, symbol keeps its initial value, and that value still reaches
            // loadDetail and both views.
            symbol = it.getString(keyBundleSymbol, "")
        }
        presenter?.loadDetail(symbol)
        view_calendar.setPresenter(presenter)
        view_calendar.setProdCode(symbol)
        view_k.isNoChipsCalcInterval(true).selectChips(true)
        view_k.loadData(symbol, 60, 0L, "forward", 86400)
    }

    override fun showDetail(entity: LHBDetailEntity) {
        activity?.let {
            if (it is LHBDetailActivity) {
                it.updateHeader(entity)
            }
        }
        view_calendar.setData(entity)
        // Each branch sets visibility both ways, so a view hidden by an earlier result shows again
        // when new data has rankings.
        if (entity.day1_rankings.has_data) {
            view_day_1.visibility = View.VISIBLE
            view_day_1.setData(entity.day1_rankings)
        } else {
            view_day_1.visibility = View.GONE
        }
        if (entity.day3_rankings.has_data) {
            view_day_3.visibility = View.VISIBLE
            view_day_3.setData(entity.day3_rankings)
        } else {
            view_day_3.visibility = View.GONE
        }
    }

    fun selectDepartment(id:String, isNull:Boolean) {
        view_k.selectChips(isNull.not())
        // toLong throws NumberFormatException for a non-numeric id, while "1024" becomes 1024L.
        // isNull true turns chips off and false turns them on.
        view_k.selectDept(id.toLong())
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
