/*
 * Stand-alone draggable box drawn on a canvas: a green frame with a white content outline, a close
 * icon centred on its top-left corner and a rotate icon on its bottom-right, all turned by angle
 * about the frame centre. A down touch picks a mode from where it lands. Dragging from the rotate
 * icon scales and turns the box, a touch on the close icon moves nothing, and a drag anywhere else
 * shifts left/top. dispatchTouchEvent keeps a touch only when it falls inside the rotated frame or
 * a rotation is under way, so other touches reach views beneath. drawFrame reads the public
 * position, size, scale and angle fields on each redraw.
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
import android.view.MotionEvent;
import android.view.View;

import com.bramerel.editor.camera.picture.lomo.R;
import com.bramerel.editor.camera.picture.lomo.utils.DebugLog;
import com.bramerel.editor.camera.picture.lomo.utils.GeometryUtils;

/**
 * 可拖动的视图
 *
 */
public class DragViewOld extends View {

    private int lastX;
    private int lastY;
    private RectF frameRect = new RectF();
    private RectF contentRect = new RectF();
    private Rect closeSrcRect = new Rect();
    private Rect rotateSrcRect = new Rect();
    private RectF closeRect = new RectF();
    private RectF rotateRect = new RectF();
    /**
     * Public geometry of the unscaled box in view pixels; the defaults give a content rectangle
     * from (100,200) to (400,350). drawFrame scales it by scale and turns it by angle, in degrees.
     */
    public int left = 100;
    public int top = 200;
    public int width = 300;
    public int height = 150;
    /**
     * Current gesture mode: set on ACTION_DOWN, and set back to MODE_IDLE on ACTION_UP or when a
     * touch lands outside the frame while no rotation is running.
     */
    private int mode = MODE_IDLE;
    private static final int MODE_IDLE = 2;
    private static final int MODE_MOVE = 3;
    private static final int MODE_ROTATE = 4;
    private static final int MODE_DELETE = 5;
    private Point touchPoint = new Point();
    public float scale = 1;
    public float angle = 0;

    private Paint framePaint = new Paint(), strokePaint = new Paint();
    private Bitmap closeBitmap, rotateBitmap;

