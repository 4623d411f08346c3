/*
 * Builds the font list by scanning fixed system font folders, keeping each file whose name table
 * yields a full name, and loading its Typeface. The new list replaces the public static fonts
 * field and is also returned, so callers share one list until the next scan.
 */
package com.bramerel.editor.camera.picture.lomo.utils.font;

import android.graphics.Typeface;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FontLoader {


    /**
     * Shared static list; each call to loadSystemFonts fills a new one, with the Default entry at
     * index 0.
     */
    public static List<FontModel> fonts = new ArrayList<>();

    public static List<FontModel> loadSystemFonts() {
        // A fresh list per call means earlier references keep their old entries.
        fonts = new ArrayList<>();
        //获取系统字体
        String fontPath[] = new String[]{"/system/fonts", "/system/font", "/data/fonts"};
        FontNameReader reader = new FontNameReader();
        for (String fontFolder : fontPath) {
            File fileFolder = new File(fontFolder);
            if (!fileFolder.exists()) {
                continue;
            }
            File[] files = fileFolder.listFiles();
            if (files == null) {
                continue;
            }
            for (File font : files) {
                // Files without a readable name are skipped, while the same font found in two
                // folders is added twice.
                String name = reader.readFontName(font.getAbsolutePath());
                if (!TextUtils.isEmpty(name)) {
                    FontModel model = new FontModel();
                    model.fontName = name;
                    model.fontUrl = font.getAbsolutePath();
                    model.typeface = Typeface.createFromFile(model.fontUrl);
                    fonts.add(model);
                }
            }
        }
        FontModel defaultFont = new FontModel();
        defaultFont.fontName = "Default";
        defaultFont.typeface = Typeface.DEFAULT;
        // Inserting it last at index 0 keeps Default first whatever the scan found; its fontUrl
        // stays null.
        fonts.add(0,defaultFont);
        return fonts;
    }
}
