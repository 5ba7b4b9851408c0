/*
 * Implements a trie node whose outgoing edges are keyed by their first character, with getPair
 * returning the target state and the rest of the edge label. get follows an edge only when the
 * input holds the whole label; otherwise it restores the input position and returns null. add
 * inserts a labelled edge, splitting an existing edge at the common prefix.
 */
package com.braverio.core.miner.stringstorage;

import com.braverio.core.miner.util.ObjectPair;

import java.util.Collection;
import java.util.HashSet;

public abstract class AbstractState implements State {

	protected AbstractFSMStringStorage storage;

	protected AbstractState(AbstractFSMStringStorage storage) {
		this.storage = storage;
	}

	/**
	 * With edge 'a' to S labelled "bc", the input "abx" reads a and b, fails on x and is rewound,
	 * so callers see no characters consumed.
	 */
	public State get(Input input) throws StringStorageException {
		if (!input.hasnext())
			return null;
		
		int pos = input.getPosition();
		char c = input.read();
		ObjectPair<State, String> pair = getPair(c);
		if (pair == null) {
			input.setPosition(pos);
			return null;
		}
		State multiState = pair.getFirst();
		String suffix = pair.getSecond();
		for (int i = 0; i < suffix.length(); ++i) {
			if (!input.hasnext()) {
				input.setPosition(pos);
				return null;
			}
			if (suffix.charAt(i) != input.read()) {
				input.setPosition(pos);
				return null;
			}
		}				
		return multiState;
	}

	protected abstract ObjectPair<State, String> getPair(char c) throws StringStorageException;

	/**
	 * s must be non-empty. With edge 'a' labelled "bc" to S1, adding "ab" keeps the common prefix
	 * "b" and leaves substr empty, so the new state takes edge "b" and gets edge 'c' to S1. Adding
	 * "abd" instead makes an intermediate state with "c" to S1 and "d" to the new state.
	 */
	public void add(String s, State state) throws StringStorageException {
		char c = s.charAt(0);
		String substr = s.substring(1);
		ObjectPair<State, String> objectPair = getPair(c);
		if (objectPair == null) {
			ObjectPair<State, String> pair = new ObjectPair<State, String>(state, substr);
			putPair(c,  pair);
		} else {
			String suffix = objectPair.getSecond();
			State oldstate = objectPair.getFirst();
			// We will now explore the common prefix
			StringBuffer buf = new StringBuffer();
			int i = 0;
			while (i < substr.length() && i < suffix.length() && substr.charAt(i) == suffix.charAt(i)) {
				buf.append(substr.charAt(i));
				i++;
			}
			String newstr = buf.toString();
			substr = substr.substring(newstr.length());
			if (substr.length() > 0) {
				State newstate = storage.createMultiState();
				ObjectPair<State, String> pair = new ObjectPair<State, String>(newstate, newstr);
				putPair(c, pair);
				suffix = suffix.substring(newstr.length());
				newstate.add(suffix, oldstate);
				newstate.add(substr, state);
			} else {
				ObjectPair<State, String> pair = new ObjectPair<State, String>(state, newstr);
				putPair(c, pair);
				suffix = suffix.substring(newstr.length());
				state.add(suffix,  oldstate);
			}
		}
		
	}

	protected abstract void putPair(char c, ObjectPair<State, String> pair) throws StringStorageException;

	public Collection<ObjectPair<State, String>> children() throws StringStorageException {
		Collection<ObjectPair<State, String>> coll = new HashSet<ObjectPair<State, String>>();
		for (char c : characters()) {
			ObjectPair<State,String> pair = getPair(c);
			StringBuffer buf = new StringBuffer();
			buf.append(c);
			buf.append(pair.getSecond());
			pair = new ObjectPair<State, String>(pair.getFirst(), buf.toString());
			coll.add(pair);
		}
		return coll;
	}
	

	protected abstract Collection<Character> characters() throws StringStorageException; 


}
