package com.bramerel.editor.camera.picture.lomo.editor.factory;

/**
 * 工具回调函数
 */
public interface ToolCallback {

    /**
     * Callbacks a tool uses to report applying, progress, reset, cancel and done.
     */
    void onApply();

    void onProgress(int progress);

    void onReset();

    void onCancel();

    void onDone();
}
