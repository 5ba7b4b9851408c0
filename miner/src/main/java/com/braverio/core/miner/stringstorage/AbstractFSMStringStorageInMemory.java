/*
 * Keeps added strings in a list whose positions match their indices, because handleAddition
 * appends once per new index, in order.
 */
package com.braverio.core.miner.stringstorage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class AbstractFSMStringStorageInMemory extends
		AbstractFSMStringStorage {
	
	List<String> strings; 
	
	
	
	public AbstractFSMStringStorageInMemory() throws StringStorageException {
		strings  = new ArrayList<String>();  
		init();
	}
	
	protected void handleAddition(String str) throws StringStorageException {
		strings.add(str);
	}
	

	public String doGet(int index) throws StringStorageException {
		return strings.get(index);
	}

	public void clean() throws StringStorageException {
		super.clean();
		// Rebuilds the root and restarts numbering at 0 to match the emptied list.
		init();
		strings  = new ArrayList<String>();
	}
	
	public Iterator<String> iterator() {
		return strings.iterator();
	}

}
