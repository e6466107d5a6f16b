// Stand-in for the Baidu location SDK's client: reports the platform's last known fix, with the province and city of
// the nearest place in the place search's table.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiSearch;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LocationClient {
    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public LocationClientOption getLocOption() {
        return option;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    /**
     * Takes one fix (GPS first when the option allows it, then network) and the nearest place, and hands the result to
     * the listeners on the main thread unless stop() came first.
     */
    public void start() {
        started = true;
        final BDLocation result = locate();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (started) {
                    for (BDLocationListener listener : new ArrayList<>(listeners)) {
                        listener.onReceiveLocation(result);
                    }
                }
            }
        });
    }

    public void stop() {
        started = false;
    }

    private BDLocation locate() {
        BDLocation result = new BDLocation();
        result.locType = BDLocation.TypeCriteriaException;
        Location fix = null;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            if (option.isOpenGps()) {
                fix = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                result.locType = BDLocation.TypeGpsLocation;
            }
            if (fix == null) {
                fix = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                result.locType = BDLocation.TypeNetWorkLocation;
            }
        } catch (SecurityException | IllegalArgumentException e) {
            fix = null;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        if (fix == null) {
            result.locType = BDLocation.TypeCriteriaException;
            result.time = format.format(new Date());
            return result;
        }
        result.time = format.format(new Date(fix.getTime()));
        result.latitude = fix.getLatitude();
        result.longitude = fix.getLongitude();
        PoiInfo nearest = null;
        for (PoiInfo place : PoiSearch.places()) {
            if (nearest == null || distance(place, fix) < distance(nearest, fix)) {
                nearest = place;
            }
        }
        result.country = "中国";
        result.province = nearest.province;
        result.city = nearest.city;
        result.locationDescribe = "在" + nearest.name + "附近";
        return result;
    }

    /** Squared distance in degrees: enough to tell the nearest place. */
    private static double distance(PoiInfo place, Location fix) {
        double lat = place.location.latitude - fix.getLatitude();
        double lon = place.location.longitude - fix.getLongitude();
        return lat * lat + lon * lon;
    }
}
