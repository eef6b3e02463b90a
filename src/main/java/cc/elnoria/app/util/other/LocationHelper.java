/*
 * Requests one high-accuracy position fix from the AMap location client and passes the result to a
 * LocationCallback as longitude then latitude. The client lives in a static field shared by all
 * callers. close destroys that client and clears the field.
 */
package cc.elnoria.app.util.other;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class LocationHelper {

  private static AMapLocationClient locationClient;

  public static void startLocation(Context context, final LocationCallback callback) {

    AMapLocationListener aMapLocationListener = new AMapLocationListener() {
      @Override
      @Instrumented
      public void onLocationChanged(AMapLocation aMapLocation) {
        // Reports the event to the VdsAgent instrumentation hook before the location is handled.
        VdsAgent.onLocationChanged(this, aMapLocation);
        // A null location invokes neither branch, so the callback is not called at all.
        if (aMapLocation != null) {
          // An error code of 0 is the success case. Any other code is logged together with its
          // error info.
          if (aMapLocation.getErrorCode() == 0) {
            //可在其中解析amapLocation获取相应内容。
            double latitude = aMapLocation.getLatitude();//获取纬度
            double longitude = aMapLocation.getLongitude();//获取经度
            String province = aMapLocation.getProvince();//获取省份信息
            String cityInfo = aMapLocation.getCity();
            // The argument order is longitude first, matching LocationCallback.onLocation, which
            // is the reverse of the order in the log line below.
            callback.onLocation(aMapLocation.getLongitude(),aMapLocation.getLatitude());
            Logger2.e(aMapLocation.getLatitude() + "   " + aMapLocation.getLongitude() + aMapLocation.getCity());
          } else {
            //定位失败
            Logger2.e("AmapError", "location Error, ErrCode:"
                    + aMapLocation.getErrorCode() + ", errInfo:"
                    + aMapLocation.getErrorInfo());
            // Failure is reported as longitude 0 and latitude 0, so the callback still fires once.
            callback.onLocation(0,0);
          }
        }
      }
    };
    //初始化定位
    locationClient = new AMapLocationClient(context.getApplicationContext());
    //设置定位回调监听
    locationClient.setLocationListener(aMapLocationListener);
    // The options request high-accuracy mode and a single fix, so the client stops after
    // delivering one result.
    AMapLocationClientOption locationOption = new AMapLocationClientOption();
    //设置定位模式为高精度模式
    locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
    //只定位一次。
    locationOption.setOnceLocation(true);
    locationOption.setOnceLocationLatest(true);
    locationClient.setLocationOption(locationOption);
    // The listener runs asynchronously once the client has a fix. This method returns before the
    // callback is made.
    locationClient.startLocation();
  }

  public static void close(){
    // Safe to call repeatedly: after the first call the field is null and nothing happens.
    if (locationClient != null) {
      locationClient.onDestroy();
      locationClient = null;
    }
  }


  public interface LocationCallback {

    /**
     * Parameter order is longitude, then latitude.
     */
    void onLocation(double longitude, double latitude);
  }
}
