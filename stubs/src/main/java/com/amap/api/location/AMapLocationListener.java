// Stand-in for AMap location (com.amap.api:location): hears each fix.
package com.amap.api.location;

public interface AMapLocationListener {

    void onLocationChanged(AMapLocation location);
}
