/*
 * Shows the subscription page for one subject. It reads subject_id from the launching intent,
 * fetches the subject through BusinessPresenter, and then fills the header, the option list and
 * the privilege grid. Choosing an option in SubscriptionAdapter calls back here to show its price
 * and copy it into purchaseSub. The purchase button is bound to that object, and it is sent as
 * JSON to SubscriptionDoneActivity. The toolbar title changes with the scroll position.
 */
package com.qualeno.meepo.base.subscription

import android.annotation.SuppressLint
import android.content.Intent
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.GridLayoutManager
import android.text.style.AbsoluteSizeSpan
import android.util.Log

import com.qualeno.framework.app.toast
import com.qualeno.framework.app.activity.WSCNActivity
import com.qualeno.framework.data.parseList
import com.qualeno.framework.data.readString
import com.qualeno.framework.data.toJson
import com.qualeno.framework.image.loadRounded
import com.qualeno.framework.image.parse80
import com.qualeno.framework.utilities.Spanny
import com.qualeno.framework.utilities.link.Link
import com.qualeno.framework.utilities.link.LinkBuilder
import com.qualeno.framework.widget.recycler.addDivider
import com.qualeno.meepo.base.R
import com.qualeno.meepo.base.business.BusinessPresenter
import com.qualeno.meepo.bean.purchase.PurchaseSub
import com.qualeno.meepo.bean.subject.subscribe.SubjSubscribeItem
import com.qualeno.meepo.bean.subject.subscribe.SubjectPrivilegeDesc
import com.qualeno.meepo.bean.subject.v2.SubjectV2
import com.qualeno.robin.Router
import com.qualeno.robin.annotation.RouterMap

import kotlinx.android.synthetic.main.activity_subscription.*

import org.jetbrains.anko.bundleOf
import org.jetbrains.anko.dimen
import org.jetbrains.anko.dip
import org.jetbrains.anko.sp

import unnamed.color

@RouterMap(
        "https://demo.example/subscription/:s{subject_id}",
        "https://demo.example/subject/subscribe/:s{subject_id}"
)
class SubscriptionActivity : WSCNActivity() {

    /**
     * Null until fetchSubject succeeds; while it is null, bindSubjectViews and fillPurchaseSub do
     * nothing.
     */
    private var subject: SubjectV2? = null
    /**
     * Created once and then changed in place by fillPurchaseSub, so the reference bound to the
     * purchase button during setup is the same one that later holds the selected option.
     */
    private val purchaseSub = PurchaseSub()

    private val privilegeAdapter by lazy {
        PrivilegeAdapter(this)
    }

    private val subscriptionAdapter by lazy {
        SubscriptionAdapter(this)
    }

    override fun getLayoutId() = R.layout.activity_subscription

