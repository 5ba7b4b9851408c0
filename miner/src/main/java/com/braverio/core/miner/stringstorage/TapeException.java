/*
 * Checked exception raised by tapes, e.g. for a negative seek offset or reading past the end.
 */
package com.braverio.core.miner.stringstorage;

public class TapeException extends Exception {

	public TapeException() {
		super();
	}

	public TapeException(String message) {
		super(message);
	}

	public TapeException(String message, Throwable cause) {
		super(message, cause);
	}

	public TapeException(Throwable cause) {
		super(cause);
	}
}
