/*
 * Stores strings and maps between a string and an int id in both directions, and can be iterated
 * over the stored strings.
 */
package com.braverio.core.miner.stringstorage;

public interface StringStorage extends Iterable<String>
{
	public int add(String str) throws StringStorageException;
	public int get(String str) throws StringStorageException;
	public String get(int id) throws StringStorageException;
	public int size() throws StringStorageException;
	public void clean() throws StringStorageException;
	public void close() throws StringStorageException;
	public String getStatistics();
}
