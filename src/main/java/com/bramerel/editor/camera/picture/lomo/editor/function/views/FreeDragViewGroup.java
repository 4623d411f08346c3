/*
 * Holds the text and image stickers (DragView children) laid over the photo and routes the
 * editor's font, colour, format and sticker panels to whichever sticker is selected. dragViews
 * tracks the stickers in the order they were added. When nothing is selected, the last entry is
 * selected automatically, so panel changes reach the newest sticker. Typing in the activity's
 * shared input field reaches the selected text through EditTextWatcher. Taps on empty space and
 * the closing of the sticker popup are reported to EmptyAreaListener. Saving deselects everything,
 * then SaveTask draws the whole group onto the output canvas.
 */
package com.bramerel.editor.camera.picture.lomo.editor.function.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.bramerel.editor.camera.picture.lomo.R;
import com.bramerel.editor.camera.picture.lomo.editor.EditorActivity;
import com.bramerel.editor.camera.picture.lomo.editor.bottom.panel.ColorPanel;
import com.bramerel.editor.camera.picture.lomo.editor.bottom.panel.FontPanel;
import com.bramerel.editor.camera.picture.lomo.editor.bottom.panel.FormatFragment;
import com.bramerel.editor.camera.picture.lomo.editor.factory.ImageTransformTask;
import com.bramerel.editor.camera.picture.lomo.editor.function.AbsFunctionViewGroup;
import com.bramerel.editor.camera.picture.lomo.editor.function.Function;
import com.bramerel.editor.camera.picture.lomo.utils.DebugLog;
import com.bramerel.editor.camera.picture.lomo.widgets.TagPopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * Group of draggable text and image stickers. The int field funcType picks the current sub-tool: 4
 * add, 5 font, 6 color, 7 format, 8 image.
 */
