/*
 * Loads an image file off the main thread, downsampled to fit maxWidth by maxHeight and rotated
 * upright from its EXIF orientation, then shows it in the given ImageView. Only the first path
 * passed to execute is read. A missing file gives a null result, which on the main thread shows a
 * toast and finishes the hosting activity, so the view's context must be an Activity.
 */
package com.bramerel.editor.camera.picture.lomo.editor.factory;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;
import android.widget.Toast;

import com.bramerel.editor.camera.picture.lomo.R;
import com.bramerel.editor.camera.picture.lomo.utils.BitmapSaver;

import java.io.File;

public class BitmapLoadTask extends AsyncTask<String, Void, Bitmap> {

    private ImageView imageView;
    private int maxWidth;
    private int maxHeight;

    private BitmapLoadTask() {
    }

    public BitmapLoadTask(ImageView imageView, int maxWidth, int maxHeight) {
        this.imageView = imageView;
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
    }

    @Override
    protected Bitmap doInBackground(String... paths) {
        return decodeSampled(paths);
    }

    protected Bitmap decodeSampled(String... paths) {

        // first check if the file still exists.
        if (!new File(paths[0]).exists())
            return null;

        // The first decode only reads the size into options, so the sample size can be chosen
        // before any pixels are decoded. inJustDecodeBounds must be cleared, or the second decode
        // would also return no bitmap.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(paths[0], options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = BitmapSaver.calculateSampleSize(options, maxWidth, maxHeight);

        int orientation = BitmapSaver.getExifOrientation(paths[0]);
        Bitmap bmp = BitmapFactory.decodeFile(paths[0], options);
        bmp = BitmapSaver.rotateBitmap(orientation, bmp);

        return bmp;
    }

    protected void showBitmap(Bitmap bitmap) {
        super.onPostExecute(bitmap);

        if (bitmap == null) {
            Toast.makeText(imageView.getContext(), R.string.filenotfound, Toast.LENGTH_SHORT).show();
            ((Activity) imageView.getContext()).finish();
        } else {
            imageView.setImageBitmap(bitmap);
            // The bitmap is also stored as the view's tag so it can be read back from the view
            // later.
            imageView.setTag(bitmap);
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        showBitmap(bitmap);
    }
}
