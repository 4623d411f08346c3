package com.dalnevan.ads.sdk.Views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dalnevan.ads.sdk.config.DensityUtil;

@SuppressLint("AppCompatCustomView")
public class TSADTextView extends TextView {

    private Paint paint;
    private float shimmerOffset;
    private int shimmerWidth;
    private int viewWidth;
    private int viewHeight;
    private ValueAnimator animator;


    public TSADTextView(Context context) {

        super(context);
        initPaint();
    }

    public TSADTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xFFFFFFFF);
        paint.setStyle(Paint.Style.FILL);
        // SRC_ATOP paints the shine only where the text has already drawn pixels, so the
        // background stays untouched.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        shimmerWidth = DensityUtil.dpToPx(getContext(), 16);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;

        // Create gradient for shimmer effect
        Shader shader = new LinearGradient(
                0, 0, shimmerWidth, 0,
                new int[]{0x0DFFFFFF, 0xFFFFFFFF, 0x0DFFFFFF},
                null,
                Shader.TileMode.CLAMP
        );
        paint.setShader(shader);
        // Starts two shine widths off the left edge. At 16 dp and density 2, shimmerWidth is 32
        // px, so the offset is -64.
        shimmerOffset = -shimmerWidth*2; // Initial offset to start before text
        // Called on every size change; startShimmer stops the animator already running.
        startShimmer();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A view attached again sweeps again; the first sweep starts at the first size change.
        if (animator != null) {
            startShimmer();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopShimmer();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Save canvas state and draw shimmer over text
        canvas.save();
        canvas.translate(shimmerOffset, 0);
        canvas.rotate(45); // Rotate the shimmer gradient to give it an angle
        // The rectangle spans four times the view height, so after the 45° rotation it still
        // covers the full height.
        canvas.drawRect(0, -viewHeight*2, shimmerWidth, viewHeight*2, paint);
        canvas.restore();
    }

    private void stopShimmer() {
        // The restart listener is taken off first, so the cancel does not start another pass.
        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
        }
    }

    private void startShimmer() {
        stopShimmer();
        // Sweeps from off the left edge to twice the width so the rotated band fully leaves the
        // view.
        animator = ValueAnimator.ofFloat(-shimmerWidth*2, viewWidth*2);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                shimmerOffset = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        // Each pass waits 2.2 s, then sweeps for 1.2 s.
        animator.setStartDelay(2200);
        animator.setDuration(1200);
        animator.start();
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Restarts on end, so the sweep repeats while the animator runs.
                startShimmer();
            }
        });
    }

}
