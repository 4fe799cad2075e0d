/*
 * Shows a one-off dialog that reports an invite reward: a styled line with the number of helping
 * friends, a grid of their avatars, and day counts for reward items that match two subject ids
 * read from KVConfig. The static show() attaches the fragment under a fixed tag and assigns the
 * reward data before the fragment is added. onViewCreated wires the confirm button and then calls
 * updateViews, which reads that data and the two lazily loaded ids. Every dismissal notifies
 * DialogLooper before the base class handles it.
 */
package com.qualeno.meepo.ui.view

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.qualeno.framework.image.loadImageSkipCache
import com.qualeno.framework.utilities.Spanny
import com.qualeno.framework.widget.NiceImageView
import com.qualeno.meepo.R
import com.qualeno.meepo.base.DialogLooper
import com.qualeno.meepo.base.kvconfig.KVConfig
import com.qualeno.meepo.bean.other.reward.InviteReward
import kotlinx.android.synthetic.main.view_dialog_invite_reward.*
import unnamed.color
import unnamed.dpToPx

class InviteRewardDialog : DialogFragment() {
    /**
     * Assigned only inside show() before the transaction commits; updateViews reads it, so the
     * dialog must be created through show().
     */
    private lateinit var data: InviteReward

    /**
     * Evaluated once, on first access in updateViews; optInt yields 0 when "subject_id" is absent
     * from the nested object.
     */
    private val tsId: Int by lazy {
        val special_subject_ids = KVConfig.get("specialsubjectids")
        special_subject_ids.optJSONObject("tuo_shui_yan_bao").optInt("subject_id")
    }
    /**
     * Same lookup as tsId, under a different nested key of the same config entry.
     */
    private val wpId: Int by lazy {
        val special_subject_ids = KVConfig.get("specialsubjectids")
        special_subject_ids.optJSONObject("wa_piao_bao").optInt("subject_id")
    }

