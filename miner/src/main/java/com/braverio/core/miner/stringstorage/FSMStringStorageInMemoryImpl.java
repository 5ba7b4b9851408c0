/*
 * In-memory string storage whose trie nodes are HashMapStateInMemory instances bound to this
 * storage.
 */
package com.braverio.core.miner.stringstorage;

public class FSMStringStorageInMemoryImpl extends AbstractFSMStringStorageInMemory {

	public FSMStringStorageInMemoryImpl() throws StringStorageException {
		super();
	}
	
	protected State createMultiState() {
		return new HashMapStateInMemory(this);
	}

}
