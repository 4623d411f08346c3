/*
 * Aspect-ratio picker for cropping: six buttons report a width and height ratio plus the button's
 * index to a CropListener and keep one button highlighted. selectedIndex, given by the owner,
 * picks the highlighted button when the view is built; it starts at 0, the free button.
 */
package com.bramerel.editor.camera.picture.lomo.editor.bottom.panel;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bramerel.editor.camera.picture.lomo.R;
import com.bramerel.editor.camera.picture.lomo.editor.bottom.TouchBlockingFragment;
import com.bramerel.editor.camera.picture.lomo.widgets.IconText;

import java.util.ArrayList;
import java.util.List;

public class CropPanel extends TouchBlockingFragment implements View.OnClickListener {

    private List<IconText> buttons = new ArrayList<>();
    private IconText selectedButton;
    private int selectedIndex;
    private CropListener listener;

    public CropPanel() {}

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_crop, container, false);
    }

    @Override public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The add order fixes the indexes: free 0, 1:1 1, 3:4 2, 4:3 3, 16:9 4, 9:16 5. A view
        // created again replaces the old view's buttons, so the tags stay those indexes.
        buttons.clear();
        buttons.add(view.findViewById(R.id.btn_ctopFree));
        buttons.add(view.findViewById(R.id.btn_crop11));
        buttons.add(view.findViewById(R.id.btn_crop34));
        buttons.add(view.findViewById(R.id.btn_crop43));
        buttons.add(view.findViewById(R.id.btn_crop169));
        buttons.add(view.findViewById(R.id.btn_crop916));

        // Each button is tagged with its index so onClick and selectButton can map a view back to
        // its position.
        for (int i = 0; i < buttons.size(); i++) {
            IconText button = buttons.get(i);
            button.setTag(i);
            button.setOnClickListener(this);

            if (selectedIndex == i) {
                selectButton(i);
            }
        }
    }

    /**
     * The free button sends 0, 0 as its ratio. Example: tapping 16:9 calls onCropSelected(16, 9,
     * 4) and then highlights button 4. A tap with no listener or no tag is ignored.
     */
    @Override public void onClick(View view) {

        if(listener == null) return;

        if(view.getTag() == null) return;
        int tag = (int) view.getTag();

        switch (view.getId()) {
            case R.id.btn_crop11:
                listener.onCropSelected(1, 1, tag);
                break;
            case R.id.btn_crop169:
                listener.onCropSelected(16, 9, tag);
                break;
            case R.id.btn_crop34:
                listener.onCropSelected(3, 4, tag);
                break;
            case R.id.btn_crop43:
                listener.onCropSelected(4, 3, tag);
                break;
            case R.id.btn_crop916:
                listener.onCropSelected(9, 16, tag);
                break;
            case R.id.btn_ctopFree:
                listener.onCropSelected(0, 0, tag);
                break;
        }
        if (view.getTag() != null) selectButton((int) view.getTag());
    }

    /**
     * Clears the old highlight before setting the new one; index must be 0 to 5 and onViewCreated
     * must already have collected the buttons.
     */
    public void selectButton(int index){
        if(selectedButton != null) {
            selectedButton.setClicked(false);
        }
        selectedButton = buttons.get(index);
        selectedButton.setClicked(true);
    }

    /**
     * Read only in onViewCreated; clicks never change it, so only the owner decides the highlight
     * a rebuilt view starts with.
     */
    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }

    public interface CropListener{
        void onCropSelected(int w, int h, int index);
    }

    public void setListener(CropListener listener){
        this.listener = listener;
    }
}
