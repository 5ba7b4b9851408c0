/*
 * No-op implementation, so subclasses override only the outcomes they need.
 */
package com.braverio.core.miner.multithreading;

public class OperationCallbackAdapter<E> implements OperationCallback<E> {

    public void failure(Exception exception) {}

    public void success(E result) {}

    public void success() {}

    public void failure(String reason) {}
}
