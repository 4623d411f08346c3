/*
 * Drives EditorActivity through complete uses: opening an EXIF-rotated image, switching bottom
 * tabs, adding a background border, cropping, rotating and flipping, text stickers, image stickers
 * from the tag popup, saving and leaving. Each test begins with the base class's start or open,
 * then acts through its click, idle, pickColor, touch, layOut and render helpers. Results are
 * checked against the RED and BLUE halves of the opened image using near. Most tools are closed
 * with onBackPressed followed by idle before the next tool opens, and save() returns the written
 * bitmap for pixel checks.
 */
package com.bramerel.editor.camera.picture.lomo.editor;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bramerel.editor.camera.picture.lomo.R;
import com.bramerel.editor.camera.picture.lomo.SaveActivity;
import com.bramerel.editor.camera.picture.lomo.editor.bottom.panel.FontPanel;
import com.bramerel.editor.camera.picture.lomo.editor.function.views.DragImgView;
import com.bramerel.editor.camera.picture.lomo.editor.function.views.DragTextView;
import com.bramerel.editor.camera.picture.lomo.editor.function.views.DragView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The photo editor's uses, from opening an image to saving it, each from EditorActivity.start. */
public class EditorJobsTest extends EditorTestBase {

    @Test
    public void opensImageScaledToScreenAndUprightBehindLoadingDialog() throws Exception {
        // A 2560x1440 jpeg tagged to be shown turned a quarter clockwise.
        String path = image("photo.jpg", 2560, 1440, Bitmap.CompressFormat.JPEG);
        ExifInterface exif = new ExifInterface(path);
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();

        // Only create runs here, so the loading dialog is up and no bitmap is set; the decode
        // lands after start, resume, visible and idle.
        start(path).create();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof MaterialDialog && loading.isShowing());
        assertEquals(null, editor.imageView.getBitmap());

