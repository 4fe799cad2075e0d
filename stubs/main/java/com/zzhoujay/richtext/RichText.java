// Stand-in for RichText 3.0.7 (com.zzhoujay.richtext), not served: from(text)...into(textView) shows the text through
// android.text.Html (markdown as plain text); it loads no images, caches nothing and keeps the callbacks unused.
package com.zzhoujay.richtext;

import android.content.Context;
import android.text.Html;
import android.widget.TextView;

import com.zzhoujay.richtext.callback.LinkFixCallback;
import com.zzhoujay.richtext.callback.OnImageClickListener;
import com.zzhoujay.richtext.callback.OnUrlClickListener;

public class RichText {

    public static boolean debugMode;

    private final String source;
    private RichType type = RichType.html;

    private RichText(String source) {
        this.source = source;
    }

    public static void initCacheDir(Context context) {
    }

    public static RichText from(String source) {
        return new RichText(source);
    }

    /**
     * clear(tag) and recycle do nothing here, and bind ignores its tag; in RichText, clear(tag)
     * stops and frees the loads bound to that tag.
     */
    public static void clear(Object tag) {
    }

    public static void recycle() {
    }

    public RichText type(RichType type) {
        this.type = type;
        return this;
    }

    public RichText urlClick(OnUrlClickListener listener) {
        return this;
    }

    public RichText imageClick(OnImageClickListener listener) {
        return this;
    }

    public RichText linkFix(LinkFixCallback callback) {
        return this;
    }

    public RichText autoFix(boolean autoFix) {
        return this;
    }

    public RichText autoPlay(boolean autoPlay) {
        return this;
    }

    public RichText bind(Object tag) {
        return this;
    }

    public void into(TextView textView) {
        textView.setText(type == RichType.html ? Html.fromHtml(source == null ? "" : source) : source);
    }
}
