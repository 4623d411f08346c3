/*
 * Holds one image's path and bitmap plus a list of paths. The bitmaps list is set only through
 * setBitmaps and stays null until that call. Both lists are stored as the references passed in.
 */
package com.bramerel.editor.camera.picture.lomo.model;

import android.graphics.Bitmap;

import java.util.List;

public class ImageItem {
    private String path;
    private Bitmap bitmap;

    private List<String> paths;

    public void setBitmaps(List<Bitmap> bitmaps) {
        this.bitmaps = bitmaps;
    }

    private List<Bitmap> bitmaps;

    public ImageItem(String path, Bitmap bitmap, List<String> paths) {
        this.path = path;
        this.bitmap = bitmap;
        this.paths = paths;
    }

    public String getPath() {
        return path;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public List<Bitmap> getBitmaps() {
        return bitmaps;
    }

    public List<String> getPaths() {
        return paths;
    }
}
