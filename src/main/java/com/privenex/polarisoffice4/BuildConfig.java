package com.privenex.polarisoffice4;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
