package com.braverio.core.miner.stringstorage;

/**
 * State that keeps its index in memory; index -1 means no string ends here.
 * 
 */
public abstract class AbstractStateInMemory extends AbstractState {

	int index;

	protected AbstractStateInMemory(AbstractFSMStringStorage storage) {
		super(storage);
		// AbstractFSMStringStorage.add checks for -1 to give a reached inner node its first index.
		index = -1;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getIndex() {
		return index;
	}

}
