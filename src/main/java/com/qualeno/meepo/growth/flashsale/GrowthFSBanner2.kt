/*
 * A card that stays hidden until a flash-sale lookup for one subject finds an active sale.
 * checkFlashSale starts the lookup through GFlashSale, and the success result goes to setData.
 * setData shows the card, starts the countdown, stores the single sale item and writes its
 * discount. Otherwise it hides the card. Either way the listener hears about the result. A failed
 * lookup only reaches the listener's onError.
 */
package com.qualeno.meepo.growth.flashsale

import android.content.Context
import android.text.style.AbsoluteSizeSpan
import android.util.AttributeSet
import android.view.View
import androidx.cardview.widget.CardView
import com.qualeno.framework.rx.Disposables
import com.qualeno.framework.utilities.Spanny
import com.qualeno.meepo.bean.flashsale.FlashSale
import com.qualeno.meepo.growth.R
import kotlinx.android.synthetic.main.growth_banner_flash_sale_2.view.*
import org.jetbrains.anko.sp

/**
 * 闪购
 */
class GrowthFSBanner2 @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : CardView(context, attrs, defStyleAttr) {


    /**
     * Assigned only when a result has a sale. A later result without a sale hides the card but
     * leaves this value untouched.
     */
    var flashSaleItem: FlashSale.FlashSaleItem? = null
        private set

    private var listener: OnFlashSaleListener? = null


    init {
        // Hidden from the start, so nothing shows before the first lookup result arrives.
        visibility = View.GONE
        View.inflate(context, R.layout.growth_banner_flash_sale_2, this)
    }

    interface OnFlashSaleListener {

        /**
         * 请求异常
         */
        fun onError()

        /**
         * 活动状态改变
         */
        fun onSaleChanged(flashSale: FlashSale, hasFlashSale: Boolean)
    }

    /**
     * 设置监听
     */
    fun setOnFlashSaleListener(listener: OnFlashSaleListener) {
        this.listener = listener
    }

    /**
     * 查询单品是否有活动
     */
    fun checkFlashSale(subjectId: String) {
        GFlashSale.checkFlashSale(context, subjectId,
                { setData(it) },
                {
                    listener?.onError()
                })
    }

    /**
     * 绑定活动数据
     */
    private fun setData(data: FlashSale) {
        if (data.hasFlashSale()) {
            visibility = View.VISIBLE
            growth_countdown_fs.setExpired(data.end_at)
            flashSaleItem = data.getSingleFlashSale()
            val singleFlashSale = data.getSingleFlashSale()
            // The discount value is drawn at a fixed 20sp through a size span on the Spanny text.
            growth_tv_fs_discount.text = Spanny().append(singleFlashSale.discount_value, AbsoluteSizeSpan(context.sp(20))).append("")
        } else {
            visibility = View.GONE
        }
        // Runs for both outcomes and only after visibility and views are updated, so listeners see
        // the card's final state.
        listener?.onSaleChanged(data, data.hasFlashSale())
    }

    override fun onDetachedFromWindow() {
        Disposables.dispose(this)
        super.onDetachedFromWindow()
    }

}
