package com.braverio.core.miner.util;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;

public class SwingUtils {

    /**
     * A window of that share of the screen's width and height.
     */
    public static Dimension getWindowSizeFromScreenSize(double part) {
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        return new Dimension((int) (screen.width * part), (int) (screen.height * part));
    }

    /**
     * The position that centres a window of that size on the screen.
     */
    public static Point getWindowPositionFromScreenSize(Dimension size) {
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        return new Point((screen.width - size.width) / 2, (screen.height - size.height) / 2);
    }
}
