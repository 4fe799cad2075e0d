/*
 * An activity opened through the router that hosts a ViewPager of ranking fragments under a
 * header. The pager starts at the expanded offset that BangDanBehavior uses. After the first
 * layout, its height is set so that, once it slides up to the collapsed offset, it fills the rest
 * of the content area.
 */
package com.qualeno.meepo.ui.premium.bangdan

import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.fragment.app.FragmentStatePagerAdapter
import com.qualeno.framework.app.activity.WSCNActivity
import com.qualeno.meepo.R
import com.qualeno.robin.annotation.RouterMap
import kotlinx.android.synthetic.main.activity_bangdan.*
import org.jetbrains.anko.dip
import unnamed.getStatusBarHeight

@RouterMap("https://stockapp.example/bangdan/")
class BangdanActivity : WSCNActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_bangdan
    }

    /**
     * The fragment instances are built once with the activity, and the adapter hands back these
     * same objects.
     */
    private var fragments: Array<BangdanHotSellFragment> = arrayOf(BangdanHotSellFragment())

    override fun supportLightStatusBar(): Boolean {
        return false
    }

    override fun initView() {
        super.initView()

        //初始化的时候 view_pager 偏移到比较小的位置，用户向上滑的时候，才展开
        view_pager.translationY = resources.getDimension(R.dimen.bangdan_header_height) + getStatusBarHeight() - dip(80)
        view_pager.adapter = BangdanAdapter(supportFragmentManager)
        // The limit equals the page count, so every page stays alive.
        view_pager.offscreenPageLimit = fragments.size
        //需要等内容加载完再设置viewpager 的高度
        (this.findViewById(android.R.id.content) as? ViewGroup)?.getChildAt(0)?.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val layoutParams = view_pager.layoutParams
                // Example: a content root 2000 px high, a collapsed header of 150 and a status bar
                // of 50 give a pager height of 1800.
                layoutParams.height = ((this@BangdanActivity.findViewById(android.R.id.content) as? ViewGroup)?.getChildAt(0)!!.height
                        - resources.getDimension(R.dimen.discover_header_collapse_height) - getStatusBarHeight()).toInt()
                view_pager.layoutParams = layoutParams

                (this@BangdanActivity.findViewById(android.R.id.content) as? ViewGroup)?.getChildAt(0)?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
            }
        })
    }

    inner class BangdanAdapter(f: androidx.fragment.app.FragmentManager) : FragmentStatePagerAdapter(f) {
        override fun getItem(position: Int): androidx.fragment.app.Fragment {
            // This returns the pre-built fragment at that index, not a new one.
            return fragments[position]
        }

        override fun getCount(): Int {
            return fragments.size
        }
    }
}
