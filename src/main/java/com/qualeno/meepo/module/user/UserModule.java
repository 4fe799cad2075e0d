/*
 * Holds a user's id, name, email, avatar, email status and key as text fields, plus a
 * CodeMsgModel. It has getters and setters and no logic of its own.
 */
package com.qualeno.meepo.module.user;

import com.qualeno.lib.module.BusinessBean;
import com.qualeno.meepo.module.common.CodeMsgModel;

/**
 * A user as the login and register answers give it; codeMsgModel holds the server's error when there is one.
 */
public class UserModule extends BusinessBean {
    private static final long serialVersionUID = 1L;

    private String id;
    private String username;
    private String email;
    private String avatar;
    /**
     * The email status is text, and its values are not checked here.
     */
    private String emailStatus;
    private String apikey;
    /**
     * Null unless set; every field behaves the same way, since none has a default.
     */
    private CodeMsgModel codeMsgModel;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getEmailStatus() {
        return emailStatus;
    }

    public void setEmailStatus(String emailStatus) {
        this.emailStatus = emailStatus;
    }

    public String getApikey() {
        return apikey;
    }

    public void setApikey(String apikey) {
        this.apikey = apikey;
    }

    public CodeMsgModel getCodeMsgModel() {
        return codeMsgModel;
    }

    public void setCodeMsgModel(CodeMsgModel codeMsgModel) {
        // Stores the given CodeMsgModel itself, so later changes to it show through this user.
        this.codeMsgModel = codeMsgModel;
    }
}
