package com.braverio.core.miner.waitingdialog;

import com.braverio.core.miner.util.DialogHandler;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.apache.log4j.Logger;

/**
 * Managed waiting dialog. Asynchronous operations are expected to be announced before their start and
 * use showDialog(). Every operation is expected to end with a call of closeDialog().
 * <p/>
 * If showDialog() called more than once, only the first call will show dialog and the last call of
 * closeDialog() will close it.
 */
class WaitingDialogManager {
    private static final Logger logger = Logger.getLogger(WaitingDialogManager.class);
    // Задержка в миллисекундах перед показом диалога ожидания
    private static final int DEFAULT_WAITING_DIALOG_DELAY = 500;

    /** Диалог, который показываем ожидаемую */
    private WaitingDialog dialog;
    // Невидимый диалог, чтобы блокировать другие действия
    private InvisibleDialog invisibleDialog;
    // таймер, по которому сработает диалог ожидания
    private javax.swing.Timer waitingDialogDelayTimer;
    /**
     * Nesting depth of showDialog calls not yet matched by closeDialog. Only the outermost call
     * shows a dialog.
     */
    private int counter;

    /**
     * List of incoming operations. Only one operation is watched by WaitingDialogManager at time. Others are
     * waiting and every start of an operation should be announced using operationIncoming method.
     */
    private List<Thread> incomingOperations;

    public WaitingDialogManager() {
        super();
        invisibleDialog = new InvisibleDialog();
        counter = 0;
        waitingDialogDelayTimer = null;
        dialog = null;
        incomingOperations = new ArrayList<Thread>();
    }

    /**
     * Первый (не вложенный) вызов должен выполняться в потоке обработки событий Swing
     * ({@link javax.swing.SwingUtilities#isEventDispatchThread()} == true)
     *
     * @throws InterruptedException
     */
    public void showDialog() throws InterruptedException {
        // Даем доступ к диалогу только одному потоку
        // Потоки упорядочиваются и ждут по списку, так что не проскочат ни один
        synchronized (this) {
            assert incomingOperations.contains(Thread.currentThread()) : "Operation was not announced";

            // Threads pass one at a time, in the order they announced themselves through
            // operationIncoming().
            while (!Thread.currentThread().equals(incomingOperations.get(0))) {
                // Если поток не первый, то ждем и проверяем еще раз
                logger.trace("Waiting for it's turn");
                wait();
            }
            logger.trace("Waiting dialog level is '" + counter + "' ('0' if first)");
            // Post-increment, so the first caller sees 0 and goes on to show the dialog.
            if (counter++ > 0)
                if (SwingUtilities.isEventDispatchThread()) {
                    // диалог уже показан, нам тут нечего дальше делать
                    incomingOperations.remove(0);
                    notifyAll();
                    return;
                } else {
                    // Ждем, когда текущий диалог ожидания завершит свое отображение
                    // и пора будет передать ему управление.
                    // Иначе диалогов нарисуется неизвестно сколько
                    int expectedCounter = counter - 1;
                    incomingOperations.remove(0);
                    notifyAll();
                    while (counter != expectedCounter)
                        wait();
                    // Теперь диалог погашен и можно возвращать управление
                    return;
                }
            // The thread leaves the queue before blocking in the modal dialog, otherwise later
            // threads would wait on it forever.
            incomingOperations.remove(0);
            notifyAll();
        }

        // Only the outermost call reaches this point, and it must run on the Swing thread.
        if (!SwingUtilities.isEventDispatchThread())
            throw new Error("Диалогами 'Ждите' можно пользоваться только из свингового потока");

        long delayBeforeDialog = DEFAULT_WAITING_DIALOG_DELAY;
        logger.trace("Time to wait before dialog: '" + delayBeforeDialog + "'");
        if (delayBeforeDialog > 0) {
            // Рисуем невидимый диалог, пока ждем про запас - вдруг
            // операция быстро закончится
            logger.trace("Preparing timer");
            // If the operation is still running after the delay, the invisible dialog is swapped
            // for the visible one. A close before that stops the timer, so the visible dialog
            // never appears.
            waitingDialogDelayTimer = new javax.swing.Timer((int)delayBeforeDialog, new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    logger.trace("Timer sprang");
                    waitingDialogDelayTimer.stop();
                    waitingDialogDelayTimer = null;
                    invisibleDialog.setVisible(false);
                    showWaitingDialog();
                }
            });
            waitingDialogDelayTimer.start();
            logger.trace("Timer started, showing invisible dialog");
            // Modal, so this call blocks until the timer or closeDialog() hides it.
            invisibleDialog.setVisible(true);
            logger.trace("Invisile dialog removed");
        } else {
            showWaitingDialog();
        }
    }

    private void showWaitingDialog() {
        logger.trace("Showing waiting dialog");
        // The title and message come from the latest localize() call at the moment the dialog is
        // shown.
        dialog = new WaitingDialog(DialogHandler.getInstance().getParentFrame(), title,
                                   message);

        DialogHandler.getInstance().showDialog(dialog);
    }

    private String title = "Wait, please";
    private String message = "Time-consuming operation is being performed";

    public void setProgressValue(int from0to100) {
        if (dialog != null) {
            dialog.setProgress(from0to100);
        }
    }


    public void setMessage(String message) {
        if (dialog != null) {
            dialog.setMessage(message);
        }
    }

    /** Когда уровень счетчика ожидания упал до нуля, можно просто
     * спрятать диалог
     */
    public void closeDialog() {
        logger.trace("Closing dialog (counter = " + counter + ")");
        synchronized (this) {
            // понижаем уровень вложенности
            if (--counter > 0) {
                // Диалог еще не закрываем, но сигнализируем другим потокам, что диалог готов
                // принять управление, оно указывается в incomingOperations
                notifyAll();
                return;
            }
        }
        // Если успели нарисовать невидимый диалог, убираем его
        if (waitingDialogDelayTimer != null) {
            waitingDialogDelayTimer.stop();
            invisibleDialog.setVisible(false);
            waitingDialogDelayTimer = null;
        }
        if (dialog != null) {
            dialog.dispose();
            dialog = null;
        }
    }


    /**
     * Every time consuming asynchronous operation by separate thread should be announced using this method
     */
    public synchronized void operationIncoming() {
        logger.trace("Operation incoming from thread: " + Thread.currentThread());
        incomingOperations.add(Thread.currentThread());
    }

    public List<Thread> getIncomingOperations() {
        return incomingOperations;
    }

    public void localize(String title, String message) {
        this.title = title;
        this.message = message;
    }
}
