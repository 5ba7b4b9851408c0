/*
 * Turns mouse clicks, presses and releases into checkModifications calls on the wrapped item.
 * Because it extends MouseAdapter, enter, exit and motion events do nothing. One click usually
 * fires three checks.
 */
package com.braverio.core.miner.modificationlisteners;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class MouseModificationListener extends MouseAdapter {
    private ModificationCheckable modificationCheckableItem;

    public MouseModificationListener(ModificationCheckable modificationCheckableItem) {
        this.modificationCheckableItem = modificationCheckableItem;
    }
    public void mouseClicked(MouseEvent e) {
        modificationCheckableItem.checkModifications();
    }
    public void mousePressed(MouseEvent e) {
        modificationCheckableItem.checkModifications();
    }
    public void mouseReleased(MouseEvent e) {
        modificationCheckableItem.checkModifications();
    }
}
