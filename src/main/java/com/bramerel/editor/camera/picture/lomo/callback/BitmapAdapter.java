/*
 * Shows a list of bitmaps as tappable images in a RecyclerView and reports the position of a
 * tapped image to a registered callback.
 */
package com.bramerel.editor.camera.picture.lomo.callback;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bramerel.editor.camera.picture.lomo.R;

import java.util.List;

public class BitmapAdapter extends RecyclerView.Adapter<BitmapAdapter.BitmapViewHolder> {
  private List<Bitmap> bitmaps;
  private ItemCallback<Integer> listener;

  /**
   * The list is kept as given, not copied, so later changes to it appear only after a notify call.
   */
  public BitmapAdapter(List<Bitmap> bitmaps) {
    this.bitmaps = bitmaps;
  }

  @NonNull public BitmapViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int type) {
    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
    View view = inflater.inflate(R.layout.item_tag_child, parent, false);
    return new BitmapViewHolder(view);
  }

  @Override public void onBindViewHolder(@NonNull BitmapViewHolder holder, int pos) {
    // The position is fixed when the row is bound; if rows move without rebinding, the callback
    // gets the old index.
    final int position = pos;
    holder.image.setImageBitmap(bitmaps.get(pos));
    holder.image.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // No null check: setListener must be called before any image can be tapped.
        listener.onItemClick(position);
      }
    });
  }

  @Override public int getItemCount() {
    return bitmaps.size();
  }

  public void setListener(ItemCallback<Integer> listener) {
    this.listener = listener;
  }

  public class BitmapViewHolder extends RecyclerView.ViewHolder {
    public ImageView image;

    public BitmapViewHolder(@NonNull View itemView) {
      super(itemView);
      image = itemView.findViewById(R.id.img);
    }
  }
}
