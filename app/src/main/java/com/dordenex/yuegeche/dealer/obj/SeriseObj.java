/*
 * A series' tid, type and seriesName; BrandSelectActivity sends the tid to load models and returns
 * the name.
 */
package com.dordenex.yuegeche.dealer.obj;

/**
 * A series of a brand.
 */
public class SeriseObj {
    private String tid;
    private String type;
    private String seriesName;

    public String getTid() { return tid; }
    public String getType() { return type; }
    public String getSeriesName() { return seriesName; }
}
