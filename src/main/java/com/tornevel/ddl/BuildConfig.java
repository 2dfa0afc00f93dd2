package com.tornevel.ddl;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
