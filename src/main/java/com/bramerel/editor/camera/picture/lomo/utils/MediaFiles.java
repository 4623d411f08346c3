/*
 * Finds the app's picture folder on external storage, names files in it, and keeps the system
 * media store in step when images are written or removed. getAppPictureFile and
 * createTimestampFile depend on getAppPictureDir, which falls back to the storage root when the
 * folder cannot be made. scanMediaFile and deleteMediaFile split at Android 10 on how the media
 * store may be used, and getFilePathFromUri turns file or content URIs back into paths.
 */
package com.bramerel.editor.camera.picture.lomo.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;

public class MediaFiles {

    public static final String APP_DIR_NAME = "Pro Piczoo";

    /**
     * Returns the app folder under the public Pictures directory, creating it when absent, but
     * returns the storage root instead when Pictures is null or mkdirs fails.
     */
    public static File getAppPictureDir() {
        File file;
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.FROYO) {
            file = Environment.getExternalStorageDirectory();
        } else {
            file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        }
        if (file == null) {
            return Environment.getExternalStorageDirectory();
        } else {
            file = new File(file, APP_DIR_NAME);
            if (file.exists()) {
                return file;
            } else {
                if (file.isFile()) {
                    file.delete();
                }
                if (file.mkdirs()) {
                    return file;
                } else {
                    return Environment.getExternalStorageDirectory();
                }
            }
        }
    }

    /**
     * 创建一个临时的图片文件
     */
    public static File createTimestampFile() {
        // The millisecond timestamp keeps names apart only for calls at least a millisecond apart,
        // and the result is null when the folder is missing.
        String fileName = "ts_" + System.currentTimeMillis() + ".png";
        return getAppPictureFile(fileName);
    }

    public static File getAppPictureFile(String fileName) {
        File file = getAppPictureDir();
        // The storage-root fallback also passes this check, so the file can land outside the app
        // folder.
        if (file != null && file.exists()) {
            return new File(file, fileName);
        } else {
            return null;
        }
    }

    /**
     * 获取文件后缀名
     *
     * @param filePath 文件路径.
     * @return 文件后缀名.
     */
    public static String getFileExtension(String filePath) {
        // "a/b.png" gives "png", while "a/b." and "a/b" give ""; a dot in a folder name also
        // counts, so "a.d/b" gives "d/b".
        if (filePath != null && filePath.length() > 0) {
            int i = filePath.lastIndexOf('.');

            if (i > -1 && i < filePath.length() - 1) {
                return filePath.substring(i + 1);
            }
        }
        return "";
    }

    public static void scanMediaFile(Context context, String path) {
        if (TextUtils.isEmpty(path) || context == null) {
            return;
        }

        File file = new File(path);
        // Missing or empty files are not registered.
        if (!file.exists() || file.length() == 0) {
            return;
        }


        ContentValues contentValues = new ContentValues(2);

        // Case is kept, so "x.PNG" yields "image/PNG".
        String extension = getFileExtension(path);
        // The extension is used verbatim as the MIME subtype, but for "jpg", which is "image/jpeg"; no
        // extension falls back to "image/jpeg".
        contentValues.put("mime_type", "image/" + (TextUtils.isEmpty(extension) || "jpg".equals(extension) ? "jpeg" : extension));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // From Android 10 on, the media store refuses _data from apps: the system's scanner indexes the file.
            MediaScannerConnection.scanFile(context, new String[]{path}, new String[]{contentValues.getAsString("mime_type")}, null);
            return;
        }
        // Before Android 10 the row is inserted directly, with the path in _data beside the MIME
        // type.
        contentValues.put(MediaStore.Images.Media.DATA, path);
        context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
    }

    public static void deleteMediaFile(Context context, String path) {
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // String.valueOf turns a null path into the text "null", so the selection never gets a
        // null argument.
        String[] args = new String[]{String.valueOf(path)};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // From Android 10 on, the media store deletes an item only by its own URI: find its _id by its _data.
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=?", args, null);
            if (cursor != null) {
                // Every row with that path is deleted, not only the first one.
                while (cursor.moveToNext()) {
                    context.getContentResolver().delete(ContentUris.withAppendedId(uri, cursor.getLong(0)), null, null);
                }
                cursor.close();
            }
        } else {
            context.getContentResolver().delete(uri, MediaStore.Images.Media.DATA + "=?", args);
        }
        // Before KitKat a media-mounted broadcast asks the system to rescan the whole storage
        // root.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
        }
    }

    /**
     * 根据文件的内容Uri获取真实路径.
     */
    public static String getFilePathFromUri(Context context, Uri uri) {
        String path = null;
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        // A URI with no scheme is treated as a bare path.
        if (scheme == null) {
            path = uri.getPath();
        } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            path = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            // Only the _data column is asked for; a provider that lacks it or returns no row
            // leaves path null.
            Cursor cursor = context.getContentResolver().query(uri,new String[]{MediaStore.Images.ImageColumns.DATA}, null,null,null);
            if (null != cursor ) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        path = cursor.getString(index);
                    }
                }
                cursor.close();
            }
        }
        return path;
    }

}
