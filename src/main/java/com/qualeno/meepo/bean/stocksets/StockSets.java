/*
 * Stock set bean built on BaseBean. It holds the picked stocks, question-and-answer pairs, an id,
 * a name, a reason and a creation timestamp.
 */
package com.qualeno.meepo.bean.stocksets;

import com.qualeno.meepo.bean.BaseBean;
import com.qualeno.meepo.bean.stock.Stock;

import java.util.List;

/**
 * 选股东西
 */
public class StockSets extends BaseBean {
    public List<Stock> allStocks;//选股代码
    public List<QuestionAnswers> questionAnswers;//问答
    public String id;
    public String name;//名称
    public String reason;//理由
    public long createAt;//添加的时间戳
}
