// Stand-in for the AlbumCameraRecorder picker's MimeType enum (JitPack only): the media kinds a pick may return.
package com.zhongjh.common.enums;

import java.util.EnumSet;
import java.util.Set;

public enum MimeType {
    JPEG("image/jpeg"),
    PNG("image/png"),
    GIF("image/gif"),
    BMP("image/x-ms-bmp"),
    WEBP("image/webp"),
    MP4("video/mp4"),
    MPEG("video/mpeg"),
    AAC("audio/aac");

    public final String mimeTypeName;

    MimeType(String mimeTypeName) {
        this.mimeTypeName = mimeTypeName;
    }

    /** Every kind: images, videos and audio. */
    public static Set<MimeType> ofAll() {
        return EnumSet.allOf(MimeType.class);
    }
}
