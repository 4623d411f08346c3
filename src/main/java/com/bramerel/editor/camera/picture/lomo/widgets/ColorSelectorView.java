/*
 * Draws a strip of equal cells, one per COLORS entry, and hit-tests touches with the same
 * width-by-count division. A touch that lands on a different colour goes through setCurrentColor,
 * which redraws, and then tells the listener; calling setCurrentColor from outside redraws without
 * notifying.
 */
package com.bramerel.editor.camera.picture.lomo.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A row of colour swatches; touching one reports its colour, and the current colour is framed.
 */
public class ColorSelectorView extends View {

    /**
     * The order here is the left-to-right order on screen, and the number of cells follows the
     * array's length.
     */
    private static final int[] COLORS = {
            Color.WHITE, Color.BLACK, Color.GRAY, 0xFFF44336, 0xFFFF9800, 0xFFFFEB3B,
            0xFF4CAF50, 0xFF00BCD4, 0xFF2196F3, 0xFF9C27B0, 0xFFE91E63, 0xFF795548
    };

    private Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int currentColor = Color.WHITE;
    private ColorChangeListener listener;

    public ColorSelectorView(Context context) {
        this(context, null);
    }

    public ColorSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Example: a 600px wide view gives 12 cells of 50px, so the cell at index 3 spans x 150 to
        // 200.
        float cell = getWidth() / (float) COLORS.length;
        // The fill is inset by the full stroke width, and the frame stroke centred at half that
        // inset fills the gap without covering the colour.
        float inset = framePaint.getStrokeWidth();
        for (int i = 0; i < COLORS.length; i++) {
            fillPaint.setColor(COLORS[i]);
            float left = i * cell;
            canvas.drawRect(left + inset, inset, left + cell - inset, getHeight() - inset, fillPaint);
            // Alpha is forced on both sides, so a colour set from outside with another alpha still
            // frames its swatch.
            if ((COLORS[i] | 0xFF000000) == (currentColor | 0xFF000000)) {
                // The frame is white, except around the white swatch, where a different fixed
                // colour keeps it visible.
                framePaint.setColor(COLORS[i] == Color.WHITE ? 0xFFFF4081 : Color.WHITE);
                canvas.drawRect(left + inset / 2, inset / 2, left + cell - inset / 2,
                        getHeight() - inset / 2, framePaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // Other actions, such as cancel, are consumed but pick nothing.
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE
                && action != MotionEvent.ACTION_UP) {
            return true;
        }
        // Example: x 175 in a 600px view gives 175/600*12 = 3.5, so cell 3; the clamp keeps drags
        // past either edge on the first or last cell.
        int index = (int) (event.getX() / getWidth() * COLORS.length);
        index = Math.max(0, Math.min(COLORS.length - 1, index));
        // Unlike onDraw, this compares with alpha, so an outside colour that differs only in alpha
        // counts as a change; dragging within one cell sends no repeated callbacks.
        if (COLORS[index] != currentColor) {
            setCurrentColor(COLORS[index]);
            if (listener != null) {
                listener.onColorChanged(currentColor);
            }
        }
        return true;
    }

    public void setCurrentColor(int color) {
        currentColor = color;
        invalidate();
    }

    public void setOnColorChangeListener(ColorChangeListener listener) {
        this.listener = listener;
    }

    public interface ColorChangeListener {
        void onColorChanged(int color);
    }
}
