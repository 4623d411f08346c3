/*
 * Base fragment whose root view consumes every touch, so taps on empty parts of a panel never
 * reach views beneath it; subclasses overriding onViewCreated call super to keep this.
 */
package com.bramerel.editor.camera.picture.lomo.editor.bottom;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;

public class TouchBlockingFragment extends Fragment implements View.OnTouchListener {

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        view.setOnTouchListener(this);
    }
    @Override public boolean onTouch(View view, MotionEvent motionEvent) {
        return true;
    }
}
