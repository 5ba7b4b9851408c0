/*
 * Callback for an operation's outcome, with and without a result value and with a text or
 * exception failure.
 */
package com.braverio.core.miner.multithreading;

public interface OperationCallback<E> {
    /**
     * Shared instance whose four methods do nothing.
     */
    public static final OperationCallback STUB = new OperationCallbackAdapter();

    public void success();
    public void success(E result);
    public void failure(String reason);
    public void failure(Exception e);
}
