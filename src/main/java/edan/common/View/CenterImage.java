/*
 * An ImageSpan that centers its drawable on the middle of the text line. getSize reshapes the
 * line's font metrics around that center and reports the image width. draw moves the canvas so the
 * image's center sits at the same point.
 */
package edan.common.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * 与文字行垂直居中对齐的图片 Span。
 */
public class CenterImage extends ImageSpan {

    public CenterImage(Context context, int resourceId) {
        super(context, resourceId);
    }

    public CenterImage(Drawable drawable) {
        super(drawable);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        android.graphics.Rect rect = d.getBounds();
        if (fm != null) {
            Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
            int fontHeight = pfm.descent - pfm.ascent;
            // The center is measured from the baseline. For example, ascent -30 and descent 10
            // give height 40 and center -10.
            int center = pfm.ascent + fontHeight / 2;
            // The line becomes exactly the image height around the center. For example, a 60-pixel
            // image with center -10 gives ascent -40 and descent 20.
            fm.ascent = center - rect.height() / 2;
            fm.top = fm.ascent;
            fm.descent = center + rect.height() / 2;
            fm.bottom = fm.descent;
        }
        // The returned width is bounds.right, which equals the image width only when the bounds
        // start at 0.
        return rect.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x,
                     int top, int y, int bottom, Paint paint) {
        Drawable d = getDrawable();
        canvas.save();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // 文字基线 y 加上字体中线偏移，再减去图片高度的一半
        int transY = y + (fm.descent + fm.ascent) / 2 - d.getBounds().height() / 2;
        canvas.translate(x, transY);
        d.draw(canvas);
        canvas.restore();
    }
}
