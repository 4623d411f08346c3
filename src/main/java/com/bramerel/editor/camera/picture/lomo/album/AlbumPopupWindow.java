/*
 * Drop-down window listing the albums, kept as one static instance. The first call to getInstance
 * fixes the context and albums list; later calls return that same window and ignore their
 * arguments until release clears it. A row tap goes through an inner listener that forwards the
 * index to the listener set by the caller and logs an analytics event. The caller opens and closes
 * it with toggle and calls refreshAlbums after changing the shared list.
 */
package com.bramerel.editor.camera.picture.lomo.album;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.bramerel.editor.camera.picture.lomo.utils.DimenUtils;
import com.bramerel.editor.camera.picture.lomo.R;
import com.bramerel.editor.camera.picture.lomo.utils.Analytics;

import java.util.List;

public class AlbumPopupWindow extends PopupWindow {
    private static AlbumPopupWindow instance;

    private View contentView;
    private RecyclerView recyclerView;
    private OnAlbumSelectListener listener;
    private AlbumListAdapter adapter;

    private AlbumPopupWindow() {}

    public static AlbumPopupWindow getInstance(Context context, List<Album> albumList) {
        if (instance == null) {
            instance = new AlbumPopupWindow(context, albumList);
        }
        return instance;
    }

    private AlbumPopupWindow(Context context, List<Album> albumList) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.pop_album, null);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Full screen width and a fixed 327dp height, whatever the number of albums.
        setHeight(DimenUtils.dpToPx(context, 327));
        setFocusable(true);
        // Focusable and outside-touchable, so a touch outside or a back press dismisses the
        // window; the translucent dark background is also needed for outside touches to close it.
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0xb0000000));
        update();

        recyclerView = contentView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new AlbumListAdapter(albumList, new OnAlbumSelectListener() {
            @Override
            public void onAlbumSelected(int index) {
                // The select listener may not be set yet, so it is checked each time; the event is
                // logged even when none is set.
                if (listener != null) {
                    listener.onAlbumSelected(index);
                }
                Analytics.logEvent("ALBUM_SELECT_CLICK_COUNT");
            }
        });
        recyclerView.setAdapter(adapter);
    }

    public void setOnAlbumSelectListener(OnAlbumSelectListener l) {
        listener = l;
    }

    /**
     * Shows the window below the given anchor view when hidden and closes it when shown.
     */
    public void toggle(View view) {
        if (isShowing()) {
            dismiss();
        } else {
            showAsDropDown(view);
        }
    }

    /**
     * Does not dismiss the window; it drops the listener and the static instance so a later
     * getInstance builds a new window.
     */
    public void release() {
        listener = null;
        instance = null;
    }

    public void refreshAlbums() {
        // Needed after the shared albums list changes, since the adapter only re-reads the list on
        // a reset.
        adapter.notifyDataSetChanged();
    }

    public interface OnAlbumSelectListener {
        void onAlbumSelected(int index);
    }
}
