/*
 * Issues wallet, coupon, price and purchase requests and hands each parsed answer to the attached
 * view. Each request goes through ApiFactory, is converted with toWscnResponse, subscribed, and
 * registered on the presenter with addTo(this). Each method casts the view to its own interface,
 * so the view must implement whichever one a call needs. Balances from loadBalance and purchase
 * pass through saveBalance, which writes AccountAdmin user data and posts an RxBus event. The
 * three createPayment methods share one flow: build the parameter map, read an XGBOrder, then
 * report success, a created order or an error on IPurchaseV2.
 */
package com.qualeno.meepo.wallet.core

import android.text.TextUtils
import android.util.Log
import com.alibaba.fastjson.JSON
import com.qualeno.business.AbsPresenters
import com.qualeno.business.EventID
import com.qualeno.business.IView
import com.qualeno.business.net.WSCNSubscriber
import com.qualeno.business.net.common.ListRespResult
import com.qualeno.business.net.toWscnResponse
import com.qualeno.framework.account.utils.AccountAdmin
import com.qualeno.framework.app.toast
import com.qualeno.framework.data.parseObject
import com.qualeno.framework.network.ApiFactory
import com.qualeno.framework.rx.RxBus
import com.qualeno.framework.rx.addTo
import com.qualeno.meepo.base.business.BusinessPresenter
import com.qualeno.meepo.bean.coupon.CouponSubscribeItem
import com.qualeno.meepo.bean.coupon.CouponV2
import com.qualeno.meepo.bean.message.Message
import com.qualeno.meepo.bean.subject.v2.SubjectV2
import com.qualeno.meepo.wallet.bean.ChargePageInfo
import com.qualeno.meepo.wallet.bean.OrderAli
import com.qualeno.meepo.wallet.bean.OrderWX
import com.qualeno.meepo.wallet.bean.PurchaseStatus
import com.qualeno.meepo.wallet.bean.ValidateOrder
import com.qualeno.meepo.wallet.bean.XGBOrder
import com.qualeno.meepo.wallet.bean.XGBPrice
import org.json.JSONObject

class WalletPresenter(view: IView):AbsPresenters<IView>(view) {
	/**
	 * TYPE_ALIPAY and TYPE_WECHAT pick the order bean in createOrder. Together with
	 * TYPE_FLASH_SALE they also pick the product_type string in purchaseProduct.
	 */
	companion object{
		const val TYPE_ALIPAY=1
		const val TYPE_WECHAT=2

		const val TYPE_FLASH_SALE=3
	}

	fun loadChargeInfo(){
		ApiFactory.create( WalletApi::class.java).getBaobiChargePageInfo().toWscnResponse().subscribe({
			(view as IYuanBaoDetailView).chargeData(it as ChargePageInfo)
		},{
			// Load failures are passed to the view's onError and are not shown as a toast here.
			view?.onError(it)
		}).addTo(this)
	}

	fun createOrder(bbPackId:String,payType:Int){
		ApiFactory.create(WalletApi::class.java).baobiOrder(bbPackId, payType).toWscnResponse().subscribeWith(object : WSCNSubscriber<Any>(view) {
			override fun onNext(t: Any?) {
				val tmp= t as String?
				tmp?.let {
					// The raw answer string is parsed into the bean that matches payType. Any
					// other payType value leaves the view uncalled.
					when(payType){
						WalletPresenter.TYPE_ALIPAY->{
							(view as IChargeVIEW).startPay(tmp.parseObject<OrderAli>(OrderAli::class.java) as IOrder)
						}
						WalletPresenter.TYPE_WECHAT->{
							(view as IChargeVIEW).startPay(tmp.parseObject<OrderWX>(OrderWX::class.java) as IOrder)
						}
					}
				}
			}
		}).addTo(this)
	}


	fun validateOrder(orderId:String){
		ApiFactory.create(WalletApi::class.java).getBaobiOrder(orderId).toWscnResponse().subscribe({
			it as String
			// An empty answer returns quietly, so the view gets no validateOrder call at all.
			if(TextUtils.isEmpty(it)){
				return@subscribe
			}
			val validateOrder= JSON.parseObject(it, ValidateOrder::class.java)
			(view as IChargeVIEW).validateOrder(validateOrder)
		},{
			// Errors are logged and toasted but never reach the view.
			Log.e("WSCNPay",it.message ?: it.toString())
			toast("验证错误 ${it.message}")
		}).addTo(this)
	}

	fun loadBalance(){
		ApiFactory.create(WalletApi::class.java).getBaobiBalance().toWscnResponse().subscribeWith(object : WSCNSubscriber<Any>(view) {
			override fun onNext(t: Any?) {
				val tmp=t as PurchaseStatus?
				tmp?.let {
					// The balance is stored before the view is told, so listeners to the bus event
					// and the view see the same value.
					saveBalance(tmp.balance)
					(view as IYuanBaoView).myBalance(tmp.balance,tmp.firstCharge)
				}
			}
		}).addTo(this)
	}

