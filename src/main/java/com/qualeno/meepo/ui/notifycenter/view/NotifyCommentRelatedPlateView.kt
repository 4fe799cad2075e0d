/*
 * A card that shows a plate linked to a notification comment. initViews sets a "-/-" placeholder
 * and a tap handler that opens the plate's theme page. setPlateData shows or hides the cover
 * image. refreshPlate writes the name and the formatted change value, and tints the change button
 * with a color passed in by the caller.
 */
package com.qualeno.meepo.ui.notifycenter.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.qualeno.framework.image.buildThumbnailUrl
import com.qualeno.framework.image.loadImage
import com.qualeno.framework.widget.NiceImageView
import com.qualeno.framework.widget.text.CornersButton
import com.qualeno.meepo.R
import com.qualeno.meepo.base.plate.BasePlateSetView
import com.qualeno.meepo.bean.comment.ReplyToPlate
import com.qualeno.robin.Router

class NotifyCommentRelatedPlateView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
)
    : BasePlateSetView<ReplyToPlate>(context, attrs, defStyleAttr) {

    override fun initViews() {
        findViewById<CornersButton>(R.id.tv_plate_pcr).apply {
            // The placeholder stays until refreshPlate writes the formatted change value.
            text = "-/-"
        }
        findViewById<CornersButton>(R.id.tv_plate_pcr).setUnPressColor(R.color.xgb_stock_normal)
        setOnClickListener {
            // The property is copied into a local so the null check and the isRealyId check both
            // apply to the same value. A null plate, or one whose isRealyId is false, makes the
            // tap do nothing.
            val plate = plate
            if (plate != null && plate.isRealyId) {
                Router.navigator("https://stockapp.example/theme/${plate.uniqueId()}")
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.view_notify_comment_related_plate

    override fun setPlateData(plate: ReplyToPlate) {
        super.setPlateData(plate)
        // A null or empty image hides the cover with GONE, so it takes no space. Otherwise the
        // cover is made visible again, because this view may have been hidden for an earlier
        // plate, and an 80x80 thumbnail is loaded.
        if (TextUtils.isEmpty(plate.image)) {
            findViewById<NiceImageView>(R.id.img_plate_cover).apply {
                this.visibility = View.GONE
            }
        } else {
            findViewById<NiceImageView>(R.id.img_plate_cover).apply {
                this.visibility = View.VISIBLE
                loadImage(plate.image.buildThumbnailUrl(80, 80))
            }
        }
    }

    override fun refreshPlate(plate: ReplyToPlate, calculateColor: Int) {
        findViewById<TextView>(R.id.tv_palate_name).text = plate.uniqueName()
        // core_pcp goes through its string form before formatting. The button color passed in here
        // replaces the default xgb_stock_normal set in initViews.
        findViewById<CornersButton>(R.id.tv_plate_pcr).text = formatNumWithPercent(plate.core_pcp.toString(), 2, "+", "-")
        findViewById<CornersButton>(R.id.tv_plate_pcr).setUnPressColorInt(calculateColor)
        // The name always uses black_main, whatever calculateColor is.
        findViewById<TextView>(R.id.tv_palate_name).setTextColor(ContextCompat.getColor(context, R.color.black_main))
    }
}
