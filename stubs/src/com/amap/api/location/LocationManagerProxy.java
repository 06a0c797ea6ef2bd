/* Stand-in for the AMap location SDK's LocationManagerProxy (com.amap.api.location): answers one request from the device's last known location and the Geocoder's address, on the main thread. */
package com.amap.api.location;

import android.app.Activity;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.core.AMapLocException;

import java.io.IOException;
import java.util.List;

public class LocationManagerProxy {
    private static Geocoder geocoder;
    private static Context geocoderContext;
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private LocationManagerProxy(Context context) {
        this.context = context;
    }

    public static LocationManagerProxy getInstance(Activity activity) {
        return new LocationManagerProxy(activity.getApplicationContext());
    }

    /** 查地址用的 Geocoder,每个应用一个(测试经 ShadowGeocoder 给它设地址) */
    public static synchronized Geocoder getGeocoder(Context context) {
        Context app = context.getApplicationContext();
        if (geocoder == null || geocoderContext != app) {
            geocoder = new Geocoder(app);
            geocoderContext = app;
        }
        return geocoder;
    }

    /** 请求定位,结果在主线程回调一次 */
    public void requestLocationData(final String provider, long minTime, float minDistance, final AMapLocationListener listener) {
        // Posts exactly one answer built from the device's last known location and ignores minTime
        // and minDistance, whereas AMap keeps sending updates unless minTime is -1.
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onLocationChanged(locate(provider));
            }
        });
    }

    public void setGpsEnable(boolean enable) {
        //总是先查网络定位再查GPS定位
    }

    /**
     * The listener is ignored: every callback still pending on this instance is dropped.
     */
    public void removeUpdates(AMapLocationListener listener) {
        handler.removeCallbacksAndMessages(null);
    }

    public void destory() {
        handler.removeCallbacksAndMessages(null);
    }

    //取设备最近的定位结果,再由 Geocoder 查省市区
    private AMapLocation locate(String provider) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location fix = null;
        try {
            fix = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (fix == null) {
                fix = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
        } catch (SecurityException e) {
            //没有定位权限,当作没有定位结果
        }
        if (fix == null) {
            AMapLocation amapLocation = new AMapLocation(new Location(provider));
            amapLocation.exception = new AMapLocException(AMapLocException.NO_LOCATION);
            return amapLocation;
        }
        AMapLocation amapLocation = new AMapLocation(fix);
        List<Address> addresses = null;
        try {
            addresses = getGeocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
        } catch (IOException e) {
            //查不到地址
        }
        if (addresses == null || addresses.isEmpty()) {
            amapLocation.exception = new AMapLocException(AMapLocException.NO_ADDRESS);
            return amapLocation;
        }
        Address address = addresses.get(0);
        amapLocation.province = address.getAdminArea();
        amapLocation.city = address.getLocality();
        amapLocation.district = address.getSubLocality();
        String desc = address.getAddressLine(0);
        Bundle extras = new Bundle();
        extras.putString("desc", desc == null ? "" : desc);
        amapLocation.setExtras(extras);
        amapLocation.exception = new AMapLocException(AMapLocException.SUCCESS);
        return amapLocation;
    }
}
