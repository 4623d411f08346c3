/*
 * Bottom panel of text-format buttons: line and letter spacing steps, three alignments and four
 * style toggles. Each click goes to the FormatListener. For alignments and styles the icon is then
 * redrawn from the DrawSettings that the listener returns, picking the pressed or plain drawable
 * from formatIcons by the view's numeric tag. Alignment icons act as a group: the previously
 * marked one is reset before the new one is marked. Until a listener is set, onClick returns
 * early, so no button does anything and no icon is marked.
 */
package com.bramerel.editor.camera.picture.lomo.editor.bottom.panel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bramerel.editor.camera.picture.lomo.R;
import com.bramerel.editor.camera.picture.lomo.model.DrawSettings;
import com.bramerel.editor.camera.picture.lomo.editor.bottom.TouchBlockingFragment;

public class FormatFragment extends TouchBlockingFragment implements View.OnClickListener {

    private FormatListener listener;
    /**
     * Filled in onViewCreated. Their XML tags must parse as integers from 0 to 6 to index
     * formatIcons; a non-numeric tag throws in Integer.valueOf, and a missing tag makes updateIcon
     * skip the view.
     */
    private ImageView leftView, centerView, rightView, boldView, italicView, upView, shadowView;
    /**
     * Shared by getInstance(), so view fields and lastSelectedView carry over between uses of
     * the panel.
     */
    private static FormatFragment instance;
    /**
     * The alignment icon shown as selected; resetAlignmentIcon() turns it back to normal before
     * another alignment is marked.
     */
    private ImageView lastSelectedView;

    // icon pairs per tag index: normal at index * 2, selected at index * 2 + 1
    private int[] formatIcons = {
            R.drawable.ic_format_left,
            R.drawable.ic_format_left_p,
            R.drawable.ic_format_center,
            R.drawable.ic_format_center_p,
            R.drawable.ic_format_right,
            R.drawable.ic_format_right_p,
            R.drawable.ic_format_bold,
            R.drawable.ic_format_bold_p,
            R.drawable.ic_format_italic,
            R.drawable.ic_format_italic_p,
            R.drawable.ic_format_up,
            R.drawable.ic_format_up_p,
            R.drawable.ic_format_shadow,
            R.drawable.ic_format_shadow_p
    };

    /**
     * Returns the same fragment on every call after the first, so setListener on it replaces the
     * listener for every caller, and the views and marked icon carry over.
     */
    public static FormatFragment getInstance() {
        if (instance == null)
            instance = new FormatFragment();
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_format, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The four spacing buttons only forward to the listener; their icons never change.
        view.findViewById(R.id.line_spaceing_sub).setOnClickListener(this);
        view.findViewById(R.id.line_spaceing_add).setOnClickListener(this);
        view.findViewById(R.id.letter_spaceing_sub).setOnClickListener(this);
        view.findViewById(R.id.letter_spaceing_add).setOnClickListener(this);

        leftView = view.findViewById(R.id.format_left);
        centerView = view.findViewById(R.id.format_center);
        rightView = view.findViewById(R.id.format_right);
        boldView = view.findViewById(R.id.format_bold);
        italicView = view.findViewById(R.id.format_italic);
        upView = view.findViewById(R.id.format_up);
        shadowView = view.findViewById(R.id.format_shadow);

        leftView.setOnClickListener(this);
        centerView.setOnClickListener(this);
        rightView.setOnClickListener(this);
        boldView.setOnClickListener(this);
        italicView.setOnClickListener(this);
        upView.setOnClickListener(this);
        shadowView.setOnClickListener(this);

        //初始化icon: marks the text's own alignment, which its align action then leaves as it is
        onClick(listener == null ? leftView
                : new ImageView[]{leftView, centerView, rightView}[listener.getTextConfig().getOffsetY()]);
    }

