// Stand-in for TbsReaderView of Tencent X5 tbssdk 44286 (served, but its constructor always throws
// "Current SDK not support TbsReaderView": the document reader is no longer part of the SDK): a
// reader for PDF files that shows every page of the file, rendered with Android's PdfRenderer, in a
// scrolling column. This class takes the served one's place on the class path.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;

public class TbsReaderView extends FrameLayout {

    /** The reader's events to its host (the SDK's callback; this reader reports none). */
    public interface ReaderCallback {
        void onCallBackAction(Integer actionType, Object arg1, Object arg2);
    }

    private final LinearLayout pages;

    public TbsReaderView(Context context, ReaderCallback callback) {
        super(context);
        ScrollView scroll = new ScrollView(context);
        pages = new LinearLayout(context);
        pages.setOrientation(LinearLayout.VERTICAL);
        pages.setBackgroundColor(Color.LTGRAY);
        scroll.addView(pages, new ScrollView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(scroll, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Whether this reader opens files of that type (the extension, e.g. "pdf"). */
    public boolean preOpen(String fileType, boolean unused) {
        return "pdf".equalsIgnoreCase(fileType);
    }

    /** Shows the file at the bundle's "filePath", one picture per page at the screen's width. */
    public void openFile(Bundle bundle) {
        pages.removeAllViews();
        File file = new File(bundle.getString("filePath", ""));
        int width = getResources().getDisplayMetrics().widthPixels;
        try (ParcelFileDescriptor fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
             PdfRenderer renderer = new PdfRenderer(fd)) {
            for (int i = 0; i < renderer.getPageCount(); i++) {
                try (PdfRenderer.Page page = renderer.openPage(i)) {
                    int height = Math.max(1, width * page.getHeight() / Math.max(1, page.getWidth()));
                    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    bitmap.eraseColor(Color.WHITE);
                    page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                    ImageView view = new ImageView(getContext());
                    view.setImageBitmap(bitmap);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
                    params.bottomMargin = 8;
                    pages.addView(view, params);
                }
            }
        } catch (IOException | RuntimeException e) {
            // not a PDF, a protected one, or a host without Android's PDF engine (the JVM of the tests)
            TextView error = new TextView(getContext());
            error.setText("无法打开文件：" + file.getName());
            error.setPadding(24, 24, 24, 24);
            pages.addView(error);
        }
    }

    /** Releases the shown pages. */
    public void onStop() {
        pages.removeAllViews();
    }
}
