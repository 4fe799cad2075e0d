/*
 * Completes a mobile sign-up. It reads a JSON response and a phone number from the launching
 * intent, collects a nickname, a password and an optional avatar, validates them, and passes
 * everything to AccountPresenter.registerMobile. initView must run before any submit, because it
 * is where registerToken and uploadInfo are set. The avatar path arrives separately through
 * onActivityResult once the picker started by openAvatarPicker returns. onRegisterSuccess shows a
 * toast and closes this screen and the activity before it.
 */
package com.qualeno.meepo.sign.ui

import android.content.Intent
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.Toolbar

import com.qualeno.business.BusinessActivity
import com.qualeno.framework.app.AppManager
import com.qualeno.framework.app.showToast
import com.qualeno.framework.data.parseObject
import com.qualeno.framework.image.loadImageSkipCache
import com.qualeno.framework.image.photo.PickConfig
import com.qualeno.framework.widget.WSCNToolbar
import com.qualeno.framework.widget.text.CornersButton
import com.qualeno.meepo.bean.other.UploadInfo
import com.qualeno.meepo.sign.R
import com.qualeno.meepo.sign.business.AccountPresenter
import com.qualeno.framework.widget.R as WidgetR

import org.json.JSONObject

class AccountSettingActivity: BusinessActivity<AccountPresenter>(),AccountPresenter.AccountView {

    /**
     * Keys for the intent extras; initView reads the same literal strings.
     */
    companion object {
        const val RESPONSE = "RESPONSE"
        const val MOBILE = "MOBILE"
    }

    /**
     * Each of these string fields stays empty until initView, validateAndSubmit or
     * onActivityResult fills it, and submitRegistration sends them all at once.
     */
    private var mobile:String = ""
    private var registerToken:String = ""
    /**
     * Starts false, so the first tap on the eye icon reveals the password.
     */
    private var passwordVisible: Boolean = false
    private var uploadInfo:UploadInfo = UploadInfo()
    private var username:String = ""
    private var password:String = ""
    private var avatarPath:String = ""
    private val defaultValue= ""


    override fun onCreatePresenter(): AccountPresenter? {
        return createPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_account_setting
    }

    fun createPresenter():AccountPresenter?{
        return AccountPresenter(this)
    }

    override fun initView() {
        super.initView()
        findViewById<WSCNToolbar>(R.id.wscn_toolbar).apply {
            findViewById<Toolbar>(WidgetR.id.internel_toolbar).setTitle("")
            setTitleStyle(WidgetR.style.Toolbar_TitleText)
            findViewById<Toolbar>(WidgetR.id.internel_toolbar)
                    .setNavigationIcon(if (darkTheme) WidgetR.mipmap.ic_back_theme_dark else WidgetR.mipmap.ic_back_theme_light)
            // The inner toolbar becomes the action bar, so setDisplayHomeAsUpEnabled shows the
            // back icon, which was chosen from darkTheme above.
            this@AccountSettingActivity.setSupportActionBar(findViewById<Toolbar>(WidgetR.id.internel_toolbar))
            this@AccountSettingActivity.supportActionBar?.setDisplayHomeAsUpEnabled(true)
            setTitle("账号设置")
        }
        findViewById<CornersButton>(R.id.btn_sign_login).setOnClickListener {
            validateAndSubmit()
        }
        findViewById<ImageView>(R.id.btn_add_avatar).setOnClickListener {
            openAvatarPicker()
        }

        findViewById<ImageView>(R.id.img_show_password).setOnClickListener {
            togglePasswordVisibility()
        }

        // optString returns "" for a missing key. portrait_upload_token holds a JSON string of its
        // own, which parseObject turns into UploadInfo.
        val response=intent.getStringExtra("RESPONSE")
        registerToken=JSONObject(response).optString("register_token")
        val portraitUploadToken=JSONObject(response).optString("portrait_upload_token")
        uploadInfo= parseObject(portraitUploadToken,UploadInfo::class.java)
        // With no MOBILE extra, mobile falls back to the empty defaultValue.
        mobile=intent.getStringExtra("MOBILE") ?: defaultValue

    }

