package com.braverio.core.miner.remote.provider.impl;

import com.braverio.core.miner.remote.provider.RemoteServiceProvider;

import java.rmi.Remote;
import java.text.MessageFormat;

import org.apache.log4j.Logger;

/**
 * RemoteServiceProvider that retries the inner provider until it returns a service,
 * waiting a predefined period of time after each failure.
 * 
 */
public class WaitingOnErrorServiceProvider<T extends Remote> implements RemoteServiceProvider<T> {
	
	private RemoteServiceProvider<T> provider;
	private static final Logger logger = Logger.getLogger(WaitingOnErrorServiceProvider.class);
	/**
	 * In milliseconds; the log shows whole seconds, so 20000 logs as 20 and 1500 as 1.
	 */
	private int waitingPeriod;

	public WaitingOnErrorServiceProvider(RemoteServiceProvider<T> innerprovider) {
		this(innerprovider, 20000);
	}
	
	/**
	 * Instantiates new instance
	 *
	 * @param innerprovider the inner provider
	 * @param waitingPeriod the waitingPeriod > 0
	 */
	public WaitingOnErrorServiceProvider(RemoteServiceProvider<T> innerprovider, int waitingPeriod) {
		provider = innerprovider;
		this.waitingPeriod = waitingPeriod;
	}

	/**
	 * Blocks until the inner provider returns a non-null service and never gives up.
	 */
	@Override
	public T getService(){
		T res = null;
		// A null result without an exception is retried at once, with no wait.
		while (res == null) {
			try {
				res = provider.getService();
			} catch (Exception e) {
				res = null;
				logger.warn(MessageFormat.format("Unable to connect to {0}. Waiting {1} sec...",
						provider.toString(), waitingPeriod / 1000));
				try {
					Thread.sleep(waitingPeriod);
				} catch (InterruptedException e1) {
					// interruption is ignored, retrying continues
				}
			}
		}
		return res;
	}
	
	public String toString() {
		return provider.toString();
	}


}
