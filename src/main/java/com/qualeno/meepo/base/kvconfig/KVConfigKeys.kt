/*
 * String names of config entries, passed as the key to the config fetch and lookup and used as
 * stored preference names.
 */
package com.qualeno.meepo.base.kvconfig

object KVConfigKeys {
    const val SHARE_PLATFORM = "shareplatform"
    const val SIGN_CONFIG = "signconfig"
    const val APP_TABBAR_CONFIG = "apptabbarconfig"
    const val SPECIAL_SUBJECT_IDS = "specialsubjectids"
    const val ARTICLE_SHARE_POPUP_LIKE = "articlesharepopuplike"
    const val MARKET_DRAGON_TIGER_TAB = "marketdragontigertab"
}
