/*
 * Shows one plate row in the watchlist search results, with the plate name highlighted by the
 * search keyword and a button to add or remove the plate from favourites. bind stores the plate,
 * draws the button from the cached flag and then asks the server for the plate's current favourite
 * state. Two bus subscriptions, both tied to the view's lifetime, share the plate and api fields:
 * one swaps in a new API client, and the other applies favourite changes for the bound plate.
 */
package com.qualeno.meepo.ui.index.zixuan.search

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.qualeno.business.EventID
import com.qualeno.business.net.toWscnResponse
import com.qualeno.framework.account.utils.AccountAdmin
import com.qualeno.framework.data.parseObject
import com.qualeno.framework.network.ApiFactory
import com.qualeno.framework.rx.RxBus
import com.qualeno.framework.rx.RxBusEvent
import com.qualeno.framework.rx.bindTo
import com.qualeno.framework.utilities.StringUtil
import com.qualeno.framework.widget.ShapeDrawable
import com.qualeno.meepo.R
import com.qualeno.meepo.base.business.BusinessPresenter
import com.qualeno.meepo.base.business.PlateEvent
import com.qualeno.meepo.bean.plate.BasePlate
import com.qualeno.meepo.fiance.api.baoer.ZiXuanApi
import com.qualeno.robin.Router
import kotlinx.android.synthetic.main.item_zixuan_search_plate.view.*
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.dip
import org.jetbrains.anko.textColor
import org.json.JSONObject
import unnamed.getColor

class ZXSearchPlateItemView @JvmOverloads constructor(
        context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Null until bind runs, so button clicks and bus events that come before the first bind do
     * nothing.
     */
    private var plate: BasePlate? = null
    /**
     * The first bus subscription can replace this, so each bind uses the most recently created
     * client.
     */
    private var api = ApiFactory.create(ZiXuanApi::class.java)

    init {
        View.inflate(context, R.layout.item_zixuan_search_plate, this)
        // these bus actions require a freshly created API client
        RxBus.toObservable().subscribe { event: RxBusEvent ->
            when (event.action) {
                EventID.EVENT_10000, EventID.EVENT_10001 -> {
                    api = ApiFactory.create(ZiXuanApi::class.java)
                }
            }
        }.bindTo(this)

        // Only a 30002 event whose id matches the bound plate updates the cached flag and the
        // button, and then reposts the plate as 31011; the cast requires every 30002 event to be a
        // PlateEvent.
        RxBus.toObservable().subscribe { event: RxBusEvent ->
            when (event.action) {
                EventID.EVENT_30002 -> {
                    plate?.let {
                        event as PlateEvent
                        if (it.uniqueId() == event.id) {
                            it.is_fav = event.isFlow
                            setIsFav(event.isFlow)
                            RxBus.post(EventID.EVENT_31011, it)
                        }
                    }
                }
            }
        }.bindTo(this)

        // Sends the current flag, not the toggled one; the label changes only on a later bind or
        // on a matching 30002 event.
        btn_add_zixuan.setOnClickListener {
            plate?.let {
                BusinessPresenter.followPlateSets(it.uniqueId(), it.is_fav)
            }
        }

        setOnClickListener {
            // With no plate bound, the URL ends in "null".
            Router.open("https://stockapp.example/theme/${plate?.uniqueId()}")
        }
    }

    fun bind(data: BasePlate, keyWords: String) {
        this.plate = data
        val plateName = data.uniqueName()

        StringUtil.highlight(keyWords, plateName, tv_plate_name, R.color.xgb_stock_up)
        // A logged-out user always sees the add label, whatever the cached flag says.
        setIsFav(data.is_fav && AccountAdmin.isLoggedIn())

        val map = HashMap<String, Any>()
        // The id string is sent as an int list, so a non-numeric uniqueId throws here.
        map.put("plate_ids", arrayListOf(data.uniqueId().toInt()))

        // The response can arrive after the view has been rebound, and it still writes to this
        // data; the button is only updated while this data is still bound.
        api.checkPlates(map).toWscnResponse().subscribe({
            val checkMap = JSONObject(it).getString("plate_check_map").parseObject(Map::class.java)

            // For example, {"12": true} with uniqueId "12" gives true; a missing key or any other
            // value gives false.
            data.is_fav = checkMap[data.uniqueId()] == true

            if (plate === data) setIsFav(data.is_fav && AccountAdmin.isLoggedIn())
        }, { })
    }

    /**
     * The label, text colour and background colour all switch together: favourites get a grey
     * background with dark text, and all other plates get the up colour with white text.
     */
    private fun setIsFav(isFav: Boolean) {
        btn_add_zixuan.text = when (isFav) {
            true -> "- 删自选"
            else -> "+ 加自选"
        }

        val textColorId: Int = when (isFav) {
            true -> R.color.black_main_75
            else -> R.color.white
        }

        btn_add_zixuan.textColor = getColor(context, textColorId)

        val cornerSize = context.dip(4)
        val colorId = when (isFav) {
            true -> R.color.grey
            else -> R.color.xgb_stock_up
        }

        btn_add_zixuan.backgroundDrawable = ShapeDrawable.create(Color.TRANSPARENT, cornerSize, 0, getColor(context, colorId))

    }
}
