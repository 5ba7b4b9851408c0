/*
 * Tests the RmiServer base class through a subclass that is its own remote object and answers ping
 * with its id. The life-cycle test goes through these steps. Building a server writes a pid file.
 * A client blocked on a waiting provider finds the service once it starts. A second server takes
 * over the name after the first is unexported. After stop the name is free and lookups fail. Class
 * setup picks a free port and fixes the RMI host name. Teardown restores the standard streams and
 * deletes the files the servers leave.
 */
package com.braverio.core.miner.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.braverio.core.miner.remote.provider.RemoteServiceProvider;
import com.braverio.core.miner.remote.provider.impl.PingableServiceProvider;
import com.braverio.core.miner.remote.provider.impl.WaitingOnErrorServiceProvider;

import java.io.File;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.URI;
import java.nio.file.Files;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A service of the library's caller, bound on a free port of this machine.
 */
public class RmiServerTest {
    /**
     * Saved before any server exists so that restoreStreams can put them back.
     */
    private static final PrintStream out = System.out;
    private static final PrintStream err = System.err;
    /**
     * Set once in freePort and returned by every TestServer.
     */
    private static int port;

    public static class TestServer extends RmiServer implements Pingable {
        private final int id;

        public TestServer(int id) throws RemoteException {
            this.id = id;
        }

        /**
         * Empty: this server needs no configuration or setup.
         */
        protected void initConfiguration() {
        }

        protected void init() {
        }

        protected String getName() {
            return "TestService";
        }

        protected Remote getRemote() {
            return this;
        }

        /**
         * Probes a reference by calling its ping, so a dead reference surfaces as a
         * RemoteException.
         */
        protected void ping(Remote aRemoteReference) throws RemoteException {
            ((Pingable) aRemoteReference).ping();
        }

        public int getPort() {
            return port;
        }

        public int ping() {
            return id;
        }
    }

    @BeforeClass
    public static void freePort() throws Exception {
        // Fixed to localhost so the stubs the server exports name this machine.
        System.setProperty("java.rmi.server.hostname", "localhost");
        // Port 0 asks the system for a free port. The socket is closed at once so the server can
        // bind that port.
        ServerSocket socket = new ServerSocket(0);
        port = socket.getLocalPort();
        socket.close();
    }

    @AfterClass
    public static void restoreStreams() {
        System.setOut(out);
        System.setErr(err);
        new File("pid").delete();
        new File("BraverioMinerTestService.log").delete();
    }

    @Test
    public void serviceIsFoundPingedAndStopped() throws Exception {
        TestServer server = new TestServer(1);
        // Building a server writes this process's id to the file pid in the working directory.
        assertEquals(Long.toString(ProcessHandle.current().pid()), new String(Files.readAllBytes(new File("pid").toPath())));
        String name = server.getServiceName();
        final AtomicInteger attempts = new AtomicInteger();
        final PingableServiceProvider<Pingable> inner = new PingableServiceProvider<Pingable>(name);
        // The inner provider counts its calls, which lets the test see the waiting provider try
        // more than once before the server starts.
        final WaitingOnErrorServiceProvider<Pingable> waiting = new WaitingOnErrorServiceProvider<Pingable>(
                new RemoteServiceProvider<Pingable>() {
                    public Pingable getService() throws RemoteException {
                        attempts.incrementAndGet();
                        return inner.getService();
                    }
                }, 100);
        final Pingable[] found = new Pingable[1];
        Thread client = new Thread() {
            public void run() {
                found[0] = waiting.getService();
            }
        };
        client.start();
        // The client has had 300 ms with no server, so the name must not be bound yet.
        Thread.sleep(300);
        assertFalse(server.isServiceNameBusy());

        server.startServer();
        // Starting sets the RMI codebase to a URI of the working directory.
        assertEquals(new File(".").getCanonicalFile(), new File(new URI(System.getProperty("java.rmi.server.codebase"))));
        client.join(5000);
        // More than one attempt shows that the client kept trying until the server came up.
        assertTrue(attempts.get() > 1);
        assertEquals(1, found[0].ping());
        assertTrue(server.isServiceNameBusy());
        // The info text must hold the port, the service name and a memory report.
        assertTrue(server.getInfo(), server.getInfo().matches(".*:" + port + "/TestService memory used .*"));
        assertTrue(server.getLogText().contains("Server has started //"));

        PingableServiceProvider<Pingable> provider = new PingableServiceProvider<Pingable>(name);
        assertEquals(1, provider.getService().ping());
        // The first server is forcibly unexported, and a second one with id 2 starts under the
        // same name. The same provider object then reaches the new server.
        UnicastRemoteObject.unexportObject(server, true);
        TestServer second = new TestServer(2);
        second.startServer();
        assertEquals(2, provider.getService().ping());

        // Stopping reports success. After that the name is free and a fresh lookup throws
        // RemoteException.
        assertTrue(second.stopServer());
        assertFalse(second.isServiceNameBusy());
        try {
            new PingableServiceProvider<Pingable>(name).getService();
            fail();
        } catch (RemoteException expected) {
        }
    }
}
