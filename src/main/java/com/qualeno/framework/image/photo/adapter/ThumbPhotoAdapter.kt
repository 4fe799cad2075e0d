/*
 * Drives a photo picker grid: an optional camera tile at position 0, then square thumbnails of the
 * adapter's Photo items sized to screen width divided by spanCount. The camera tile shifts
 * positions, so getItemCount adds one and bindHolder subtracts one before indexing the data.
 * Selection is kept as a list of paths, updated by clicks in single or multi mode and reported to
 * the OnPhotoListener. The camera tile requests camera permission, then starts an image-capture
 * activity that writes to a new Uri; that Uri's string goes to the listener first.
 */
package com.qualeno.framework.image.photo.adapter

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.content.ClipData
import androidx.fragment.app.FragmentActivity
import com.tbruyelle.rxpermissions2.RxPermissions
import com.qualeno.framework.image.R
import com.qualeno.framework.image.photo.PickConfig
import com.qualeno.framework.image.photo.data.createCaptureUri
import com.qualeno.framework.image.photo.model.Photo
import com.qualeno.framework.image.photo.view.ThumbPhotoView
import com.qualeno.library.recyclerhelper.clever.CleverHolderCompat
import com.qualeno.library.recyclerhelper.clever.CleverV2Adapter

class ThumbPhotoAdapter(context: Context,spanCount:Int,val maxPickSize:Int,val pickMode:Int): CleverV2Adapter<CleverHolderCompat<*>, Photo>(context) {

    /**
     * A 1080-pixel-wide screen with spanCount 4 gives 270-pixel tiles.
     */
    private  var thumbSize=context.resources.displayMetrics.widthPixels / spanCount
    /**
     * The camera tile is shown by default, and a change through setShowCamera takes effect on the
     * next refresh.
     */
    private  var showCamera=true
    private  val cameraViewType=1
    private  var thumbViewType=0
    private var listener:OnPhotoListener?=null
    /**
     * Selection is keyed by path, and each thumbnail's checked state is read again from it on
     * every bind.
     */
    val selectedPaths:MutableList<String> = mutableListOf()


    override fun onBindHolder(compat: CleverHolderCompat<*>, i: Int) {
        bindHolder(compat as CleverHolder<Int>,i)
    }

    fun getThumbSize():Int=thumbSize

    fun setThumbSize(size:Int){
        thumbSize=size
    }


    override fun getItemViewType(position: Int): Int {
        return if (position==0&&showCamera){
            cameraViewType
        }else{
            thumbViewType
        }
    }

    override fun onCreateHolder(group: ViewGroup, i: Int): CleverHolderCompat<*> {
        return createHolder(group,i)
    }



    fun createHolder(parent:ViewGroup,i:Int): CleverHolder<Int> {
        if (i==cameraViewType){
            return CameraHolder(ImageView(context))
        }
        return ThumbHolder(ThumbPhotoView(context))
    }

    fun bindHolder(holder:CleverHolder<Int>,i:Int){
        // With the camera shown, adapter position 3 maps to data index 2. The camera holder needs
        // no data and is skipped.
        when(holder){
            is ThumbHolder->holder.setData(if (showCamera) i-1 else i)
        }
    }

    override fun getItemCount(): Int {
        return if (showCamera) mData.size+1 else mData.size
    }

    inner class CameraHolder(itemView: View): CleverHolder<Int>(itemView){
        init {

            val view =itemView as ImageView
            val layoutParam=RelativeLayout.LayoutParams(thumbSize,thumbSize)
            layoutParam.addRule(RelativeLayout.CENTER_IN_PARENT)
            view.layoutParams=layoutParam
            view.scaleType=ImageView.ScaleType.CENTER
            view.setImageResource(R.mipmap.ic_camera)


            view.setOnClickListener {
                val activity=view.context as FragmentActivity
                // requestEach emits one result per permission, and only a grant launches the
                // capture.
                RxPermissions(activity).requestEach(Manifest.permission.CAMERA).subscribe {
                  if (it.granted){
                      val intent= Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                      val photoUri= view.context.createCaptureUri()
                      // The read/write grant flags, together with clipData, extend access to the
                      // content Uri given as EXTRA_OUTPUT to the capturing app.
                      intent.flags=Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                      intent.clipData= ClipData.newUri(view.context.contentResolver, "com.example.gallery", photoUri)
                      intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
                     // The listener receives the target Uri string before the capture starts. The
                     // result comes back to the hosting activity under cameraRequestCode.
                     listener?.onPhotoCaptured(photoUri.toString())
                      (view.context as Activity).startActivityForResult(intent,PickConfig.Mode.cameraRequestCode)

                  } else {
                      val showRationale = it.shouldShowRequestPermissionRationale
                  }
                }
            }


        }

        override fun setData(argument: Int) {}

    }

    inner class ThumbHolder(itemView: View): CleverHolder<Int>(itemView){
        override fun setData(argument: Int) {
            bindThumb(argument)
        }

        fun bindThumb(i:Int){
            val thumbPhotoView =itemView as ThumbPhotoView
            thumbPhotoView.layoutParams= FrameLayout.LayoutParams(thumbSize,thumbSize)

            val path=mData[i].path
            thumbPhotoView.bindThumb(path,pickMode)
            thumbPhotoView.setSelectedState(selectedPaths.contains(path))
            thumbPhotoView.setOnClickListener {
                // Single mode replaces the whole selection with this path without changing any
                // tile's selected state here.
                if (pickMode==PickConfig.Mode.singlePickMode){
                    selectedPaths.clear()
                    selectedPaths.add(path)
                    listener?.onSelectionChanged(mData,selectedPaths,i)
                }else{

                    if (selectedPaths.contains(path)){
                        selectedPaths.remove(path)
                        thumbPhotoView.setSelectedState(false)
                    }else{
                       // At the limit a new pick is ignored and no listener call is made. With
                       // maxPickSize 9 and nine paths chosen, a tenth tap does nothing, while
                       // tapping a chosen tile still removes it.
                       if (selectedPaths.size==maxPickSize) return@setOnClickListener
                        selectedPaths.add(path)
                        thumbPhotoView.setSelectedState(true)
                    }

                    listener?.onSelectionChanged(mData,selectedPaths,i)
                }
            }
        }
    }

    fun setShowCamera(show:Boolean){
        showCamera=show
    }


    fun setListener(listener: OnPhotoListener){
        this.listener=listener
    }

    interface OnPhotoListener{
        fun onSelectionChanged(photos:MutableList<Photo>,paths:List<String>,position:Int)

        fun onPhotoCaptured(path:String)
    }

}
