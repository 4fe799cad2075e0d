package com.qualeno.meepo.bean.stocksets;

import com.qualeno.meepo.bean.stock.Stock;

import java.util.List;

public class RealTimePlateThumbnail extends BasePlate {


    public List<Stock> top_stocks;

}
