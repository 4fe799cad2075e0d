/*
 * Shows the picker. onCreate configures the toolbar and the grid adapter from the launching
 * intent's extras, then asks PhotoStoreHelper for the albums. Its callback fills the album popup
 * and shows the first album. Picking one photo in single mode, or returning from the camera, ends
 * in answer(), which sets the result and finishes. A photo taken with the camera travels in two
 * steps: the adapter reports the file in onPhotoCaptured, and onActivityResult later turns that
 * value into a file path.
 */
package com.qualeno.framework.image.photo

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.qualeno.framework.image.R
import com.qualeno.framework.image.photo.adapter.ThumbPhotoAdapter
import com.qualeno.framework.image.photo.data.PhotoStoreHelper
import com.qualeno.framework.image.photo.model.Photo
import com.qualeno.framework.image.photo.model.PhotoDirectory
import com.qualeno.library.photo.PhotoSelector
import java.io.File

/**
 * The photo picker that [PickConfig.Builder] and [PhotoSelector.Builder] open: the photos of the
 * media store in a grid, all of them first and one album at a time through the album bar; in
 * single mode a tap answers the caller with the photo's path under [PhotoSelector.EXTRA_RESULT].
 */
class PickPhotoActivity : AppCompatActivity() {
    private lateinit var adapter: ThumbPhotoAdapter
    private lateinit var albumPopup: AlbumPopupWindow
    private lateinit var albumBar: TextView
    private var capturedUri: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pick_photo)
        val toolbar = findViewById<Toolbar>(R.id.pick_photo_toolbar)
        toolbar.title = intent.getStringExtra("title")
        // With no "toolbarColor" extra this passes 0, which clears the toolbar's background
        // instead of setting one.
        toolbar.setBackgroundResource(intent.getIntExtra("toolbarColor", 0))
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener { finish() }

        // The same span count feeds both the adapter and the GridLayoutManager, so their column
        // counts stay in step; it defaults to 3.
        val spanCount = intent.getIntExtra("spanCount", PickConfig.DEFAULT_SPAN_COUNT)
        // The defaults are at most 1 photo in single-pick mode.
        adapter = ThumbPhotoAdapter(this, spanCount, intent.getIntExtra("maxCount", 1),
                intent.getIntExtra("mode", PickConfig.MODE_SINGLE_PICK))
        adapter.setShowCamera(intent.getBooleanExtra("showCamera", false))
        adapter.setListener(object : ThumbPhotoAdapter.OnPhotoListener {
            override fun onSelectionChanged(photos: MutableList<Photo>, paths: List<String>, position: Int) {
                // In single mode the first selected path answers at once. For example, pickMode 1
                // equals singlePickMode 1, so tapping one photo finishes the screen. Multi mode
                // returns nothing from here.
                if (adapter.pickMode == PickConfig.Mode.singlePickMode) answer(paths[0])
            }

            override fun onPhotoCaptured(path: String) {
                // This only remembers the target; the answer waits until the camera returns
                // successfully in onActivityResult.
                capturedUri = path
            }
        })
        val grid = findViewById<RecyclerView>(R.id.pick_photo_grid)
        grid.layoutManager = GridLayoutManager(this, spanCount)
        grid.adapter = adapter

        albumBar = findViewById(R.id.pick_photo_album)
        albumPopup = AlbumPopupWindow(this)
        albumPopup.anchorView = albumBar
        // Tapping an album switches the grid to it and closes the popup.
        albumPopup.setOnItemClickListener { _, _, position, _ ->
            showDirectory(position)
            albumPopup.dismiss()
        }
        albumBar.setOnClickListener { albumPopup.show() }

        PhotoStoreHelper.loadPhotoDirectories(this, intent.extras ?: Bundle(), object : PhotoStoreHelper.PhotosResultCallback {
            override fun onResult(photos: List<PhotoDirectory>) {
                albumPopup.setDirectories(photos)
                // Once the albums arrive, the first directory in the loaded list is shown.
                showDirectory(0)
            }
        })
    }

    private fun showDirectory(position: Int) {
        val directory = albumPopup.getDirectory(position)
        // The popup highlight, the bar label and the grid contents change together, so they always
        // describe the same album.
        albumPopup.setSelectedIndex(position)
        albumBar.text = directory.name
        adapter.setData(directory.photos)
    }

    private fun answer(path: String) {
        // The caller reads the chosen path from this extra.
        setResult(Activity.RESULT_OK, Intent().putExtra(PhotoSelector.EXTRA_RESULT, path))
        finish()
    }

    /** The camera wrote into the file that [capturedUri] names under filesDir/captured_media. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val captured = capturedUri
        // All three must hold. If capturedUri is null no capture was started, and a cancelled
        // camera result answers nothing.
        if (requestCode == PickConfig.Mode.cameraRequestCode && resultCode == Activity.RESULT_OK && captured != null) {
            // Only the last path segment of the stored URI is kept and looked up in the
            // captured_media folder. For example, a URI ending in IMG_1.jpg becomes
            // filesDir/captured_media/IMG_1.jpg. A URI with no path segment makes !! throw.
            answer(File(File(filesDir, "captured_media"), Uri.parse(captured).lastPathSegment!!).absolutePath)
        }
    }
}
