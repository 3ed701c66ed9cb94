package com.telbera.bossapp;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
