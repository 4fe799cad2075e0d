/*
 * Shows a US quote for one symbol in the library's market view and opens the full US page on a
 * click. The symbol comes from the arguments set by newInstance and is read on lazy load;
 * loadSymbol must run before bindMarketView because loadData uses the field.
 */
package com.qualeno.meepo.market.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.qualeno.business.BusinessFragment
import com.qualeno.business.IPresenterLifecycle
import com.qualeno.meepo.market.R
import com.zaltenia.marketlibrary.callback.OnMarketClickListener
import kotlinx.android.synthetic.main.fragment_market_detail_us.*

class MarketDetailUSFragment : BusinessFragment<IPresenterLifecycle>() {

    private var symbol = ""

    companion object {

        private var extraSymbolKey: String = "symbol"


        fun getExtraSymbolKey(): String {
            return extraSymbolKey
        }

        fun newInstance(symbol: String): MarketDetailUSFragment {
            var args = Bundle()
            args.putString(getExtraSymbolKey(), symbol)
            var fragment = MarketDetailUSFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun getView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_market_detail_us, container, false)
    }

    override fun onLazyLoad() {
        super.onLazyLoad()
        loadSymbol()
        bindMarketView()
    }

    private fun loadSymbol() {
        arguments?.run {
            // Falls back to "" when the key is missing, and loadData then receives that empty
            // symbol.
            symbol = getString(getExtraSymbolKey(), "")
        }
    }

    private fun bindMarketView() {
        view_market.loadData(symbol)
        view_market.setOnMarketClickListener(object : OnMarketClickListener {
            // This parameter shadows the field, so the full page gets the symbol the view reports,
            // stored under the literal "symbol" key.
            override fun onClick(symbol: String) {
                val intent = Intent(context, MarketFullUSActivity::class.java)
                val bundle = Bundle()
                bundle.putString("symbol", symbol)
                intent.putExtras(bundle)
                // The activity starts only while the fragment still has a context; otherwise the
                // click does nothing.
                context?.run {
                    startActivity(intent)
                }
            }

        })
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
