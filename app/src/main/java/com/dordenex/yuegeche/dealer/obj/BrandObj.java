/*
 * Holds a brand's tid, first, name and icon as read-only text; it is Serializable, so the
 * recent-brand list can be stored.
 */
package com.dordenex.yuegeche.dealer.obj;

import java.io.Serializable;

/**
 * A car brand; recent brands are cached.
 */
public class BrandObj implements Serializable {
    private String tid;
    private String first;
    private String name;
    private String icon;

    public String getTid() { return tid; }
    public String getFirst() { return first; }
    public String getName() { return name; }
    public String getIcon() { return icon; }
}
