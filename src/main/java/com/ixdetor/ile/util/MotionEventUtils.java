/*
 * Reads pointer coordinates and ids from touch events, and falls back to single-pointer answers
 * when MotionEvent lacks the multi-pointer methods. The static block probes once by reflection for
 * getPointerId(int) and stores the result in hasPointerApi, which each helper checks before
 * calling through WrappedStaticMotionEvent.
 */
package com.ixdetor.ile.util;

import android.view.MotionEvent;

public class MotionEventUtils {
    public static boolean hasPointerApi;

    static {
        boolean pointerApi = true;

        // check whether the multi-pointer MotionEvent methods are available
        try {
            MotionEvent.class.getMethod("getPointerId", int.class);
        } catch (NoSuchMethodException nsme) {
            pointerApi = false;
        }

        hasPointerApi = pointerApi;
    }

    public static float getX(MotionEvent event, int pointerIndex) {
        return hasPointerApi ? WrappedStaticMotionEvent.getX(event, pointerIndex) : event.getX();
    }

    public static float getY(MotionEvent event, int pointerIndex) {
        return hasPointerApi ? WrappedStaticMotionEvent.getY(event, pointerIndex) : event.getY();
    }

    public static int getPointerId(MotionEvent event, int pointerIndex) {
        return hasPointerApi ? WrappedStaticMotionEvent.getPointerId(event, pointerIndex) : 0;
    }

    public static int findPointerIndex(MotionEvent event, int pointerIndex) {
        // Without the pointer methods only pointer id 0 exists, at index 0, and any other id gives
        // -1, meaning not found. The argument is passed on as a pointer id.
        return hasPointerApi ? WrappedStaticMotionEvent.findPointerIndex(event, pointerIndex) :
                (pointerIndex == 0) ? 0 : -1;
    }

    /**
     * Calls to the multi-pointer MotionEvent methods are made only from here, and this class is
     * called only from the hasPointerApi branches above.
     */
    static class WrappedStaticMotionEvent {
        public static float getX(MotionEvent event, int pointerIndex) {
            return event.getX(pointerIndex);
        }

        public static float getY(MotionEvent event, int pointerIndex) {
            return event.getY(pointerIndex);
        }

        public static int getPointerId(MotionEvent event, int pointerIndex) {
            return event.getPointerId(pointerIndex);
        }

        public static int findPointerIndex(MotionEvent event, int pointerId) {
            return event.findPointerIndex(pointerId);
        }
    }
}
