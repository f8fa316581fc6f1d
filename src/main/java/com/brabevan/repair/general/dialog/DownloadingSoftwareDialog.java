/*
 * Shows a progress dialog that drives a download through the shared download utility and reflects
 * its progress. The URL and callback must be set with setDownloadUrl before show, which starts the
 * download, or only shows a toast when no URL is set. On success the downloaded software is
 * opened, the dialog is cancelled and the callback is told. On failure the callback is told, and
 * half a second later the process exits for a forced update, or else the dialog is simply
 * cancelled.
 */
package com.brabevan.repair.general.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.brabevan.repair.R;
import com.brabevan.repair.general.util.DownloadingSoftwareUtils;
import com.brabevan.repair.general.util.ToastUtil;

public class DownloadingSoftwareDialog extends ProgressBarDialog {

	private Context mContext;
	String mSoftwareUrl = null;
	String fileName = null;
	private String title;
	DownSucessBack downSucessBack;
	/**
	 * 1 marks a forced update; any other value, including the default 0, lets a failed download
	 * just close the dialog.
	 */
	private int isMustUpdate;

	public DownloadingSoftwareDialog(Activity context,String title) {
		super(context);
		this.mContext = context;
		this.title = title;
		setTitle(title);
	}

	public DownloadingSoftwareDialog(Context context) {
		// The context must be an Activity, or the cast throws ClassCastException.
		super((Activity) context);
		this.mContext = context;
		this.title = context.getResources().getString(
				R.string.version_update_wait);
		setTitle(title);
	}

	/**
	 * 设置下载地址
	 * 
	 * @param aSoftwareUrl
	 *            下载地址
	 * @param fileName
	 *            下载文件名
	 */
	public void setDownloadUrl(String aSoftwareUrl, String fileName,DownSucessBack downSucessBack) {
		this.mSoftwareUrl = aSoftwareUrl;
		this.fileName = fileName;
		this.downSucessBack=downSucessBack;
	}

	/**
	 * 设置下载地址
	 * 
	 * @param aSoftwareUrl
	 *            下载地址
	 */
	public void setDownloadUrl(String aSoftwareUrl,DownSucessBack downSucessBack) {
		this.mSoftwareUrl = aSoftwareUrl;
		this.downSucessBack=downSucessBack;
	}

	@Override
	public void show() {
		super.show();
		if (mSoftwareUrl != null && mSoftwareUrl.length() > 0) {
			DownloadingSoftwareUtils.getInstance().startDownload(mSoftwareUrl,
					mDownloadCallBack);
		} else {
			ToastUtil.toastShow(mContext, R.string.version_update_no_url);
		}
	}

	public void stopDownload() {
		DownloadingSoftwareUtils.getInstance().stopDownload();
	}

	/**
	 * 下载监听
	 */
	DownloadingSoftwareUtils.DownloadCallBack mDownloadCallBack = new DownloadingSoftwareUtils.DownloadCallBack() {

		@Override
		public void ondownstart() {
			setInfo(
					DownloadingSoftwareDialog.this.mContext.getResources()
							.getString(R.string.version_update_wait), 0);
		}

		@Override
		public void ondownstop() {// 下载被取消
			ToastUtil.toastShow(mContext, R.string.version_update_concel);
			cancel();
		}

		@Override
		public void ondownsucess() {
			DownloadingSoftwareUtils.getInstance().openDownloadSoftware(
					mContext);
			cancel();
			if(downSucessBack!=null)
				downSucessBack.sucessBack();
		}

		@Override
		public void ondownloading(int percent, String tips) {
			setInfo(tips, percent);
			// The base title from construction is reused each time, so title T at 42 percent shows
			// T(42%) rather than piling up suffixes.
			DownloadingSoftwareDialog.this.setTitle(title + "(" + percent + "%)");
		}

		@Override
		public void ondownfaile() {
			ToastUtil.toastShow(mContext, R.string.version_update_error);
			if(downSucessBack!=null)
				downSucessBack.ondownfaile();
			// The no-argument Handler posts to the looper of the thread that delivers this
			// callback, so that thread needs one.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					// a forced update exits the app when the download fails
					if(isMustUpdate==1){
						System.exit(0);
					} else{
						cancel();
					}
				}
			},500);
		}
	};

	public void setMustUpdate(int isMustUpdate){
		this.isMustUpdate=isMustUpdate;
	}
	public interface  DownSucessBack{
		void sucessBack();
		void ondownfaile();
	}
}
