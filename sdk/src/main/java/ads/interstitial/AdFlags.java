package ads.interstitial;

/**
 * Shared volatile state flags.
 */

public abstract class AdFlags {

    /**
     * Volatile only makes writes visible across threads. A check followed by a set on these flags
     * is not atomic.
     */
    public static volatile boolean adLoading = false;
    public static volatile boolean adReady   = false;
    
}
