/*
 * Holds one comment as plain getters and setters with no logic. Callers fill it field by field and
 * read it back, with the author as an AnalystsModule and the tagged stocks as a list of
 * SharesGainsModel.
 */
package com.qualeno.meepo.module.comment;

import com.qualeno.lib.module.BusinessBean;
import com.qualeno.meepo.module.analysts.AnalystsModule;
import com.qualeno.meepo.module.shares.SharesGainsModel;
import java.util.ArrayList;
import java.util.List;

/**
 * A comment with its author and the stocks tagged in it.
 */
public class CommentsModule extends BusinessBean {
    /**
     * Fixed at 1, so the serialized form keeps the same version id.
     */
    private static final long serialVersionUID = 1L;

    private String commentId;
    private String commentContent;
    private String createdAt;
    /**
     * The vote count is kept as text; nothing here parses it.
     */
    private String upVotes;
    private String symbol_append;
    private String refresh_status;
    private AnalystsModule analystsModule;
    /**
     * Starts as an empty list, so getList_gains is not null unless setList_gains is given null.
     */
    private List<SharesGainsModel> list_gains = new ArrayList<>();

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getUpVotes() {
        return upVotes;
    }

    public void setUpVotes(String upVotes) {
        this.upVotes = upVotes;
    }

    public String getSymbol_append() {
        return symbol_append;
    }

    public void setSymbol_append(String symbol_append) {
        this.symbol_append = symbol_append;
    }

    public String getRefresh_status() {
        return refresh_status;
    }

    public void setRefresh_status(String refresh_status) {
        this.refresh_status = refresh_status;
    }

    public AnalystsModule getAnalystsModule() {
        return analystsModule;
    }

    public void setAnalystsModule(AnalystsModule analystsModule) {
        this.analystsModule = analystsModule;
    }

    public List<SharesGainsModel> getList_gains() {
        // Returns the held list itself, so adding to it changes this comment's stocks.
        return list_gains;
    }

    public void setList_gains(List<SharesGainsModel> list_gains) {
        // Stores the given list without copying it.
        this.list_gains = list_gains;
    }
}
