/*
 * Hands out a cached RMI stub for a Pingable service found by looking up connectString with
 * java.rmi.Naming. The first getService call does the lookup. Later calls ping the cached stub and
 * look it up again only if the ping throws RemoteException, so a restarted server is picked up
 * without callers noticing.
 */
package com.braverio.core.miner.remote.provider.impl;

import com.braverio.core.miner.remote.Pingable;
import com.braverio.core.miner.remote.provider.RemoteServiceProvider;

import java.rmi.Naming;
import java.rmi.RemoteException;

/**
 * Provides remote stub to Pingable (thus remote) service, throws RemoteException if it fails to connect.
 *  
 * @param <T> - Remote Service type
 */
public class PingableServiceProvider<T extends Pingable> implements RemoteServiceProvider<T> {
	
	private String connectString;
	private T service = null;
	

	public PingableServiceProvider(String connectString) {
		this.connectString = connectString;
	}
    
	@SuppressWarnings("unchecked")
	private T connect() throws RemoteException{
		if (connectString != null) {
			try {
				return (T)Naming.lookup(connectString);
			} catch (Exception e) {
				// Keeps a RemoteException as it is and wraps anything else, such as a malformed
				// URL or an unbound name, so callers handle a single exception type.
				throw e instanceof RemoteException ? (RemoteException)e : new RemoteException(e.getMessage(), e); 
			}
		}
		throw new RemoteException("Unable to connect to remote Configuration Service. "); 
	}

	@Override
	public T getService() throws RemoteException {
		if (service == null) {
			service = connect();
		} else {
			try {
				service.ping();
			} catch (RemoteException e) {
				service = connect();
			}
		}
		if (service == null)
			throw new RemoteException("Unable to connect to remote Configuration Service. "); 
		return service;
	}
	
	public String toString() {
		return connectString;
	}


}
