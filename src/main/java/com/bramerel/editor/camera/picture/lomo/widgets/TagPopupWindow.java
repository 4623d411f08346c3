/*
 * Offers a bottom popup for picking a tag image from the app's assets under "tags", each subfolder
 * being one group. The constructor reads every group's first image as a cover and its file list,
 * builds a horizontal group strip and a five-column image grid, then selects group 0. Selecting a
 * group shows its cached bitmaps or decodes them on a background task and caches them on the
 * group. Tapping an image passes its asset path to the listener and closes the popup. One shared
 * instance is reused until release clears it.
 */
package com.bramerel.editor.camera.picture.lomo.widgets;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.bramerel.editor.camera.picture.lomo.R;
import com.bramerel.editor.camera.picture.lomo.model.ImageItem;
import com.bramerel.editor.camera.picture.lomo.callback.BitmapAdapter;
import com.bramerel.editor.camera.picture.lomo.callback.ItemCallback;
import com.bramerel.editor.camera.picture.lomo.callback.TagGroupAdapter;
import com.bramerel.editor.camera.picture.lomo.utils.Analytics;
import com.bramerel.editor.camera.picture.lomo.utils.DimenUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TagPopupWindow extends PopupWindow {

	/**
	 * Holds the single popup; it keeps the context of the first caller's views until release sets
	 * it back to null.
	 */
	private static TagPopupWindow instance;
	
	private final String assetDir = "tags";

	/**
	 * One entry per asset subfolder that holds at least one file, in the order AssetManager lists
	 * them.
	 */
	private List<ImageItem> groups = new ArrayList<>();
	/**
	 * Displayed bitmaps; showImages refills this same list object, which is the one handed to the
	 * grid adapter.
	 */
	private List<Bitmap> images = new ArrayList<>();
	
	private View contentView;
	private RecyclerView groupRecycler;
	private RecyclerView imageRecycler;
	private TagGroupAdapter groupAdapter;
	private BitmapAdapter imageAdapter;
	
	/**
	 * Index into groups used by both the image click handler and the task's result check.
	 */
	private int selectedGroup;

	private OnTagSelectListener listener;
	
	private TagPopupWindow() {
	}
	
	private TagPopupWindow(Context context, int height) {
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.pop_tag, null);
		setContentView(contentView);
		setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		// The requested height plus 58 dp, converted to pixels for the current screen.
		setHeight(height + DimenUtils.dpToPx(context, 58));
		setFocusable(false);
		setOutsideTouchable(true);
		update();
		setAnimationStyle(R.style.anim_pop_bottom);
			
		groupRecycler = contentView.findViewById(R.id.group_view);
		imageRecycler = contentView.findViewById(R.id.child_view);
		
		loadGroups();
		initRecyclers();
		// Needs at least one non-empty subfolder under "tags"; with none, groups is empty and
		// groups.get(0) throws IndexOutOfBoundsException.
		selectGroup(0);
	}
	
	/**
	 * Context and height only matter on the first call; later calls return the existing popup
	 * unchanged until release runs.
	 */
	public static TagPopupWindow getInstance(Context context, int height) {
		if (instance == null) {
			instance = new TagPopupWindow(context, height);
		}
		
		return instance;
	}
	
	private void initRecyclers() {
		LinearLayoutManager layoutManager = new LinearLayoutManager(contentView.getContext());
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		groupRecycler.setLayoutManager(layoutManager);
		groupAdapter = new TagGroupAdapter(groups);
		groupAdapter.setListener(new GroupClickListener());
		groupRecycler.setAdapter(groupAdapter);
		
		GridLayoutManager gridManager = new GridLayoutManager(contentView.getContext(), 5);
		imageAdapter = new BitmapAdapter(images);
		imageAdapter.setListener(new ImageClickListener());
		imageRecycler.setLayoutManager(gridManager);
		imageRecycler.setAdapter(imageAdapter);
	}
	
	/**
	 * A group counts as unloaded when its bitmap list is null or empty, so a group whose files all
	 * failed to decode is read again on every selection.
	 */
	private void selectGroup(int group) {
		selectedGroup = group;

		ImageItem imageItem = groups.get(selectedGroup);
		if (imageItem.getBitmaps() == null || imageItem.getBitmaps().size() == 0) {
			new LoadTagImagesTask().execute(imageItem);
		} else {
			showImages(groups.get(selectedGroup).getBitmaps());
		}
	}

	private void showImages(List<Bitmap> images) {
		this.images.clear();
		this.images.addAll(images);
		imageAdapter.notifyDataSetChanged();
	}
	
	/**
	 * An IOException while listing or opening assets stops the scan, keeping whatever groups were
	 * added before it.
	 */
	private void loadGroups() {
		try {
			AssetManager am = contentView.getContext().getAssets();
			String[] list = contentView.getContext().getAssets().list(assetDir);
			for (String file : list) {
				String path = assetDir + File.separator + file;
				String[] images = am.list(path);
				// Folders with no files are skipped so that images[0] below always exists.
				if (images.length == 0) {
					continue;
				}
				InputStream cover = am.open(path + File.separator + images[0]);
				// The cover is the first listed file; the full list of file names is kept so the
				// task and click handler can rebuild each asset path later.
				ImageItem item = new ImageItem(path, BitmapFactory.decodeStream(cover), Arrays.asList(images));
				cover.close();
				groups.add(item);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private class ImageClickListener implements ItemCallback<Integer> {

		@Override
		public void onItemClick(Integer position) {
			if (listener == null) {
				return;
			}
			ImageItem item = groups.get(selectedGroup);
			listener.onTagSelected(item.getPath() + File.separator + item.getPaths().get(position));

			Analytics.logEvent("EDIT_TAG_ADD_COUNT");

			dismiss();
		}
		
	}
	
	private class GroupClickListener implements ItemCallback<Integer> {

		@Override
		public void onItemClick(Integer position) {
			selectGroup(position);
		}
		
	}
	
	private class LoadTagImagesTask extends AsyncTask<ImageItem, Integer, List<Bitmap>> {

		@Override
		protected List<Bitmap> doInBackground(ImageItem... params) {
			AssetManager am = contentView.getContext().getAssets();
			List<Bitmap> images = new ArrayList<>();
			// Files that fail to open are logged and skipped, so the result may hold fewer bitmaps
			// than the group has file names.
			for (String path : params[0].getPaths()) {
				try {
					InputStream in = am.open(params[0].getPath() + File.separator + path);
					images.add(BitmapFactory.decodeStream(in));
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// Caches the decoded list on the group, so the next selection of this group shows it
			// without decoding again.
			params[0].setBitmaps(images);
			
			return images;
		}

		@Override
		protected void onPostExecute(List<Bitmap> result) {
			super.onPostExecute(result);
			// When groups are tapped in quick succession, only the selected group's images are
			// shown.
			if (groups.get(selectedGroup).getBitmaps() == result) {
				showImages(result);
			}
		}
		
	}
	
	public interface OnTagSelectListener {
		void onTagSelected(String path);
	}
	
	/**
	 * Shows the popup at the bottom of the anchor's window with no offset.
	 */
	public void showAt(View anchor) {
		showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
	}
	
	public void setListener(OnTagSelectListener listener) {
		this.listener = listener;
	}

	/**
	 * Drops the listener and the shared instance, so the next getInstance builds a fresh popup.
	 */
	public void release() {
		listener = null;
		instance = null;
	}
}
