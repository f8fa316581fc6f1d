/*
 * Request path shared by the section Api classes: post, postNoClass and postThree all go through
 * request. request adds the account params, POSTs to ApiConfig.BASE_URL plus the path and
 * optionally shows a loading dialog. The reply handler dismisses that dialog before passing the
 * body to deliver. deliver reads the code/msg envelope, maps the body to clazz when one is given,
 * and picks exactly one callback method; on a failure code whose body checkIsOutTime flags, the
 * login data is cleared first.
 */
package com.brabevan.repair.general.base;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.brabevan.repair.general.dialog.ProgressDialog;
import com.brabevan.repair.general.helper.log.AppLog;
import com.brabevan.repair.general.marco.ApiConfig;
import com.brabevan.repair.general.util.HttpUtils;
import com.brabevan.repair.section.account.AccountConfig;

import org.json.JSONObject;

import cz.msebera.android.httpclient.Header;

/**
 * Base of the section Api classes: POSTs form params to ApiConfig.BASE_URL + path and hands the
 * reply to a RequestCallBack. Code 1 and 2 go to onSuccess, any other code to onFailure; no reply,
 * an HTTP error or an unparsable body go to onNetworkError.
 */
public abstract class BaseApi {

    protected static final String TAG = "BaseApi";

    public BaseApi() {
    }

    /**
     * Reply callback. object is the entity mapped from the reply (the raw body for postNoClass).
     */
    public interface RequestCallBack<T> {
        void onSuccess(int code, String msg, T object);

        void onFailure(int code, String msg, T object);

        void onNetworkError();
    }

    /**
     * @param showDialog 1 shows the loading dialog while the request runs, 0 is silent
     * @param clazz      the entity the whole reply is mapped to
     */
    public void post(Context context, String path, RequestParams params, int showDialog,
                        RequestCallBack callBack, Class<? extends BaseEntity> clazz) {
        request(context, path, params, showDialog, callBack, clazz);
    }

    /**
     * Like post, but hands the raw reply body (a String) to the callback.
     */
    public void postNoClass(Context context, String path, RequestParams params, int showDialog,
                               RequestCallBack callBack) {
        request(context, path, params, showDialog, callBack, null);
    }

    public void postThree(Context context, String path, RequestParams params, int showDialog,
                             boolean flag, RequestCallBack callBack, Class<? extends BaseEntity> clazz) {
        request(context, path, params, showDialog, callBack, clazz);
    }

    private void request(final Context context, String path, RequestParams params, final int showDialog,
                         final RequestCallBack callBack, final Class<? extends BaseEntity> clazz) {
        // A null params object is replaced so the account params can still be added.
        if (params == null) {
            params = new RequestParams();
        }
        // Adds the account params to the caller's own RequestParams object.
        HttpUtils.addAccountParams(params);
        String url = ApiConfig.BASE_URL + path;
        AppLog.redLog(TAG, url + "?" + params.toString());
        // Only the value 1 shows the dialog; any other value is silent.
        if (showDialog == 1) {
            ProgressDialog.getInstance().createLoadingDialog(context);
        }
        HttpUtils.getClient().post(context, url, params, new TextHttpResponseHandler("UTF-8") {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // Dismissed before the body is parsed, so the dialog is gone whatever callback
                // follows.
                if (showDialog == 1) {
                    ProgressDialog.getInstance().dismissDialog();
                }
                AppLog.redLog(TAG, responseString);
                deliver(context, responseString, callBack, clazz);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if (showDialog == 1) {
                    ProgressDialog.getInstance().dismissDialog();
                }
                AppLog.redLog(TAG, "request failed: " + statusCode + " " + throwable);
                if (callBack != null) {
                    // HTTP errors and no connection both end here; a null callBack is tolerated.
                    callBack.onNetworkError();
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void deliver(Context context, String body, RequestCallBack callBack, Class<? extends BaseEntity> clazz) {
        if (callBack == null) {
            return;
        }
        int code;
        String msg;
        // An empty body counts as a network error even with a 2xx status.
        if (TextUtils.isEmpty(body)) {
            callBack.onNetworkError();
            return;
        }
        try {
            JSONObject json = new JSONObject(body);
            // A missing or non-numeric code throws and becomes onNetworkError; JSONObject.getInt
            // also accepts the text "1".
            code = json.getInt("code");
            // Both a missing msg and an explicit JSON null give null rather than the text "null".
            msg = json.isNull("msg") ? null : json.optString("msg");
        } catch (Exception e) {
            callBack.onNetworkError();
            return;
        }
        // Without clazz (postNoClass) the callback gets the raw body string.
        Object entity = body;
        if (clazz != null) {
            try {
                entity = new Gson().fromJson(body, clazz);
            } catch (Exception e) {
                // A body that will not map is a network error only for success codes; for
                // {"code":0,"msg":"x"} with a bad field, onFailure(0, "x", null) still runs.
                if (code == 1 || code == 2) {
                    callBack.onNetworkError();
                    return;
                }
                entity = null;
            }
        }
        if (code == 1 || code == 2) {
            callBack.onSuccess(code, msg, entity);
        } else {
            // The session-expiry check reads the raw body, and login data is cleared before
            // onFailure runs.
            if (AccountConfig.checkIsOutTime(body)) {
                AccountConfig.cleanLoginDate(context);
            }
            callBack.onFailure(code, msg, entity);
        }
    }
}
