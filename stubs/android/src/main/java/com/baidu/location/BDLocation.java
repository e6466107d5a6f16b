// Stand-in for the Baidu location SDK's result: where the device is, its province and city, and how it was found.
package com.baidu.location;

public class BDLocation {
    /** From GPS. */
    public static final int TypeGpsLocation = 1;
    /** From the network (cell and Wi-Fi). */
    public static final int TypeNetWorkLocation = 2;
    /** From data kept on the device. */
    public static final int TypeOffLineLocation = 3;
    /** The location service failed. */
    public static final int TypeServerError = 4;
    /** The network failed (never here: the place table needs no network). */
    public static final int TypeNetWorkException = 5;
    /** Nothing to locate by (here: the platform has no fix, or no permission to read one). */
    public static final int TypeCriteriaException = 6;

    String time;
    double latitude;
    double longitude;
    String country;
    String province;
    String city;
    String locationDescribe;
    int locType;

    /** "yyyy-MM-dd HH:mm:ss" of the fix. */
    public String getTime() {
        return time;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    /** The address line of the fix. */
    public String getLocationDescribe() {
        return locationDescribe;
    }

    public int getLocType() {
        return locType;
    }
}
