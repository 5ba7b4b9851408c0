package com.braverio.core.miner.remote.provider.impl;

import com.braverio.core.miner.remote.provider.RemoteServiceProvider;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Simply provides in-process stub of local Remote object
 *  
 *
 * @param <T> the generic type
 */
public class RemoteServiceProviderSimple<T extends Remote> implements RemoteServiceProvider<T> {
	
	private T service;

	public RemoteServiceProviderSimple(T service) {
		this.service = service;
	}
	
	/**
	 * Always returns the object given to the constructor, with no connection check.
	 */
	@Override
	public T getService() throws RemoteException {
		return service;
	}
	
	public String toString() {
		return service.getClass().getName();
	}


}
