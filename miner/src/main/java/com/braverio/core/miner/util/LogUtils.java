package com.braverio.core.miner.util;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;

public class LogUtils {
    private static final int stackDepth = 10;

    public static String exceptionToMessage(Throwable e) {
        ByteArrayOutputStream out=new ByteArrayOutputStream();
        PrintWriter pw=new PrintWriter(out);
        // The leading newline starts the trace on its own line when it is appended to a log
        // message.
        pw.println();
        e.printStackTrace(pw);
        pw.flush();
        pw.close();
        return out.toString();
    }

    // Return at most last (STACKDEPTH) stack elements
    public static String trace() {
        return trace(stackDepth, 1);
    }

    // Return complete stack trace string, most recent element first
    public static String traceFull() {
        return traceFull(1);
    }

    public static String traceFull(int skip) {
        // 1073741823 is 2^30-1, so adding skip+1 in trace(depth, skip) does not overflow unless
        // skip is huge.
        return trace(1073741823, 1 + skip); // effectively unlimited depth
    }

    // Return at most last depth stack elements
    public static String trace(int depth) {
        return trace(depth, 1);
    }

    // Return at most last (STACKDEPTH) stack elements after skipping skip
    // elements
    public static String traceSkip(int skip) {
        return trace(stackDepth, 1 + skip);
    }

    // Return at most last depth stack elements after skipping skip elements,
    // empty string if depth is not positive
    public static String trace(int depth, int skip) {
        if (depth <= 0)
            return "";
        // Index 0 is this method, and the loop starts at skip+1. So trace() gives trace(10,1),
        // which skips this method and trace() and starts at trace()'s caller. It reads indexes 2
        // to 11, ten frames at most.
        StackTraceElement[] stackTrace = new Throwable().getStackTrace();
        StringBuffer buf = new StringBuffer();
        int max = Math.min(depth + skip + 1, stackTrace.length);
        for (int c = skip + 1; c < max; c++) {
            StackTraceElement el = stackTrace[c];
            buf.append("\nat ");
            buf.append(el.toString());
        }
        return buf.toString();
    }

}
