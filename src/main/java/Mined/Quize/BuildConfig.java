package Mined.Quize;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
