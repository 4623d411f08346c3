/*
 * Base for editing functions that are themselves Views placed on one of the activity's two layers.
 * getIsFront is called once in the constructor to choose between the front and back layer, and
 * removeFromParent uses that choice. Bottom-bar handling is the same as for tools: the title and
 * listener are forwarded to the shared BottomOptionFragment, and confirm sets a static flag and
 * then calls the listener's onCancel.
 */
package com.bramerel.editor.camera.picture.lomo.editor.function;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.FrameLayout;

import com.bramerel.editor.camera.picture.lomo.editor.EditorActivity;
import com.bramerel.editor.camera.picture.lomo.editor.bottom.BottomOptionFragment;
import com.bramerel.editor.camera.picture.lomo.editor.bottom.BottomOptionFragment.BottomOptionListener;
import com.bramerel.editor.camera.picture.lomo.utils.DebugLog;

public abstract class AbsFunctionView extends View implements Function {
	protected EditorActivity activity;

	protected BottomOptionFragment bottomBar;
	
	private boolean front;
	public int layerOrder;
	public int layerIndex;

	/**
	 * This is static and shared by all AbsFunctionView instances, and it is distinct from
	 * AbsFunction.confirmed.
	 */
	protected static boolean confirmed = false;
	public float scale = 1f;
	public float rotation = 0f;

	public AbsFunctionView(EditorActivity activity) {
		super(activity);
		this.activity = activity;
		bottomBar = BottomOptionFragment.getInstance();
		// getIsFront runs from the superclass constructor before the subclass's own fields are
		// initialised, so an override must not rely on them.
		initFront();
	}
	
	public boolean getFront(){
		return front;
	}
	
	private void initFront(){
		front = getIsFront();
	}
	
	public abstract boolean getIsFront();

	@Override
	public void confirm() {
		confirmed = true;
		BottomOptionListener l = getBottomOptionListener();
		if (l != null) {
			l.onCancel();
		}
	}

	@Override
	public void removeFromParent(int mode) {
		// The mode argument is ignored. The view is looked up in whichever layer front selected
		// when the object was built.
		FrameLayout v = front ? activity.getFrontView() : activity.getBackView();
		for (int i = 0; i < v.getChildCount(); i++) {
			// Children are matched by id, not by reference, and the loop stops at the first child
			// whose id equals this view's id.
			if (v.getChildAt(i).getId() == getId()) {
				v.removeViewAt(i);
				DebugLog.log("从" + v + "中移除了id=" + getId()+ "的控件");
				break;
			}
		}

		// Removal from activity.functions is by identity and happens even if no layer child
		// matched.
		DebugLog.log("并且从steps列表中移除了该控件:"+ activity.functions.remove(this));
	}

	@Override
	public Fragment getBottomFragment() {
		return bottomBar;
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

	@Override
	public void onPanelShown() {
		
	}
}
