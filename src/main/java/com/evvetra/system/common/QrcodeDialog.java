/*
 * Shows a QR code for a string in a borderless dialog. The constructor fixes the square size from
 * the screen, and onCreate builds the white layout and its ImageView. setQrContent may run before
 * or after show, because both it and onCreate call updateImage, which draws only once the view
 * exists. The bitmap is rebuilt on every content change, and tapping it or touching outside the
 * dialog closes the dialog.
 */
package com.evvetra.system.common;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

/**
 * 显示二维码的对话框（打印、管理员、退押金等扫码场景）。点击二维码关闭。
 */
public class QrcodeDialog extends Dialog {

    private String qrContent;
    private ImageView ivQrcode;
    private int qrSize;

    public QrcodeDialog(Context context) {
        super(context);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // The side is 70% of the shorter screen edge, so 1080 x 1920 pixels gives 756; the 480
        // fallback covers a zero metric.
        qrSize = (int) (Math.min(dm.widthPixels, dm.heightPixels) * 0.7f);
        if (qrSize <= 0) {
            qrSize = 480;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundColor(Color.WHITE);
        // This converts 16 dp to pixels, so density 3.0 gives 48.
        int pad = (int) (16 * getContext().getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        ivQrcode = new ImageView(getContext());
        ivQrcode.setLayoutParams(new LinearLayout.LayoutParams(qrSize, qrSize));
        ivQrcode.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ivQrcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.addView(ivQrcode);
        setContentView(root);
        setCanceledOnTouchOutside(true);
        updateImage();
    }

    /**
     * 设置二维码内容，已创建时立即重画。
     */
    public void setQrContent(String content) {
        this.qrContent = content;
        updateImage();
    }

    private void updateImage() {
        // ivQrcode is null until onCreate, so content set earlier is only stored here and is drawn
        // at creation.
        if (ivQrcode == null) {
            return;
        }
        ivQrcode.setImageBitmap(createQrBitmap(qrContent, qrSize));
    }

    private static Bitmap createQrBitmap(String content, int size) {
        // Null or empty content returns null, which clears the image instead of encoding anything.
        if (content == null || content.length() == 0) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        // UTF-8 lets Chinese text be encoded, level M tolerates roughly 15% damaged modules, and a
        // one-module quiet zone keeps the code large inside the view.
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.M);
        hints.put(EncodeHintType.MARGIN, 1);
        try {
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
            // Width and height are read from the matrix rather than taken as size. Each true
            // module becomes a black pixel, stored row by row at y * w + x, and the same w is the
            // stride for setPixels.
            int w = matrix.getWidth();
            int h = matrix.getHeight();
            int[] pixels = new int[w * h];
            for (int y = 0; y < h; y++) {
                int offset = y * w;
                for (int x = 0; x < w; x++) {
                    pixels[offset + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
    }
}
