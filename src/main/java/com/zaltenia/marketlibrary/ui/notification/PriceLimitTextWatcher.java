/*
 * Applies the same decimal cleanup as DecimalTextWatcher to the upPriceEdit field of
 * NtfStockUpDownDetails, then caps the size of the value with maxDigits. Each setText runs this
 * watcher again with the corrected text.
 */
package com.zaltenia.marketlibrary.ui.notification;

import android.text.Editable;
import android.text.TextWatcher;

class PriceLimitTextWatcher implements TextWatcher {

    final NtfStockUpDownDetails details;
    final int maxDigits;

    PriceLimitTextWatcher(NtfStockUpDownDetails details, int maxDigits) {
        this.details = details;
        this.maxDigits = maxDigits;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if(s.toString().contains(".")) {
            if (s.length() - 1 - s.toString().indexOf(".") > details.pricePrecision) {
                s = s.toString().subSequence(0,
                        s.toString().indexOf(".") + details.pricePrecision + 1);
                details.upPriceEdit.setText(s);
                details.upPriceEdit.setSelection(s.length());
            }
        }

        if(s.toString().trim().equals(".")){
            s = "0" + s;
            details.upPriceEdit.setText(s);
            details.upPriceEdit.setSelection(2);
        }

        // Returning after a leading-zero cut skips the size check; it runs on the next pass, when
        // the text is "0".
        if(s.toString().startsWith("0")
                &&s.toString().trim().length()>1){
            if(!s.toString().substring(1, 2).equals(".")){
                details.upPriceEdit.setText(s.subSequence(0, 1));
                details.upPriceEdit.setSelection(1);
                return;
            }
        }

        // An empty field counts as 0, and "0." parses as 0.0.
        double price = 0;
        if(!s.toString().isEmpty()){
            price = Double.parseDouble(s.toString());
        }

        // Values above 10^maxDigits are cut back to their first maxDigits characters
        if(price > Math.pow(10, maxDigits)){
            s = s.toString().substring(0,maxDigits);
            details.upPriceEdit.setText(s);
            details.upPriceEdit.setSelection(s.length());
            return;
        }



    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
