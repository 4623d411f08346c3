/*
 * Opens and closes the editor's tools one at a time. openFunction closes any open tool, builds the
 * new Function from an int code, adds its panel and bottom fragments with commitNow, attaches its
 * view to a container and records it as currentFunction. closeFunction removes those fragments and
 * the view, clears currentFunction and shows the top layout again. One BottomBarListener serves
 * every tool: bottom-bar cancel, a tap on the image and a tap on an empty drag area all close the
 * tool, while commit only calls confirm on it.
 */
package com.bramerel.editor.camera.picture.lomo.editor;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;

import com.bramerel.editor.camera.picture.lomo.R;
import com.bramerel.editor.camera.picture.lomo.editor.bottom.BottomOptionFragment;
import com.bramerel.editor.camera.picture.lomo.editor.factory.FunctionFactory;
import com.bramerel.editor.camera.picture.lomo.editor.factory.ToolCallback;
import com.bramerel.editor.camera.picture.lomo.editor.function.AbsFunctionView;
import com.bramerel.editor.camera.picture.lomo.editor.function.AbsFunctionViewGroup;
import com.bramerel.editor.camera.picture.lomo.editor.function.Function;
import com.bramerel.editor.camera.picture.lomo.editor.function.views.BackgroundView;
import com.bramerel.editor.camera.picture.lomo.editor.function.views.CropView;
import com.bramerel.editor.camera.picture.lomo.editor.function.views.FlipFunction;
import com.bramerel.editor.camera.picture.lomo.editor.function.views.FreeDragViewGroup;
import com.bramerel.editor.camera.picture.lomo.editor.function.views.RotateFunction;
import com.bramerel.editor.camera.picture.lomo.utils.DebugLog;

public class FunctionController {

    private EditorActivity activity;
    /**
     * Handed to every opened tool and reused by the image and drag-area listeners, so every cancel
     * path ends in closeFunction.
     */
    private BottomBarListener optionListener = new BottomBarListener();

    private FrameLayout backContainer;
    private FrameLayout frontContainer;
    private FragmentTransaction transaction;
    private FragmentManager fragmentManager;
    /**
     * The tool on screen, or null when none is open; the open, close and listener paths all read
     * it.
     */
    private Function currentFunction;

    private ToolCallback editorCallback;
    /**
     * Built on first use of a drag tool, then shared by codes 4 to 8.
     */
    private DragCloseListener dragCloseListener;

    private FunctionController() {

    }

    /**
     * The activity's image view, containers and fragment manager must exist here, since it wires
     * the image click to cancel and caches both containers.
     */
    public FunctionController(EditorActivity activity) {
        this.activity = activity;
        activity.imageView.setOnClickListener(new CancelClickListener());
        backContainer = activity.getBackView();
        frontContainer = activity.getFrontView();
        fragmentManager = this.activity.getSupportFragmentManager();
    }

    public void setCallback(ToolCallback callback) {
        this.editorCallback = callback;
    }

