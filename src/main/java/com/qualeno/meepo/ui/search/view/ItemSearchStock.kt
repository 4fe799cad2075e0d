/*
 * Shows one stock as a search-result row with an expandable detail section. bindStock stores the
 * stock and fills in the name with the keyword highlighted, the code, price, change rate, plate
 * tags and the watchlist button. The view gives itself to a PollingAttachListener. Its
 * IPollingView callbacks add the bound code to StockQueue or remove it, and apply matching quote
 * updates in onResult. Two RxBus subscriptions are disposed with the view. They keep the watchlist
 * button in step when this stock's watchlist state changes or the user status changes. A toggle
 * image expands and collapses the detail section with rotation animations.
 */
package com.qualeno.meepo.ui.search.view

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.qualeno.business.EventID
import com.qualeno.business.net.toWscnResponse
import com.qualeno.business.polling.IPollingView
import com.qualeno.business.polling.PollingAttachListener
import com.qualeno.framework.account.utils.AccountAdmin
import com.qualeno.framework.app.toastShort
import com.qualeno.framework.data.parseObject
import com.qualeno.framework.network.ApiFactory
import com.qualeno.framework.rx.RxBus
import com.qualeno.framework.rx.rxDisposeWith
import com.qualeno.framework.utilities.StringUtil
import com.qualeno.framework.utilities.formatLargeNumberString
import com.qualeno.framework.utilities.formatPercent
import com.qualeno.framework.widget.FlowLayout
import com.qualeno.framework.widget.ShapeDrawable
import com.qualeno.framework.widget.expandableLayout.ExpandableLayoutListenerAdapter
import com.qualeno.framework.widget.expandableLayout.ExpandableLinearLayout
import com.qualeno.framework.widget.expandableLayout.Utils
import com.qualeno.framework.widget.text.CornersButton
import com.qualeno.framework.widget.text.FianceTextView
import com.qualeno.meepo.R
import com.qualeno.meepo.base.business.BusinessPresenter
import com.qualeno.meepo.base.business.StockEvent
import com.qualeno.meepo.base.purchase.PurchaseButton
import com.qualeno.meepo.bean.plate.BasePlate
import com.qualeno.meepo.bean.stock.Stock
import com.qualeno.meepo.config.XGBTrack
import com.qualeno.meepo.fiance.api.baoer.ZiXuanApi
import com.qualeno.meepo.fiance.business.StockQueue
import com.qualeno.robin.Router
import org.json.JSONObject
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.dip
import org.jetbrains.anko.textColor
import unnamed.getColor

class ItemSearchStock @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    RelativeLayout(context, attrs, defStyleAttr), IPollingView {
    /**
     * Null until bindStock runs, so every click and event handler does nothing before binding.
     */
    private var stock: Stock? = null
    /**
     * Changes only through setExpandedState; the layout listener and expandAndHideToggle leave it
     * as it is.
     */
    private var expanded = false

    /**
     * Records the new state and rotates the toggle between -90 and 0 degrees, ending at 0 when
     * expanding. It then expands or collapses the section.
     */
    private fun setExpandedState(expanded: Boolean) {
        this.expanded = expanded
        val toggleImg = findViewById<ImageView>(R.id.img_toggle)
        if (expanded) {
            createRotationAnimator(toggleImg, -90f, 0f).start()
        } else {
            createRotationAnimator(toggleImg, 0f, -90f).start()
        }
        val expandableLayout = findViewById<ExpandableLinearLayout>(R.id.expendable_layout)
        if (expanded) {
            expandableLayout.expand()
        } else {
            expandableLayout.collapse()
        }
    }

    /**
     * Builds an unstarted 300 ms animator on the view's "rotation" property, with the interpolator
     * that Utils.createInterpolator returns for 8. Callers start it.
     */
    private fun createRotationAnimator(
        target: View,
        fromDegree: Float,
        toDegree: Float
    ): ObjectAnimator {
        val animator = ObjectAnimator.ofFloat(target, "rotation", fromDegree, toDegree)
        animator.duration = 300
        animator.interpolator = Utils.createInterpolator(8)
        return animator
    }

    /**
     * Only expands; passing false leaves the current state and never collapses.
     */
    fun expand(expand: Boolean) {
        if (expand) {
            setExpandedState(true)
        }
    }

