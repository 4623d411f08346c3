/*
 * Bottom panel with four image-edit buttons: background, crop, rotate and flip. onClick routes
 * each tap to the matching EditListener method and then counts it with an Analytics event. The
 * listener comes from setListener; until then taps are ignored. Click handlers are attached in
 * onViewCreated and read the listener at tap time, so setListener can come before or after the
 * view exists.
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

public class EditFragment extends TouchBlockingFragment implements View.OnClickListener {

    private EditListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_edit, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.background_btn).setOnClickListener(this);
        view.findViewById(R.id.crop_btn).setOnClickListener(this);
        view.findViewById(R.id.rotate_btn).setOnClickListener(this);
        view.findViewById(R.id.flip_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        // Returns before logging, so taps made without a listener are not counted.
        if (listener == null)
            return;

        switch (view.getId()) {
            case R.id.background_btn:
                // The listener is called before the event is logged, so an exception thrown by the
                // listener skips the count.
                listener.onBackgroundClick();
                Analytics.logEvent("EDIT_EDIT_BG_CLICK_COUNT");
                break;
            case R.id.crop_btn:
                listener.onCropClick();
                Analytics.logEvent("EDIT_EDIT_CROP_CLICK_COUNT");
                break;
            case R.id.rotate_btn:
                listener.onRotateClick();
                Analytics.logEvent("EDIT_EDIT_ROTATE_CLICK_COUNT");
                break;
            case R.id.flip_btn:
                listener.onFlipClick();
                Analytics.logEvent("EDIT_EDIT_FLIP_CLICK_COUNT");
                break;
        }
    }

    /**
     * Replaces any earlier listener; passing null turns every button off.
     */
    public void setListener(EditListener listener) {
        this.listener = listener;
    }

    public interface EditListener {

        void onBackgroundClick();

        void onCropClick();

        void onRotateClick();

        void onFlipClick();
    }
}
