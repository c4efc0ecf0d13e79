package com.landarix.LockScreen;

/**
 * Easing equations for AnimationObject: the value at elapsed time t of a change c from the start
 * value b over the duration d.
 * <ul>
 * <li>12: ease out (cubic), fast at first and settling on the end value; used for moves.</li>
 * <li>13: linear; used for frame sequences and the moving bar.</li>
 * <li>21: ease in and out (quadratic), slow at both ends; used for fades.</li>
 * </ul>
 * Any other type is linear.
 */
public final class MotionTween {

    private MotionTween() {
    }

    public static double easeFunction(int type, double t, double b, double c, double d) {
        switch (type) {
        case 12:
            t = t / d - 1;
            return c * (t * t * t + 1) + b;
        case 21:
            t = t / (d / 2);
            if (t < 1) {
                return c / 2 * t * t + b;
            }
            t = t - 1;
            return -c / 2 * (t * (t - 2) - 1) + b;
        default:
            return c * t / d + b;
        }
    }
}
