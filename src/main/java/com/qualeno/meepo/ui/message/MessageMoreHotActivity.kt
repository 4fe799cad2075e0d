/*
 * Shows a paged list of hot messages. initView sets up the toolbar and the recycler view, then
 * asks the presenter for the first page with the mark "0". The presenter answers through
 * showMessages, which hands the items to the adapter and stores the returned next_mark. Scrolling
 * to the end requests further pages with that stored mark. An adapter observer switches the screen
 * between the empty and content states.
 */
package com.qualeno.meepo.ui.message

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.qualeno.business.BusinessActivity
import com.qualeno.framework.widget.recycler.decoration.HorizontalDividerItemDecoration
import com.qualeno.meepo.R
import com.qualeno.meepo.bean.message.MessageList
import com.qualeno.meepo.business.message.MessageMoreHotPresenter
import com.qualeno.robin.annotation.RouterMap
import kotlinx.android.synthetic.main.activity_message_more_hot.*
import org.jetbrains.anko.dip

/**
 * @desc: 资讯列表更多热文页面
 *
 */
@RouterMap("https://xuangubao.cn/message/hot/list")
class MessageMoreHotActivity : BusinessActivity<MessageMoreHotPresenter>(), MessageMoreHotPresenter.MessageMoreHotView {
    /**
     * Created in initView and read both by the data observer and by showMessages.
     */
    private var adapter: MessageMoreHotAdapter? = null

    /**
     * Paging cursor passed to loadHotMessages. While it is "0", no page has been applied yet, so
     * the next result replaces the list instead of adding to it.
     */
    private var nextMark = "0"

    /**
     * The presenter receives this activity as its view, so its results come back through
     * showMessages.
     */
    override fun onCreatePresenter(): MessageMoreHotPresenter? {
        return MessageMoreHotPresenter(this)
    }

    override fun initView() {
        super.initView()
        // 设置标题栏和返回按钮
        val internalToolbar = toolbar.findViewById<Toolbar>(com.qualeno.framework.widget.R.id.internel_toolbar)
        internalToolbar.title = ""
        toolbar.setTitleStyle(com.qualeno.framework.widget.R.style.Toolbar_TitleText)
        internalToolbar.setNavigationIcon(if (toolbar.darkTheme)
            com.qualeno.framework.widget.R.mipmap.ic_back_theme_dark
        else
            com.qualeno.framework.widget.R.mipmap.ic_back_theme_light)
        setSupportActionBar(internalToolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setTitle("更多热文")
        toolbar.applyDivider(true)

        adapter = MessageMoreHotAdapter(this)
        // Only onChanged is overridden, so the empty/content switch reacts to whole-data change
        // notifications and not to range notifications.
        adapter?.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                adapter?.let {
                    if (it.itemCount <= 0)
                        showEmpty()
                    else
                        showContent()
                }
            }
        })
        recycler_view.adapter = adapter
        recycler_view.addItemDecoration(HorizontalDividerItemDecoration.Builder(this)
                .size(dip(1f))
                .margin(dip(20), dip(20))
                .colorResId(R.color.xgb_item_divider).build())
        recycler_view.useDefaultLoadMoreView()
        //默认支持加载更多，但只有nextMark不为"0"时才会加载
        recycler_view.setLoadMoreEnabled(true)
        // This fires when the list end is reached. While nextMark is still "0" it does nothing, so
        // the first-page request from initView is not sent a second time.
        recycler_view.setLoadMoreListener({
            if (nextMark != "0") {
                loadData()
            }
        })
        // First request, made with nextMark "0".
        loadData()
    }

    private fun loadData() {
        presenter?.loadHotMessages(nextMark)
    }

    override fun showMessages(messageList: MessageList) {
        // The second argument is true only for the first response, for example when nextMark was
        // "0" at request time. Later pages pass false.
        adapter?.setData(messageList.messages, nextMark == "0")
        recycler_view.setLoadMoreEnabled(nextMark == messageList.next_mark)
        // Assigned last so that the two lines above still compare against the mark this response
        // was requested with.
        nextMark = messageList.next_mark
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_message_more_hot;
    }

    override fun onDestroy() {
        super.onDestroy()
    }

}
