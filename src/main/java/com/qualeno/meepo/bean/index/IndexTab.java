/*
 * Describes one tab: normal and selected colours and icons, a name, target_fragment and an extra
 * map.
 */
package com.qualeno.meepo.bean.index;

import java.util.Map;

public class IndexTab {
    public String normalColor;
    public String selectedColor;
    public String normalIcon;
    public String selectedIcon;
    public String name;
    public String target_fragment;
    public Map<String, Object> extra;
}
