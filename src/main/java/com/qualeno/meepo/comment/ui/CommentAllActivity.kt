/*
 * Sets up the toolbar, then puts a CommentListFragment for the intent's id and type into the
 * container, where the list itself is shown.
 */
package com.qualeno.meepo.comment.ui

import androidx.appcompat.widget.Toolbar
import com.qualeno.framework.app.activity.WSCNActivity
import com.qualeno.meepo.comment.R

/**
 * 全部评论: the comments of one item (route /comments/:id, type "message" unless the route gives ?type=), with the
 * input bar to post one.
 */
open class CommentAllActivity : WSCNActivity() {

    override fun getLayoutId() = R.layout.activity_comment_list

    override fun initView() {
        super.initView()
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        // Without an id extra the list is asked for with the id "0".
        val id = intent.getStringExtra("id") ?: "0"
        val type = intent.getStringExtra("type") ?: "message"
        supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, CommentListFragment.newInstance(id, type))
                .commit()
    }
}
