/*
 * Key names for stored values: screen metrics, the cached user, city, car and customer lists,
 * search history, and first-launch, password and gesture flags.
 */
package com.dordenex.yuegeche.dealer.finals;

public class PrefKeys
{
    /**
     * These three keys are unprefixed, as are the two gesture keys, so they share a namespace with
     * any other stored entry of the same name.
     */
    public static final String widthKey = "width";
    public static final String heightKey = "height";
    public static final String densityKey = "density";
    
    /**
     * userKey is read by MyReceiver through ObjectCache to decide whether a user is logged in;
     * renaming it changes where that lookup lands.
     */
    public static final String userKey = "yuegeche_dealer_user";
    public static final String citysKey = "yuegeche_dealer_citys";
    public static final String carListKey = "yuegeche_dealer_carlist";
    public static final String historyBrandKey = "yuegeche_dealer_historybrand";
    public static final String searchKey = "yuegeche_dealer_search";
    public static final String dialogShownKey = "yuegeche_dealer_isdialog";
    public static final String firstLaunchKey = "yuegeche_dealer_isFirst";
    public static final String passwordSetKey = "yuegeche_dealer_isSetpass";
    public static final String gestureLoginKey = "isGestureLogin";
    public static final String gestureEnabledKey = "isGestureBoolean";
    
    /**
     * This group uses "yuegeche_", "yuegeche_zs_" and "yuegeche_ZS_" prefixes rather than
     * "yuegeche_dealer_", so keys must be copied exactly.
     */
    public static final String cacheDataKey = "yuegeche_cachedata";
    public static final String seriesNoKey = "yuegeche_series_no";
    public static final String phoneNoKey = "yuegeche_zs_phone_no";
    public static final String preferencesCityKey = "yuegeche_ZS_PreferencesCity";
    public static final String customerListKey = "yuegeche_ZS_CustomerObjList";
}
