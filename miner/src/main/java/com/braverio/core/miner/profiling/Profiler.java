/*
 * Collects timing statistics per client class. getProfiler keeps one Profiler per class, and its
 * enabled flag comes from a profiler.config properties file in which exact class names, or
 * prefixes ending in '*', switch profiling on. Callers bracket work with startOperation and
 * finishOperation, passing back the returned nanoTime so the named OperationProfile adds the
 * duration. The no-argument forms take the name from the calling method on the stack. The
 * registry, the config sets and the global switch are static and shared, and getResults,
 * exportData and reset walk every registered profiler.
 */
package com.braverio.core.miner.profiling;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.log4j.Logger;

public class Profiler implements Comparable<Profiler>, Serializable {
    /**
     * Profiler registered for Profiler.class, used to time the stack-trace lookups under
     * "stacktrace".
     */
    private static Profiler profiler;
    private static final Logger logger = Logger.getLogger(Profiler.class);
    /**
     * One instance per client class. Entries are created on demand and never removed.
     */
    private static Map<Class, Profiler> profilers = new HashMap<Class, Profiler>();
    /**
     * Class-name prefixes and exact class names read from the config. They stay null until the
     * first constructor loads them.
     */
    private static List<String> masks = null;
    private static Set<String> classes = null;
    private static File PROPERTIES_FILE = new File("profiler.config");
    /**
     * Transient, so a deserialized copy comes back false and records nothing.
     */
    private transient boolean enabled;

    private Map<String, OperationProfile> operationProfiles;

    /**
     * Global switch that overrides every per-instance flag.
     */
    private static boolean globalenabled = true;

    protected Profiler(Class c) {
        checkProperties();
        enabled = checkEnabled(c);
        operationProfiles = new HashMap<String, OperationProfile>();
    }

