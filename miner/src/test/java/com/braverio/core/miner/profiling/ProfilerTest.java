/*
 * Tests the profiler's opt-in by class. Classes named in profiler.config, singly or through a
 * package wildcard, record their operations, and other classes stay disabled. Setup writes the
 * config and exercises two string storages before any test runs. The tests then check counts,
 * timing statistics, the text report and its export, and the Swing dialog that shows them in a
 * table.
 */
package com.braverio.core.miner.profiling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.braverio.core.miner.stringstorage.FSMStringStorageInMemoryImpl;
import com.braverio.core.miner.stringstorage.StringStorageMemoryImpl;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileWriter;
import java.io.StringWriter;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * profiler.config is read once a JVM, when the first profiler is made: this class runs in a JVM of
 * its own and writes the file first.
 */
public class ProfilerTest {
    private static final File CONFIG = new File("profiler.config");

    @BeforeClass
    public static void enable() throws Exception {
        FileWriter writer = new FileWriter(CONFIG);
        writer.write("com.braverio.core.miner.stringstorage.StringStorageMemoryImpl\n");
        // The wildcard enables every class in the profiling package, including ProfilerTableModel
        // and OperationProfile, which are used below.
        writer.write("com.braverio.core.miner.profiling.*\n");
        writer.close();
        StringStorageMemoryImpl storage = new StringStorageMemoryImpl();
        storage.add("a");
        storage.add("b");
        // The duplicate add of "a" is still an execution of add, so the test expects 3.
        storage.add("a");
        // FSMStringStorageInMemoryImpl is not listed, so this call must leave no record.
        new FSMStringStorageInMemoryImpl().add("a");
    }

    @AfterClass
    public static void remove() {
        CONFIG.delete();
    }

    @Test
    public void recordsListedClassesOnly() throws Exception {
        Profiler listed = Profiler.getProfiler(StringStorageMemoryImpl.class);
        assertEquals(3, listed.getOperationProfiles().get("add").getNumberOfExecutions());
        assertFalse(Profiler.getProfiler(FSMStringStorageInMemoryImpl.class).isEnabled());
        assertEquals("disabled", Profiler.getProfiler(FSMStringStorageInMemoryImpl.class).toString());

        // This profiler is enabled only through the profiling.* line.
        Profiler masked = Profiler.getProfiler(ProfilerTableModel.class);
        masked.valueOperation("size", 2000000);
        masked.valueOperation("size", 4000000);
        OperationProfile size = masked.getOperationProfile("size");
        // Two values of 2,000,000 ns and 4,000,000 ns average to 3,000,000 ns.
        assertEquals(3000000.0, size.getAverageTimeNanos(), 0);
        // Each value lies 1,000,000 ns from the mean, so the dispersion is (1e12 + 1e12) / 2 =
        // 1e12.
        assertEquals(1e12, size.getDispersion(), 1);

        String results = Profiler.getResults();
        assertTrue(results, results.contains("class " + StringStorageMemoryImpl.class.getName() + "\nadd: "));
        // The report shows the total and the average in milliseconds: 6,000,000 ns is 6.0 ms over
        // 2 calls, which gives 3.0.
        assertTrue(results, results.contains("size: 6.0 / 2 = 3.0"));
        // No class outside the list shows up in the report.
        assertFalse(results, results.contains("AbstractFSMStringStorage"));
        StringWriter exported = new StringWriter();
        Profiler.exportData(exported);
        // exportData must write exactly the text that getResults returns.
        assertEquals(results, exported.toString());
    }

    @Test
    public void dialogShowsStatistics() throws Exception {
        // OperationProfile is in the profiling package, so its profiler records this call.
        Profiler.getProfiler(OperationProfile.class).valueOperation("write", 3000000);
        final ProfilerDialog[] dialog = new ProfilerDialog[1];
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        // The test expects 0.8 of the screen's size, centred: a 1920x1080 screen gives 1536x864 at
        // 192,108.
        Dimension size = new Dimension((int) (screen.width * 0.8), (int) (screen.height * 0.8));
        Point centred = new Point((screen.width - size.width) / 2, (screen.height - size.height) / 2);
        // With no window manager, X now and then moves a window placed before it is shown back
        // to 0,0, or back to its packed size: a few dialogs are opened until one stays as it was put.
        for (int i = 0; i < 5 && (dialog[0] == null || !centred.equals(dialog[0].getLocationOnScreen())
                || !size.equals(dialog[0].getSize())); i++) {
            if (dialog[0] != null) {
                dialog[0].dispose();
            }
            // The dialog is built on the event thread and waited for. Showing it is posted with
            // invokeLater so this thread never waits on setVisible.
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    dialog[0] = new ProfilerDialog();
                }
            });
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    dialog[0].setVisible(true);
                }
            });
            // Gives the window system time to place the dialog before the loop reads its position
            // and size.
            Thread.sleep(300);
        }
        assertEquals(size, dialog[0].getSize());
        assertEquals(centred, dialog[0].getLocationOnScreen());
        // The table is the view of the scroll pane that is the content pane's first component.
        JTable table = (JTable) ((JScrollPane) dialog[0].getContentPane().getComponent(0)).getViewport().getView();
        assertEquals(5, table.getColumnCount());
        int row = -1;
        for (int i = 0; i < table.getRowCount(); i++) {
            // The row is found by operation name in column 1, since the table may also hold rows
            // for other profiled classes.
            if ("write".equals(table.getValueAt(i, 1))) {
                row = i;
            }
        }
        assertEquals(OperationProfile.class.getCanonicalName(), table.getValueAt(row, 0));
        // One call of 3,000,000 ns, which is 3 ms, shows as 3, then 1, then 3.00.
        assertEquals("3", table.getValueAt(row, 2));
        assertEquals("1", table.getValueAt(row, 3));
        assertEquals("3.00", table.getValueAt(row, 4));
        dialog[0].dispose();
    }
}
