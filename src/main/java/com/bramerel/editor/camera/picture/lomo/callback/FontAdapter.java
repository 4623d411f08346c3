/*
 * Lists fonts, each row drawn in its own typeface, and highlights one selected font in a separate
 * colour. selectTypeface or ensureSelection pick the highlighted entry and redraw every row, and a
 * tap only passes the tapped font to the callback, without changing the highlight itself.
 */
package com.bramerel.editor.camera.picture.lomo.callback;

import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bramerel.editor.camera.picture.lomo.R;
import com.bramerel.editor.camera.picture.lomo.utils.font.FontModel;

import java.util.List;

public class FontAdapter extends RecyclerView.Adapter<FontAdapter.FontViewHolder> {

  private List<FontModel> fonts;
  private FontModel selectedFont;
  private ItemCallback<FontModel> listener;

  public FontAdapter(List<FontModel> fonts) {
    this.fonts = fonts;
  }

  public void setListener(ItemCallback<FontModel> listener) {
    this.listener = listener;
  }

  @NonNull @Override public FontViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
    View view = inflater.inflate(R.layout.item_font, parent, false);
    return new FontViewHolder(view);
  }

  @Override public void onBindViewHolder(@NonNull FontViewHolder holder, int pos) {
    final int position = pos;
    holder.label.setText(fonts.get(pos).fontName);
    holder.label.setTypeface(fonts.get(pos).typeface);
    // Selection is matched by object identity, so only the exact FontModel instance held in
    // selectedFont is coloured as selected.
    if (fonts.get(pos) == selectedFont) {
      holder.label.setTextColor(ContextCompat.getColor(holder.label.getContext(), R.color.font_selected));
    } else {
      holder.label.setTextColor(ContextCompat.getColor(holder.label.getContext(), R.color.textcolor_333));
    }
    holder.label.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        notifyFontSelected(position);
      }
    });
  }

  @Override public int getItemCount() {
    return fonts.size();
  }

  /**
   * Matches by identity of the Typeface object; a null typeface or one not in the list falls back
   * to the first font, so the list must not be empty.
   */
  public void selectTypeface(Typeface typeface) {
    clearSelection();
    for (FontModel item : fonts) {
      if (item.typeface == typeface) {
        selectedFont = item;
        break;
      }
    }
    if (typeface == null || selectedFont == null) {
      selectedFont = fonts.get(0);
    }
    // Here selectedFont is already set, so this call only rebinds all rows to move the highlight.
    ensureSelection();
  }

  /**
   * Falls back to the first font when nothing is selected, then rebinds every row so the colours
   * reflect the choice.
   */
  public void ensureSelection() {
    if (selectedFont == null) {
      selectedFont = fonts.get(0);
    }
    notifyDataSetChanged();
  }

  private void notifyFontSelected(int pos) {
    // Requires setListener to have been called first; there is no null check.
    listener.onItemClick(fonts.get(pos));
  }

  private void clearSelection() {
    selectedFont = null;
  }

  public class FontViewHolder extends RecyclerView.ViewHolder {
    public TextView label;

    public FontViewHolder(@NonNull View itemView) {
      super(itemView);
      label = (TextView) itemView;
    }
  }
}
