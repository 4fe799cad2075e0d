/*
 * Shows up to three focus items as swipeable card pages in a ViewPager, with a tab strip bound to
 * the same pager. The constructor inflates the layout, wires the title bar's more link, sizes the
 * pager and installs a drag container whose footer opens the full list from the last page. setData
 * must be called afterwards to create a ChanceAdapter and attach the tabs; until then the pager
 * has no adapter. Each page is an inflated card with image, subject title, headline, date, tags
 * and stocks, and its clicks go to tracking and navigation.
 */
package com.qualeno.meepo.ui.index.discover.recommend

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.qualeno.framework.image.buildThumbnailUrl
import com.qualeno.framework.image.loadImage
import com.qualeno.framework.utilities.DateUtil
import com.qualeno.framework.utilities.RelativeDateFormat
import com.qualeno.framework.utilities.ScrimHelper
import com.qualeno.framework.utilities.Spanny
import com.qualeno.framework.widget.horizontal.drag.DragListener
import com.qualeno.framework.widget.horizontal.drag.IDragChecker
import com.qualeno.framework.widget.horizontal.drag.footer.BezierFooterDrawer
import com.qualeno.framework.widget.tab.SmartTabLayout
import com.qualeno.framework.widget.text.IconFontTextView
import com.qualeno.framework.widget.text.TintTextView
import com.qualeno.meepo.R
import com.qualeno.meepo.base.stock.DefaultStockLayout
import com.qualeno.meepo.bean.index.TodayFocus
import com.qualeno.meepo.ui.subject.chance.SubjectChanceActivity
import com.qualeno.meepo.ui.view.ChanceLabelsLayout
import com.qualeno.robin.Router
import com.qualeno.track.TrackMultiple
import kotlinx.android.synthetic.main.view_recommend_chance.view.*
import org.jetbrains.anko.dimen
import org.jetbrains.anko.dip
import unnamed.getColorCompat

/**
 * 今日关注
 */

class DRChanceView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr), IRecommendView {

