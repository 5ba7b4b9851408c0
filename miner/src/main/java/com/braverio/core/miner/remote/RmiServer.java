/*
 * Serves as the base for an RMI service process. The constructor writes the process id to a file,
 * sets up log4j and a rolling log file named after getName(), then runs initConfiguration and
 * exits on failure. startServer sets the code base, calls init, makes sure a registry answers at
 * host and port (creating one in this JVM when the host is local), and rebinds getRemote() under
 * //host:port/name. Subclasses supply the name, port, remote object and ping. isServiceNameBusy
 * uses ping to clear stale bindings, and getLogText reads back the log file.
 */
package com.braverio.core.miner.remote;

import com.braverio.core.miner.jni.Pid;
import com.braverio.core.miner.util.Utils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.text.MessageFormat;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Layout;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.PropertyConfigurator;
import org.apache.log4j.RollingFileAppender;

public abstract class RmiServer extends UnicastRemoteObject {
	
	private Logger logger = Logger.getLogger(RmiServer.class);

	/**
	 * This is set only by setAppenders; while it is null, both getLogText methods return an empty
	 * string.
	 */
	private RollingFileAppender theFileAppender = null;

	/**
	 * This static field is shared by every instance, and checkHost replaces "localhost" with the
	 * machine's host name the first time it runs.
	 */
	private static String default_host = "localhost";

	private final static String PID_FILE = "pid";

	/**
	 * set appenders for logger
	 * @param theLogFilePath
	 */
	protected void setAppenders(String theLogFilePath) {
		// This local root logger shadows the class's own logger field.
		Logger logger = Logger.getRootLogger();
        if (logger != null) {
			try {
				// Removing the appenders discards those added by PropertyConfigurator or
				// BasicConfigurator, so only the console and file appenders below remain.
				logger.removeAllAppenders();
				ConsoleAppender theConsoleAppender = new ConsoleAppender(layout);
				logger.addAppender(theConsoleAppender);
				theFileAppender = new RollingFileAppender(layout, theLogFilePath, true);
				// The limit is 8,388,608 bytes per file, and the 16 backups keep at most 17 files
				// in all.
				theFileAppender.setMaxFileSize(Integer.toString(8*1024*1024));
				theFileAppender.setMaxBackupIndex(16);
				logger.addAppender(theFileAppender);
				logger.info("Started logging to " + theLogFilePath);
				// A second stream appends to the same log file, so anything written to System.err
				// lands beside the log4j output.
				PrintStream logstream = new PrintStream(
					new BufferedOutputStream(
						new FileOutputStream(theLogFilePath, true)));
				// standard output is silenced, errors go to the log file
				System.setOut(new PrintStream(System.out) {
					public void println(String x) {

					}
					public void print(String x) {

					}
				});
				System.setErr(logstream);
			} catch (FileNotFoundException e1) {
				// FileNotFoundException is caught first because it is a subclass of IOException.
				logger.error("Unable to redirect output stream to " + theLogFilePath, e1);
			} catch (IOException e2) {
				logger.error("Unable to add file appender " + theLogFilePath, e2);
			}
		}
	}

	/**
	 * Call order: initConfiguration runs in the constructor, init runs in startServer before the
	 * registry is prepared, and getRemote runs after the registry is ready.
	 */
	protected abstract void initConfiguration() throws Exception;
	protected abstract void init() throws Exception;
	protected abstract String getName();
	protected abstract Remote getRemote();
	
	/**
	 * The pattern prints an ISO 8601 timestamp, the level padded to 5 characters, the thread name,
	 * the logger name, the line number and the message.
	 */
	protected Layout layout = new PatternLayout("%d{ISO8601} %-5p [%t]%c:%L - %m%n");
	protected static final String LOGGER_CONFIGURATION_FILE = "logger.config";

