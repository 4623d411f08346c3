/*
 * Checks the numbers behind the editor's behaviour: crop sizes for every ratio on a landscape and
 * a turned image, the order and count of tools applied on save, a failed write, the MIME type
 * given to the scanner, format icon tints with their DrawSettings fields, DragTextView frame
 * measurement, and sticker hit testing. Tests use the same base helpers as EditorJobsTest and read
 * editor state such as editor.functions directly.
 */
package com.bramerel.editor.camera.picture.lomo.editor;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.bramerel.editor.camera.picture.lomo.R;
import com.bramerel.editor.camera.picture.lomo.editor.function.views.BackgroundView;
import com.bramerel.editor.camera.picture.lomo.editor.function.views.DragTextView;
import com.bramerel.editor.camera.picture.lomo.editor.function.views.DragView;
import com.bramerel.editor.camera.picture.lomo.editor.function.views.FreeDragViewGroup;
import com.bramerel.editor.camera.picture.lomo.model.DrawSettings;
import com.bramerel.editor.camera.picture.lomo.utils.MediaFiles;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the editor's uses rest on: crop rectangles, tool order on save, failed saves, format state, text frames, sticker hits. */
public class EditorRulesTest extends EditorTestBase {
    /**
     * Icon tint for an active format, icon tint for an inactive one, and the colour of sticker 1.
     */
    static final int PINK = 0xFFFF4081, GREY = 0xFFBDBDBD, GREEN = 0xFF4CAF50;

    @Test
    public void cropRectanglesKeepTheRatioCentredOnBothOrientations() throws Exception {
        open();
        click(R.id.crop_btn);
        // Rows are {button, width, height} for 400x300. 3:4 keeps height 300, so width is
        // 300*3/4=225. 16:9 keeps width 400, so height is 400*9/16=225. 9:16 gives
        // 300*9/16=168.75, cut to 168.
        int[][] landscape = {{R.id.btn_ctopFree, 400, 300}, {R.id.btn_crop11, 300, 300}, {R.id.btn_crop34, 225, 300},
                {R.id.btn_crop43, 400, 300}, {R.id.btn_crop169, 400, 225}, {R.id.btn_crop916, 168, 300}};
        for (int[] crop : landscape) {
            click(crop[0]);
            assertEquals(crop[1], bitmap().getWidth());
            assertEquals(crop[2], bitmap().getHeight());
            // the image's red/blue seam stays in the middle
            assertTrue(near(bitmap().getPixel(crop[1] / 2 - 6, crop[2] / 2), RED));
            assertTrue(near(bitmap().getPixel(crop[1] / 2 + 6, crop[2] / 2), BLUE));
        }
        editor.onBackPressed();
        idle();

        // a quarter turn makes it 300x400; crops are taken from the turned image
        click(R.id.rotate_btn);
        editor.onBackPressed();
        idle();
        click(R.id.crop_btn);
        click(R.id.btn_crop916);
        // On 300x400, 9:16 gives width 400*9/16=225. Then 16:9 gives height 300*9/16=168.75, cut
        // to 168.
        assertEquals(225, bitmap().getWidth());
        assertEquals(400, bitmap().getHeight());
        click(R.id.btn_crop169);
        assertEquals(300, bitmap().getWidth());
        assertEquals(168, bitmap().getHeight());
    }

    @Test
    public void unchangedImageIsSavedAsLoaded() throws Exception {
        // With no edits, the save keeps the full 400 width, with red at top-left and blue at
        // bottom-right.
        open();
        Bitmap saved = save();
        assertEquals(400, saved.getWidth());
        assertTrue(near(saved.getPixel(10, 10), RED) && near(saved.getPixel(390, 290), BLUE));
    }

    @Test
    public void failedWriteStaysInTheEditorAndJpgIsIndexedAsJpeg() throws Exception {
        open();
        // A directory at the save path makes the write fail.
        new File(savePath).mkdirs();
        click(R.id.save);
        assertNull(shadowOf(editor).getNextStartedActivity());
        assertFalse(editor.isFinishing());
        // Saving then only shows the save_failed toast: no next screen starts, and the editor
        // stays open.
        assertEquals(editor.getString(R.string.save_failed), ShadowToast.getTextOfLatestToast());

        String jpg = image("photo.jpg", 4, 3, Bitmap.CompressFormat.JPEG);
        // A .jpg file is reported to the scanner as image/jpeg.
        MediaFiles.scanMediaFile(editor, jpg);
        assertEquals(Collections.singleton("image/jpeg"), ShadowMediaScannerConnection.getSavedMimeTypes());
    }

    @Test
    public void saveRunsToolsOnceInOrderThenDrawsTheBorderOverStickers() throws Exception {
        open();
        DragView square = addSticker(1);
        // move the sticker onto the image's top-left corner (the image sits at y=133, scaled by 0.9)
        touch(stickers(), MotionEvent.ACTION_DOWN, square.offsetX + 24, square.offsetY + 24);
        touch(stickers(), MotionEvent.ACTION_MOVE, 24, 133 + 24);
        touch(stickers(), MotionEvent.ACTION_UP, 24, 133 + 24);
        // Opening and closing the text tool adds a text sticker to the same sticker layer.
        click(R.id.option_text);
        editor.onBackPressed();
        idle();
        click(R.id.background_btn);
        pickColor(1);
        click(R.id.btn_commit);
        // Stickers and text share one FreeDragViewGroup entry, listed once and before the border.
        assertEquals(2, editor.functions.size());
        assertTrue(editor.functions.get(0) instanceof FreeDragViewGroup);
        assertTrue(editor.functions.get(1) instanceof BackgroundView);

        Bitmap saved = save();
        // Black at (2,2) shows the border drawn over the sticker, green at (20,20) is the sticker,
        // and red at (70,20) lies beyond it.
        assertTrue(near(saved.getPixel(2, 2), 0xFF000000));
        assertTrue(near(saved.getPixel(20, 20), GREEN));
        assertTrue(near(saved.getPixel(70, 20), RED));
    }

