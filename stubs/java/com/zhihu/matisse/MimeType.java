/*
 * Stand-in for Matisse, the picture picker (not served by any registry): see README.
 * It hands the choice to Android's own picker.
 */
package com.zhihu.matisse;

import java.util.EnumSet;
import java.util.Set;

public enum MimeType {
    JPEG, PNG, GIF, BMP, WEBP;

    public static Set<MimeType> allOf() {
        return EnumSet.allOf(MimeType.class);
    }
}
