/*
 * Returns the current operating system process ID by calling a native function through JNA. Get
 * picks the Unix or Windows variant from the file separator the first time it is called, loads the
 * matching native library, and keeps that instance for all later calls.
 */
package com.braverio.core.miner.jni;

import com.sun.jna.Library;
import com.sun.jna.Native;

import java.io.File;

/**
 * <p>Utility class having the only getter for retrieving current operation system process ID
 * in platform-independent way.</p>
 * <p>Relies on JNA.</p>
 */

public abstract class Pid {

    /**
     * Each subclass supplies the native lookup for its platform.
     */
    abstract int pid();

    /**
     * Created lazily by get. Until that first call, no native library is loaded.
     */
    private static Pid instance;
    public static int get() {
        if (instance == null) {
            // A '/' separator is treated as Unix and uses libc getpid. Any other separator is
            // treated as Windows and uses kernel32.
            if (File.separatorChar == '/') {
                instance = new UnixPid();
            } else {
                instance = new WindowsPid();
            }
        }
        return instance.pid();
    }

    public static void main(String[] args) {
        System.out.println(Pid.get());
    }

    private static class WindowsPid extends Pid {
        private Kernel32 lib;
        WindowsPid() {
            // JNA binds the interface method to the function of the same name in the loaded
            // library, so the method names must match the native ones exactly.
            lib = Native.loadLibrary("kernel32", Kernel32.class);
        }
        int pid() {
            return lib.GetCurrentProcessId();
        }
    }

    private static class UnixPid extends Pid {
        private CLib lib;
        UnixPid() {
            lib = Native.loadLibrary("c", CLib.class);
        }
        int pid() {
            return lib.getpid();
        }
    }

    public static interface Kernel32 extends Library {
        int GetCurrentProcessId();
    }

    public static interface CLib extends Library {
        int getpid();
    }
}
