/*
 * Shows one active mid/long-term subject as a card: a cover image under a dark overlay, its title,
 * summary and dates, and a nested list of message cards that can page in more entries. setData
 * fills the card and decides whether paging is possible. When the list scrolls to its end,
 * onLoadMore asks the presenter for the page after nextMark. The presenter then calls showList,
 * which appends the results and refreshes the adapter. nextMark and midLongTerm are the shared
 * state linking these steps, so setData must run before any load-more.
 */
package com.qualeno.meepo.ui.subject.chance.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import com.tencent.mm.opensdk.utils.Log
import com.qualeno.business.IBusinessListView
import com.qualeno.framework.image.loadImage
import com.qualeno.framework.utilities.DateUtil
import com.qualeno.framework.widget.recycler.decoration.VerticalDividerItemDecoration
import com.qualeno.framework.widget.recycler.paginate.DefaultLoadMoreView
import com.qualeno.framework.widget.recycler.paginate.OnLoadMoreListener
import com.qualeno.framework.widget.recycler.paginate.PaginateHelper
import com.qualeno.library.recyclerhelper.clever.CleverHolderCompat
import com.qualeno.library.recyclerhelper.clever.CleverV2Adapter
import com.qualeno.meepo.R
import com.qualeno.meepo.bean.message.Message
import com.qualeno.meepo.bean.subject.SubjectMidLongTerm
import com.qualeno.meepo.business.subject.SubjectChancePresenter
import com.qualeno.robin.Router
import kotlinx.android.synthetic.main.item_mid_long_chance_active.view.*
import kotlinx.android.synthetic.main.item_mid_long_chance_active_card.view.*
import org.jetbrains.anko.dip

class MidLongChanceActiveItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr), IBusinessListView<Any>,OnLoadMoreListener {

    /**
     * Adapter for the nested message list; it is created once in init and reused for every setData
     * call.
     */
    private var childAdapter : ChildAdapter? = null
    private var paginateHelper : PaginateHelper? = null
    private var presenter : SubjectChancePresenter? = null
    /**
     * Paging cursor sent to the presenter. setData also compares it with the incoming cursor to
     * tell whether the feed has moved on.
     */
    private var nextMark : String? =null
    private var midLongTerm : SubjectMidLongTerm? = null

    init {
        View.inflate(context, R.layout.item_mid_long_chance_active, this)
        // Sets a semi-transparent black background on the overlay so the text stays readable over
        // the cover image.
        img_overlay.background = ColorDrawable(0x99000000.toInt())
        childAdapter = ChildAdapter(context)
        recyclerview.adapter = childAdapter
        recyclerview.addItemDecoration(VerticalDividerItemDecoration.Builder(context)
                .size(context.dip(12f)).color(Color.TRANSPARENT).build())
        paginateHelper = PaginateHelper()

        paginateHelper?.attach(recyclerview,DefaultLoadMoreView())
        paginateHelper?.setOnLoadMoreListener(this)
        // Paging starts switched off and idle; setData decides later whether more pages can load.
        paginateHelper?.setNoMoreData(true)
        paginateHelper?.finishLoading()
        presenter = SubjectChancePresenter(this)
        // The presenter is tied to a lifecycle only when the view is hosted directly by an
        // AppCompatActivity; in any other context it stays unbound.
        if(context is AppCompatActivity){
            presenter?.bindLifecycle(context)
        }
    }

