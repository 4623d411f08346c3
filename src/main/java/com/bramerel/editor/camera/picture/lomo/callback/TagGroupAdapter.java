/*
 * Shows the bitmap of each ImageItem as a tappable image in a RecyclerView and reports the tapped
 * position to a registered callback.
 */
package com.bramerel.editor.camera.picture.lomo.callback;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bramerel.editor.camera.picture.lomo.R;
import com.bramerel.editor.camera.picture.lomo.model.ImageItem;

import java.util.List;

public class TagGroupAdapter extends RecyclerView.Adapter<TagGroupAdapter.TagGroupViewHolder> {
  private List<ImageItem> groups;
  private ItemCallback<Integer> listener;

  /**
   * The list is kept as given, not copied, so later changes to it appear only after a notify call.
   */
  public TagGroupAdapter(List<ImageItem> groups) {
    this.groups = groups;
  }

  @NonNull @Override public TagGroupViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
    View view = inflater.inflate(R.layout.item_tag_group, parent, false);
    return new TagGroupViewHolder(view);
  }

  @Override public int getItemCount() {
    return groups.size();
  }

  @Override public void onBindViewHolder(@NonNull TagGroupViewHolder holder, int pos) {
    // The position is fixed at bind time and is what the callback receives, not the ImageItem
    // itself.
    final int position = pos;
    holder.image.setImageBitmap(groups.get(pos).getBitmap());
    holder.image.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        // No null check: setListener must be called before any image can be tapped.
        listener.onItemClick(position);
      }
    });
  }

  /**
   * Takes the raw ItemCallback type, so the compiler does not check that the callback expects an
   * Integer position.
   */
  public void setListener(ItemCallback listener) {
    this.listener = listener;
  }


  public class TagGroupViewHolder extends RecyclerView.ViewHolder {
    public ImageView image;

    public TagGroupViewHolder(@NonNull View itemView) {
      super(itemView);
      image = itemView.findViewById(R.id.img);
    }
  }
}
