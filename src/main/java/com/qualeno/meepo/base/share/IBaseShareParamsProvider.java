/*
 * Supplies the title, content, link and image URL for a share.
 */
package com.qualeno.meepo.base.share;

public interface IBaseShareParamsProvider {
    String getTitle();

    String getContent();

    String getUrl();

    String getImageUrl();
}
