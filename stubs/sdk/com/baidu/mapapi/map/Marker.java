// Stand-in for the Baidu map SDK's Marker (com.baidu.mapapi.map): a marker shown on the map, handed
// to BaiduMap.OnMarkerClickListener when tapped.
package com.baidu.mapapi.map;

public class Marker {

    final MarkerOptions mOptions;

    Marker(MarkerOptions options) {
        mOptions = options;
    }
}
