/*
 * Shows a short toast for a string resource, using the application instance as context.
 */
package com.bramerel.editor.camera.picture.lomo.widgets;

import android.widget.Toast;

import com.bramerel.editor.camera.picture.lomo.application.MainApplication;

public class ToastHelper {
	
	public static void showToast(int resId) {
		Toast.makeText(MainApplication.instance, resId, Toast.LENGTH_SHORT).show();
	}
}
