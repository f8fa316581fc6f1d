package com.brabevan.repair.general.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.ImageView;

import com.brabevan.repair.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads network images (absolute URLs) into ImageViews through Picasso.
 */
public class AsyncImageLoader {

    public static void setAsynImages(ImageView imageView, String url) {
        setAsynImages(imageView, url, null);
    }

    public static void setAsynImages(ImageView imageView, String url, Callback callback) {
        if (TextUtils.isEmpty(url)) {
            imageView.setImageDrawable(null);
            return;
        }
        Picasso.with(imageView.getContext()).load(url).into(imageView, callback);
    }

    /** An avatar: the default head shows until (or instead of) the picture. */
    public static void setAsynAvatarImagesInfo(ImageView imageView, String url) {
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(R.drawable.ic_head);
            return;
        }
        Picasso.with(imageView.getContext()).load(url).placeholder(R.drawable.ic_head)
                .error(R.drawable.ic_head).into(imageView);
    }

    /** Always fetched anew (e.g. a QR code that changes under the same URL). */
    public static void setAsynImagesNoCache(ImageView imageView, String url) {
        if (TextUtils.isEmpty(url)) {
            imageView.setImageDrawable(null);
            return;
        }
        Picasso.with(imageView.getContext()).load(url)
                .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                .networkPolicy(NetworkPolicy.NO_CACHE)
                .into(imageView);
    }

    /**
     * Fetches the image on a worker thread and waits for it (at most 10 s), so it may be called
     * from the UI thread. Never null: a gray placeholder stands in for an image that cannot be had.
     */
    public static Bitmap getImage(final String url) {
        final Bitmap[] result = new Bitmap[1];
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    InputStream in = connection.getInputStream();
                    try {
                        result[0] = BitmapFactory.decodeStream(in);
                    } finally {
                        in.close();
                    }
                } catch (Exception e) {
                    result[0] = null;
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });
        thread.start();
        try {
            thread.join(10000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        Bitmap bitmap = result[0];
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.LTGRAY);
        }
        return bitmap;
    }
}
