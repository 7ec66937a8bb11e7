/*
 * Draws a growing, fading circle over its children after each click, then tells its listener. A
 * touch-down records the origin. performClick starts frame 0 and posts the nextFrame Runnable,
 * which steps every FRAME_DELAY ms. dispatchDraw paints the circle for the current frame, and
 * frame −1 means idle.
 */
package com.alvavik.doctor.doctorsapp.webservices;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * Layout that wraps a label or icon, shows a ripple spreading from the touch point when tapped,
 * and calls its OnRippleCompleteListener once the ripple has ended.
 */
public class RippleView extends RelativeLayout {

    public interface OnRippleCompleteListener {
        void onComplete(RippleView rippleView);
    }

    /**
     * With 20 steps of 10 ms, the listener runs at least about 200 ms after the click. Any
     * OnClickListener runs at once, in performClick.
     */
    private static final int FRAME_DELAY = 10;
    private static final int FRAMES = 20;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnRippleCompleteListener onCompletionListener;
    private float x = -1, y = -1;
    private int frame = -1;

    private final Runnable nextFrame = new Runnable() {
        @Override
        public void run() {
            // Draws run for frames 1 to 20. On reaching 20 the view resets to −1 and redraws
            // without the circle, then calls the listener, once per ripple.
            frame++;
            invalidate();
            if (frame < FRAMES) {
                postDelayed(this, FRAME_DELAY);
            } else {
                frame = -1;
                invalidate();
                if (onCompletionListener != null) {
                    onCompletionListener.onComplete(RippleView.this);
                }
            }
        }
    };

    public RippleView(Context context) {
        this(context, null);
    }

    public RippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only the colour matters here, since dispatchDraw sets the alpha again on every frame.
        paint.setColor(0x40FFFFFF);
        setClickable(true);
    }

    public void setOnRippleCompleteListener(OnRippleCompleteListener listener) {
        this.onCompletionListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            x = event.getX();
            y = event.getY();
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        // A click during a running ripple still runs the normal click, but it neither restarts the
        // ripple nor calls the listener again.
        if (frame < 0) {
            // x is −1 only before any touch, so a click that never came from a touch starts at the
            // centre. Later clicks start where the last press was.
            if (x < 0) {
                x = getWidth() / 2f;
                y = getHeight() / 2f;
            }
            frame = 0;
            postDelayed(nextFrame, FRAME_DELAY);
        }
        return handled;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The circle is drawn after the children, so it lies over them.
        super.dispatchDraw(canvas);
        if (frame >= 0) {
            // With width 300, height 100 and frame 10, the radius is 150 and the alpha 0x60·10/20
            // = 0x30. At frame 20 the radius is 300 and the alpha 0.
            float radius = Math.max(getWidth(), getHeight()) * frame / (float) FRAMES;
            paint.setAlpha(0x60 * (FRAMES - frame) / FRAMES);
            canvas.drawCircle(x, y, radius, paint);
        }
    }
}
