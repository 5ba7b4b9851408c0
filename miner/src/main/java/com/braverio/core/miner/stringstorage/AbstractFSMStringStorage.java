/*
 * Assigns each distinct string a dense index 0, 1, 2 and so on by storing it in a trie whose edges
 * carry whole substrings, with State nodes made by the subclass. add walks from the root, letting
 * each State.get consume one full edge label from the shared Input. Where no edge matches, it
 * creates a node and hands the remaining text to State.add, which splits edges as needed.
 * handleAddition runs once per new index, in index order, so subclasses can keep a reverse table
 * for get(int). init must run before use, and it resets the count.
 */
package com.braverio.core.miner.stringstorage;

import com.braverio.core.miner.profiling.Profiler;
import com.braverio.core.miner.util.ObjectPair;

import java.util.Collection;

public abstract class AbstractFSMStringStorage implements StringStorage {
	
	protected final static Profiler profiler = Profiler.getProfiler(AbstractFSMStringStorage.class); 
			
	State state;
	
	/**
	 * Count of stored strings, which is also the next index to hand out.
	 */
	protected int number;

	/**
	 * Returns -1 for unknown strings, and for a string ending at an unindexed inner node or, for
	 * the empty string, at the unindexed root.
	 */
	public int get(String str) throws StringStorageException {
		long startTime = profiler.startOperation("get_by_string");

		int length = str.length();
		int i = 0;
		State cur = state;
		Input input = new InputImpl(str, 0);
		while (i < length) {
			input.setPosition(i);
			State s = cur.get(input);
			if (s == null) {
				profiler.finishOperation("get_by_string", startTime);
				return -1;
			}
			cur = s;
			// State.get advances past the whole edge label, so i can jump by several characters in
			// one step.
			i = input.getPosition();
			if (i == length) {
				profiler.finishOperation("get_by_string", startTime);
				return cur.getIndex();
			}
		}
		profiler.finishOperation("get_by_string", startTime);
		return cur.getIndex();
	}

	protected void init() throws StringStorageException {
		number = 0;
		state = createMultiState();
	}

	protected abstract State createMultiState() throws StringStorageException;
	
	protected abstract void handleAddition(String str) throws StringStorageException;
			
	public int add(String str) throws StringStorageException {
		long startTime = profiler.startOperation("add");

		int length = str.length();
		int i = 0;
		State cur = state;
		Input input = new InputImpl(str, 0);
		while (i < length) {
			input.setPosition(i);
			State s = cur.get(input);
			if (s != null) {
				cur = s;
				i = input.getPosition();
				if (i == length) {
					profiler.finishOperation("add", startTime);
					int index = cur.getIndex();
					// -1 means an edge split created this node and no string has ended here yet.
					// After adding "abc" and "abd", adding "ab" lands on such a node and gets the
					// next index.
					if (index == -1) {
						index = this.number++;
						cur.setIndex(index);
						handleAddition(str);
					}
					return index;
				}
			} else {
				long startTime1 = profiler.startOperation("add_pure");

				s = createMultiState();
				// This is the text past the last matched node. State.add may split an existing
				// edge that shares a prefix with it, including when the string ends inside an
				// edge.
				String locstr = str.substring(i);
				cur.add(locstr, s);
				cur = s;
				// The new node takes the current count as its index, and the post-increment on
				// return hands back that same value.
				cur.setIndex(this.number);
				handleAddition(str);
				profiler.finishOperation("add_pure", startTime1);

				profiler.finishOperation("add", startTime);
				return this.number ++;
			}
		}
		profiler.finishOperation("add", startTime);
		// Only the empty string gets here; it ends at the root.
		if (cur.getIndex() == -1) {
			cur.setIndex(this.number++);
			handleAddition(str);
		}
		return cur.getIndex();
	}

	public int size() {
		return number;
	}
	
	public String toString() {
		
		StringBuffer string = new StringBuffer();
		if (state != null) {
			ObjectPair<State, String> pair = new ObjectPair<State, String>(
					state, "");
			try {
				collectString(string, pair, "");
			} catch (StringStorageException e) {
				return "Exception!!! " + e.getMessage(); 
			} 
		}
		return string.toString();
	}

	private void collectString(StringBuffer string,
			ObjectPair<State, String> pair, String indent) throws StringStorageException {
		string.append(indent).append("(\n").append(indent).append("  '");
		string.append(pair.getSecond());
		string.append("' ");
		string.append(pair.getFirst().getIndex());
		string.append("\n");			
		Collection<ObjectPair<State, String>> pairCollection = pair
				.getFirst().children();
		for (ObjectPair<State, String> newpair : pairCollection) {
			collectString(string, newpair, indent + "  ");
		}
		string.append(indent).append(")\n");
	}
	
	public void clean() throws StringStorageException {
		state = null;
	}
	

	public void close() throws StringStorageException {}
	
	public String getStatistics() {
		return "";
	}
	
	/*
	 *  (non-Javadoc)
	 * @see com.braverio.core.miner.stringstorage.StringStorage#get(int)
	 */
	public String get(int index) throws StringStorageException {
		long startTime = profiler.startOperation("get_by_int");
		String res = doGet(index);
		profiler.finishOperation("get_by_int", startTime);
		return res;
	}

	protected abstract String doGet(int index) throws StringStorageException;

}
