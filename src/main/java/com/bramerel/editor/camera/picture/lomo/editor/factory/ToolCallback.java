package com.bramerel.editor.camera.picture.lomo.editor.factory;

/**
 * 工具回调函数
 */
public interface ToolCallback {

    /**
     * Callbacks a tool uses to report showing, a color change, cancel, commit and done.
     */
    void onCancel();

    void onColorChanged(int color);

    void onShow();

    void onCommit();

    void onDone();
}
