/*
 * Draws dividers between the items of a linear RecyclerView, either as a drawable or as a solid
 * colour rectangle. getItemOffsets reserves dividerHeight pixels after each item, and onDraw
 * paints into that gap, choosing the bar shape by orientation. Every constructor first runs the
 * two-argument one, which loads the theme's listDivider drawable; the other constructors then
 * replace that drawable or add a paint. When both divider and dividerPaint are non-null, both fill
 * the same bounds, with the paint drawn on top.
 */
package com.bramerel.editor.camera.picture.lomo.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private Drawable divider;
    private Paint dividerPaint;

    /**
     * Theme attribute read by the base constructor; its drawable is at index 0 of the styled
     * array.
     */
    private static final int[] ITEM_ATTRS = {android.R.attr.listDivider};

    private int orientation;

    /**
     * Gap thickness in pixels, used both for the item offsets and for the drawn bounds; it stays 2
     * unless a constructor overrides it.
     */
    private int dividerHeight = 2;


    /**
     * Only the two LinearLayoutManager constants are accepted; any other value throws before any
     * drawable is loaded.
     */
    public DividerItemDecoration(Context context, int orientation) {
        if (orientation != LinearLayoutManager.VERTICAL && orientation != LinearLayoutManager.HORIZONTAL) {
            throw new IllegalArgumentException("请输入正确的参数！");
        }
        this.orientation = orientation;
        TypedArray typedArray = context.obtainStyledAttributes(ITEM_ATTRS);
        divider = typedArray.getDrawable(0);
        // The drawable obtained above stays usable after the array is recycled back to the pool.
        typedArray.recycle();
    }

    public DividerItemDecoration(Context context, int orientation, int resId) {
        this(context, orientation);
        divider = ContextCompat.getDrawable(context, resId);
        // The divider's intrinsic height replaces the default of 2; a drawable without one reports
        // -1 and keeps the default.
        if (divider.getIntrinsicHeight() >= 0) {
            dividerHeight = divider.getIntrinsicHeight();
        }
    }

    /**
     * The theme divider loaded by this(...) is kept, so it still draws beneath the colour
     * rectangle whenever the theme supplies one.
     */
    public DividerItemDecoration(Context context, int orientation, int dividerHeight, int dividerColor) {
        this(context, orientation);
        this.dividerHeight = dividerHeight;
        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerPaint.setColor(dividerColor);
        dividerPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Every item reserves dividerHeight below it in a vertical list, and right of it in a
        // horizontal one.
        if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, dividerHeight);
        } else {
            outRect.set(0, 0, dividerHeight, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);

        // A vertical list needs horizontal bars and a horizontal list needs vertical ones, which
        // is why the method names look crossed.
        if (orientation == LinearLayoutManager.VERTICAL) {
            drawHorizontal(c, parent);
        } else {
            drawVertical(c, parent);
        }
    }

    /**
     * Used for VERTICAL orientation: draws full-width bars under each child.
     */
    private void drawHorizontal(Canvas c, RecyclerView parent) {
        // Bars span the parent's content width between its paddings, not the child's own width.
        int left = parent.getPaddingLeft();
        int right = parent.getMeasuredWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The bar starts just past the child's bottom margin, so it lands in the dividerHeight
            // gap that getItemOffsets reserves after the item.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + dividerHeight;

            if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }

            if (dividerPaint != null) {
                c.drawRect(left, top, right, bottom, dividerPaint);
            }
        }

    }

    /**
     * Used for HORIZONTAL orientation: draws full-height bars right of each child.
     */
    private void drawVertical(Canvas c, RecyclerView parent) {
        int top = parent.getPaddingTop();
        int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Mirror of drawHorizontal along x: the bar starts after the right margin, is
            // dividerHeight wide and spans the padded height.
            int left = child.getRight() + params.rightMargin;
            int right = left + dividerHeight;

            if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }

            if (dividerPaint != null) {
                c.drawRect(left, top, right, bottom, dividerPaint);
            }
        }

    }
}
