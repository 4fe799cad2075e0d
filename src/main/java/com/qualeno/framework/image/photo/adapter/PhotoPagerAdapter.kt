/*
 * Supplies zoomable GestureImageView pages to a ViewPager from a list of Photo paths. setPhotos
 * replaces the list. getCount reports zero until setReady(true), so pages appear only after the
 * caller flags readiness, and each change of the flag triggers a refresh. The pager passed to
 * setViewPager goes to each new page's gesture controller so zooming and paging can share scrolls.
 * For that reason it must be set before pages are created.
 */
package com.qualeno.framework.image.photo.adapter

import android.content.Context
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import com.alexvasilkov.gestures.commons.RecyclePagerAdapter
import com.alexvasilkov.gestures.views.GestureImageView
import com.qualeno.framework.image.loadFile
import com.qualeno.framework.image.photo.model.Photo

class PhotoPagerAdapter(val context:Context): RecyclePagerAdapter<RecyclePagerAdapter.ViewHolder>(){
    private var viewPager : ViewPager?=null
    val photos:MutableList<Photo> = mutableListOf()
    private  var ready=false

    fun setViewPager(viewPager:ViewPager){
        this.viewPager=viewPager
    }

    fun setPhotos(photos:List<Photo>){
        this.photos.clear()
        this.photos.addAll(photos)
        notifyDataSetChanged()
    }

    /**
     * This returns null instead of throwing for an index outside the list.
     */
    fun getPhoto(i: Int):Photo? {
        if(i < 0 || i >= photos.size) {
            return null
        } else {
            return photos.get(i)
        }
    }

    fun setReady(ready:Boolean){
        if (this.ready!=ready) {
            this.ready=ready
            notifyDataSetChanged()
        }
    }

    override fun onCreateViewHolder(container: ViewGroup): RecyclePagerAdapter.ViewHolder {
        val viewHolder= ViewHolder(container)
        viewHolder.imageView?.let {
            it.controller.settings.enableGestures()
            it.controller.enableScrollInViewPager(viewPager)
        }
        return viewHolder
    }

    override fun onBindViewHolder(holder: RecyclePagerAdapter.ViewHolder, position: Int) {
       val viewHolder = holder as ViewHolder
       // On a holder's first bind, this disables the gestures that were enabled at creation.
       // loaded keeps it from running again on later binds.
       if (!viewHolder.loaded){
           viewHolder.imageView?.controller?.settings?.disableGestures()
           viewHolder.loaded=true
       }
        val path=photos[position].path

        viewHolder.imageView?.let {
            loadFile(it,path)
        }

    }

    override fun getCount(): Int =if (ready)photos.size else 0


    class ViewHolder(parent: ViewGroup):RecyclePagerAdapter.ViewHolder(GestureImageView(parent.context)){
         var  imageView: GestureImageView?=null
         var  loaded:Boolean=false

        init {
            imageView= itemView as GestureImageView
        }
    }
}
