/*
 * State of IntMapFSMStringStorage that keeps each transition, a pair of target state and string,
 * in an IntFeatureMap keyed by the storage recoder's number for the character.
 */
package com.braverio.core.miner.stringstorage.intmap;

import com.braverio.core.miner.stringstorage.AbstractStateInMemory;
import com.braverio.core.miner.stringstorage.State;
import com.braverio.core.miner.util.ObjectPair;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import treeton.core.IntFeatureMap;
import treeton.core.IntFeatureMapImpl;

public class IntMapState extends AbstractStateInMemory {

	IntFeatureMap map;
	
	public IntMapState(IntMapFSMStringStorage storage) {
		super(storage);
		this.storage = storage;
		map = new IntFeatureMapImpl(10);
	}

	@Override
	protected ObjectPair<State, String> getPair(char c) {
		// Both lookup and insertion translate the char through the same recoder, so they hit the
		// same key.
		int i = ((IntMapFSMStringStorage) storage).recoder.getSymbolNumber(c);
		return (ObjectPair<State, String>) map.get(i);
	}

	@Override
	protected void putPair(char c, ObjectPair<State, String> pair) {
		int i = ((IntMapFSMStringStorage) storage).recoder.getSymbolNumber(c);
		map.put(i, pair);
	}

	@Override
	protected Collection<Character> characters() {
		List<Character> result = new ArrayList<Character>();
		// Walks map positions 0..size()-1 and turns each stored key back into its character.
		for (int i=0; i<map.size();i++)
		{
			result.add(((IntMapFSMStringStorage) storage).recoder.getSymbolByNumber(map.getKey(i)));
		}
		return result;
	}

	
	
}
