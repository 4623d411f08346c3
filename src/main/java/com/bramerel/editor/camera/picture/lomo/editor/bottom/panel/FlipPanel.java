/*
 * Panel with two buttons that forward horizontal and vertical flip requests to a FlipListener; it
 * keeps no flip state itself and its root blocks touches through TouchBlockingFragment.
 */
package com.bramerel.editor.camera.picture.lomo.editor.bottom.panel;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bramerel.editor.camera.picture.lomo.R;
import com.bramerel.editor.camera.picture.lomo.editor.bottom.TouchBlockingFragment;

public class FlipPanel extends TouchBlockingFragment implements View.OnClickListener {

    private FlipListener listener;

    public FlipPanel() {}

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_flip, container, false);
    }

    @Override public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.btn_h).setOnClickListener(this);
        view.findViewById(R.id.btn_v).setOnClickListener(this);
    }

    /**
     * Taps are dropped until setListener is called; each tap is a single call, so the listener
     * alone decides what repeated flips do.
     */
    @Override public void onClick(View view) {

        if(listener == null) return;

        switch(view.getId()){
            case R.id.btn_h:
                listener.onFlipHorizontal();
                break;
            case R.id.btn_v:
                listener.onFlipVertical();
                break;
        }
    }

    public interface FlipListener{
        void onFlipHorizontal();
        void onFlipVertical();
    }

    public void setListener(FlipListener listener){
        this.listener = listener;
    }
}
