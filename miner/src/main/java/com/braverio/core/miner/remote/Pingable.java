/*
 * Declares an RMI remote interface with one ping call that returns an int.
 */
package com.braverio.core.miner.remote;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface Pingable extends Remote {   
    public int ping() throws RemoteException;
}
