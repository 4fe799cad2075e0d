/*
 * Groups image rows from a MediaStore cursor into albums keyed by bucket id and name, and puts an
 * "ALL" album holding every accepted photo at the front. Rows with a null path are skipped. When
 * checkImageStatus is set, files under 10 KB are skipped too, and so are missing files, because
 * their size reads as zero. Album lookup depends on PhotoDirectory equality over bucketId and
 * name.
 */
package com.qualeno.framework.image.photo.data

import android.content.Context
import android.database.Cursor
import android.provider.MediaStore
import com.qualeno.framework.image.R
import com.qualeno.framework.image.photo.model.PhotoDirectory

object Data{
    /**
     * The ALL album is inserted at this index after the loop, so it is always the first element
     * returned.
     */
    private val allIndex = 0
    fun buildDirectories(context: Context, data: Cursor,checkImageStatus:Boolean): List<PhotoDirectory> {
        val directories = ArrayList<PhotoDirectory>()
        //设置"ALL"文件夹
        val all_directory = PhotoDirectory()
        all_directory.name = context.getString(R.string.all_photo)
        all_directory.bucketId = "ALL"

        // Reading starts from the cursor's current position, so a cursor that is already at its
        // end produces only an empty ALL album.
        while (data.moveToNext()) {
            // 图片ID
            val imageId = data.getInt(data.getColumnIndexOrThrow(MediaStore.Images.Media._ID))
            //所属文件夹ID
            val bucketId = data.getString(data.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID))
            //所属文件夹名
            val name = data.getString(data.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME))
            //文件路径，path=filePath
            val path = data.getString(data.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))

            //跳过不存在或小于10KB的文件
            if(path==null||checkImageStatus&&isSmallFile(path)) continue

            val photoDirectory = PhotoDirectory()
            photoDirectory.bucketId = bucketId
            // A row may have no bucket name (a photo at the storage root): its album has none.
            photoDirectory.name = name ?: ""
            // This is a linear search using equals. The first accepted row of each album sets its
            // cover and date, which is the newest photo under the loader's newest-first sort.
            if (!directories.contains(photoDirectory)) {
                photoDirectory.coverPath = path
                photoDirectory.addPhoto(imageId, path)
                photoDirectory.setDateAdded(data.getLong(data.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED)))
                directories.add(photoDirectory)
            }else {
                directories[directories.indexOf(photoDirectory)].addPhoto(imageId,path)
            }


            all_directory.addPhoto(imageId, path)
        }
        // With no accepted rows, the ALL album keeps an empty coverPath.
        if (all_directory.photoPaths.isNotEmpty()) {
            all_directory.coverPath = all_directory.photoPaths[0]
        }
        directories.add(allIndex, all_directory)
        return directories
    }
}
