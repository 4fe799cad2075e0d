/*
 * Backs a list of photo directories for an AdapterView. Each row is an AlbumItemView, reused
 * through a ViewHolder kept in the view's tag. Directories accumulate through addDirectories until
 * clear empties them. selectPosition marks one row, so getView passes a true selected flag to that
 * row alone. Each of these changes calls notifyDataSetChanged so the list redraws.
 */
package com.qualeno.framework.image.photo.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import com.qualeno.framework.image.photo.model.PhotoDirectory
import com.qualeno.framework.image.photo.view.AlbumItemView

class AlbumListAdapter(val context: Context) :BaseAdapter(){
    /**
     * This value is not range-checked, so one outside the list just leaves no row marked.
     */
    var selectedPosition:Int =0
    private val directories=ArrayList<PhotoDirectory>()

    override fun getItem(position: Int):Any= getDirectory(position)

    override fun getItemId(position: Int): Long=position.toLong()

    override fun getCount(): Int= directories.size

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var view=convertView
        var viewHolder:ViewHolder?=null
        // A recycled view already carries its holder in tag, so only fresh views are built and
        // tagged.
        if (view==null){
            view= AlbumItemView(context)
            viewHolder= ViewHolder(view)
            view.tag=viewHolder
        }else{
            viewHolder = view.tag as ViewHolder?
        }
        viewHolder?.bind(directories[position],selectedPosition==position)
        return view
    }

    fun addDirectories(photoDirectories:List<PhotoDirectory>){
        directories.addAll(photoDirectories)
        notifyDataSetChanged()
    }


    fun clear(){
        directories.clear()
        notifyDataSetChanged()
    }

    fun getDirectory(i: Int): PhotoDirectory =directories[i]

    fun selectPosition(position:Int){
        selectedPosition=position
        notifyDataSetChanged()

    }

    class ViewHolder(private val albumItemView: AlbumItemView){

        fun bind(photoDirectory: PhotoDirectory,selected:Boolean){
            albumItemView.bindData(photoDirectory,selected)
        }
    }
}
