/*
 * Holds a news item's id, title and creation time as text fields, with getters and setters and no
 * other logic.
 */
package com.qualeno.meepo.module.news;

import com.qualeno.lib.module.BusinessBean;

/**
 * A news item related to a stock.
 */
public class NewsModule extends BusinessBean {
    private static final long serialVersionUID = 1L;

    private String id;
    private String title;
    /**
     * The creation time stays a string; nothing here parses or formats it.
     */
    private String createdAt;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }
}
