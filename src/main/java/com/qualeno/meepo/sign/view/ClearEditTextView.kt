/*
 * An image view that ties itself to one EditText: bindEditText sets its visibility from the
 * current text, a TextWatcher keeps it in step after that, and a click empties the field. It does
 * nothing but show its icon until it is bound.
 */
package com.qualeno.meepo.sign.view

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import androidx.appcompat.widget.AppCompatImageView
import com.qualeno.meepo.sign.R

/** A small button beside an input that shows while the input holds text and empties it. */
class ClearEditTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : AppCompatImageView(context, attrs, defStyleAttr) {

    init {
        setImageResource(R.drawable.ic_clear_edit)
    }

    fun bindEditText(editText: EditText) {
        // setText("") fires afterTextChanged with empty text, so the button hides itself through
        // the watcher.
        setOnClickListener { editText.setText("") }
        // Sets the starting state, because the watcher only reacts to later edits, such as text
        // that was already there before binding.
        visibility = if (editText.text.isNullOrEmpty()) View.GONE else View.VISIBLE
        // Each call adds another watcher, while the click listener is replaced.
        editText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                visibility = if (s.isNullOrEmpty()) View.GONE else View.VISIBLE
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
    }
}
