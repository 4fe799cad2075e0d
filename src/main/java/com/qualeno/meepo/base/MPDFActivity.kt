/*
 * Downloads a PDF given by URL into the cache directory, then lists its pages in a RecyclerView.
 * Each page is drawn to a screen-wide bitmap when its row is bound. initView shows the file name
 * and starts the download of the URL that dealIntent read. Success hands the file to showPages,
 * and a failure hides the progress bar and shows the error text. The PdfRenderer opened in
 * showPages is shared by the adapter and closed in onDestroy.
 */
package com.qualeno.meepo.base

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.pdf.PdfRenderer
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.qualeno.framework.app.activity.WSCNActivity
import com.qualeno.framework.rx.applySchedulers
import com.qualeno.framework.rx.bindTo
import io.reactivex.Flowable
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File

/**
 * Shows a PDF (announcements, research reports): the file at the "url" extra is downloaded to the
 * cache and its pages are drawn one below the other, as wide as the screen. A page is drawn only
 * while its row is on screen, so a long report holds a few page bitmaps at a time.
 */
class MPDFActivity : WSCNActivity() {

    /**
     * Stays empty when the extra is missing. OkHttp then rejects the empty URL by throwing, and
     * that takes the error path.
     */
    private var url: String = ""
    private var renderer: PdfRenderer? = null

    override fun getLayoutId(): Int = R.layout.activity_m_pdf

    override fun dealIntent() {
        url = intent.getStringExtra(EXTRA_URL) ?: ""
    }

    override fun initView() {
        super.initView()
        findViewById<View>(R.id.pdf_back).setOnClickListener { finish() }
        // The last path segment, so .../reports/q3.pdf shows q3.pdf; the title is empty when there
        // is none.
        findViewById<TextView>(R.id.pdf_title).text = Uri.parse(url).lastPathSegment ?: ""
        Flowable.fromCallable { download(url) }
                .applySchedulers()
                .subscribe({ showPages(it) }, {
                    findViewById<ProgressBar>(R.id.pdf_progress).visibility = View.GONE
                    findViewById<TextView>(R.id.pdf_error).visibility = View.VISIBLE
                })
                .bindTo(this)
    }

    private fun download(url: String): File {
        // Named by the URL's hash, which can be negative (e.g. pdf_-12345.pdf). The same URL
        // overwrites the same file.
        val file = File(cacheDir, "pdf_${url.hashCode()}.pdf")
        // execute blocks, which is why it is called from inside fromCallable. A non-2xx answer
        // throws, for example pdf 404.
        OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { response ->
            val body = response.body()
            if (!response.isSuccessful || body == null) {
                throw IllegalStateException("pdf ${response.code()}")
            }
            file.outputStream().use { body.byteStream().copyTo(it) }
        }
        return file
    }

    private fun showPages(file: File) {
        findViewById<ProgressBar>(R.id.pdf_progress).visibility = View.GONE
        val pages = findViewById<RecyclerView>(R.id.pdf_pages)
        val width = resources.displayMetrics.widthPixels
        // PdfRenderer owns the descriptor from here on and closes it when it is closed.
        val renderer = PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY))
        this.renderer = renderer
        pages.layoutManager = LinearLayoutManager(this)
        pages.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount(): Int = renderer.pageCount

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                val image = ImageView(parent.context)
                image.adjustViewBounds = true
                image.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                return object : RecyclerView.ViewHolder(image) {}
            }

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                // PdfRenderer allows one open page at a time, and use closes it before the next
                // bind. The height keeps the page's aspect: for a width of 1080 and a 612x792
                // page, 1080*792/612 gives 1397. Multiplying first avoids losing the fraction
                // early.
                renderer.openPage(position).use { page ->
                    val bitmap = Bitmap.createBitmap(width, width * page.height / page.width, Bitmap.Config.ARGB_8888)
                    // Filled white first, so the page's unpainted areas show as paper rather than
                    // transparent.
                    bitmap.eraseColor(Color.WHITE)
                    page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
                    (holder.itemView as ImageView).setImageBitmap(bitmap)
                }
            }

            // Dropping the bitmap lets pages scrolled out of view be freed.
            override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
                (holder.itemView as ImageView).setImageBitmap(null)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // renderer is still null if the download never finished.
        renderer?.close()
    }

    companion object {
        private const val EXTRA_URL = "url"

        /**
         * Does nothing without a context or an address.
         */
        @JvmStatic
        fun start(context: Context?, url: String?) {
            if (context == null || url.isNullOrEmpty()) return
            val intent = Intent(context, MPDFActivity::class.java)
            intent.putExtra(EXTRA_URL, url)
            if (context !is android.app.Activity) {
                // Android needs a new task to start an activity from a context that is not an
                // activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
