/*
 * Contract for filling a given parent view group with one message's media.
 */
package com.qualeno.meepo.base.message

import android.content.Context
import android.view.ViewGroup

import com.qualeno.meepo.bean.message.Message

interface MessageMediaView {
    fun bind(context: Context, parent: ViewGroup, message: Message)
}
