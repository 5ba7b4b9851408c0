package com.braverio.core.miner.remote.provider;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * This interface provides simple way to obtain rmi-client, which is typically client stub, providing
 * ref to remote object itself.
 *
 * @param <T> - type of remote service to be ref to.
 */
public interface RemoteServiceProvider<T extends Remote> {

	/**
	 * Returns a stub or throws RemoteException; WaitingOnErrorServiceProvider keeps retrying on
	 * any exception.
	 */
	T getService() throws RemoteException;
}
