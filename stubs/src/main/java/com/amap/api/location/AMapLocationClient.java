// Stand-in for AMap location (com.amap.api:location): the device's location is the one a test sets; without one each request reports an error code.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {

    /** The code a request reports while this device has no location to give. */
    public static final int ERROR_NO_LOCATION = 12;

    private static boolean located;
    private static double deviceLatitude;
    private static double deviceLongitude;
    private static String deviceProvince;
    private static String deviceCity;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean destroyed;

    public AMapLocationClient(Context context) {
    }

    /** For tests only: the device stands at this place from now on. */
    public static synchronized void setLocationForTest(double latitude, double longitude, String province, String city) {
        located = true;
        deviceLatitude = latitude;
        deviceLongitude = longitude;
        deviceProvince = province;
        deviceCity = city;
    }

    /** For tests only: the device has no location again. */
    public static synchronized void clearLocationForTest() {
        located = false;
    }

    private static synchronized AMapLocation currentFix() {
        AMapLocation fix = new AMapLocation("device");
        if (!located) {
            fix.setErrorCode(ERROR_NO_LOCATION);
            fix.setErrorInfo("no location on this device");
            return fix;
        }
        fix.setLatitude(deviceLatitude);
        fix.setLongitude(deviceLongitude);
        fix.setProvince(deviceProvince);
        fix.setCity(deviceCity);
        return fix;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    /** Reports one fix (or the error) to the listener on the main thread; the option's once-only modes change nothing then. */
    public void startLocation() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onLocationChanged(currentFix());
                }
            }
        });
    }

    public void onDestroy() {
        destroyed = true;
        listener = null;
    }
}
