/*
 * Forwards table model changes to a modification check, but only after setEnabled(true). It starts
 * disabled, so changes made while the table is being filled do not fire. A null item is also
 * skipped.
 */
package com.braverio.core.miner.modificationlisteners;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public class TableModelModificationListener implements TableModelListener {
    private ModificationCheckable modificationCheckableItem;
    private boolean enabled;

    public TableModelModificationListener(ModificationCheckable modificationCheckableItem) {
        this.modificationCheckableItem = modificationCheckableItem;
        enabled = false;
    }

    public void tableChanged(TableModelEvent e) {
        if (enabled && modificationCheckableItem != null) {
            modificationCheckableItem.checkModifications();
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
