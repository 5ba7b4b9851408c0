/*
 * Persists the string trie on tapes from a TapeManager. The tapes name and name.sub hold trie
 * nodes, while name.reverse and name.subreverse map indices back to strings. reverse holds one
 * four-byte offset per index into subreverse, where each string is stored with a length prefix, so
 * data reopened by name keeps its numbering.
 */
package com.braverio.core.miner.stringstorage;

import java.util.Iterator;

public class FSMStringStorageOnTapeImpl extends AbstractFSMStringStorage {

	TapeManager tapeManager;
	Tape tape;
	Tape subtape;
	Tape reverse;
	Tape subreverse;
	private String name;

	public FSMStringStorageOnTapeImpl(String name, TapeManager manager)
			throws StringStorageException {
		this.name = name;
		tapeManager = manager;
		init();
	}

	/**
	 * The first call opens all four tapes and builds the root at offset 0. It initialises the root
	 * only for an empty tape; otherwise it recovers the count as reverse size over 4. Later calls
	 * place each new node at the end of tape.
	 */
	protected StateOnTapeImpl createMultiState() throws StringStorageException {
		if (tape == null) {
			try {
				tape = tapeManager.get(name);
				subtape = tapeManager.get(name.concat(".sub"));
				reverse = tapeManager.get(name.concat(".reverse"));
				subreverse = tapeManager.get(name.concat(".subreverse"));
			} catch (TapeException e1) {
				throw new StringStorageException(e1);
			}
			StateOnTapeImpl state = new StateOnTapeImpl(this, 0);
			try {
				if (tape.size() == 0) {
					state.init();
				} else {
					this.number = (int)(reverse.size() / 4);
				}
				return state;
			} catch (Exception e) {
				throw new StringStorageException(e);
			}
		}
		try {
			StateOnTapeImpl state = new StateOnTapeImpl(this, (int)
					tape.size());
			state.init();
			return state;
		} catch (Exception e) {
			throw new StringStorageException(e);
		}
	}

	protected void handleAddition(String str) throws StringStorageException {
		try {
			// The offset is taken before the string is written, so it points at the string's
			// length prefix.
			reverse.put((int)reverse.size(), (int)subreverse.size());
			subreverse.put((int)subreverse.size(), str);	
		} catch (Exception e) {
			throw new StringStorageException(e);
		}
	}

	public Tape getTape() {
		return tape;
	}

	public Tape getSubTape() {
		return subtape;
	}

	/**
	 * After adding "ab" then "c", reverse holds 0 and 6. Index 1 reads offset 4, finds 6, and
	 * reads "c" from subreverse. Indices past the end give null.
	 */
	public String doGet(int index) throws StringStorageException {
		try {
			int offset = 4 * index;
			if (offset >= (int) reverse.size()) {
				return null;
			} else {
				Integer ptr = reverse.readInteger(offset);
				return subreverse.readString(ptr);
			}
		} catch (Exception e) {
			throw new StringStorageException(e);
		}
	}

	public void clean() throws StringStorageException {
		super.clean();
		try {
			tape.clean();
			subtape.clean();
			reverse.clean();
			subreverse.clean();
		} catch (Exception e) {
			throw new StringStorageException(e);
		}
		init();
	}

	public Iterator<String> iterator() {
		return new Iterator<String>() {
			
			int ofs = 0;
			int n = 0;

			public boolean hasNext() {
				try {
					// Stops at size() as well as at the tape end, and steps forward by
					// numberOfBytesRead after each readString.
					return ofs < subreverse.size() && n < size();
				} catch (TapeException e) {
					return false;
				}
			}

			public String next() {
				try {
					String s = subreverse.readString(ofs);
					ofs += subreverse.numberOfBytesRead();
					n++;
					return s;
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}

			public void remove() {
				throw new UnsupportedOperationException("Remove unsupported");
			}
		
		};
	}

	@Override
	public void close() throws StringStorageException {
		super.close();
		try {
			tape.close();
			subtape.close();
			reverse.close();
			subreverse.close();
		} catch (Exception e) {
			throw new StringStorageException(e);
		}
	}

	@Override
	public String getStatistics() {
		String s = super.getStatistics();
		s += "\nStats for tape: " + tape.getStatistics();
		s += "\nStats for subtape: " + subtape.getStatistics();
		s += "\nStats for reverse tape: " + reverse.getStatistics();
		s += "\nStats for subreverse tape: " + subreverse.getStatistics();
		return s;
	}
	

}
