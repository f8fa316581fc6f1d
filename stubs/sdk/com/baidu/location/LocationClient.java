// Stand-in for the Baidu location SDK's LocationClient (com.baidu.location); no location service
// is reached. start() reports one fix to the registered listeners on the main thread (then one
// every scan span when the span is 1000 ms or more, until stop()). The fix comes from settings
// (system properties): baidu.stub.lat / baidu.stub.lng (default 30.27 / 120.15),
// baidu.stub.province / baidu.stub.city / baidu.stub.district (default 浙江省 / 杭州市 / 西湖区);
// the address parts are filled only when the option asks for the address. With
// baidu.stub.fail=true the fix reports that no location could be made.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
    private LocationClientOption mOption = new LocationClientOption();
    private boolean mStarted;

    private final Runnable mReport = new Runnable() {
        @Override
        public void run() {
            if (!mStarted) return;
            BDLocation location = makeLocation();
            for (BDLocationListener l : new ArrayList<BDLocationListener>(mListeners)) {
                l.onReceiveLocation(location);
            }
            if (mStarted && mOption.mScanSpan >= 1000) {
                mMainHandler.postDelayed(this, mOption.mScanSpan);
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !mListeners.contains(listener)) mListeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        mOption = option;
    }

    public void start() {
        if (mStarted) return;
        mStarted = true;
        mMainHandler.post(mReport);
    }

    public void stop() {
        mStarted = false;
        mMainHandler.removeCallbacks(mReport);
    }

    private BDLocation makeLocation() {
        if (Boolean.parseBoolean(System.getProperty("baidu.stub.fail", "false"))) {
            return new BDLocation(BDLocation.TypeServerError, 0, 0, 0f, null, null, null, null);
        }
        double lat = Double.parseDouble(System.getProperty("baidu.stub.lat", "30.27"));
        double lng = Double.parseDouble(System.getProperty("baidu.stub.lng", "120.15"));
        String province = null, city = null, district = null, addr = null;
        if (mOption.mIsNeedAddress) {
            province = System.getProperty("baidu.stub.province", "浙江省");
            city = System.getProperty("baidu.stub.city", "杭州市");
            district = System.getProperty("baidu.stub.district", "西湖区");
            addr = "中国" + province + city + district;
        }
        return new BDLocation(BDLocation.TypeNetWorkLocation, lat, lng, 40f, province, city, district, addr);
    }
}
