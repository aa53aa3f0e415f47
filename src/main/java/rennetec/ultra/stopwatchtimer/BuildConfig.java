package rennetec.ultra.stopwatchtimer;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
