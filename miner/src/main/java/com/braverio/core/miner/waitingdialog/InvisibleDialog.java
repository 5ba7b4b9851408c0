package com.braverio.core.miner.waitingdialog;

import javax.swing.JDialog;

import org.apache.log4j.Logger;

/** Невидимый диалог, используется для запрета пользователю делать что-либо
 * во время ожидания
 */
public class InvisibleDialog extends JDialog {
    private static final Logger logger = Logger.getLogger(InvisibleDialog.class);
    /**
     * This is the default constructor
     */
    public InvisibleDialog() {
        super();
        try {
            setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
            // Modal, undecorated and zero-sized. Showing it blocks the caller and user input while
            // nothing visible appears.
            setModal(true);
            setUndecorated(true);
            setSize(0, 0);
        }
        catch (Exception e) {
            logger.error(e);
        }
    }

}
