package com.belrerel.scriberite;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
