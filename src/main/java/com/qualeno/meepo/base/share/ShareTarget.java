/*
 * Carries a share destination media with its position and style for dialog item clicks;
 * ShareHelper reads only media.
 */
package com.qualeno.meepo.base.share;

import com.qualeno.framework.sns.core.SocializeMedia;

public class ShareTarget {
    public SocializeMedia media;
    public int position;
    public int style;

    public ShareTarget(SocializeMedia media, int position, int style) {
        this.media = media;
        this.style = style;
        this.position = position;
    }
}
