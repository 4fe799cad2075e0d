/*
 * Shows the stocks recognized from one image. When the intent is handled, the image is uploaded as
 * a multipart form, the returned stock list fills the adapter, and every row is selected by
 * simulating a tap on the select-all view. The adapter's selection count drives the confirm
 * button, and confirming hands the group id and selected codes to ZXGroupBottom. The blocking
 * OkHttp call is wrapped in a Flowable and registered with addTo(this), so onDestroy can dispose
 * it. Failures open a dialog that finishes this screen, and can also finish the previous activity.
 */
package com.qualeno.meepo.ui.index.zixuan.ocr

import android.app.AlertDialog
import android.text.style.ForegroundColorSpan
import androidx.appcompat.widget.Toolbar
import com.qualeno.framework.app.AppManager
import com.qualeno.framework.app.activity.WSCNActivity
import com.qualeno.framework.data.parseList
import com.qualeno.framework.network.OkGo
import com.qualeno.framework.rx.Disposables
import com.qualeno.framework.rx.addTo
import com.qualeno.framework.rx.ioToMain
import com.qualeno.framework.utilities.Spanny
import com.qualeno.framework.widget.ProgressDialogView
import com.qualeno.framework.widget.recycler.addDivider
import com.qualeno.meepo.R
import com.qualeno.meepo.bean.stock.Stock
import com.qualeno.meepo.ui.index.zixuan.edit.ZXGroupBottom
import com.qualeno.robin.annotation.RouterMap
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableOnSubscribe
import java.io.File
import java.io.FileNotFoundException
import kotlinx.android.synthetic.main.activity_zx_ocr_done.*
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.json.JSONObject
import unnamed.getColor
import com.qualeno.framework.widget.R as WidgetR

@RouterMap("https://app.example/zixuan/ocr/done")
class ZXOCRDoneActivity : WSCNActivity() {
    companion object {
        /**
         * MediaType.parse can return null for a string it cannot parse, hence the nullable type.
         */
        val imageMediaType: MediaType? = MediaType.parse("image/*")

        private const val ocrUrl = "https://ocr-api.app.example/stock-ocr"
    }

    /**
     * Defaults to 0 when the extra is missing; passed to ZXGroupBottom and into buildParams.
     */
    private var groupId = 0
    /**
     * Starts false, so the single performClick after loading turns it true and selects all rows.
     */
    private var allSelected = false
    private var httpClient: OkHttpClient = OkGo.instance.client
    private val adapter by lazy { OCRStockAdapter(this) }
    private var groupName = ""
    private var imagePath = ""

    override fun getLayoutId() = R.layout.activity_zx_ocr_done

    override fun initView() {
        super.initView()
        wscn_toolbar.apply {
            findCachedView<Toolbar>(WidgetR.id.internel_toolbar).setTitle("")
            setTitleStyle(WidgetR.style.Toolbar_TitleText)
            findCachedView<Toolbar>(WidgetR.id.internel_toolbar).apply {
                setNavigationIcon(if (darkTheme) WidgetR.mipmap.ic_back_theme_dark else WidgetR.mipmap.ic_back_theme_light)
                setSupportActionBar(this)
                supportActionBar?.setDisplayHomeAsUpEnabled(true)
            }
            setTitle("识别结果")
        }
        recyclerview.adapter = adapter
        recyclerview.addDivider(1, getColor(this, R.color.xgb_item_divider))

        // Zero disables the button and dims it to 0.3 alpha; otherwise the count prefixes the
        // label, so 3 shows "3 确定导入".
        adapter.selectedCountListener = { count ->
            if (count == 0) {
                txt_confirm.isEnabled = false
                txt_confirm.alpha = 0.3f
                txt_confirm.text = "确定导入"
            } else {
                txt_confirm.isEnabled = true
                txt_confirm.alpha = 1f
                txt_confirm.text = "$count 确定导入"
            }
        }

        view_select_all.setOnClickListener {
            // With an empty list the tap changes nothing, so the flag and icon stay as they were.
            if (adapter.itemCount == 0) {
                return@setOnClickListener
            }
            allSelected = !allSelected
            img_select.setImageResource(if (allSelected) R.mipmap.ic_option_selected else R.mipmap.ic_option_unselected)
            adapter.selectAll(allSelected)
        }

        txt_confirm.setOnClickListener {
            openGroupBottom()
        }
    }

    /**
     * For groupId 5 this gives belong_to_group = [{group_id=5, checked=true}], next to the
     * selected codes under symbols.
     */
    private fun buildParams(): Map<String, Any> {
        val belongToGroup: MutableList<Map<String, Any>> = mutableListOf()
        belongToGroup.add(mutableMapOf("group_id" to groupId, "checked" to true))
        return mutableMapOf("symbols" to adapter.getSelectedCodes(), "belong_to_group" to belongToGroup)
    }

