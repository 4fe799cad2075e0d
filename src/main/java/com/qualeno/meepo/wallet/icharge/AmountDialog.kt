/*
 * Shows charge options in a two-column grid inside a centered, full-width dialog, using a
 * ChargeAdapter with loop mode off so every added option is listed. Construction inflates the
 * layout and wires the grid. Callers then fill it through addCharges, and a tap passes the item to
 * the listener and dismisses the dialog.
 */
package com.qualeno.meepo.wallet.icharge

import android.app.Dialog
import android.content.Context
import android.graphics.Rect
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.qualeno.library.recyclerhelper.clever.setOnItemClick
import com.qualeno.meepo.wallet.R
import com.qualeno.meepo.wallet.bean.ChargeBean
import org.jetbrains.anko.dip

internal class AmountDialog : Dialog {

    private var listener: OnSelectedListener? = null
    /**
     * Created on first use inside initView, so it already exists by the time addCharges adds data.
     */
    private val adapter by lazy { context?.let { ChargeAdapter(it) } }

    /**
     * The listener is stored after the delegated constructor has built the view; the click handler
     * reads it only when a click happens.
     */
    constructor(context: Context, onSelectedListener: OnSelectedListener) : this(context, R.style.XGB_Profile_Wallet_Dialog) {
        listener = onSelectedListener
    }

    constructor(context: Context, styleRes: Int) : super(context, styleRes) {
        // Inflated with no parent, so its size comes from the layout params passed to
        // addContentView.
        val view = LayoutInflater.from(this.context).inflate(R.layout.wallet_more_dailog, null)
        initView(view)
        addContentView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

        setCancelable(true)
        setCanceledOnTouchOutside(false)
        window?.setGravity(Gravity.CENTER)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

    }

    private fun initView(view: View?) {
        view?.let {
            val manager = GridLayoutManager(context, 2)
            it.findViewById<RecyclerView>(R.id.recycler_wallet_recharge).layoutManager = manager
            it.findViewById<RecyclerView>(R.id.recycler_wallet_recharge).addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    super.getItemOffsets(outRect, view, parent, state)
                    val grid = context.dip(10)
                    val position = parent.getChildAdapterPosition(view)
                    // Positions 0 and 1 form the first row and get a 10dp gap below them.
                    if (position < 2) {
                        outRect.bottom = grid
                    }
                    // Even positions pad on the right and odd ones on the left, e.g. 3 % 2 = 1
                    // gives left = 10dp. The else branch runs only for NO_POSITION, since -1 % 2
                    // is -1 in Kotlin.
                    when (position % 2) {
                        0 -> outRect.right = grid
                        1 -> outRect.left = grid
                        else -> {
                            outRect.left = grid / 2
                            outRect.right = grid / 2
                        }
                    }
                }
            })
            // Turns off the fixed six-slot mode so getItemCount returns the real data size.
            adapter?.let { it.loopEnabled = false }
            it.findViewById<RecyclerView>(R.id.recycler_wallet_recharge).adapter = adapter
            adapter?.setOnItemClick { _, position ->
                listener?.onItemSelected(adapter?.getItem(position))
                dismiss()
            }
            it.findViewById<ImageView>(R.id.btn_close_dialog).setOnClickListener { dismiss() }
        }
    }

    /**
     * Returns the dialog itself so adding data can be chained before show().
     */
    fun addCharges(chargeBean: List<ChargeBean>): AmountDialog {
        adapter?.let { it.addData(chargeBean) }
        return this@AmountDialog
    }

    interface OnSelectedListener {
        fun onItemSelected(bean: ChargeBean?)
    }
}
