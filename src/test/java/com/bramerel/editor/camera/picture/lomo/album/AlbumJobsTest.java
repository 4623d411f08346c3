/*
 * Exercises the album screen: setUp adds four images in three folders, opens AlbumActivity and
 * waits until its grid holds items, and each test then drives the screen through the title popup,
 * grid clicks and preview results. The grid and popup RecyclerViews are where every test reads
 * state back. The helpers below all read the `album` that setUp or a test built, so they work only
 * after an activity exists. The gif is never counted: the combined album shows three images and
 * the popup lists three albums, so only the jpeg and png entries appear.
 */
package com.bramerel.editor.camera.picture.lomo.album;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bramerel.editor.camera.picture.lomo.PreviewActivity;
import com.bramerel.editor.camera.picture.lomo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.bramerel.editor.camera.picture.lomo.AppJobsTest.addImage;
import static com.bramerel.editor.camera.picture.lomo.AppJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AlbumJobsTest {
    private Application app;
    /**
     * Paths returned by addImage; tests compare them with the preview's extras and pass them back
     * as deleted paths.
     */
    private String oldCamera, screen, newCamera;
    /**
     * Kept so tearDown can destroy whichever activity is current, including one a test rebuilt.
     */
    private ActivityController<AlbumActivity> controller;
    private AlbumActivity album;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        oldCamera = addImage(app, "Pictures/Camera", "old.jpg", "image/jpeg", 100);
        screen = addImage(app, "Pictures/Screens", "shot.png", "image/png", 300);
        newCamera = addImage(app, "Pictures/Camera", "new.jpg", "image/jpeg", 200);
        addImage(app, "Pictures/Gifs", "anim.gif", "image/gif", 400);
        controller = Robolectric.buildActivity(AlbumActivity.class).setup();
        album = controller.get();
        // Images load off the main thread, so counts read before this wait would still be zero.
        waitFor(() -> grid().getAdapter().getItemCount() > 0);
    }

    @After
    public void tearDown() {
        controller.destroy();
    }

    private RecyclerView grid() {
        return album.findViewById(R.id.recycler_view);
    }

    private String title() {
        return ((TextView) album.findViewById(R.id.title_name)).getText().toString();
    }

    /**
     * Shows the popup by clicking the title area and checks it is showing. It then waits until
     * every adapter row has a child view, so row() and findViewHolderForAdapterPosition return
     * holders rather than null.
     */
    private RecyclerView openPopup() throws Exception {
        album.findViewById(R.id.title_ly).performClick();
        PopupWindow popup = AlbumPopupWindow.getInstance(album, null);
        assertTrue(popup.isShowing());
        RecyclerView list = popup.getContentView().findViewById(R.id.recycler_view);
        waitFor(() -> list.getChildCount() == list.getAdapter().getItemCount());
        return list;
    }

    /**
     * Reads one TextView from a bound row; the position must already be laid out, which
     * openPopup's wait ensures.
     */
    private String row(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    /**
     * Opens preview from the first grid cell, then answers it with RESULT_OK and a "delete" extra
     * naming the path. The path alone picks the image, so the clicked cell need not be it.
     */
    private void deleted(String path) throws Exception {
        waitFor(() -> grid().getChildCount() == grid().getAdapter().getItemCount());
        grid().getChildAt(0).performClick();
        shadowOf(album).receiveResult(shadowOf(album).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("delete", path));
    }

    @Test
    public void albumGroupsImagesSwitchesAlbumsAndOpensPreview() throws Exception {
        assertEquals(app.getString(R.string.all_pictures), title());
        // The combined album comes first and holds three images.
        assertEquals(3, grid().getAdapter().getItemCount());

        RecyclerView list = openPopup();
        // Popup rows: 0 is the combined album, 1 Screens, 2 Camera with its two jpegs.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Screens", row(list, 1, R.id.album_name));
        assertEquals("Camera", row(list, 2, R.id.album_name));
        assertEquals("2", row(list, 2, R.id.album_count));
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        // Choosing an album closes the popup and narrows the grid to that album.
        assertFalse(AlbumPopupWindow.getInstance(album, null).isShowing());
        assertEquals("Camera", title());
        assertEquals(2, grid().getAdapter().getItemCount());

        waitFor(() -> grid().findViewHolderForAdapterPosition(0) != null);
        grid().findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent preview = shadowOf(album).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        // Preview gets the album's paths with new.jpg before old.jpg, plus the tapped cell's
        // index.
        assertEquals(Arrays.asList(newCamera, oldCamera), preview.getStringArrayListExtra(AlbumActivity.EXTRA_ALBUM_IMGS));
        assertEquals(0, preview.getIntExtra(AlbumActivity.EXTRA_SELECTED_INDEX, -1));
    }

    @Test
    public void titleTappedBeforeTheAlbumsLoadListsThemOnceLoaded() throws Exception {
        // The activity from setUp is destroyed first. Its loads have already run, and the rebuilt
        // one must start empty.
        controller.destroy();
        List<Runnable> loads = new ArrayList<>();
        // AsyncTask work is queued into `loads` rather than run, so the title tap lands before any
        // album exists. reset in finally restores normal execution even if setup throws.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        try {
            controller = Robolectric.buildActivity(AlbumActivity.class).setup();
            album = controller.get();
            album.findViewById(R.id.title_ly).performClick();
        } finally {
            ShadowPausedAsyncTask.reset();
        }
        loads.forEach(Runnable::run);
        waitFor(() -> grid().getAdapter().getItemCount() > 0);
        assertEquals(3, openPopup().getAdapter().getItemCount());
    }

    @Test
    public void deletedImagesLeaveTheirAlbums() throws Exception {
        // Picks Screens. Deleting its only image sends the screen back to the combined album,
        // which then holds two.
        openPopup().findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("Screens", title());
        deleted(screen);
        assertEquals(app.getString(R.string.all_pictures), title());
        assertEquals(2, grid().getAdapter().getItemCount());

        // With new.jpg gone, Camera keeps one image and the popup lists two rows.
        deleted(newCamera);
        assertEquals(1, grid().getAdapter().getItemCount());
        RecyclerView list = openPopup();
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Camera", row(list, 1, R.id.album_name));
        assertEquals("1", row(list, 1, R.id.album_count));

        // the last picture goes too: the combined album stays, empty
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        deleted(oldCamera);
        assertEquals(app.getString(R.string.all_pictures), title());
        assertEquals(0, grid().getAdapter().getItemCount());
    }
}
