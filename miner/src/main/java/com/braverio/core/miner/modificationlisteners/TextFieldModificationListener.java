/*
 * Watches a text field's content for real changes. The constructor records the current text and
 * registers key and mouse listeners that call back into this object. checkModifications forwards
 * only when the text differs from the last recorded value.
 */
package com.braverio.core.miner.modificationlisteners;

import javax.swing.JTextField;

public class TextFieldModificationListener implements ModificationCheckable {
    private ModificationCheckable modificationCheckableItem;
    private String textFieldValue;
    private JTextField textField;

    public TextFieldModificationListener(JTextField textField, ModificationCheckable modificationCheckableItem) {
        this.modificationCheckableItem = modificationCheckableItem;
        this.textField = textField;
        textFieldValue = textField.getText();
        textField.addKeyListener(new KeyModificationListener(this));
        textField.addMouseListener(new MouseModificationListener(this));
    }

    public void checkModifications() {
        if (!textField.getText().equals(textFieldValue)) {
            modificationCheckableItem.checkModifications();
            // The value is recorded after forwarding. If the delegate throws, the old value stays
            // and the next check fires again. If the delegate edits the field, the edited text is
            // recorded.
            textFieldValue = textField.getText();
        }
    }
}
