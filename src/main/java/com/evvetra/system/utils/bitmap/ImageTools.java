/*
 * Captures a laid-out view as a bitmap and stores a bitmap under a given name in the directory
 * FileUtils.getCacheDir returns, handing the write itself to BitmapUtils.writeBitmap.
 */
package com.evvetra.system.utils.bitmap;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import java.io.File;

import edan.common.utility.FileUtils;

/**
 * 控件截图与图片文件（分享监护图）。
 */
public class ImageTools {

    /**
     * 把控件当前内容画成位图（白色底），控件未测量时返回 null。
     */
    public static Bitmap viewToBitmap(View view) {
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The white fill sits under the view's drawing, so transparent areas come out white rather
        // than transparent, which JPEG could not store anyway.
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * 把位图保存到应用缓存目录下的 fileName（按扩展名选 PNG 或 JPEG，已有同名文件被覆盖），
     * 返回文件路径；位图为 null 或写入失败时返回 null。
     */
    public static String bitmapToFile(Bitmap bitmap, String fileName) {
        if (bitmap == null || fileName == null) {
            return null;
        }
        String dir = FileUtils.getCacheDir();
        if (dir == null) {
            return null;
        }
        File folder = new File(dir);
        if (!folder.exists() && !folder.mkdirs()) {
            return null;
        }
        File file = new File(folder, fileName);
        String lower = fileName.toLowerCase();
        // The check ignores case: "Chart.JPEG" becomes JPEG, while "chart.webp" or a name without
        // an extension falls back to PNG.
        Bitmap.CompressFormat format = (lower.endsWith(".jpg") || lower.endsWith(".jpeg"))
                ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG;
        return BitmapUtils.writeBitmap(bitmap, file, format);
    }
}
