/*
 * Photo editor screen that loads the source image from the intent, lets the user apply tools and
 * writes the result to the save path. The bottom bar picks a panel, and the panel listeners map
 * button taps to FunctionController.openFunction indices: 0–3 for the edit tools, 4–7 for text and
 * 8 for adjust. BackgroundController passes background-border events from the controller to the
 * image view. Saving calls onSave on each entry of functions in list order, then a SaveImageTask
 * writes the bitmap on a worker thread, opens the save screen and finishes this activity. A
 * global-layout listener places a keyboard bar just above the soft keyboard.
 */
package com.bramerel.editor.camera.picture.lomo.editor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bramerel.editor.camera.picture.lomo.BaseActivity;
import com.bramerel.editor.camera.picture.lomo.R;
import com.bramerel.editor.camera.picture.lomo.SaveActivity;
import com.bramerel.editor.camera.picture.lomo.editor.bottom.BottomOptionBar;
import com.bramerel.editor.camera.picture.lomo.editor.bottom.panel.fragment.AdjustFragment;
import com.bramerel.editor.camera.picture.lomo.editor.bottom.panel.fragment.EditFragment;
import com.bramerel.editor.camera.picture.lomo.editor.bottom.panel.fragment.TextFragment;
import com.bramerel.editor.camera.picture.lomo.editor.factory.ToolCallback;
import com.bramerel.editor.camera.picture.lomo.editor.function.Function;
import com.bramerel.editor.camera.picture.lomo.utils.Analytics;
import com.bramerel.editor.camera.picture.lomo.utils.BitmapSaver;
import com.bramerel.editor.camera.picture.lomo.utils.DebugLog;
import com.bramerel.editor.camera.picture.lomo.utils.MediaFiles;
import com.bramerel.editor.camera.picture.lomo.widgets.EditorImageView;
import com.bramerel.editor.camera.picture.lomo.widgets.ToastHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class EditorActivity extends BaseActivity implements View.OnClickListener {

    private final String TAG = EditorActivity.class.getSimpleName();

    private static final String KEY_SOURCE_PATH = "source_path";
    private static final String KEY_SAVE_PATH = "save_path";

    public View rootView, keyboardLayout;
    public EditorImageView imageView;
    public EditText inputText;
    private FragmentManager fragmentManager;
    private Fragment currentFragment;
    private FunctionController editController;
    private BackgroundController backgroundController;
    /**
     * exiting turns true once the user confirms the exit dialog, which lets the next onBackPressed
     * reach the system. keyboardLayoutAdjusted makes the keyboard-bar margin be computed only
     * once.
     */
    private boolean exiting, keyboardLayoutAdjusted;
    public boolean keyboardVisible;
    private FrameLayout backView;
    private FrameLayout frontView;
    /**
     * Reused by initFragments and switchFragment; each of them begins a fresh transaction before
     * use.
     */
    private FragmentTransaction transaction;
    private View topLayout;
    private MaterialDialog loadingDialog;

    public BottomOptionBar toolbarFragment = new BottomOptionBar();
    private EditFragment editFragment = new EditFragment();
    private AdjustFragment adjustFragment = new AdjustFragment();
    private TextFragment textFragment = new TextFragment();

    /**
     * The array index matches the option index that BottomOptionBar reports: 0 edit, 1 text, 2
     * adjust.
     */
    public Fragment[] fragments = new Fragment[]{editFragment, textFragment, adjustFragment};
    /**
     * save walks this list in order. Each element's onSave must call onFinished on its listener,
     * or the image is never written.
     */
    public List<Function> functions = new ArrayList<>();
    /**
     * A value of -1 means no function has been applied yet in the current save pass.
     */
    private int currentFunctionIndex = -1;

    /**
     * Launches the editor for a result; savePath is the file that SaveImageTask later writes.
     */
    public static void start(Activity activity, String sourcePath, String savePath, int requestCode) {
        Intent intent = new Intent(activity, EditorActivity.class);
        intent.putExtra(KEY_SOURCE_PATH, sourcePath);
        intent.putExtra(KEY_SAVE_PATH, savePath);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor);
        // initViews runs first because initFragments, loadImage and the keyboard listener all use
        // the views and controllers it creates.
        initViews();
        initFragments();
        loadImage();
        setupKeyboardListener();
        Analytics.logEvent("EDIT_PAGE_SHOW_COUNT");
    }

    //键盘
    private void setupKeyboardListener(){
        final Context context=getApplicationContext();
        final RelativeLayout rootLayout=this.findViewById(R.id.root_view);
        final View decorView=getWindow().getDecorView();
        // This callback runs on every layout pass, so the keyboard state is re-evaluated whenever
        // the visible frame changes.
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //获取当前根视图在屏幕上显示的大小
                Rect r=new Rect();
                rootLayout.getWindowVisibleDisplayFrame(r);
                int height=decorView.getRootView().getHeight();
                // The gap is the root height minus the visible frame height, e.g. a root of 1920
                // px with a visible frame of 1100 px gives 820.
                int distance=height-(r.bottom-r.top);
                // Gaps of 300 px or less are treated as no keyboard, so smaller insets do not show
                // the keyboard bar.
                if(distance>300){
                    //软键盘弹出
                    if(!keyboardLayoutAdjusted){
                        int state_height=0;
                        try{
                            //获取status_bar_height资源的ID
                            Class cls=Class.forName("com.android.internal.R$dimen");
                            Object obj=cls.newInstance();
                            Field field=cls.getField("status_bar_height");
                            int statusBarHeightId=Integer.parseInt(field.get(obj).toString());
                            state_height=context.getResources().getDimensionPixelSize(statusBarHeightId);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        // E.g. a gap of 820 px and a status bar of 60 px give a bottom margin of
                        // 760 px, which lifts the bar above the keyboard.
                        int keyboard_height=distance-state_height;

                        RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams)keyboardLayout.getLayoutParams();
                        params.setMargins(0,0,0,keyboard_height);
                        keyboardLayout.setLayoutParams(params);
                        // The margin is set only once, so a later change in keyboard height does
                        // not move the bar.
                        keyboardLayoutAdjusted=true;
                    }
                    keyboardLayout.setVisibility(View.VISIBLE);
                    keyboardVisible=true;
                }else{
                    //软键盘收起
                    keyboardLayout.setVisibility(View.GONE);
                    keyboardVisible=false;
                }
            }
        });
    }
    //初始化界面
    private void initViews() {
        rootView = findViewById(R.id.root_view);
        keyboardLayout = findViewById(R.id.keyboard_ly);
        imageView = findViewById(R.id.edit_image_view);
        backView = findViewById(R.id.back_view);
        frontView = findViewById(R.id.front_view);
        inputText = findViewById(R.id.input_et);
        topLayout = findViewById(R.id.top_ly);

        findViewById(R.id.save).setOnClickListener(this);
        findViewById(R.id.close).setOnClickListener(this);
        findViewById(R.id.keyboard_close).setOnClickListener(this);

        editController = new FunctionController(this);

        // The constructor also registers the controller with the image view, so background events
        // reach the view from both sides.
        backgroundController = new BackgroundController(imageView);
        editController.setCallback(backgroundController);
    }
    private void loadImage() {
        showLoading();

        DisplayMetrics dm = getResources().getDisplayMetrics();
        // The display size is passed as the bounds for loading.
        imageView.loadBitmap(getIntent().getStringExtra(KEY_SOURCE_PATH),dm.widthPixels, dm.heightPixels);
        imageView.setOnBitmapLoadedListener(new EditorImageView.OnBitmapLoadedListener() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                // Showing the bitmap and closing the loading dialog opened by showLoading happen
                // together, once loading finishes.
                imageView.setImageBitmap(bitmap);
                hideLoading();
            }
        });

    }
    //初始化fragment
    private void initFragments() {
        fragmentManager = getSupportFragmentManager();

        toolbarFragment.setListener(new ToolSelectListener());
        editFragment.setListener(new EditFragmentListener());
        textFragment.setListener(new TextFragmentListener());

        transaction = fragmentManager.beginTransaction();
        // The option bar fills bottom_fragment; the tool panels go into function_fragment through
        // switchFragment.
        transaction.replace(R.id.bottom_fragment, toolbarFragment);
        transaction.commit();
    }


    private void save() {
        //确保有改变
        if (imageView.getBitmap() != imageView.getOriginBitmap()) {
            imageView.recycleOriginBitmap();
        }
        System.gc();
        // Reset so that applyNextFunction starts again at index 0.
        currentFunctionIndex = -1;
        showProgress();
        applyNextFunction();

    }
    //按顺序依次应用功能
    private void applyNextFunction() {
        // Each function's callback re-enters this method. With three functions the index goes
        // −1→0→1→2, then size−1 == 2 starts the write; an empty list writes at once.
        if (functions.size() == 0 || functions.size() - 1 == currentFunctionIndex) {
            // The empty String array is ignored; saveImage writes to the savePath field instead.
            new SaveImageTask(getIntent().getStringExtra(KEY_SAVE_PATH)).execute(new String[0]);
            return;
        }
        currentFunctionIndex++;
        functions.get(currentFunctionIndex).onSave(new Function.FunctionOptionListener() {
            @Override
            public void onFinished() {
                applyNextFunction();
            }
        });
    }
    /**
     * doInBackground runs saveImage on a worker thread, and onPostExecute delivers the Boolean
     * result on the main thread.
     */
    public class SaveImageTask extends AsyncTask {
        private String savePath;

        public SaveImageTask(String savePath) {
            this.savePath = savePath;
        }



        @Override
        protected Object doInBackground(Object[] params) {
            return saveImage((String[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            onSaveFinished((Boolean) o);
        }

        protected Boolean saveImage(String... filepath) {

            // With the border on, a mutable ARGB_8888 copy is made so a Canvas can draw on it. The
            // copy then becomes the current bitmap, so the border is written into the saved file.
            if (imageView.isShowBg()) {
                DebugLog.log("SaveImgTask editorImageView.getBitmap().isRecycled():", imageView.getBitmap().isRecycled());
                Bitmap bitmap = drawBackground(imageView.getBitmap().copy(Bitmap.Config.ARGB_8888, true));
                imageView.setCurrent(bitmap);
            }
            boolean result = BitmapSaver.save(imageView.getBitmap(), savePath);
            if (result) {
                // The media scan runs only after a successful write, so the gallery indexes only
                // files that exist.
                MediaFiles.scanMediaFile(EditorActivity.this, savePath);
            }
            return result;
        }

        /**
         * The save screen opens and this activity finishes once the write succeeded; a failed
         * write keeps the editor and its edits, and says so.
         */
        protected void onSaveFinished(Boolean result) {
            super.onPostExecute(result);
            hideProgress();
            if (!result) {
                ToastHelper.showToast(R.string.save_failed);
                return;
            }
            // The save screen is launched with request code 0.
            SaveActivity.launch(EditorActivity.this, savePath, 0);
            EditorActivity.this.finish();
        }
    }
    public void setTopLayoutVisible(boolean visible) {
        // INVISIBLE keeps the bar's space in the layout, so the content below it does not shift.
        topLayout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save:
                save();
                Analytics.logEvent("EDIT_SAVE_CLICK_COUNT");
                break;
            case R.id.close:
                onBackPressed();
                Analytics.logEvent("EDIT_QUIT_CLICK_COUNT");
                break;
            case R.id.keyboard_close:
                hideKeyboard();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // When the controller's handleBack returns false, the press stops here and no dialog is
        // shown.
        if (!editController.handleBack()) return;
        if (exiting) {
            super.onBackPressed();
            return;
        }
        new MaterialDialog.Builder(this).title(R.string.areyousuretoexit)
                .positiveText(R.string.yes)
                .negativeText(R.string.no)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // The dialog re-enters onBackPressed with exiting set, so the controller
                        // is asked again before the activity closes.
                        exiting = true;
                        onBackPressed();
                    }
                }).show();
    }

    // 背景显示时，把背景边框画到图片上
    private Bitmap drawBackground(Bitmap bitmap) {
        // Returns the bitmap unchanged when the background is off, so a direct call is harmless.
        if (!imageView.isShowBg()) return bitmap;
        Canvas canvas = new Canvas(bitmap);
        Rect rect = new Rect();
        rect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        Paint paint = imageView.getBgPaint();
        // The shared paint's stroke is tripled for this drawing and then divided back, e.g.
        // 10→30→10, so the view's own border keeps its width.
        paint.setStrokeWidth(paint.getStrokeWidth() * 3);
        canvas.drawRect(rect, paint);
        paint.setStrokeWidth(paint.getStrokeWidth() / 3);
        return bitmap;
    }

    private class ToolSelectListener implements BottomOptionBar.OptionListener {
        @Override
        public void onOptionSelected(int index) {
            // The index must be 0–2 to match the fragments array.
            switchFragment(fragments[index]);
        }
    }
    public void switchFragment(Fragment targetFragment) {
        if (targetFragment == null)
            return;
        // Nothing happens when the target is already the current, visible panel.
        if ((currentFragment == targetFragment) && (!currentFragment.isHidden())) {
            return;
        }

        transaction = fragmentManager.beginTransaction();
        if (currentFragment == null) {
            currentFragment = targetFragment;
            transaction.add(R.id.function_fragment, currentFragment);
        } else {
            // Panels are hidden rather than replaced, so each one keeps its state and is only
            // added the first time it is shown.
            if (!targetFragment.isAdded()) {
                transaction.hide(currentFragment).add(R.id.function_fragment, targetFragment);
            } else {
                transaction.hide(currentFragment).show(targetFragment);
            }
        }
        transaction.commit();
        currentFragment = targetFragment;

        // Each switch to the adjust panel also opens function 8 at once.
        if (targetFragment == adjustFragment) {
            editController.openFunction(8);
        }
    }
    private class EditFragmentListener implements EditFragment.EditListener {
        @Override
        public void onBackgroundClick() {
            editController.openFunction(0);
        }
        @Override
        public void onCropClick() {
            editController.openFunction(1);
        }
        @Override
        public void onRotateClick() {
            editController.openFunction(2);
        }
        @Override
        public void onFlipClick() {
            editController.openFunction(3);
        }
    }
    private class TextFragmentListener implements TextFragment.TextListener {
        @Override
        public void onAddClick() {
            editController.openFunction(4);
        }
        @Override
        public void onFontClick() {
            editController.openFunction(5);
        }
        @Override
        public void onColorClick() {
            editController.openFunction(6);
        }
        @Override
        public void onFormatClick() {
            editController.openFunction(7);
        }
    }
    @Override
    protected void onDestroy() {
        // Teardown clears the functions, releases the image, drops the listeners that refer to
        // this activity and detaches the background controller from the view.
        editController.resetFunctions();
        imageView.release();
        toolbarFragment.setListener(null);
        editFragment.setListener(null);
        textFragment.setListener(null);
        backgroundController.onDone();
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.cancel();
        }
        System.gc();
        super.onDestroy();
    }

    public FrameLayout getFrontView() {
        return frontView;
    }

    public FrameLayout getBackView() {
        return backView;
    }
    /**
     * Static nested class, so it refers to the image view but not to the activity.
     */
    private static class BackgroundController implements ToolCallback {
        private EditorImageView imageView;

        public BackgroundController(EditorImageView imageView) {
            this.imageView = imageView;
            imageView.setBackgroundTask(this);
        }

        @Override
        public void onShow() {
            // Unlike onCancel and onColorChanged, this does not invalidate the view.
            imageView.setShowBg(true);
            DebugLog.log("BackgroundTask show()");
        }
        @Override
        public void onCancel() {
            imageView.setShowBg(false);
            imageView.invalidate();
            DebugLog.log("BackgroundTask cancel()");
        }

        @Override
        public void onCommit() {
            DebugLog.log("BackgroundTask commit()");
        }

        @Override
        public void onColorChanged(int color) {
            imageView.setShowBg(true);
            imageView.setCurrentBgColor(color);
            imageView.invalidate();
            DebugLog.log("BackgroundTask changeColor()", color);
        }

        @Override
        public void onDone() {
            // Called from onDestroy; after this the controller no longer refers to the view.
            imageView = null;
        }

    }
    private void showLoading() {
        // The dialog is built once and reused, with an indeterminate progress indicator.
        if (loadingDialog == null) {
            loadingDialog = new MaterialDialog.Builder(this).content(R.string.dialog_loadingimage).progress(true, 0).build();
        }
        loadingDialog.show();
    }
    private void hideLoading() {
        // Does nothing if the loading dialog was never created.
        if (loadingDialog == null) {
            return;
        }
        loadingDialog.cancel();
    }
}
