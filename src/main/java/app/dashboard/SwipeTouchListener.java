/*
 * Feeds every touch on the attached view to a GestureDetector and turns flings into swipe
 * callbacks. A fling counts only when it travels over 100 pixels along its main axis at over 100
 * pixels per second on that axis; its larger displacement decides horizontal or vertical.
 */
package app.dashboard;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns flings on the attached view into four direction callbacks; the left and right swipes may be
 * left unimplemented.
 */
public abstract class SwipeTouchListener implements View.OnTouchListener {
    private final GestureDetector gestureDetector;

    public SwipeTouchListener(Context ctx) {
        gestureDetector = new GestureDetector(ctx, new FlingListener());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    public void onSwipeRight() {
    }

    public abstract void onSwipeDown();

    public abstract void onSwipeUp();

    public void onSwipeLeft() {
    }

    private final class FlingListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * Claiming the down event makes onTouch return true for it, so the view keeps receiving
         * the rest of the gesture; without it onFling never fires.
         */
        public boolean onDown(MotionEvent e) {
            return true;
        }

        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            boolean result = false;
            try {
                float diffY = e2.getY() - e1.getY();
                float diffX = e2.getX() - e1.getX();
                // Ties go vertical. With dy=-40, dx=150 and velocityX=300 the swipe is right,
                // while dx=50 fails the 100 pixel minimum and returns false.
                if (Math.abs(diffX) > Math.abs(diffY)) {
                    if (Math.abs(diffX) > 100 && Math.abs(velocityX) > 100) {
                        if (diffX > 0) {
                            onSwipeRight();
                        } else {
                            onSwipeLeft();
                        }
                        result = true;
                    }
                } else if (Math.abs(diffY) > 100 && Math.abs(velocityY) > 100) {
                    if (diffY > 0) {
                        onSwipeDown();
                    } else {
                        onSwipeUp();
                    }
                    result = true;
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            return result;
        }
    }
}