    @Test
    public void formatIconsFollowTheTextState() throws Exception {
        open();
        click(R.id.option_text);
        DragTextView text = (DragTextView) sticker(0);
        editor.onBackPressed();
        idle();
        click(R.id.btn_format);
        DrawSettings config = text.getTextConfig();
        // On opening, left alignment is marked.
        assertTrue(near(iconColor(R.id.format_left), PINK));

        click(R.id.format_center);
        // Alignment is stored in offsetY: left 0, centre 1, right 2. Only the chosen icon is pink.
        assertEquals(1, config.getOffsetY());
        click(R.id.format_right);
        assertEquals(2, config.getOffsetY());
        assertTrue(near(iconColor(R.id.format_right), PINK));
        assertTrue(near(iconColor(R.id.format_center), GREY));
        assertTrue(near(iconColor(R.id.format_left), GREY));
        // the panel opened again keeps and marks the text's alignment
        editor.onBackPressed();
        idle();
        click(R.id.btn_format);
        // Reopening the panel keeps right alignment and marks it.
        assertEquals(2, config.getOffsetY());
        assertTrue(near(iconColor(R.id.format_right), PINK));
        assertTrue(near(iconColor(R.id.format_left), GREY));

        int[] toggles = {R.id.format_bold, R.id.format_italic, R.id.format_up, R.id.format_shadow};
        for (int id : toggles) {
            click(id);
            assertTrue(near(iconColor(id), PINK));
        }
        // The four toggles set shadow, stroke, glow and blur together, and "up" changes the text's
        // case.
        assertTrue(config.isShadow() && config.isStroke() && config.isGlow() && config.isBlur());
        assertEquals("DOUBLE CLICK HERE", text.getText());
        for (int id : toggles) {
            click(id);
            assertTrue(near(iconColor(id), GREY));
        }
        // A second click clears every flag and restores lower case.
        assertFalse(config.isShadow() || config.isStroke() || config.isGlow() || config.isBlur());
        assertEquals("double click here", text.getText());

        // spacing grows by 3 and never goes below zero
        click(R.id.letter_spaceing_sub);
        assertEquals(0, config.getOffsetX());
        click(R.id.letter_spaceing_add);
        click(R.id.line_spaceing_add);
        assertEquals(3, config.getOffsetX());
        // Letter spacing lives in offsetX and line spacing in diameter.
        assertEquals(9, config.getDiameter());
    }

    @Test
    public void textFrameWidensEachLineByItsLetterGapsAndStacksTheTallestLine() {
        // Built directly on the application, with no editor, to measure its frame alone.
        DragTextView text = new DragTextView(RuntimeEnvironment.getApplication());
        Rect plain = new Rect(), spaced = new Rect(), twoLines = new Rect();
        text.setText("Hi");
        text.setContentRect(plain);
        text.increaseLetterSpacing();
        text.setContentRect(spaced);
        // three characters apart: one gap between the two letters
        assertEquals(plain.width() + 3, spaced.width());

        text.setText("Hi\n..");
        text.setContentRect(twoLines);
        // both lines take the taller line's height, plus the 6px line spacing
        assertEquals(2 * plain.height() + 6, twoLines.height());
    }

    @Test
    public void stickerHitsFollowItsRotatedFrameAndTheTopmostWins() throws Exception {
        open();
        DragView first = addSticker(0);
        DragView second = addSticker(0);
        // Both stickers land at one spot, and the later one lies on top.
        float cx = second.offsetX + 24, cy = second.offsetY + 24;
        touch(stickers(), MotionEvent.ACTION_DOWN, cx, cy);
        touch(stickers(), MotionEvent.ACTION_UP, cx, cy);
        assertTrue(second.isSelected());
        // Only the topmost sticker is selected by the tap.
        assertFalse(first.isSelected());

        // the 112px frame turned 45 degrees: its left tip at 75px hits, its old corner misses
        stickers().removeView(first);
        second.angle = 45;
        render(stickers());
        // The 112px square turned 45 degrees reaches 56*√2≈79px from its centre along the axes, so
        // a point 75px to the left falls inside it.
        assertTrue(touch(stickers(), MotionEvent.ACTION_DOWN, cx - 75, cy));
        touch(stickers(), MotionEvent.ACTION_UP, cx - 75, cy);
        assertTrue(second.isSelected());

        click(R.id.option_text);
        editor.onBackPressed();
        idle();
        click(R.id.btn_color);
        // The old corner at (-52,-52) has |x|+|y|=104, beyond the turned square's 79. The touch
        // misses, clears the selection and returns false.
        assertFalse(touch(stickers(), MotionEvent.ACTION_DOWN, cx - 52, cy - 52));
        assertFalse(second.isSelected());
        // an empty-area touch closes the open tool
        assertEquals(View.VISIBLE, editor.findViewById(R.id.top_ly).getVisibility());
    }
}
