/* Stand-in for the AMap location SDK's result (com.amap.api.location.AMapLocation): a Location with province, city, district and an error. */
package com.amap.api.location;

import android.location.Location;

import com.amap.api.location.core.AMapLocException;

public class AMapLocation extends Location {
    String province;
    String city;
    String district;
    AMapLocException exception;

    AMapLocation(Location location) {
        super(location);
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public AMapLocException getAMapException() {
        return exception;
    }
}
