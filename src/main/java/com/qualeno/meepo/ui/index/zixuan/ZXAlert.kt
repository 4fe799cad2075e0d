/*
 * Builds two modal dialogs. One takes text input; the other asks for confirmation with an optional
 * checkbox. The edit dialog fills in the field and adds input filters, then shows the keyboard
 * after a delay. Its confirm button is wired once the dialog is shown, so empty or unchanged input
 * keeps the dialog open, and only changed trimmed text reaches onSubmit. The confirm dialog
 * reports the checkbox state when confirm is pressed. Neither dialog closes on a touch outside it.
 */
package com.qualeno.meepo.ui.index.zixuan

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.InputFilter
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatEditText

import com.qualeno.framework.KeyboardUtil
import com.qualeno.framework.app.showToast
import com.qualeno.framework.widget.text.rules.EmojiFilter
import com.qualeno.framework.widget.text.rules.SketchLengthFilter
import com.qualeno.framework.widget.text.rules.SketchTextWatcher
import com.qualeno.framework.widget.text.rules.SymbolFilter
import com.qualeno.meepo.R

object ZXAlert {

    /**
     * Calls onSubmit at most once, only with non-empty trimmed text that differs from initialText.
     */
    fun showEditDialog(
        context: Context,
        title: String,
        initialText: String?,
        onSubmit: (String) -> Unit
    ) {
        // Any exception while building or showing is only printed, so the caller gets no callback
        // and no dialog.
        try {
            var editLabel: AppCompatEditText? = null

            val inflateView = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                .inflate(R.layout.view_edit_label, null)

            inflateView.findViewById<AppCompatEditText>(R.id.edit_label).apply {

                this.addTextChangedListener(SketchTextWatcher(this))

                editLabel = this

                // Places the cursor at the end; for "abc" the selection is at 3.
                if (initialText != null) {
                    this.setText(initialText)
                    this.setSelection(initialText.length)
                }
            }

            editLabel?.apply {
                // Replaces the view's whole filter array; the initial text was set earlier, so it
                // did not pass through these filters.
                this.filters = arrayOf<InputFilter>(SketchLengthFilter(), EmojiFilter(), SymbolFilter())
            }

            editLabel?.requestFocus()


            // Posted to the main looper, so when called on the main thread it runs after show()
            // below has returned.
            Handler(Looper.getMainLooper()).postDelayed({
                KeyboardUtil.showKeyboard(editLabel)
            }, 300)

            val alertDialog = AlertDialog.Builder(context)
                .setTitle(title)
                .setView(inflateView)
                .setPositiveButton("确认", null)
                .setNegativeButton("取消") { _, _ ->

                }
                .create()

            // The positive button gets its listener here so invalid input keeps the dialog open
            alertDialog.setOnShowListener {
                // The positive button exists only after the dialog is shown, so its listener is
                // set here instead of in the builder.
                val positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
                positiveButton.setOnClickListener {
                    val text: String = editLabel?.text.toString()
                    // Trimming means "  abc " is sent as "abc", while initialText is compared
                    // untrimmed.
                    val textCache = text.trim()

                    when {
                        TextUtils.isEmpty(textCache) -> {
                            showToast("请输入内容")
                        }

                        // Input equal to the original text is refused, so an unchanged value is
                        // never submitted.
                        textCache == initialText -> {
                            showToast("请输入您想修改的内容")
                        }

                        else -> {
                            // The callback runs before the dialog closes.
                            onSubmit(textCache)
                            // Cancelling triggers both the cancel and the dismiss listener, so the
                            // keyboard hide is posted twice on this path.
                            alertDialog.cancel()
                        }
                    }
                }
            }

            alertDialog.setOnCancelListener {
                Handler(Looper.getMainLooper()).postDelayed({
                    KeyboardUtil.hideKeyboard(context)
                }, 150)
            }

            // Also covers the negative button, which dismisses without cancelling.
            alertDialog.setOnDismissListener {
                Handler(Looper.getMainLooper()).postDelayed({
                    KeyboardUtil.hideKeyboard(context)
                }, 150)
            }

            // The back key can still cancel the dialog.
            alertDialog.setCanceledOnTouchOutside(false)
            alertDialog.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Unlike showEditDialog, this method has no try/catch, so errors reach the caller.
     */
    fun showConfirmDialog(
        context: Context,
        title: String,
        checkOption: String? = null,
        onResult: (Boolean) -> Unit
    ) {

        val inflateView = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
            .inflate(R.layout.view_confirm, null)

        // With no option text the checkbox is hidden, but its checked state is still what onResult
        // receives.
        if (checkOption == null) {
            inflateView.findViewById<AppCompatCheckBox>(R.id.check_option).apply {
                this.visibility = View.GONE
            }
        } else {
            inflateView.findViewById<AppCompatCheckBox>(R.id.check_option).apply {
                this.visibility = View.VISIBLE
                this.text = checkOption
            }
        }

        // onResult runs only on confirm; cancelling or the negative button gives no callback.
        AlertDialog.Builder(context)
            .setTitle(title)
            .setView(inflateView)
            .setPositiveButton("确认") { _, _ ->
                onResult(inflateView.findViewById<AppCompatCheckBox>(R.id.check_option).isChecked)
            }
            .setNegativeButton("取消") { _, _ ->

            }
            .create()
            .apply {
                setCanceledOnTouchOutside(false)
            }.show()
    }
}
