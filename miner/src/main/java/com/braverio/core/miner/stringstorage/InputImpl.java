/*
 * Reads a String one character at a time from a settable position.
 */
package com.braverio.core.miner.stringstorage;

public class InputImpl implements Input {

	private String string;
	int position;

	public InputImpl(String string, int position) {
		this.string = string;
		this.position = position;
	}

	public boolean hasnext() {
		return position < string.length();
	}

	/**
	 * There is no bounds check: callers test hasnext first, since charAt throws past the end.
	 */
	public char read() {
		char c = string.charAt(position);
		position++;
		return c;
	}

	public int getPosition() {
		return position;
	}
	
	public void setPosition(int position) {
		this.position = position;
	}
	
};
