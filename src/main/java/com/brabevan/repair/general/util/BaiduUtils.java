/*
 * Runs a single Baidu location fix and reports it through a callback. initBaidu shows a loading
 * dialog, builds a LocationClient on the application context, wraps the caller's
 * BaiduLocationListener in MyLocationListener, applies the options from initLocation and starts
 * the client. When the fix arrives, MyLocationListener closes the dialog, sends network, offline
 * and GPS results to onSuccess and every other location type to onFail, then stops the client held
 * in the shared mLocationClient field.
 */
package com.brabevan.repair.general.util;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.brabevan.repair.general.dialog.ProgressDialog;
import com.brabevan.repair.general.helper.log.AppLog;

public class BaiduUtils {
    /**
     * Created lazily by getInstance; the public constructor still allows separate instances.
     */
    private static BaiduUtils instance;
    /**
     * Replaced on every initBaidu call; the inner listener stops whichever client this field holds
     * at the moment its callback runs.
     */
    public LocationClient mLocationClient = null;

    public static BaiduUtils getInstance() {
        if (instance == null)
            instance = new BaiduUtils();
        return instance;
    }
    public BaiduUtils() {
    }
    public void initBaidu(Context context, BaiduLocationListener OnRecevieListener){
        //定位期间显示加载中的动画，定位回调后关闭
        ProgressDialog.getInstance().createLoadingDialog(context);
        // Using the application context means the client does not keep a reference to the context
        // that was passed in.
        mLocationClient = new LocationClient(context.getApplicationContext());
        BDLocationListener myListener = new MyLocationListener(OnRecevieListener);
        mLocationClient.registerLocationListener(myListener);
        // Options must be applied after the client is created and before start, because
        // initLocation writes to the client built just above.
        initLocation();
        mLocationClient.start();
    }
    private void initLocation() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        //设置定位模式为高精度
        option.setCoorType("bd09ll");
        //设置返回的定位结果坐标系

        int span = 0;
        option.setScanSpan(span);
        //0即仅定位一次

        option.setIsNeedAddress(true);
        //设置需要地址信息

        option.setOpenGps(true);
        //设置使用gps

        option.setLocationNotify(false);
        //设置是否当GPS有效时按照1S/1次频率输出GPS结果

        option.setIsNeedLocationDescribe(true);
        //设置需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到

        option.setIsNeedLocationPoiList(true);
        //设置需要POI结果，可以在BDLocation.getPoiList里得到

        option.setIgnoreKillProcess(false);
        //设置是否在stop的时候杀死定位SDK的进程

        option.SetIgnoreCacheException(false);
        //设置是否收集CRASH信息

        option.setEnableSimulateGps(false);
        //设置是否需要过滤gps仿真结果

        mLocationClient.setLocOption(option);
    }
    public class MyLocationListener implements BDLocationListener {
        BaiduLocationListener OnRecevieListener = null;

        public MyLocationListener(BaiduLocationListener OnRecevieListener) {
            this.OnRecevieListener = OnRecevieListener;
        }

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            ProgressDialog.getInstance().dismissDialog();
            // Only these three location types count as success; any other type goes to onFail. The
            // dialog is closed first, so it disappears in both cases.
            if (bdLocation.getLocType() == BDLocation.TypeNetWorkLocation) {
                OnRecevieListener.onSuccess(bdLocation);
            } else if (bdLocation.getLocType() == BDLocation.TypeOffLineLocation) {
                OnRecevieListener.onSuccess(bdLocation);
            } else if (bdLocation.getLocType() == BDLocation.TypeGpsLocation) {
                OnRecevieListener.onSuccess(bdLocation);
            } else {
                OnRecevieListener.onFail();
            }
            AppLog.redLog("百度定位",bdLocation.getLocType()+"");
            // Stopping after the first callback makes this a one-shot request, which matches the
            // zero scan span.
            mLocationClient.stop();
        }
    }

    /**
     * 百度定位，回调
     */
    public interface BaiduLocationListener {
        /**
         * 百度定位，成功回调
         * @param bdLocation
         */
        public void onSuccess(BDLocation bdLocation);

        /**
         * 百度定位，失败回调
         */
        public void onFail();
    }
}
