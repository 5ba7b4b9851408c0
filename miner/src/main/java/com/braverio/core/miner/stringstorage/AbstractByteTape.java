/*
 * Builds typed reads and writes on a tape out of subclass primitives: seek to an absolute offset,
 * then read or write single bytes or byte runs. Every method that takes an offset seeks first, so
 * calls never depend on where an earlier call left the cursor. Values are big-endian: chars take
 * two bytes, ints take four, and strings are a four-byte byte count followed by UTF-8 bytes. Reads
 * record in nBytesRead how many bytes the last value took, which lets callers walk variable-length
 * records one after another.
 */
package com.braverio.core.miner.stringstorage;

import java.io.UnsupportedEncodingException;

public abstract class AbstractByteTape implements Tape {
	
	/**
	 * Only reads set this, and writes leave it unchanged. readChars leaves it at 2, not the total,
	 * because each readChar overwrites it.
	 */
	int nBytesRead; // The number of bytes which are returned by last read command

	public char readChar(int offset) throws TapeException {
		seek(offset);
		return readChar();
	}
	
	public byte get(int offset) throws TapeException {
		seek(offset);
		byte b = (byte)read();
		nBytesRead = 1;
		return b;
	}

	public void put(int offset, char c) throws TapeException {
		seek(offset);
		putChar(c);
	}
	
	public void put(int offset, byte c) throws TapeException {
		seek(offset);
		write(c);
	}
	
	public  char[] readChars(int offset, int length) throws TapeException {
		char[] buf = new char[length];
		seek(offset);
		for (int i = 0; i < length; ++i) {
			buf[i] = readChar();
		}
		return buf;
	}

	public byte[] read(int offset, int length) throws TapeException {
		byte[] buf = new byte[length];
		seek(offset);
		read(buf, 0, length);
		nBytesRead = length;
		return buf;
	}
	
	public void put(int offset, byte[] arr) throws TapeException { 
		seek(offset);
		write(arr);
	}

	public void put(int offset, char[] arr) throws TapeException {
		seek(offset);
		for (char c : arr) {
			putChar(c);
		}
	}
	
	public Integer readInteger(int offset) throws TapeException {
		seek(offset);
		return readInt();
	}
	
	public void put(int offset, int integer) throws TapeException {
		seek(offset);
		putInt(integer);
	}

	/**
	 * A two-letter ASCII string occupies 4 + 2 = 6 bytes, so nBytesRead becomes 6 and the next
	 * record starts 6 bytes later.
	 */
	public String readString(int offset) throws TapeException {
		seek(offset);
		int length = readInt();
		byte[] buf = new byte[length];
		read(buf, 0, length);

		try {
			String s = new String(buf, "UTF-8");				
			nBytesRead = length + 4;
			return s;
		} catch (UnsupportedEncodingException e) {
			throw new TapeException(e);
		}
	}

	/**
	 * The length written is the UTF-8 byte count, not str.length(), so non-ASCII characters still
	 * round-trip through readString.
	 */
	public void put(int offset, String str) throws TapeException {
		byte[] arr;

		try {
			arr = str.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new TapeException(e);
		}

		seek(offset);
		putInt(arr.length);
		write(arr);
	}

	public int numberOfBytesRead() {
		return nBytesRead;
	}

	public String getStatistics() {
		return "";
	}
	
	/**
	 * Encodes every int into one buffer and writes it with a single put, so an array of n ints
	 * takes 4n bytes, which readIntArray reads back.
	 */
	public void put(int offset, int[] arr) throws TapeException {
		byte[] data = new byte[arr.length * 4];
		int j = 0;
		for (int i : arr) {
			putIntInBytes(data, j, i);
			j+=4;
		}
		put(offset, data);
	}
	
	/**
	 * length counts ints, not bytes. nBytesRead ends as 4 * length because read(offset, length *
	 * 4) sets it.
	 */
	public int[] readIntArray(int offset, int length) throws TapeException {
		byte[] data = read(offset, length * 4);
		int[] result = new int[length];
		int j = 0;
		int i = 0;
		while (j < data.length) {
			result[i] = readIntFromBytes(data, j);
			j+=4;
			i++;
		}
		return result;		
	}
	
	public static char getCharFromBytes(byte[] arr, int start) {
		char result = 0;
		// Masking with 0xff drops the sign extension of negative bytes; bytes 0x12 and 0x34 give
		// the char 0x1234.
		result |= ((char)arr[start] & 0xff) << 8;
		result |= (char)arr[start + 1] & 0xff;
		return result;
	}
	
	private char readChar() throws TapeException {
		char result = 0;
		result |= ((char)read() & 0xff) << 8;
		result |= (char) read() & 0xff;
		nBytesRead = 2;
		return result;
	}
	
	protected abstract void seek(int position) throws TapeException;

	protected abstract int read() throws TapeException;

	protected abstract void read(byte[] buf, int offset, int length)
			throws TapeException;

	protected abstract void write(byte[] data) throws TapeException;

	protected abstract void write(int unsignedbyte) throws TapeException;
	
	private void putChar(char c) throws TapeException {
		write(((int) c >> 8) & 0xff);
		write(((int) c) & 0xff);
	}
	
	public static void putCharInBytes(byte[] arr, int start, char c) {
		arr[start] = (byte) (((int) c >> 8) & 0xff);
		arr[start + 1] = (byte) (c & 0xff);
	}

	private int readInt() throws TapeException {
		int result = 0;
		result |= (read() & 0xff) << 24;
		result |= (read() & 0xff) << 16;
		result |= (read() & 0xff) << 8;
		result |= (read() & 0xff);
		nBytesRead = 4;
		return result;
	}
	
	private int readIntFromBytes(byte[] arr, int offset) throws TapeException {
		int result = 0;
		result |= (arr[offset] & 0xff) << 24;
		result |= (arr[offset + 1] & 0xff) << 16;
		result |= (arr[offset + 2] & 0xff) << 8;
		result |= (arr[offset + 3] & 0xff);
		return result;		
	}

	private void putInt(int value) throws TapeException {
		write((value >> 24) & 0xff);
		write((value >> 16) & 0xff);
		write((value >> 8) & 0xff);
		write(value & 0xff);
	}

	private void putIntInBytes(byte[] arr, int start, int i) throws TapeException {
		arr[start] = (byte) ((i >> 24) & 0xff);
		arr[start + 1] = (byte) ((i >> 16) & 0xff);
		arr[start + 2] = (byte) ((i >> 8) & 0xff);
		arr[start + 3] = (byte) (i & 0xff);		
	}
	
}
