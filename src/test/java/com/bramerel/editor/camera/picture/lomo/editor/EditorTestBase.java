/*
 * Launches the photo editor the way the app does and gives tests small helpers to drive and
 * inspect it under Robolectric. start makes a plain launcher activity, calls EditorActivity.start
 * on it, takes the intent Robolectric recorded and builds the editor from that intent, so the
 * editor gets exactly the extras a real caller sends. Each input helper (click, touch, pickColor,
 * addSticker, save) runs the main looper afterwards, so work the editor posts has finished before
 * the test asserts. closeEditor backs out of any open tool before driving the lifecycle to
 * destroy.
 */
package com.bramerel.editor.camera.picture.lomo.editor;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.support.v7.widget.RecyclerView;

import com.bramerel.editor.camera.picture.lomo.R;
import com.bramerel.editor.camera.picture.lomo.editor.function.views.DragView;
import com.bramerel.editor.camera.picture.lomo.editor.function.views.FreeDragViewGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/** Opens the editor the way the app does (EditorActivity.start) on a 400x300 image: left red, right blue. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public abstract class EditorTestBase {
    /**
     * Opaque ARGB colours of the generated image's two halves; pixels are compared against them
     * with near, which allows some drift in each channel.
     */
    static final int RED = 0xFFFF0000, BLUE = 0xFF0000FF;

    /**
     * A fresh directory per test holds both the source image and the save target; JUnit removes it
     * after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Set only by start; when it is still null no editor was launched, and closeEditor does
     * nothing.
     */
    ActivityController<EditorActivity> controller;
    EditorActivity editor;
    String savePath;

    @Before
    public void runTasksInline() {
        // AsyncTask background work runs inline on the thread that executes the task, so no worker
        // thread is still running when the test checks results.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void closeEditor() {
        // editor is assigned together with controller, so it is non-null here; a test that already
        // destroyed the editor is skipped.
        if (controller == null || editor.isDestroyed()) {
            return;
        }
        // tools and the sticker popup close by back first, as a user leaves them
        while (!editor.isFinishing() && editor.findViewById(R.id.top_ly).getVisibility() != View.VISIBLE) {
            // Each back press closes one layer, and idle lets it finish before the top bar is
            // checked again; if back finishes the activity, the isFinishing check ends the loop.
            editor.onBackPressed();
            idle();
        }
        controller.pause().stop().destroy();
    }

    /**
     * Fills the canvas red, then paints blue from x = w/2 to the right edge; for 400 x 300,
     * columns 200..399 are blue. PNG ignores the quality argument.
     */
    String image(String name, int w, int h, Bitmap.CompressFormat format) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(RED);
        Paint paint = new Paint();
        paint.setColor(BLUE);
        canvas.drawRect(w / 2f, 0, w, h, paint);
        File file = new File(folder.getRoot(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, 100, out);
        }
        return file.getPath();
    }

    /**
     * The returned controller has not run any lifecycle step yet, so callers choose how far to
     * take it; savePath is where the editor is told to write.
     */
    ActivityController<EditorActivity> start(String source) {
        Activity launcher = Robolectric.setupActivity(Activity.class);
        savePath = new File(folder.getRoot(), "saved.png").getPath();
        EditorActivity.start(launcher, source, savePath, 3);
        controller = Robolectric.buildActivity(EditorActivity.class, shadowOf(launcher).getNextStartedActivity());
        editor = controller.get();
        return controller;
    }

    EditorActivity open() throws Exception {
        // setup runs create, start, resume and makes the window visible; idle then runs the work
        // the editor posted while starting.
        start(image("photo.png", 400, 300, Bitmap.CompressFormat.PNG)).setup();
        idle();
        return editor;
    }

    static void idle() {
        // Runs every task that is due on the main looper now, without moving the clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    void click(int id) {
        editor.findViewById(id).performClick();
        idle();
    }

    /**
     * Builds one single-pointer event with down time equal to event time and no meta state, sends
     * it through the view tree, and returns whether some view consumed it.
     */
    static boolean touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        boolean handled = view.dispatchTouchEvent(event);
        event.recycle();
        idle();
        return handled;
    }

    /**
     * Down then up at the same point with no move in between, each followed by idle, as a finger
     * tap would give.
     */
    static void tap(View view, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
    }

    /**
     * The bitmap takes the view's current size, so the view must already be laid out; a zero width
     * or height makes createBitmap throw.
     */
    static Bitmap render(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    Bitmap bitmap() {
        return editor.imageView.getBitmap();
    }

    FreeDragViewGroup stickers() {
        return (FreeDragViewGroup) editor.getFrontView().getChildAt(0);
    }

    DragView sticker(int index) {
        ViewGroup group = stickers();
        // The group is drawn once before the child is read; an index past the last child gives
        // null, which the cast passes through.
        render(group);
        return (DragView) group.getChildAt(index);
    }

    /** Picks the colour under the colour selector's swatch at index (of 12). */
    void pickColor(int index) {
        View selector = editor.findViewById(R.id.color_selector);
        // Taps the centre of swatch index when the selector is split into 12 equal parts: x =
        // width * (index + 0.5) / 12, so on a 360 px selector index 0 is x = 15 and index 11 is x
        // = 345; y is the vertical middle.
        tap(selector, selector.getWidth() * (index + 0.5f) / 12, selector.getHeight() / 2f);
    }

    Bitmap save() {
        click(R.id.save);
        // decodeFile gives null if the save wrote no file or an undecodable one.
        return BitmapFactory.decodeFile(savePath);
    }

    static boolean near(int color, int expected) {
        // Each of red, green and blue must differ by at most 39; alpha is not compared. For
        // example 0xFFF00010 is near RED: red differs by 15, green by 0, blue by 16.
        return Math.abs(Color.red(color) - Color.red(expected)) < 40
                && Math.abs(Color.green(color) - Color.green(expected)) < 40
                && Math.abs(Color.blue(color) - Color.blue(expected)) < 40;
    }

    /** Picks sticker index of the first group from the Tag tab's popup. */
    DragView addSticker(int index) {
        click(R.id.option_tag);
        // Popup content is not laid out on its own here, and a RecyclerView creates item views
        // only during layout, so without this getChildAt would give null.
        layOut(latestPopup().getContentView());
        ((RecyclerView) latestPopup().getContentView().findViewById(R.id.child_view))
                .getChildAt(index).findViewById(R.id.img).performClick();
        idle();
        // Assumes the new sticker is added as the last child of the sticker group.
        return sticker(stickers().getChildCount() - 1);
    }

    static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        // 360 px equals the 360 dp screen width, since at mdpi one dp is one pixel.
        view.layout(0, 0, 360, 300);
    }

    static int countNear(Bitmap bitmap, int color) {
        int count = 0;
        // Samples every second row and column, so the count is about a quarter of the matching
        // pixels: a 400 x 300 all-red bitmap gives 200 * 150 = 30000 for RED.
        for (int y = 0; y < bitmap.getHeight(); y += 2) {
            for (int x = 0; x < bitmap.getWidth(); x += 2) {
                if (near(bitmap.getPixel(x, y), color)) count++;
            }
        }
        return count;
    }

    int iconColor(int id) {
        ImageView icon = (ImageView) editor.findViewById(id);
        // The icon must hold a BitmapDrawable, or the cast throws, and its bitmap must be at least
        // 17 x 17 for this pixel read.
        return ((BitmapDrawable) icon.getDrawable()).getBitmap().getPixel(16, 16);
    }
}
