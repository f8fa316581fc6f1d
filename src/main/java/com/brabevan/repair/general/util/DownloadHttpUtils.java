/*
 * Starts a software download and reacts to its outcome. setDownloadUrl stores the URL, file name
 * and result callback, then hands them to DownloadingSoftwareUtils together with
 * mDownloadCallBack. On success the downloaded file is opened and the caller is told; on failure
 * or stop a toast is shown.
 */
package com.brabevan.repair.general.util;

import android.content.Context;

import com.umeng.socialize.utils.Log;
import com.brabevan.repair.R;
import com.brabevan.repair.general.dialog.DownloadingSoftwareDialog;

public class DownloadHttpUtils {
    static DownloadHttpUtils mInstance = null;
    String mSoftwareUrl = null;
    String fileName = null;
    DownloadingSoftwareDialog.DownSucessBack downSucessBack;
    private Context mContext;

    public DownloadHttpUtils(Context context) {
        mContext = context;
    }

    /**
     * The first context passed is kept for all later calls; contexts given afterwards are ignored.
     */
    public static DownloadHttpUtils getInstance(Context context) {
        if (mInstance == null)
            mInstance = new DownloadHttpUtils(context);
        return mInstance;
    }

    public void setDownloadUrl(String aSoftwareUrl, String fileName, DownloadingSoftwareDialog.DownSucessBack downSucessBack) {
        Log.e("aSoftwareUrl:" + aSoftwareUrl);
        Log.e("fileName:" + fileName);
        mSoftwareUrl = aSoftwareUrl;
        this.fileName = fileName;
        this.downSucessBack = downSucessBack;
        DownloadingSoftwareUtils.getInstance().startDownload(mSoftwareUrl, fileName, mDownloadCallBack);
    }

    /**
     * Start and progress events are ignored. A stop shows a toast but does not reach
     * downSucessBack, so the caller hears nothing in that case.
     */
    DownloadingSoftwareUtils.DownloadCallBack mDownloadCallBack = new DownloadingSoftwareUtils.DownloadCallBack() {

        @Override
        public void ondownstart() {
        }

        @Override
        public void ondownloading(int progress, String total) {

        }

        @Override
        public void ondownsucess() {
            DownloadingSoftwareUtils.getInstance().openDownloadSoftware(mContext);
            // downSucessBack may be null, so callers may pass none.
            if (downSucessBack != null)
                downSucessBack.sucessBack();
        }

        @Override
        public void ondownfaile() {
            ToastUtil.toastShow(mContext, R.string.version_update_error);
            if (downSucessBack != null)
                downSucessBack.ondownfaile();
        }

        @Override
        public void ondownstop() {
            ToastUtil.toastShow(mContext, R.string.version_update_concel);
        }
    };
}
