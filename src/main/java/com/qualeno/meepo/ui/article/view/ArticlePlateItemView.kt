/*
 * Shows one related plate under an article and lets the user add it to or remove it from their
 * watchlist. setData stores the related-plate record, hands its plate to the base class, then sets
 * the button's look from the record's chosen flag. initViews listens on RxBus for plate-follow
 * events that match the bound plate. It updates the button and the stored flag, then reposts a
 * change event. Button clicks go through a login check to BusinessPresenter, and clicks anywhere
 * else open the plate's theme page.
 */
package com.qualeno.meepo.ui.article.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import com.qualeno.business.EventID
import com.qualeno.framework.account.utils.AccountAdmin
import com.qualeno.framework.rx.RxBus
import com.qualeno.framework.rx.rxLifeCycle
import com.qualeno.framework.widget.ShapeDrawable
import com.qualeno.meepo.R
import com.qualeno.meepo.base.business.BusinessPresenter
import com.qualeno.meepo.base.business.PlateEvent
import com.qualeno.meepo.base.plate.BasePlateSetView
import com.qualeno.meepo.bean.message.MessageRelatedStockPlate
import com.qualeno.robin.Router
import com.qualeno.track.TrackMultiple
import java.text.DecimalFormat
import kotlinx.android.synthetic.main.view_article_related_plate.view.*
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.dip
import org.jetbrains.anko.textColor
import unnamed.getColorCompat

/**
 * 文章底部关联板块
 */
class ArticlePlateItemView @JvmOverloads constructor(context: Context,
                                                     attrs: AttributeSet? = null,
                                                     defStyleAttr: Int = 0) : BasePlateSetView<MessageRelatedStockPlate.MRPlate>(context, attrs, defStyleAttr) {

    //自选数据
    private var stockPlate: MessageRelatedStockPlate? = null

    override fun initViews() {
        // The subscription is bound to the context's lifecycle by rxLifeCycle. Events whose id
        // differs from the bound plate's uniqueId are dropped.
        RxBus.toObservable()
                .filter { it.action == EventID.EVENT_30002 }
                .map { it.params as PlateEvent }
                .filter { TextUtils.equals(it.id, plate?.uniqueId()) }
                .subscribe {
                    setIsFav(it.isFlow)
                    // Updating stockPlate keeps its chosen flag matching the button state just
                    // set.
                    stockPlate?.setMyChosen(it.isFlow)
                    //自选收藏状态改变
                    RxBus.post(EventID.EVENT_31011, this@ArticlePlateItemView.plate)
                }
                .rxLifeCycle(context)

        btn_add_plate.setOnClickListener {
            plate?.apply {
                // The follow call and tracking run only when requireLogin invokes the Runnable.
                // With no plate bound, the click does nothing.
                AccountAdmin.requireLogin(context, Runnable {
                    BusinessPresenter.followPlateSets(uniqueId(), is_fav)
                    TrackMultiple.track("Article_Addlist_AddWatchlist_Click")
                })
            }
        }

        this.setOnClickListener {
            plate?.apply {
                TrackMultiple.track("Article_Addlist_Plate_Click")
                Router.open("https://stocks.example/theme/${this.uniqueId()}")
            }
        }
    }

    fun setData(data: MessageRelatedStockPlate) {
        // Any exception while binding is printed and not rethrown.
        try {
            stockPlate = data
            setPlateData(data.plate)
            setIsFav(data.isMyChosen)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun setPlateData(plate: MessageRelatedStockPlate.MRPlate) {
        super.setPlateData(plate)
        tv_plate_name.text = plate.uniqueName()
    }

    /**
     *  是否自选
     */
    private fun setIsFav(isFav: Boolean) {
        // When favourited, the button shows the remove label in dark text on grey. Otherwise it
        // shows the add label in white on the up colour. Corners are rounded by 4dp.
        btn_add_plate.text = if (isFav) "- 删自选" else "+ 加自选"
        btn_add_plate.textColor = context.getColorCompat(if (isFav) R.color.black_main_75 else R.color.white)
        btn_add_plate.backgroundDrawable = ShapeDrawable.create(0, context.dip(4), 0,
                context.getColorCompat(if (isFav) R.color.grey else R.color.xgb_stock_up))
    }

    override fun refreshPlate(plate: MessageRelatedStockPlate.MRPlate, changeSubTextColor: Int) {
        // Always shows two decimals, for example a core_pcp of 3.456 becomes "3.46%".
        tv_change_rate.text = "${DecimalFormat("#0.00").format(plate.core_pcp)}%"
        tv_change_rate.textColor = changeSubTextColor
    }

    override fun getLayoutId(): Int {
        return R.layout.view_article_related_plate
    }
}
