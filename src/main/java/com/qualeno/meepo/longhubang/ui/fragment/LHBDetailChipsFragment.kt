/*
 * Loads chip data for one stock symbol, which comes from the arguments bundle, through
 * LHBDetailChipsPresenter, and shows it in an LHBCMCSItemView. The view is reset before the first
 * request. The same request runs again each time the ad events subscribed on the context fire.
 * Each result fills the view, and when the host is LHBDetailActivity, its unlock button follows
 * the entity's unlock state.
 */
package com.qualeno.meepo.longhubang.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.os.bundleOf

import com.qualeno.business.BusinessFragment
import com.qualeno.business.IPresenterLifecycle
import com.qualeno.meepo.base.subscribeAdEvents
import com.qualeno.meepo.longhubang.api.LHBDetailChipsPresenter
import com.qualeno.meepo.longhubang.bean.LHBCMCS
import com.qualeno.meepo.longhubang.ui.LHBDetailActivity
import com.qualeno.meepo.longhubang.ui.view.LHBCMCSItemView
import com.qualeno.meepo.market.R

class LHBDetailChipsFragment : BusinessFragment<IPresenterLifecycle>(), LHBDetailChipsPresenter.ILHBDetailChipsView {

    companion object {
        private const val KEY_BUNDLE_SYMBOL = "key_bundle_symbol"

        fun newInstance(symbol: String): LHBDetailChipsFragment {
            return LHBDetailChipsFragment().apply {
                arguments = bundleOf(KEY_BUNDLE_SYMBOL to symbol)
                // value is read but not used
                tag
            }
        }
    }

    override fun onCreatePresenter(): LHBDetailChipsPresenter? = LHBDetailChipsPresenter(this)

    override fun getView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_lhb_detail_chips, container, false)
    }

    private var symbol = ""

    override fun onViewCreated(view: View) {
        super.onViewCreated(view)
        // Without arguments the symbol stays empty and is still passed to loadChips.
        arguments?.let {
            symbol = it.getString(KEY_BUNDLE_SYMBOL, "")
        }
        // The view stays in its reset state until showChips fills it.
        view.findViewById<LHBCMCSItemView>(R.id.view_chips).reset()
        (presenter as LHBDetailChipsPresenter?)?.loadChips(symbol)
        context?.let {
            // Each ad event reloads the same symbol, which refreshes the view and the unlock
            // button.
            it.subscribeAdEvents {
                (presenter as LHBDetailChipsPresenter?)?.loadChips(symbol)
            }
        }
    }


    override fun showChips(entity: LHBCMCS) {
        // The fragment's view must still exist when the presenter calls back, because view!!
        // throws otherwise.
        view!!.findViewById<LHBCMCSItemView>(R.id.view_chips).setData(entity)
        // Only an LHBDetailActivity host receives the unlock state; other hosts get just the
        // refreshed view.
        if (context is LHBDetailActivity) {
            (context as LHBDetailActivity).updateUnlockButton(entity.isUnlocked())
        }
    }

    override fun onError(throwable: Throwable): Boolean {
        throwable.printStackTrace()
        return super<BusinessFragment>.onError(throwable)
    }
}
