/*
 * Checks the server for a newer app version and offers it to the user. run records where the check
 * came from and calls HomeApi.checkUpdate. A non-empty download URL in the response leads to
 * prompt, which shows either an optional or a forced update dialog depending on isMustToUpdate.
 * Confirming opens a non-cancelable DownloadingSoftwareDialog that downloads the URL.
 */
package com.brabevan.repair.general.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.brabevan.repair.BrabevanApplaciton;
import com.brabevan.repair.general.base.BaseApi;
import com.brabevan.repair.general.dialog.DownloadingSoftwareDialog;
import com.brabevan.repair.general.widget.dialog.DialogConfirm;
import com.brabevan.repair.section.account.entity.InfoVersionEntity;
import com.brabevan.repair.section.home.HomeApi;
import com.brabevan.repair.section.home.entity.UpdataSoftEntity;

public class Version {

    private Context context;
    private DownloadingSoftwareDialog progressDialog;
    /**
     * Only the value 2 makes empty-URL and failure results visible as toasts; any other caller
     * value keeps the check silent.
     */
    private int from;
    private InfoVersionEntity entity;

    /**
     * 版本更新
     *
     * @param context
     */
    public Version(Context context) {
        super();
        this.context = context;
    }

    public void run(int from) {
        this.from = from;
        checkUpdate();
    }

    private void checkUpdate() {
        HomeApi.getInstance().checkUpdate(context, new BaseApi.RequestCallBack() {
            @Override
            public void onSuccess(int code, String msg, Object object) {
                // The result object is cast to UpdataSoftEntity, so the API must deliver that type
                // on success. An empty URL means no update is offered.
                UpdataSoftEntity us = (UpdataSoftEntity) object;
                entity = new InfoVersionEntity();
                entity.isMustUpdate = us.getContent().getIsMustToUpdate();
                entity.url = us.getContent().getUrl();
                if (TextUtils.isEmpty(entity.url)) {
                    if (from == 2)
                        ToastUtil.toastShow(context, msg);
                } else {
                    prompt(entity.isMustUpdate, entity);
                }
            }

            @Override
            public void onFailure(int code, String msg, Object object) {
                if (from == 2)
                    ToastUtil.toastShow(context, msg);
            }

            @Override
            public void onNetworkError() {

            }
        });
    }

    /**
     * Holds the last confirm dialog shown; each prompt call replaces it.
     */
    private DialogConfirm dialog;

    private void prompt(final int isMustUpdate, final InfoVersionEntity entity) {

        // 0 可选更新，1 强制更新，其他值不提示
        if(isMustUpdate == 0) {
            dialog = new DialogConfirm(context, "检测到新版本，是否马上更新？");
            dialog.show();
        } else if(isMustUpdate == 1) {
            dialog = new DialogConfirm(context, "检测到新版本，需要更新后才能使用");
            dialog.GoneCancle();
            dialog.setCancelable(false);
            dialog.show();
        } else {
            return;
        }
        dialog.setOnPositiveListener(new DialogConfirm.OnPositiveListener() {

            @Override
            public void onClick() {
                progressDialog = new DownloadingSoftwareDialog(context);
                // The download dialog gets the same flag and is itself non-cancelable, so once the
                // download starts it cannot be dismissed with back.
                progressDialog.setMustUpdate(entity.isMustUpdate);
                progressDialog.setDownloadUrl(entity.url,
                        new DownloadingSoftwareDialog.DownSucessBack() {

                            @Override
                            public void sucessBack() {

                            }

                            @Override
                            public void ondownfaile() {

                            }
                        });
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
        });
        dialog.setOnNegativeListene(new DialogConfirm.OnNegativeListener() {

            @Override
            public void onClick() {
                if (isMustUpdate == 2) {
                    ((Activity) context).finish();
                    BrabevanApplaciton.getInstance().exit();
                }
            }
        });
    }
}
