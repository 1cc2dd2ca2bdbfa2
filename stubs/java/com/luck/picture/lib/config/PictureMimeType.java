// Stand-in for PictureSelector 2.x (not served): media kinds and the mapping of a MIME type string
// ("image/jpeg", "video/mp4", ...) to a kind.
package com.luck.picture.lib.config;

public final class PictureMimeType {
    public static final int TYPE_VIDEO = 2;
    public static final int TYPE_AUDIO = 3;

    public static int ofImage() {
        return PictureConfig.TYPE_IMAGE;
    }

    /** Kind of a picture type string: video 2, audio 3, anything else (or none) an image, 1. */
    public static int pictureToVideo(String pictureType) {
        if (pictureType != null) {
            if (pictureType.startsWith("video")) {
                return TYPE_VIDEO;
            }
            if (pictureType.startsWith("audio")) {
                return TYPE_AUDIO;
            }
        }
        return PictureConfig.TYPE_IMAGE;
    }

    private PictureMimeType() {
    }
}
