/*
 * Shows a bottom sheet offering three actions on one image URL: save it, send it as an emoji, or
 * send it to friends. show creates the sheet, stores the URL and displays it at once, unless the
 * host activity is finishing. Each action first has Glide download the URL into a local File.
 * Saving also needs storage permission from RxPermissions and then copies the file through
 * ShareCopyImageToSdCard. The two send actions post the file's absolute path on RxBus as
 * ShareEventEmoji or ShareEventPicture. A successful action ends by dismissing the sheet.
 */
package com.qualeno.meepo.ui.galley

import android.Manifest
import android.annotation.SuppressLint
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.tbruyelle.rxpermissions2.RxPermissions
import com.qualeno.framework.app.toast
import com.qualeno.framework.rx.RxBus
import com.qualeno.meepo.R
import com.qualeno.meepo.base.share.ShareCopyImageToSdCard
import com.qualeno.meepo.base.share.ShareEventEmoji
import com.qualeno.meepo.base.share.ShareEventPicture
import io.reactivex.functions.Consumer
import java.io.File

class GalleyImageShareDialog : BottomSheetDialogFragment(), View.OnClickListener {

    /**
     * Set by show before the sheet appears; every action downloads this URL.
     */
    private var imageUrl: String? = null

    /**
     * All three actions use this fragment as their click listener, and onClick tells them apart by
     * view id.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<TextView>(R.id.tv_send_emoji).run {
            this.setOnClickListener(this@GalleyImageShareDialog)
        }
        view.findViewById<TextView>(R.id.tv_send_friends).run {
            this.setOnClickListener(this@GalleyImageShareDialog)
        }
        view.findViewById<TextView>(R.id.tv_save).run {
            this.setOnClickListener(this@GalleyImageShareDialog)
        }
    }

    override
    fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.view_image_share_dialog, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The Disposable returned by subscribe is not kept, and this suppression covers that.
     */
    @SuppressLint("CheckResult")
    private fun saveImage() {
        // Asks for storage write permission first; the consumer receives true only when it is
        // granted.
        RxPermissions(this)
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(object : Consumer<Boolean> {
                    override
                    fun accept(granted: Boolean) {
                        handlePermission(granted)
                    }

                    private fun handlePermission(granted: Boolean) {
                        // Every outcome of saving ends by dismissing the sheet: a copied file, a
                        // failed download or a denied permission.
                        if (granted) {
                            // downloadOnly fetches the image into Glide's cache and delivers it as
                            // a File, which is then passed to ShareCopyImageToSdCard.
                            Glide.with(requireActivity())
                                    .downloadOnly()
                                    .load(imageUrl)
                                    .into(object : SimpleTarget<File>() {
                                        override
                                        fun onResourceReady(resource: File, transition: Transition<in File>?) {
                                            ShareCopyImageToSdCard.copyImageFile(context, resource)
                                            dismiss()
                                        }
                                        override
                                        fun onLoadFailed(errorDrawable: Drawable?) {
                                            toast("图片存储失败")
                                            dismiss()
                                        }
                                    })
                        } else {
                            toast(context, "获取存储权限失败")
                            dismiss()
                        }
                    }
                })
    }


    override
    fun onClick(v: View?) {
        // A null view or any other id falls through and does nothing.
        when (v?.id) {
            R.id.tv_save -> {
                saveImage()
            }
            R.id.tv_send_emoji -> {
                shareEmoji()
            }
            R.id.tv_send_friends -> {
                sharePicture()
            }
        }
    }

    /**
     * Downloads the image and posts its cached file path on RxBus. No failure callback is
     * overridden, so a failed download posts nothing and leaves the sheet open.
     */
    private fun shareEmoji() {
        Glide.with(requireActivity())
                .downloadOnly()
                .load(imageUrl)
                .into(object : SimpleTarget<File>() {
                    override fun onResourceReady(resource: File, transition: Transition<in File>?) {
                        resource.absolutePath.run {
                            RxBus.post(ShareEventEmoji(this))
                            this@GalleyImageShareDialog.dismiss()
                        }
                    }
                })
    }

    /**
     * Same flow as shareEmoji, except that the posted event is ShareEventPicture.
     */
    private fun sharePicture() {
        Glide.with(requireActivity())
                .downloadOnly()
                .load(imageUrl)
                .into(object : SimpleTarget<File>() {
                    override fun onResourceReady(resource: File, transition: Transition<in File>?) {
                        resource.absolutePath.run {
                            RxBus.post(ShareEventPicture(this))
                            this@GalleyImageShareDialog.dismiss()
                        }
                    }
                })
    }
    companion object {
        @JvmStatic
        fun show(context: AppCompatActivity, imageUrl: String?) {
            // showNow commits the fragment synchronously under this tag, and the sheet is skipped
            // entirely while the activity is finishing.
            val dialog = GalleyImageShareDialog()
            dialog.imageUrl = imageUrl
            if (!context.isFinishing) {
                dialog.showNow(context.supportFragmentManager, "GalleyImageShareDialog")
            }
        }
    }

}
