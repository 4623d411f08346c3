/*
 * Turns the editor image a quarter each time the tool opens: onOpen builds a rotation matrix and
 * applies it to the image view's origin and current bitmaps. The tool has no panel, and saving
 * only reports completion because the change is already made.
 */
package com.bramerel.editor.camera.picture.lomo.editor.function.views;

import android.graphics.Matrix;
import android.support.v4.app.Fragment;

import com.bramerel.editor.camera.picture.lomo.editor.EditorActivity;
import com.bramerel.editor.camera.picture.lomo.editor.function.AbsFunction;
import com.bramerel.editor.camera.picture.lomo.editor.function.Function;

/**
 * Turns the image a quarter clockwise each time the tool is opened.
 */
public class RotateFunction extends AbsFunction {

    public RotateFunction(EditorActivity activity) {
        super(activity);
    }

    @Override
    public void onOpen() {
        Matrix matrix = new Matrix();
        // Positive degrees turn clockwise on the y-down canvas; createBitmap fits the turned
        // bounds, so a 400x300 bitmap becomes 300x400.
        matrix.setRotate(90);
        activity.imageView.transformBitmaps(matrix);
    }

    @Override
    public void onSave(Function.FunctionOptionListener listener) {
        listener.onFinished();
    }

    @Override
    public String getCurrentOptionTitle() {
        return "Rotate";
    }

    @Override
    public Fragment getFuncFragment() {
        return null;
    }

    @Override
    public Fragment getBottomFragment() {
        bottomBar.setBackgroundMode(false);
        return super.getBottomFragment();
    }
}
