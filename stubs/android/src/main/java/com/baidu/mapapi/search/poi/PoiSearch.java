// Stand-in for the Baidu map SDK's place search: a keyword search in the small place table places.tsv that ships with it.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
    private static List<PoiInfo> places;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    /** Lists the places whose name or address holds the keyword, in the city when one is given; the listener gets them on the main thread. */
    public void searchInCity(String city, String keyword) {
        final List<PoiInfo> found = new ArrayList<>();
        for (PoiInfo place : places()) {
            if ((city == null || city.isEmpty() || city.equals(place.city))
                    && (place.name.contains(keyword) || place.address.contains(keyword))) {
                found.add(place);
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetPoiResult(new PoiResult(found));
                }
            }
        });
    }

    /** Every place in the table, read once; also where the location stand-in finds the city of a fix. */
    public static synchronized List<PoiInfo> places() {
        if (places == null) {
            places = new ArrayList<>();
            try (BufferedReader in = new BufferedReader(new InputStreamReader(
                    PoiSearch.class.getResourceAsStream("places.tsv"), StandardCharsets.UTF_8))) {
                in.readLine(); // the column names
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    String[] columns = line.split("\t");
                    PoiInfo place = new PoiInfo();
                    place.name = columns[0];
                    place.address = columns[1];
                    place.district = columns[2];
                    place.city = columns[3];
                    place.province = columns[4];
                    place.location = new LatLng(Double.parseDouble(columns[5]), Double.parseDouble(columns[6]));
                    places.add(place);
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return places;
    }
}
