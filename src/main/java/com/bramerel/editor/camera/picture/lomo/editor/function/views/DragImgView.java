/*
 * Sticker image loaded from the app assets and drawn by DragView's frame, drag, scale and rotate
 * logic. setImgRes decodes the image, shrinks it to at most 80dp wide, and centres it horizontally
 * on offsetX. The content rect is the bitmap's size, so setImgRes must be called before the view
 * is drawn.
 */
package com.bramerel.editor.camera.picture.lomo.editor.function.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;

import com.bramerel.editor.camera.picture.lomo.utils.DimenUtils;

import java.io.IOException;
import java.io.InputStream;

public class DragImgView extends DragView {
	private float maxWidth;
	private Bitmap image;

	@Override
	public void setContentRect(Rect rect) {
		// This dereferences image, so it requires setImgRes to have succeeded and onDeleted not to
		// have run.
		rect.set(0,0,image.getWidth(),image.getHeight());
	}

	@Override
	public void drawContent(Canvas canvas,int x,int y) {
	    	canvas.drawBitmap(image, x, y, null);
	}

	public DragImgView(Context context) {
		super(context);
		maxWidth = DimenUtils.dpToPx(context, 80);
	}

	@Override
	public void onDeleted() {
		// After this the bitmap is gone, and the view must not be drawn again.
		if(!image.isRecycled()){
	    		image.recycle();
		}
		image = null;
	}
	
	@Override
	public void onSelect() {
		
	}

	public void setImgRes(String path) {
		try (InputStream in = getContext().getAssets().open(path)) {
            image = BitmapFactory.decodeStream(in);
            
            // Only images wider than maxWidth are scaled, keeping the aspect ratio. For example,
            // with maxWidth 160 a 320×200 image gets factor 0.5 and becomes 160×100.
            if(image.getWidth()>maxWidth){
                Matrix matrix = new Matrix();
                float scaleWidth = maxWidth / image.getWidth();
                matrix.postScale(scaleWidth, scaleWidth);
                image =Bitmap.createBitmap(image,0,0,image.getWidth(),image.getHeight(),matrix,true);
            }
        
            // Moving the origin left by half the final width centres the image on the previous
            // offsetX.
            offsetX -= image.getWidth() / 2;
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
