/*
 * A CornersButton that holds at most one bound purchasable (message, subject or PurchaseSub) and,
 * on each tap, runs the caller's click action and listener before handing the bound item to
 * PurchaseHelper. The purchase callbacks are stored here and exposed through read-only properties;
 * markSubscribed and showExpired set the label and whether the button takes taps.
 */
package com.qualeno.meepo.base.purchase

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.qualeno.framework.widget.text.CornersButton
import com.qualeno.meepo.base.registerPurchase
import com.qualeno.meepo.bean.message.Message
import com.qualeno.meepo.bean.purchase.PurchaseSub
import com.qualeno.meepo.bean.subject.Subject

/**
 * The buy / subscribe button of a paid message or column. A tap starts the wallet's pay screen for
 * what is bound; the item stays locked until the wallet reports the server-confirmed payment
 * (88881 message id, 88882 subject id), which reaches the callbacks set here.
 */
class PurchaseButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : CornersButton(context, attrs, defStyleAttr) {

    /**
     * At most one of these three is non-null: each bind method sets its own and clears the other
     * two.
     */
    private var message: Message? = null
    private var subject: Subject? = null
    private var purchaseSub: PurchaseSub? = null
    private var outerClick: View.OnClickListener? = null
    private var clickAction: (() -> Unit)? = null
    private var messagePurchase: ((String) -> Unit)? = null
    private var subscribePurchase: ((String) -> Unit)? = null

    val onMessagePurchase: ((String) -> Unit)?
        get() = messagePurchase

    val onSubscribePurchase: ((String) -> Unit)?
        get() = subscribePurchase

    init {
        // Installed through super, since this class's setOnClickListener only stores an outer
        // listener; the order is clickAction, outer listener, then the purchase.
        super.setOnClickListener {
            clickAction?.invoke()
            outerClick?.onClick(it)
            startPurchase()
        }
        registerPurchase()
    }

    /**
     * A listener set from outside runs before the purchase starts; it does not replace it.
     */
    override fun setOnClickListener(l: View.OnClickListener?) {
        outerClick = l
    }

    fun setOnClick(action: () -> Unit) {
        clickAction = action
    }

    fun setOnMessagePurchase(action: (String) -> Unit) {
        messagePurchase = action
    }

    fun setOnSubscribePurchase(action: (String) -> Unit) {
        subscribePurchase = action
    }

    fun bindMessage(message: Message) {
        this.message = message
        // Clearing the others means the most recent bind decides what a tap buys.
        subject = null
        purchaseSub = null
    }

    fun setData(message: Message) {
        bindMessage(message)
    }

    fun bindSubject(subject: Subject) {
        this.subject = subject
        message = null
        purchaseSub = null
    }

    fun setSubject(subject: Subject) {
        bindSubject(subject)
    }

    fun bindData(subject: Subject) {
        bindSubject(subject)
    }

    fun bindPurchaseSub(sub: PurchaseSub) {
        purchaseSub = sub
        message = null
        subject = null
    }

    /**
     * Shown once the server reports the column as subscribed.
     */
    fun markSubscribed() {
        text = "已订阅"
        // A disabled button ignores taps, so no second purchase can start.
        isEnabled = false
    }

    /**
     * The subscription has run out; a tap renews it.
     */
    fun showExpired() {
        text = "已过期"
        isEnabled = true
    }

    private fun startPurchase() {
        message?.let {
            // A VIP message is bought through its column's subscription, using the source subject
            // id; other messages open the single-message pay screen.
            if (it.isVipMessage) PurchaseHelper.purchaseSubject(it.fromSubject?.subjectId) else PurchaseHelper.purchaseMessage(it)
            return
        }
        subject?.let {
            PurchaseHelper.purchaseSubject(it.id)
            return
        }
        purchaseSub?.let {
            // Without both ids the tap does nothing.
            if (it.subjectId != null && it.itemId != null) {
                PurchaseHelper.purchase(it)
            }
        }
    }
}
