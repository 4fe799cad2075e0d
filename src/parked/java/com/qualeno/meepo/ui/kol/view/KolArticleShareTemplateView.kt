/*
 * Shows a row of share buttons for an article. setData wraps the article in a Provider that fixes
 * the list of share targets, and a RecyclerView adapter reads that list. Each item shows a
 * target's icon and title, and a click sends that target's media back to the Provider's share
 * method. The Provider shows a toast for the special save media and otherwise uses the inherited
 * share. It then logs a tracking event in both cases. A click casts the view's context to
 * FragmentActivity, so the view must live in one for clicks to work.
 */
package com.qualeno.meepo.ui.kol.view

import android.content.Context
import android.util.AttributeSet
import android.util.Pair
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.qualeno.framework.app.toast
import com.qualeno.framework.sns.core.SocializeMedia
import com.qualeno.framework.utilities.UIUtil
import com.qualeno.meepo.R
import com.qualeno.meepo.base.share.ShareTarget
import com.qualeno.meepo.base.share.business.IBusinessShareParamsProvider
import com.qualeno.meepo.base.share.params.stark.KolArticleShareParamsProvider
import com.qualeno.meepo.base.share.track.BusinessShareTrack
import com.qualeno.meepo.bean.kol.StarkArticle
import kotlinx.android.synthetic.main.view_kol_share_template.*
import org.jetbrains.anko.dip

class KolArticleShareTemplateView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    private class Provider(article: StarkArticle) : KolArticleShareParamsProvider(article) {
        override fun share(activity: FragmentActivity?, media: SocializeMedia, provider: IBusinessShareParamsProvider?) {
            // Checks for SocializeMedia.SPECIAL_SAVE by identity. The getShareTargets list has no
            // SPECIAL_SAVE entry, so the adapter's clicks always take the else branch.
            if (media === SocializeMedia.SPECIAL_SAVE) {
                toast("保存图片")
            } else {
                super.share(activity, media, provider)
            }
            // Runs after either branch, so the save toast and real shares are both tracked, with
            // media.toString() as the action value.
            BusinessShareTrack.trackEvent("UGC_Profile_Detail_Share_Click", Pair("locationvalue", "middle"), Pair("actionvalue", media.toString()))
        }

        /**
         * The array order sets the item order. These four entries make itemCount 4, so the
         * even-split branch in ViewHolder is used.
         */
        override fun getShareTargets(): Array<ShareTarget> {
            return arrayOf(
                    ShareTarget(SocializeMedia.WEIXIN, R.string.share_socialize_text_weixin_key, R.mipmap.ic_socialize_wechat),
                    ShareTarget(SocializeMedia.WEIXIN_MOMENT, R.string.share_socialize_text_weixin_circle_key, R.mipmap.ic_socialize_wxcircle),
                    ShareTarget(SocializeMedia.SINA, R.string.share_socialize_text_sina_key, R.mipmap.ic_socialize_weibo),
                    ShareTarget(SocializeMedia.QQ, R.string.share_socialize_text_qq_key, R.mipmap.ic_socialize_qq)
            )
        }

    }

    init {
        // Adds 14dp of padding above and below the inflated content.
        setPadding(0, dip(14), 0, dip(14))
        View.inflate(context, R.layout.view_kol_share_template, this)
    }

    fun setData(article: StarkArticle) {
        // Each call builds a new Provider and a new adapter, which replace any earlier ones.
        share_media_container.adapter = Adapter(Provider(article))
    }


    private inner class Adapter(private val provider: IBusinessShareParamsProvider) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * Inflates with the day share-dialog theme, so the item layout takes its theme attributes
         * from that style and not from the host.
         */
        fun createHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val context = context
            return ViewHolder(LayoutInflater.from(ContextThemeWrapper(context, R.style.XGBShareDialogTheme_Day)).inflate(R.layout.view_socialize_share_dailog_item, parent, false))
        }

        override fun getItemCount(): Int {
            var count = provider.shareTargets.size
            return count
        }

        fun bindItem(holder: ViewHolder, position: Int) {
            holder.bindTarget(getTarget(position))
            holder.itemView.setOnClickListener {
                // Looks up the target again at click time from the bound position. The cast throws
                // ClassCastException if the context is not a FragmentActivity.
                provider.share(context as FragmentActivity, getTarget(position).media, provider)
            }
        }

        fun getTarget(i: Int): ShareTarget {
            val shareTargets = provider.shareTargets
            return shareTargets[i]
        }

        private inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var icon: ImageView
            var title: TextView

            init {
                val displayMetrics = context.resources.displayMetrics
                // more than five targets scroll sideways, about four and a half visible at once
                if (itemCount > 5) {
                    itemView.layoutParams = ViewGroup.LayoutParams(((displayMetrics.widthPixels + UIUtil.dip2px(context, 8.0f)) / 4.5f).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
                } else {
                    itemView.layoutParams = ViewGroup.LayoutParams(displayMetrics.widthPixels / itemCount, ViewGroup.LayoutParams.WRAP_CONTENT)
                }
                // Clears the item layout's own background.
                itemView.background = null
                icon = itemView.findViewById(R.id.icon)
                title = itemView.findViewById(R.id.title)
                // Replaces the icon's layout params with a fixed 40dp by 40dp.
                icon.layoutParams = LinearLayout.LayoutParams(context.dip(40), context.dip(40))

            }

            /**
             * Uses ShareTarget.style as the drawable resource and ShareTarget.position as the
             * string resource for the title.
             */
            fun bindTarget(target: ShareTarget) {
                icon.setImageResource(target.style)
                title.setText(target.position)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return createHolder(parent, viewType)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // This cast holds because createHolder only makes this adapter's own inner ViewHolder.
            bindItem(holder as ViewHolder, position)
        }
    }
}
