package me.torrenor.mobilecg;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
