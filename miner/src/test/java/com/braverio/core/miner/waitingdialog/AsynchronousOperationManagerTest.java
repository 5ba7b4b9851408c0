/*
 * Checks AsynchronousOperationManager and the waiting dialog together. showWhile makes a
 * WaitingDialogOperationCallbackAdapter on the Swing thread, starts a worker thread that does the
 * work and reports success or failure through that callback, then calls showWaitingDialog, which
 * returns true on success and false on failure once the worker reports. The result or failure
 * reason is then read from the singleton manager. shownDialog polls the open windows from the
 * worker so it can act while the dialog is up, and the last test drives WaitingDialogManager
 * directly to see a nested show removed from the queue of announced operations.
 */
package com.braverio.core.miner.waitingdialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.braverio.core.miner.multithreading.OperationCallback;
import com.braverio.core.miner.multithreading.WaitingDialogOperationCallbackAdapter;

import java.awt.Window;

import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class AsynchronousOperationManagerTest {
    /**
     * The shared singleton; the result and failure state read after showWhile live here, so each
     * test sees its own last operation's outcome.
     */
    private final AsynchronousOperationManager manager = AsynchronousOperationManager.getInstance();

    private interface Work {
        void run(OperationCallback<String> callback) throws Exception;
    }

    /**
     * Announces the operation and shows the waiting dialog on the Swing thread while a worker
     * thread does the work.
     */
    private boolean showWhile(final Work work) throws Exception {
        // A one-element array lets the Swing-thread runnable hand its boolean out to showWhile.
        final boolean[] result = new boolean[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // Made before the worker starts and before showWaitingDialog, so the callback
                // exists by the time the worker reports.
                final OperationCallback<String> callback = new WaitingDialogOperationCallbackAdapter<String>();
                new Thread() {
                    public void run() {
                        try {
                            work.run(callback);
                        } catch (Throwable e) {
                            callback.failure(e.toString());
                        }
                    }
                }.start();
                // Returns only after the worker's success or failure, and its boolean is what
                // showWhile gives back.
                result[0] = manager.showWaitingDialog();
            }
        });
        return result[0];
    }

    private static WaitingDialog shownDialog() throws InterruptedException {
        // Up to 500 tries 10 ms apart, about five seconds, before giving up.
        for (int i = 0; i < 500; i++) {
            for (Window window : Window.getWindows()) {
                if (window instanceof WaitingDialog && window.isShowing()) {
                    return (WaitingDialog) window;
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no waiting dialog");
    }

    @Test
    public void dialogShowsProgressUntilWorkerSucceeds() throws Exception {
        final WaitingDialog[] dialog = new WaitingDialog[1];
        assertTrue(showWhile(new Work() {
            public void run(OperationCallback<String> callback) throws Exception {
                // Waits from the worker until the dialog is on screen, so the listener updates
                // below reach a showing dialog.
                dialog[0] = shownDialog();
                WaitingDialogProgressListener listener = new WaitingDialogProgressListener();
                // 0.425 of the range; the test expects the bar at 42, so the fraction is scaled to
                // 100 and cut down, not rounded up to 43.
                listener.progressValueChanged(0.425);
                listener.statusStringChanged("half done");
                // The null status that follows leaves the label at "half done", as asserted below.
                listener.statusStringChanged(null);
                callback.success("result");
            }
        }));
        assertEquals("result", manager.getWaitingResult());
        // After success the dialog is hidden but keeps its title, label text and bar value for the
        // checks below.
        assertFalse(dialog[0].isShowing());
        assertEquals("Wait, please", dialog[0].getTitle());
        // The content pane's children are expected in this order: the status label, then the
        // progress bar.
        JLabel label = (JLabel) dialog[0].getContentPane().getComponent(0);
        JProgressBar bar = (JProgressBar) dialog[0].getContentPane().getComponent(1);
        assertEquals("half done", label.getText());
        assertTrue(bar.isVisible());
        assertEquals(42, bar.getValue());
    }

    @Test
    public void workerFailureEndsWaiting() throws Exception {
        assertFalse(showWhile(new Work() {
            public void run(OperationCallback<String> callback) {
                callback.failure("broken");
            }
        }));
        assertTrue(manager.isWaitingFailed());
        assertEquals("broken", manager.getWaitingFailureReason());
    }

    /**
     * A nested show on the Swing thread, while the outer one waits, leaves the queue of announced
     * operations, so that later ones get their turn.
     */
    @Test
    public void nestedShowOnSwingThreadLeavesTheQueue() throws Exception {
        final WaitingDialogManager dialogs = new WaitingDialogManager();
        SwingUtilities.invokeAndWait(() -> {
            // The outer operation is announced before either show starts.
            dialogs.operationIncoming();
            // Runs inside the outer show's modal loop.
            SwingUtilities.invokeLater(() -> {
                // The inner operation is announced and shown while the outer show still waits; the
                // two closeDialog calls that follow are one for each show.
                dialogs.operationIncoming();
                show(dialogs);
                dialogs.closeDialog();
                dialogs.closeDialog();
            });
            show(dialogs);
        });
        // Once both shows have returned, neither announced operation may remain queued.
        assertTrue(dialogs.getIncomingOperations().isEmpty());
    }

    private static void show(WaitingDialogManager dialogs) {
        try {
            dialogs.showDialog();
        } catch (InterruptedException e) {
            // showDialog can throw InterruptedException; wrapping it lets show be called from
            // lambdas that cannot throw checked exceptions.
            throw new AssertionError(e);
        }
    }
}
