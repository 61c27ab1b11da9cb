package com.adobe.nativeExtension;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
