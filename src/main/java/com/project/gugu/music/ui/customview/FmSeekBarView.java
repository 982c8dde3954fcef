/*
 * Draws the fill as a rectangle over the middle third of the height, as wide as position × width.
 * setPosition clamps every value and redraws, and touches and setDuration both go through it.
 * Touch handling runs only when touchable and after layout. DOWN tells the listener a drag began,
 * and DOWN, MOVE and UP all move the fill. Only UP reports the final position.
 */
package com.project.gugu.music.ui.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The FM progress bar; position is a fraction 0..1 of the song. While touchable, a drag moves it
 * and lifting the finger reports the position as coming from the user.
 */
public class FmSeekBarView extends View {
    private final Paint paint = new Paint();
    private float position = 0;
    /**
     * While this is false, touches are not taken and go to the views underneath.
     */
    private boolean touchable = false;
    /**
     * Set this before setTouchable(true), because onTouchEvent calls it with no null check on DOWN
     * and UP.
     */
    private OnPositionChangeListener listener;

    public FmSeekBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.DKGRAY);
    }

    public void setOnPositionChangeListener(OnPositionChangeListener listener) {
        this.listener = listener;
    }

    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }

    /**
     * A new duration starts the bar again from 0.
     */
    public void setDuration(float duration) {
        setPosition(0);
    }

    public void setPosition(float position) {
        // Example: 1.3 becomes 1 and -0.2 becomes 0, so the fill never passes either end.
        this.position = Math.max(0, Math.min(1, position));
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Before layout the width is 0, and dividing by it would give Infinity or NaN. Returning
        // false also means the rest of that gesture is not delivered here.
        if (!touchable || getWidth() == 0) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            listener.onSeekBarTouchDown();
        }
        // Example: x = 150 on a 600-pixel bar gives 0.25. A finger dragged past the right edge
        // gives 1.
        setPosition(event.getX() / getWidth());
        if (event.getAction() == MotionEvent.ACTION_UP) {
            listener.onPositionChanged(position, true);
        }
        // Returning true claims the gesture, so the MOVE and UP events that follow come here.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Example: height 30 and width 600 at position 0.25 fills from y 10 to 20 and from x 0 to
        // 150.
        canvas.drawRect(0, getHeight() / 3f, getWidth() * position, getHeight() * 2 / 3f, paint);
    }

    public interface OnPositionChangeListener {
        void onSeekBarTouchDown();

        void onPositionChanged(float position, boolean fromUser);
    }
}