    /**
     * Opens the section through setExpanded directly and removes the toggle from layout, so the
     * user cannot collapse it. The expanded field is not updated.
     */
    fun expandAndHideToggle(){
        val expandableLayout = findViewById<ExpandableLinearLayout>(R.id.expendable_layout)
        expandableLayout.setExpanded(true)
        val imgToggle = findViewById<ImageView>(R.id.img_toggle)
        imgToggle.visibility  = View.GONE
    }
    init {
        // Inflates the row into this RelativeLayout. Because this view is passed as the parent,
        // root is this view.
        val root = View.inflate(context, R.layout.item_search_stock, this)
        val expandableLayout = findViewById<ExpandableLinearLayout>(R.id.expendable_layout)
        // The section is initialised and flagged as living in a RecyclerView before its listener
        // is attached.
        expandableLayout.initLayout()
        expandableLayout.setInRecyclerView(true)
        // Before opening it rotates the toggle from 0 to 90 degrees, and back from 90 to 0 before
        // closing. This runs alongside any rotation that setExpandedState starts.
        expandableLayout.setListener(object : ExpandableLayoutListenerAdapter() {
            override fun onPreOpen() {
                super.onPreOpen()
                val imgToggle = root.findViewById<ImageView>(R.id.img_toggle)
                createRotationAnimator(imgToggle, 0f, 90f).start()
            }

            override fun onPreClose() {
                super.onPreClose()
                val imgToggle = root.findViewById<ImageView>(R.id.img_toggle)
                createRotationAnimator(imgToggle, 90f, 0f).start()
            }
        })


        val imgToggle = findViewById<ImageView>(R.id.img_toggle)
        imgToggle.setOnClickListener {
            setExpandedState(!expanded)
        }

        // Registers the polling listener for attach-state changes; onRegister, onUnRegister and
        // onResult are the callbacks it drives.
        addOnAttachStateChangeListener(PollingAttachListener(this))
        // Tapping the row opens the stock detail route built from the unique code.
        setOnClickListener {
            stock?.let {
                Router.open("https://app.example/stock/${it.uniqueCode()}")
            }
        }
        // Both the button and its surrounding layout toggle watchlist membership. The button text
        // changes later, in the EVENT_20002 handler, not here.
        findViewById<PurchaseButton>(R.id.btn_add_zixuan).setOnClickListener {
            stock?.let {
                BusinessPresenter.toggleStock(it)
            }
        }
        findViewById<RelativeLayout>(R.id.layout_add_zixuan).setOnClickListener {
            stock?.let {
                BusinessPresenter.toggleStock(it)
            }
        }

        // watchlist change of a stock
        RxBus.toObservable().subscribe { r ->
            if (r.action == EventID.EVENT_20002) {
                // Assumes an EVENT_20002 payload is always a StockEvent. Events for other codes
                // are ignored. For a match it updates the model flag and the button, re-posts the
                // stock as EVENT_31010, and tracks whether it was an add or a remove.
                val stockEvent = r.params as StockEvent
                if (stock?.uniqueCode() == stockEvent.symbol) {
                    stock?.isFav = stockEvent.isFlow
                    setIsFav(stockEvent.isFlow)
                    RxBus.post(EventID.EVENT_31010, stock)
                    XGBTrack.trackWithParams(
                        "Search_Stock_Watchlistset",
                        mutableMapOf("value" to (if (stockEvent.isFlow) "加自选" else "删自选"))
                    )
                }
            }
        }.rxDisposeWith(this)

        // user status changed: reload whether the stock is in the watchlist
        RxBus.toObservable().subscribe{
            // On either user status event it re-checks only the bound code, sending group_id -1.
            // Nothing is requested when no stock is bound.
            if(it.action==EventID.EVENT_10000||it.action==EventID.EVENT_10001){
                stock?.let { s ->
                    ApiFactory.create(ZiXuanApi::class.java)
                        .checkStocks(hashMapOf<String, Any>("symbols" to arrayListOf(s.uniqueCode()), "group_id" to -1))
                        .toWscnResponse()
                        .subscribe({
                            // Reads "stock_check_map" as a JSON string and parses it into a map
                            // keyed by code. Only a Boolean true marks a favourite; a missing key
                            // or any other value gives false. The button shows the favourite state
                            // only when the user is also logged in, while the model keeps the raw
                            // flag. Request errors are ignored.
                            val resJson = JSONObject(it)
                            val sourceStocks = resJson.getString("stock_check_map")
                            val stocks = sourceStocks.parseObject(Map::class.java)
                            s.isFav = stocks[s.uniqueCode()] == true
                            setIsFav(s.isFav&&AccountAdmin.isLoggedIn())
                        }, { })
                }
            }
        }.rxDisposeWith(this)

    }

