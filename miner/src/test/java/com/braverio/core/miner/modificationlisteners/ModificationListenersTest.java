/*
 * Tests the modification listeners, which pass UI events on to a ModificationCheckable whose only
 * job here is to count calls in checks. The tests cover a text field that reports only edits that
 * changed its text, an action listener, a table model listener that stays silent until enabled,
 * and a guard that drops nested calls.
 */
package com.braverio.core.miner.modificationlisteners;

import static org.junit.Assert.assertEquals;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

import org.junit.Test;

public class ModificationListenersTest {
    private int checks;

    private final ModificationCheckable counter = new ModificationCheckable() {
        public void checkModifications() {
            checks++;
        }
    };

    /**
     * A keystroke reaches the field's key listener three times, and a click its mouse listener
     * three times; the target hears of each real change once.
     */
    @Test
    public void textFieldReportsRealEditsOnce() {
        JTextField field = new JTextField("old");
        new TextFieldModificationListener(field, counter);
        KeyListener keys = field.getKeyListeners()[0];
        // The listener under test is taken from the end of the array, after the field's own mouse
        // listeners.
        MouseListener mouse = field.getMouseListeners()[field.getMouseListeners().length - 1];
        KeyEvent key = new KeyEvent(field, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, 'x');
        MouseEvent click = new MouseEvent(field, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false);

        // The text has not changed yet, so a key event reports nothing.
        keys.keyPressed(key);
        assertEquals(0, checks);
        field.setText("new");
        // After setText, the three events of one keystroke must add only one check, because the
        // text changed once.
        keys.keyPressed(key);
        keys.keyTyped(key);
        keys.keyReleased(key);
        assertEquals(1, checks);
        field.setText("newer");
        // The three events of a click likewise add one check for the change to "newer", which
        // brings the total to 2.
        mouse.mousePressed(click);
        mouse.mouseReleased(click);
        mouse.mouseClicked(click);
        assertEquals(2, checks);
    }

    @Test
    public void actionAndTableEventsForward() {
        JButton button = new JButton();
        button.addActionListener(new ModificationCheckActionListener(counter));
        button.doClick();
        assertEquals(1, checks);

        DefaultTableModel model = new DefaultTableModel(1, 1);
        TableModelModificationListener listener = new TableModelModificationListener(counter);
        model.addTableModelListener(listener);
        // A new table listener ignores this change, so checks stays at 1 until setEnabled(true).
        model.setValueAt("a", 0, 0);
        assertEquals(1, checks);
        listener.setEnabled(true);
        model.setValueAt("b", 0, 0);
        assertEquals(2, checks);
    }

    @Test
    public void recursionIsCut() {
        final ModificationCheckable[] safe = new ModificationCheckable[1];
        // The target calls back into the guard. The nested call is cut, so each outer call counts
        // once and the two calls give 2, not endless recursion.
        safe[0] = new RecursionSafeModificationListener(new ModificationCheckable() {
            public void checkModifications() {
                checks++;
                safe[0].checkModifications();
            }
        });
        safe[0].checkModifications();
        safe[0].checkModifications();
        assertEquals(2, checks);
    }
}
