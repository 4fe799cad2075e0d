/*
 * Provides a developer screen that lists debug entries vertically, where tapping an entry runs a
 * test action such as opening another screen, showing a toast or launching an image picker.
 * initView loads the items from DFactory into a DebugAdapter and installs a click handler that
 * chooses the action by the tapped position. Positions 1 and 13 hand off to private helpers: one
 * builds an intent from the item's action, the other configures and starts the picker. For as long
 * as its subscription lasts, it also logs every RxBus event as JSON.
 */
package com.qualeno.meepo.debug

import android.content.Intent
import android.graphics.Color
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import com.growingio.android.sdk.autoburry.VdsAgent
import com.tencent.mm.opensdk.utils.Log
import com.qualeno.framework.account.utils.AccountAdmin
import com.qualeno.framework.app.AppProvider
import com.qualeno.framework.app.activity.WSCNActivity
import com.qualeno.framework.app.showToast
import com.qualeno.framework.data.toJson
import com.qualeno.framework.image.photo.PickConfig
import com.qualeno.framework.push.PushConnectActivity
import com.qualeno.framework.rx.RxBus
import com.qualeno.framework.rx.RxTestActivity
import com.qualeno.framework.widget.recycler.addDivider
import com.qualeno.library.recyclerhelper.clever.setOnItemClick
import com.qualeno.meepo.candle.MainActivity
import com.qualeno.meepo.R
import com.qualeno.meepo.account.getUserInfo
import com.qualeno.meepo.bubble.MBubbleActivity
import com.qualeno.meepo.debug.message.MsgTestActivity
import com.qualeno.meepo.debug.player.PlayerTestActivity
import com.qualeno.meepo.debug.tabview.TabTestActivity
import com.qualeno.meepo.sign.ui.AccountBindMobileActivity
import com.qualeno.meepo.sign.ui.SignActivity
import com.qualeno.meepo.toutiao.ToutiaoDetailActivity
import com.qualeno.meepo.ui.galley.GalleryActivity
import com.qualeno.meepo.ui.index.IndexActivity
import com.qualeno.meepo.wallet.ipurchase.PSubjectPayActivity
import com.qualeno.robin.Router
import kotlinx.android.synthetic.main.activity_debug.*
import org.jetbrains.anko.bundleOf

class DebugActivity:WSCNActivity(){
    /**
     * Sample image URLs that the position 19 entry hands to the gallery screen.
     */
    var imageUrls:ArrayList<String> = arrayListOf(
            "https://images.example/Fo_3IhtzoBZYGoTk2tOON1OJsNfz?watermark/3/image/aHR0cDovL2ltYWdlLmJhby53YWxsc3RyZWV0Y24uY29tL3dhdGVyX21hcmtfdjUucG5n/dissolve/100/gravity/Center",
            "https://images.example/FlGtDCTyOYJVUt0ebMTjSXn44gdv",
            "https://images.example/FlOof2e0RLEAfDX5lgrNh6FAIJv3",
            "https://images.example/Flk1G1DuRz3d3TvPROyUhV2_tQy9?watermark/3/image/aHR0cDovL2ltYWdlLmJhby53YWxsc3RyZWV0Y24uY29tL3dhdGVyX21hcmtfdjUucG5n/dissolve/100/gravity/Center",
            "https://images.example/FgZPqMwVXkIeFJHSXnpQx04gSn4e",
            "https://images.example/FmqS8LcL6SO2kO7Yx-VHIczSH1zK",
            "https://images.example/FrcZ8agBpVXRrgzZ60YOt6B4WJvk",
            "https://images.example/FvQneJG41VUqXgdnKkk4GfZp1MrU"
    )

    override fun getLayoutId() = R.layout.activity_debug

    override fun initView() {
        super.initView()
        // Each event posted on RxBus is serialized with toJson and written to the debug log under
        // the tag "RxBus".
        RxBus.toObservable().subscribe{
            Log.d("RxBus", it.toJson())
        }

        val manager = LinearLayoutManager(this)
        manager.orientation = LinearLayoutManager.VERTICAL
        recycler_view.layoutManager = manager

        val debugAdapter = DebugAdapter(this)
        // The order of items from DFactory.loadDebugItems defines their positions, and the click
        // handler below matches on index, so inserting or reordering items changes which action
        // each row triggers.
        debugAdapter.addData(DFactory.loadDebugItems())
        recycler_view.adapter = debugAdapter

        recycler_view.addDivider(3, Color.BLACK)
        debugAdapter.setOnItemClick { _, position ->
            when(position){
                0->{
                    // Shows the application's package name in a long-duration toast.
                    val toast= Toast.makeText(this, AppProvider.getApplication().packageName, Toast.LENGTH_LONG)
                    toast.show()
                    VdsAgent.showToast(toast)
                }
                1->{
                    // getItem can yield null, and in that case no push screen is started.
                    val dItem = debugAdapter.getItem(position)
                    dItem?.let { startPushConnect(it) }
                }
                2->startActivity(Intent(this, MainActivity::class.java))
                3->startActivity(Intent(this, com.qualeno.framework.rx.RxTestActivity::class.java))
                4->startActivity(Intent(this, NetDiagnoseActivity::class.java))
                5->PSubjectPayActivity.start(this)
                6->Router.build("https://app.example/subscription/581").target("com.qualeno.meepo:Subscription").addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).navigate()
                7->{
                    // A user who is not logged in is sent to the sign-in screen; a logged-in user
                    // gets a toast showing their user info serialized to JSON.
                    if(!AccountAdmin.isLoggedIn()) {
                        startActivity(Intent(this, SignActivity::class.java))
                    }else{
                        showToast(this,getUserInfo().toJson())
                    }
                }
                10->startActivity(Intent(this, PlayerTestActivity::class.java))
                12->startActivity(Intent(this, LoadPageTestActivity::class.java))
                13->{
                    openImagePicker()
                }
                14->startActivity(Intent(this, IndexActivity::class.java))
                15->startActivity(Intent(this, TabTestActivity::class.java))
                16-> startActivity(Intent(this, AccountBindMobileActivity::class.java))
                17-> startActivity(Intent(this, MsgTestActivity::class.java))
                18->startActivity(Intent(this, ToutiaoDetailActivity::class.java))
                19->GalleryActivity.start(this,imageUrls,2)
                20->MBubbleActivity.start(this)
            }
        }

        // Serializes a sample bundle; the result is not used
        bundleOf(Pair("extra_test","hello world!"),Pair("extra_boolean",false),Pair("extra_int",2)).toJson()

    }

    /**
     * Copies the clicked item's action string into an explicit intent for PushConnectActivity, so
     * that screen receives the entry's action through intent.action.
     */
    private fun startPushConnect(dItem: DItem) {
        val i = Intent()
        i.action = dItem.action
        i.setClass(this, PushConnectActivity::class.java)
        startActivity(i)
    }


    private fun openImagePicker() {
        // Sets up the picker with the camera and GIFs hidden, up to 9 images, cropping enabled
        // with a circular crop, compression on and the toolbar tinted with the primary color, then
        // starts it.
        PickConfig.Builder(this)
                .title("选择头像")
                .showCamera(false)
                .pickMode(PickConfig.defaultPickMode())
                .maxCount(9)
                .cropMode(PickConfig.defaultCropMode())
                .enableCrop(true)
                .showGif(false)
                .circleCrop(true)
                .compress(true)
                .toolbarColor(R.color.colorPrimary)
                .start()

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The "avatar" extra is read only when a result intent came back; a null data intent skips
        // the read.
        if(data!=null){
            val imageDir = data.getStringExtra("avatar")
        }
    }





}
