/*
 * Wraps one refresh text string; AppConf.refreshTexts holds a list of these.
 */
package com.qualeno.meepo.bean.confdata;

public class RefreshText
{
    public String content;
}
