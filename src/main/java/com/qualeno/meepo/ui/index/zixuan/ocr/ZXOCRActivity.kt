/*
 * Screen for importing stocks into a watch group from a picture, registered with the router under
 * its own path. initView sets up the toolbar and a square picture area. It also wires a button
 * that opens the photo picker. When the picker returns a path, onActivityResult forwards it to the
 * routed done screen, along with the group id and name this activity was launched with.
 */
package com.qualeno.meepo.ui.index.zixuan.ocr

import android.content.Intent
import android.util.Log
import androidx.appcompat.widget.Toolbar
import com.qualeno.framework.app.activity.WSCNActivity
import com.qualeno.framework.data.toJson
import com.qualeno.framework.image.loadImage
import com.qualeno.framework.image.photo.PickConfig
import com.qualeno.library.photo.PhotoSelector
import com.qualeno.meepo.R
import com.qualeno.robin.Router
import com.qualeno.robin.annotation.RouterMap
import kotlinx.android.synthetic.main.activity_zx_ocr.*

@RouterMap("https://xuangubao.cn/zixuan/ocr/course")
class ZXOCRActivity : WSCNActivity() {
    override fun getLayoutId() = R.layout.activity_zx_ocr

    override fun initView() {
        super.initView()
        wscn_toolbar.apply {
            // The block sets up the internal Toolbar with a theme-dependent back icon and installs
            // it as the action bar. The title and close icon on wscn_toolbar are set only after
            // the block.
            findCachedView<Toolbar>(R.id.internel_toolbar).title = ""
            setTitleStyle(R.style.Toolbar_TitleText)
            findCachedView<Toolbar>(R.id.internel_toolbar).setNavigationIcon(if (darkTheme) {
                R.mipmap.ic_back_theme_dark
            } else {
                R.mipmap.ic_back_theme_light
            })
            setSupportActionBar(findCachedView<Toolbar>(R.id.internel_toolbar))
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
        }

        wscn_toolbar.setTitle("批量导入自选股")
        wscn_toolbar.setNavigationIcon(R.mipmap.ic_nav_close_them_light)

        // Both sides take the screen width, so the container is a square. On a 1080 px wide screen
        // it is 1080 by 1080.
        pic_container.layoutParams.width = resources.displayMetrics.widthPixels
        pic_container.layoutParams.height = resources.displayMetrics.widthPixels


        // The picker runs in single-pick mode without camera or clipping. Its answer is expected
        // back in onActivityResult under PICK_REQUEST_CODE.
        btn_origin_upload.setOnClickListener {
            PickConfig.Builder(this@ZXOCRActivity)
                    .title("选择图片")
                    .pickMode(PickConfig.MODE_SINGLE_PICK)
                    .maxPickSize(9)
                    .showCamera(false)
                    .clipPhoto(false)
                    .showGif(true)
                    .lightStatusBar(true)
                    .toolbarColor(R.color.colorPrimary)
                    .start()
        }

        iv_ocr_pic_tip.loadImage("https://images.example/WechatIMG3336.jpeg")

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled picks and other request codes fall through after the super call and do nothing
        // here.
        if (resultCode == RESULT_OK) {
            if (requestCode == PickConfig.PICK_REQUEST_CODE) {
                data?.let {
                    // The result is read as a single string. When it is missing, list stays null
                    // and no navigation happens.
                    val list = it.getStringExtra(PhotoSelector.EXTRA_RESULT)?.let { path -> arrayListOf(path) }
                    list?.let {
                        // The picker answers with one path, which goes to the done screen. The group id falls back to 0 when absent,
                        // and the group name is passed on as received, possibly null.
                        Router.build("https://xuangubao.cn/zixuan/ocr/done").withString("extra_path", it[0]).withInt("extra_group_id",intent.getIntExtra("extra_group_id", 0)).withString("extra_group_name",intent.getStringExtra("extra_group_name")).navigate()
                        // Logs the one-element path list as JSON once navigation has been
                        // requested.
                        Log.d("ocr", it.toJson())
                    }

                }
            }
        }
    }

    override fun useBottomAnimation(): Boolean {
        return true
    }
}
