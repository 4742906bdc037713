/*
 * Seek bar drawn and touched vertically by swapping width and height for the base class and
 * rotating the canvas. Measuring and size changes pass the axes swapped, and drawing rotates 90
 * degrees anticlockwise. Touch maps the Y position to progress, with the top as maximum.
 */
package com.evnenix.facebook;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatSeekBar;

public class VerticalSeekBar extends AppCompatSeekBar {

    public VerticalSeekBar(Context context) {
        super(context);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * The base class receives the swapped size, so its track runs along the view's height.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec,
                                          int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onDraw(@NonNull Canvas c) {
        // Rotating by -90 and then shifting by minus the height moves the horizontal track into
        // the vertical view, with its start at the bottom.
        c.rotate(-90);
        c.translate(-getHeight(), 0);

        super.onDraw(c);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }

        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:

                // For example, with max 100, height 400 and a touch at y=100, the result is 100 -
                // (int)(100*100/400) = 75. Touches above or below the view give values outside
                // 0..max, which setProgress clamps.
                int progress =getMax()
                        - (int) (getMax() * event.getY() / getHeight());

                this.setProgress(progress);
                Log.i("Progress", getProgress() + "");
                // Calling onSizeChanged with the current size makes the base class redo its
                // layout, so the thumb moves to the new progress.
                onSizeChanged(getWidth(), getHeight(), 0, 0);
                break;

            case MotionEvent.ACTION_CANCEL:
                break;
        }
        // Returns true for every event, cancel included, so the view keeps the gesture; only a
        // disabled bar returns false above.
        return true;
    }

}
