package com.zaltenia.marketlibrary.ui.notification;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * {@link TextWatcher} with empty beforeTextChanged and afterTextChanged;
 * subclasses only implement onTextChanged.
 */
public abstract class SimpleTextWatcher implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable s) {}
}
