/*
 * A shared singleton click handler that records a search-click event and then routes to the search
 * page.
 */
package com.qualeno.tuoshui.view

import android.view.View

import com.qualeno.robin.Router
import com.qualeno.track.TrackMultiple

object SearchClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        TrackMultiple.onEvent("TS_Search_Click")
        Router.open("https://stocks.example/ts/search/")
    }
}
