/*
 * Changes Android rectangles and points in place: it scales a rectangle about its centre, moves a
 * rectangle so that its centre turns about a pivot, rotates a point, and grows a rectangle so
 * another fits below it.
 */
package com.bramerel.editor.camera.picture.lomo.utils;

import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

public class GeometryUtils {

    public static void scaleRect(RectF rect, float scale) {
        float w = rect.width();
        float h = rect.height();

        // dw is half the width change: a width of 10 at scale 1.5 gives dw = 2.5, so each side
        // moves 2.5 and the width becomes 15.
        float dw = (scale * w - w) / 2;
        float dh = (scale * h - h) / 2;

        rect.left -= dw;
        rect.top -= dh;
        rect.right += dw;
        rect.bottom += dh;

    }

    /**
     * 旋转指定角度后的矩形坐标
     *
     * @param px     围绕的点x
     * @param py     围绕的点y
     */
    public static void rotateRect(RectF rect, float px, float py, float degree) {
        // Only the centre is rotated; the rectangle is moved, not turned, so its width and height
        // stay the same.
        float cx = rect.centerX();
        float cy = rect.centerY();


        float sin = (float) Math.sin(Math.toRadians(degree));
        float cos = (float) Math.cos(Math.toRadians(degree));

        // The offset is the rotated centre minus the old one: centre (2,0), pivot (0,0) and 90
        // degrees give a rotated centre of (0,2), so the offset is (-2,2).
        float tx = px + cos * (cx - px) - sin * (cy - py) - cx;
        float ty = py + cos * (cy - py) + sin * (cx - px) - cy;

        rect.offset(tx, ty);
    }

    public static void rotatePoint(Point point, float px, float py, float degree) {
        float sin = (float) Math.sin(Math.toRadians(degree));
        float cos = (float) Math.cos(Math.toRadians(degree));

        // The int casts truncate each coordinate toward zero.
        int x = (int) (cos * (point.x - px) + px - sin * (point.y - py));
        int y = (int) (py + cos * (point.y - py) + sin * (point.x - px));

        point.set(x, y);
    }

    public static void expandRect(RectF in, RectF out, int margin) {
        if (in == null || out == null) return;
        float l = in.left;
        float t = in.top;
        float r = in.right;
        float b = in.bottom;
        // Left and top stay put; the right edge widens to out's width only when in is narrower,
        // and the bottom grows by the margin plus out's height, as if out were stacked below in.
        in.set(l, t, in.width() > out.width() ? r : l + out.width(), b + (margin + out.height()));
    }

    /**
     * 展开区域
     */
    public static void expandRect(Rect in, Rect out, int margin, int minHeight) {
        if (in == null || out == null) return;
        int l = in.left;
        int t = in.top;
        int r = in.right;
        int b = in.bottom;
        // Unlike the RectF version, out counts as at least minHeight tall: with out 10 tall,
        // minHeight 24 and margin 4, the bottom grows by 28.
        in.set(l, t, in.width() > out.width() ? r : l + out.width(), b + margin + Math.max(out.height(), minHeight));
    }

}
