/*
 * A comment centre fragment with two tab buttons, each showing a NotifyCommentListFragment in the
 * child container fragment_container: argument 0 for the first tab and 1 for the second. The
 * navigator is built in onAttach, gets the saved bundle in onCreate and writes into the outgoing
 * bundle in onSaveInstanceState. This relies on onAttach running before onCreate, so navigator is
 * already set when the bundle arrives. Once the view exists, each button click records a tracking
 * event and calls switchTab, which recolours both buttons and asks the navigator for the matching
 * fragment.
 */
package com.qualeno.meepo.ui.notifycenter

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.qualeno.framework.app.fragment.WSCNFragment
import com.qualeno.framework.widget.navigator.FragmentNavigator
import com.qualeno.framework.widget.navigator.FragmentNavigatorAdapter
import com.qualeno.meepo.R
import com.qualeno.track.TrackMultiple

import kotlinx.android.synthetic.main.fragment_comment_center.*

import unnamed.getColorCompat

class CommentCenterFragment : WSCNFragment() {
    override fun getView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_comment_center, container, false)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Uses childFragmentManager, so the tab fragments are children of this fragment rather
        // than of the activity.
        navigator = FragmentNavigator(childFragmentManager, FragmentAdapter(), R.id.fragment_container)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs after onAttach, so the safe call only skips when navigator was never built.
        navigator?.onCreate(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        navigator?.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View) {
        super.onViewCreated(view)
        btn_rec_comments.setOnClickListener {
            TrackMultiple.track("CommentTab_ToMe_Click")
            switchTab(0)
        }
        btn_send_comments.setOnClickListener {
            TrackMultiple.track("CommentTab_ByMe_Click")
            switchTab(1)
        }

        // Tab 0 is shown each time the view is created, whichever tab was active before.
        switchTab(0)
    }

    private var navigator: FragmentNavigator? = null

    // Highlights the selected tab's button and shows its fragment
    private fun switchTab(tab: Int) {
        // Only 0 counts as the first tab; 1 or any other value takes the else branch and
        // highlights the second button.
        if (tab == 0) {
            btn_rec_comments.setTextUnPressColorInt((activity as Context).getColorCompat(R.color.black_main))
            btn_send_comments.setTextUnPressColorInt((activity as Context).getColorCompat(R.color.black_main_03))
        } else {
            btn_send_comments.setTextUnPressColorInt((activity as Context).getColorCompat(R.color.black_main))
            btn_rec_comments.setTextUnPressColorInt((activity as Context).getColorCompat(R.color.black_main_03))
        }
        navigator?.showFragment(tab)

    }

    override fun onDestroyView() {
        super.onDestroyView()

    }


    private class FragmentAdapter : FragmentNavigatorAdapter {
        override fun createFragment(position: Int): Fragment {
            return when (position) {
                // Positions 0 and 1 pass the same number to the list fragment; any other position,
                // e.g. 2, falls back to 0.
                0 -> NotifyCommentListFragment.newInstance(0)
                1 -> NotifyCommentListFragment.newInstance(1)
                else -> NotifyCommentListFragment.newInstance(0)
            }
        }

        override fun getPageTitle(position: Int): String {
            // Titles are just the position as text, e.g. "1".
            return "$position"

        }

        override fun getCount(): Int {
            // Two pages, matching the two tab buttons and the two indices switchTab passes.
            return 2
        }

    }




}
