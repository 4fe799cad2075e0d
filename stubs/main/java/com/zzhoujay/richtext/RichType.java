// Stand-in for RichText 3.0.7's RichType (com.zzhoujay.richtext), not served.
package com.zzhoujay.richtext;

public enum RichType {
    html, markdown
}
