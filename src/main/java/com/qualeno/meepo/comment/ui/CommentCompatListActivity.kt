package com.qualeno.meepo.comment.ui

/**
 * The comment list under the route /comments/:id?type= of the app's route table; the same screen as
 * [CommentAllActivity].
 */
class CommentCompatListActivity : CommentAllActivity()