    /**
     * A class is enabled if its full name is listed exactly or starts with any mask. A null class
     * is never enabled.
     */
    private boolean checkEnabled(Class c) {
        if (c != null) {
            String s = c.getName();
            if (classes != null && classes.contains(s)) {
                return true;
            }
            if (masks != null) {
                for (String mask : masks) {
                    if (s.startsWith(mask)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private static void checkProperties() {
        // Loads once. A missing file leaves both collections empty, so every class is disabled. If
        // reading fails before the collections are created, they stay null and the next
        // constructor tries again.
        if (masks == null || classes == null) {
            Properties properties = new Properties();
            try {
                if (PROPERTIES_FILE.exists() && PROPERTIES_FILE.isFile()) {
                    try (FileInputStream fis = new FileInputStream(PROPERTIES_FILE)) {
                        properties.load(fis);
                    }
                }
                masks = new ArrayList<String>();
                classes = new HashSet<String>();
                for (Object object : properties.keySet()) {
                    String s = (String) object;
                    // A key such as "com.braverio.core.*" enables every class whose name starts with
                    // "com.braverio.core.".
                    if (s.endsWith("*")) {
                        masks.add(s.substring(0, s.length() - 1));
                    } else {
                        classes.add(s);
                    }
                }
            } catch (Exception e) {
                logger.warn("Unable to read profiler propererties from " + PROPERTIES_FILE.toString());
            }
        }
    }

    /**
     * Enabled only if the config lists Profiler's own class name or a matching mask.
     */
    private Profiler getAutoProfiler() {
        if (profiler == null) {
            profiler = getProfiler(Profiler.class);
        }
        return profiler;
    }

    /**
     * Returns -1 when disabled. Otherwise it creates the named profile if needed and returns the
     * start nanoTime that finishOperation expects back.
     */
    public long startOperation(String operation) {
        if (!isEnabled()) { return -1; }
        long operationStartTime = getOperationProfile(operation).start();
        if (logger.isTraceEnabled()) {
            logger.trace("Operation '" + operation + "' started at " + operationStartTime);
        }
        return operationStartTime;
    }

    public OperationProfile getOperationProfile(String operation) {
        OperationProfile operationProfile = operationProfiles.get(operation);
        if (operationProfile == null) {
            operationProfile = new OperationProfile();
            operationProfiles.put(operation, operationProfile);
        }
        return operationProfile;
    }

    public long startOperation() {
        if (!isEnabled()) { return -1; }
        return startOperation(getOperationNameFromStack());
    }

    /**
     * Index 0 is this method, and index 1 is startOperation() or finishOperation(long). Index 2 is
     * their caller, so only direct callers get the right name. Only the method name is kept, so
     * methods with the same name share one profile.
     */
    private String getOperationNameFromStack() {
        long startTime = getAutoProfiler().startOperation("stacktrace");
        String operationName = new Throwable().getStackTrace()[2].getMethodName();
        getAutoProfiler().finishOperation("stacktrace", startTime);
        return operationName;
    }

    /**
     * The profile is looked up, not created, so startOperation must already have run for this name
     * on this profiler.
     */
    public void finishOperation(String operation, long operationStartTime) {
        if (!isEnabled()) { return; }
        if (logger.isTraceEnabled()) {
            logger.trace("Operation '" + operation + "' started in " + operationStartTime + " finished");
        }
        operationProfiles.get(operation).finish(operationStartTime);
    }

    public void valueOperation(String operation, long value) {
        if (!isEnabled()) { return; }
        getOperationProfile(operation).value(value);
    }

    /**
     * Must be called from the same method that called startOperation() so that both resolve the
     * same name.
     */
    public void finishOperation(long operationStartTime) {
        if (!isEnabled()) {
            return;
        }
        finishOperation(getOperationNameFromStack(), operationStartTime);
    }

    /**
     * One line per operation, sorted by total time with the largest first.
     */
    public String toString() {
        if (!isEnabled()) {
            return "disabled";
        }
        StringBuilder sb = new StringBuilder();
        ArrayList<OperationProfileWithName> sorted = new ArrayList<OperationProfileWithName>();
        for (Map.Entry<String, OperationProfile> e : getOperationProfiles().entrySet()) {
            sorted.add(new OperationProfileWithName(e.getKey(), e.getValue()));
        }
        Collections.sort(sorted);
        for (OperationProfileWithName operationProfileWithName : sorted) {
            sb.append(operationProfileWithName.getOperation())
                    .append(": ")
                    .append(operationProfileWithName.getOperationProfile())
                    .append("\n");
        }
        return sb.toString();
    }

    /**
     * I/O errors are swallowed, so a failed export leaves no trace.
     */
    public static void exportData(String filename) {
        try (FileWriter writer = new FileWriter(filename)) {
            exportData(writer);
        } catch (IOException e) {
            // do nothing
        }
    }

    public static void exportData(File file) {
        try (FileWriter writer = new FileWriter(file)) {
            exportData(writer);
        } catch (IOException e) {
            // do nothing
        }
    }

    /**
     * Flushes but does not close the writer. The caller keeps ownership of it.
     */
    public static void exportData(Writer out) throws IOException {
        BufferedWriter ot = new BufferedWriter(out);
        ot.write(getResults());
        ot.flush();
    }

    public Map<String, OperationProfile> getOperationProfiles() {
        return operationProfiles;
    }

    /**
     * Lazily creates and registers the profiler for a class. Its enabled state is fixed at
     * creation from the config.
     */
    public static Profiler getProfiler(Class client) {
        if (!profilers.containsKey(client)) {
            profilers.put(client, new Profiler(client));
        }
        return profilers.get(client);
    }

    /**
     * Blocks are sorted by class name, with a null class first. Profilers with no operations are
     * skipped. Each block is the class, the profiler's lines, and then a blank line.
     */
    public static String getResults() {
        StringBuilder sb = new StringBuilder();
        ArrayList<Class> sorted = new ArrayList<Class>(profilers.keySet());
        Collections.sort(sorted, new Comparator<Class>(){
            public int compare(Class o1, Class o2) {
                if (o1 != null) {
                    return o2 != null ? o1.getName().compareTo(o2.getName()) : 1;
                } else {
                    return o2 != null ? -1 : 0;
                }
            }
        });
        for (Class client : sorted) {
            Profiler profiler = profilers.get(client);
            if (profiler.operationProfiles.size() == 0) {
                continue;
            }
            sb.append(client).append("\n").append(profiler).append("\n");
            sb.append("\n");
        }
        return sb.toString();
    }

    /**
     * Clears the statistics but keeps every profiler and its enabled flag.
     */
    public static void reset() {
        for (Profiler profiler : profilers.values()) {
            profiler.operationProfiles.clear();
        }
    }

    public static Collection<Class> getClients() {
        return profilers.keySet();
    }

    public boolean isEnabled() {
        return Profiler.globalenabled && enabled;
    }
    /**
     * True when the config holds any entry, whatever the global switch says.
     */
    public static boolean isEnabledStatic() {
        return (Profiler.classes != null && Profiler.classes.size() > 0) || (Profiler.masks != null && Profiler.masks.size() > 0);
    }

    public static void setEnabled(boolean enabled) {
        Profiler.globalenabled = enabled;
    }

    /**
     * Treats all profilers as equal, so a stable sort keeps their existing order.
     */
    public int compareTo(Profiler o) {
        return 0;
    }

    /**
     * Returns the live registry map, not a copy.
     */
    public static Map<Class, Profiler> getProfilers() {
        return profilers;
    }
}