    fun setData(data : SubjectMidLongTerm){
        try {
            this.midLongTerm = data
            tv_subject_name.text = "#${data.subjectTitle}"
            tv_subject_summary.text = data.summary
            // Paging is turned off when there are no messages or the cursor equals the last one
            // seen. For example, an old "a" and a new "a" mean no more data. On the first call,
            // null with null also counts as equal. nextMark must be updated only after this
            // comparison.
            paginateHelper?.setNoMoreData(data.messages.isEmpty() || TextUtils.equals(nextMark,data.nextMark))
            childAdapter?.setData(data.messages, true)
            nextMark = data.nextMark
            tv_time.text = DateUtil.format(data.startAt, "MM月dd日至今")
            tv_time_end_at.text = DateUtil.format(data.endAt,"yyyy.MM.dd")
            tv_time_start_at.text = DateUtil.format(data.startAt,"yyyy.MM.dd")
            img_subject_cover.loadImage(data.subjectImage)
            // INVISIBLE rather than GONE keeps the stock view's space in the layout, so the other
            // views don't shift.
            if(data.stock == null){
                view_stock.visibility = View.INVISIBLE
            }else{
                view_stock.visibility = View.VISIBLE
                view_stock.setStock(data.stock)
            }
        }catch (e : Exception){
            e.printStackTrace()
        }
    }

    override fun onLoadMore() {
        Log.d("MidLongChanceActiveItemView", "onLoadMore")
        // Returns while a load is running, and also when paginateHelper is null, because null !=
        // false. This stops duplicate requests for the same page.
        if (paginateHelper?.isLoading() != false) return
        paginateHelper?.startLoading()
        // The !! throws if setData has not run yet, because there is no subject id to request.
        presenter?.getMidLongTermMessage(midLongTerm?.subjectId!!,nextMark)
    }

    /**
     * Presenter callback for the next page: it ends the loading state, moves the cursor forward in
     * both the bean and the view, and appends the new items to the bean's message list.
     */
    override fun showList(list: MutableList<out Any>, nextPage: String, hasMore: Boolean) {
        paginateHelper?.finishLoading()
        paginateHelper?.setNoMoreData(hasMore)
        midLongTerm?.nextMark = nextPage
        nextMark = nextPage
        midLongTerm?.messages?.addAll(list as MutableList<Message> )
        childAdapter?.notifyDataSetChanged()
    }

    private inner class ChildAdapter(context: Context?) : CleverV2Adapter<CleverHolderCompat<*>, Any>(context) {
        override fun onBindHolder(holder: CleverHolderCompat<*>, position: Int) {
            bindItemHolder(holder as ItemHolder, position)
        }

        override fun onCreateHolder(parent: ViewGroup, viewType: Int): CleverHolderCompat<*> {
            return createItemHolder(parent, viewType)
        }

        fun createItemHolder(parent: ViewGroup, viewType: Int): ItemHolder {
            return ItemHolder(View.inflate(context,R.layout.item_mid_long_chance_active_card,null))
        }

        fun bindItemHolder(holder: ItemHolder, position: Int) {
            // A null item binds nothing, so the holder keeps its earlier content.
            val message = getItem(position) as Message?
            message?.let {
                holder.bindMessage(it)
            }

        }

        private inner class ItemHolder(itemView: View) : CleverV2Adapter.CleverHolder<Any>(itemView) {

            private var message : Message? = null

            init {
                // The click handler reads message when clicked, so it opens the card that is bound
                // now. Before the first bind it does nothing. The subject id comes from the outer
                // view.
                itemView.setOnClickListener {
                    message?.let {
                        Router.open("https://news.example/article/${it.id}?fromSubjectId=${midLongTerm?.subjectId}")
                    }
                }
            }

            override fun setData(data: Any) {
                bindMessage(data as Message)
            }

            fun bindMessage(data : Message){
                try {
                    message = data
                    itemView.tv_message_time.text = DateUtil.format(data.updatedAt,"yyyy.MM.dd")
                    itemView.tv_message_title.text = data.title
                    itemView.tv_message_summary.text =data.summary
                }catch (e : Exception){
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Sizes the cover and the overlay to the whole view on each size change, so both always cover
     * the card.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        img_subject_cover.layoutParams = RelativeLayout.LayoutParams(w,h)
        img_overlay.layoutParams = LayoutParams(w,h)
    }
}
