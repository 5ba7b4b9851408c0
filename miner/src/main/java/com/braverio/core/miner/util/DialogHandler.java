package com.braverio.core.miner.util;

import java.awt.Frame;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

/**
 * One shared handler that shows the application's dialogs over its main window.
 */
public class DialogHandler {
    private static final Logger logger = Logger.getLogger(DialogHandler.class);
    private static final DialogHandler instance = new DialogHandler();

    public static DialogHandler getInstance() {
        return instance;
    }

    /**
     * The application's visible main window, or null when there is none.
     */
    public JFrame getParentFrame() {
        for (Frame frame : Frame.getFrames()) {
            if (frame instanceof JFrame && frame.isVisible()) {
                return (JFrame) frame;
            }
        }
        return null;
    }

    /**
     * Lays the dialog out, places it over its owner and shows it; a modal dialog blocks here until
     * it is disposed.
     */
    public void showDialog(JDialog dialog) {
        dialog.pack();
        dialog.setLocationRelativeTo(dialog.getOwner());
        dialog.setVisible(true);
    }

    public void error(Exception e) {
        logger.error(e.getMessage(), e);
        JOptionPane.showMessageDialog(getParentFrame(), e.toString(), "Error", JOptionPane.ERROR_MESSAGE);
    }
}
