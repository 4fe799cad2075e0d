/*
 * Holds one question and its answer, each paired with its own long timestamp.
 */
package com.qualeno.meepo.market.bean;

public class MarketQuestionAnswer
{

    public String question;
    public long   question_date;
    public String answer;
    public long   answer_date;

}
