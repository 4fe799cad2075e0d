/*
 * Annotation type used only to hold compile-time string constants that name a comment's resource,
 * so they can serve as switch case labels.
 */
package com.qualeno.meepo.comment;

public @interface CommentResourceType {

    /**
     * 资讯
     */
    public String messageType = "message";

    /**
     * 大 V 视点
     */
    public String starkContentType = "stark_content";

    /**
     * 板块
     */
    public String plateType = "plate";
}
