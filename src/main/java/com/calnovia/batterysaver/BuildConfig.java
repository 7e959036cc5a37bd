package com.calnovia.batterysaver;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
