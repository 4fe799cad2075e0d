/*
 * A CursorLoader that queries external images for id, path, bucket id, bucket name and date added,
 * sorted newest first. It matches only JPEG and PNG, plus GIF when showGif is set. All query
 * settings are applied in init, so the loader is fully configured when it is constructed.
 */
package com.qualeno.framework.image.photo.data

import android.content.Context
import android.provider.MediaStore
import androidx.loader.content.CursorLoader

class PhotoDirectoryLoader(context: Context, showGif: Boolean) : CursorLoader(context) {

    private val jpegMime = "image/jpeg"
    private val pngMime = "image/png"
    private val gifMime = "image/gif"

    /**
     * Data.buildDirectories reads each of these columns with getColumnIndexOrThrow, so dropping
     * one makes album building throw.
     */
    private val projection = arrayOf(
            MediaStore.Images.Media._ID, // 图片的ID
            MediaStore.Images.Media.DATA, // 文件路径
            MediaStore.Images.Media.BUCKET_ID, // 文件所属文件夹的 ID
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME, //文件所属文件夹的 名字
            MediaStore.Images.Media.DATE_ADDED
    )


    init {
        super.setProjection(projection)
        super.setUri(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        // 根据时间排序
        super.setSortOrder(MediaStore.Images.ImageColumns.DATE_ADDED + " DESC")

        // 设置加载的类型
        super.setSelection(MediaStore.Images.ImageColumns.MIME_TYPE + "=?" +
                                   " or " + MediaStore.Images.ImageColumns.MIME_TYPE + "=? " +
                                   if (showGif) "or " + MediaStore.Images.ImageColumns.MIME_TYPE + "=?" else "")

        // The number of arguments must match the "?" placeholders: two without GIF and three with
        // it.
        super.setSelectionArgs(
                if (showGif)
                    arrayOf(this.jpegMime, this.pngMime, this.gifMime)
                else
                    arrayOf(this.jpegMime, this.pngMime))
    }

}
