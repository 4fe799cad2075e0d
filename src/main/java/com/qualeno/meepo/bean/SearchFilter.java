/*
 * Search filter entry pairing a name and an icon-font string with an integer type drawn from the
 * SearchType codes 0 to 6.
 */
package com.qualeno.meepo.bean;

import androidx.annotation.IntDef;

/**
 * 搜索筛选
 */

public class SearchFilter {


    /**
     * The IntDef lets lint flag type values outside these seven constants; at runtime any int is
     * accepted.
     */
    @IntDef({SearchType.DISCOVER, SearchType.COMPOSITE, SearchType.STOCK, SearchType.PLATE, SearchType.SUBJECT, SearchType.KUAIXUN, SearchType.ARTICLE})
    public @interface SearchType {
        int DISCOVER = 0;
        int COMPOSITE = 1;
        int STOCK = 2;
        int PLATE = 3;
        int SUBJECT = 4;
        int KUAIXUN = 5;
        int ARTICLE = 6;

    }

    public String name;

    @SearchType
    public int type;

    public String iconfont;
}
