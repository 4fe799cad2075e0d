/*
 * Cleans up a decimal price as it is typed into the item view's EditText: onTextChanged trims
 * extra decimals to the view's pricePrecision, turns a lone "." into "0.", and cuts a leading zero
 * that is not followed by a dot.
 */
package com.zaltenia.marketlibrary.ui.notification;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 监听EditText
 */
class DecimalTextWatcher implements TextWatcher {

    final NotificationItemView itemView;

    DecimalTextWatcher(NotificationItemView itemView) {
        this.itemView = itemView;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {
        // With pricePrecision 2, "1.234" has 3 digits after the dot at index 1, so it is cut to
        // subSequence(0, 4), which is "1.23". setText then fires this watcher again on the shorter
        // text.
        if(s.toString().contains(".")) {
            if (s.length() - 1 - s.toString().indexOf(".") > itemView.pricePrecision) {
                s = s.toString().subSequence(0,
                        s.toString().indexOf(".") + itemView.pricePrecision + 1);
                itemView.editText.setText(s);
                itemView.editText.setSelection(s.length());
            }
        }
        if(s.toString().trim().equals(".")){
            s = "0" + s;
            itemView.editText.setText(s);
            itemView.editText.setSelection(2);
        }

        // For example, "05" becomes "0", while "0.5" is left as typed.
        if(s.toString().startsWith("0")
                &&s.toString().trim().length()>1){
            if(!s.toString().substring(1, 2).equals(".")){
                itemView.editText.setText(s.subSequence(0, 1));
                itemView.editText.setSelection(1);
                return;
            }
        }

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