    @SuppressLint("CheckResult")
    override fun initView() {
        super.initView()

        wscn_toolbar.attachToActivity(this)

        // Two columns for the privilege grid; the option list gets no layout manager here.
        val layoutManager = GridLayoutManager(this, 2)
        recycler_privilege.layoutManager = layoutManager
        recycler_privilege.adapter = privilegeAdapter

        recycler_option.adapter = subscriptionAdapter

        val padding = dimen(R.dimen.xgb_margin_large)
        recycler_option.addDivider(dip(1), color(R.color.grey), padding, padding)

        // May be null if the intent lacks the extra; it is passed to fetchSubject unchanged.
        val subjectId = intent.getStringExtra("subject_id")

        BusinessPresenter
                .fetchSubject(subjectId)
                .subscribe({
                    // subject must be set before bindSubjectViews runs, because that method
                    // selects position 0, the selection reaches fillPurchaseSub, and
                    // fillPurchaseSub reads subject.
                    subject = it
                    bindSubjectViews()
                }, {
                    it.printStackTrace()
                    Log.e("subscription", it.message.toString())
                    toast("获取订阅参数失败")
                })

        // Temporary tip text; bindSubjectViews replaces it with the subject's subscribeType.
        subscriptionAdapter.tipText = subjectId
        subscriptionAdapter.onItemSelectedListener = {
            if (it != null) {
                // Two decimals: a discountPrice of 12.5 becomes 12.50, drawn at 22sp and followed
                // by the unit text at the view's normal size.
                val price = String.format("%.2f", it.discountPrice)
                Log.d("subscription", price)
                tv_subscription_final_price.text = Spanny()
                        .appendWithSpan(price, AbsoluteSizeSpan(sp(22)))
                        .appendText("元宝")

                fillPurchaseSub(it)
            }
        }

        btn_purchase_subject.bindPurchaseSub(purchaseSub)
        btn_purchase_subject.setOnClickListener {
            val item = subscriptionAdapter.getSelectedItem()
            if (item == null) {
                toast("请选择订阅项")
            }
        }
        btn_purchase_subject.setOnSubscribePurchase {
            // With CLEAR_TOP, if SubscriptionDoneActivity is already in the task, the activities
            // above it are closed. The selected option travels as JSON under
            // extra_subscription_data.
            val intent = Intent(this, SubscriptionDoneActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            intent.action = "com.qualeno.meepo:SubscriptionDone"

            if (purchaseSub != null) {
                intent.putExtras(bundleOf("extra_subscription_data" to purchaseSub.toJson()))
            }
            startActivity(intent)
        }

        // Between 0 and 80dp nothing changes, so the toolbar keeps its last state. After scrolling
        // to 100dp and back up to 50dp, the title stays until the view returns to exactly 0.
        scrollview.setOnScrollChangeListener { v: NestedScrollView?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int ->
            if (scrollY == 0) {
                // 下拉到顶部位置
                wscn_toolbar.title = ""
                wscn_toolbar.setScrolled(false)
            } else if (scrollY >= dip(80)) {
                wscn_toolbar.title = "订阅栏目"
                wscn_toolbar.setScrolled(true)
            }
        }

        // Makes the agreement text inside tv_subscribe_agreement a link without underline that
        // opens the agreement page through Router.
        val agreementHint = Link("《示例应用订阅协议》")
                .setTextColor(0xFF398BE5.toInt())
                .setUnderlined(false)
                .setOnClickListener(object : Link.OnClickListener {
                    override fun onClick(clickedText: String?) {
                        Router.open("https://m.demo.example/agreement")
                    }
                })

        LinkBuilder.on(tv_subscribe_agreement)
                .addLink(agreementHint)
                .build()
    }

    /**
     * Runs once per successful fetch. Selecting position 0 after addData makes the first option
     * the default, which fires onItemSelectedListener and fills the price and purchaseSub. With no
     * options, selectPosition returns early and neither is filled.
     */
    private fun bindSubjectViews() {
        subject?.apply {
            //icon
            image?.let {
                iv_subscribe_icon.loadRounded(it.parse80(200, 200), dip(5))
            }
            //title
            iv_subscribe_name.text = subjectTitle

            subscriptionAdapter.tipText = subscribeType
            subscriptionAdapter.addData(subjSubscribeItems)
            subscriptionAdapter.selectPosition(0)

            // Without privileges from the subject, the bundled subscribe_default_privilege.json
            // asset is parsed and shown instead.
            if (privilegeDescs == null) {
                val json = assets.open("subscribe_default_privilege.json").readString()
                val privilegeList = parseList(json, SubjectPrivilegeDesc::class.java)
                privilegeAdapter.addData(privilegeList)
            } else {
                privilegeAdapter.addData(privilegeDescs)
            }

        }
    }

    /**
     * Copies subject and option fields into purchaseSub: the option's name goes to
     * subscriptionDays and its days to days.
     */
    private fun fillPurchaseSub(item: SubjSubscribeItem) {
        subject?.let {
            purchaseSub.apply {
                subjectId = it.id
                title = it.title
                image = it.image
                discountPrice = item.discountPrice
                days = item.days
                itemId = item.id
                subscriptionDays = item.name
            }
        }
    }
}
