/*
 * Builds one titled panel of search results for a single kind (stocks, subjects or messages) from
 * a title row, a one-column GroupView of result rows, a footer and dividers. setData stores the
 * kind, query, total count and items, sets the title and footer texts, and has the GroupView
 * populate at most three rows, with createViewHolder supplying each row view for its kind bound to
 * the matching item. Row clicks are logged for stocks and subjects. Message row clicks and child
 * button clicks go through MessageItemListener, which reads items as Message objects and uses the
 * presenter given to setPresenter.
 */
package com.qualeno.meepo.ui.search.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.avos.avoscloud.AVAnalytics;
import com.qualeno.library.view.GroupItemView;
import com.qualeno.library.view.GroupView;
import com.qualeno.meepo.R;
import com.qualeno.meepo.analytics.EventTracker;
import com.qualeno.meepo.bean.message.Message;
import com.qualeno.meepo.callback.ChannelView;
import com.qualeno.meepo.callback.MessageListener;
import com.qualeno.meepo.density.ScreenUtils;
import com.qualeno.meepo.message.MessagePresenter;
import com.qualeno.meepo.ui.message.MessageClickHandler;
import com.qualeno.meepo.ui.view.FooterView;
import com.qualeno.meepo.util.SubjectNavigator;

import java.util.List;

/**
 * 会有主题 消息 股票的各种GroupView
 */
public class SearchGroupView<T> extends LinearLayout implements GroupView.ItemViewProvider , ChannelView {

    /**
     * Unknown kinds fall back to the subject row view. Every row is as wide as the screen. Each
     * row except the one at index count-1 gets a 1dp bottom margin, so the GroupView's
     * divider-coloured background shows as a line. Example: count 2 gives row 0 a 1dp margin and
     * row 1 none. With count 5 only rows 0-2 are populated and none has index 4, so all three keep
     * 1dp. items must hold at least as many entries as rows populated.
     */
    @Override
    public GroupItemView createViewHolder(ViewGroup parent, GridLayout.LayoutParams params, int index) {
        BaseItemView itemView;
        switch (type){
            case TYPE_STOCK:
                itemView =new SearchStockItemView(context,query,1);
                break;
            case TYPE_SUBJECT:
                itemView = new SearchSubjectItemView(context,query,2);
                break;
            case TYPE_MESSAGE:
                itemView = new SearchMessageItemView(context,query,3);
                break;
            default:
                 itemView = new SearchSubjectItemView(context,query,2);
        }
        //设置列宽
        params.width = columnWidth;
        //每个item间隔
        if(index == count - 1){
            params.bottomMargin = 0;
        }else {
            params.bottomMargin = ScreenUtils.dp2px(context,1);
        }
        itemView.bindData(items.get(index));
        return itemView;
    }

    /**
     * Ids of clickable child views inside rows. MessageItemListener.onItemChildClick switches on
     * the first three of them.
     */
    @Override
    public int[] getClickableIds() {
        return new int[]{R.id.item_news_btn_rate, R.id.item_news_btn_share, R.id.layout_subject, R.id.view_radiu_card};
    }

    public static final int TYPE_STOCK = 1;
    public static final int TYPE_SUBJECT = 2;
    public static final int TYPE_MESSAGE = 3;

    private Context context;
    private GroupView groupView;
    private MessagePresenter presenter;
    //主题 股票 ， 资讯
    private int type;
    private List<T> items;
    /**
     * Total result count from setData. It can exceed the three rows shown, and it decides footer
     * visibility and which row loses its bottom margin.
     */
    private int count;
    private String query;

    private TextView titleView;//标题
    private FooterView footerView; //底部
    /**
     * Field initializers run after the LinearLayout constructor, so getContext() is already set
     * here. No MessageListener is passed to the handler.
     */
    private SearchGroupView<T>.MessageItemListener messageListener = new MessageItemListener(getContext(),null);

    private LinearLayout.LayoutParams itemParams;

    /**
     * Filled by initAttributes: columnWidth is the full screen width in pixels and smallMargin is
     * 8dp.
     */
    private int panelPadding,columnWidth,dividerHeight,smallMargin;
    private int panelHeight;

    public SearchGroupView(Context context) {
        this(context, null);
    }

