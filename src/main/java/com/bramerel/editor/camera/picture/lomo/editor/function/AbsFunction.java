/*
 * Base for editing tools that are not views. It keeps the editor activity and the shared
 * BottomOptionFragment, and passes listener and title calls on to that fragment. confirm sets a
 * static flag shared by every AbsFunction instance, then closes through the current listener's
 * onCancel. removeFromParent must come last, because it sets bottomBar to null and the other
 * methods dereference it.
 */
package com.bramerel.editor.camera.picture.lomo.editor.function;

import android.support.v4.app.Fragment;

import com.bramerel.editor.camera.picture.lomo.editor.EditorActivity;
import com.bramerel.editor.camera.picture.lomo.editor.bottom.BottomOptionFragment;
import com.bramerel.editor.camera.picture.lomo.editor.bottom.BottomOptionFragment.BottomOptionListener;
import com.bramerel.editor.camera.picture.lomo.utils.DebugLog;

public abstract class AbsFunction implements Function {
	protected EditorActivity activity;
	/**
	 * This is static, so one tool's confirm sets it for every AbsFunction subclass. It is a
	 * separate field from AbsFunctionView.confirmed.
	 */
	protected static boolean confirmed = false;

	protected BottomOptionFragment bottomBar;

	public AbsFunction(EditorActivity activity) {
		this.activity = activity;
		// Every tool takes the fragment from BottomOptionFragment.getInstance() instead of
		// creating its own.
		bottomBar = BottomOptionFragment.getInstance();
	}

	@Override
	public BottomOptionListener getBottomOptionListener() {
		return bottomBar.getListener();
	}

	@Override
	public void removeFromParent(int mode) {
		bottomBar.setListener(null);
		bottomBar = null;
		// Removes by identity from activity.functions; mode is ignored and the log shows whether
		// removal succeeded.
		DebugLog.log("从steps列表中移除了该工具:"
				+ activity.functions.remove(this) + ","
				+ this);
	}
	
	@Override
	public void onPanelShown() {
		
	}
	
	@Override
	public int getType() {
		return TYPE_TOOL;
	}

	@Override
	public void confirm() {
		// The flag is set before onCancel runs, so the listener can tell a confirm apart from a
		// plain cancel.
		confirmed = true;
		BottomOptionListener l = getBottomOptionListener();
		if (l != null) {
			l.onCancel();
		}
	}

	@Override
	public void setBottomOptionListener(BottomOptionListener listener) {
		// The title is read when the listener is attached, so a later change to the current option
		// does not reach the bar until this is called again.
		bottomBar.setTitle(getCurrentOptionTitle());
		bottomBar.setListener(listener);
	}

	@Override
	public Fragment getBottomFragment() {
		return bottomBar;
	}
}
