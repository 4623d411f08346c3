/*
 * Abstract on-screen sticker that the user can move, scale, rotate and delete. Subclasses supply
 * only the content size and the drawing. On each onDraw the content rect is placed at
 * offsetX/offsetY, padded into boundsRect and drawn scaled and rotated about its centre. The close
 * and move handles are then placed on the frame's corners, and the frame and handles are painted
 * only while the sticker is selected. Touch handling picks a mode on the down event (delete,
 * scale/rotate, move or deselect) and applies each move event to the offsets, or to scale and
 * angle. On up or cancel it goes back to idle and reports double taps to the DragSelectListener.
 */
package com.bramerel.editor.camera.picture.lomo.editor.function.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.bramerel.editor.camera.picture.lomo.R;
import com.bramerel.editor.camera.picture.lomo.utils.DebugLog;
import com.bramerel.editor.camera.picture.lomo.utils.DimenUtils;
import com.bramerel.editor.camera.picture.lomo.utils.GeometryUtils;

public abstract class DragView extends View {
	private Paint strokePaint = new Paint();
	private Bitmap closeIcon;
	private Rect contentRect = new Rect();
	private RectF boundsRect = new RectF();
	private Rect closeIconRect = new Rect();
	private RectF closeRect = new RectF();
	/**
	 * This is the gap in pixels between the content and the frame on every side.
	 */
	public static final int PADDING = 32;
	public int offsetX = 0;
	public int offsetY = 0;
	public float angle = 0;
	public float scale = 1.0f;
	protected int alpha = 255;
	/**
	 * The first onMeasure calls resetTransform, which replaces any offsets set before it,
	 * including those set in constructors.
	 */
	private boolean needsInit = true;
	/**
	 * A new sticker starts selected.
	 */
	private boolean selected = true;
	private DragSelectListener selectListener;
	private Point touchPoint = new Point(0, 0);
	private Bitmap moveIcon;
	private Rect moveIconRect = new Rect();
	private RectF moveRect = new RectF();
	private static final int MODE_IDLE = 2;
	private static final int MODE_MOVE = 3;
	private static final int MODE_SCALE = 4;
	private static final int MODE_DELETE = 5;
	/**
	 * The mode chosen on the down event decides what later move events do.
	 */
	private int mode = MODE_IDLE;
	private float lastX = 0, lastY = 0;
	private Paint fillPaint;
	/**
	 * This holds the time of the previous up event and is set back to 0 after a double tap.
	 */
	private long lastTapTime = 0;
	
	public abstract void setContentRect(Rect rect);
	
	public abstract void drawContent(Canvas canvas,int dx,int dy);

	public abstract void onDeleted();
	
	public abstract void onSelect();

	private void initIcons(Context ctx){
		closeIcon= BitmapFactory.decodeResource(ctx.getResources(), R.drawable.ic_drag_close);
		moveIcon= BitmapFactory.decodeResource(ctx.getResources(), R.drawable.ic_drag_move);
		closeIconRect.set(0, 0, closeIcon.getWidth(), closeIcon.getHeight());
		moveIconRect.set(0, 0, moveIcon.getWidth(), moveIcon.getHeight());
		closeRect=new RectF(0, 0, closeIcon.getWidth(), closeIcon.getHeight());
		moveRect=new RectF(0, 0, moveIcon.getWidth(), moveIcon.getHeight());

		strokePaint.setColor(Color.WHITE);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setAntiAlias(true);
		strokePaint.setTextSize(40);
		strokePaint.setStrokeWidth(4);

		fillPaint = new Paint(strokePaint);
		fillPaint.setStyle(Paint.Style.FILL);
		
		// The starting position is half the screen width and a quarter of the screen height, until
		// the first measure recentres it.
		int[] wh = DimenUtils.getScreenSize(ctx);
		offsetX=wh[0]/2;
		offsetY=wh[1]/4;
	}

