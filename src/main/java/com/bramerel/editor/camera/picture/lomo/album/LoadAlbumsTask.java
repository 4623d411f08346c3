/*
 * Queries the media store in the background for JPEG and PNG images, newest first, and groups
 * their file paths into albums. Album 0 is a combined album holding every image; each further
 * album holds the images whose parent folder has that name, in order of first appearance. Because
 * rows come newest first, each album's cover is its newest image. The result reaches the main
 * thread through onPostExecute.
 */
package com.bramerel.editor.camera.picture.lomo.album;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.bramerel.editor.camera.picture.lomo.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LoadAlbumsTask extends AsyncTask<Context, Void, List<Album>> {
    /**
     * Built up during one run and returned as is; the album lookup searches this list.
     */
    private List<Album> albums = new ArrayList<>();

    @Override
    protected List<Album> doInBackground(Context... contexts) {
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver cr = contexts[0].getContentResolver();
        // The selection matches either MIME type, and sorting by modification date in descending
        // order is what makes the first path seen per album its newest.
        Cursor cursor = cr.query(uri, null, MediaStore.Images.Media.MIME_TYPE + "=? or "
                + MediaStore.Images.Media.MIME_TYPE + "=?", new String[]{"image/jpeg", "image/png"}, MediaStore.Images.Media.DATE_MODIFIED + " desc");
        // With no cursor the task yields null instead of a list, and no combined album is built.
        if (cursor == null) return null;

        Album all = new Album();
        all.setName(contexts[0].getString(R.string.all_pictures));
        albums.add(all);
        while (cursor.moveToNext()) {
            String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            // Albums are keyed by the parent folder's name alone, so folders with the same name in
            // different locations land in one album.
            String name = new File(path).getParentFile().getName();

            Album album = findAlbumByName(name);
            if (null == album) {
                album = new Album();
                album.setName(name);
                album.setCoverPath(path);
                albums.add(album);
            }
            album.getImages().add(path);

            // Only the first row sets the combined cover; with no rows the combined album stays
            // empty with a null cover.
            if (TextUtils.isEmpty(all.getCoverPath())) {
                all.setCoverPath(path);
            }
            all.getImages().add(path);
        }
        cursor.close();
        return albums;
    }

    private Album findAlbumByName(String name) {
        for (Album album : albums) {
            if (name.equals(album.getName())) return album;
        }
        return null;
    }
}
