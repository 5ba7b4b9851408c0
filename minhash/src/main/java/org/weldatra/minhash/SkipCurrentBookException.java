/*
 * Checked exception that carries a SkipType, set when it is constructed and read back through
 * getType.
 */
package org.weldatra.minhash;

public class SkipCurrentBookException extends Exception {
    private SkipType type;

    public SkipType getType() {
        return type;
    }

    /**
     * The type is stored as given, without any null check.
     */
    public SkipCurrentBookException(SkipType t) {
        type = t;
    }

    public enum SkipType {
        PROCESS_NEXT_BOOK,
        PROCESS_NEXT_ZIP,
        FINISH_PROCESSING
    }
}
