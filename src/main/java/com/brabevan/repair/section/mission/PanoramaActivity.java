/*
 * Shows a Baidu map centered on a target location passed through the intent, with a marker there
 * and the device's own position drawn on the location layer. getExtra reads lat, lon and address.
 * The first location fix from BaiduUtils moves the camera to the target at zoom 18. Tapping the
 * marker adds a text label with the address beside it. The MapView follows the activity lifecycle
 * through onPause, onResume and onDestroy.
 */
package com.brabevan.repair.section.mission;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.TextOptions;
import com.baidu.mapapi.model.LatLng;
import com.brabevan.repair.R;
import com.brabevan.repair.general.util.BaiduUtils;

public class PanoramaActivity extends Activity{

    MapView mMapView ;
    BaiduMap mBaiduMap ;

    private double lat, lon;
    private String address;

    /**
     * Cleared on the first location fix so that the camera is moved to the target only once. Later
     * fixes only update the location dot.
     */
    boolean isFirstLoc = true;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBMapManager();
        setContentView(R.layout.activity_panorama);
        intView();
    }

    public void onClickLeft(View view) {
        finish();
    }

    /**
     * Every finish, including the toolbar back button through onClickLeft, plays the slide-right
     * transition.
     */
    @Override public void finish() {
        super.finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    private void initBMapManager() {

    }

    private void getExtra() {
        // The defaults apply only when the intent has no lat or lon extra. address stays null when
        // absent.
        lat = getIntent().getDoubleExtra("lat", 24.491330761929);
        lon = getIntent().getDoubleExtra("lon", 118.1897009519);
        address = getIntent().getStringExtra("address");
    }

    private void initToolbar() {
        ((TextView) findViewById(R.id.title_name)).setText("查看地图");
    }

    private void intView() {
        getExtra();
        initToolbar();

        mMapView = (MapView) findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();

        // 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);
        // 定位初始化
        BaiduUtils.getInstance().initBaidu(this, new BaiduUtils.BaiduLocationListener() {
            @Override public void onSuccess(BDLocation location) {
                // onDestroy sets mMapView to null, so a fix arriving after that is dropped here.
                if (location == null || mMapView == null) return;
                // The direction is fixed at 100 regardless of the device heading.
                MyLocationData locData = new MyLocationData.Builder()
                        .accuracy(location.getRadius())
                        // 方向信息，顺时针0-360
                        .direction(100).latitude(location.getLatitude())
                        .longitude(location.getLongitude()).build();
                mBaiduMap.setMyLocationData(locData);

                if (isFirstLoc) {
                    isFirstLoc = false;
                    // The camera centers on the target coordinates from the intent, not on the
                    // device position reported in this callback.
                    LatLng cenpt = new LatLng(lat, lon);

                    MapStatus mMapStatus = new MapStatus.Builder()
                            .target(cenpt)
                            .zoom(18).build();

                    MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);

                    mBaiduMap.setMapStatus(mMapStatusUpdate);
                }
            }

            @Override public void onFail() {

            }
        });




        // 定义Maker坐标点
        LatLng point = new LatLng(lat, lon);
        // 构建Marker图标
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(R.drawable.icon_gcoding);
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override public boolean onMarkerClick(Marker marker) {
                // The label sits 0.000009 degrees north and east of the stored target coordinates
                // rather than the tapped marker's own position. Each tap adds another text
                // overlay; earlier labels are not removed.
                LatLng llText = new LatLng(lat + 0.000009, lon + 0.000009);
                OverlayOptions textOption = new TextOptions()
                        .bgColor(0xFFFFFFFF)
                        .fontSize(24)
                        .fontColor(PanoramaActivity.this.getResources().getColor(R.color.txt))
                        .text(address)
                        .position(llText);
                mBaiduMap.addOverlay(textOption);

                // Returning false does not mark the marker click as handled.
                return false;
            }
        });
        // 构建MarkerOption，用于在地图上添加Marker
        OverlayOptions option = new MarkerOptions()
                .position(point)
                .icon(bitmap);
        // 在地图上添加Marker，并显示
        mBaiduMap.addOverlay(option);
    }

    @Override
    protected void onPause() {
        // MapView needs the activity's pause and resume forwarded to it, before the superclass
        // call here.
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mMapView.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        //关闭定位图层
        mBaiduMap.setMyLocationEnabled(false);
        // The location layer is switched off first. mMapView is then nulled so the location
        // callback's null check drops late fixes.
        mMapView.onDestroy();
        mMapView = null;
        super.onDestroy();
    }
}
