package com.brabevan.repair.general.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.ImageView;

import com.brabevan.repair.general.marco.ApiConfig;
import com.brabevan.repair.general.widget.imageselect.MultiImageSelectorActivity;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;

/**
 * Camera/album picking (results under request codes 2048 and 1024) and bitmap helpers.
 */
public class ImageUtils {

    /** Request code of the camera; the photo is written to imgPath. */
    private static final int REQUEST_CODE_CAMERA = 2048;
    /** Request code of the album picker; the result holds "select_result". */
    private static final int REQUEST_CODE_PICK_IMAGE = 1024;

    private static ImageUtils mInstance;

    /** Where the last capture() asked the camera to write its photo. */
    public String imgPath;

    public static synchronized ImageUtils getInstance() {
        if (mInstance == null) {
            mInstance = new ImageUtils();
        }
        return mInstance;
    }

    /** Opens the camera; the photo goes to a new file named in imgPath. */
    public void capture(Activity activity) {
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(activity.getFilesDir(), "pictures");
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        imgPath = new File(dir, System.currentTimeMillis() + ".jpg").getAbsolutePath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(imgPath)));
        activity.startActivityForResult(intent, REQUEST_CODE_CAMERA);
    }

    /**
     * Opens the album picker without its camera item.
     *
     * @param mode 0 picks a single image, 1 several
     */
    public void chooseImage(Activity activity, int mode) {
        Intent intent = new Intent(activity, MultiImageSelectorActivity.class);
        intent.putExtra("show_camera", false);
        intent.putExtra("select_count_mode", mode);
        intent.putExtra("max_select_count", mode == 0 ? 1 : 9);
        activity.startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
    }

    /** Decodes a local picture, scaled down so that no side exceeds 1280 px. */
    public static Bitmap File2Bitmap(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / sample > 1280 || options.outHeight / sample > 1280) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    public static Drawable Bitmap2Drawable(Context context, Bitmap bitmap) {
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    /** A frame of a local video, or null. */
    public static Bitmap createVideoThumbnail(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
    }

    /** The rotation (0, 90, 180, 270) recorded in the picture's EXIF data. */
    public static int getBitmapDegree(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    public static Bitmap rotateBitmapByDegree(Bitmap bitmap, int degree) {
        if (bitmap == null || degree % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** Loads a server image path (relative to ApiConfig.IMAGE_URL) into the view. */
    public static void setImagePathByPicasso(Context context, ImageView imageView, String path) {
        String url = ApiConfig.getImageUrl(path);
        if (url == null) {
            imageView.setImageDrawable(null);
            return;
        }
        Picasso.with(context).load(url).into(imageView);
    }
}
