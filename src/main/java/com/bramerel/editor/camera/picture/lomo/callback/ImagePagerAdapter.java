/*
 * Pages through images given as path strings, building one ImageView per page that Glide fills in
 * the background. The view itself is returned as the page key, so isViewFromObject compares by
 * identity and destroyItem removes that same view from the pager.
 */
package com.bramerel.editor.camera.picture.lomo.callback;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bramerel.editor.camera.picture.lomo.utils.DebugLog;

import java.util.List;

public class ImagePagerAdapter extends PagerAdapter {
  private List<String> paths;

  public ImagePagerAdapter(List<String> paths) {
    this.paths = paths;
  }

  @Override public int getCount() {
    return paths.size();
  }

  @Override public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object view) {
    container.removeView((View) view);
  }

  @Override public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
    return view == o;
  }

  @NonNull @Override public Object instantiateItem(@NonNull ViewGroup container, int position) {
    DebugLog.log("instantiateItem", position);
    ImageView imageView = new ImageView(container.getContext());
    // The load is asynchronous, so the page may appear empty until Glide finishes decoding the
    // image.
    Glide.with(imageView.getContext()).load(paths.get(position)).into(imageView);
    container.addView(imageView);
    return imageView;
  }
}
