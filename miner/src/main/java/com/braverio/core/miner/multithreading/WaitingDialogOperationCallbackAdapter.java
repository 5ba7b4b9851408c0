/*
 * Callback tied to the shared waiting dialog manager. Creating it tells the manager that an
 * operation is coming, and each success or failure method tells the manager to hide the dialog
 * with that outcome. So create one per operation and invoke exactly one outcome method.
 */
package com.braverio.core.miner.multithreading;

import com.braverio.core.miner.waitingdialog.AsynchronousOperationManager;

public class WaitingDialogOperationCallbackAdapter<E> implements OperationCallback<E> {
    public WaitingDialogOperationCallbackAdapter() {
        // Runs at construction, so the manager counts the operation before any outcome arrives.
        AsynchronousOperationManager.getInstance().operationIncoming();
    }
    
    public void failure(Exception exception) {
        AsynchronousOperationManager.getInstance().hideWaitingDialogWithFailure(exception);
    }

    public void success(E result) {
        AsynchronousOperationManager.getInstance().hideWaitingDialogWithSuccess(result);
    }

    public void success() {
        AsynchronousOperationManager.getInstance().hideWaitingDialogWithSuccess();
    }

    public void failure(String reason) {
        AsynchronousOperationManager.getInstance().hideWaitingDialogWithFailure(reason);
    }
}
