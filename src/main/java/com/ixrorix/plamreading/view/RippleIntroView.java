/*
 * A FrameLayout that draws a fading ring spreading from its centre while an infinite ValueAnimator
 * runs. startRipple creates the animator, and each frame stores the animated fraction and
 * invalidates. onDraw reads the fraction to size and fade the ring. stopRipple cancels the
 * animator and clears the ring, and it also runs on detach.
 */
package com.ixrorix.plamreading.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A frame that draws a ring spreading out from its centre behind its child (the check-in button)
 * while rippling.
 */
public class RippleIntroView extends FrameLayout {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    /**
     * Progress of the current cycle, from 0 to 1. It is reset to 0 by stopRipple.
     */
    private float fraction;

    public RippleIntroView(Context context) {
        this(context, null);
    }

    public RippleIntroView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ViewGroups skip onDraw by default, so without this call the ring is never drawn.
        setWillNotDraw(false);
        paint.setStyle(Paint.Style.STROKE);
        // A stroke width of 4 is in pixels, not dp.
        paint.setStrokeWidth(4);
    }

    public void startRipple() {
        // Cancelling any earlier animator first keeps two animators from driving the same
        // fraction.
        stopRipple();
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(1500);
        // INFINITE repeats the 1.5 s cycle until stopRipple cancels it.
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                fraction = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void stopRipple() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        fraction = 0;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopping on detach lets the animator stop invalidating a view that is off screen.
        stopRipple();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The null check also hides the ring in the frame drawn right after stopRipple.
        if (animator == null) {
            return;
        }
        // For a 200×100 view at fraction 0.5, the radius is 50 × 0.5 = 25.
        float radius = Math.min(getWidth(), getHeight()) / 2f * fraction;
        // Alpha falls from 160 to 0 as the ring grows, so it fades out at its widest.
        paint.setColor(Color.argb((int) (160 * (1 - fraction)), 0xE8, 0x55, 0x4D));
        // onDraw runs before the children are dispatched, so the ring is painted behind the child.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
    }
}
