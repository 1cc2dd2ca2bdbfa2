/*
 * No camera is opened, unlike the library's scanner screen, which decodes the camera preview.
 * Codes arrive only as an Intent's text or a picture the Intent names, and are checked on resume,
 * on a new Intent, when a listener is set and on continueScan().
 */
package com.vondear.rxfeature.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.vondear.rxfeature.module.scaner.OnRxScanerListener;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.EnumMap;
import java.util.Map;

/**
 * Stand-in for RxFeature's ActivityScanerCode (the camera QR scanner is a device): a plain screen
 * that hands the listener the text of a code. Its control surface is the starting (or a new)
 * Intent: extra "scan_text" hands in the text of a code as it is; extra "scan_image" (a file path)
 * or a content/file Uri as the Intent's data names a picture, which zxing decodes. One code is
 * delivered per Intent while the screen is resumed; after a delivery, scanning waits for
 * continueScan().
 */
public class ActivityScanerCode extends AppCompatActivity {

    public static final String EXTRA_SCAN_TEXT = "scan_text";
    public static final String EXTRA_SCAN_IMAGE = "scan_image";

    private static final String TAG = "ActivityScanerCode";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnRxScanerListener scanerListener;
    private Intent pending;
    private boolean scanning = true;
    private boolean resumed;

    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            tryDeliver();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        TextView hint = new TextView(this);
        hint.setText("将二维码/条码放入框内，即可自动扫描");
        hint.setTextColor(Color.WHITE);
        root.addView(hint, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(root);
        pending = getIntent();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        pending = intent;
        handler.post(deliver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        handler.post(deliver);
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(deliver);
    }

    public void setScanerListener(OnRxScanerListener listener) {
        scanerListener = listener;
        handler.post(deliver);
    }

    /** Scans again after a delivered code; a code only arrives with a new Intent. */
    public void continueScan() {
        scanning = true;
        handler.post(deliver);
    }

    private void tryDeliver() {
        if (!scanning || !resumed || scanerListener == null || pending == null || isFinishing()) {
            return;
        }
        Intent source = pending;
        pending = null;
        String text = readCode(source);
        if (text != null) {
            scanning = false;
            scanerListener.onSuccess(text);
        }
    }

    private String readCode(Intent source) {
        String text = source.getStringExtra(EXTRA_SCAN_TEXT);
        if (text != null) {
            return text;
        }
        Bitmap bitmap = null;
        String path = source.getStringExtra(EXTRA_SCAN_IMAGE);
        Uri data = source.getData();
        if (!TextUtils.isEmpty(path)) {
            try (InputStream in = new FileInputStream(path)) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                Log.e(TAG, "cannot read " + path, e);
            }
        } else if (data != null && ("content".equals(data.getScheme()) || "file".equals(data.getScheme()))) {
            try (InputStream in = getContentResolver().openInputStream(data)) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (IOException | SecurityException e) {
                Log.e(TAG, "cannot read " + data, e);
            }
        }
        return bitmap == null ? null : decode(bitmap);
    }

    private static String decode(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        try {
            return new MultiFormatReader().decode(
                    new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), hints).getText();
        } catch (NotFoundException e) {
            Log.i(TAG, "no code found in the picture");
            return null;
        }
    }
}
