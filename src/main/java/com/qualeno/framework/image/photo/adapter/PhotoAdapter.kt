package com.qualeno.framework.image.photo.adapter

import android.content.Context
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.qualeno.framework.image.R
import com.qualeno.library.recyclerhelper.clever.CleverHolderCompat
import com.qualeno.library.recyclerhelper.clever.CleverV2Adapter

class PhotoAdapter(context:Context) :CleverV2Adapter<CleverHolderCompat<*>, Any>(context){

    /**
     * This is computed once at construction from the screen width, so a 1080-pixel-wide display
     * gives 360-pixel cells.
     */
    var itemSize =context.resources.displayMetrics.widthPixels/3


    override fun onBindHolder(compat: CleverHolderCompat<*>, i: Int) {
        bindImageHolder(compat as ImageHolder,i)
    }

    override fun onCreateHolder(group: ViewGroup, i: Int): CleverHolderCompat<*> {
        return createImageHolder(group,i)
    }


    fun createImageHolder(parent:ViewGroup,i:Int):ImageHolder{
        return ImageHolder(ImageView(context))
    }

    fun bindImageHolder(holder:ImageHolder,i:Int){
        // Items are cast to String, so every element must be a path.
        holder.loadImage(mData[i] as String)
    }

    inner class ImageHolder(itemView: View) :CleverHolder<String>(itemView){
        override fun setData(argument: String) {
            loadImage(argument)
        }

        fun loadImage(folderPath:String){
            val imagePhoto = itemView as ImageView
            val relativeLayout =  RelativeLayout.LayoutParams(itemSize,itemSize)
            // The 5-pixel margins on each side are taken out of the cell's space, so the visible
            // image is 10 pixels narrower than itemSize.
            relativeLayout.setMargins(5, 5, 5, 5)
            imagePhoto.layoutParams = relativeLayout


            val uri= Uri.Builder().scheme("file").path(folderPath).build()
            Glide.with(imagePhoto.context).applyDefaultRequestOptions(RequestOptions().centerCrop().placeholder(imagePhoto.drawable).error(R.mipmap.default_error)
            ).load(uri).thumbnail(0.3f).into(imagePhoto)




        }

    }

}
