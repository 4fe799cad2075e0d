/*
 * Base of all share params: three mutable strings that WSCNShare reads through the getters and
 * that subclasses fill through either constructor or the setters. Any of them may be null; the
 * no-argument constructor leaves all three null.
 */
package com.qualeno.framework.sns.core.shareparam;

/**
 * What every share carries: a title, a text and the link it points to.
 */
public abstract class BaseShareParam {
    private String title;
    private String content;
    private String targetUrl;

    protected BaseShareParam() {
    }

    protected BaseShareParam(String title, String content, String targetUrl) {
        this.title = title;
        this.content = content;
        this.targetUrl = targetUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }
}
