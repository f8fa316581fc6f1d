/*
 * Holds one lazily built async client that all HTTP calls in this code share. The two payment
 * posts both run through postRaw. postRaw fills in the account fields, logs the call and may show
 * a loading dialog. It then posts and closes the dialog on success or failure. A reply body goes
 * to the callback, while an empty body or a failure goes to onNetworkError. The JSON getters
 * return 0, "" or null when the object is null or the key cannot be read.
 */
package com.brabevan.repair.general.util;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.brabevan.repair.general.dialog.ProgressDialog;
import com.brabevan.repair.general.helper.log.AppLog;
import com.brabevan.repair.general.marco.ApiConfig;
import com.brabevan.repair.section.account.AccountConfig;

import org.json.JSONObject;

import cz.msebera.android.httpclient.Header;

/**
 * Shared HTTP client, the raw-body payment requests and null-safe JSON getters.
 */
public class HttpUtils {

    private static final String TAG = "HttpUtils";
    /**
     * Built on the first getClient call and reused after that, including by ImageUploadUtils.
     */
    private static AsyncHttpClient client;

    /**
     * Synchronized so two first calls at once cannot build two clients. The timeout is 20 * 1000 =
     * 20000 ms.
     */
    public static synchronized AsyncHttpClient getClient() {
        if (client == null) {
            client = new AsyncHttpClient();
            client.setTimeout(20 * 1000);
        }
        return client;
    }

    /**
     * Adds accountId and random of the logged-in account, unless the caller already put them.
     */
    public static void addAccountParams(RequestParams params) {
        // When no one is logged in, params is left unchanged.
        if (AccountConfig.isLogin()) {
            // The has() checks let a caller's own accountId or random win over the stored ones.
            if (!params.has("accountId")) {
                params.put("accountId", AccountConfig.getAccountId());
            }
            if (!params.has("random")) {
                params.put("random", AccountConfig.getAccountRandom());
            }
        }
    }

    /**
     * POSTs to ApiConfig.PAY_URL + path and hands the raw reply body to the callback.
     */
    public static void postPayUrl(Context context, String path, RequestParams params, int showDialog,
                                  boolean flag, HttpCallback callback) {
        // The flag argument is not passed on.
        postRaw(context, ApiConfig.PAY_URL + path, params, showDialog, callback);
    }

    /**
     * POSTs the WeChat/UnionPay recharge to ApiConfig.PAY_URL + path; raw reply body to the callback.
     */
    public static void postWXPayUrl(Context context, String path, RequestParams params, int showDialog,
                                    boolean flag, HttpCallback callback) {
        postRaw(context, ApiConfig.PAY_URL + path, params, showDialog, callback);
    }

    private static void postRaw(Context context, String url, RequestParams params, final int showDialog,
                                final HttpCallback callback) {
        // A null params is replaced, so addAccountParams and the log line always get an object.
        if (params == null) {
            params = new RequestParams();
        }
        addAccountParams(params);
        AppLog.redLog(TAG, url + "?" + params.toString());
        // Only the value 1 shows the dialog. Each handler below checks the same value before
        // dismissing it, so shows and dismissals stay paired.
        if (showDialog == 1) {
            ProgressDialog.getInstance().createLoadingDialog(context);
        }
        getClient().post(context, url, params, new TextHttpResponseHandler("UTF-8") {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (showDialog == 1) {
                    ProgressDialog.getInstance().dismissDialog();
                }
                // The dialog is closed before this check, so a null callback still leaves no
                // dialog open.
                if (callback == null) {
                    return;
                }
                // An empty or null body counts as a network error. So onSuccess only ever gets
                // non-empty text.
                if (responseString == null || responseString.length() == 0) {
                    callback.onNetworkError();
                } else {
                    callback.onSuccess(responseString);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // On an HTTP error or connection failure the reply text is dropped, and only
                // onNetworkError is called.
                if (showDialog == 1) {
                    ProgressDialog.getInstance().dismissDialog();
                }
                if (callback != null) {
                    callback.onNetworkError();
                }
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                if (callback != null) {
                    // Passes the byte counts written so far and in total, cast to int.
                    callback.onProgress((int) bytesWritten, (int) totalSize);
                }
            }
        });
    }

    public static int getJSONInt(JSONObject json, String key) {
        if (json == null) {
            return 0;
        }
        // optInt gives 0 when the key is missing or its value cannot be read as a number.
        return json.optInt(key, 0);
    }

    public static String getJSONString(JSONObject json, String key) {
        // isNull is true both for a missing key and for a JSON null. Both give "" instead of any
        // text form of null.
        if (json == null || json.isNull(key)) {
            return "";
        }
        return json.optString(key, "");
    }

    public static Double getJSONDouble(JSONObject json, String key) {
        if (json == null) {
            return 0d;
        }
        // Like getJSONInt, an unreadable or missing value gives 0.0.
        return json.optDouble(key, 0d);
    }

    /**
     * The object under key; a string value holding JSON is parsed too. Null when neither.
     */
    public static JSONObject getJSONObject(JSONObject json, String key) {
        if (json == null) {
            return null;
        }
        // Falls back to a string value, e.g. "data":"{\"id\":3}" still gives an object with id 3.
        JSONObject object = json.optJSONObject(key);
        if (object == null) {
            // The null fallback tells a missing key apart from an empty string. An empty string
            // then fails to parse and also ends as null.
            String text = json.optString(key, null);
            if (text != null) {
                try {
                    object = new JSONObject(text);
                } catch (Exception e) {
                    object = null;
                }
            }
        }
        return object;
    }
}
