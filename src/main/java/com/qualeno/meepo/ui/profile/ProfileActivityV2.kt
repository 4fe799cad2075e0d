/*
 * Renders the signed-in user's profile screen and routes every tap on it to the matching feature.
 * updateUserInfoViews draws the header from the cached account: zero placeholders when there is no
 * access token, real counts and amounts otherwise. The sources that call it are onResume, two
 * RxBus subscriptions for login and logout, and showUserInfo, which ProfilePresenter calls after
 * loadUserInfo. Avatar and nickname edits are started here and sent to the presenter, which
 * reports back through showAvatar and showNickName. The RxBus subscriptions are registered with
 * asLifeCycle(this), and onDestroy calls removeDisposable(this) with the same activity as key.
 */
package com.qualeno.meepo.ui.profile

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

import com.qualeno.business.BusinessActivity
import com.qualeno.business.EventID
import com.qualeno.business.IPresenterLifecycle
import com.qualeno.framework.account.utils.AccountAdmin
import com.qualeno.framework.app.AppProvider
import com.qualeno.framework.app.ToastUtil
import com.qualeno.framework.app.comapt.LightStatusBarCompat
import com.qualeno.framework.app.toast
import com.qualeno.framework.app.toastRes
import com.qualeno.framework.image.buildThumbnailUrl
import com.qualeno.framework.image.loadImageSkipCache
import com.qualeno.framework.image.photo.PickConfig
import com.qualeno.framework.rx.RxBus
import com.qualeno.framework.rx.asLifeCycle
import com.qualeno.framework.rx.removeDisposable
import com.qualeno.framework.utilities.NoDoubleClickUtil
import com.qualeno.framework.utilities.Spanny
import com.qualeno.framework.utilities.UIUtil
import com.qualeno.framework.utilities.formatTwoDecimals
import com.qualeno.framework.utilities.formatTwoDecimalsString
import com.qualeno.framework.widget.NiceImageView
import com.qualeno.framework.widget.ProgressDialogView
import com.qualeno.framework.widget.text.FianceTextView
import com.qualeno.meepo.R
import com.qualeno.meepo.account.getUserInfo
import com.qualeno.meepo.account.setUserInfo
import com.qualeno.meepo.bean.user.UserInfo
import com.qualeno.meepo.business.profile.ProfilePresenter
import com.qualeno.meepo.config.AppConfig
import com.qualeno.meepo.sign.business.UserActionInterceptor
import com.qualeno.meepo.transaction.activity.TransactionMainActivity
import com.qualeno.meepo.transaction.utils.TransIntentUtil
import com.qualeno.meepo.transaction.utils.TransactionTokenManager
import com.qualeno.meepo.ui.notifycenter.NotifyMessageCenterActivity
import com.qualeno.meepo.ui.profile.follow.MyFollowActivity
import com.qualeno.meepo.ui.profile.history.ReadHistoryActivity
import com.qualeno.meepo.ui.profile.proceeds.ProceedsActivity
import com.qualeno.meepo.ui.profile.subscribe.MySubscribeActivity
import com.qualeno.robin.Router
import com.qualeno.robin.annotation.RouterMap
import com.qualeno.track.TrackMultiple

import org.jetbrains.anko.sp

import unnamed.getActionBarHeight
import unnamed.getColorCompat
import unnamed.getStatusBarHeight

@RouterMap("https://xuangubao.cn/profile")
class ProfileActivityV2 : BusinessActivity<IPresenterLifecycle>(), View.OnClickListener, ProfilePresenter.ProfileView {

    private var pendingRefresh = false

    /**
     * The activity passes itself as ProfilePresenter.ProfileView, so the presenter can call
     * showUserInfo, showAvatar and showNickName back. Later calls cast presenter back to
     * ProfilePresenter with a nullable cast, so nothing happens if no presenter is set.
     */
    override fun onCreatePresenter(): IPresenterLifecycle = createPresenter()

    fun createPresenter() = ProfilePresenter(this)

    override fun getLayoutId(): Int = R.layout.activity_profile_v2

    override fun supportLightStatusBar(): Boolean {
        return false
    }

