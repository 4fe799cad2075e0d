// Stand-in for RichText 3.0.7's LinkFixCallback (com.zzhoujay.richtext.callback), not served.
package com.zzhoujay.richtext.callback;

import com.zzhoujay.richtext.LinkHolder;

public interface LinkFixCallback {
    void fix(LinkHolder holder);
}
