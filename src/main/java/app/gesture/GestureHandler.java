package app.gesture;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Turns raw touches into tap, double tap, long tap and four swipe callbacks; subclasses override
 * the empty hooks at the bottom.
 */
public class GestureHandler implements View.OnTouchListener {

    public volatile boolean longPressed; //If the long press is done
    public volatile boolean doubleTapped; //If a double tap is waiting to be handled

    public final GestureDetector gestureDetector;

    public GestureHandler(Context context) {
        gestureDetector = new GestureDetector(context, new GestureListener());
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Lifting the finger clears longPressed, so a long-press timer that fires afterwards does
        // nothing.
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            longPressed = false;
        }
        return gestureDetector.onTouchEvent(motionEvent);
    }

    public final class GestureListener extends GestureDetector.SimpleOnGestureListener {
        public final int minDistance;
        public final int minVelocity;

        public GestureListener() {
            // Both are in pixels; minVelocity is compared with fling velocity in pixels per
            // second.
            minDistance = 100;
            minVelocity = 100;
        }

        @Override
        public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
            try {
                float diffY = event2.getY() - event1.getY();
                float diffX = event2.getX() - event1.getX();
                // The larger axis decides, so a diagonal fling reports only one swipe.
                if (Math.abs(diffX) > Math.abs(diffY)) {
                    //right left swipe
                    if (Math.abs(diffX) > minDistance && Math.abs(velocityX) > minVelocity) {
                        if (diffX > 0) {
                            onSwipeRight();
                        } else {
                            onSwipeLeft();
                        }
                    }
                } else {
                    //top down swipes
                    if (Math.abs(diffY) > minDistance && Math.abs(velocityY) > minVelocity) {
                        // Screen Y grows downward, so a negative difference is an upward swipe.
                        if (diffY < 0) {
                            onSwipeUp();
                        } else {
                            onSwipeDown();
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Returning false leaves the fling unconsumed even when a swipe hook ran.
            return false;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // The hook runs 300 ms later on the Timer's own thread, and only if onSingleTapUp has
            // not cleared the flag first.
            doubleTapped = true;

            //Delay to ensure if the tap wasn't the only tap and for the system to register if it wasn't
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    timer.cancel(); // its only task: the timer's thread ends after this run
                    if (doubleTapped) {
                        doubleTapped = false;
                        GestureHandler.this.onDoubleTap();
                    }
                }
            }, 300);

            return super.onDoubleTap(e);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            // Also on a Timer thread; the 600 ms check fails if ACTION_UP in onTouch cleared the
            // flag meanwhile.
            longPressed = true;

            // Act only if the press is still held after the delay
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    timer.cancel(); // its only task: the timer's thread ends after this run
                    if (longPressed) {
                        onLongTap();
                    }
                }
            }, 600);

            super.onLongPress(e);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            //Single tap
            doubleTapped = false; // a further tap cancels a pending double tap
            onTap();

            return super.onSingleTapUp(e);
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true on down keeps the rest of the gesture coming, otherwise fling and tap
            // callbacks are never reported.
            return true;
        }
    }

    public void onTap() {
    }

    public void onLongTap() {
    }

    public void onDoubleTap() {
    }

    public void onSwipeLeft() {
    }

    public void onSwipeRight() {
    }

    public void onSwipeUp() {
    }

    public void onSwipeDown() {
    }
}
