/*
 * Adds a fixed gap below every grid cell and to the left of every cell outside the first column.
 */
package com.bramerel.editor.camera.picture.lomo.album;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing, spanCount;

    public GridSpacingItemDecoration(int space, int span) {
        spacing = space;
        spanCount = span;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.bottom = spacing;
        // With span 4, position 5 gives 5 % 4 = 1, so its left gap is spacing; positions 0, 4 and
        // 8 start a row and get 0, keeping the grid flush with the left edge.
        if (parent.getChildLayoutPosition(view) % spanCount == 0) {
            outRect.left = 0;
        } else {
            outRect.left = spacing;
        }
    }
}