    /**
     * initView only sets up static layout, listeners and subscriptions. The user data is first
     * drawn in onResume, which runs after it.
     */
    override fun initView() {
        super.initView()
        // This call and supportLightStatusBar returning false both turn off light status bar mode,
        // which suits the white header text.
        LightStatusBarCompat.setLightStatusBar(window, false)
        // The header is pushed down by the status bar plus action bar height, so its content
        // starts below the title bar. The title bar itself, padded further down, only clears the
        // status bar.
        findViewById<LinearLayout>(R.id.layout_header).setPadding(0, getStatusBarHeight() + getActionBarHeight(), 0, 0)

        findViewById<FianceTextView>(R.id.tv_my_follow).setOnClickListener(this)
        findViewById<FianceTextView>(R.id.tv_my_favorite).setOnClickListener(this)
        findViewById<FianceTextView>(R.id.tv_my_subscribe).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.view_title_bar).setPadding(0, getStatusBarHeight(), 0, 0)
        findViewById<NiceImageView>(R.id.img_user_avatar).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.view_login).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.view_unlogin).setOnClickListener(this)
        findViewById<FianceTextView>(R.id.tv_my_income).setOnClickListener(this)
        findViewById<FianceTextView>(R.id.tv_my_balance).setOnClickListener(this)
        findViewById<ProfileItemView>(R.id.profile_prerogative).setOnClickListener(this)
        findViewById<ProfileItemView>(R.id.profile_notify_center).setOnClickListener(this)
        findViewById<ProfileItemView>(R.id.profile_history).setOnClickListener(this)
        findViewById<ProfileItemView>(R.id.profile_my_tickets).setOnClickListener(this)
        findViewById<ProfileItemView>(R.id.profile_my_paid).setOnClickListener(this)
        findViewById<ProfileItemView>(R.id.profile_my_transaction).setOnClickListener(this)
        findViewById<ProfileItemView>(R.id.profile_open_account).setOnClickListener(this)
        findViewById<ProfileItemView>(R.id.profile_suggest).setOnClickListener(this)
        findViewById<ProfileItemView>(R.id.profile_service).setOnClickListener(this)

        // Sets the starting visibility of the two trading rows from AppConfig. EVENT_221 can later
        // toggle the same two rows while the screen is open.
        if (AppConfig.isHideTrading()) {
            findViewById<ProfileItemView>(R.id.profile_my_transaction).visibility = View.GONE
            findViewById<ProfileItemView>(R.id.profile_open_account).visibility = View.GONE
        } else {
            findViewById<ProfileItemView>(R.id.profile_my_transaction).visibility = View.VISIBLE
            findViewById<ProfileItemView>(R.id.profile_open_account).visibility = View.VISIBLE
        }

        // Events arrive on a shared bus, so each branch casts params to the type its event
        // carries. A params value of another type throws ClassCastException in the handler.
        RxBus.toObservable().subscribe({ event ->
            when (event.action) {
                // params: whether the trading entries are hidden
                EventID.EVENT_221 -> {
                    val isHide = event.params as Boolean
                    if (isHide) {
                        findViewById<ProfileItemView>(R.id.profile_my_transaction).visibility = View.GONE
                        findViewById<ProfileItemView>(R.id.profile_open_account).visibility = View.GONE
                    } else {
                        findViewById<ProfileItemView>(R.id.profile_my_transaction).visibility = View.VISIBLE
                        findViewById<ProfileItemView>(R.id.profile_open_account).visibility = View.VISIBLE
                    }
                }
                // params: user info carrying the new balance
                EventID.EVENT_10102 -> {
                    val infoBack = event.params as UserInfo
                    // Updates only the balance cell, straight from the event's UserInfo, without
                    // refreshing the cached account. The amount is on the second line here, 17sp
                    // white under a 14sp grey label, unlike the layout updateUserInfoViews uses.
                    if (findViewById<FianceTextView>(R.id.tv_my_balance) != null) {
                        findViewById<FianceTextView>(R.id.tv_my_balance).text =
                                Spanny("我的余额", ForegroundColorSpan(getColorCompat(R.color.grey_hint)), AbsoluteSizeSpan(sp(14)))
                                        .append("\n" + infoBack.balance.toFloat().formatTwoDecimals(), ForegroundColorSpan(getColorCompat(R.color.white)), AbsoluteSizeSpan(sp(17)))

                    }
                }
            }

        }).asLifeCycle(this)


        // Login and logout events re-render the header at once, so switching accounts elsewhere
        // shows up here without waiting for onResume.
        RxBus.toObservable().subscribe({ event ->
            when (event.action) {
                // login / logout
                EventID.EVENT_10000,
                EventID.EVENT_10001 -> updateUserInfoViews()
                else -> {
                }
            }

        }).asLifeCycle(this)


        findViewById<ImageView>(R.id.img_back).setOnClickListener {
            finish()
        }

        findViewById<ImageView>(R.id.img_setting).setOnClickListener {
            val intent = Intent(this@ProfileActivityV2, SettingActivity::class.java)
            startActivity(intent)
        }

    }

    /**
     * Draws the cached user data right away, then asks the presenter for fresh data. The reply
     * arrives in showUserInfo, which stores it and draws the header again.
     */
    override fun onResume() {
        super.onResume()
        updateUserInfoViews()
        (presenter as ProfilePresenter?)?.loadUserInfo()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the bus subscriptions registered with asLifeCycle(this) in initView, so their
        // handlers no longer reach the views of a destroyed activity.
        removeDisposable(this)
    }

    /**
     * Fills each stat cell with two spans: a large value line, then a small grey label line after
     * "\n". Income and balance use the xgb_stock_up colour for their values; the counters use
     * white.
     */
    private fun updateUserInfoViews() {

        // AbsoluteSizeSpan(int) reads its size as pixels, so the dp sizes are converted first. The
        // values end up 22dp and the labels 12dp on any screen density.
        val smallSize = UIUtil.dp2px(this, 12f)
        val bigSize = UIUtil.dp2px(this, 22f)

        // With no access token the logged-out row is shown, and every cell is reset to "0" or
        // "0.00", so a previous user's numbers do not stay on screen after logout.
        if (AccountAdmin.getAccessToken().isNullOrEmpty()) {
            findViewById<RelativeLayout>(R.id.view_unlogin).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.view_login).visibility = View.GONE

            findViewById<FianceTextView>(R.id.tv_my_follow).setText(
                    Spanny(
                            "0",
                            ForegroundColorSpan(ContextCompat.getColor(this, R.color.white)),
                            AbsoluteSizeSpan(bigSize)
                    ).append(
                            "\n关注",
                            ForegroundColorSpan(ContextCompat.getColor(this, R.color.grey_hint)),
                            AbsoluteSizeSpan(smallSize)
                    )
            )
            findViewById<FianceTextView>(R.id.tv_my_favorite).setText(
                    Spanny(
                            "0",
                            ForegroundColorSpan(ContextCompat.getColor(this, R.color.white)),
                            AbsoluteSizeSpan(bigSize)
                    ).append(
                            "\n喜欢",
                            ForegroundColorSpan(ContextCompat.getColor(this, R.color.grey_hint)),
                            AbsoluteSizeSpan(smallSize)
                    )
            )
            findViewById<FianceTextView>(R.id.tv_my_subscribe).setText(
                    Spanny(
                            "0",
                            ForegroundColorSpan(ContextCompat.getColor(this, R.color.white)),
                            AbsoluteSizeSpan(bigSize)
                    ).append(
                            "\n订阅",
                            ForegroundColorSpan(ContextCompat.getColor(this, R.color.grey_hint)),
                            AbsoluteSizeSpan(smallSize)
                    )
            )

            findViewById<FianceTextView>(R.id.tv_my_income).setText(
                    Spanny(
                            "0.00",
                            ForegroundColorSpan(getColorCompat(R.color.xgb_stock_up)),
                            AbsoluteSizeSpan(bigSize)
                    ).append(
                            "\n我的收入",
                            ForegroundColorSpan(getColorCompat(R.color.grey_hint)),
                            AbsoluteSizeSpan(smallSize)
                    )
            )

            findViewById<FianceTextView>(R.id.tv_my_balance).setText(
                    Spanny(
                            "0.00",
                            ForegroundColorSpan(getColorCompat(R.color.xgb_stock_up)),
                            AbsoluteSizeSpan(bigSize)
                    ).append(
                            "\n我的余额",
                            ForegroundColorSpan(getColorCompat(R.color.grey_hint)),
                            AbsoluteSizeSpan(smallSize)
                    )
            )
        } else {
            // If there is a token but no cached UserInfo, nothing in this branch runs. The views
            // keep whatever they last showed until showUserInfo supplies data.
            getUserInfo()?.also { info ->

                findViewById<RelativeLayout>(R.id.view_unlogin).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.view_login).visibility = View.VISIBLE

                findViewById<TextView>(R.id.tv_user_nickname).setText(info.nickname)
                findViewById<TextView>(R.id.tv_user_nickname).setCompoundDrawablesWithIntrinsicBounds(null, null, resources.getDrawable(R.mipmap.ic_profile_nickname_edit), null)

                // Asks for a 200x200 thumbnail of the portrait. A null portrait passes null to the
                // loader.
                findViewById<NiceImageView>(R.id.img_user_avatar).loadImageSkipCache(info.portrait?.buildThumbnailUrl(200, 200))

                findViewById<FianceTextView>(R.id.tv_my_follow).setText(
                        Spanny(
                                info.follow_count.toString(),
                                ForegroundColorSpan(getColorCompat(R.color.white)),
                                AbsoluteSizeSpan(bigSize)
                        ).append(
                                "\n关注",
                                ForegroundColorSpan(getColorCompat(R.color.grey_hint)),
                                AbsoluteSizeSpan(smallSize)
                        )
                )

                findViewById<FianceTextView>(R.id.tv_my_favorite).setText(
                        Spanny(
                                info.like_count.toString(),
                                ForegroundColorSpan(getColorCompat(R.color.white)),
                                AbsoluteSizeSpan(bigSize)
                        ).append(
                                "\n喜欢",
                                ForegroundColorSpan(getColorCompat(R.color.grey_hint)),
                                AbsoluteSizeSpan(smallSize)
                        )
                )

                findViewById<FianceTextView>(R.id.tv_my_subscribe).setText(
                        Spanny(
                                info.subs_count.toString(),
                                ForegroundColorSpan(getColorCompat(R.color.white)),
                                AbsoluteSizeSpan(bigSize)
                        ).append(
                                "\n订阅",
                                ForegroundColorSpan(getColorCompat(R.color.grey_hint)),
                                AbsoluteSizeSpan(smallSize)
                        )
                )

                findViewById<FianceTextView>(R.id.tv_my_income).setText(
                        Spanny(
                                (info.distribution_info?.balance ?: 0).formatTwoDecimals(),
                                ForegroundColorSpan(getColorCompat(R.color.xgb_stock_up)),
                                AbsoluteSizeSpan(bigSize)
                        ).append(
                                "\n我的收入",
                                ForegroundColorSpan(getColorCompat(R.color.grey_hint)),
                                AbsoluteSizeSpan(smallSize)
                        )
                )

                findViewById<FianceTextView>(R.id.tv_my_balance).setText(
                        Spanny(
                                info.balance.formatTwoDecimalsString(),
                                ForegroundColorSpan(getColorCompat(R.color.xgb_stock_up)),
                                AbsoluteSizeSpan(bigSize)
                        ).append(
                                "\n我的余额",
                                ForegroundColorSpan(getColorCompat(R.color.grey_hint)),
                                AbsoluteSizeSpan(smallSize)
                        )
                )
            }
        }
    }

    /**
     * The portrait is written to the account under the "AVATAR" key even when it is null, but the
     * image view is only reloaded when a portrait exists. EVENT_10002 is posted in both cases.
     */
    override fun showAvatar(info: UserInfo?) {
        // onActivityResult already stored the local picked path under this key before uploading.
        // This call overwrites it with the portrait from the returned UserInfo.
        AccountAdmin.setUserInfo("AVATAR", info?.portrait)
        info?.portrait?.also {
            findViewById<NiceImageView>(R.id.img_user_avatar).loadImageSkipCache(it)
        }
        // notify that the portrait has changed
        RxBus.post(EventID.EVENT_10002)
    }

    /**
     * Runs after the presenter's nickname update succeeds. It changes the label, shows the success
     * toast and renames the stored account, so the unchanged-name check in showEditNicknameDialog
     * compares against the new name next time.
     */
    override fun showNickName(info: UserInfo?) {
        info?.nickname?.also {
            findViewById<TextView>(R.id.tv_user_nickname).text = it
            toast("修改成功")
            AccountAdmin.renameAccount(it, null)
        }
    }

    /**
     * A null reply is ignored and the header keeps its current values. Otherwise the info is
     * stored first, because updateUserInfoViews reads it back through getUserInfo.
     */
    override fun showUserInfo(info: UserInfo?) {
        if (info != null) {
            setUserInfo(info)
            updateUserInfoViews()
        }
    }

    override fun showReadTicketsCount(count: Int) {
    }

    override fun onClick(v: View?) {
        // Taps that NoDoubleClickUtil flags as too fast after a previous one are dropped, so one
        // double tap does not open two screens.
        if (NoDoubleClickUtil.isFastClick) return

        var id = v?.id

        val mContext = this@ProfileActivityV2

        // If checkLogin returns false, the click ends here. Every branch below, including the
        // logged-out row, only runs when checkLogin returns true.
        AccountAdmin.checkLogin(mContext) || return

        when (id) {
            R.id.profile_my_tickets -> {
                Router.open("https://xuangubao.cn/coupons")
                TrackMultiple.onEvent("Profile_MyCoupons_Click")
            }
            R.id.profile_notify_center -> {
                if (AccountAdmin.checkLogin(mContext)) {
                    startActivity(Intent(mContext, NotifyMessageCenterActivity::class.java))
                }
            }
            R.id.profile_history -> {
                startActivity(Intent(this@ProfileActivityV2, ReadHistoryActivity::class.java))
            }
            R.id.profile_suggest -> {
                startActivity(Intent(mContext, AliFeedBackActivity::class.java))
            }
            R.id.profile_service -> {
                // The customer service address comes from one of two string resources: the release
                // one when AppProvider.isDebugDisabled() is true, otherwise the debug one.
                Router.open(if (AppProvider.isDebugDisabled()) getString(R.string.url_customer_service_release) else getString(R.string.url_customer_service_debug))
            }

            com.qualeno.tuoshui.R.id.img_user_avatar -> {

                // Starting the picker is wrapped in a Runnable and handed to
                // UserActionInterceptor.intercept, not called directly.
                UserActionInterceptor.intercept(mContext, Runnable {
                    // Asks for a single image, camera allowed, GIFs hidden, cropping on. The
                    // chosen file comes back to onActivityResult under PICK_REQUEST_CODE with its
                    // path in the "avatar" extra.
                    PickConfig.Builder(this@ProfileActivityV2)
                            .title("选择头像")
                            .showCamera(true)
                            .pickMode(PickConfig.MODE_SINGLE_PICK)
                            .maxPickSize(1)
                            .spanCount(PickConfig.DEFAULT_SPAN_COUNT)
                            .clipPhoto(true)
                            .showGif(false)
                            .lightStatusBar(true)
                            .useCursorLoader(true)
                            .toolbarColor(R.color.colorPrimary)
                            .start()
                })
            }
            R.id.profile_my_paid -> {
                Router.open("https://xuangubao.cn/profile/paid")
            }
            R.id.view_login -> {
                // Tapping the logged-in row edits the nickname, going through the same interceptor
                // as the avatar picker.
                UserActionInterceptor.intercept(mContext, Runnable { showEditNicknameDialog() })
            }

            R.id.profile_my_transaction -> {
                // The tracking event is sent before the account check, so it counts taps whatever
                // the outcome.
                TrackMultiple.onEvent("Profile_StockAccount_Click")
                // The progress dialog stays up until one of the two callbacks below dismisses it,
                // which each does before going anywhere else.
                ProgressDialogView.showDialog(this@ProfileActivityV2, "账号检查中")
                // Checks the trading token using the app login state and the stored mobile number.
                // Success opens the trading home screen; failure routes by status.
                TransactionTokenManager.checkTokenStatus(AccountAdmin.isLoggedIn(), AccountAdmin.getMobile(), object : TransactionTokenManager.TokenCallBack {
                    override fun onSuccess() {
                        ProgressDialogView.dismissDialog()
                        val intent = Intent(this@ProfileActivityV2, TransactionMainActivity::class.java)
                        startActivity(intent)
                    }

                    override fun onFailure(status: TransactionTokenManager.Status) {
                        try {
                            ProgressDialogView.dismissDialog()
                            // NO_LOGIN goes to the login route with ARG_TO_BIND_MOBILE set, and
                            // NO_MOBILE goes to mobile binding. Both show the status message
                            // first. Any other status opens the trading login screen from
                            // TransIntentUtil instead.
                            if (status === TransactionTokenManager.Status.NO_LOGIN) {
                                ToastUtil.show(status.msg)
                                Router.build("https://xuangubao.cn/profile/login")
                                        .withSerializable("ARG_TO_BIND_MOBILE", true).go()
                            } else if (status === TransactionTokenManager.Status.NO_MOBILE) {
                                ToastUtil.show(status.msg)
                                Router.build("https://xuangubao.cn/profile/bind-mobile").go()
                            } else {
                                val intent = TransIntentUtil.createLoginIntent(this@ProfileActivityV2)
                                startActivity(intent)
                            }
                        } catch (ex: Exception) {
                            ex.printStackTrace()
                        }

                    }
                })
            }
            R.id.profile_prerogative -> {
            }
            R.id.view_unlogin -> {
                Router.open("https://xuangubao.cn/profile/login")
            }
            R.id.tv_my_follow -> {
                startActivity(Intent(mContext, MyFollowActivity::class.java))
            }
            R.id.tv_my_favorite -> {
                Router.open("https://xuangubao.cn/profile/favorite")
            }
            R.id.tv_my_subscribe -> {
                startActivity(Intent(mContext, MySubscribeActivity::class.java))
            }
            R.id.profile_open_account -> {
                TrackMultiple.onEvent("Profile_Kaihu_Click")
                Router.open("https://xuangubao.cn/trade/openaccount")
            }
            R.id.tv_my_income -> {
                startActivity(Intent(mContext, ProceedsActivity::class.java))
            }
            R.id.tv_my_balance -> {
                // Opens the recharge route with an explicit action string attached through the
                // Router builder.
                Router.build("https://xuangubao.cn/recharge")
                        .withAction("com.qualeno.meepo.wallet:Charge")
                        .go()
            }
            else -> {
            }
        }

    }

    /**
     * Cancelled or failed results are dropped before looking at the request code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) return
        try {
            when (requestCode) {
                PickConfig.PICK_REQUEST_CODE -> {
                    val avatarPath = data?.getStringExtra("avatar")
                    // A missing or empty path returns early. That also makes the non-null
                    // assertion in the upload call below hold.
                    if (avatarPath.isNullOrEmpty()) return
                    // The local file path is stored as the avatar before the upload starts.
                    // showAvatar overwrites it with the portrait from the presenter's reply.
                    AccountAdmin.setUserInfo("AVATAR", avatarPath)
                    (presenter as ProfilePresenter?)?.uploadAvatar(avatarPath!!)
                }
                PickConfig.CROP_REQUEST_CODE -> {
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * The nickname goes to the presenter only when it is non-empty and differs from the current
     * account name. The visible result then comes through showNickName.
     */
    private fun showEditNicknameDialog() {
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_profile_edit_nickname, null)
        val editText = view.findViewById<View>(R.id.edtTxt_sign_username) as AppCompatEditText
        val dialog = AlertDialog.Builder(this, R.style.WSCNAlertDialog)
                .setTitle("修改昵称")
                .setView(view)
                .setPositiveButton("确定", DialogInterface.OnClickListener { _, _ ->
                    val nickname = editText.text.toString()
                    // Returning early only skips the update. AlertDialog buttons dismiss the
                    // dialog anyway, so the user has to reopen it to try again.
                    if (nickname.isEmpty()) {
                        toastRes(R.string.username_not_null)
                        return@OnClickListener
                    }
                    val account = AccountAdmin.getCurrentAccount()
                    // A name equal to the current account name gets the success toast without any
                    // request, so resubmitting the same name costs no network call.
                    if (nickname == account?.name) {
                        toast("修改成功")
                        return@OnClickListener
                    }
                    (presenter as ProfilePresenter?)?.updateNickName(nickname)
                })
                .setNegativeButton("取消", null)
                .create()
        // Tapping outside does not close the dialog. It closes through its buttons or the back
        // key.
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }

}
