package com.cyvirix.TrainRide3D;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