	public DragView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initIcons(context);
	}

	public DragView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initIcons(context);
	}
	
	public DragView(Context context) {
		super(context);
		initIcons(context);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		if (needsInit) {
			needsInit = false;
			resetTransform();
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		drawFrame(canvas);
		// The close icon's half width is used to centre both handles on their corners, the close
		// icon on the top-left and the move icon on the bottom-right.
		int hw = (int) closeRect.width() >> 1;

		closeRect.offsetTo(boundsRect.left-closeRect.width()/2f, boundsRect.top-hw);
		moveRect.offsetTo(boundsRect.right-hw, boundsRect.bottom-hw);
		
		// The handle rects are updated before the selection check so that onTouchEvent always
		// tests current positions.
		GeometryUtils.rotateRect(closeRect, boundsRect.centerX(), boundsRect.centerY(), angle);
		GeometryUtils.rotateRect(moveRect, boundsRect.centerX(), boundsRect.centerY(), angle);

		if (!selected) {
			return;
		}

		canvas.save();
		// The frame and its corner dots are rotated about the bounds centre. The icons are drawn
		// after restore because their rects were already moved for the angle.
		canvas.rotate(angle, boundsRect.centerX(), boundsRect.centerY());
		canvas.drawRect(boundsRect, strokePaint);
		canvas.drawCircle(boundsRect.right, boundsRect.top, 10, fillPaint);
		canvas.drawCircle(boundsRect.left, boundsRect.bottom, 10, fillPaint);
		canvas.restore();
		canvas.drawBitmap(closeIcon, closeIconRect,closeRect, null);
		canvas.drawBitmap(moveIcon,moveIconRect, moveRect, null);
	}

	/**
	 * 为当前的控件提供绘制的偏移
	 * @param canvas
	 */
	private void drawFrame(Canvas canvas) {
		drawTransformed(canvas, offsetX, offsetY, scale, angle);
	}
	
	/**
	 * The transform comes in as arguments instead of being read from fields. contentRect and
	 * boundsRect are still updated, and the handles and hit tests use them.
	 */
	public void drawTransformed(Canvas canvas,int dx,int dy,float scale,float degree){
		// The content size is asked for on every draw, so a size change shows without any other
		// call.
		setContentRect(contentRect);
		
		contentRect.offset(dx, dy);
		// For example, 100×50 content at offset (200,300) gives contentRect (200,300,300,350) and
		// boundsRect (168,268,332,382) before scaling.
		boundsRect.set(contentRect.left - PADDING, contentRect.top - PADDING,
				contentRect.right + PADDING, contentRect.bottom + PADDING);
		GeometryUtils.scaleRect(boundsRect, scale);
		canvas.save();
		// Content is drawn at the unscaled contentRect corner, and the canvas scale and rotation
		// use the bounds centre as the pivot.
		canvas.scale(scale, scale, boundsRect.centerX(), boundsRect.centerY());
		canvas.rotate(degree, boundsRect.centerX(), boundsRect.centerY());
		drawContent(canvas,contentRect.left, contentRect.top);
		canvas.restore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean r = super.onTouchEvent(event);

		int action = event.getAction();
		float x = event.getX();
		float y = event.getY();
		
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// A press on the close handle deletes at once.
			if (closeRect.contains(x, y)) {
				selected = true;
				mode = MODE_DELETE;
				deleteSelf();
			}else if (moveRect.contains(x, y)) {
				selected = true;
				mode = MODE_SCALE;
				// The scale drag starts from the handle's centre, not from the finger, so the
				// first delta is measured from that centre.
				lastX = moveRect.centerX();
				lastY = moveRect.centerY();
				r=true;
			} else if (!isTouchInside(x, y)) {
				selected = false;
				invalidate();
			} else{
				selected = true;
				mode = MODE_MOVE;
				lastX = x;
				lastY = y;
				r=true;
			}
			// Delete mode lasts only for this event.
			if(mode == MODE_DELETE){
				mode = MODE_IDLE;
				invalidate();
			}
			if(selected){
				// Every down that leaves the sticker selected notifies the listener, including a
				// press on the close handle.
				handleSelect();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			// An up or cancel over the close handle also calls deleteSelf.
			if(closeRect.contains(x, y)){
				deleteSelf();
			}
			mode = MODE_IDLE;
			// Every up or cancel counts as a tap for double-tap detection, even one that ends a
			// drag.
			handleTap();
			r=false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == MODE_MOVE) {
				mode = MODE_MOVE;
				float dx = x - lastX;
				float dy = y - lastY;
				// The offset follows the finger by the change since the last event.
				offsetX += dx;
				offsetY += dy;
				invalidate();
				lastX = x;
				lastY = y;
			} else if (mode == MODE_SCALE) {
				mode = MODE_SCALE;
				float dx = x - lastX;
				float dy = y - lastY;

				scaleRotate(dx, dy);
				invalidate();
				
				lastX = x;
				lastY = y;
			}
			r=true;
			break;
		}
		return r;
	}

	private void handleTap(){
		// Two ups less than 500ms apart report a click. Resetting to 0 makes a third tap start a
		// new pair. For example, ups at 1000 and 1300 report a click, and an up at 1500 is then
		// stored.
		if((System.currentTimeMillis() - lastTapTime) < 500){
			if(selectListener!=null){
				selectListener.onClicked(this);
			}
			DebugLog.log(this,"被点击了");
			lastTapTime = 0;
		}else{
			lastTapTime = System.currentTimeMillis();
		}
	}
	
	private void deleteSelf(){
		DebugLog.log("delete self********************");
		// With no listener nothing happens, and onDeleted is not called either.
		if(selectListener==null){
			return;
		}
		
		selectListener.onDelete(this);
		// The listener is told first, and the subclass releases its content after that.
		onDeleted();
	}

	private boolean isTouchInside(float x, float y) {
		touchPoint.set((int) x, (int) y);
		// The touch is rotated back by −angle about the centre, so an unrotated rectangle can test
		// a rotated frame. The point's coordinates are cut to int.
		GeometryUtils.rotatePoint(touchPoint, boundsRect.centerX(),
				boundsRect.centerY(), -angle);
		return boundsRect.contains(touchPoint.x, touchPoint.y);
	}

	/**
	 * 缩放+旋转
	 *
	 * @param dx
	 *            从上一帧到当前帧，x轴的变化率
	 * @param dy
	 *            从上一帧到当前帧，y轴的变化率
	 */
	public void scaleRotate(float dx, float dy) {
		float cX = boundsRect.centerX();
		float cY = boundsRect.centerY();
		float oX = moveRect.centerX();
		float oY = moveRect.centerY();
		float fromX = oX - cX;
		float fromY = oY - cY;
		// The from vector runs from the bounds centre to the handle centre. The to vector is that
		// vector moved by the finger delta.
		float toX = dx + oX - cX;
		float toY = dy + oY - cY;
		float fromLength = (float) (Math.sqrt(fromX * fromX + fromY * fromY));
		float toLength = (float) (Math.sqrt(toX * toX + toY * toY));
		float lengthRatio = toLength / fromLength;
		// Scale is multiplied by the change in distance from the centre. For example, from (100,0)
		// with a delta of (10,0), the to vector is (110,0) and the ratio is 1.1.
		scale *= lengthRatio;
		//最小缩减到70
		if(boundsRect.width()*scale <70){
			// If the scaled frame would be narrower than 70px, the scale step is undone and the
			// angle is left unchanged.
			scale /= lengthRatio;
			return;
		}
		// 从(toX,toY)顺时针旋转到(fromX,fromY)的角度
		double cosfi = (fromX * toX + fromY * toY) / (fromLength * toLength);
		// This guards acos against rounding just outside [−1,1]. The scale change has already been
		// applied by then.
		if (cosfi > 1 || cosfi < -1)
			return;
		float dfi = (float) Math.toDegrees(Math.acos(cosfi));
		// 叉乘
		float t = fromX * toY - toX * fromY;
		int dir = 1;
		if (t > 0) {
			dir = 1;
		} else {
			dir = -1;
		}
		dfi = dir * dfi;
		angle += dfi;
	}

	public void resetTransform() {
		// The sticker is centred in the view's measured size with no rotation or scaling, so this
		// needs a completed measure.
		offsetX = getMeasuredWidth() / 2;
		offsetY = getMeasuredHeight() / 2;
		angle = 0;
		scale = 1.0f;
	}

	@Override
	public boolean isSelected(){
		return selected;
	}
	
	@Override
	public void setSelected(boolean selected) {
		// Setting the same selection state again does not redraw.
		if (this.selected == selected) {
			return;
		}
		this.selected = selected;
		invalidate();
	}
	
	private void handleSelect(){
		// With no listener, the subclass's onSelect is skipped as well.
		if(selectListener==null){
			return;
		}
		onSelect();
		selectListener.onSelected(this);
	}
	
	public void setOnDragSelectListener(DragSelectListener listener){
		this.selectListener = listener;
	}
	
	public interface DragSelectListener{
		void onSelected(DragView view);
		void onDelete(DragView view);
		void onClicked(DragView view);
	}
}
