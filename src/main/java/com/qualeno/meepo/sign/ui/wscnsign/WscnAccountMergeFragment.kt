/*
 * Shows the accounts that match one sign-in and lets the user choose one to merge into.
 * `newInstance` packs the candidate list into the fragment arguments as a JSON string.
 * `onViewCreated` parses that string into the adapter and keeps the merge button disabled until a
 * row is tapped. Tapping merge reads the selected user's uid, shows a progress dialog and calls
 * `bindBaoer` on the presenter. The presenter is built from the controller captured in `onAttach`,
 * which is the hosting context when it implements `IWscnSignController`.
 */
package com.qualeno.meepo.sign.ui.wscnsign

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.style.AbsoluteSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import com.alibaba.fastjson.JSON
import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView
import com.qualeno.business.BusinessFragment
import com.qualeno.business.IPresenterLifecycle
import com.qualeno.framework.app.AppProvider
import com.qualeno.framework.utilities.Spanny
import com.qualeno.framework.widget.ProgressDialogView
import com.qualeno.framework.widget.recycler.decoration.HorizontalDividerItemDecoration
import com.qualeno.framework.widget.text.CornersButton
import com.qualeno.library.recyclerhelper.clever.setOnItemClick
import com.qualeno.meepo.bean.wscnuser.WscnMutilableUser
import com.qualeno.meepo.sign.R
import com.qualeno.meepo.sign.business.wscn.IWscnSignContract
import com.qualeno.meepo.sign.business.wscn.WscnSignPresenterImpl
import com.qualeno.robin.Router
import unnamed.dpToPx

class WscnAccountMergeFragment : BusinessFragment<IPresenterLifecycle>() {
    /**
     * Owns the current row selection, which the merge click reads back through `getSelectedUser`.
     */
    private var adapter: AccountMergeListAdapter? = null
    /**
     * Stays null when the arguments carry no `MULTI_USER_KEY` string.
     */
    private var accounts: List<WscnMutilableUser>? = null
    /**
     * The safe cast leaves this null when the host context does not implement
     * `IWscnSignController`.
     */
    private var controller: IWscnSignController? = null

    override fun onCreatePresenter(): IPresenterLifecycle? {
        return this.createPresenter()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.controller = context as? IWscnSignController
    }

    override fun getView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_account_merge, container, false)
    }

    override fun onViewCreated(view: View) {
        super.onViewCreated(view)
        // The label is two spans: a glyph at 24dp, then the text on a new line at 12dp.
        this.requireView().findViewById<CornersButton>(R.id.btn_customer).text = Spanny()
            .append(
                "\ue65e",
                AbsoluteSizeSpan(24, true)
            )
            .append("\n客服", AbsoluteSizeSpan(12, true))
        this.requireView().findViewById<View>(R.id.btn_customer)
            .setOnClickListener {
                // Opens the release support URL when `isDebugDisabled` is set, and the debug one
                // otherwise.
                Router.open(
                    if (AppProvider.isDebugDisabled) this.getString(R.string.url_customer_service_release) else this.getString(
                        R.string.url_customer_service_debug
                    )
                )
            }

        this.adapter = AccountMergeListAdapter(this.context)
        // Picking a row enables merging and swaps the grey hint color for the accent color; no
        // shown path disables the button again.
        adapter?.setOnItemClick { _, index ->
            adapter?.selectPosition(index)
            requireView().findViewById<CornersButton>(R.id.btn_merge_account).isEnabled = true
            requireView().findViewById<CornersButton>(R.id.btn_merge_account)
                .setUnPressColor(R.color.colorAccent)
        }
        this.requireView().findViewById<ObservableRecyclerView>(R.id.recyclerview)
            .adapter = adapter
        // A transparent 16dp divider only adds spacing between rows.
        this.requireView().findViewById<ObservableRecyclerView>(R.id.recyclerview)
            .addItemDecoration(
                HorizontalDividerItemDecoration.Builder(context!!)
                    .size(dpToPx(activity as Context, 16f).toInt()).color(Color.TRANSPARENT).build()
            )
        // Expects a JSON array of `WscnMutilableUser`; without the argument the list stays empty.
        arguments?.getString(MULTI_USER_KEY)?.let {
            accounts = JSON.parseArray(it, WscnMutilableUser::class.java)
            adapter?.setData(accounts, true)
        }

        // Merging stays disabled until an account has been picked
        this.requireView().findViewById<CornersButton>(R.id.btn_merge_account).isEnabled = false
        this.requireView().findViewById<CornersButton>(R.id.btn_merge_account)
            .setUnPressColor(R.color.grey_hint)
        this.requireView().findViewById<CornersButton>(R.id.btn_merge_account)
            .setOnClickListener {
                // Nothing happens when no row is selected or the selected user has no account or
                // uid.
                val uid = adapter?.getSelectedUser()?.let { it.account?.uid?.toLong() }
                uid?.let {
                    ProgressDialogView.showDialog(activity, "登录中")
                    (presenter as WscnSignPresenterImpl?)?.bindBaoer(it)
                }
            }
    }

    /**
     * Hands the controller to the presenter as its view, so presenter callbacks reach the hosting
     * activity.
     */
    fun createPresenter(): WscnSignPresenterImpl? {
        return WscnSignPresenterImpl(this.controller as IWscnSignContract.IWscnSignView?)
    }

    companion object {
        private const val MULTI_USER_KEY = "multi_user"

        @JvmStatic
        fun newInstance(accounts: String): WscnAccountMergeFragment {
            val fragment = WscnAccountMergeFragment()
            fragment.arguments = bundleOf(
                MULTI_USER_KEY to accounts
            )
            return fragment
        }
    }
}
