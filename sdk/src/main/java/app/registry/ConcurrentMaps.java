/*
 * Holds two raw-typed ConcurrentHashMap instances as static fields shared across the whole
 * process.
 */
package app.registry;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Shared concurrent maps
 */

public abstract class ConcurrentMaps {


    public static final ConcurrentHashMap primaryCache = new ConcurrentHashMap();

    public static final ConcurrentHashMap secondaryCache = new ConcurrentHashMap();

}