    public SearchGroupView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initAttributes must run first, because initViews reads the itemParams, panelPadding,
     * dividerHeight and smallMargin values it computes.
     */
    public SearchGroupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initAttributes(context);
        initViews(context);
    }

    private void initAttributes(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
        Resources resources = getResources();
        columnWidth  = ScreenUtils.getScreenSize(context) [0];
        dividerHeight = resources.getDimensionPixelSize(R.dimen.divider_height);
        panelPadding = resources.getDimensionPixelSize(R.dimen.search_panel_padding);
        panelHeight = resources.getDimensionPixelSize(R.dimen.search_panel_l_height);

        //标题
        itemParams = new LayoutParams(LayoutParams.MATCH_PARENT,panelHeight);
        //组件间的间隔
        smallMargin = ScreenUtils.dp2px(context,8);
        setBackgroundResource(R.drawable.write_boder_background);
    }

    /**
     * Children are added in a fixed order: title, divider, result rows, footer, divider, and an
     * 8dp spacer strip at the bottom.
     */
    private void initViews(Context context) {
        titleView = new TextView(context);
        itemParams.leftMargin = panelPadding;
        titleView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        titleView.setLayoutParams(itemParams);
        titleView.setTextSize(12);
        titleView.setTextColor(getResources().getColor(R.color.subject_quick_desc));
        addView(titleView);
        addDivider();

        groupView = new GroupView(context);
        groupView.setColumnCount(1);
        groupView.setOnItemClickListener(this);
        groupView.setBackgroundResource(R.color.ui_bg_divider);
        addView(groupView);

        footerView = new FooterView(context);
        LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        footerView.setLayoutParams(params);
        footerView.setPadding(panelPadding, 0, 0, 0);
        footerView.setClickable(true);
        footerView.setBackgroundResource(R.drawable.item_select);
        addView(footerView);
        addDivider();

        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, smallMargin));
        imageView.setBackgroundResource(R.color.main_diver_bg);
        addView(imageView);
    }

    /**
     * Each divider is divider_height tall and spans the width minus panelPadding on both sides.
     */
    public void addDivider() {
        ImageView divider = new ImageView(context);
        LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, dividerHeight);
        params.leftMargin = panelPadding;
        params.rightMargin = panelPadding;
        divider.setLayoutParams(params);
        divider.setBackgroundResource(R.color.ui_bg_divider);
        addView(divider);
    }

    /**
     * Rows are rebuilt on each call: old rows are removed, then min(count, 3) are populated. The
     * footer appears only when count is 3 or more, so count 2 hides it while 3 or 7 shows it. Its
     * click is rebound with the current query, footer text and kind. Any exception is printed and
     * not rethrown.
     */
    public void setData(int type, String query, int count, List<T> items)
    {
        try {
            this.type = type;
            this.query = query;
            this.items = items;
            this.count = count;
            titleView.setText(getTitle());
            footerView.setTitle(getFooterTitle());
            groupView.setItemViewProvider(this);
            groupView.removeAllViews();
            //最多展示3个item
            groupView.populate(count > 3 ? 3 : count);
            if (count < 3) {
                footerView.setVisibility(GONE);
            }
            else {
                footerView.setVisibility(VISIBLE);
            }
            SubjectNavigator.bindFooterClick(footerView,query,getFooterTitle(),type);
        }
        catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * 标题
     */
    public String getTitle(){
        // Unknown kinds give an empty title, and getFooterTitle below does the same for the footer
        // text.
        String title="";
        switch (type){
            case TYPE_STOCK:
                title=getResources().getString(R.string.stock);
                break;
            case TYPE_SUBJECT:
                title=getResources().getString(R.string.subject);
                break;
            case TYPE_MESSAGE:
                title=getResources().getString(R.string.message);
                break;
            default:
                break;
        }
        return title;
    }

    /**
     * footer 标题
     */
    public String getFooterTitle(){
        String title="";
        Resources resources = getResources();
        switch (type){
            case TYPE_STOCK:
                title = resources.getString(R.string.footer_tip_stock);
                break;
            case TYPE_SUBJECT:
                title = resources.getString(R.string.footer_tip_subject);
                break;
            case TYPE_MESSAGE:
                title = resources.getString(R.string.footer_tip_message);
                break;
            default:
                break;
        }
        return title;
    }


    public void setPresenter(MessagePresenter messagePresenter) {
        this.presenter = messagePresenter;
    }

    /**
     * Stock and subject clicks are only logged here. Message clicks go to MessageItemListener,
     * which runs MessageClickHandler's own handling before logging. Other kinds do nothing.
     */
    @Override
    public void onItemClick(View view, int position) {
        switch (type) {
            case SearchGroupView.TYPE_STOCK:
                EventTracker.logEvent("股票结果点击");
                AVAnalytics.onEvent(context, "股票结果点击");
                break;
            case SearchGroupView.TYPE_SUBJECT:
                EventTracker.logEvent("话题结果点击");
                AVAnalytics.onEvent(context, "话题结果点击");
                break;
            case SearchGroupView.TYPE_MESSAGE:
                messageListener.onItemClick(view, position);
                break;
        }
    }

    /**
     * Only message rows react to child clicks.
     */
    @Override
    public void onItemChildClick(View view, int position) {
        switch (type) {
            case SearchGroupView.TYPE_MESSAGE:
                messageListener.onItemChildClick(view, position);
                break;
        }
    }

    /**
     * Adapts the shared message click handling to this panel's items by casting them to Message,
     * so the message kind needs a list of Message.
     */
    private class MessageItemListener extends MessageClickHandler {
        public MessageItemListener(Context context, MessageListener listener) {
            super(context, listener);
        }

        @Override
        public Message getMessage(int position) {
            return (Message) SearchGroupView.this.items.get(position);
        }

        @Override
        public void onItemClick(View view, int position) {
            super.onItemClick(view, position);
            EventTracker.logEvent("文章结果点击");
            AVAnalytics.onEvent(SearchGroupView.this.context, "文章结果点击");
        }

        @Override
        public void onItemChildClick(View view, int position) {
            // The parent's handling runs first for every child click. The cases below add
            // analytics, plus the favorite request for the rate button.
            super.onItemChildClick(view, position);
            Message message = getMessage(position);
            switch (view.getId()) {
                case R.id.item_news_btn_rate:
                    EventTracker.logEventWithValue("短消息收藏按钮", "所在页面", "FromSearchPage");
                    AVAnalytics.onEvent(SearchGroupView.this.context, "短消息收藏按钮", "FromSearchPage");
                    //收藏
                    SearchGroupView.this.presenter.favoriteMessage(!message.liked, message.id);
                    break;
                case R.id.item_news_btn_share:
                    EventTracker.logEventWithValue("消息分享按钮", "所在页面", "FromSearchPage");
                    AVAnalytics.onEvent(SearchGroupView.this.context, "消息分享按钮", "FromSearchPage");
                    break;
                case R.id.layout_subject:
                    EventTracker.logEventWithValue("话题封面点击", "所在页面", "FromSearchPage");
                    AVAnalytics.onEvent(SearchGroupView.this.context, "话题封面点击", "FromSearchPage");
                    break;
            }

        }
    }

}
