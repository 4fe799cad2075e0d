/*
 * Holds recording limits as a Parcelable value that travels in the service start intent, with a
 * fluent builder.
 */
package com.qualeno.screen.record

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class TelecineConfig(
        var maxDuration: Int = 0,
        var maxFileSize: Int = 0
) : Parcelable {

    class Builder {
        val config = TelecineConfig()

        fun setMaxDuration(maxDuration: Int): Builder {
            config.maxDuration = maxDuration
            return this
        }


        fun setMaxFileSize(maxFileSize: Int): Builder {
            config.maxFileSize = maxFileSize
            return this
        }

        /**
         * build returns the builder's own instance, so setters called afterwards change configs
         * already built.
         */
        fun build(): TelecineConfig {
            return config
        }
    }
}
