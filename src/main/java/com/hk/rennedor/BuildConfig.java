package com.hk.rennedor;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
