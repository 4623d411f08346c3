/*
 * Crop-ratio tool: when the panel reports a ratio w:h, it cuts a centred rectangle of that ratio
 * out of the image view's original bitmap, shows it in the image view and stores the chosen tag
 * there. Every crop starts from originBitmap, so switching ratios does not compound earlier crops.
 * The constructor restores the panel's selected option from the tag the image view keeps. Saving
 * does no further work and reports completion at once.
 */
package com.bramerel.editor.camera.picture.lomo.editor.function.views;

import android.graphics.Bitmap;
import android.support.v4.app.Fragment;

import com.bramerel.editor.camera.picture.lomo.editor.EditorActivity;
import com.bramerel.editor.camera.picture.lomo.editor.bottom.panel.CropPanel;
import com.bramerel.editor.camera.picture.lomo.editor.function.AbsFunction;
import com.bramerel.editor.camera.picture.lomo.editor.function.Function;
import com.bramerel.editor.camera.picture.lomo.utils.DebugLog;

public class CropView extends AbsFunction implements CropPanel.CropListener {
    private CropPanel cropFragment;
    private Bitmap originBitmap, cropBitmap;
    private int offsetX, offsetY, cropWidth, cropHeight;

    public CropView(EditorActivity editorActivity) {
        super(editorActivity);
        cropFragment = new CropPanel();
        cropFragment.setListener(this);
        // The panel's highlighted option is restored from the image view's crop tag, and the
        // original bitmap is captured here as the source for every crop.
        cropFragment.setSelectedIndex(editorActivity.imageView.getCropTag());
        originBitmap = editorActivity.imageView.getOriginBitmap();
    }

    @Override
    public void onCropSelected(int w, int h, int tag) {
        // w and h are ints, so 0 and 0 give 0f/0 = NaN, which computeCropRect treats as no crop;
        // 16 and 9 give about 1.78.
        float ratio = Integer.valueOf(w).floatValue() / h;
        computeCropRect(ratio);
        // The cut always comes from originBitmap and not from the image now shown, so picking 1:1
        // after 16:9 crops the full image again.
        cropBitmap = Bitmap.createBitmap(originBitmap, offsetX, offsetY, cropWidth, cropHeight);
        activity.imageView.setImageBitmap(cropBitmap);
        activity.imageView.setCropTag(tag);
    }

    /**
     * Sets offsetX, offsetY, cropWidth and cropHeight for a centred rectangle of the given ratio.
     * The first pass fills the bitmap's shorter side (the height if landscape, the width
     * otherwise), and the block below shrinks both sides if the other side then overflows.
     */
    private void computeCropRect(float ratio) {
        offsetX = 0;
        offsetY = 0;
        // No ratio: the whole original is used, re-read from the image view, with zero offsets.
        if (Float.isNaN(ratio)) {
            originBitmap = activity.imageView.getOriginBitmap();
            cropWidth = originBitmap.getWidth();
            cropHeight = originBitmap.getHeight();
            return;
        }
        int width = originBitmap.getWidth();
        int height = originBitmap.getHeight();

        // Example: ratio 1 on a 300x400 bitmap takes the else branch with width not greater than
        // height, so the crop is 300x300 at offsetY=(400-300)/2=50.
        if (ratio > 1) {
            if (width > height) {
                cropWidth = (int) (ratio * height);
                cropHeight = height;
                offsetX = (width - cropWidth) / 2;
            } else {
                cropWidth = width;
                cropHeight = (int) (width / ratio);
                offsetY = (height - cropHeight) / 2;
            }
        } else {
            if (width > height) {
                cropWidth = (int) (height * ratio);
                cropHeight = height;
                offsetX = (width - cropWidth) / 2;
            } else {
                cropWidth = width;
                cropHeight = (int) (width / ratio);
                offsetY = (height - cropHeight) / 2;
            }
        }
        // If the first pass overflows, both sides shrink by the same fraction. Example: 533 on a
        // width of 400 gives dh≈0.25, so 300 becomes 225 and the crop is 400x225, centred with
        // offsetY=37.
        if (cropWidth > width || cropHeight > height) {
            if (cropWidth > width) {
                float dh = Float.valueOf(cropWidth - width) / cropWidth;
                cropWidth = width;
                cropHeight = (int) (cropHeight - cropHeight * dh);
                offsetX = 0;
                offsetY = (height - cropHeight) / 2;
            } else {
                float dw = Float.valueOf(cropHeight - height) / cropHeight;
                cropHeight = height;
                cropWidth = (int) (cropWidth - cropWidth * dw);
                offsetY = 0;
                offsetX = (width - cropWidth) / 2;
            }
        }
    }


    @Override
    public void removeFromParent(int mode) {
        super.removeFromParent(mode);
    }

    @Override
    public void confirm() {
        super.confirm();
    }

    @Override
    public void onSave(Function.FunctionOptionListener cb) {
        DebugLog.log("调用CropView的onSave()");
        cb.onFinished();
    }

    @Override
    public Fragment getFuncFragment() {
        return cropFragment;
    }

    @Override
    public Fragment getBottomFragment() {
        bottomBar.setBackgroundMode(false);
        return super.getBottomFragment();
    }

    @Override
    public void onOpen() {

    }

    @Override
    public String getCurrentOptionTitle() {
        return "Crop";
    }
}
