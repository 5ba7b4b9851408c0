package com.braverio.core.miner.util;

import java.util.Locale;

public class Utils {
    private static final double MEGABYTE = 1024 * 1024;

    /**
     * The value with digits decimals, a point and no grouping: 75 with 2 gives "75.00", 2500 with 0
     * gives "2500".
     */
    public static String format(double value, int digits) {
        return String.format(Locale.ROOT, "%." + digits + "f", value);
    }

    /**
     * The JVM's memory in use, total and maximum, in megabytes.
     */
    public static String memoryState() {
        Runtime runtime = Runtime.getRuntime();
        long total = runtime.totalMemory();
        return "memory used " + format((total - runtime.freeMemory()) / MEGABYTE, 1) +
               " MB, total " + format(total / MEGABYTE, 1) +
               " MB, max " + format(runtime.maxMemory() / MEGABYTE, 1) + " MB";
    }
}