    /**
     * The stock is stored first so later clicks and events see it. The name highlights keyWords in
     * the rise colour. Price colour is not set here, only in onResult.
     */
    fun bindStock(keyWords: String, stock: Stock) {

        this.stock = stock
        StringUtil.highlightKeyword(keyWords, stock.name, findViewById<TextView>(R.id.tv_stock_name), R.color.xgb_stock_up)
        findViewById<TextView>(R.id.tv_stock_symbol).text = stock.uniqueCode()
        findViewById<FianceTextView>(R.id.tv_stock_latest_price).text = stock.last_px.formatLargeNumberString()
        findViewById<FianceTextView>(
            R.id.tv_stock_pcp
        ).text = formatPercent(stock.px_change_rate.toFloat())
        addPlateViews(findViewById(R.id.plate_flow), stock.plates)
        setIsFav(stock.isFav)


    }

    /**
     * Queues the bound code for polling; before bindStock the code passed is null.
     */
    override fun onRegister() {
        StockQueue.enqueue(stock?.uniqueCode())
    }

    override fun onUnRegister() {
        StockQueue.remove(stock?.uniqueCode())
    }

    /**
     * Handles only EVENT_20001, casting params to Stock and returning when the codes differ. It
     * copies rate and price into the bound stock, then colours the price. A negative rate uses the
     * down colour, and zero or positive uses the up colour: -0.5 gives down, 0 gives up.
     */
    override fun onResult(action: Int, params: Any?) {
        // quote update
        if (action == EventID.EVENT_20001) {
            val ticker = params as Stock
            stock?.let {
                if (it.uniqueCode() != ticker.uniqueCode()) {
                    return
                }
                it.px_change_rate = ticker.px_change_rate
                it.last_px = ticker.last_px
                findViewById<FianceTextView>(R.id.tv_stock_latest_price).let { f ->
                    f.text = it.last_px.formatLargeNumberString()
                    f.textColor= getColor(
                        context,
                        if (it.px_change_rate.toFloat() < 0) R.color.xgb_stock_down else R.color.xgb_stock_up
                    )
                }
                findViewById<FianceTextView>(R.id.tv_stock_pcp).text =
                    formatPercent(it.px_change_rate.toFloat())

            }
        }
    }

    /**
     * A favourite gets the remove label with dark text on grey. Otherwise the button shows the add
     * label in white on the rise colour. The background shape is rebuilt on each call.
     */
    private fun setIsFav(isFav: Boolean) {
        findViewById<PurchaseButton>(R.id.btn_add_zixuan).let {
            it.text = if (isFav) {
                "- 删自选"
            } else {
                "+ 加自选"
            }
            it.setTextColor(
                getColor(
                    context,
                    if (isFav) R.color.black_main_75 else R.color.white
                )
            )
            it.backgroundDrawable = ShapeDrawable.create(
                0,
                context.dip(4),
                0,
                getColor(context, if (isFav) R.color.grey else R.color.xgb_stock_up)
            )
        }
    }

    /**
     * A plate tag is 21dp tall with wrap-content width, 5dp side padding and 8dp right and bottom
     * margins. It uses light grey for stroke, pressed and unpressed colours, so pressing shows no
     * colour change. Corners are 4dp and text is 12sp.
     */
    private fun createFlowButton(context: Context): CornersButton {
        val padding = context.dip(5)
        val textView = CornersButton(context)
        val lp = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            context.dip(21)
        )
        lp.addRule(RelativeLayout.CENTER_VERTICAL)
        lp.rightMargin = context.dip(8)
        lp.bottomMargin = context.dip(8)
        textView.setPadding(padding, 0, padding, 0)
        textView.setStrokeColor(R.color.light_grey)
        textView.setUnPressColor(R.color.light_grey)
        textView.setPressColor(R.color.light_grey)
        textView.setCornerRadius(context.dip(4))
        textView.layoutParams = lp
        textView.textSize = 12f
        textView.setTextColor(getColor(context, R.color.black_main_75))
        return textView
    }

    /**
     * Old tags are cleared first because rows are rebound. Each plate gets a tag that opens its
     * page by id. A null or empty list gives one placeholder tag that shows the same text as a
     * toast.
     */
    private fun addPlateViews(flowLayout: FlowLayout, plates: List<BasePlate>?) {
        flowLayout.removeAllViews()
        if (plates != null && plates.isNotEmpty()) {
            for (plate in plates) {
                val tv = createFlowButton(context)
                tv.text = plate.uniqueName()
                tv.setOnClickListener {
                    Router.open("https://app.example/web/sset/${plate.id}")
                }
                flowLayout.addView(tv)
            }
        } else {
            val tv = createFlowButton(context)
            tv.text = "暂无关联板块"
            tv.setOnClickListener {
                toastShort("暂无关联板块")
            }
            flowLayout.addView(tv)
        }

    }

}
