/*
 * Input rules for text fields. CharFilter subclasses drop single code points before typed or
 * pasted text enters the field, and SketchLengthFilter caps its length. Two TextWatchers then edit
 * the Editable in place after each change: one removes line breaks and one trims a decimal to its
 * digit limits. Each edit made inside afterTextChanged fires the watcher again, and the next call
 * finds nothing left to change.
 */
package com.qualeno.framework.widget.text.rules

import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.text.TextWatcher
import android.widget.EditText

/** Drops typed or pasted characters that [accept] refuses. */
abstract class CharFilter : InputFilter {
    abstract fun accept(codePoint: Int): Boolean

    /**
     * Walks source from start to end by code point, so a surrogate pair is tested as one
     * character. Returning null keeps the input unchanged, while a non-null result replaces it.
     * Example: pasting "a!b" into a SymbolFilter field tests 'a', '!' and 'b', drops '!' and
     * returns "ab".
     */
    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val kept = StringBuilder()
        var i = start
        var changed = false
        while (i < end) {
            val codePoint = Character.codePointAt(source, i)
            if (accept(codePoint)) kept.appendCodePoint(codePoint) else changed = true
            i += Character.charCount(codePoint)
        }
        return if (changed) kept else null
    }
}

/** Refuses emoji and other pictographs (surrogate pairs and symbol characters). */
class EmojiFilter : CharFilter() {
    /**
     * A code point that needs two chars is refused outright, and so is any single-char
     * OTHER_SYMBOL such as ☺. Letters, digits and ordinary punctuation pass.
     */
    override fun accept(codePoint: Int): Boolean =
            Character.charCount(codePoint) == 1 && Character.getType(codePoint) != Character.OTHER_SYMBOL.toInt()
}

/** Refuses punctuation and symbols: a short name keeps letters, digits and spaces only. */
class SymbolFilter : CharFilter() {
    /**
     * Space characters here are Unicode separators, so a plain space passes while a tab or '\n' is
     * refused.
     */
    override fun accept(codePoint: Int): Boolean = Character.isLetterOrDigit(codePoint) || Character.isSpaceChar(codePoint)
}

/** Keeps a short name within [maxLength] characters. */
class SketchLengthFilter @JvmOverloads constructor(maxLength: Int = MAX_LENGTH) : InputFilter.LengthFilter(maxLength) {
    companion object {
        /**
         * LengthFilter counts UTF-16 chars, so a character outside the Basic Multilingual Plane
         * uses two of these.
         */
        const val MAX_LENGTH = 10
    }
}

/** Keeps a short name on one line: line breaks typed or pasted are removed. */
class SketchTextWatcher(private val editText: EditText) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        if (s == null) return
        // Walks backwards so each delete leaves the indices still to visit in place. With "a\r\nb"
        // it removes index 2 and then index 1, leaving "ab".
        var i = s.length - 1
        while (i >= 0) {
            if (s[i] == '\n' || s[i] == '\r') s.delete(i, i + 1)
            i--
        }
        // A shortened text can leave the cursor past its end, so the cursor is pulled back to the
        // end.
        if (editText.selectionEnd > s.length) editText.setSelection(s.length)
    }
}

/**
 * Keeps a number field to a decimal with at most [integerDigits] digits before the point and
 * [decimalDigits] after it: characters past those limits are removed as they are typed.
 */
open class FloatWatcher(private val integerDigits: Int, private val decimalDigits: Int) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        if (s == null) return
        val text = s.toString()
        val point = text.indexOf('.')
        val integerPart = if (point < 0) text else text.substring(0, point)
        // Only the first matching rule runs on each pass, and its edit re-triggers this method so
        // the next rule gets its turn. Example with 3 and 2 digits: "12345.678" first loses "45"
        // to become "123.678", and the next pass cuts it to "123.67".
        when {
            integerPart.length > integerDigits -> s.delete(integerDigits, integerPart.length)
            // A leading point gets a 0 before it, so ".5" becomes "0.5".
            point == 0 -> s.insert(0, "0")
            point > 0 && text.length - point - 1 > decimalDigits -> s.delete(point + 1 + decimalDigits, text.length)
            // With no decimals allowed, the point and everything after it are removed.
            point >= 0 && decimalDigits == 0 -> s.delete(point, text.length)
        }
    }
}
