/*
 * Font list panel on a RecyclerView. Fonts are loaded once from the system fonts on a background
 * AsyncTask, cached in a field and reused by later views of the shared instance. Each showFonts
 * builds a new FontAdapter with the panel as its item callback, and a tapped font is selected only
 * when the FontFilter accepts its typeface. It extends Fragment directly, so touches on it are not
 * blocked.
 */
package com.bramerel.editor.camera.picture.lomo.editor.bottom.panel;

import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bramerel.editor.camera.picture.lomo.R;
import com.bramerel.editor.camera.picture.lomo.callback.FontAdapter;
import com.bramerel.editor.camera.picture.lomo.callback.ItemCallback;
import com.bramerel.editor.camera.picture.lomo.utils.DebugLog;
import com.bramerel.editor.camera.picture.lomo.utils.DividerItemDecoration;
import com.bramerel.editor.camera.picture.lomo.utils.font.FontLoader;
import com.bramerel.editor.camera.picture.lomo.utils.font.FontModel;

import java.util.List;

public class FontPanel extends Fragment implements ItemCallback<FontModel> {

    private RecyclerView recyclerView;
    private FontAdapter fontAdapter;
    private FontFilter filterListener;
    private static FontPanel instance;

    /**
     * Created on first call and kept in a static field, so the cached font list outlives the
     * panel's view.
     */
    public static FontPanel getInstance(){
        if(instance == null){
            instance = new FontPanel();
        }
        return instance;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_font, container, false);
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The layout's root must itself be a RecyclerView for this cast to work.
        recyclerView = (RecyclerView) view;

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new DividerItemDecoration(view.getContext(),
            LinearLayoutManager.VERTICAL, 1,
            ContextCompat.getColor(view.getContext(), R.color.divider)));

        // Cached fonts skip the reload; the first view starts the load and shows the list when it
        // ends.
        if (fonts != null) {
            showFonts(fonts);
        } else {
            new FontLoadTask().execute();
        }

        DebugLog.log("FontFragment onViewCreated");
    }

    /**
     * Ignored until fonts have been shown and an adapter exists.
     */
    public void applyTypeface(Typeface tf) {
        if (fontAdapter == null) return;
        fontAdapter.selectTypeface(tf);
    }

    @Override public void onResume() {
        super.onResume();

        DebugLog.log("FontFragment onResume");
    }

    @Override public void onPause() {
        super.onPause();

        DebugLog.log("FontFragment onPause");
    }

    private List<FontModel> fonts;

    private class FontLoadTask extends AsyncTask<String, Void, List<FontModel>> {

        /**
         * The params are passed on, but loadFonts reads only the system fonts.
         */
        @Override protected List<FontModel> doInBackground(String... params) {
            return loadFonts(params);
        }

        /**
         * 获取文字字体库资源
         */
        protected List<FontModel> loadFonts(String... assetPath) {
            return FontLoader.loadSystemFonts();
        }

        /**
         * Runs on the main thread, so the result can go straight into the recycler view.
         */
        @Override protected void onPostExecute(List<FontModel> fonts) {
            onFontsLoaded(fonts);
        }

        protected void onFontsLoaded(List<FontModel> fonts) {
            FontPanel.this.fonts = fonts;
            showFonts(FontPanel.this.fonts);
        }
    }

    private void showFonts(List<FontModel> fonts) {
        recyclerView.setAdapter(fontAdapter = new FontAdapter(fonts));
        fontAdapter.setListener(this);
        fontAdapter.ensureSelection();
    }

    /**
     * The filter must be set before any tap. The list is redrawn whether or not the typeface was
     * accepted.
     */
    @Override public void onItemClick(FontModel model) {
        if(filterListener.accept(model.typeface)){
            fontAdapter.selectTypeface(model.typeface);
        }
        fontAdapter.notifyDataSetChanged();
    }

    public void setFilterListener(FontFilter filter) {
        this.filterListener = filter;
    }

    public interface FontFilter {
        boolean accept(Typeface typeface);
    }
}
