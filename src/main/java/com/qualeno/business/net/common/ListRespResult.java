/*
 * Generic holder for one page of list results: the items plus total counters and several
 * alternative next-page marker fields, all of which start as empty values rather than null.
 */
package com.qualeno.business.net.common;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

/**
 * 标准数组返回
 */
@Keep
public class ListRespResult<T> {

    public List<T> items = new ArrayList<>();
    public int total = 0;
    public int total_count = 0;
    public String mark = "";
    public String nextMark = "";
    public String nextToken = "";
    public String next_page_token = "";
    public String nextCursor = "";

    public List<T> getItems() {
        return items;
    }
}
