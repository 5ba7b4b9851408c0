/*
 * Turns keyboard events into modification checks. Each key typed, pressed or released calls
 * checkModifications on the wrapped item, so one keystroke usually triggers several checks and the
 * item must tolerate repeated calls.
 */
package com.braverio.core.miner.modificationlisteners;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

public class KeyModificationListener implements KeyListener {
    private ModificationCheckable modificationCheckableItem;

    public KeyModificationListener(ModificationCheckable modificationCheckableItem) {
        this.modificationCheckableItem = modificationCheckableItem;
    }
    public void keyTyped(KeyEvent e) {
        modificationCheckableItem.checkModifications();
    }
    public void keyPressed(KeyEvent e) {
        modificationCheckableItem.checkModifications();
    }
    public void keyReleased(KeyEvent e) {
        modificationCheckableItem.checkModifications();
    }
}
