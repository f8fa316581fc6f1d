/*
 * Turns a bitmap into an in-memory JPEG and posts it through the shared HttpUtils client. It then
 * turns the JSON reply into a PictureEntity. Every result, good or bad, leaves through send, so
 * the handler gets exactly one message per call.
 */
package com.brabevan.repair.general.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.brabevan.repair.general.helper.log.AppLog;
import com.brabevan.repair.section.account.entity.PictureEntity;

import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

import cz.msebera.android.httpclient.Header;

/**
 * Uploads a picture as multipart part "file". The handler gets what 1 with obj = a PictureEntity
 * whose content.address is the server's path of the stored picture, or what 0 on failure (obj =
 * the server's message if any); arg1 is always the index given.
 */
public class ImageUploadUtils {

    private static final String TAG = "ImageUploadUtils";

    public static void uploadImg(Context context, String uploadUrl, final int index, String fileName,
                                 Bitmap bitmap, final Handler handler) {
        // With no bitmap, failure is reported at once and no request is made.
        if (bitmap == null) {
            send(handler, 0, index, null);
            return;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG at quality 80. The whole file is held in memory before the post.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        // Only the last part of fileName is used as the part's file name; a null fileName gives
        // "image.jpg".
        String name = fileName == null ? "image.jpg" : new File(fileName).getName();
        RequestParams params = new RequestParams();
        params.put("file", new ByteArrayInputStream(out.toByteArray()), name, "image/jpeg");
        HttpUtils.getClient().post(context, uploadUrl, params, new TextHttpResponseHandler("UTF-8") {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                AppLog.redLog(TAG, responseString);
                try {
                    JSONObject json = new JSONObject(responseString);
                    // A missing or non-1 code is failure, and the server's "msg" goes along as
                    // obj.
                    if (json.optInt("code", 0) != 1) {
                        send(handler, 0, index, json.optString("msg", null));
                        return;
                    }
                    // content is the stored path, or an object holding it as "address"
                    Object content = json.opt("content");
                    // Normalizes content to the object shape Gson expects. Example:
                    // "content":"upload/a.jpg" becomes "content":{"address":"upload/a.jpg"}.
                    if (!(content instanceof JSONObject)) {
                        JSONObject address = new JSONObject();
                        address.put("address", String.valueOf(content));
                        json.put("content", address);
                    }
                    // Parses the patched JSON again, so the entity sees the normalized content.
                    PictureEntity entity = new Gson().fromJson(json.toString(), PictureEntity.class);
                    send(handler, 1, index, entity);
                } catch (Exception e) {
                    send(handler, 0, index, null);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                AppLog.redLog(TAG, "upload failed: " + statusCode + " " + throwable);
                // Network or HTTP errors send no server message, only what 0.
                send(handler, 0, index, null);
            }
        });
    }

    /**
     * With a null handler the result is dropped without error.
     */
    private static void send(Handler handler, int what, int index, Object obj) {
        if (handler == null) {
            return;
        }
        // what and obj go into the message here. arg1 is set afterwards, so the receiver can tell
        // which upload it belongs to.
        Message msg = handler.obtainMessage(what, obj);
        msg.arg1 = index;
        handler.sendMessage(msg);
    }
}
