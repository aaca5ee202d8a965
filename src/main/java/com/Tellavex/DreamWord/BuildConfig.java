package com.Tellavex.DreamWord;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
