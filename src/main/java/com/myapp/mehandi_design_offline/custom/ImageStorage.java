/*
 * Maps an image name to a PNG file in the Mehandi Design folder of external storage, tests whether
 * it exists and writes a bitmap there. Both public methods go through getImage, so they always
 * agree on the path.
 */
package com.myapp.mehandi_design_offline.custom;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Downloaded designs, saved as PNG files in one folder on external storage.
 */
public class ImageStorage {

    static File getImage(String imagename) {
        return new File(Environment.getExternalStorageDirectory(), "Mehandi Design/" + imagename + ".png");
    }

    public static boolean checkifImageExists(String imagename) {
        return getImage(imagename).exists();
    }

    public static void saveToSdCard(Bitmap bitmap, String imagename) {
        File file = getImage(imagename);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument 100 is ignored. An IOException is only
            // printed and nothing reaches the caller.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
