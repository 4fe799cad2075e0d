/*
 * Wraps the list of ActChanns that fastjson reads from the "ActChanns" JSON key.
 */
package com.qualeno.meepo.bean.active;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class ActChannsResult {
    @JSONField(name = "ActChanns")
    public List<ActChanns> actChanns;
}
