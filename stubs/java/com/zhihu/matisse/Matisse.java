/*
 * Stand-in for Matisse, the picture picker (not served by any registry): see README.
 * It hands the choice to Android's own picker.
 * forResult opens ACTION_GET_CONTENT for the chosen types (image/* for images alone, else any),
 * several at once, and obtainResult reads the picked items back, no more than maxSelectable of
 * them; maxSelectable refuses less than one.
 */
package com.zhihu.matisse;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import com.zhihu.matisse.engine.impl.GlideEngine;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class Matisse {

    private static int maxSelectable = Integer.MAX_VALUE;

    private final Activity activity;

    private Matisse(Activity activity) {
        this.activity = activity;
    }

    public static Matisse from(Activity activity) {
        return new Matisse(activity);
    }

    public SelectionCreator choose(Set<MimeType> mimeTypes) {
        return new SelectionCreator(MimeType.ofImage().containsAll(mimeTypes) ? "image/*" : "*/*");
    }

    /**
     * The pictures picked in the result of forResult.
     */
    public static List<Uri> obtainResult(Intent data) {
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount() && uris.size() < maxSelectable; i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        return uris;
    }

    public class SelectionCreator {
        private final String type;
        private int max = 1;

        SelectionCreator(String type) {
            this.type = type;
        }

        public SelectionCreator countable(boolean countable) {
            return this;
        }

        public SelectionCreator maxSelectable(int max) {
            if (max < 1) {
                throw new IllegalArgumentException("maxSelectable must be greater than or equal to one");
            }
            this.max = max;
            return this;
        }

        public SelectionCreator gridExpectedSize(int size) {
            return this;
        }

        public SelectionCreator restrictOrientation(int orientation) {
            return this;
        }

        public SelectionCreator thumbnailScale(float scale) {
            return this;
        }

        public SelectionCreator theme(int themeId) {
            return this;
        }

        public SelectionCreator imageEngine(GlideEngine engine) {
            return this;
        }

        public void forResult(int requestCode) {
            maxSelectable = max;
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType(type);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, max > 1);
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