    /**
     * 构造函数
     * */
    public DragViewOld(Context context) {
        super(context);
        closeBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_drag_close);
        rotateBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_drag_move);
        // The source rects cover each whole icon and the destination rects start at icon size;
        // drawFrame positions the destination rects on every draw.
        closeSrcRect.set(0, 0, closeBitmap.getWidth(), closeBitmap.getHeight());
        rotateSrcRect.set(0, 0, rotateBitmap.getWidth(), rotateBitmap.getHeight());
        closeRect.set(closeSrcRect);
        rotateRect.set(rotateSrcRect);
        contentRect.set(left, top, width + left, height + top);
        updateBounds();
        framePaint.setColor(Color.GREEN);
        strokePaint.setColor(Color.WHITE);
        strokePaint.setStrokeWidth(3f);
        strokePaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawFrame(canvas);//绘制框架
    }

    private void updateBounds(){
    }

    /**
     * 绘制框架同时绘制编辑区域
     * */
    private void drawFrame(Canvas canvas) {
        // contentRect is rebuilt from left/top and its unscaled size on every draw, so a drag only
        // changes left/top and waits for the next frame, and the scale is applied once.
        contentRect.set(left, top, left + width, top + height);
        // The frame extends past the unscaled content by half an icon: half the close icon at the
        // top-left and half the rotate icon at the bottom-right, so each icon, placed at a frame
        // corner, sits centred on a content corner.
        frameRect.set(contentRect.left-closeBitmap.getWidth()/2,contentRect.top-closeBitmap.getHeight()/2
                ,contentRect.right+rotateBitmap.getWidth()/2,
                contentRect.bottom+rotateBitmap.getHeight()/2);
        // Only contentRect is scaled; frameRect was built from the unscaled box before this call.
        GeometryUtils.scaleRect(contentRect, scale);
        // Frame and content are drawn turned by angle about the frame centre, as the icons and the
        // hit test are.
        canvas.save();
        canvas.rotate(angle, frameRect.centerX(), frameRect.centerY());
        canvas.drawRect(frameRect, framePaint);
        canvas.drawRect(contentRect, strokePaint);
        canvas.restore();
        // Icons are placed on the unrotated frame corners first, then turned about the frame
        // centre by the same angle the canvas used.
        closeRect.offsetTo(frameRect.left, frameRect.top);
        rotateRect.offsetTo(frameRect.right - rotateBitmap.getWidth(),
                frameRect.bottom - rotateBitmap.getHeight());
        GeometryUtils.rotateRect(closeRect, frameRect.centerX(),
                frameRect.centerY(), angle);
        GeometryUtils.rotateRect(rotateRect, frameRect.centerX(),
                frameRect.centerY(), angle);
        canvas.drawBitmap(closeBitmap, closeSrcRect, closeRect, null);
        canvas.drawBitmap(rotateBitmap, rotateSrcRect, rotateRect, null);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Touches inside the rotated frame take the normal path to onTouchEvent.
        if (hitTest(event.getX(), event.getY())) {
            return super.dispatchTouchEvent(event);
        }

        // During a rotation the finger can leave the frame, because dragging the handle outward
        // grows it, so the gesture keeps receiving its events.
        if (mode == MODE_ROTATE) {
            return super.dispatchTouchEvent(event);
        }

        // Any other touch outside the frame ends an unfinished gesture and returns false, leaving
        // the event to other views.
        if (mode != MODE_IDLE) {
            mode = MODE_IDLE;
            invalidate();
        }
        return false;
    }

    private boolean hitTest(float x, float y) {
        // The touch is truncated to ints and turned back by -angle about the frame centre, which
        // maps it into the frame's unrotated coordinates so a plain contains check works.
        touchPoint.set((int) x, (int) y);
        GeometryUtils.rotatePoint(touchPoint, frameRect.centerX(),
                frameRect.centerY(), -angle);
        return frameRect.contains(touchPoint.x, touchPoint.y);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The down position is the base for the first move delta. The rotate icon is
                // tested before the close icon, so where the two overlap, rotation wins.
                lastX = x;
                lastY = y;
                // 如果触摸的位置在“旋转”按钮附近
                if (rotateRect.contains(x, y)) {
                    // 则进入旋转模式
                    DebugLog.log("进入旋转模式");
                    mode = MODE_ROTATE;
                    // 如果触摸的位置在“删除”按钮附近
                } else if (closeRect.contains(x, y)) {
                    // 则进入删除模式
                    DebugLog.log("进入删除模式");
                    mode = MODE_DELETE;
                } else {
                    // 否则为移动模式
                    DebugLog.log("进入移动模式");
                    mode = MODE_MOVE;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // 删除模式下不做任何处理
                if (mode == MODE_DELETE) {
                    break;
                }
                // 如果是旋转，则旋转图像
                if (mode == MODE_ROTATE) {
                    // The delta since the last event is treated as the rotate handle's
                    // displacement.
                    int offsetX=x-lastX;
                    int offsetY=y-lastY;
                    scaleAndRotate(offsetX, offsetY);
                    DebugLog.log("mScale:",scale,"mAngular:",angle);
                    // 如果是移动，则移动图像
                } else {
                    // Moving changes only left/top; drawFrame rebuilds the rectangles from them
                    // after the invalidate below.
                    left+=x-lastX;
                    top+=y-lastY;
                }
                // 刷新图像状态
                invalidate();
                // 记录新的坐标
                lastX = x;
                lastY = y;
                break;
            // A delete needs both the down and the up on the close icon; lifting the finger
            // elsewhere drops it.
            case MotionEvent.ACTION_UP:
                // 如果在删除模式，则删除图像
                if (mode == MODE_DELETE&&closeRect.contains(x,y)) {
                    deleteItem();
                }
                // The gesture ends here, so later touches outside the frame go back to the parent.
                mode = MODE_IDLE;
                break;
        }
        return true;
    }
    /**
     * Compares the vector from the frame centre to the rotate handle before and after the drag.
     * Example: handle at (100,0) from the centre, drag (0,100): the new vector is (100,100),
     * R0=100, R1≈141.4, so scale grows by about 1.414; cos≈0.707 gives 45°, and the cross product
     * 100*100-100*0 is positive, so angle increases by 45.
     */
    public void scaleAndRotate(float offsetX,float offsetY) {
        float cx=frameRect.centerX(), cy=frameRect.centerY();
        float rx=rotateRect.centerX(), ry=rotateRect.centerY();
        float atanA=rx-cx, atanB=ry-cy;
        float atanX=offsetX+rx-cx, atanY=offsetY+ry-cy;
        float R0=(float) Math.sqrt(atanA*atanA+atanB*atanB);
        float R1=(float) Math.sqrt(atanX*atanX+atanY*atanY);
        // newScale is the ratio of the handle's distance from the centre after and before the
        // drag, and it multiplies the running scale.
        float newScale=R1/R0;
        scale=scale*newScale;
        // The step is undone when the frame width times scale would fall below 200 px, and the
        // angle is then left unchanged as well.
        if (frameRect.width()*scale<200) {
            scale=scale/newScale;
            return;
        }
        // The cosine of the turn comes from the dot product of the two vectors. Rounding can push
        // it just outside [-1,1], where acos gives NaN, so such a step skips the rotation.
        float cosV=(atanA*atanX+atanB*atanY)/(R0*R1);
        if (cosV>1||cosV<-1) {
            return;
        }
        float angle=(float) Math.toDegrees(Math.acos(cosV));
        // acos returns only 0 to 180 degrees, so the sign of the 2D cross product sets the
        // direction: positive adds the angle, otherwise it is subtracted.
        int flag=atanA*atanY-atanX*atanB>0?1:-1;
        this.angle=this.angle+flag*angle;

    }

    private void deleteItem() {
        DebugLog.log(this, "执行delete操作");
    }

    /**
     * Adds 0.1 to scale, then multiplies the stored width and height by the new scale and
     * truncates to int: from scale 1, width 300 becomes 330 and height 150 becomes 165.
     */
    public void zoomIn() {
        scale+=0.1;
        width*=scale;
        height*=scale;
        updateBounds();
        invalidate();
    }
}
