package com.landarix.LockScreen;

// SKELETON: signatures only, to be written for real.
public final class MotionTween {
    public static double easeFunction(int type, double t, double b, double c, double d) { return b; }
}
