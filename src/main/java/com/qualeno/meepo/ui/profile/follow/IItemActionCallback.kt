/*
 * FollowSubjectAdapter hands this callback to every subject row it binds.
 */
package com.qualeno.meepo.ui.profile.follow

/**
 * Told by a follow row when an action of its menu (unfollow) has been taken on [obj], the row's item.
 */
interface IItemActionCallback {
    fun onItemAction(obj: Any?)
}
