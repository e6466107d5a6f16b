// Stand-in for the Baidu map SDK's place: what the place search shows and returns.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {
    public String name;
    public String address;
    public String province;
    public String city;
    public String district;
    public LatLng location;
}
