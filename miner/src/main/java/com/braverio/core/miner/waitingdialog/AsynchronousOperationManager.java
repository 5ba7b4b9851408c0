/*
 * A single shared instance pairs a long operation with the modal waiting dialog through
 * WaitingDialogManager. A thread announces itself with operationIncoming, then showWaitingDialog
 * blocks until the dialog closes. Another thread ends the wait with one of the
 * hideWaitingDialogWith methods, which store the result or failure and close the dialog on the
 * Swing event thread.
 */
package com.braverio.core.miner.waitingdialog;

import com.braverio.core.miner.util.DialogHandler;
import com.braverio.core.miner.util.LogUtils;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

public class AsynchronousOperationManager {
    private static final Logger logger = Logger.getLogger(AsynchronousOperationManager.class);

    private static AsynchronousOperationManager instance = null;

    /**
     * A null value means success. A failure always stores a non-null value, at least "".
     */
    private String failureReason;

    private Object operationResult;

    private WaitingDialogManager waitingDialogManager = new WaitingDialogManager();

    // singleton
    private AsynchronousOperationManager() {
        super();
        this.failureReason = null;
        this.operationResult = null;
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized AsynchronousOperationManager getInstance() {
        if (instance == null) {
            instance = new AsynchronousOperationManager();
        }
        return instance;
    }


    /**
     * Forwarded to the dialog manager, which ignores it until the visible waiting dialog exists.
     */
    public void setProgressValue(int from0to100) {
        if (waitingDialogManager != null)
            waitingDialogManager.setProgressValue(from0to100);
    }


    public void setMessage(String message) {
        if (waitingDialogManager != null)
            waitingDialogManager.setMessage(message);
    }

    /**
     * @return true if operation finished successfully, false otherwise
     */
    public boolean showWaitingDialog() {
        logger.trace("Waiting dialog is opening");
        if (logger.isDebugEnabled()) {
            logger.debug(LogUtils.trace(1,1));
        }
        // Показываем диалог и ждем, когда операция завершится
        // (текущий поток дойдет при возврате из showDialog(...))
        try {
            waitingDialogManager.showDialog();
        } catch (InterruptedException e) {
            logger.error("Ошибка при показе диалога 'Ждите'", e);
            failureReason = "Ошибка при показе диалога 'Ждите': " + e.getMessage();
            operationResult = null;
        }
        logger.trace("Waiting dialog closed.");
        // The return value depends on failureReason, which the closing Runnable writes on the
        // event thread before it closes the dialog. Interruption also counts as failure.
        return (failureReason == null);
    }

    public void hideWaitingDialogWithSuccess() {
        closeDialog(null, null);
    }

    public void hideWaitingDialogWithSuccess(Object result) {
        closeDialog(result, null);
    }


    /**
     * A null reason becomes "", because a null failureReason would read as success.
     */
    public void hideWaitingDialogWithFailure(String reason) {
        if (reason == null)
            reason = "";
        closeDialog(null, reason);
    }


    /**
     * Blocks on this object's monitor while the calling thread is still in the incoming-operations
     * list. Only then does it schedule the close.
     */
    private void closeDialog(final Object operationResult, final String failureReason) {
        logger.trace("Received close dialog signal");
        // Ожидаем, пока текущий поток не покинет очередь ожидающих операций
        synchronized (this) {
            try {
                while (waitingDialogManager.getIncomingOperations().contains(Thread.currentThread())) {
                    logger.trace("Dialog not opened yet - waiting");
                    wait();
                }
            } catch (InterruptedException e) {
                DialogHandler.getInstance().error(e);
            }
        }
        logger.trace("Dialog is opened - proceeding close action");
        // Закрываем текущий диалог в потоке Swing
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                AsynchronousOperationManager.this.operationResult = operationResult;
                AsynchronousOperationManager.this.failureReason = failureReason;
                if (logger.isInfoEnabled()) {
                    logger.trace(
                        "Waiting dialog is closing with " + (
                            failureReason == null ? "success" : "failure"));

                    if (operationResult != null)
                        logger.trace("Operation result is '" + operationResult + "'");
                }
                waitingDialogManager.closeDialog();

            }
        });

    }

    public void hideWaitingDialogWithFailure(Exception exception) {
        hideWaitingDialogWithFailure(LogUtils.exceptionToMessage(exception));
    }


  public void hideWaitingDialogWithFailure() {
    hideWaitingDialogWithFailure("");
  }


  /**
   * Meaningful only after showWaitingDialog has returned, because the fields are set just before
   * the dialog closes.
   */
  public boolean isWaitingFailed() {
        return failureReason != null;
    }

    public String getWaitingFailureReason() {
      return failureReason;
    }


    public Object getWaitingResult() {
        return operationResult;
    }


    /**
     * showDialog asserts that the calling thread was announced here, and it waits until that
     * thread heads the list. So a thread calls this before it calls showWaitingDialog.
     */
    public synchronized void operationIncoming() {
        waitingDialogManager.operationIncoming();
    }


    /**
     * The title and message apply only to waiting dialogs created after this call.
     */
    public void localize(String title, String message) {
      waitingDialogManager.localize(title, message);
    }
}
