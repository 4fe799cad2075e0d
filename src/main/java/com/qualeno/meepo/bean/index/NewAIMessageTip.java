/*
 * Carries one flag; RealRecommend creates it only when the tip should show.
 */
package com.qualeno.meepo.bean.index;

/**
 * 个性化接口下方的tip
 */
public class NewAIMessageTip {
    public boolean show;
}
