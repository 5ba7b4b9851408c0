/*
 * A modal dialog showing a centred message, with a progress bar that stays hidden until the first
 * progress value arrives. The window close button does nothing, so only code can close it.
 */
package com.braverio.core.miner.waitingdialog;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;

public class WaitingDialog extends JDialog {
    private JProgressBar bar;
    private JLabel label;

    public WaitingDialog(JFrame parent, String title, String message) {
        super(parent, title, true);
        JPanel p = new JPanel(new BorderLayout(4, 4));
        setContentPane(p);
        label = new JLabel(message);
        label.setHorizontalAlignment(SwingConstants.CENTER);
        label.setVerticalAlignment(SwingConstants.CENTER);
        bar = new JProgressBar();
        bar.setVisible(false);
        p.add(label, BorderLayout.CENTER);
        p.add(bar, BorderLayout.PAGE_END);
        // Sets the preferred content size to 320 by 40 pixels. The dialog does not size itself
        // here.
        p.setPreferredSize(new Dimension(320, 40));
        setResizable(true);
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    }

    public void setProgress(int from0to100) {
        // The first call reveals the bar. Until then only the message shows.
        bar.setVisible(true);
        bar.setValue(from0to100);
    }

    public void setMessage(String message) {
        label.setText(message);
    }
}