	@Deprecated("v4.3.0废弃")
	fun loadSubjectByPromote(subjectId:String,promoteNo:String,distributionCode:String,partnerToken:String,hide_Flag:String){
		ApiFactory.create(WalletApi::class.java).subject4Subscribe(subjectId,promoteNo,distributionCode,partnerToken,hide_Flag).toWscnResponse().subscribeWith(object : WSCNSubscriber<Any>(view) {
			override fun onNext(t: Any?) {
				// The subject sits under the "subject" key of the answer's JSON and is parsed on
				// its own.
				t as String?
				t?.let {
					val json=JSONObject(it)
					(view as ISubscribe).showSubscribe(json.optString("subject").parseObject(SubjectV2::class.java))
				}
			}
		}).addTo(this)
	}

	fun loadCoupons(page:Int){
		ApiFactory.create(WalletApi::class.java).myCoupons(page).toWscnResponse().subscribeWith(object : WSCNSubscriber<Any>(view) {
			override fun onNext(t: Any?) {
				// The last-page flag is set when items is null or holds fewer than 20. For
				// example, 13 items gives true, while exactly 20 gives false, so one more page is
				// asked for.
				t as ListRespResult<CouponV2>?
				t?.let {
					(view as ICoupons).showCoupons(it.items,it.total,it.items==null||it.items!!.size<20)
				}
			}
		}).addTo(this)
	}

	/** The coupons of one paid message (the older article pay sheet). */
	fun loadCoupons(messageId:String,page:Int){
		ApiFactory.create(WalletApi::class.java).messageCoupons(messageId,page).toWscnResponse().subscribeWith(object : WSCNSubscriber<Any>(view) {
			override fun onNext(t: Any?) {
				t as ListRespResult<CouponV2>?
				t?.let {
					(view as ICoupons).showCoupons(it.items,it.total,it.items==null||it.items!!.size<20)
				}
			}
		}).addTo(this)
	}

	/** The message's price with the coupon: original (real + saved), real and saved amounts. */
	fun loadPrice(messageId:String,couponId:String){
		ApiFactory.create(PriceHelper.XGBPriceApi::class.java).showMessagePriceV2(messageId,couponId).toWscnResponse().subscribeWith(object : WSCNSubscriber<Any>(view) {
			override fun onNext(t: Any?) {
				t as XGBPrice?
				t?.let {
					(view as IPrice).showPrice(it.real_amount+it.saved_amount,it.real_amount,it.saved_amount)
				}
			}
		}).addTo(this)
	}

	/** The older message purchase: the answer's "result" holds the purchase status (as WSCNPayPresenter reads it). */
	fun purchase(body:Map<String,Any>){
		ApiFactory.create(WalletApi::class.java).purchaseMessage(body).toWscnResponse().subscribeWith(object : WSCNSubscriber<Any>(view) {
			override fun onNext(t: Any?) {
				// If the answer, its "result" or the parsed status is null, the method returns
				// without any view callback.
				val result=JSON.parseObject(t as String?)?.getString("result") ?: return
				val status=result.parseObject(PurchaseStatus::class.java) ?: return
				saveBalance(status.balance)
				(view as IPurchase).showPurchaseStatus(status)
			}
		}).addTo(this)
	}

	/**
	 * The balance is kept in AccountAdmin under "BALANCE" and posted as EVENT_88888 so other
	 * screens can update.
	 */
	private fun saveBalance(balance:String){
		val origin:String?= AccountAdmin.getUserData("BALANCE")
		if(TextUtils.isEmpty(origin)&& TextUtils.equals(origin,balance)){
			return
		}
		AccountAdmin.setUserInfo("BALANCE",balance)
		RxBus.post(EventID.EVENT_88888,balance)
	}

	fun loadArticle(msgId:String,subjectId: String){
		ApiFactory.create(WalletApi::class.java).getMessage(msgId,subjectId).toWscnResponse().subscribeWith(object : WSCNSubscriber<Any>(view) {
			override fun onNext(t: Any?) {
				t as Message?
				t?.let {
					(view as IArticleV2).showArticle(t)
				}
			}
		}).addTo(this)
	}

	fun showSubscribeInfo(subjectId:String){
		// This goes through BusinessPresenter.getSubject rather than WalletApi. Errors are
		// swallowed, so the view only hears about success.
		BusinessPresenter.getSubject(subjectId).subscribe({ t ->
			(view as ISubscribe).showSubscribe(t)
		},{
			// failures are ignored
		}).addTo(this)
	}

