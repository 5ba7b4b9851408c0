/*
 * Swing panel using GridBagLayout, with helpers that set a component's grid position and span
 * before adding it and factories for a common default constraint set. addField places a label in
 * column 0 and its component in column 1 of the given row.
 */
package com.braverio.core.miner.util;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * GridBagLayoutPanel has wrappers that make to work with components more easy using
 * GridBagLayout.
 */
public class GridBagLayoutPanel extends JPanel {

    public GridBagLayoutPanel() {
        super(new GridBagLayout());
    }

    public void add(Component component, GridBagConstraints constraints,
                    int _gridx, int _gridy) {
        add(component, constraints, _gridx, _gridy, 1, 1);
    }

    /**
     * Overwrites position and span on the caller's constraints object, so the same object can be
     * reused for the next component.
     */
    public void add(Component component, GridBagConstraints constraints,
                    int _gridx, int _gridy,
                    int _gridwidth, int _gridheight) {
        constraints.gridwidth = _gridwidth;
        constraints.gridheight = _gridheight;
        constraints.gridx = _gridx;
        constraints.gridy = _gridy;
        super.add(component, constraints);
    }

    public static GridBagConstraints createBasicConstraints() {
        // Defaults are a top-left anchor, no fill, zero weights and a 5-pixel margin on every
        // side.
        return new GridBagConstraints(0, 0, 1, 1, 0d, 0d,
                                      GridBagConstraints.NORTHWEST,
                                      GridBagConstraints.NONE,
                                      new Insets(5, 5, 5, 5), 0, 0);
    }

    /**
     * Same defaults, except that the integer weightx is widened to double so the column can take
     * extra width.
     */
    public static GridBagConstraints createBasicConstraints(int weightx) {
        return new GridBagConstraints(0, 0, 1, 1, weightx, 0d,
                                      GridBagConstraints.NORTHWEST,
                                      GridBagConstraints.NONE,
                                      new Insets(5, 5, 5, 5), 0, 0);
    }

    public void addField(String labelText, Component component, int row) {
        GridBagConstraints textFieldConstraints = createBasicConstraints();
        textFieldConstraints.anchor = GridBagConstraints.EAST;
        add(new JLabel(labelText), textFieldConstraints, 0, row);

        // Changed only after the label is added, so the label keeps its natural size and right
        // alignment while the field in column 1 stretches across spare width.
        textFieldConstraints.fill = GridBagConstraints.HORIZONTAL;
        textFieldConstraints.weightx = 100;
        add(component, textFieldConstraints, 1, row);
    }

    /**
     * The copy takes the same Insets reference as the source.
     */
    public static GridBagConstraints copyConstraints(GridBagConstraints constraints) {
        return new GridBagConstraints(
                constraints.gridx,
                constraints.gridy,
                constraints.gridwidth,
                constraints.gridheight,
                constraints.weightx,
                constraints.weighty,
                constraints.anchor,
                constraints.fill,
                constraints.insets,
                constraints.ipadx,
                constraints.ipady);

    }
}