	public RmiServer() throws RemoteException {
		try {
			// The pid file is created in the working directory and overwritten each time. A
			// failure here is only logged.
			FileOutputStream pf = new FileOutputStream(PID_FILE);
			pf.write(Integer.toString(Pid.get()).getBytes());
			pf.close();
		} catch (Exception e) {
			logger.warn("Unable to write pid", e);
		}
		if (new File(LOGGER_CONFIGURATION_FILE).exists()) {
			PropertyConfigurator.configure(LOGGER_CONFIGURATION_FILE);
		} else {
			BasicConfigurator.resetConfiguration();
			BasicConfigurator.configure();
			Logger.getRootLogger().setLevel(Level.INFO);
		}
		// getName() runs while the superclass constructor is still executing, before subclass
		// fields are set, so it must not depend on them. For example, the name "Agent" gives the
		// file "BraverioMinerAgent.log".
		setAppenders("BraverioMiner" + getName() + ".log");

		try {
			initConfiguration();
		} catch (Exception e1) {
			System.out.println("Unable to init configuration");
			e1.printStackTrace();
			logger.error("Unable to init configuration", e1);
			// Exit code 1 marks a configuration failure; startServer uses 2 and 3.
			System.exit(1);
		}
    }

	public void startServer() {
		try {
			// The handler is installed only on the thread that calls startServer.
			Thread.currentThread().setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
				public void uncaughtException(Thread t, Throwable e) {
					logger.error("Uncaught exception", e);
				}
			});

