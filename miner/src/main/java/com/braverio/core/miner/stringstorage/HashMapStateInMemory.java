/*
 * Trie node that keeps its outgoing edges in a HashMap from first character to the pair of target
 * state and remaining label. characters() returns the live key set, so its order is not fixed.
 */
package com.braverio.core.miner.stringstorage;

import com.braverio.core.miner.util.ObjectPair;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class HashMapStateInMemory extends AbstractStateInMemory {

	Map<Character, ObjectPair<State, String>> map = new HashMap<Character, ObjectPair<State, String>>();
	
	public HashMapStateInMemory(AbstractFSMStringStorage storage) {
		super(storage);
	}


	protected ObjectPair<State, String> getPair(char c) {
		return map.get(c);
	}


	protected void putPair(char c,
			ObjectPair<State, String> pair) {
		map.put(c, pair);
	}	

	protected Collection<Character> characters() {
		return map.keySet();
	}


}
