/*
 * Lets the user pick one image, with the camera hidden, through MultiImageSelectorActivity. It
 * decodes a QR code from that image with ZXing, and on success opens InfoDetailActivity with the
 * text and closes itself. decode first reads only the image bounds to choose a power-of-two sample
 * size, then loads the bitmap and feeds its pixels to ZXing, restricted to QR codes. When the
 * first binarizer fails, it retries with a second one. An unreadable image, or one without a code,
 * shows a toast and keeps the screen open.
 */
package com.brabevan.repair.section.mine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;
import com.brabevan.repair.R;
import com.brabevan.repair.general.base.BaseActivity;
import com.brabevan.repair.general.util.ToastUtil;
import com.brabevan.repair.general.widget.imageselect.MultiImageSelectorActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * 扫一扫: reads the QR card of a technician or car owner and opens InfoDetailActivity with the
 * decoded text as "info". The code is read from a picture chosen from the device's images.
 */
public class ScanActivity extends BaseActivity implements View.OnClickListener {

    /**
     * onActivityResult checks this code so that results of other requests are ignored.
     */
    private static final int REQUEST_PICK_CODE = 1024;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);
        ((TextView) findViewById(R.id.title_name)).setText("扫一扫");
        findViewById(R.id.btn_scan_pick).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_scan_pick) {
            Intent intent = new Intent(this, MultiImageSelectorActivity.class);
            intent.putExtra("show_camera", false);
            intent.putExtra("select_count_mode", 1);
            intent.putExtra("max_select_count", 1);
            startActivityForResult(intent, REQUEST_PICK_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK_CODE || resultCode != RESULT_OK || data == null) {
            return;
        }
        ArrayList<String> paths = data.getStringArrayListExtra("select_result");
        if (paths == null || paths.isEmpty()) {
            return;
        }
        String text = decode(paths.get(0).replace("sdcard://", ""));
        if (TextUtils.isEmpty(text)) {
            ToastUtil.toastShow(this, "未识别到二维码");
            return;
        }
        Intent intent = new Intent(this, InfoDetailActivity.class);
        intent.putExtra("info", text);
        startActivity(intent);
        finish();
    }

    /**
     * @return the text of the QR code in the picture at path, or null when there is none
     */
    private String decode(String path) {
        // The first pass decodes bounds only, filling outWidth and outHeight without allocating
        // pixels.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample until the longer side divided by it is at most 2048. For 5000 px:
        // 5000/1 and 5000/2=2500 are too big, 5000/4=1250 fits, so sample is 4.
        while (Math.max(options.outWidth, options.outHeight) / sample > 2048) {
            sample *= 2;
        }
        // Fresh options so that inJustDecodeBounds is off for the real decode.
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        LuminanceSource source = new RGBLuminanceSource(width, height, pixels);

        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        // Only QR codes are looked for. TRY_HARDER trades speed for thoroughness, and text is read
        // as UTF-8.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        MultiFormatReader reader = new MultiFormatReader();
        try {
            // HybridBinarizer is tried first. If it throws, GlobalHistogramBinarizer gets a second
            // try on the same pixels, and if both fail the result is null.
            return reader.decode(new BinaryBitmap(new HybridBinarizer(source)), hints).getText();
        } catch (Exception e) {
            try {
                return reader.decode(new BinaryBitmap(new GlobalHistogramBinarizer(source)), hints).getText();
            } catch (Exception e2) {
                return null;
            }
        }
    }
}
