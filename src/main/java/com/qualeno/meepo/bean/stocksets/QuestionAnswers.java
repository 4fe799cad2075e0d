/*
 * Plain holder for one question, its answer text and the htmlAnswer string.
 */
package com.qualeno.meepo.bean.stocksets;

public class QuestionAnswers {
    public String answer;//答案
    public String question;//问题
    public String htmlAnswer;
}
