package com.bramerel.editor.camera.picture.lomo.album;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bramerel.editor.camera.picture.lomo.R;

import java.util.List;

/**
 * Binds albums to rows of the drop-down list, showing each album's cover loaded with Glide, its
 * name and its image count. A tap on a row passes the row position to the select listener, which
 * the caller treats as an index into the same albums list. The list is held by reference, so edits
 * by its owner appear after notifyDataSetChanged.
 */
public class AlbumListAdapter extends RecyclerView.Adapter<AlbumListAdapter.AlbumListViewHolder> {
    private List<Album> albums;
    private AlbumPopupWindow.OnAlbumSelectListener listener;

    public AlbumListAdapter(List<Album> all, AlbumPopupWindow.OnAlbumSelectListener l) {
        albums = all;
        listener = l;
    }

    @NonNull
    @Override
    public AlbumListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    @NonNull
    public AlbumListViewHolder inflateHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, so the RecyclerView attaches the row itself and the
        // row keeps the layout params from its XML.
        return new AlbumListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pop_album, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AlbumListViewHolder holder, final int position) {
        bindAlbum(holder, position);
    }

    public void bindAlbum(@NonNull AlbumListViewHolder holder, final int position) {
        Glide.with(holder.coverView.getContext())
                .load(albums.get(position).getCoverPath())
                .centerCrop()
                .into(holder.coverView);
        holder.nameView.setText(albums.get(position).getName());
        // The count comes from the album's current image list, so it drops after a deletion once
        // the list is rebound; concatenating with an empty string turns the int into text rather
        // than a resource id.
        holder.countView.setText(albums.get(position).getImages().size() + "");
        // The whole row is clickable; the listener is reset on each bind so the position always
        // belongs to the album shown.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAlbumSelected(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    public class AlbumListViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public ImageView coverView;
        public TextView nameView, countView;

        public AlbumListViewHolder(@NonNull View itemView) {
            super(itemView);

            rootView = itemView;
            coverView = itemView.findViewById(R.id.album_img);
            nameView = itemView.findViewById(R.id.album_name);
            countView = itemView.findViewById(R.id.album_count);
        }
    }
}
