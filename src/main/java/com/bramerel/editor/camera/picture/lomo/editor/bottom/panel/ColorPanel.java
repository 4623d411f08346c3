/*
 * Panel with a color selector and an optional transparency seek bar. Color changes go straight to
 * a ColorPanelListener, and seek bar progress is reported to it as alpha. The setters store color,
 * progress and visibility in fields, so values given before the view exists are applied in
 * onViewCreated.
 */
package com.bramerel.editor.camera.picture.lomo.editor.bottom.panel;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bramerel.editor.camera.picture.lomo.R;
import com.bramerel.editor.camera.picture.lomo.editor.bottom.TouchBlockingFragment;
import com.bramerel.editor.camera.picture.lomo.widgets.ColorSelectorView;

public class ColorPanel extends TouchBlockingFragment
    implements SeekBar.OnSeekBarChangeListener, ColorSelectorView.ColorChangeListener {

    private ColorSelectorView colorSelector;
    private int currentColor;
    private ColorPanelListener listener;
    private View transparencyLayout;
    private SeekBar seekBar;
    private TextView seekText;
    private boolean transparencyVisible;
    /**
     * -1 means no progress was given, so the layout's own starting value stays.
     */
    private int seekProgress = -1;

    public ColorPanel() {}

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_color, container, false);
    }

    @Override public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        colorSelector = view.findViewById(R.id.color_selector);
        colorSelector.setOnColorChangeListener(this);
        transparencyLayout = view.findViewById(R.id.trans_ly);
        seekBar = view.findViewById(R.id.seek);
        seekText = view.findViewById(R.id.seek_text);
        seekBar.setOnSeekBarChangeListener(this);

        // The seek bar listener is already set, so restoring a changed progress here also reports
        // its alpha when a listener exists.
        if(seekProgress != -1) {
            seekBar.setProgress(seekProgress);
        }

        seekText.setText(""+seekBar.getProgress());
        colorSelector.setCurrentColor(currentColor);
        // GONE removes the transparency row and its space.
        transparencyLayout.setVisibility(transparencyVisible?View.VISIBLE:View.GONE);
    }

    @Override public void onColorChanged(int color) {
        if(listener == null) return;
        listener.onColorChanged(color);
    }

    public void setListener(ColorPanelListener listener){
        this.listener = listener;
    }

    public void setCurrentColor(int color) {
        this.currentColor = color;
        if(colorSelector != null){
            colorSelector.setCurrentColor(color);
        }
    }

    /**
     * Read only in onViewCreated, so it affects the next view, not one already shown.
     */
    public void setTransparencyVisible(boolean visible) {
        this.transparencyVisible = visible;
    }

    public void setSeekProgress(int progress){
        this.seekProgress = progress;
        if(seekBar != null) seekBar.setProgress(seekProgress);
    }

    /**
     * Alpha is progress divided by 100, so 50 gives 0.5. fromUser is not checked, so changes made
     * through setSeekProgress are reported too; the number label updates only when a listener
     * exists.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if(listener == null) return;
        listener.onAlphaChanged(progress/100f);
        seekText.setText(""+progress);
    }

    @Override public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override public void onStopTrackingTouch(SeekBar seekBar) {

    }

    public interface ColorPanelListener {
        void onColorChanged(int color);
        void onAlphaChanged(float alpha);
    }

}
