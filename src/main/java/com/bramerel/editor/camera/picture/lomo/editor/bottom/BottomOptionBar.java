/*
 * Three-tab bottom bar (edit, text, tag) that reports the tapped tab to an OptionListener as index
 * 0, 1 or 2, logs an analytics event for it and keeps one tab highlighted. It selects the edit tab
 * itself once its view is built.
 */
package com.bramerel.editor.camera.picture.lomo.editor.bottom;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bramerel.editor.camera.picture.lomo.R;
import com.bramerel.editor.camera.picture.lomo.utils.Analytics;
import com.bramerel.editor.camera.picture.lomo.widgets.IconText;

public class BottomOptionBar extends TouchBlockingFragment implements View.OnClickListener {

    private IconText[] options = new IconText[3];
    private IconText selectedOption;
    public View defaultOption;
    private OptionListener listener;

    /**
     * Both arguments are ignored; a plain new bar is returned.
     */
    public static BottomOptionBar newInstance(String param1, String param2) {
        return new BottomOptionBar();
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bottom, container, false);
    }

    @Override public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Array positions 0, 1 and 2 hold edit, text and tag, matching the indexes sent to the
        // listener.
        options[0] = view.findViewById(R.id.option_edit);
        options[1] = view.findViewById(R.id.option_text);
        options[2] = view.findViewById(R.id.option_tag);
        // The first edit selection below goes through onClick, so setListener must come before the
        // view is built; otherwise that selection is skipped and no tab is highlighted.
        defaultOption = options[0];

        /**
         选项卡点击监听
         */
        for (IconText option : options) {
            option.setOnClickListener(this);
        }

        /**
         * 默认Edit点击事件
         */
        onClick(options[0]);
    }

    /**
     用于Bottom选项卡的点击接口
     */
    public void setListener(OptionListener listener) {
        this.listener = listener;
    }

    /**
     * 对每个选项卡监听实现
     */
    @Override public void onClick(View view) {
        // Without a listener the tap is dropped, highlight change included.
        if (listener == null) return;
        if (selectedOption != null) selectedOption.setClicked(false);
        switch (view.getId()) {
            case R.id.option_edit:
                listener.onOptionSelected(0);
                Analytics.logEvent("EDIT_EDIT_CLICK_COUNT");
                break;
            case R.id.option_tag:
                listener.onOptionSelected(2);
                Analytics.logEvent("EDIT_TAG_CLICK_COUNT");
                break;
            case R.id.option_text:
                listener.onOptionSelected(1);
                Analytics.logEvent("EDIT_TEXT_CLICK_COUNT");
                break;
        }
        // The tapped view's tag text is parsed as its index into options, so each tab needs a tag
        // reading 0, 1 or 2 in array order.
        selectedOption = options[(Integer.valueOf(view.getTag().toString()))];
        selectedOption.setClicked(true);
    }

    public interface OptionListener {
        void onOptionSelected(int funcType);
    }
}
