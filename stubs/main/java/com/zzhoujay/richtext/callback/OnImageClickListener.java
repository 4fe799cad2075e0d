// Stand-in for RichText 3.0.7's OnImageClickListener (com.zzhoujay.richtext.callback), not served.
package com.zzhoujay.richtext.callback;

public interface OnImageClickListener {
    void imageClicked(java.util.List<String> imageUrls, int position);
}
