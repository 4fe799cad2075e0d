/*
 * A process-wide holder, reached through instance, for the list that Router checks each URL's
 * scheme against.
 */
package com.qualeno.robin;

import java.util.List;

/**
 * Hosts and schemes the app trusts as its own links. Until a list is set every scheme passes and
 * no host does.
 */
public class WhiteListManager {

    public static final WhiteListManager instance = new WhiteListManager();

    public interface WhiteList {
        List<String> getHosts();

        List<String> getSchemes();
    }

    private WhiteList whiteList;

    public void setWhiteList(WhiteList whiteList) {
        this.whiteList = whiteList;
    }

    public boolean checkWhiteList(String host) {
        // Matching is exact List.contains, so case must match the entries exactly.
        return whiteList != null && host != null && whiteList.getHosts().contains(host);
    }

    public boolean checkScheme(String scheme) {
        return whiteList == null || (scheme != null && whiteList.getSchemes().contains(scheme));
    }
}
