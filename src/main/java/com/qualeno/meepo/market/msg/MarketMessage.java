/*
 * A plain holder whose only state is the public content string, which the constructor sets and
 * which stays open to reassignment.
 */
package com.qualeno.meepo.market.msg;

/**
 * Bus message carrying the id of the warn message whose chart flag was tapped (OverlayComponents posts it,
 * MarketTurmoilFragment selects that message in its list).
 */
public class MarketMessage {
    public String content;

    public MarketMessage(String content) {
        this.content = content;
    }
}
