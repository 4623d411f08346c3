/*
 * Mirrors the editor image through FlipPanel: the panel's two buttons call back into this
 * listener, which builds a scale matrix and hands it to the image view. Each flip is written into
 * the bitmaps at once, so opening needs no work and saving only reports completion. The bottom
 * bar's background mode is switched off whenever its fragment is asked for.
 */
package com.bramerel.editor.camera.picture.lomo.editor.function.views;

import android.graphics.Matrix;
import android.support.v4.app.Fragment;

import com.bramerel.editor.camera.picture.lomo.editor.EditorActivity;
import com.bramerel.editor.camera.picture.lomo.editor.bottom.panel.FlipPanel;
import com.bramerel.editor.camera.picture.lomo.editor.function.AbsFunction;
import com.bramerel.editor.camera.picture.lomo.editor.function.Function;

/**
 * Mirrors the image horizontally or vertically from the FlipPanel buttons.
 */
public class FlipFunction extends AbsFunction implements FlipPanel.FlipListener {
    /**
     * Made once in the constructor and returned on every getFuncFragment call, so the same panel
     * with this listener is reused.
     */
    private FlipPanel flipFragment;

    public FlipFunction(EditorActivity activity) {
        super(activity);
        flipFragment = new FlipPanel();
        flipFragment.setListener(this);
    }

    @Override
    public void onFlipHorizontal() {
        // An x scale of -1 swaps left and right and keeps the rows in place; onFlipVertical's y
        // scale of -1 swaps top and bottom.
        flip(-1, 1);
    }

    @Override
    public void onFlipVertical() {
        flip(1, -1);
    }

    /**
     * No translation is needed: transformBitmaps passes the matrix to Bitmap.createBitmap, which
     * fits the mirrored bounds into the new bitmap.
     */
    private void flip(float sx, float sy) {
        Matrix matrix = new Matrix();
        matrix.setScale(sx, sy);
        activity.imageView.transformBitmaps(matrix);
    }

    @Override
    public void onOpen() {

    }

    @Override
    public void onSave(Function.FunctionOptionListener listener) {
        // The flip is already in the bitmaps, so there is nothing to commit.
        listener.onFinished();
    }

    @Override
    public String getCurrentOptionTitle() {
        return "Flip";
    }

    @Override
    public Fragment getFuncFragment() {
        return flipFragment;
    }

    @Override
    public Fragment getBottomFragment() {
        bottomBar.setBackgroundMode(false);
        return super.getBottomFragment();
    }
}
