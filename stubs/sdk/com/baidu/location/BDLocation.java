// Stand-in for the Baidu location SDK's BDLocation (com.baidu.location): one fix as reported by
// the stand-in LocationClient (type, coordinates, accuracy radius and the address parts).
package com.baidu.location;

public class BDLocation {

    public static final int TypeGpsLocation = 61;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeNetWorkLocation = 161;
    /** No fix could be made (stand-in only: returned when the setting baidu.stub.fail is true). */
    static final int TypeServerError = 167;

    private int mLocType;
    private double mLatitude;
    private double mLongitude;
    private float mRadius;
    private String mProvince;
    private String mCity;
    private String mDistrict;
    private String mAddrStr;

    BDLocation(int locType, double latitude, double longitude, float radius,
               String province, String city, String district, String addrStr) {
        mLocType = locType;
        mLatitude = latitude;
        mLongitude = longitude;
        mRadius = radius;
        mProvince = province;
        mCity = city;
        mDistrict = district;
        mAddrStr = addrStr;
    }

    public int getLocType() {
        return mLocType;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public float getRadius() {
        return mRadius;
    }

    public String getProvince() {
        return mProvince;
    }

    public String getCity() {
        return mCity;
    }

    public String getDistrict() {
        return mDistrict;
    }

    public String getAddrStr() {
        return mAddrStr;
    }
}
