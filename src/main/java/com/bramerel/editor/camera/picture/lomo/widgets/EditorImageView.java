package com.bramerel.editor.camera.picture.lomo.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.bramerel.editor.camera.picture.lomo.editor.factory.BitmapLoadTask;
import com.bramerel.editor.camera.picture.lomo.editor.factory.ToolCallback;

/**
 * The editor's image: keeps the loaded (origin) bitmap and the current one, and draws the
 * background border around the image while it is shown.
 */
public class EditorImageView extends AppCompatImageView {

    /**
     * originBitmap is the loaded image and currentBitmap is the one shown. They may be the same
     * object, which the recycle methods check.
     */
    private Bitmap originBitmap;
    private Bitmap currentBitmap;
    private boolean showBg;
    private int currentBgColor = Color.WHITE;
    private Paint bgPaint = new Paint();
    private RectF bgRect = new RectF();
    private int cropTag;
    private OnBitmapLoadedListener onBitmapLoadedListener;
    private ToolCallback backgroundTask;

    public EditorImageView(Context context) {
        this(context, null);
    }

    public EditorImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bgPaint.setStyle(Paint.Style.STROKE);
        bgPaint.setAntiAlias(true);
        bgPaint.setColor(currentBgColor);
        // 4dp, rounded to whole pixels.
        bgPaint.setStrokeWidth(Math.round(4 * context.getResources().getDisplayMetrics().density));
    }

    /**
     * Decodes the file off the main thread, scaled to about maxWidth by maxHeight and upright; the
     * listener hears of it once it shows, so it may be set after this call.
     */
    public void loadBitmap(String path, int maxWidth, int maxHeight) {
        new BitmapLoadTask(this, maxWidth, maxHeight) {
            @Override
            protected void showBitmap(Bitmap bitmap) {
                // The origin is set before the bitmap is shown and before the listener runs, so
                // both can already read it.
                originBitmap = bitmap;
                super.showBitmap(bitmap);
                // A failed load gives null, which does not reach the listener.
                if (bitmap != null && onBitmapLoadedListener != null) {
                    onBitmapLoadedListener.onBitmapLoaded(bitmap);
                }
            }
        }.execute(path);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // Bitmaps set through this method become the current one, which is what the border is
        // sized from.
        currentBitmap = bm;
        super.setImageBitmap(bm);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!showBg || currentBitmap == null) {
            return;
        }
        // The border follows the bitmap as placed on screen, drawn inside its edges.
        float half = bgPaint.getStrokeWidth() / 2;
        // The rect is in bitmap coordinates, inset by half the stroke so the whole line stays
        // inside the image; e.g. a 4px stroke on 100x80 spans 2..98 by 2..78.
        bgRect.set(half, half, currentBitmap.getWidth() - half, currentBitmap.getHeight() - half);
        canvas.save();
        // Padding and then the image matrix map bitmap coordinates onto the view, the same way the
        // image itself is placed.
        canvas.translate(getPaddingLeft(), getPaddingTop());
        canvas.concat(getImageMatrix());
        // The colour is set again because getBgPaint hands out the paint and its colour may have
        // been changed.
        bgPaint.setColor(currentBgColor);
        canvas.drawRect(bgRect, bgPaint);
        canvas.restore();
    }

    public Bitmap getBitmap() {
        return currentBitmap;
    }

    public Bitmap getOriginBitmap() {
        return originBitmap;
    }

    /**
     * Turns or mirrors the origin and the current bitmap alike and shows the result, so a later
     * crop from the origin keeps the change.
     */
    public void transformBitmaps(Matrix matrix) {
        // An origin must be loaded before this is called.
        Bitmap origin = Bitmap.createBitmap(originBitmap, 0, 0, originBitmap.getWidth(),
                originBitmap.getHeight(), matrix, true);
        // When the shown bitmap is the origin, one transformed bitmap serves as both and they stay
        // the same object.
        Bitmap current = currentBitmap == originBitmap ? origin : Bitmap.createBitmap(currentBitmap,
                0, 0, currentBitmap.getWidth(), currentBitmap.getHeight(), matrix, true);
        originBitmap = origin;
        setImageBitmap(current);
    }

    /**
     * Replaces the current bitmap without touching the view, so it may run off the main thread.
     */
    public void setCurrent(Bitmap bitmap) {
        // The view keeps drawing its old image until setImageBitmap is called. Only the border
        // takes the new size at the next draw.
        currentBitmap = bitmap;
    }

    public void recycleOriginBitmap() {
        // The origin is not freed while it is also the shown bitmap.
        if (originBitmap != null && originBitmap != currentBitmap && !originBitmap.isRecycled()) {
            originBitmap.recycle();
        }
        originBitmap = null;
    }

    public boolean isShowBg() {
        return showBg;
    }

    public void setShowBg(boolean showBg) {
        this.showBg = showBg;
    }

    public void setCurrentBgColor(int color) {
        currentBgColor = color;
        bgPaint.setColor(color);
    }

    public Paint getBgPaint() {
        return bgPaint;
    }

    public int getCropTag() {
        return cropTag;
    }

    public void setCropTag(int cropTag) {
        this.cropTag = cropTag;
    }

    public void setBackgroundTask(ToolCallback backgroundTask) {
        this.backgroundTask = backgroundTask;
    }

    public void setOnBitmapLoadedListener(OnBitmapLoadedListener listener) {
        this.onBitmapLoadedListener = listener;
    }

    /**
     * Drops the listeners and frees both bitmaps.
     */
    public void release() {
        onBitmapLoadedListener = null;
        backgroundTask = null;
        // The drawable is cleared before recycling, so the view never draws a recycled bitmap.
        super.setImageBitmap(null);
        if (currentBitmap != null && !currentBitmap.isRecycled()) {
            currentBitmap.recycle();
        }
        // When origin and current are one object, the isRecycled check prevents a second recycle.
        if (originBitmap != null && !originBitmap.isRecycled()) {
            originBitmap.recycle();
        }
        currentBitmap = null;
        originBitmap = null;
    }

    public interface OnBitmapLoadedListener {
        void onBitmapLoaded(Bitmap bitmap);
    }
}
