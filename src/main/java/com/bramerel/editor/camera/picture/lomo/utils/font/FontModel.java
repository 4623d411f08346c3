/*
 * Holds a font's display name, its file path and its loaded Typeface; toString prints all three.
 */
package com.bramerel.editor.camera.picture.lomo.utils.font;

import android.graphics.Typeface;

public class FontModel {
    public String fontName;
    public String fontUrl;
    public Typeface typeface;

    @Override
    public String toString() {
        return "FontModel{" +
                "fontName='" + fontName + '\'' +
                ", fontUrl='" + fontUrl + '\'' +
                ", typeface=" + typeface +
                '}';
    }
}
