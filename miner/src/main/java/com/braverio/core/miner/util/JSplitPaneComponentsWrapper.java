/*
 * Split pane that remembers its two components with their concrete types, so callers can get them
 * back without casts.
 */
package com.braverio.core.miner.util;

import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.JSplitPane;

public class JSplitPaneComponentsWrapper<T1 extends Component, T2 extends Component> extends JSplitPane {
    T1 firstComponent;
    T2 secondComponent;

    public JSplitPaneComponentsWrapper(int newOrientation, T1 firstComponent, T2 secondComponent) {
        // A null argument is shown as an empty JPanel, but the field keeps null, so the matching
        // getter returns null.
        super(newOrientation, (firstComponent==null)?new JPanel():firstComponent, (secondComponent==null)?new JPanel():secondComponent);
        this.firstComponent = firstComponent;
        this.secondComponent = secondComponent;
    }

    public JSplitPaneComponentsWrapper(int newOrientation, boolean newContinuousLayout, T1 firstComponent, T2 secondComponent) {
        super(newOrientation, newContinuousLayout, (firstComponent==null)?new JPanel():firstComponent, (secondComponent==null)?new JPanel():secondComponent);
        this.firstComponent = firstComponent;
        this.secondComponent = secondComponent;
    }

    public T1 getFirstComponent() {
        return firstComponent;
    }

    public T2 getSecondComponent() {
        return secondComponent;
    }

    public void setSecondComponent(T2 c) {
        this.secondComponent = c;
        // Unlike the constructors, the setters pass the component straight through with no
        // empty-panel substitution; the right side is the bottom in vertical orientation.
        setRightComponent(c);
    }

    public void setFirstComponent(T1 c) {
        this.firstComponent = c;
        setLeftComponent(c);
    }
}
