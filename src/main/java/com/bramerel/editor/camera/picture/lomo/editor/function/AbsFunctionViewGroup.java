/*
 * Base for editing functions that are ViewGroups. It holds the activity and the shared bottom
 * fragment and removes itself from a front or back layer and from the activity's functions list.
 * front starts as true, and removeFromParent uses it to pick the layer. getBottomFragment does not
 * return bottomBar. It fetches the fragment again with the commit button hidden, or returns null
 * for funcType 4 or 8.
 */
package com.bramerel.editor.camera.picture.lomo.editor.function;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bramerel.editor.camera.picture.lomo.editor.EditorActivity;
import com.bramerel.editor.camera.picture.lomo.editor.bottom.BottomOptionFragment;
import com.bramerel.editor.camera.picture.lomo.editor.bottom.BottomOptionFragment.BottomOptionListener;
import com.bramerel.editor.camera.picture.lomo.utils.DebugLog;

public abstract class AbsFunctionViewGroup extends ViewGroup implements Function {
    protected EditorActivity activity;

    protected BottomOptionFragment bottomBar;

    protected int funcType;

    /**
     * This constructor leaves activity and bottomBar null, so removeFromParent and the listener
     * and title methods need the EditorActivity constructor.
     */
    public AbsFunctionViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsFunctionViewGroup(EditorActivity activity) {
        super(activity);
        this.activity = activity;
        bottomBar = BottomOptionFragment.getInstance();
    }

    private boolean front = true;

    public boolean getFront() {
        return front;
    }

    private void initFront() {
        front = getIsFront();
    }

    /**
     * initFront copies this value into front, and front otherwise stays true.
     */
    public abstract boolean getIsFront();

    /**
     * 不拦截触摸事件
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public void removeFromParent(int mode) {
        // Mode 0 removes nothing, either from the layer or from the steps list.
        if (mode == 0) {
            return;
        }

        FrameLayout v = front ? activity.getFrontView() : activity.getBackView();
        for (int i = 0; i < v.getChildCount(); i++) {
            if (v.getChildAt(i).getId() == getId()) {
                // Only the first child whose id equals getId() is removed from the layer.
                v.removeViewAt(i);
                DebugLog.log("从" + v + "中移除了id=" + getId() + "的控件");
                break;
            }
        }

        // Removal from the steps list is by identity and runs whether or not a layer child was
        // found.
        DebugLog.log(this, "并且从steps列表中移除了该控件:" + activity.functions.remove(this));
    }

    @Override
    public Fragment getBottomFragment() {
        //为4或8时不显示BottomOptionFragment
        if (funcType != 4 && funcType != 8) {
            // The commit button is hidden here on the instance that is returned. bottomBar came
            // from the same getInstance() call when the object was built.
            BottomOptionFragment fragment = BottomOptionFragment.getInstance();
            fragment.setCommitVisible(false);
            return fragment;
        }
        // A null result means no bottom fragment for funcType 4 or 8.
        return null;
    }

    @Override
    public void setBottomOptionListener(BottomOptionListener listener) {
        bottomBar.setTitle(getCurrentOptionTitle());
        bottomBar.setListener(listener);
    }

    @Override
    public BottomOptionListener getBottomOptionListener() {
        return bottomBar.getListener();
    }

    @Override
    public int getType() {
        return TYPE_VIEW;
    }

}
