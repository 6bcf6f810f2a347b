package com.yc.ibei;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
