/*
 * Renders an edit into a copy of the editor image off the main thread. transformImage copies the
 * view's bitmap into a mutable ARGB_8888 bitmap, takes offsets and scale from the inverted image
 * matrix, and hands them to a subclass's drawOnCanvas. On the main thread the result replaces the
 * view's image and the FunctionOptionListener is told the step finished. The bitmaps passed to
 * execute are not read; the source is always the view's current bitmap.
 */
package com.bramerel.editor.camera.picture.lomo.editor.factory;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.os.AsyncTask;

import com.bramerel.editor.camera.picture.lomo.editor.EditorActivity;
import com.bramerel.editor.camera.picture.lomo.editor.function.Function;
import com.bramerel.editor.camera.picture.lomo.utils.Matrix3;

public abstract class ImageTransformTask extends AsyncTask<Bitmap, Void, Bitmap> {

    private EditorActivity activity;
    private Function.FunctionOptionListener callback;


    public ImageTransformTask(EditorActivity activity, Function.FunctionOptionListener callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    protected Bitmap doInBackground(Bitmap... bitmap) {
        return transformImage(bitmap);
    }

    protected Bitmap transformImage(Bitmap... bitmap) {

        // draw on a mutable copy of the current image
        Matrix matrix = activity.imageView.getImageMatrix();
        Bitmap resultBitmap = activity.imageView.getBitmap().copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(resultBitmap);
        // Turns on anti-aliasing and bitmap filtering for every draw onto this canvas, smoothing
        // scaled content.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(
                0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG)
        );

        // get matrix value
        float[] values = new float[9];
        matrix.getValues(values);

        //invert
        Matrix3 invert = new Matrix3(values).invert();
        float[] invertValues = invert.getValues();

        // Entries 2 and 5 of the inverted values become the x and y offsets, and entries 0 and 4
        // the scale factors. The offsets are cast to int, which drops fractions toward zero, so
        // -12.7 becomes -12.
        drawOnCanvas(
                canvas,
                (int) invertValues[2],
                (int) invertValues[5],
                invertValues[0],
                invertValues[4]
        );

        return resultBitmap;
    }

    /**
     * The new bitmap is set on the view before the callback is notified, so the next step works
     * on it.
     */
    protected void showResult(Bitmap bitmap) {
        super.onPostExecute(bitmap);

        activity.imageView.setImageBitmap(bitmap);
        callback.onFinished();
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        showResult(bitmap);
    }

    public abstract void drawOnCanvas(
            Canvas canvas, int xOffset, int yOffset, float xScaleFactor, float yScaleFactor
    );
}