    /**
     * The whole body sits in a try, so any exception is only printed and the views keep whatever
     * text they were inflated with.
     */
    private fun updateViews() {
        try {
            val urls = data.avatars
            // The friend count is the number of avatar URLs, drawn in the accent colour at 24sp
            // between two 20sp text runs.
            tv_invite_count.text = Spanny()
                .append("你有 ", ForegroundColorSpan(color(activity as Context, R.color.black_main)), AbsoluteSizeSpan(20, true))
                .append(urls.size.toString(), ForegroundColorSpan(color(activity as Context, R.color.colorAccent)), AbsoluteSizeSpan(24, true))
                .append(" 位好友成功助力！", ForegroundColorSpan(color(activity as Context, R.color.black_main)), AbsoluteSizeSpan(20, true))
            // Columns are capped at six: 4 avatars give one row of 4, and 15 give three rows of 6.
            val spanCount = if (urls.size >= 6) 6 else urls.size
            val lp = recyclerview.layoutParams
            // More than 12 avatars (over two full rows) get a fixed 110dp height; 7 to 12 fill the
            // width and wrap the height; up to 6 wrap both, so the single row is only as wide as
            // its items.
            when {
                urls.size > 12 -> {
                    lp.width = ViewGroup.LayoutParams.MATCH_PARENT
                    lp.height = dpToPx(activity as Context, 110f)
                }
                urls.size > 6 -> {
                    lp.width = ViewGroup.LayoutParams.MATCH_PARENT
                    lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
                }
                else -> {
                    lp.width = ViewGroup.LayoutParams.WRAP_CONTENT
                    lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
                }
            }
            // The params are set back and a layout is requested so the new size takes effect.
            recyclerview.layoutParams = lp
            recyclerview.requestLayout()
            // This grid cannot scroll vertically, so with a fixed 110dp height, rows that do not
            // fit are not reachable by scrolling.
            val layoutManager = LayoutManager(context, spanCount, LinearLayoutManager.VERTICAL, false)
            recyclerview.adapter = AvatarAdapter(context!!, urls)
            recyclerview.layoutManager = layoutManager

            val rewards = data.items
            var ws  = 0 //挖票宝
            var stub = 0 //脱水研报
            // Ids are compared as Long. Items with ids [wp, wp, ts, other] give ws = 2 and stub =
            // 1; items matching neither id are ignored.
            rewards.forEach {
                if (it.id.toLong() == wpId.toLong()) {
                    ws++
                } else if (it.id.toLong() == tsId.toLong()) {
                    stub++
                }
            }

            // With no matching items, tv_reward keeps its layout text.
            if (ws + stub > 0) {
                val spanny = Spanny()
                    .append("您获得：", ForegroundColorSpan(color(activity as Context, R.color.black_main_03)), AbsoluteSizeSpan(12, true))
                    .append("\n")
                // Each matched item counts as one day of reading access, and the tsId line is
                // always listed before the wpId line.
                if (stub > 0) {
                    spanny.append(
                        "脱水研报 ",
                        ForegroundColorSpan(color(activity as Context, R.color.black_main)),
                        AbsoluteSizeSpan(14, true)
                    )
                        .append(stub.toString(), ForegroundColorSpan(color(activity as Context, R.color.colorAccent)), AbsoluteSizeSpan(17, true))
                        .append(" 天阅读权限", ForegroundColorSpan(color(activity as Context, R.color.black_main)), AbsoluteSizeSpan(14, true))
                        .append("\n")
                }
                if (ws > 0) {
                    spanny.append(
                        "挖票宝 ",
                        ForegroundColorSpan(color(activity as Context, R.color.black_main)),
                        AbsoluteSizeSpan(14, true)
                    )
                        .append(ws.toString(), ForegroundColorSpan(color(activity as Context, R.color.colorAccent)), AbsoluteSizeSpan(17, true))
                        .append(" 天阅读权限", ForegroundColorSpan(color(activity as Context, R.color.black_main)), AbsoluteSizeSpan(14, true))
                        .append("\n")
                }

                tv_reward.text = spanny
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    companion object {
        private const val TAG = "InviteRewardDialog"

        /**
         * Does nothing unless the context is an AppCompatActivity. The tag lookup stops a second
         * copy from being added while one is attached, and commitAllowingStateLoss lets the add go
         * through even after the activity state has been saved.
         */
        @JvmStatic
        fun show(context: Context, data: InviteReward) {
            (context as? AppCompatActivity)?.let {
                if (it.supportFragmentManager.findFragmentByTag(InviteRewardDialog.TAG) == null) {
                    val dialog = InviteRewardDialog().apply { this.data = data }
                    it.supportFragmentManager.beginTransaction()
                        .add(dialog, InviteRewardDialog.TAG)
                        .commitAllowingStateLoss()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Uses the dialog style without a title bar, themed with the app's dialog style.
        setStyle(STYLE_NO_TITLE, R.style.WSCNBusinessDialog)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.view_dialog_invite_reward, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The confirm button only dismisses; onDismiss below does the follow-up.
        tv_sure.setOnClickListener {
            dismiss()
        }
        updateViews()
    }

    override fun onDismiss(dialog: DialogInterface?) {
        // Called before super, so DialogLooper is notified on every dismissal, whether it comes
        // from the button or elsewhere.
        DialogLooper.getInstance().markBusy()
        super.onDismiss(dialog)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private class AvatarViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * A plain grid whose only change is that canScrollVertically always returns false.
     */
    private class LayoutManager(context: Context?, spanCount: Int, orientation: Int, reverseLayout: Boolean) : GridLayoutManager(context, spanCount, orientation,
        reverseLayout
    ) {
        override fun canScrollVertically(): Boolean {
            return false
        }
    }

    private class AvatarAdapter(val context: Context,
                                val urls: List<String>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return AvatarViewHolder(View.inflate(context, R.layout.view_dialog_invite_avatar_item, null))
        }

        override fun getItemCount(): Int {
            return urls.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // The position indexes urls directly, so the item count and the bound URL come from
            // the same list.
            holder.itemView.findViewById<NiceImageView>(R.id.img_avatar).loadImageSkipCache(urls[position])
        }

    }
}
