/*
 * Turns any Swing action event, such as a button press or combo selection, into a
 * checkModifications call on the wrapped item.
 */
package com.braverio.core.miner.modificationlisteners;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ModificationCheckActionListener implements ActionListener {
    private ModificationCheckable modificationCheckable;

    public ModificationCheckActionListener(ModificationCheckable modificationCheckable) {
        this.modificationCheckable = modificationCheckable;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        modificationCheckable.checkModifications();
    }
}