			// configure only sets a default when the property is absent; the line below overwrites
			// the property with the canonical working directory either way.
			configure();
			// toURI escapes spaces, uses forward slashes and ends a folder with one, so the path
			// forms a usable file URL.
			String codeBase = new File(".").getCanonicalFile().toURI().toString();
			System.setProperty("java.rmi.server.codebase", codeBase);
			init();
			if (!prepareRegistry()) {
				throw new Exception("Unable to prepare registry");
			}
			Remote agent = getRemote();
			if (rebindClientService(agent)) {
				logger.log(Level.INFO, "Server has started " + getServiceName());
			} else {
				logger.log(Level.INFO, "Server doesn't start " + getServiceName());
				// Exit code 3 means the rebind failed; any exception thrown earlier exits with 2.
				System.exit(3);
			}
		} catch (Exception e) {
			String message = "Server doesn't start " + e.getMessage();
			logger.log(Level.ERROR, message, e);
			System.exit(2);
		}
	}

	/**
	 * NotBoundException counts as success because the name is already free.
	 */
	public boolean stopServer() {
		try {
			Naming.unbind(getServiceName());
			logger.log(Level.INFO, "Server stopped");
			return true;
		} catch (NotBoundException ex) {
			return true;
		} catch (Exception ex) {
			logger.log(Level.ERROR, "Exception ocured while shutting downd the server!", ex);
			return false;
		}
	}

    protected abstract void ping(Remote aRemoteReference) throws RemoteException;

	/**
	 * A failed lookup returns false. If ping fails twice, 2 seconds apart, the stale entry is
	 * unbound and false is returned. If that unbind also fails, the outer catch returns false.
	 */
	public boolean isServiceNameBusy() {
		try {
			Remote o = Naming.lookup(getServiceName());
			try {
				ping(o);
			} catch (Exception e) {
				try {
					Thread.sleep(2000);
					ping(o);
				} catch (Exception e1) {
					logger.info("Unbinding bad " + getServiceName());
					Naming.unbind(getServiceName());
					return false;
				}
			}
			return true;
		} catch (Exception e) {
			return false;
		}
    }

    /**
     * For example, host "box", port 1099 and name "Agent" give "//box:1099/Agent". The port is
     * turned into a string first so MessageFormat does not insert a grouping separator, as in
     * "1,099".
     */
    public String getServiceName() {
		checkHost();
		return MessageFormat.format("//{0}:{1}/{2}", default_host, Integer.toString(getPort()), getName());
	}

	/**
	 * If the local host lookup fails, the host stays "localhost" and only a warning is logged.
	 */
	private void checkHost() {
		try {
			if ("localhost".equalsIgnoreCase(default_host)) {
				default_host = InetAddress.getLocalHost().getHostName();
			}
		} catch (UnknownHostException e) {
			logger.warn(e);
		}
	}

	public abstract int getPort();

	private void configure() {
		if (null == System.getProperty("java.rmi.server.codebase")) {
			String separator = System.getProperty("file.separator");
			System.setProperty("java.rmi.server.codebase", "file:" + System.getProperty("user.dir") + separator + "classes" + separator);
		}
	}

	/**
	 * rebind replaces any existing binding under the same name instead of failing.
	 */
	private boolean rebindClientService(Remote obj) {
		try {
			Naming.rebind(getServiceName(), obj);
			logger.log(Level.INFO, "Service bound " + getServiceName());
			return true;
		} catch (Exception e) {
			logger.log(
				Level.ERROR,
				new StringBuilder().
				append("Unable to bound service '").
				append(getServiceName()).
				append("' to registry!").
				append(" Please contact software developer with a text of exception below:").toString(),
				e);
			return false;
		}
	}

	/**
	 * getRegistry only builds a stub without connecting, so list() is the call that checks whether
	 * a registry actually answers.
	 */
	private boolean prepareRegistry() {
		checkHost();
		String host = default_host;
		int port = getPort();
		try {
			Registry registry = LocateRegistry.getRegistry(host, port);
			try {
				registry.list();
				return true;
			} catch (RemoteException e) {
				// An unknown host cannot be fixed by starting a registry, so this case fails at
				// once.
				if (e.getCause() instanceof UnknownHostException) {
					logger.log(Level.ERROR, "Failed! Reason: unknown host '" + host + "'", e);
					return false;
				}
				if (isLocalHost(host)) {
					return startLocalRegistry(host, port);
				} else {
					logger.log(Level.ERROR, "Registry are not started at host '" + host + "'");
					return false;
				}
			}
		} catch (RemoteException e) {
			logger.log(Level.ERROR, "Failed! Reason: " + e.getMessage(), e);
			return false;
		}
	}

	/**
	 * The registry created here lives inside this JVM and listens on the given port.
	 */
	private boolean startLocalRegistry(String host, int port) {
		if (!isLocalHost(host)) {
			return false;
		}
		try {
			LocateRegistry.createRegistry(port);
			return true;
		} catch (RemoteException ex) {
			logger.log(Level.ERROR, "Unable to start registry. Reason: " + ex.getMessage(), ex);
			return false;
		}
	}

	/**
	 * The host counts as local if it is "localhost", or if it resolves to the same host name or
	 * address as the local machine. A resolution failure counts as not local.
	 */
	private boolean isLocalHost(String hostName) {
		try {
			return (hostName.equalsIgnoreCase("localhost")) ||
				(InetAddress.getByName(hostName).getHostName().equals(InetAddress.getLocalHost().getHostName())) ||
				(InetAddress.getByName(hostName).getHostAddress().equals(InetAddress.getLocalHost().getHostAddress()));
		} catch (UnknownHostException ex) {
			return false;
		}
	}

	public String getLogText() {
		if (theFileAppender == null) {
			return "";
		}
		File logFile = new File(theFileAppender.getFile());
		// The log file's full length is passed as the size, so the whole file is read.
		return getLogText((int) logFile.length());
	}

	/**
	 * When size lies between 0 and the file length, only the last size bytes are read. For
	 * example, a length of 5000 and a size of 1000 skip 4000 bytes. Any other size reads the whole
	 * file.
	 */
	public String getLogText(int size) {
		if (theFileAppender == null) {
			return "";
		}
		File logFile = new File(theFileAppender.getFile());
		FileInputStream is;
		try {
			is = new FileInputStream(logFile);
		} catch (FileNotFoundException e) {
			// If the file cannot be opened, the exception message is returned in place of the log
			// text.
			return e.getMessage();
		}
		byte[] buffer = new byte[1024];
		StringBuffer stringBuffer = new StringBuffer();
		int l = 0;
		try {
			if ((size >= 0) && (size <= logFile.length())) {
				is.skip(logFile.length() - size);
			}
			while ((l = is.read(buffer, 0, 1024)) >= 0) {
				stringBuffer.append(new String(buffer, 0, l));
			}
		} catch (IOException e) {
			stringBuffer.append("\nERROR!:").append(e.getMessage());
		}
		try {
			is.close();
		} catch (IOException e) {
			return stringBuffer.toString() + "\nERROR!:" + e.getMessage();
		}
		return stringBuffer.toString();
	}

	public String getInfo() {
		return info(Integer.toString(getPort()), getName());
	}

	/**
	 * InetAddress.toString gives "hostname/address", so the result looks like
	 * "host/addr:1099/Agent" followed by Utils.memoryState().
	 */
	public static String info(String port, String name) {
		String localHost;
		try {
			localHost = InetAddress.getLocalHost().toString();
		} catch (UnknownHostException e) {
			localHost = "unknown";
		}
		return MessageFormat.format("{0}:{1}/{2} {3}",
									localHost, port, name, Utils.memoryState());
	}
}
