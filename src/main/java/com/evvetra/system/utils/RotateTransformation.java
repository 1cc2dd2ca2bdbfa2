/*
 * Glide BitmapTransformation that rotates images by a fixed angle. equals, hashCode and
 * updateDiskCacheKey all include the angle, so Glide keeps results for different angles apart and
 * reuses them for equal transformations.
 */
package com.evvetra.system.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide 变换：把图片顺时针旋转指定角度（监护图竖拍横看）。
 */
public class RotateTransformation extends BitmapTransformation {

    private static final String ID = "com.evvetra.system.utils.RotateTransformation";
    /**
     * These bytes go into the disk cache key, so changing ID makes images cached earlier
     * unreachable.
     */
    private static final byte[] ID_BYTES = ID.getBytes(Charset.forName("UTF-8"));

    private final float rotateRotationAngle;

    public RotateTransformation(float rotateRotationAngle) {
        this.rotateRotationAngle = rotateRotationAngle;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Multiples of 360, including 0 and -360, return the input bitmap itself with no copy.
        if (rotateRotationAngle % 360 == 0) {
            return toTransform;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(rotateRotationAngle);
        // Draws a filtered, rotated copy sized to fit the result. Example: a 400x300 bitmap
        // rotated by 90 gives a 300x400 bitmap.
        return Bitmap.createBitmap(toTransform, 0, 0, toTransform.getWidth(), toTransform.getHeight(), matrix, true);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RotateTransformation
                && ((RotateTransformation) o).rotateRotationAngle == rotateRotationAngle;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() * 31 + Float.floatToIntBits(rotateRotationAngle);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // The four bytes of the float angle are added so that, for example, 90 and 270 get
        // different disk keys.
        messageDigest.update(ByteBuffer.allocate(4).putFloat(rotateRotationAngle).array());
    }
}
