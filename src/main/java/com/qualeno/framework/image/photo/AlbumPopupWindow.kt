/*
 * A modal list popup that shows photo directories through one AlbumListAdapter and is sized from
 * the screen width. Callers replace the directories, look them up by position and set the selected
 * index. show() then scrolls the list to that index.
 */
package com.qualeno.framework.image.photo

import android.content.Context
import android.widget.ListPopupWindow
import com.qualeno.framework.image.photo.adapter.AlbumListAdapter
import com.qualeno.framework.image.photo.model.PhotoDirectory

/**
 * 相册选择弹出框
 */
class AlbumPopupWindow(context: Context) : ListPopupWindow(context){
    private val adapter = AlbumListAdapter(context)

    init {
        setAdapter(adapter)
        // Position 0 is selected before any directories are added.
        adapter.selectPosition(0)
        val displayMetrics = context.resources.displayMetrics
        val width = displayMetrics.widthPixels
        // The height equals the screen width, so the popup is square.
        val anchorHeight = width
        setContentWidth(width)
        height = anchorHeight
        isModal = true
    }

    @JvmName("setDirectories")
    fun setDirectories(photoDirectories: List<PhotoDirectory>) {
        // Clearing first makes each call replace the list instead of appending to it.
        adapter.clear()
        adapter.addDirectories(photoDirectories)
    }

    @JvmName("getDirectory")
    fun getDirectory(position: Int): PhotoDirectory {
        return adapter.getDirectory(position)
    }

    @JvmName("setSelectedIndex")
    fun setSelectedIndex(i: Int) {
        adapter.selectPosition(i)
    }

    override fun show() {
        // A second call while the popup is visible does nothing, so the list is not scrolled back.
        if (isShowing) {
            return
        }
        super.show()
        // This runs after super.show() and scrolls to the selected album.
        setSelection(adapter.selectedPosition)
    }
}
