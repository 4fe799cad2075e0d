/*
 * Getter-and-setter bean. firstOpen starts true, so a new object reads as a first launch until
 * setFirstOpen(false) is called. channel starts null.
 */
package com.qualeno.meepo.bean;

/**
 * Options the v2 app keeps between launches: whether the next launch is the first, and the
 * distribution channel.
 */
public class AppOption {
    private boolean firstOpen = true;
    private String channel;

    public boolean isFirstOpen() {
        return firstOpen;
    }

    public void setFirstOpen(boolean firstOpen) {
        this.firstOpen = firstOpen;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }
}
