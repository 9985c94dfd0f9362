package org.evdalin.tfjh.DK;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
