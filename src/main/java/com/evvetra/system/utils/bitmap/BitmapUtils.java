/*
 * Shrinks signature bitmaps and writes bitmaps to disk; saveBitmap picks a timestamped PNG name in
 * a directory it creates if needed, and writeBitmap does the actual write for both this class and
 * ImageTools, returning the absolute path or null.
 */
package com.evvetra.system.utils.bitmap;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 位图压缩与保存（手写签名）。
 */
public class BitmapUtils {

    /** 压缩后长边的最大像素 */
    private static final int MAX_SIDE = 800;

    /**
     * 按比例缩小，使长边不超过 800 像素；本来就不大于 800 时原样返回。null 返回 null。
     */
    public static Bitmap proportionCompressBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int max = Math.max(w, h);
        if (max <= MAX_SIDE) {
            return bitmap;
        }
        // Example: 1600x1200 gives max 1600 and ratio 0.5, so the result is 800x600 with the
        // aspect ratio kept.
        float ratio = MAX_SIDE / (float) max;
        // The floor of 1 keeps very thin images valid, since 4000x1 would otherwise round its
        // short side from 0.2 down to 0.
        int nw = Math.max(1, Math.round(w * ratio));
        int nh = Math.max(1, Math.round(h * ratio));
        return Bitmap.createScaledBitmap(bitmap, nw, nh, true);
    }

    /**
     * 把位图以 PNG 存到目录 dir 下（文件名为当前毫秒数），返回文件路径；失败返回 null。
     */
    public static String saveBitmap(Bitmap bitmap, String dir) {
        if (bitmap == null || dir == null) {
            return null;
        }
        File folder = new File(dir);
        if (!folder.exists() && !folder.mkdirs()) {
            return null;
        }
        // Names come from the clock, so two saves in the same millisecond use the same file.
        File file = new File(folder, System.currentTimeMillis() + ".png");
        return writeBitmap(bitmap, file, Bitmap.CompressFormat.PNG);
    }

    /**
     * 把位图按 format（质量 100）写入 file，返回文件路径；失败返回 null。
     */
    static String writeBitmap(Bitmap bitmap, File file, Bitmap.CompressFormat format) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // A false return from compress ends with null, and the finally block still closes the
            // stream on that path.
            if (!bitmap.compress(format, 100, out)) {
                return null;
            }
            out.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
