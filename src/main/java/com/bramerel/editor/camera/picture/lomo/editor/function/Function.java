/*
 * Contract that every editor function follows, whether it is a view placed in a layer (TYPE_VIEW)
 * or a tool (TYPE_TOOL). It covers the function's life in the editor: opening, panel display,
 * confirm, save with a completion callback and removal. It also ties the function to a bottom
 * option bar through a listener, a title and the fragments it supplies.
 */
package com.bramerel.editor.camera.picture.lomo.editor.function;

import android.support.v4.app.Fragment;

import com.bramerel.editor.camera.picture.lomo.editor.bottom.BottomOptionFragment;

/**
 * 功能性接口
 */
public interface Function {
    /**
     * getType returns one of these two values, which tells views apart from tools.
     */
    public static final int TYPE_VIEW = 0;
    public static final int TYPE_TOOL = 1;

    int getType();

    /**
     * 需要同时删除activity的step列表中的引用
     */
    void removeFromParent(int mode);

    void confirm();

    void setBottomOptionListener(BottomOptionFragment.BottomOptionListener listener);

    BottomOptionFragment.BottomOptionListener getBottomOptionListener();

    /**
     * callback is the hook passed in to be told when saving has finished.
     */
    void onSave(FunctionOptionListener callback);

    void onPanelShown();

    void onOpen();

    /**
     * @return 当前选项名称
     */
    String getCurrentOptionTitle();

    Fragment getBottomFragment();

    Fragment getFuncFragment();

    /**
     * Single no-argument hook handed in through onSave.
     */
    interface FunctionOptionListener {
        void onFinished();
    }
}