    /**
     * Missing extras fall back to 0 or empty strings, and the upload starts at once.
     */
    override fun dealIntent() {
        super.dealIntent()
        groupId = intent.getIntExtra("extra_group_id", 0)
        imagePath = intent.getStringExtra("extra_path") ?: ""
        groupName = intent.getStringExtra("extra_group_name") ?: ""
        uploadImage(imagePath)
    }

    private fun uploadImage(imagePath: String) {
        // Stays visible until the success branch dismisses it or finish() clears it.
        ProgressDialogView.showDialog(this, "识别中...")
        val file = File(imagePath)
        val fileBody = RequestBody.create(imageMediaType, file)
        val requestBody = MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("upload", file.getName(), fileBody)
                .build()
        val request = Request.Builder()
                .url(ocrUrl)
                .post(requestBody)
                .build()
        // executeRequest blocks its calling thread, so the ioToMain threading is needed here.
        // addTo(this) ties the subscription to Disposables.dispose in onDestroy.
        executeRequest(request)
                .ioToMain()
                .subscribe({ response: String ->
                    val json = JSONObject(response)
                    // A response without a stocks key leaves the list empty and only closes the
                    // progress dialog.
                    if (json.has("stocks")) {
                        val stocksJson = json.optString("stocks")
                        val stocks = stocksJson.parseList(Stock::class.java)
                        // An empty list opens the failure dialog while the progress dialog is
                        // still up; finish() dismisses it later.
                        if (stocks.size == 0) {
                            showResultDialog("股票识别失败", true)
                            return@subscribe
                        } else {
                            adapter.setData(stocks, true)
                            view_select_all.performClick()
                            // Only the count is tinted with colorAccent; 4 stocks put "4" in
                            // accent color between the two plain fragments.
                            tv_ocr_result_tip.text = Spanny()
                                    .append("已为您识别出 ").append(stocks.size.toString(), ForegroundColorSpan(getColor(this, R.color.colorAccent)))
                                    .append(" 只股票")
                        }
                    }
                    ProgressDialogView.dismissDialog()
                }, {
                    // Request failures, including non-200 responses turned into errors by
                    // executeRequest, end here.
                    showResultDialog("股票识别失败", true)
                })
                .addTo(this)
    }

    private fun openGroupBottom() {
        ZXGroupBottom.start(this, this.groupId, adapter.getSelectedCodes(), true)
    }

    /**
     * isOcrFailed picks both the button labels and the positive action. When true, the positive
     * button finishes this screen; when false, it reopens the group sheet.
     */
    private fun showResultDialog(msg: String, isOcrFailed: Boolean) {
        AlertDialog.Builder(this).setTitle(msg)
                .setPositiveButton(if (isOcrFailed) "重新上传" else "重新导入") { _, _ ->
                    if (isOcrFailed) {
                        finish()
                    } else {
                        openGroupBottom()
                    }
                }
                .setNegativeButton(if (isOcrFailed) "取消上传" else "取消导入") { _, _ ->
                    val previousActivity = AppManager.previousActivity
                    previousActivity?.finish()
                    finish()
                }.create().apply {
                    // Touching outside does not dismiss the dialog.
                    setCanceledOnTouchOutside(false)
                }.show()
    }

    override fun finish() {
        // Every exit through finish(), including both dialog buttons, clears a progress dialog
        // that may still be showing.
        ProgressDialogView.dismissDialog()
        super.finish()
    }

    override fun onDestroy() {
        // Disposes the upload subscription registered by addTo(this) before the activity is torn
        // down.
        Disposables.dispose(this)
        super.onDestroy()
    }

    // Executes the request synchronously and emits the response body as a string.
    private fun executeRequest(request: Request): Flowable<String> {
        return Flowable.create(FlowableOnSubscribe<String> { emitter ->
            try {
                // execute() is synchronous, so this runs on whatever thread subscribes.
                val response = httpClient.newCall(request).execute()
                // isSuccessful covers any 2xx code, but only exactly 200 reaches the body.
                if (response.isSuccessful && response.code() == 200) {
                    val responseBody = response.body()
                    if (responseBody != null) {
                        emitter.onNext(responseBody.string())
                        emitter.onComplete()
                    }
                } else {
                    // Any non-200 status becomes this error, which the subscriber's error branch
                    // turns into the failure dialog.
                    emitter.onError(FileNotFoundException("请求数据失败,未找到pdf文件"))
                    emitter.onComplete()
                }
            } catch (exception: Exception) {
                // Network and I/O exceptions from execute() or reading the body are forwarded the
                // same way.
                emitter.onError(exception)
                emitter.onComplete()
            }
        }, BackpressureStrategy.BUFFER)
    }
}