	fun purchaseMessage(messageId: String,couponId:String){
		// messageId.toInt() throws NumberFormatException for a non-numeric id before any request
		// is sent.
		val params= mutableMapOf<String,Any>("product_id" to messageId.toInt(),"product_type" to "message",
			"sku_count" to 1,
			"sku_id" to 0,
			"address_id" to 0)
		// Coupon fields are added only for a non-empty couponId, so an empty string buys without a
		// benefit.
		if(!TextUtils.isEmpty(couponId)){
			params.put("benefit_id",couponId)
			params.put("benefit_type","coupon")
		}
		ApiFactory.create(WalletApi::class.java).createPayment(params).toWscnResponse().subscribeWith(object : WSCNSubscriber<Any>(view) {
			override fun onNext(t: Any?) {
				t as String?
				val v=(view as IPurchaseV2)
				// A null order means the server sent no status, and that case is reported as an
				// IllegalStateException.
				val order=XGBOrder.getOrder(t)
				order?.let {
					if(order.paySuccess()){
						v.onPurchaseSuccess(order)
						// A paid message posts EVENT_88881 with the product id. Product purchases
						// post EVENT_88882 instead.
						RxBus.post(EventID.EVENT_88881,order.productId)
					}else{
						v.onOrderCreated(order)
					}
				}?:let {
					v.onPurchaseError(IllegalStateException("服务端未返回状态"))
				}
			}

			override fun onError(t: Throwable?) {
				// super.onError runs first, and then the view gets the same throwable cast to
				// Exception.
				super.onError(t)
				val v=(view as IPurchaseV2)
				v.onPurchaseError(t as Exception)
			}
		}).addTo(this)
	}

	fun purchaseProduct(productId: String, skuId: String, couponId: String, type: Int=TYPE_ALIPAY) {
		// type maps to product_type as follows: 1 gives "subject", 2 gives "course", 3 gives
		// "flash_sale", and anything else gives "subject". Both productId and skuId must parse as
		// Int.
		val params = mutableMapOf<String, Any>("product_id" to productId.toInt(), "product_type" to when(type){
                TYPE_ALIPAY->"subject"
                TYPE_WECHAT->"course"
				TYPE_FLASH_SALE->"flash_sale"
                else ->"subject"
            },
		"sku_count" to 1,
		"sku_id" to skuId.toInt(),
		"address_id" to 0)
		if (!TextUtils.isEmpty(couponId)) {
			params.put("benefit_id", couponId)
			params.put("benefit_type", "coupon")
		}
		ApiFactory.create(WalletApi::class.java).createPayment(params).toWscnResponse().subscribeWith(object : WSCNSubscriber<Any>(view) {
			override fun onNext(t: Any?) {
				t as String?
				val v = (view as IPurchaseV2)
				val order = XGBOrder.getOrder(t)
				order?.let {
					if (order.paySuccess()) {
						v.onPurchaseSuccess(order)
						//购阅专栏成功/
						RxBus.post(EventID.EVENT_88882, order.productId)
					} else {
						v.onOrderCreated(order)
					}
				} ?: let {
					v.onPurchaseError(IllegalStateException("服务端未返回状态"))
				}
			}

			override fun onError(t: Throwable?) {
				super.onError(t)
				val v = (view as IPurchaseV2)
				v.onPurchaseError(t as Exception)
			}
		}).addTo(this)
	}

	fun loadAvailableCoupons(id:String,type:String,price:Long=0){
		ApiFactory.create(WalletApi::class.java).getAvailableCoupons(id,type,price).toWscnResponse().subscribeWith(object : WSCNSubscriber<Any>(view) {
			override fun onNext(t: Any?) {
				t as String?
				t?.let {
					val json=JSONObject(t)
					// Coupons are keyed by "id:price", for example id "12" with the default price
					// 0 looks up "12:0". The getJSONObject call throws if "coupon_info_by_pid" is
					// absent.
					val couponInfo=json.getJSONObject("coupon_info_by_pid").optString("$id:$price")
					couponInfo?.let {
						val coupons=JSON.parseObject(couponInfo, CouponSubscribeItem::class.java)
						coupons?.let {
							(view as ICoupons4Select).showAvailableCoupons(coupons.suitable_coupons)
							// Every unsuitable coupon is flagged disable=true before the list goes
							// to the view, so it can be drawn as unselectable.
							for((index) in coupons.not_suitable_coupons.withIndex()){
								coupons.not_suitable_coupons[index].disable=true
							}
							(view as ICoupons4Select).showUnavailableCoupons(coupons.not_suitable_coupons)
						}
					}
				}
			}
		}).addTo(this)
	}

	fun loadCouponsForSelect(productId: String, itemId: String, couponId: String) {
		// The order is created as a "streamer" product with the item id as the sku. Both ids must
		// parse as Int.
		val params = mutableMapOf<String, Any>("product_id" to productId.toInt(), "product_type" to "streamer",
			"sku_count" to 1,
			"sku_id" to itemId.toInt())
		ApiFactory.create(WalletApi::class.java).createPayment(params).toWscnResponse().subscribeWith(object : WSCNSubscriber<Any>(view) {
			override fun onNext(t: Any?) {
				t as String?
				val v = (view as IPurchaseV2)
				val order = XGBOrder.getOrder(t)
				order?.let {
					if (order.paySuccess()) {
						v.onPurchaseSuccess(order)
						// The rest of this flow matches purchaseProduct, including the EVENT_88882
						// post on an immediate success.
						RxBus.post(EventID.EVENT_88882, order.productId)
					} else {
						v.onOrderCreated(order)
					}
				} ?: let {
					v.onPurchaseError(IllegalStateException("服务端未返回状态"))
				}
			}

			override fun onError(t: Throwable?) {
				super.onError(t)
				val v = (view as IPurchaseV2)
				v.onPurchaseError(t as Exception)
			}
		}).addTo(this)
	}

}
