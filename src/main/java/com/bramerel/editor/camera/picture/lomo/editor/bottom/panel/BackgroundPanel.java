/*
 * Color panel for the background tool: three buttons each send one resource color to a
 * BackgroundListener, and the root blocks touches through TouchBlockingFragment.
 */
package com.bramerel.editor.camera.picture.lomo.editor.bottom.panel;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bramerel.editor.camera.picture.lomo.R;
import com.bramerel.editor.camera.picture.lomo.editor.bottom.TouchBlockingFragment;

public class BackgroundPanel extends TouchBlockingFragment implements View.OnClickListener {

    private BackgroundListener listener;

    public BackgroundPanel() {}

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Calls the listener at once with white, so it starts from a known color before any button is
     * pressed; the listener passed in must not be null.
     */
    public void setListener(BackgroundListener listener){
        this.listener = listener;
        this.listener.onColorSelected(Color.WHITE);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_background, container, false);
    }

    @Override public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.btn_red).setOnClickListener(this);
        view.findViewById(R.id.btn_yellow).setOnClickListener(this);
        view.findViewById(R.id.btn_blue).setOnClickListener(this);
    }

    /**
     * Taps do nothing without a listener. The colors come from the colorAccent, colorPrimary and
     * colorPrimaryDark resources read through getContext, so the fragment must be attached when a
     * button is pressed.
     */
    @Override public void onClick(View view) {

        if(listener == null) return;

        switch (view.getId()){

            case R.id.btn_red:
                listener.onColorSelected(ContextCompat.getColor(getContext(), R.color.colorAccent));
                break;

            case R.id.btn_yellow:
                listener.onColorSelected(ContextCompat.getColor(getContext(), R.color.colorPrimary));
                break;

            case R.id.btn_blue:
                listener.onColorSelected(ContextCompat.getColor(getContext(), R.color.colorPrimaryDark));
                break;
        }
    }

    public interface BackgroundListener{
        void onColorSelected(int color);
    }
}
