/*
 * Shows an icon above a word, with the text and every compound drawable tinted in one shared
 * colour: the normal colour, or the clicked colour. The constructor starts the view unclicked.
 */
package com.bramerel.editor.camera.picture.lomo.widgets;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * An icon above a word (android:drawableTop and android:text); the clicked one is tinted.
 */
public class IconText extends AppCompatTextView {

    private static final int COLOR_NORMAL = 0xFFBDBDBD;
    private static final int COLOR_CLICKED = 0xFFFF4081;

    public IconText(Context context) {
        this(context, null);
    }

    public IconText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClicked(false);
    }

    public void setClicked(boolean clicked) {
        // The selected state follows too, so selector drawables or backgrounds track the click
        // state.
        setSelected(clicked);
        int color = clicked ? COLOR_CLICKED : COLOR_NORMAL;
        setTextColor(color);
        for (Drawable drawable : getCompoundDrawables()) {
            if (drawable != null) {
                // mutate keeps this tint off other views that share the same drawable; SRC_IN
                // replaces the icon's colours but keeps its shape.
                drawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
            }
        }
    }
}
