/*
 * Static helpers along an image's path through the editor: pick a decode sample size, read the
 * stored EXIF orientation, turn the decoded bitmap upright, and write the result as PNG or JPEG.
 * rotateBitmap recycles its input whenever it makes a new bitmap, so callers must use only the
 * bitmap it returns.
 */
package com.bramerel.editor.camera.picture.lomo.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Sampling, EXIF orientation and writing of bitmaps.
 */
public class BitmapSaver {

    /**
     * Largest power of two that keeps both sides at or above the requested size.
     */
    public static int calculateSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Example: a 4000x3000 image with a 1000x700 request passes at 2 (2000, 1500) and at 4
        // (1000, 750), then fails at 8 (500 wide), so the result is 4.
        int sampleSize = 1;
        // With a zero request the loop test would stay true while the sample keeps doubling, so 1
        // is returned at once.
        if (reqWidth <= 0 || reqHeight <= 0) {
            return sampleSize;
        }
        // Each power of two is tested before it is taken, so the decoded size never falls below
        // the request on either side.
        while (options.outWidth / (sampleSize * 2) >= reqWidth
                && options.outHeight / (sampleSize * 2) >= reqHeight) {
            sampleSize *= 2;
        }
        return sampleSize;
    }

    /**
     * The file's EXIF orientation, ORIENTATION_NORMAL when it has none or can't be read.
     */
    public static int getExifOrientation(String path) {
        try {
            // A missing or unreadable file throws IOException; a readable file without the tag
            // gives the default.
            return new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e) {
            return ExifInterface.ORIENTATION_NORMAL;
        }
    }

    /**
     * Turns a bitmap decoded as stored into its upright form for the given EXIF orientation.
     */
    public static Bitmap rotateBitmap(int orientation, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        switch (orientation) {
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                matrix.setScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                matrix.setRotate(180);
                break;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                matrix.setScale(1, -1);
                break;
            // Transpose and transverse combine a quarter turn with a mirror; postScale makes the
            // mirror apply after the rotation.
            case ExifInterface.ORIENTATION_TRANSPOSE:
                matrix.setRotate(90);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                matrix.setRotate(90);
                break;
            case ExifInterface.ORIENTATION_TRANSVERSE:
                matrix.setRotate(-90);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                matrix.setRotate(-90);
                break;
            default:
                return bitmap;
        }
        // filter set to true smooths the resampling.
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // The input is recycled only when a separate bitmap came back, so the returned bitmap is
        // never freed here.
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }

    /**
     * Writes PNG for a .png path and JPEG otherwise; false when the bitmap or the file fails.
     */
    public static boolean save(Bitmap bitmap, String path) {
        // A recycled bitmap can't be compressed, so it is refused before any file is created.
        if (bitmap == null || bitmap.isRecycled() || path == null) {
            return false;
        }
        File file = new File(path);
        // The result of mkdirs is ignored; a folder that can't be made shows up as
        // FileOutputStream throwing, which gives false.
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        // The extension is compared ignoring case, so photo.PNG is written as PNG; any other
        // result gives JPEG.
        Bitmap.CompressFormat format = "png".equalsIgnoreCase(MediaFiles.getFileExtension(path))
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Quality 100; PNG is lossless and ignores the quality value.
            return bitmap.compress(format, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // The stream is closed on every path, and a failure while closing is swallowed so the
            // compress result stands.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
