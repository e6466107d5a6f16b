/*
 * One model of a series, holding tid, year, modelName and guidePrice as text; BrandSelectActivity
 * returns tid, modelName and year.
 */
package com.dordenex.yuegeche.dealer.obj;

/**
 * A model of a series.
 */
public class ModelObj {
    private String tid;
    private String year;
    private String modelName;
    private String guidePrice;

    public String getTid() { return tid; }
    public String getYear() { return year; }
    public String getModelName() { return modelName; }
    public String getGuidePrice() { return guidePrice; }
}
