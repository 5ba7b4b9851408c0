/*
 * Keeps in-memory tapes by name, creating a TapeByteArrayImpl built with 4096 on first request and
 * returning that same tape afterwards.
 */
package com.braverio.core.miner.stringstorage;

import java.util.HashMap;
import java.util.Map;

public class MemoryTapeManager implements TapeManager {
	
	Map<String, Tape> tapes;
	
	public MemoryTapeManager() {
		tapes = new HashMap<String, Tape>();
	}
	
	public Tape get(String name) throws TapeException {
		Tape result = tapes.get(name);
		if (result == null) {
			result = new TapeByteArrayImpl(4096);
			tapes.put(name, result);
		}
		return result;
	}

}
