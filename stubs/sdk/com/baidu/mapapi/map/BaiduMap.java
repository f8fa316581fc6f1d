// Stand-in for the Baidu map SDK's BaiduMap (com.baidu.mapapi.map), the controller of a MapView:
// keeps the overlays, map status and location data the app sets and has the stand-in MapView draw
// them; a tap on a marker goes to the OnMarkerClickListener.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final MapView mView;
    final List<OverlayOptions> mOverlays = new ArrayList<OverlayOptions>();
    final List<Marker> mMarkers = new ArrayList<Marker>();
    MapStatus mStatus = new MapStatus.Builder().target(new LatLng(0, 0)).build();
    boolean mMyLocationEnabled;
    MyLocationData mMyLocationData;
    OnMarkerClickListener mMarkerClickListener;

    BaiduMap(MapView view) {
        mView = view;
    }

    public void setMyLocationEnabled(boolean enabled) {
        mMyLocationEnabled = enabled;
        mView.invalidate();
    }

    public void setMyLocationData(MyLocationData data) {
        mMyLocationData = data;
        mView.invalidate();
    }

    public void setMapStatus(MapStatusUpdate update) {
        if (update != null && update.mStatus != null && update.mStatus.target != null) {
            mStatus = update.mStatus;
        }
        mView.invalidate();
    }

    public void addOverlay(OverlayOptions options) {
        mOverlays.add(options);
        if (options instanceof MarkerOptions) {
            mMarkers.add(new Marker((MarkerOptions) options));
        }
        mView.invalidate();
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mMarkerClickListener = listener;
    }
}
