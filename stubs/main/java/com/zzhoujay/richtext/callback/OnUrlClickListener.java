// Stand-in for RichText 3.0.7's OnUrlClickListener (com.zzhoujay.richtext.callback), not served.
package com.zzhoujay.richtext.callback;

public interface OnUrlClickListener {
    boolean urlClicked(String url);
}