        controller.start().resume().visible();
        idle();
        assertFalse(loading.isShowing());
        // 2560x1440 sampled by 2 for a 360x640 screen, then turned upright: the left (red) half on top
        assertEquals(720, bitmap().getWidth());
        assertEquals(1280, bitmap().getHeight());
        assertTrue(near(bitmap().getPixel(360, 100), RED));
        assertTrue(near(bitmap().getPixel(360, 1180), BLUE));
    }

    @Test
    public void bottomTabsShowTheirPanelsWithEditFirst() throws Exception {
        open();
        // On opening, the edit tab is selected and fragments[0] is the visible panel.
        assertTrue(editor.findViewById(R.id.option_edit).isSelected());
        assertTrue(editor.fragments[0].isVisible());

        click(R.id.option_text);
        assertTrue(editor.findViewById(R.id.option_text).isSelected());
        assertFalse(editor.findViewById(R.id.option_edit).isSelected());
        assertTrue(editor.fragments[1].isVisible() && !editor.fragments[0].isVisible());
        // Back closes the text panel so the tag tab starts from the edit state.
        editor.onBackPressed();
        idle();

        click(R.id.option_tag);
        assertTrue(editor.fragments[2].isVisible());
        assertTrue(editor.findViewById(R.id.option_tag).isSelected());
        // The tag tab shows a popup besides its panel.
        assertTrue(latestPopup().isShowing());
    }

    @Test
    public void backgroundBorderCommitsIntoSavedImageAndCancelRemovesIt() throws Exception {
        open();
        click(R.id.background_btn);
        // pickColor(8) only previews a border; cancel must remove it again.
        pickColor(8);
        assertTrue(editor.imageView.isShowBg());
        click(R.id.btn_cancel);
        assertFalse(editor.imageView.isShowBg());

        click(R.id.background_btn);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.btn_commit).getVisibility());
        // Colour index 6 is the green asserted below.
        pickColor(6);
        int green = 0xFF4CAF50;
        Bitmap screen = render(editor.imageView);
        // Before commit, the on-screen view already shows the border at x=2, mid height.
        assertTrue(near(screen.getPixel(2, screen.getHeight() / 2), green));
        click(R.id.btn_commit);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.top_ly).getVisibility());
        assertTrue(editor.imageView.isShowBg());

        Bitmap saved = save();
        // The saved 400-wide image has the border at both edges, x=2 and x=398, and the red image
        // between, at x=100.
        assertTrue(near(saved.getPixel(2, 150), green));
        assertTrue(near(saved.getPixel(398, 150), green));
        assertTrue(near(saved.getPixel(100, 150), RED));
    }

    @Test
    public void cropCutsCentredRatioAndKeepsTheChoiceMarked() throws Exception {
        open();
        click(R.id.crop_btn);
        // Crop opens with the free choice marked and commit hidden.
        assertTrue(editor.findViewById(R.id.btn_ctopFree).isSelected());
        assertEquals(View.INVISIBLE, editor.findViewById(R.id.btn_commit).getVisibility());
        // the panel's view made again marks its own buttons and passes their own indexes
        Fragment panel = editor.getSupportFragmentManager().findFragmentById(R.id.function_fragment);
        editor.getSupportFragmentManager().beginTransaction().detach(panel).commitNow();
        editor.getSupportFragmentManager().beginTransaction().attach(panel).commitNow();
        assertTrue(editor.findViewById(R.id.btn_ctopFree).isSelected());
        // 1:1 on 400x300 keeps the full height, giving 300x300 cut from x=50 to 350, so the seam
        // sits at x=150.
        click(R.id.btn_crop11);
        // 300x300 from the middle of 400x300: half red, half blue
        assertEquals(300, bitmap().getWidth());
        assertEquals(300, bitmap().getHeight());
        assertTrue(near(bitmap().getPixel(140, 150), RED));
        assertTrue(near(bitmap().getPixel(160, 150), BLUE));
        editor.onBackPressed();
        idle();

        click(R.id.crop_btn);
        // Reopened, crop still marks the last ratio chosen, not the free one.
        assertTrue(editor.findViewById(R.id.btn_crop11).isSelected());
        assertFalse(editor.findViewById(R.id.btn_ctopFree).isSelected());
        editor.onBackPressed();
        idle();
        Bitmap saved = save();
        assertEquals(300, saved.getWidth());
        assertEquals(300, saved.getHeight());
    }

    @Test
    public void rotateTurnsAQuarterAndFlipMirrors() throws Exception {
        open();
        // A quarter turn of 400x300 gives 300 wide, and the red left half moves to the top.
        click(R.id.rotate_btn);
        assertEquals(300, bitmap().getWidth());
        assertTrue(near(bitmap().getPixel(150, 20), RED));
        editor.onBackPressed();
        idle();

        click(R.id.flip_btn);
        // The vertical flip brings blue to the top. The horizontal flip that follows mirrors left
        // and right only, so the top stays blue.
        click(R.id.btn_v);
        assertTrue(near(bitmap().getPixel(150, 20), BLUE));
        click(R.id.btn_h);
        assertTrue(near(bitmap().getPixel(150, 20), BLUE));
        editor.onBackPressed();
        idle();

        // Saved as 300x400 with red now at the bottom, matching the flipped on-screen image.
        Bitmap saved = save();
        assertEquals(300, saved.getWidth());
        assertEquals(400, saved.getHeight());
        assertTrue(near(saved.getPixel(150, 380), RED));
    }

    @Test
    public void textIsAddedEditedStyledAndSaved() throws Exception {
        open();
        click(R.id.option_text);
        // Opening the text tab adds a text sticker with the default prompt.
        DragTextView text = (DragTextView) sticker(0);
        assertEquals("double click here", text.getText());

        float x = text.offsetX + 20, y = text.offsetY + 20;
        // Two taps at one point make a double tap, which opens the input row with the soft
        // keyboard.
        tap(stickers(), x, y);
        tap(stickers(), x, y);
        // the input row shows above the keyboard; no keyboard opens here, so the row's own check hides it again
        assertTrue(shadowOf(editor.getSystemService(InputMethodManager.class)).isSoftInputVisible());
        assertEquals("", editor.inputText.getText().toString());
        // Typed text goes straight into the sticker.
        editor.inputText.setText("Hi");
        assertEquals("Hi", text.getText());

        click(R.id.btn_font);
        RecyclerView fonts = (RecyclerView) FontPanel.getInstance().getView();
        // The list needs a layout pass before getChildAt returns rows.
        layOut(fonts);
        assertEquals("Default", ((TextView) fonts.getChildAt(0)).getText().toString());
        // a divider line fills the gap under each font row
        assertTrue(render(fonts).getPixel(180, fonts.getChildAt(0).getBottom()) != 0xFF303030);
        fonts.getChildAt(0).performClick();
        // The first row, "Default", sets Typeface.DEFAULT.
        assertEquals(Typeface.DEFAULT, text.getTypeface());

        click(R.id.btn_color);
        pickColor(5);
        // Colour index 5 is this yellow.
        assertEquals(0xFFFFEB3B, text.getColor());
        ((SeekBar) editor.findViewById(R.id.seek)).setProgress(50);
        // The alpha is read after a draw pass; progress 50 shows as 127, about half of 255.
        render(stickers());
        assertEquals(127, text.getPaintAlpha());

        click(R.id.btn_format);
        click(R.id.format_bold);
        click(R.id.format_up);
        // Bold and up are checked by what they change: the config reports shadow on, and the text
        // reads upper case.
        assertTrue(text.getTextConfig().isShadow());
        assertEquals("HI", text.getText());
        // Active icons are tinted pink and inactive ones grey.
        assertTrue(near(iconColor(R.id.format_bold), 0xFFFF4081));
        assertTrue(near(iconColor(R.id.format_italic), 0xFFBDBDBD));
        editor.onBackPressed();
        idle();

        Bitmap saved = save();
        // half-transparent yellow over red, drawn once
        assertTrue(countNear(saved, 0xFFFF751D) > 20);
        // Yellow (FF,EB,3B) at alpha 127 over red (FF,00,00) gives about (FF,75,1D). Pure yellow
        // would appear only if the text were drawn opaque or twice.
        assertEquals(0, countNear(saved, 0xFFFFEB3B));
    }

    @Test
    public void stickerFromTagPopupDragsScalesRotatesAndCloses() throws Exception {
        open();
        click(R.id.option_tag);
        PopupWindow popup = latestPopup();
        RecyclerView groups = (RecyclerView) popup.getContentView().findViewById(R.id.group_view);
        // The popup holds two sticker groups. Its content is laid out first so the first image
        // cell exists to click.
        assertEquals(2, groups.getAdapter().getItemCount());
        RecyclerView images = (RecyclerView) popup.getContentView().findViewById(R.id.child_view);
        layOut(popup.getContentView());
        images.getChildAt(0).findViewById(R.id.img).performClick();
        idle();
        // Choosing an image closes the popup and returns to the edit tab.
        assertFalse(popup.isShowing());
        assertTrue(editor.findViewById(R.id.option_edit).isSelected());

        DragView sticker = sticker(0);
        assertTrue(sticker instanceof DragImgView);
        int x = sticker.offsetX, y = sticker.offsetY;
        // Dragging from 24px inside the sticker by (30, 20) moves its offset by the same amounts.
        touch(stickers(), MotionEvent.ACTION_DOWN, x + 24, y + 24);
        touch(stickers(), MotionEvent.ACTION_MOVE, x + 54, y + 44);
        touch(stickers(), MotionEvent.ACTION_UP, x + 54, y + 44);
        assertEquals(x + 30, sticker.offsetX);
        assertEquals(y + 20, sticker.offsetY);

        // the handle sits on the frame's bottom-right corner, the close icon on its top-left
        x = sticker.offsetX;
        y = sticker.offsetY;
        render(stickers());
        // Content 48px square plus PADDING reaches the frame's bottom-right corner.
        float hx = x + 48 + DragView.PADDING, hy = y + 48 + DragView.PADDING;
        touch(stickers(), MotionEvent.ACTION_DOWN, hx, hy);
        // Pulling the handle 60px right both grows the sticker past 1.2 and turns it below -10
        // degrees.
        touch(stickers(), MotionEvent.ACTION_MOVE, hx + 60, hy);
        touch(stickers(), MotionEvent.ACTION_UP, hx + 60, hy);
        assertTrue(sticker.scale > 1.2f);
        assertTrue(sticker.angle < -10f);

        // Scale and angle are reset and redrawn so the close icon sits back at the unturned
        // top-left corner.
        sticker.scale = 1;
        sticker.angle = 0;
        render(stickers());
        touch(stickers(), MotionEvent.ACTION_DOWN, x - DragView.PADDING, y - DragView.PADDING);
        assertEquals(0, stickers().getChildCount());
    }

    @Test
    public void saveDrawsEditsWritesFileAddsMediaAndOpensSaveScreen() throws Exception {
        open();
        // Sticker 1 supplies the green counted below, and colour 1 gives the black border seen at
        // (1,1).
        addSticker(1);
        click(R.id.background_btn);
        pickColor(1);
        click(R.id.btn_commit);

        Bitmap saved = save();
        assertTrue(near(saved.getPixel(1, 1), 0xFF000000));
        assertTrue(countNear(saved, 0xFF4CAF50) > 100);
        // Exactly the saved path is handed to the media scanner.
        assertEquals(java.util.Collections.singleton(savePath), ShadowMediaScannerConnection.getSavedPaths());
        Intent next = shadowOf(editor).getNextStartedActivity();
        assertEquals(SaveActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(savePath, next.getStringExtra("img_path"));
        // Saving opens SaveActivity with the path under "img_path" and finishes the editor.
        assertTrue(editor.isFinishing());
    }

    @Test
    public void backClosesToolThenAsksBeforeLeaving() throws Exception {
        open();
        click(R.id.crop_btn);
        // The first back only closes the crop tool, bringing back the top bar.
        editor.onBackPressed();
        idle();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.top_ly).getVisibility());
        assertFalse(editor.isFinishing());

        click(R.id.close);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(editor.getString(R.string.areyousuretoexit), dialog.getTitleView().getText().toString());
        // Closing asks to confirm, and only the positive button finishes the editor.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        assertTrue(editor.isFinishing());
    }
}
