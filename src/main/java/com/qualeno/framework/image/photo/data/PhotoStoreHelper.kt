/*
 * Starts loader 0 through the activity's LoaderManager and hands the albums built from the
 * finished cursor to a callback. The show-GIF flag is read from args when the loader is created.
 * The size-check flag is read once and stored in the callbacks.
 */
package com.qualeno.framework.image.photo.data

import android.database.Cursor
import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import com.qualeno.framework.image.photo.PickConfig
import com.qualeno.framework.image.photo.model.PhotoDirectory

class PhotoStoreHelper {
    interface PhotosResultCallback {
        fun onResult(photos: List<PhotoDirectory>)
    }

    companion object {

        fun loadPhotoDirectories(activity: AppCompatActivity, args: Bundle, resultCallback: PhotosResultCallback) {
            // initLoader reuses an existing loader with id 0, so a later call with different args
            // does not change that loader's query.
            activity.supportLoaderManager.initLoader(0, args,
                                                     PhotoDirLoaderCallbacks(activity, args.getBoolean(PickConfig.KEY_CHECK_IMAGE_STATUS),
                                                                             resultCallback))
        }

    }

    class PhotoDirLoaderCallbacks(private val activity: AppCompatActivity,
                                  private val checkImageStatus: Boolean, private val resultCallback: PhotosResultCallback) : LoaderManager.LoaderCallbacks<Cursor> {
        override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
            // A null args bundle means GIFs are excluded.
            return PhotoDirectoryLoader(this.activity, args?.getBoolean(PickConfig.KEY_SHOW_GIF) ?: false)
        }

        override fun onLoadFinished(loader: Loader<Cursor>, cursor: Cursor?) {
            // A null cursor produces no callback at all.
            if (cursor == null) return
            // Any exception thrown while building the albums or inside onResult is swallowed, and
            // the caller then receives no result.
            try {

                val directories = Data.buildDirectories(activity, cursor, checkImageStatus)

                // From API 14 onward the LoaderManager owns and closes the cursor. Closing it here
                // on those versions would break redelivery.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    cursor.close()
                }

                this.resultCallback.onResult(directories)

            } catch (ignored: Exception) {
                // Ignored
            }

        }

        /**
         * The albums hold only copied ids and paths, not the cursor, so a reset has nothing to
         * release.
         */
        override fun onLoaderReset(loader: Loader<Cursor>) = Unit
    }


}
