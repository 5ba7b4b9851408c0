/*
 * In-memory FSM string storage whose states key their transitions by symbol numbers from one
 * recoder held here and used by IntMapState. Statistics add node and table counts from the shared
 * IntMapperStorage instance to the inherited ones.
 */
package com.braverio.core.miner.stringstorage.intmap;

import com.braverio.core.miner.stringstorage.AbstractFSMStringStorageInMemory;
import com.braverio.core.miner.stringstorage.State;
import com.braverio.core.miner.stringstorage.StringStorageException;

import treeton.core.IntMapperStorage;
import treeton.core.Recoder;
import treeton.core.TreetonFactory;

public class IntMapFSMStringStorage extends AbstractFSMStringStorageInMemory {

	Recoder recoder;
	
	public IntMapFSMStringStorage() throws StringStorageException
	{
		super();
		recoder = TreetonFactory.getRecoder();
	}


	@Override
	protected State createMultiState() throws StringStorageException {
		return new IntMapState(this);
	}

	@Override
	public String getStatistics()
	{
		return super.getStatistics()+
		"\nIntMapper: numberOfNodes "+IntMapperStorage.getInstance().getNumberOfNodes()+
		"\nIntMapper: numberOfNonBlankNodes "+IntMapperStorage.getInstance().getNumberOfNonBlanks()+
		"\nIntMapper: numberOfLocatedTables "+IntMapperStorage.getInstance().getNumberOfLocatedTables()
		;
	}

	
}
