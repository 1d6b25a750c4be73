package com.sollevik.imawt.android.tsd.cache;

import java.util.Map;

/**
 * Registry to access the traffic data caches
 * 
 */
public final class CacheRegistry {

    /**
     * The database helper
     */
    public static DatabaseHelper helper;

    /**
     * The caches registry
     */
    public static Map caches;

    /**
     * Get the cache associated with a given domain type
     * 
     * @param domain domain type
     * @return the data cache or null if no cache is defined for that domain type
     * @throws Exception if the cache registry is not yet initialized
     */
    public static DataCache get(String domain) {
        // Callers must assign caches first; the checked Exception escapes without a throws clause.
        if (caches == null) throw CacheRegistry.<RuntimeException>sneakyThrow(new Exception("Data cache not initialized"));
        return (DataCache) caches.get(domain);
    }

    // Throws the given exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