    /**
     * Created by initPageChangeListener in init and registered with the pager right after.
     */
    private var pageChangeListener: ViewPager.OnPageChangeListener? = null
    /**
     * Computed on first access as screen width minus twice the large margin; for example, a 1080
     * px screen with a 16 px margin gives 1048.
     */
    private val contentWidth by lazy {
        context?.resources?.displayMetrics?.widthPixels?.minus(context?.dimen(R.dimen.xgb_margin_large)!! * 2)
    }
    private var chanceAdapter : ChanceAdapter? = null
    /**
     * Holds the last selected page index, written by the page change listener.
     */
    private var currentPage = 0
    init {
        orientation = VERTICAL
        View.inflate(context, R.layout.view_recommend_chance, this)

        title_bar.setTitle("今日关注")
        title_bar.setMore("更多关注")
        title_bar.findViewById<IconFontTextView>(R.id.tv_list_more).setOnClickListener {
            TrackMultiple.track("Recommender_DailyChance_Click")
            this.context.startActivity(Intent(this.context, SubjectChanceActivity::class.java))
        }

        // The listener has to exist before the null-checked registration below, so this call comes
        // first.
        initPageChangeListener()
        pageChangeListener?.let {
            viewpager.addOnPageChangeListener(it)
        }
        context?.let {
            // Pager height is 0.667 of the width left after subtracting 40 dp; on a 1080 px screen
            // at density 3 that leaves 960, giving 640 px.
            viewpager.layoutParams.height = (((it.resources.displayMetrics.widthPixels - this.context.dip(40)) * 0.667f).toInt())
        }
        // setData caps the pages at three, so a limit of 3 keeps every page alive once built.
        viewpager.offscreenPageLimit = 3
        viewpager.pageMargin = this.context.dip(10)
        // Dragging is allowed only on the last page; with no adapter the count is null, the
        // comparison is false and dragging is refused.
        drag_container.setIDragChecker( object : IDragChecker {
            override fun canDrag(view: View?): Boolean {
                val currentItem = viewpager.currentItem
                return currentItem == viewpager.adapter?.count?.minus(1)
            }

        })
        drag_container.setFooterDrawer(BezierFooterDrawer.Builder(context, this.context.getColorCompat(R.color.light_grey)).setNormalString("更多关注").setEventString("松手查看").build())
        // A drag event opens the same activity as the title's more link, so both entry points lead
        // to one screen.
        drag_container.setDragListener(object : DragListener {
            override fun onDragEvent() {
                this@DRChanceView.context.startActivity(Intent(this@DRChanceView.context, SubjectChanceActivity::class.java))
            }

        })

    }
    private fun initPageChangeListener(){
        pageChangeListener = object : ViewPager.OnPageChangeListener{
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Only selection is recorded and tracked; the scroll callbacks are left empty.
            override fun onPageSelected(position: Int) {
                currentPage = position
                TrackMultiple.track("Recommender_DailyChance_Subject_Slide")
            }

            override fun onPageScrollStateChanged(state: Int) {

            }

        }
    }
    /**
     * The update time is always set, but a null list leaves any earlier adapter and tabs as they
     * were. A list of 5 items keeps its first three through subList, a view over the caller's
     * list, and a list of 2 keeps both.
     */
    fun setData(updateTime : Long , list : List<TodayFocus>?){
        title_bar.setUpdateTime(updateTime)
        if(list!=null){
            chanceAdapter = if(list.size > 3)  ChanceAdapter(list.subList(0,3)) else ChanceAdapter(list)
            viewpager.adapter = chanceAdapter
            // The tab provider is set before setViewPager, which builds the tabs from the
            // adapter's page titles.
            tab_chance.setCustomTabView(object : SmartTabLayout.TabProvider{
                override fun createTabView(container: ViewGroup?, position: Int, adapter: PagerAdapter?): View? {
                    val view = context?.let { (it.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.custom_tint_tab,null) }
                    // Each tab copies the container's height, wraps its width and gets a 20 dp
                    // right margin.
                    val height = container!!.layoutParams.height
                    val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height)
                    layoutParams.rightMargin = context.dip(20)
                    if (view != null) {
                        view.layoutParams = layoutParams
                        (view as TintTextView).text = adapter?.getPageTitle(position)
                    }
                    return view
                }
            })
            tab_chance.setViewPager(viewpager)
        }

    }
    /**
     * Declared inner so it can use the outer view's context for inflation and date formatting.
     */
    inner class ChanceAdapter(private val focusList: List<TodayFocus>)  : PagerAdapter() {

        private val inflater = LayoutInflater.from(context)
        /**
         * One icon per page position. getPageTitle indexes this array directly, so it covers
         * positions 0 to 2, matching the three-item cap in setData.
         */
        private val icons = arrayOf("\ue64b","\ue64c","\ue64a")

        override fun isViewFromObject(view: View, any: Any): Boolean {
            // Each page object is its own inflated view, which instantiateItem returns and
            // destroyItem removes.
            return view == any
        }

        override fun getCount(): Int = focusList.size

        override fun destroyItem(container: ViewGroup, position: Int, any: Any) {
            container.removeView(any as View)
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return "${icons[position]} #${focusList[position].subject_Title}"
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {

            // Inflated without a parent; the view is attached to the container at the end of this
            // method.
            val itemView = inflater.inflate(R.layout.item_chance_card, null)
            val focus = focusList[position]
            // With no image, the background view keeps whatever its layout gives it.
            focus.image?.let {
                val loadUrl = it.buildThumbnailUrl(800, 800)
                itemView.findViewById<ImageView>(R.id.iv_chance_bg).loadImage(loadUrl)
            }
            itemView.findViewById<TextView>(R.id.tv_subject_name).text = "#${focus.subject_Title}"

            itemView.findViewById<TextView>(R.id.tv_lihao).text = Spanny().appendSpan("利好事件", StyleSpan(Typeface.BOLD)).appendText(" | ${focus.message_title}")
            // updated_at is converted to milliseconds by DateUtil and then formatted by
            // RelativeDateFormat.
            itemView.findViewById<TextView>(R.id.tv_lihao_date).text = RelativeDateFormat.format(context, DateUtil.toMillis(focus.updated_at))
            itemView.findViewById<TextView>(R.id.tv_lihao).setOnClickListener{
                TrackMultiple.track("Recommender_DailyChance_subject_content_Click")
                // Opens the article route for the headline and passes the subject id as a query
                // parameter.
                Router.navigate("https://app.example/article/${focus.message_id}?fromSubjectId=${focus.subject_Id}")
            }
            // A cubic gradient scrim built by ScrimHelper becomes the background of the tab mask.
            val tabDrawable = ScrimHelper.makeCubicGradientScrimDrawable(0xbf000000.toInt(),8, 80)
            itemView.findViewById<View>(R.id.tab_mask).background = tabDrawable
            itemView.findViewById<ChanceLabelsLayout>(R.id.layout_label).setData(focus.todays_focus_tags)
            itemView.setOnClickListener {
                TrackMultiple.track("Recommender_DailyChance_Subject_Click")
                Router.navigate("https://app.example/subject/${focus.subject_Id}")
            }
            val stockLayout : DefaultStockLayout = itemView.findViewById(R.id.stock_container)
            // Stock chips use the dark default background; each chip click is tracked with the
            // stock's unique code.
            stockLayout.bgResource = R.drawable.default_stock_bg_dark
            stockLayout.addStock(focus.stocks)
            stockLayout.setOnTrackListener { stock -> TrackMultiple.trackEvent("Recommender_DailyChance_Stock_Click", stock.uniqueCode()) }
            // The page has to be added to the container before it is returned, because
            // isViewFromObject matches the returned view against the pager's children.
            container.addView(itemView)
            return itemView
        }
    }
}
