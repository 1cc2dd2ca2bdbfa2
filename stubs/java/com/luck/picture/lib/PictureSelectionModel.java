// Stand-in for PictureSelector 2.x (not served): the gallery options. The stand-in picker uses the
// theme, counts, span count, selection mode, GIF filter, thumbnail size, preselected list and the
// compression settings; camera, crop, preview-in-picker and sound options are accepted and have
// no effect there.
package com.luck.picture.lib;

import android.content.Intent;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class PictureSelectionModel {
    static final String THEME = "theme";
    static final String MIME_TYPE = "mimeType";
    static final String MAX = "maxSelectNum";
    static final String MIN = "minSelectNum";
    static final String SPAN = "imageSpanCount";
    static final String MODE = "selectionMode";
    static final String GIF = "isGif";
    static final String THUMB = "glideOverride";
    static final String COMPRESS = "compress";
    static final String COMPRESS_PATH = "compressSavePath";
    static final String COMPRESS_MIN_KB = "minimumCompressSize";
    static final String SELECTED = "selectionMedia";

    private final PictureSelector selector;
    private final Intent intent;

    PictureSelectionModel(PictureSelector selector, int mimeType) {
        this.selector = selector;
        this.intent = new Intent(selector.activity, PictureSelectorActivity.class);
        intent.putExtra(MIME_TYPE, mimeType);
    }

    public PictureSelectionModel theme(int themeStyleId) {
        intent.putExtra(THEME, themeStyleId);
        return this;
    }

    public PictureSelectionModel maxSelectNum(int maxSelectNum) {
        intent.putExtra(MAX, maxSelectNum);
        return this;
    }

    public PictureSelectionModel minSelectNum(int minSelectNum) {
        intent.putExtra(MIN, minSelectNum);
        return this;
    }

    public PictureSelectionModel imageSpanCount(int imageSpanCount) {
        intent.putExtra(SPAN, imageSpanCount);
        return this;
    }

    /** PictureConfig.MULTIPLE, or single choice. */
    public PictureSelectionModel selectionMode(int selectionMode) {
        intent.putExtra(MODE, selectionMode);
        return this;
    }

    public PictureSelectionModel previewImage(boolean enable) {
        return this;
    }

    public PictureSelectionModel previewVideo(boolean enable) {
        return this;
    }

    public PictureSelectionModel enablePreviewAudio(boolean enable) {
        return this;
    }

    public PictureSelectionModel isCamera(boolean isCamera) {
        return this;
    }

    public PictureSelectionModel isZoomAnim(boolean zoomAnim) {
        return this;
    }

    public PictureSelectionModel enableCrop(boolean enableCrop) {
        return this;
    }

    public PictureSelectionModel compress(boolean compress) {
        intent.putExtra(COMPRESS, compress);
        return this;
    }

    /** Compression runs on a worker thread either way; the result is returned when all are done. */
    public PictureSelectionModel synOrAsy(boolean synchronous) {
        return this;
    }

    public PictureSelectionModel compressSavePath(String path) {
        intent.putExtra(COMPRESS_PATH, path);
        return this;
    }

    /** Thumbnail size of the picker grid, in pixels. */
    public PictureSelectionModel glideOverride(int width, int height) {
        intent.putExtra(THUMB, new int[]{width, height});
        return this;
    }

    public PictureSelectionModel hideBottomControls(boolean hide) {
        return this;
    }

    public PictureSelectionModel isGif(boolean isGif) {
        intent.putExtra(GIF, isGif);
        return this;
    }

    public PictureSelectionModel freeStyleCropEnabled(boolean enabled) {
        return this;
    }

    public PictureSelectionModel circleDimmedLayer(boolean circle) {
        return this;
    }

    public PictureSelectionModel showCropFrame(boolean show) {
        return this;
    }

    public PictureSelectionModel showCropGrid(boolean show) {
        return this;
    }

    public PictureSelectionModel openClickSound(boolean openClickSound) {
        return this;
    }

    /** Pictures shown as already ticked. */
    public PictureSelectionModel selectionMedia(List<LocalMedia> selectionMedia) {
        if (selectionMedia != null) {
            intent.putExtra(SELECTED, new ArrayList<>(selectionMedia));
        }
        return this;
    }

    /** Pictures smaller than this many KB are not compressed. */
    public PictureSelectionModel minimumCompressSize(int kb) {
        intent.putExtra(COMPRESS_MIN_KB, kb);
        return this;
    }

    public void forResult(int requestCode) {
        selector.activity.startActivityForResult(intent, requestCode);
    }
}
