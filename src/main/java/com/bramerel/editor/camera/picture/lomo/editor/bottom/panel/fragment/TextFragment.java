/*
 * Bottom panel for text tools: the add, font, color and format buttons forward to a TextListener,
 * and each tap is logged as an Analytics event. If a listener is already set when the view is
 * created, onAddClick fires at once, so opening the panel starts adding text without a tap. That
 * automatic call is not logged.
 */
package com.bramerel.editor.camera.picture.lomo.editor.bottom.panel.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bramerel.editor.camera.picture.lomo.R;
import com.bramerel.editor.camera.picture.lomo.editor.bottom.TouchBlockingFragment;
import com.bramerel.editor.camera.picture.lomo.utils.Analytics;

public class TextFragment extends TouchBlockingFragment implements View.OnClickListener {

    private TextListener listener;

    private View addButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_text, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        addButton = view.findViewById(R.id.btn_add);
        addButton.setOnClickListener(this);
        view.findViewById(R.id.btn_font).setOnClickListener(this);
        view.findViewById(R.id.btn_color).setOnClickListener(this);
        view.findViewById(R.id.btn_format).setOnClickListener(this);

        // Setting the listener only after onViewCreated skips this automatic add. onViewCreated
        // runs each time the fragment's view is rebuilt, so with a listener present an add is
        // requested again each time.
        if (listener != null)
            listener.onAddClick();
    }

    @Override
    public void onClick(View view) {
        // Without a listener, taps do nothing and are not logged.
        if (listener == null)
            return;

        switch (view.getId()) {
            case R.id.btn_add:
                listener.onAddClick();
                Analytics.logEvent("EDIT_TEXT_ADD_CLICK_COUNT");
                break;
            case R.id.btn_format:
                listener.onFormatClick();
                Analytics.logEvent("EDIT_TEXT_FORMAT_CLICK_COUNT");
                break;
            case R.id.btn_font:
                listener.onFontClick();
                Analytics.logEvent("EDIT_TEXT_FONT_CLICK_COUNT");
                break;
            case R.id.btn_color:
                listener.onColorClick();
                Analytics.logEvent("EDIT_TEXT_COLOR_CLICK_COUNT");
                break;
        }
    }

    /**
     * Unlike the view-creation path, this triggers no add.
     */
    public void setListener(TextListener listener) {
        this.listener = listener;
    }

    public interface TextListener {
        void onAddClick();

        void onFontClick();

        void onColorClick();

        void onFormatClick();
    }
}
