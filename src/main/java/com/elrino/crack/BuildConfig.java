package com.elrino.crack;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
