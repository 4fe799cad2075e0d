/*
 * Data holder for a category: a numeric id, a name and child names as plain strings.
 */
package com.qualeno.meepo.bean.tuoshui;

import java.util.List;

public class TsCategory {
    public int id;
    public String name;
    public List<String> children;
}