    /**
     * Flips the flag, the icon and the transformation method together; both branches then put the
     * cursor back at the end of the text.
     */
    private fun togglePasswordVisibility(){

        if (!passwordVisible) {
            passwordVisible = true
            findViewById<ImageView>(R.id.img_show_password)
                    .setImageResource(R.mipmap.ic_visibility_password)

            findViewById<AppCompatEditText>(R.id.edit_sign_password)
                    .transformationMethod = HideReturnsTransformationMethod.getInstance()
            findViewById<AppCompatEditText>(R.id.edit_sign_password)
                    .setSelection(findViewById<AppCompatEditText>(R.id.edit_sign_password).length())
        } else {
            passwordVisible = false

            findViewById<ImageView>(R.id.img_show_password)
                    .setImageResource(R.mipmap.ic_visibility_off_password)

            findViewById<AppCompatEditText>(R.id.edit_sign_password)
                    .transformationMethod = PasswordTransformationMethod.getInstance()
            findViewById<AppCompatEditText>(R.id.edit_sign_password)
                    .setSelection(findViewById<AppCompatEditText>(R.id.edit_sign_password).length())
        }
    }

    /**
     * The checks run in order and stop at the first failure with a toast; both values are trimmed
     * before they are stored.
     */
    private fun validateAndSubmit() {
        username = findViewById<AppCompatEditText>(R.id.edit_sign_username).text.toString().trim()
        password = findViewById<AppCompatEditText>(R.id.edit_sign_password).text.toString().trim()

        if (username.isEmpty()) {
            val message = getString(R.string.nickname_not_null)
            showToast(this, message)
            return
        }

        if (password.isEmpty()) {
            val message = getString(R.string.password_not_null)
            showToast(this, message)
            return
        }
        // 密码 8-16 位，且需同时包含数字与字母（或 . _ $）
        if (!Regex("^(?=.*\\d)(?=.*[a-zA-Z\\.\\_\\\$]).{8,16}").matches(findViewById<AppCompatEditText>(R.id.edit_sign_password).text!!)) {
            // Reached when the raw field text fails the pattern. For example, "abcdefgh" has no
            // digit and "abc1" has only 4 characters, so both land here, while "abc12345" passes.
            val message = getString(R.string.password_is_illegitimacy)
            showToast(this, message)
            return
        }

        // Runs only after the nickname, the password and the pattern checks all pass.
        submitRegistration()
    }

    private fun openAvatarPicker() {
        // Allows a single clipped photo, with the camera available and GIFs hidden; the result
        // comes back to onActivityResult under PICK_REQUEST_CODE.
        PickConfig.Builder(this)
                .showCamera(true)
                .pickMode(PickConfig.MODE_SINGLE_PICK)
                .maxPickSize(1)
                .showGif(false)
                .lightStatusBar(true)
                .clipPhoto(true)
                .toolbarColor(R.color.colorPrimary)
                .start()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == PickConfig.PICK_REQUEST_CODE && resultCode == RESULT_OK) {
            // The path comes from the "avatar" extra. A cancelled pick or any other request code
            // leaves the previous avatarPath as it was.
            avatarPath = data?.getStringExtra("avatar") ?: defaultValue
            avatarPath?.let {
                findViewById<ImageView>(R.id.btn_add_avatar).loadImageSkipCache(avatarPath)
            }
        }
    }

    /**
     * If getPresenter returns null, nothing is sent. avatarPath is still empty when no photo was
     * picked.
     */
    private fun submitRegistration() {
        getPresenter<AccountPresenter>()?.apply {
            registerMobile(mobile, registerToken, username, password,avatarPath,uploadInfo)
        }
    }

    fun onRegisterSuccess(resultCode: Int, intent: Intent) {
        showToast(this,"注册成功")
        finish()

        // Closes the previous activity that AppManager tracks, if it has one, as well as this
        // screen.
        AppManager.previousActivity?.finish()
    }
}