    /**
     * The old tool is closed first so its fragments leave the shared slots before the new ones
     * arrive. An unknown code, such as 9, makes createFunction return null, so the call only
     * closes what was open.
     */
    public void openFunction(int function) {
        closeFunction();
        Function f = createFunction(function);
        if (f == null) return;

        if (f.getFuncFragment() != null) {
            transaction = fragmentManager.beginTransaction();
            transaction.setCustomAnimations(R.anim.pop_bottom_in, R.anim.pop_bottom_out);
            transaction.add(R.id.function_fragment, f.getFuncFragment());
            // commitNow applies the fragment change before onPanelShown and the later steps run,
            // instead of queueing it.
            transaction.commitNow();
            f.onPanelShown();
        }

        // replace, not add, so any fragment already in the bottom slot is swapped out.
        if (f.getBottomFragment() != null) {
            transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.bottom_option_fragment, f.getBottomFragment());
            transaction.commitNow();
        }
        // Set before showFunctionView and onOpen so the tool can report cancel or commit from the
        // start.
        f.setBottomOptionListener(optionListener);
        showFunctionView(f);
        f.onOpen();
        // Every opened tool is appended to the activity's list once; a shared tool reopened is
        // already there, so save applies it once.
        if (!activity.functions.contains(f)) activity.functions.add(f);
        currentFunction = f;
        activity.setTopLayoutVisible(false);
    }

    /**
     * Adds the view to frontContainer or backContainer as getFront says. A view that already has a
     * parent stays put with its id unchanged; otherwise it gets a fresh generated id on each
     * attach.
     */
    private void showFunctionView(Function function) {

        // only TYPE_VIEW functions are attached as views to the containers
        if(function.getType() != Function.TYPE_VIEW) return;

        if (function instanceof AbsFunctionView) {

            DebugLog.log("展示一个AbsFunctionView");

            AbsFunctionView functionView = (AbsFunctionView) function;

            if (functionView.getParent() != null) {
                DebugLog.log("该view已存在父控件:",functionView.getParent().getClass().getSimpleName());
                return;
            } else {
                functionView.setId(View.generateViewId());
                DebugLog.log("设置的id是"+functionView.getId());

                if(functionView.getFront()){
                    DebugLog.log("展示在前面");
                    frontContainer.addView(functionView);
                }else{
                    DebugLog.log("展示在后面");
                    backContainer.addView(functionView);
                }

            }
        } else if (function instanceof AbsFunctionViewGroup) {

            DebugLog.log("展示一个AbsFunctionViewGroup");

            AbsFunctionViewGroup functionViewGroup = (AbsFunctionViewGroup) function;

            if (functionViewGroup.getParent() != null) {
                DebugLog.log("该view已存在父控件:",functionViewGroup.getParent().getClass().getSimpleName());
                return;
            } else {
                functionViewGroup.setId(View.generateViewId());
                DebugLog.log("设置的id是"+functionViewGroup.getId());

                if(functionViewGroup.getFront()){
                    DebugLog.log("展示在前面");
                    frontContainer.addView(functionViewGroup);
                }else{
                    DebugLog.log("展示在后面");
                    backContainer.addView(functionViewGroup);
                }

            }
        }
    }

    /**
     * Code 0 gives the BackgroundView singleton wired to editorCallback, 1 to 3 come from
     * FunctionFactory, and 4 to 8 all go to FreeDragViewGroup.getInstance with the code passed on.
     * Any other code returns null.
     */
    private Function createFunction(int funcType) {
        switch (funcType) {
            case 0:
                return BackgroundView.getInstance(activity, editorCallback);
            case 1:
                return FunctionFactory.create(CropView.class, activity);
            case 2:
                return FunctionFactory.create(RotateFunction.class, activity);
            case 3:
                return FunctionFactory.create(FlipFunction.class, activity);
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                if (dragCloseListener == null) {
                    dragCloseListener = new DragCloseListener();
                }
                return FreeDragViewGroup.getInstance(activity, funcType, dragCloseListener);
            default:
                return null;
        }
    }

    /**
     * Does nothing when no tool is open. Otherwise removes both fragments with commitNow, clears
     * the tool's bottom listener and detaches its view with argument 0.
     */
    public void closeFunction() {

        if (currentFunction == null) return;
        if (currentFunction.getFuncFragment() != null) {
            transaction = fragmentManager.beginTransaction();
            transaction.remove(currentFunction.getFuncFragment());
            transaction.commitNow();
        }

        if (currentFunction.getBottomFragment() != null) {
            transaction = fragmentManager.beginTransaction();
            transaction.remove(currentFunction.getBottomFragment());
            transaction.commitNow();
        }

        currentFunction.setBottomOptionListener(null);
        currentFunction.removeFromParent(0);
        currentFunction = null;
        activity.setTopLayoutVisible(true);
    }

    /**
     * Confirms the open tool but leaves it open; cancel, back or another openFunction closes it.
     */
    private void commitFunction() {
        currentFunction.confirm();
    }

    /**
     * The drag group is detached with argument 1 and reset through clearInstance before the normal
     * close.
     */
    public void resetFunctions() {
        // getInstance is reached only when hasInstance is true.
        if (FreeDragViewGroup.hasInstance()) {
            FreeDragViewGroup freeDrag = FreeDragViewGroup.getInstance(activity, 0, dragCloseListener);
            freeDrag.removeFromParent(1);
            FreeDragViewGroup.clearInstance();
        }
        closeFunction();
    }

    /**
     * Returns false when it used the back press to close an open tool, and true when nothing was
     * open so the caller handles back itself.
     */
    public boolean handleBack() {

        if (currentFunction != null) {
            closeFunction();
            return false;
        }
        return true;
    }

    private class BottomBarListener implements BottomOptionFragment.BottomOptionListener {

        /**
         * Logs the open tool's option title, then closes it; closeFunction ignores the call when
         * nothing is open.
         */
        @Override public void onCancel() {

            if (currentFunction != null) {
                DebugLog.log(currentFunction.getCurrentOptionTitle() + "点击了cancel");
            }

            closeFunction();
        }

        @Override public void onCommit() {

            if (currentFunction != null) {
                DebugLog.log(currentFunction.getCurrentOptionTitle() + "点击了commit");
            }

            commitFunction();
        }
    }

    private class CancelClickListener implements View.OnClickListener{

        /**
         * A tap on the main image counts as cancel.
         */
        @Override public void onClick(View view) {
            optionListener.onCancel();
        }
    }

    private class DragCloseListener implements FreeDragViewGroup.EmptyAreaListener {

        /**
         * A tap on an empty area of the drag group counts as cancel.
         */
        @Override public void onEmptyArea() {
            optionListener.onCancel();
        }
    }
}
