/*
 * Background-colour tool: a single shared instance shows a colour panel with its transparency
 * control hidden and forwards each picked colour to a ToolCallback. onOpen calls the callback's
 * onShow. Closing calls onCommit or onCancel, depending on whether the tool was confirmed, and
 * clears both the callback and the shared instance. onSave does no work and reports completion at
 * once.
 */
package com.bramerel.editor.camera.picture.lomo.editor.function.views;

import android.support.v4.app.Fragment;

import com.bramerel.editor.camera.picture.lomo.editor.EditorActivity;
import com.bramerel.editor.camera.picture.lomo.editor.bottom.panel.ColorPanel;
import com.bramerel.editor.camera.picture.lomo.editor.factory.ToolCallback;
import com.bramerel.editor.camera.picture.lomo.editor.function.AbsFunction;
import com.bramerel.editor.camera.picture.lomo.editor.function.Function;
import com.bramerel.editor.camera.picture.lomo.utils.DebugLog;

public class BackgroundView extends AbsFunction implements ColorPanel.ColorPanelListener{
    private ColorPanel colorFragment;
    private ToolCallback listener;
    private static BackgroundView instance;

    /**
     * An existing instance is reused, so the listener argument is stored only when the instance is
     * first built and later calls keep the callback already held. confirmed is reset on every
     * call, so the tool handed out always starts unconfirmed.
     */
    public static BackgroundView getInstance(EditorActivity editorActivity, ToolCallback listener) {
        if (null == instance) {
            instance = new BackgroundView(editorActivity, listener);
        }

        instance.confirmed = false;
        return instance;
    }



    public BackgroundView(EditorActivity editorActivity, ToolCallback listener) {
        super(editorActivity);
        DebugLog.log("执行了backgoundView的构造函数:" + editorActivity);
        this.listener = listener;
        // The panel is built once per instance, with the transparency control hidden and this tool
        // as its listener, so colour picks arrive in onColorChanged.
        colorFragment = new ColorPanel();
        colorFragment.setTransparencyVisible(false);
        colorFragment.setListener(this);
    }

    @Override
    public void onOpen() {
        listener.onShow();
    }

    @Override
    public void removeFromParent(int mode) {
        // Unconfirmed: the image view's scale is reset and onCancel runs. Confirmed: onCommit runs
        // and super.removeFromParent is not called. In both cases the singleton is cleared, so the
        // next open builds a fresh instance.
        if (!confirmed) {
            activity.imageView.setScaleX(1);
            activity.imageView.setScaleY(1);
            listener.onCancel();
            listener = null;
            instance = null;
            super.removeFromParent(mode);
        } else {
            listener.onCommit();
            listener = null;
            instance = null;
        }
    }

    @Override
    public String getCurrentOptionTitle() {
        return "Background";
    }


    @Override
    public void confirm() {
        super.confirm();
    }

    @Override
    public void onSave(Function.FunctionOptionListener listener) {
        listener.onFinished();
    }


    @Override
    public Fragment getFuncFragment() {
        return colorFragment;
    }

    @Override
    public Fragment getBottomFragment() {
        // Background mode is switched on before the base bottom fragment is returned; CropView
        // switches it off the same way.
        bottomBar.setBackgroundMode(true);
        return super.getBottomFragment();
    }

    /**
     *
     * @param alpha [0,1]
     */
    @Override
    public void onAlphaChanged(float alpha) {

    }

    @Override
    public void onColorChanged(int color) {

        // Each colour is passed straight on to the callback and is not stored here.
        listener.onColorChanged(color);
        DebugLog.log("展示颜色:" + color);
    }
}
