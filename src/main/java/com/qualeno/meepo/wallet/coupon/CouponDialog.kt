/*
 * Shows a non-cancellable, centered popup of coupons described by a CouponPop, and fetches that
 * popup data. Callers fetch with initData, which passes the result on only when it has items, then
 * open the dialog with showDialog. The init block inflates the layout, sizes the header, bottom
 * strip and button from a fixed 327dp width, loads the images, sets the list height from the item
 * count and fills a CouponAdapter. Tapping an item reports its url through the callback, while the
 * bottom button opens a fixed route; both track an event and dismiss.
 */
package com.qualeno.meepo.wallet.coupon

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.LinearLayout

import com.qualeno.business.net.toWscnResponse
import com.qualeno.framework.image.loadImage
import com.qualeno.framework.network.ApiFactory
import com.qualeno.framework.rx.bindLifecycle
import com.qualeno.framework.widget.recycler.addDivider
import com.qualeno.framework.widget.recycler.setFastScrollLayout
import com.qualeno.library.recyclerhelper.clever.setOnItemChildClick
import com.qualeno.meepo.bean.coupon.CouponPop
import com.qualeno.meepo.bean.coupon.CouponV2
import com.qualeno.meepo.wallet.R
import com.qualeno.meepo.wallet.core.WalletApi
import com.qualeno.robin.Router
import com.qualeno.track.TrackMultiple

import kotlinx.android.synthetic.main.wallet_coupon_dialog.*

import org.jetbrains.anko.dip

import unnamed.color

/**
 * The callback receives the url of the tapped coupon item; the dialog does not open that url
 * itself.
 */
class CouponDialog constructor(context: Context?, themeResId: Int,couponPop: CouponPop, callback:(h5Url:String)->Unit) : Dialog(context, themeResId) {

    constructor(context: Context?,couponPop: CouponPop, callback:(h5Url:String)->Unit):this(context, R.style.WSCNBusinessDialog,couponPop,callback)

    init {
        addContentView(View.inflate(context, R.layout.wallet_coupon_dialog, null), ViewGroup.LayoutParams(MATCH_PARENT, WRAP_CONTENT))
        // With both cancel flags off, back presses and outside taps leave the dialog open, so in
        // this code it closes only through the close button, the bottom button or an item tap.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        window?.apply {
            setGravity(Gravity.CENTER)
            setLayout(MATCH_PARENT, WRAP_CONTENT)
        }
        context?.apply {
            val width = dip(327)
            // Heights follow fixed ratios of the 327dp width; at density 2 the width is 654px, the
            // header 654/2.422 = 270px and the bottom strip 654/4.88 = 134px.
            wallet_dialog_coupon_iv_header.layoutParams = LinearLayout.LayoutParams(width, (width/2.422).toInt())
            wallet_dialog_coupon_bottom.layoutParams = LinearLayout.LayoutParams(width, (width/4.88).toInt())
            val btnWidth = dip(176.5f)
            // The button keeps a 4.9 width-to-height ratio, so at density 2 it is 353px wide and
            // 72px high, centered in its FrameLayout parent.
            wallet_dialog_coupon_iv_bottom_btn.layoutParams = FrameLayout.LayoutParams(btnWidth,(btnWidth/4.9).toInt()).apply {
                gravity = Gravity.CENTER
            }
        }


        wallet_dialog_coupon_iv_bottom_btn.setOnClickListener {
            Router.open("https://app.example/coupons/")
            TrackMultiple.track("CouponsPop_MoreCoupons_Click")
            dismiss()
        }
        wallet_dialog_coupon_btn_close.setOnClickListener {
            dismiss()
        }

        loadHeader(couponPop.head)
        loadMainImages(couponPop.main)
        loadBottomButton(couponPop.tail)
        context?.apply {
            //需要根据size调高度
            updateContainerHeight(this, couponPop.items.size)
            val couponAdapter = CouponAdapter(this, true)
            wallet_coupon_dialog_recycler.adapter = couponAdapter
            wallet_coupon_dialog_recycler.addDivider(dip(12),color(R.color.transparent))
            wallet_coupon_dialog_recycler.setFastScrollLayout()
            couponAdapter.addData(couponPop.items)
            couponAdapter.setOnItemChildClick { _, position ->
                if(couponAdapter != null){
                    // If there is no item at the position, nothing is tracked, the callback is not
                    // called and the dialog stays open.
                    couponAdapter.getItem(position)?.let {
                        TrackMultiple.trackEvent("CouponsPop_Use_Click", it.id)
                        callback.invoke(it.url)
                        this@CouponDialog.dismiss()
                    }
                }
            }
        }
    }

    private fun loadHeader(url:Any){
        wallet_dialog_coupon_iv_header.loadImage(url)
    }

    private fun loadMainImages(bg:Any){
        wallet_coupon_dialog_iv_main_bg.loadImage(bg)
        wallet_dialog_coupon_iv_bottom.loadImage(bg)
        wallet_dialog_coupon_iv_bottom_mask.loadImage(bg)
    }

    private fun loadBottomButton(btn:Any){
        wallet_dialog_coupon_iv_bottom_btn.loadImage(btn)
    }

    private fun updateContainerHeight(context: Context, size:Int){
        context.apply {
            // Zero items hides the container. One item gives 96dp, two give 180dp, and three or
            // more all get 216dp, so the container stops growing after three items.
            when(size){
                0 -> {
                    wallet_dialog_coupon_container.visibility = View.GONE
                }
                1 -> {
                    wallet_dialog_coupon_container.layoutParams.height = dip(24)+dip(72)
                }
                2 -> {
                    wallet_dialog_coupon_container.layoutParams.height = dip(36)+dip(144)
                }
                else -> {
                    wallet_dialog_coupon_container.layoutParams.height = dip(36)+dip(180.toFloat())
                }
            }
        }
    }

    companion object {

        /**
         * Passes the popup to callback only when it is non-null and its items list is non-null and
         * non-empty; empty results and request errors call nothing.
         */
        fun initData(callback:((CouponPop?)->Unit)?){
            ApiFactory.create(WalletApi::class.java).getCouponPopups().toWscnResponse().subscribe({
                if(it != null && it.items != null && it.items.isNotEmpty()){
                    callback?.apply {
                        callback.invoke(it)
                    }
                }
            },{}).bindLifecycle(this)
        }

        @JvmStatic
        fun showDialog(context: Activity,couponPop: CouponPop,callback:(h5Url:String)->Unit){
            CouponDialog(context,couponPop,callback).show()
        }
    }
}
