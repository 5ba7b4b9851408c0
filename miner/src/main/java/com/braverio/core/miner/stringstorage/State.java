/*
 * Node of the string trie: get follows an edge that matches the input, add inserts an edge, and
 * the index is -1 where no string ends.
 */
package com.braverio.core.miner.stringstorage;

import com.braverio.core.miner.util.ObjectPair;

import java.util.Collection;

public interface State {

	State get(Input input) throws StringStorageException;

	void add(String s, State state) throws StringStorageException;

	void setIndex(int index) throws StringStorageException;

	int getIndex() throws StringStorageException;
	
	Collection<ObjectPair<State, String>> children() throws StringStorageException;

}