    @Override
    public void onClick(View v) {
        // This also covers the calls from onViewCreated and setListener that happen before any
        // listener exists.
        if (listener == null)
            return;

        // v is null when setListener runs before onViewCreated has filled leftView.
        if (v == null)
            return;

        switch (v.getId()) {
            case R.id.line_spaceing_sub:
                listener.decreaseLineSpacing();
                break;
            case R.id.line_spaceing_add:
                listener.increaseLineSpacing();
                break;
            case R.id.letter_spaceing_sub:
                listener.decreaseLetterSpacing();
                break;
            case R.id.letter_spaceing_add:
                listener.increaseLetterSpacing();
                break;
            // Each alignment case calls the listener first, so getTextConfig reflects the change.
            // It then clears the old marked icon and marks this one only if offsetY now equals 0,
            // 1 or 2 for left, center or right. For example, tapping right when offsetY becomes 2
            // shows the pressed right icon and makes rightView the lastSelectedView.
            case R.id.format_left:
                listener.alignLeft();
                resetAlignmentIcon();
                updateIcon(leftView, listener.getTextConfig().getOffsetY() == 0);
                lastSelectedView = leftView;
                break;
            case R.id.format_center:
                listener.alignCenter();
                resetAlignmentIcon();
                updateIcon(centerView, listener.getTextConfig().getOffsetY() == 1);
                lastSelectedView = centerView;
                break;
            case R.id.format_right:
                listener.alignRight();
                resetAlignmentIcon();
                updateIcon(rightView, listener.getTextConfig().getOffsetY() == 2);
                lastSelectedView = rightView;
                break;
            // Style toggles leave lastSelectedView alone. Each icon follows a flag read back from
            // getTextConfig after the toggle, so it shows the settings' state rather than simply
            // flipping.
            case R.id.format_bold:
                listener.toggleBold();
                updateIcon(boldView, listener.getTextConfig().isShadow());
                break;
            case R.id.format_italic:
                listener.toggleItalic();
                updateIcon(italicView, listener.getTextConfig().isStroke());
                break;
            case R.id.format_up:
                listener.toggleUp();
                updateIcon(upView, listener.getTextConfig().isGlow());
                break;
            case R.id.format_shadow:
                listener.toggleShadow();
                updateIcon(shadowView, listener.getTextConfig().isBlur());
                break;
        }
    }

    /**
     * Chooses the pressed drawable at tag * 2 + 1 or the plain one at tag * 2. For example, a view
     * tagged 2 with state true gets formatIcons[5], the pressed center icon.
     */
    private void updateIcon(ImageView view, boolean state) {

        if (view.getTag() == null)
            return;

        int index = Integer.valueOf(view.getTag().toString());
        view.setImageResource(formatIcons[state ? index * 2 + 1 : index * 2]);
    }

    /**
     * Always sets the plain drawable, whatever the current state. It does nothing before the first
     * alignment click.
     */
    private void resetAlignmentIcon() {
        if (lastSelectedView == null)
            return;

        if (lastSelectedView.getTag() == null)
            return;

        int index = Integer.valueOf(lastSelectedView.getTag().toString());
        lastSelectedView.setImageResource(formatIcons[index * 2]);
    }


    /**
     * On the shared instance, only a setListener that comes before any icon is marked performs the
     * default left click, which also calls alignLeft on the new listener. If the view isn't
     * created yet, leftView is null and onClick returns, so lastSelectedView stays null and the
     * next setListener tries again.
     */
    public void setListener(FormatListener listener) {
        this.listener = listener;

        if (lastSelectedView == null)
            onClick(leftView);

    }

    /**
     * The alignment and style icons are read from getTextConfig right after each action, so it has
     * to return the settings as they stand after that action.
     */
    public interface FormatListener {

        void increaseLineSpacing();

        void decreaseLetterSpacing();

        void increaseLetterSpacing();

        void resetFormat();

        void alignLeft();

        void alignCenter();

        void alignRight();

        void toggleBold();

        void toggleItalic();

        void toggleUp();

        void toggleShadow();

        DrawSettings getTextConfig();

        void decreaseLineSpacing();
    }
}
