// Stand-in for Umeng feedback (com.umeng:fb), not served: a feedback conversation, known by its id.
package com.umeng.fb.model;

public class Conversation {
    private final String id;

    public Conversation(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
