package com.bramerel.editor.camera.picture.lomo.editor.bottom.panel.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bramerel.editor.camera.picture.lomo.editor.bottom.TouchBlockingFragment;

/**
 * The Tag tab's panel. It holds no controls: showing it opens the sticker tool, whose popup
 * carries the choices.
 */
public class AdjustFragment extends TouchBlockingFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // An empty frame rather than null, so the panel still has a view of its own when it is
        // shown.
        return new FrameLayout(inflater.getContext());
    }
}
