/*
 * Mutable holder of drawing options: radius, diameter, x and y offsets, and shadow, stroke, glow
 * and blur flags. clone gives an independent copy because every field is a primitive. The LEVEL
 * constants are not read anywhere in this class.
 */
package com.bramerel.editor.camera.picture.lomo.model;

public class DrawSettings implements Cloneable{
    public static final int LEVEL_LOW=0;
    public static final int LEVEL_MEDIUM=1;
    public static final int LEVEL_HIGH=2;

    private int radius = 3;
    /**
     * Starts at 6, twice the radius. radius has no setter and setDiameter does not change it, so
     * the two values are independent after any change.
     */
    private int diameter = radius * 2;
    private int offsetX = 0;
    private int offsetY = 0;
    private boolean shadow = false;
    private boolean stroke = false;
    private boolean glow = false;
    private boolean blur = false;

    public int getRadius() {
        return radius;
    }

    public int getDiameter() {
        return diameter;
    }

    public void setDiameter(int diameter) {
        this.diameter = diameter;
    }

    public int getOffsetX() {
        return offsetX;
    }

    public void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }

    public int getOffsetY() {
        return offsetY;
    }

    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    public boolean isShadow() {
        return shadow;
    }

    public void setShadow(boolean shadow) {
        this.shadow = shadow;
    }

    public boolean isStroke() {
        return stroke;
    }

    public void setStroke(boolean stroke) {
        this.stroke = stroke;
    }

    public boolean isGlow() {
        return glow;
    }

    public void setGlow(boolean glow) {
        this.glow = glow;
    }

    public boolean isBlur() {
        return blur;
    }

    public void setBlur(boolean blur) {
        this.blur = blur;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
