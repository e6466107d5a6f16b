// Stand-in for the Baidu map SDK's place: what the place search shows and returns.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {
    public String name;
    public String address;
    public String city;
    /** Null when the place has none. */
    public String district;
    /** Null when the place has no coordinates. */
    public LatLng location;
}
