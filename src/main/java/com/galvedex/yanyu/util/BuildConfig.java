package com.galvedex.yanyu.util;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
