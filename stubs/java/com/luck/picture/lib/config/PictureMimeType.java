// Stand-in for PictureSelector's PictureMimeType: which kind of media the picker offers.
package com.luck.picture.lib.config;

public final class PictureMimeType {
    private static final int TYPE_IMAGE = 1;

    public static int ofImage() {
        return TYPE_IMAGE;
    }

    /** MIME filter of the picking request for a media kind. */
    public static String mimeFilter(int type) {
        return type == TYPE_IMAGE ? "image/*" : "*/*";
    }
}
