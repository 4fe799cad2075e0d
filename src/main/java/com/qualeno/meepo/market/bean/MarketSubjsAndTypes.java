/*
 * Bundles a Subject list with a list of MarketYiDongType entries, each carrying an id, a title and
 * a following flag.
 */
package com.qualeno.meepo.market.bean;

import com.qualeno.meepo.bean.subject.Subject;

import java.util.List;

public class MarketSubjsAndTypes
{

    //    题材池子 十大题材
    public List<Subject> subjects;
    //    异动类型
    public List<MarketYiDongType> types;

}
