package com.galdaza.jlpharmacyps.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes a picture as a JPEG into the app's temporary folder, for an upload.
 */
public class SettingImage {

    private Bitmap bitmap;
    private String name;

    public SettingImage(Bitmap bitmap, String name) {
        this.bitmap = bitmap;
        this.name = name;
    }

    /**
     * Writes the picture and returns the path of its file.
     */
    public String imagePath() {
        File file = new File(System.getProperty("java.io.tmpdir"), name + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file.getPath();
    }
}
