/*
 * Opens GalleryActivity for the "showImage" call, passing the page's image URLs in their array
 * order and the index of the image to start at.
 */
package com.qualeno.meepo.ui.article.other

import com.qualeno.framework.widget.webview.WSCNWebView
import com.qualeno.framework.widget.webview.js.JsCallback
import com.qualeno.meepo.ui.galley.GalleryActivity
import org.json.JSONObject

class ImageGalleryCallback : JsCallback() {
    override fun onCallBack(view: WSCNWebView, function: String, args: JSONObject) {
        when (function) {
            "showImage" -> {
                val imageArr = args.optJSONArray("imageArr")
                val imageList = ArrayList<String>()
                // optString keeps every slot, so the list length matches the array. A missing
                // "index" gives 0, which opens the first image.
                for (i in 0 until imageArr.length()) {
                    imageList.add(imageArr.optString(i))
                }
                GalleryActivity.start(view.context, imageList, args.optInt("index"))
            }
        }
    }

    override fun getName(): String {
        return "Show"
    }
}
