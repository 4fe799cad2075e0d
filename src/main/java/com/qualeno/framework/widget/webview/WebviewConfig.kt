package com.qualeno.framework.widget.webview

object WebviewConfig {
    /** Itself, for the callers that reach it through an instance. */
    @JvmStatic
    val instance: WebviewConfig get() = this

    private const val VERSION_NAME_KEY = "version_name"

    private val values = mutableMapOf<String, String>()


    /**
     * A null name is ignored and leaves any earlier value in place.
     */
    fun setVersionName(versionName: String?) {
        versionName?.let {
            values.put(VERSION_NAME_KEY, it)
        }
    }

    fun getVersionName(): String {
        // Falls back to "4.0" until a name is set.
        return values.get(VERSION_NAME_KEY) ?: "4.0"
    }
}
