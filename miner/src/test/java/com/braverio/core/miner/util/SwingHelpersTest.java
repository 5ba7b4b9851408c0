/*
 * Checks two Swing helpers. GridBagLayoutPanel.addField puts a label with the given text in column
 * 0 and the field in column 1 of the given row, the label anchored east with no horizontal weight
 * and the field filling horizontally with weight 100, so extra width goes to the field.
 * JSplitPaneComponentsWrapper keeps its first and second components in the split pane's left and
 * right slots, showing a JPanel in a slot whose component is null.
 */
package com.braverio.core.miner.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTextField;

import org.junit.Test;

public class SwingHelpersTest {

    @Test
    public void fieldLandsBesideItsLabel() {
        GridBagLayoutPanel panel = new GridBagLayoutPanel();
        JTextField field = new JTextField();
        panel.addField("Name", field, 3);
        GridBagLayout layout = (GridBagLayout) panel.getLayout();
        // The label is expected as the panel's first child, added before the field.
        JLabel label = (JLabel) panel.getComponent(0);
        assertEquals("Name", label.getText());
        GridBagConstraints labelCell = layout.getConstraints(label);
        GridBagConstraints fieldCell = layout.getConstraints(field);
        assertEquals(0, labelCell.gridx);
        assertEquals(3, labelCell.gridy);
        assertEquals(GridBagConstraints.EAST, labelCell.anchor);
        assertEquals(0, labelCell.weightx, 0);
        assertEquals(1, fieldCell.gridx);
        assertEquals(3, fieldCell.gridy);
        assertEquals(GridBagConstraints.HORIZONTAL, fieldCell.fill);
        assertEquals(100, fieldCell.weightx, 0);
    }

    @Test
    public void componentsLandInTheirPanes() {
        JLabel right = new JLabel();
        JSplitPaneComponentsWrapper<JLabel, JLabel> split =
                new JSplitPaneComponentsWrapper<JLabel, JLabel>(JSplitPane.VERTICAL_SPLIT, null, right);
        // getFirstComponent gives back the null that was passed, while the pane itself shows a
        // JPanel in that slot.
        assertNull(split.getFirstComponent());
        assertTrue(split.getLeftComponent() instanceof JPanel);
        assertSame(right, split.getRightComponent());
        JLabel left = new JLabel();
        // Setting the first component replaces that JPanel in the left slot.
        split.setFirstComponent(left);
        assertSame(left, split.getLeftComponent());
        assertSame(left, split.getFirstComponent());
    }
}
