/*
 * Bottom bar shown while a tool is open, with a title, a cancel button and an optional commit
 * button whose taps go to a BottomOptionListener. The shared instance keeps the title and commit
 * flag in fields, so values set before or between view creations are applied when the view is
 * built.
 */
package com.bramerel.editor.camera.picture.lomo.editor.bottom;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramerel.editor.camera.picture.lomo.R;

public class BottomOptionFragment extends TouchBlockingFragment implements View.OnClickListener {

    private ImageView commitButton;
    private BottomOptionListener listener;
    private TextView titleView;
    private boolean commitVisible;
    private String title;

    //////// This class is a Singleton ////////
    private static final BottomOptionFragment instance = new BottomOptionFragment();

    public BottomOptionFragment() {
    }

    public static BottomOptionFragment getInstance() {
        return instance;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bottom_option, container, false);
    }

    @Override public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.btn_cancel).setOnClickListener(this);
        titleView = view.findViewById(R.id.text_title);

        commitButton = view.findViewById(R.id.btn_commit);
        commitButton.setOnClickListener(this);
        // INVISIBLE rather than GONE, so a hidden commit button still keeps its space in the bar.
        commitButton.setVisibility(commitVisible ? View.VISIBLE: View.INVISIBLE);

        if (title != null) {
            titleView.setText(title);
        }
    }

    /**
     * Only stored; it takes effect the next time the view is created, not on a bar already shown.
     */
    public void setCommitVisible(boolean visible) {
        this.commitVisible = visible;
    }

    /**
     * The background tool keeps its border only on commit, so it shows the commit button; the
     * other tools apply at once and offer cancel alone.
     */
    public void setBackgroundMode(boolean backgroundMode) {
        setCommitVisible(backgroundMode);
    }

    /**
     * Taps are ignored until a listener is set.
     */
    @Override public void onClick(View view) {
        if(listener == null) return;
        switch (view.getId()) {
            case R.id.btn_cancel:
                listener.onCancel();
                break;
            case R.id.btn_commit:
                listener.onCommit();
                break;
        }
    }

    /**
     * Kept for later views and also pushed to the live title view when one exists.
     */
    public void setTitle(String title) {
        this.title = title;
        if (titleView == null) return;
        titleView.setText(title);
    }

    public void setListener(BottomOptionListener listener) {
        this.listener = listener;
    }

    public BottomOptionListener getListener() {
        return listener;
    }

    public interface BottomOptionListener {
        void onCancel();

        void onCommit();
    }

}
