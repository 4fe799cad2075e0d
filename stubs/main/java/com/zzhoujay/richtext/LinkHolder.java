// Stand-in for RichText 3.0.7's LinkHolder (com.zzhoujay.richtext), not served: the colour a link fix asks for.
package com.zzhoujay.richtext;

public class LinkHolder {

    private int color;

    public void setColor(int color) {
        this.color = color;
    }
}
