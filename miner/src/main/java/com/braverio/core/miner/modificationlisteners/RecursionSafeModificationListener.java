/*
 * Wraps a ModificationCheckable so it cannot run again inside its own call. If the wrapped check
 * starts another check on this wrapper, that inner call returns at once instead of recursing.
 */
package com.braverio.core.miner.modificationlisteners;

/**
 * Decorator for {@link com.braverio.core.miner.modificationlisteners.ModificationCheckable} which protects from recursion
 */
public class RecursionSafeModificationListener implements ModificationCheckable{

    private ModificationCheckable modificationCheckable;
    private boolean enabled = true;
    
    public RecursionSafeModificationListener(ModificationCheckable modificationCheckable) {
        this.modificationCheckable = modificationCheckable;
    }

    public void checkModifications() {
        if (!enabled) {
            return;
        }
        // Cleared before the delegate runs, so nested calls made during the check are ignored.
        enabled = false;
        try {
            modificationCheckable.checkModifications();
        } finally {
            // Restored in finally, so an exception from the delegate cannot leave the wrapper
            // disabled for good.
            enabled = true;
        }
    }
}
