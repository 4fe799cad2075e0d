/*
 * Shows a full-screen, swipeable image gallery and closes it with a fade when the user drags an
 * image away. The page list is built lazily from the launching intent: a route containing "-scale"
 * gives one page, while any other route reads a URL list and a start index. onCreate sets up a
 * transparent, edge-to-edge window, then setupViewPager attaches the adapter, shows the start page
 * and keeps the counter label in step with page changes. Each page's image drives a PosAdapter
 * that fades the black background and the image, and finishes the activity once the exit gesture
 * is released. A long press opens GalleyImageShareDialog for that page.
 */
package com.qualeno.meepo.ui.galley

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.alexvasilkov.gestures.animation.ViewPositionAnimator
import com.alexvasilkov.gestures.views.GestureImageView
import com.qualeno.framework.app.activity.WSCNActivity
import com.qualeno.framework.image.gallery.GalleryImageView
import com.qualeno.meepo.R
import com.qualeno.robin.annotation.RouterMap
import kotlinx.android.synthetic.main.activity_gallery.*

@RouterMap("https://app.example/gallery", "https://app.example/gallery-scale")
class GalleryActivity : WSCNActivity() {

    private var startPosition = 0

    // Builds the pages on first access. A missing route extra becomes an empty string, so the list
    // branch is taken. That branch also sets startPosition, so the field holds the real start
    // index only after this delegate has run.
    private val adapter by lazy {
        (intent.getStringExtra("key_and_activity_router_url") ?: "").let {
            val data = arrayListOf<GallerySource>()
            // The "-scale" route shows a single image passed with its thumbnail
            if (it.contains("-scale")) {
                data.add(GallerySource().apply {
                    thumbnailUrl = intent.getStringExtra(EXTRA_IMAGE_URL)
                    imageUrl = intent.getStringExtra(EXTRA_THUMBNAIL_URL)
                })
            } else {
                startPosition = intent.getIntExtra(EXTRA_POS, 0)
                // A missing list extra leaves data empty, which gives zero pages.
                intent?.getStringArrayListExtra(EXTRA_LIST)?.forEach {
                    data.add(GallerySource().apply {
                        thumbnailUrl = it
                    })
                }
            }
            ImageListAdapter(data)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_gallery

    override fun onCreate(savedInstanceState: Bundle?) {
        overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out)
        super.onCreate(savedInstanceState)
        // The transparent window background lets what lies beneath show through as PosAdapter
        // fades the background of content_container.
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            val lp = window.attributes
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window.attributes = lp
        }
        setupViewPager()
    }



    override fun supportWindowAnimation(): Boolean = false

    private fun setupViewPager() {
        // Assigning the adapter forces the lazy delegate, which fills in startPosition, so
        // currentItem and setTitle below must come after this line.
        viewpager.adapter = adapter
        viewpager.pageMargin = 20
        viewpager.currentItem = startPosition
        viewpager.addOnPageChangeListener(pageChangeListener)
        setTitle(startPosition)
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out)
    }


    private val pageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {

        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        }

        override fun onPageSelected(position: Int) {
            setTitle(position)
        }
    }

    override fun setTitle(position: Int) {
        // Shows a one-based counter: position 2 of 5 pages reads 3/5.
        tv_img_count.text = "${position + 1}/${adapter?.count}"
    }

    override fun supportLightStatusBar(): Boolean = false

    // Links one page's image position animator to the activity. Position runs from 0 to 1 and sets
    // both the background darkness and the image opacity.
    private inner class PosAdapter(private val image: GestureImageView) : ViewPositionAnimator.PositionUpdateListener {


        override fun onPositionUpdate(position: Float, isLeaving: Boolean) {
            Log.d("onPositionUpdate", "Positon = $position")
            Log.d("onPositionUpdate", "isLeaving = $isLeaving")
            // Black with alpha scaled by position: 0.5 gives 255 × 0.5 = 127.5, which toInt
            // truncates to 127.
            content_container.setBackgroundColor(Color.argb((255 * position).toInt(),
                    0, 0, 0))

            image.alpha = position
            // Once the exit gesture is released, reset the image and close the gallery
            if (isLeaving) {
                image.controller.settings.disableBounds()
                image.positionAnimator.setState(0f, false, false)
                finish()
            }
        }

    }

    private inner class ImageListAdapter(private val sources: List<GallerySource>) : PagerAdapter() {

        private var currentView: GalleryImageView? = null

        /**
         * instantiateItem returns the page view itself as its key, so a page matches only its own
         * view.
         */
        override fun isViewFromObject(view: View, `object`: Any): Boolean = view == `object`

        override fun getCount(): Int = sources.size


        override fun instantiateItem(container: ViewGroup, position: Int): Any {

            val view = GalleryImageView(this@GalleryActivity)
            view.setViewpager(viewpager)
            container.addView(view)

            view.loadImage(sources[position].thumbnailUrl, sources[position].imageUrl)

            // The long press shares this page's thumbnailUrl, which is the only URL set in list
            // mode. Returning false leaves the event unconsumed.
            view.setOnLongClickListener(object : View.OnLongClickListener {
                override fun onLongClick(v: View?): Boolean {
                    GalleyImageShareDialog.show(this@GalleryActivity, sources[position].thumbnailUrl)
                    return false
                }
            })
            view.getImage().setOnClickListener {
                onBackPressed()
            }
            view.getImage().run {
                this.setCircle(false)
                // Every page registers its own PosAdapter, so exiting from any page fades out and
                // closes the gallery.
                this.positionAnimator.enter(false)
                this.positionAnimator.addPositionUpdateListener(PosAdapter(this))
            }
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }

        override fun setPrimaryItem(container: ViewGroup, position: Int, viewObject: Any) {
            currentView = viewObject as? GalleryImageView
        }
    }


    companion object {

        const val EXTRA_POS = "pos"
        const val EXTRA_LIST = "list"
        const val EXTRA_POSITION = "position"
        const val EXTRA_IMAGE_URL = "image_url"
        const val EXTRA_THUMBNAIL_URL = "thumbnail_url"

        fun start(context: Context, photos: List<String>, pos: Int) {

            val intent = Intent(context, GalleryActivity::class.java)
            // photos is cast rather than copied, so callers must pass a list that is an ArrayList
            // at runtime.
            intent.putStringArrayListExtra(EXTRA_LIST, photos as ArrayList<String>)
            intent.putExtra(EXTRA_POS, pos)
            context.startActivity(intent)
        }
    }
}