public class FreeDragViewGroup extends AbsFunctionViewGroup implements ColorPanel.ColorPanelListener,
        FontPanel.FontFilter, DragView.DragSelectListener, TagPopupWindow.OnTagSelectListener {
    private List<DragView> dragViews = new ArrayList<>();
    private ColorPanel colorFragment;
    private FontPanel fontFragment;
    private Fragment imageFragment;
    private TagPopupWindow tagPopup;
    private FormatFragment formatFragment;
    private EditTextWatcher textWatcher;
    /**
     * Minimum gap, in milliseconds, between two "add text first" toasts; lastToastTime holds when
     * the last one was shown.
     */
    private int toastIntervalMs = 2500;
    private long lastToastTime = 0;
    private EmptyAreaListener emptyListener;
    /**
     * A single shared instance; clearInstance() clears it so that the next getInstance builds a new
     * group.
     */
    private static FreeDragViewGroup instance;

    /**
     * The group is created on first use only; every call overwrites funcType and the empty-area
     * listener, so the latest caller's sub-tool and listener apply.
     */
    public static FreeDragViewGroup getInstance(EditorActivity editorActivity, int funcType,
                                                EmptyAreaListener emptyListener) {
        if (instance == null) {
            instance = new FreeDragViewGroup(editorActivity);
        }
        instance.funcType = funcType;
        instance.emptyListener = emptyListener;
        return instance;
    }

    public static void clearInstance() {
        // The group let go takes its watcher off the shared input field.
        if (instance != null) instance.activity.inputText.removeTextChangedListener(instance.textWatcher);
        instance = null;
    }

    public static boolean hasInstance() {
        return instance != null;
    }

    private FreeDragViewGroup(EditorActivity activity) {
        super(activity);
        fontFragment = FontPanel.getInstance();
        fontFragment.setFilterListener(this);
        colorFragment = new ColorPanel();
        colorFragment.setTransparencyVisible(true);
        colorFragment.setListener(this);
        formatFragment = FormatFragment.getInstance();
        imageFragment = new Fragment();
        textWatcher = new EditTextWatcher();
        // The group adds itself to the shared input field, so typed text goes to this group's
        // selected sticker until clearInstance lets the group go.
        activity.inputText.addTextChangedListener(textWatcher);
    }

    /**
     * Used for layout inflation; it builds no panels and adds no text watcher, which only the
     * private constructor does.
     */
    public FreeDragViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Each child is cast to DragView and laid out over the whole group, so all stickers share
        // the group's coordinate space; a child of any other type would throw ClassCastException.
        for (int i = 0; i < getChildCount(); i++) {
            DragView drag = (DragView) getChildAt(i);
            drag.layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void onOpen() {
        DebugLog.log("FreeDragViewGroup onStart()" + funcType);
        // The add sub-tool (4) creates a new text sticker each time it opens.
        if (funcType == 4) {
            addText();
        }
    }

    @Override
    public void removeFromParent(int mode) {
        super.removeFromParent(mode);
        if (tagPopup != null) {
            tagPopup.release();
            // release() is called before dismiss(), and tagPopup is then set to null, so a later
            // showImagePopup builds a new popup.
            if (tagPopup.isShowing()) {
                tagPopup.dismiss();
            }
            tagPopup = null;
        }
    }

    @Override
    public void confirm() {

    }

    @Override
    public void onSave(Function.FunctionOptionListener cb) {

        DebugLog.log("FreeDragViewGroup onSave()");
        // Selection is cleared first, so the snapshot SaveTask draws is taken with no sticker in
        // the selected state.
        deselectAll();
        new SaveTask(activity, cb).execute();
    }

    @Override
    public boolean getIsFront() {
        return false;
    }

    @Override
    public boolean accept(Typeface type) {
        // Returns false, after a throttled hint, when no text sticker is selected, so the typeface
        // is reported as not applied.
        DragTextView textView = getCurrentSelectedDragText();
        if (textView == null) {
            showAddTextHint();
            return false;
        } else {
            textView.setFont(type);
            return true;
        }
    }

    @Override
    public void onColorChanged(int color) {
        DragTextView textView = getCurrentSelectedDragText();
        if (textView == null) {
            showAddTextHint();
        } else {
            textView.setTextColor(color);
        }
    }

    /**
     *
     * @param progress [0,1]
     */
    @Override
    public void onAlphaChanged(float progress) {
        DragTextView textView = getCurrentSelectedDragText();
        if (textView == null) {
            showAddTextHint();
        } else {
            // progress in [0,1] becomes a paint alpha in 0..255, truncated: 0.5 gives 127.
            textView.setAlpha((int) (255 * progress));
        }
    }

    private void showAddTextHint() {
        // Hints are throttled: after a toast at time 0, a call at 1000 ms is dropped and the next
        // call at 2600 ms shows one again.
        if (System.currentTimeMillis() - lastToastTime < toastIntervalMs) {
            return;
        }
        lastToastTime = System.currentTimeMillis();
        Toast.makeText(getContext(), R.string.pleaseaddtextfirst, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSelected(DragView drag) {
        if (drag instanceof DragTextView) {
            DragTextView text = (DragTextView) drag;
            // The panels follow the selected text's typeface, colour and alpha, with alpha 0..255
            // mapped to the seek bar's 0..100: alpha 127 gives round(49.8) = 50.
            fontFragment.applyTypeface(text.getTypeface());
            colorFragment.setCurrentColor(text.getColor());
            colorFragment.setSeekProgress(Math.round(text.getPaintAlpha() / 255f * 100));
            formatFragment.setListener(text);
            // If the keyboard is already up, the input field switches to the newly selected
            // sticker's text.
            if (activity.keyboardVisible) {
                editSelectedText();
            }
        }
    }

    @Override
    public void onDelete(DragView dragView) {
        // The sticker's listener is detached, then the sticker is removed from both the view tree
        // and dragViews, so the selection fallback can no longer pick it.
        dragView.setOnDragSelectListener(null);
        removeView(dragView);
        dragViews.remove(dragView);
    }

    @Override
    public void onClicked(DragView drag) {
        if (drag instanceof DragTextView) {
            editSelectedText();
        }
    }

    private void editSelectedText() {
        DragTextView selected = getCurrentSelectedDragText();
        if (selected == null) {
            return;
        }
        // The watcher is loaded before the keyboard is shown, so putting the sticker's text into
        // the field does not write it back to the sticker.
        textWatcher.setEditText(getContext(), selected.getText());
        activity.keyboardLayout.setVisibility(View.VISIBLE);
        activity.focusInput(activity.inputText);
    }

    @Override
    public String getCurrentOptionTitle() {
        switch (funcType) {
            case 4:
                return "Add";
            case 5:
                return "Font";
            case 6:
                return "Color";
            case 7:
                return "Format";
            case 8:
                return "Tag";
            default:
                return "";
        }
    }

    public void addDragView(DragView dragView) {
        // Adds to the view tree only; callers also append to dragViews, which the selection
        // lookups read.
        super.addView(dragView);
    }

    @Override
    public Fragment getFuncFragment() {
        // Add (4) has no panel of its own and returns null; 8 returns an empty Fragment, and its
        // stickers are picked from a popup instead.
        switch (funcType) {
            case 4:
                return null;
            case 5:
                return fontFragment;
            case 6:
                return colorFragment;
            case 7:
                return formatFragment;
            case 8:
                return imageFragment;
            default:
                return null;
        }
    }

    @Override
    public void onPanelShown() {
        // Called when the sub-tool's panel appears: font, colour and format (5 to 7) are refreshed
        // from the current selection, and 8 opens the sticker popup.
        switch (funcType) {
            case 5:
                refreshFont();
                break;
            case 6:
                refreshColor();
                break;
            case 7:
                refreshFormat();
                break;
            case 8:
                DebugLog.log("打开贴图弹窗");
                showImagePopup();
                break;
            default:
                break;
        }
    }

    private void showImagePopup() {
        if (tagPopup == null) {
            // The popup height is based on the combined height of the function and bottom panels,
            // read only when the popup is created.
            int functionHeight = activity.findViewById(R.id.function_fragment).getHeight()
                    + activity.findViewById(R.id.bottom_fragment).getHeight();
            tagPopup = TagPopupWindow.getInstance(getContext(), functionHeight);
            tagPopup.setListener(this);
            tagPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Closing the sticker popup clicks the toolbar's default option, which leaves the
                    // image tool.
                    activity.toolbarFragment.onClick(activity.toolbarFragment.defaultOption);
                    if (emptyListener != null) {
                        emptyListener.onEmptyArea();
                    }
                    tagPopup = null;
                }
            });
        }
        // An existing popup is reused and shown again at the root view.
        tagPopup.showAt(activity.rootView);
    }

    @Override
    public void onTagSelected(String tag) {
        // The tag string is passed on as the image resource of a new sticker.
        addImage(tag);
    }

    private void refreshFont() {
        DragTextView selected = getCurrentSelectedDragText();
        if (selected == null) {
            return;
        }
        fontFragment.applyTypeface(selected.getTypeface());
    }

    private void refreshColor() {
        DragTextView selected = getCurrentSelectedDragText();
        if (selected == null) {
            return;
        }
        colorFragment.setCurrentColor(selected.getColor());
        colorFragment.setSeekProgress(Math.round(selected.getPaintAlpha() / 255f * 100));
    }

    private void refreshFormat() {
        DragTextView selected = getCurrentSelectedDragText();
        if (selected == null) {
            return;
        }
        formatFragment.setListener(selected);
    }

    private void addText() {
        // All other stickers are deselected first; the new sticker is last in dragViews, so the
        // selection fallback picks it until another sticker is selected.
        deselectAll();
        DragTextView textView = new DragTextView(getContext());
        textView.setOnDragSelectListener(this);
        addDragView(textView);
        dragViews.add(textView);
    }

    private void addImage(String imgRes) {
        // Same order as addText: deselect, create, attach this group as listener, then add to both
        // the view tree and dragViews.
        deselectAll();
        DragImgView imgView = new DragImgView(getContext());
        imgView.setImgRes(imgRes);
        imgView.setOnDragSelectListener(this);
        addDragView(imgView);
        dragViews.add(imgView);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every down touch clears all selections before any child sees it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            deselectAll();
        }
        boolean result = super.dispatchTouchEvent(ev);
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // If no child handled the down touch, it landed on empty space and the listener is
            // told.
            if (!result) {
                DebugLog.log("FreeDragViewGroup dispatchTouchEvent结果:", "没有任何dragview被选中");
                if (emptyListener != null) {
                    emptyListener.onEmptyArea();
                }
            }
        }
        return result;
    }

    private void deselectAll() {
        for (DragView view : dragViews) {
            view.setSelected(false);
        }
    }

    private DragView getCurrentSelected() {
        // Returns the first selected sticker. If none is selected but stickers exist, the last one
        // added is selected and the search runs again to return it; with an empty list the result
        // is null.
        for (DragView view : dragViews) {
            if (view.isSelected()) {
                return view;
            }
        }
        if (dragViews.size() > 0) {
            dragViews.get(dragViews.size() - 1).setSelected(true);
            return getCurrentSelected();
        }
        return null;
    }

    private DragTextView getCurrentSelectedDragText() {
        DragView view = getCurrentSelected();
        // An image sticker, whether selected or picked by the fallback, gives null here, so the
        // text-only panels leave it alone.
        if (view != null && view instanceof DragTextView) {
            return (DragTextView) view;
        }
        return null;
    }

    private class SaveTask extends ImageTransformTask {
        public SaveTask(EditorActivity activity,
                        Function.FunctionOptionListener listener) {
            super(activity, listener);
        }

        /**
         * Renders the whole group into an ARGB_8888 bitmap the size of this view, then draws it
         * onto the output canvas, shifted by x and y and scaled by xScale and yScale as passed in
         * by ImageTransformTask.
         */
        @Override
        public void drawOnCanvas(Canvas canvas, int x, int y, float xScale, float yScale) {
            // 1.获取拖动view的位图
            Bitmap dragViewGroupBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            Canvas viewCanvas = new Canvas(dragViewGroupBitmap);
            draw(viewCanvas);
            // 2.绘制
            canvas.save();
            canvas.translate(x, y);
            canvas.scale(xScale, yScale);
            canvas.drawBitmap(dragViewGroupBitmap, 0, 0, null);
            canvas.restore();
        }
    }

    private class EditTextWatcher implements TextWatcher {
        /**
         * Text last loaded into or taken from the field; onTextChanged ignores text equal to it,
         * so loading a sticker's text into the field is not echoed back to the sticker.
         */
        private String lastText = "";

        public void setEditText(Context context, String text) {
            // A new sticker's placeholder text is shown as an empty field, so the user does not
            // have to delete it.
            if (text.equals(context.getString(R.string.double_click_here))) {
                text = "";
            }
            lastText = text;
            activity.inputText.setText(text);
            // The cursor is placed at the end of the loaded text.
            activity.inputText.setSelection(text.length());
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (lastText.equals(s.toString())) {
                return;
            }
            // Typed text goes to the selected text sticker, or to the last-added sticker if none
            // is selected; when that is not a text sticker, the text is dropped.
            DragTextView selected = getCurrentSelectedDragText();
            if (selected == null) {
                return;
            }
            selected.setText(s.toString());
            lastText = s.toString();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Called when a down touch hits no sticker and when the sticker popup closes.
     */
    public interface EmptyAreaListener {
        void onEmptyArea();
    }
}
