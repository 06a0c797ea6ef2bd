/* Stand-in for the AMap location SDK's listener (com.amap.api.location.AMapLocationListener): a LocationListener that also gets AMap results. */
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {

    void onLocationChanged(AMapLocation amapLocation);
}
