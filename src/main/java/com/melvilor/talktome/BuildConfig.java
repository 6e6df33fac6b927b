package com.melvilor.talktome;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
