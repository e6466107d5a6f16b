/*
 * A vehicle feature's icon URL and text; it is Serializable, so it can travel inside an Intent
 * extra.
 */
package com.dordenex.yuegeche.dealer.obj;

import java.io.Serializable;

/**
 * A feature of a vehicle.
 */
public class PeculiarityListVo implements Serializable {
    private String iconUrl;
    private String peculiarity;

    public String getIconUrl() { return iconUrl; }
    public String getPeculiarity() { return peculiarity; }
}
