// Stand-in for the Baidu map SDK's place search: a keyword search in a city through the platform's Geocoder.
package com.baidu.mapapi.search.poi;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PoiSearch {
    private static final int MAX_RESULTS = 20;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;

    /** Needs SDKInitializer.initialize to have run (the application does it at start). */
    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    /** Looks the keyword up in the city away from the main thread; the listener gets the result on the main thread. */
    public void searchInCity(final String city, final String keyword) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final PoiResult result = new PoiResult(search(city, keyword));
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onGetPoiResult(result);
                        }
                    }
                });
            }
        }, "PoiSearch").start();
    }

    private static List<PoiInfo> search(String city, String keyword) {
        List<PoiInfo> places = new ArrayList<>();
        Context context = SDKInitializer.getContext();
        if (context == null || !Geocoder.isPresent()) {
            return places;
        }
        try {
            String query = city == null || city.isEmpty() ? keyword : city + " " + keyword;
            List<Address> found = new Geocoder(context, Locale.getDefault()).getFromLocationName(query, MAX_RESULTS);
            if (found == null) {
                return places;
            }
            for (Address address : found) {
                PoiInfo place = new PoiInfo();
                place.name = address.getFeatureName() != null ? address.getFeatureName() : keyword;
                place.address = address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : "";
                place.city = address.getLocality() != null ? address.getLocality() : city;
                place.district = address.getSubLocality();
                if (address.hasLatitude() && address.hasLongitude()) {
                    place.location = new LatLng(address.getLatitude(), address.getLongitude());
                }
                places.add(place);
            }
        } catch (Exception e) {
            places.clear();
        }
        return places;
    }
}
