/*
 * Shows gallery images in a four-column grid, one album at a time, with a title bar that toggles a
 * drop-down list of albums. Albums load in the background, and once they arrive album 0, the
 * combined album holding every image, is shown. Tapping an image opens the preview screen with the
 * current album's paths and the tapped index. If the preview reports a deleted path, it is removed
 * from the combined album and from the folder album holding it, the popup list is redrawn and the
 * grid is reloaded. The albums list is shared by reference with the popup's adapter, so edits here
 * show up there.
 */
package com.bramerel.editor.camera.picture.lomo.album;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bramerel.editor.camera.picture.lomo.utils.DimenUtils;
import com.bramerel.editor.camera.picture.lomo.BaseActivity;
import com.bramerel.editor.camera.picture.lomo.PreviewActivity;
import com.bramerel.editor.camera.picture.lomo.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AlbumActivity extends BaseActivity implements View.OnClickListener, AlbumAdapter.OnImageClickListener {
    public static final String RESULT_KEY = "result";
    public static final String EXTRA_ALBUM_IMGS = "album_imgs";
    public static final String EXTRA_SELECTED_INDEX = "selected_index";

    private static final int REQUEST_PREVIEW = 1642;

    private RecyclerView recyclerView;
    private AlbumAdapter adapter;
    private TextView titleView;
    private ImageView arrowView;
    private AlbumPopupWindow albumPopup;

    private List<Album> albums;
    /**
     * The adapter reads this same list, so it is cleared and refilled in place and never
     * reassigned; reassigning it would leave the grid showing the old list.
     */
    private ArrayList<String> currentImages;
    /**
     * Index into albums of the album on screen; 0 is the combined album, higher values are folder
     * albums.
     */
    private int currentAlbumIndex;
    private Animation arrowInAnim, arrowOutAnim;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);
        initViews();
    }

    private void initViews() {
        currentImages = new ArrayList<>();
        adapter = new AlbumAdapter(currentImages, this);
        recyclerView = findViewById(R.id.recycler_view);
        titleView = findViewById(R.id.title_name);
        arrowView = findViewById(R.id.arrow_iv);

        findViewById(R.id.title_ly).setOnClickListener(this);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        // Gap of 3dp between cells; the span count passed here must match the grid's 4 columns, or
        // the first-column check in the decoration picks the wrong cells.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(DimenUtils.dpToPx(this, 3), 4));
        recyclerView.setAdapter(adapter);
        loadAlbums();

        findViewById(R.id.ic_action_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void loadAlbums() {
        // onPostExecute runs on the main thread, so albums is assigned and the grid filled there;
        // until then albums stays null.
        new LoadAlbumsTask() {
            @Override
            protected void onPostExecute(List<Album> albumList) {
                onAlbumsLoaded(albumList);
            }

            protected void onAlbumsLoaded(List<Album> albumList) {
                super.onPostExecute(albumList);
                albums = albumList;
                selectAlbum(0);
            }
        }.execute(this);
    }

    /**
     * Copies the image paths of the album at index into the adapter's list and shows its name;
     * index must lie within albums.
     */
    private void selectAlbum(int index) {
        currentAlbumIndex = index;
        currentImages.clear();
        currentImages.addAll(albums.get(index).getImages());
        adapter.notifyDataSetChanged();
        titleView.setText(albums.get(index).getName());
    }

    @Override
    public void onClick(View v) {
        // The popup is built on first click with the albums list itself, so later removals from
        // albums show up after refreshAlbums(). Until the albums have loaded, a click does nothing.
        if (albums == null) return;
        if (albumPopup == null) {
            albumPopup = AlbumPopupWindow.getInstance(this, albums);
            albumPopup.setOnAlbumSelectListener(new AlbumPopupWindow.OnAlbumSelectListener() {
                @Override
                public void onAlbumSelected(int index) {
                    selectAlbum(index);
                    albumPopup.dismiss();
                }
            });
            albumPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Also runs when the popup closes by an outside touch or back press, so the
                    // arrow turns back in every case.
                    updateArrowAnimation();
                }
            });
        }

        albumPopup.toggle(v);
        // Runs after toggle, so isShowing already reflects the new state and the arrow matches it.
        updateArrowAnimation();
    }

    /**
     * Loads both arrow animations once and reuses them; fill-after keeps the arrow in its end
     * pose. Needs albumPopup to exist, which onClick ensures before calling it.
     */
    private void updateArrowAnimation() {
        if (arrowInAnim == null) {
            arrowInAnim = AnimationUtils.loadAnimation(this, R.anim.arrow_anim_in);
            arrowInAnim.setFillAfter(true);
            arrowInAnim.setInterpolator(new LinearInterpolator());
        }

        if (arrowOutAnim == null) {
            arrowOutAnim = AnimationUtils.loadAnimation(this, R.anim.arrow_anim_out);
            arrowOutAnim.setFillAfter(true);
            arrowOutAnim.setInterpolator(new LinearInterpolator());
        }

        if (albumPopup.isShowing()) {
            arrowView.startAnimation(arrowInAnim);
        } else {
            arrowView.startAnimation(arrowOutAnim);
        }
    }

    @Override
    public void onImageClick(int position) {
        Bundle data = new Bundle();
        data.putInt(EXTRA_SELECTED_INDEX, position);
        // Passes the current album's path list with the tapped position as an index into it.
        data.putStringArrayList(EXTRA_ALBUM_IMGS, currentImages);
        PreviewActivity.launch(this, data, REQUEST_PREVIEW);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed preview changes nothing; only an OK result with a non-empty delete
        // path leads to a removal.
        if (RESULT_OK != resultCode) return;
        if (requestCode == REQUEST_PREVIEW) {
            String deletePath = data.getStringExtra("delete");
            if (!TextUtils.isEmpty(deletePath)) {
                removeImage(deletePath);
            }
        }
    }

    /**
     * In a folder album, say index 2 holding only this path, removeImageFromAlbum(2, path) drops
     * the album and returns true, so the grid falls back to album 0. In the combined view the path
     * is already gone from album 0, so the loop's first match is the folder album that held it,
     * and needRefresh stays false.
     */
    private void removeImage(String path) {
        boolean needRefresh = false;
        removeImageFromAlbum(0, path);
        if (currentAlbumIndex == 0) {
            for (int j = 0; j < albums.size(); j++) {
                if (albums.get(j).getImages().remove(path)) {
                    // The cover is replaced by the next image only when the deleted path was the
                    // cover; a folder album is dropped here only when it was the cover and nothing
                    // is left.
                    if (albums.get(j).getCoverPath().equals(path)) {
                        if (albums.get(j).getImages().size() > 0) {
                            albums.get(j).setCoverPath(albums.get(j).getImages().get(0));
                        } else {
                            albums.remove(albums.get(j));
                        }
                    }
                    break;
                }
            }
        } else {
            needRefresh = removeImageFromAlbum(currentAlbumIndex, path);
        }

        if (albumPopup != null) {
            // The popup's adapter holds this same albums list, so a redraw is enough to show new
            // counts, covers and removed albums.
            albumPopup.refreshAlbums();
        }
        selectAlbum(needRefresh ? 0 : currentAlbumIndex);
    }

    /**
     * Removes only the first match. Returns true when a folder album is left empty and removed
     * from albums, which shifts the indexes of any later albums down by one; the combined album
     * stays, even when empty.
     */
    private boolean removeImageFromAlbum(int index, String path) {
        Album album = albums.get(index);
        for (Iterator<String> iterator = album.getImages().iterator(); iterator.hasNext(); ) {
            if (iterator.next().equals(path)) {
                iterator.remove();
                if (album.getCoverPath().equals(path)) {
                    if (album.getImages().size() > 0) {
                        album.setCoverPath(album.getImages().get(0));
                    } else if (index != 0) {
                        albums.remove(album);
                        return true;
                    }
                }
                return false;
            }
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        if (albumPopup != null) {
            // Clears the static popup instance, so the next activity builds a fresh popup bound to
            // its own albums list and listener.
            albumPopup.release();
            albumPopup = null;
        }
        super.onDestroy();
    }
}
