package com.brabevan.repair.general.util;

public abstract class HttpCallback{
    public abstract void onSuccess(String t);

    public abstract void onNetworkError();

    /**
     * 进度回调
     *
     * @param current 当前长度
     * @param total   总长度
     */
    public abstract void onProgress(int current, int total);

}
