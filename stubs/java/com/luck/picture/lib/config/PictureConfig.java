// Stand-in for PictureSelector 2.x (not served): the constants callers use, plus the Intent keys
// shared by PictureSelector and its two stand-in screens.
package com.luck.picture.lib.config;

public final class PictureConfig {
    public static final int CHOOSE_REQUEST = 188;
    public static final int MULTIPLE = 2;
    public static final int TYPE_IMAGE = 1;

    /** Result list of PictureSelectorActivity, an ArrayList of LocalMedia. */
    public static final String EXTRA_RESULT_SELECTION = "extra_result_media";
    public static final String EXTRA_PREVIEW_LIST = "extra_preview_list";
    public static final String EXTRA_POSITION = "extra_position";
    public static final String EXTRA_THEME = "extra_theme";

    private PictureConfig() {
    }
}
