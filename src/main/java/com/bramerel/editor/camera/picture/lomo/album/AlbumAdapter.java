/*
 * Binds a list of image paths to grid cells, loading each path into its cell's image view with
 * Glide, center-cropped, and reporting taps by adapter position to the listener. The list is held
 * by reference, so its owner edits it and then calls notifyDataSetChanged.
 */
package com.bramerel.editor.camera.picture.lomo.album;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bramerel.editor.camera.picture.lomo.R;

import java.util.List;

public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.ImageViewHolder> {
    private OnImageClickListener listener;
    /**
     * Shared with the owner and never copied here; getItemCount reads its current size on each
     * layout.
     */
    private List<String> images;

    public AlbumAdapter(List<String> images, OnImageClickListener l) {
        this.images = images;
        listener = l;
    }

    @NonNull
    @Override
    public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    @NonNull
    public ImageViewHolder inflateHolder(@NonNull ViewGroup parent, int viewType) {
        return new ImageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_album, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ImageViewHolder holder, final int position) {
        bindImage(holder, position);
    }

    public void bindImage(@NonNull ImageViewHolder holder, final int position) {
        Glide.with(holder.imageView.getContext())
                .load(images.get(position))
                .centerCrop()
                .into(holder.imageView);
        // A fresh listener is set on each bind, replacing the one from the cell's previous
        // position; the position is fixed at bind time and stays valid only until the list changes
        // and the data is reset.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onImageClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    public interface OnImageClickListener {
        void onImageClick(int position);
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;

        public ImageViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image);
        }
    }
}
