/*
 * Checked exception of the string storage layer; StateOnTapeImpl wraps any failure of tape access
 * in it through the cause constructor.
 */
package com.braverio.core.miner.stringstorage;

public class StringStorageException extends Exception {

	public StringStorageException() {
		super();
	}

	public StringStorageException(String message) {
		super(message);
	}

	public StringStorageException(String message, Throwable cause) {
		super(message, cause);
	}

	public StringStorageException(Throwable cause) {
		super(cause);
	}

}
