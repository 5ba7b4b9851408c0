/*
 * Maps strings to sequential integer indexes and back, using three tapes: hash slots pointing to
 * bucket chains, string records, and an index tape pointing from each index to its record. A
 * string record is a 4-byte index, the encoded string, then a 4-byte next pointer where -1 ends
 * the chain. add and get(String) hash the value to a slot and walk its chain, while get(int) and
 * the iterator go through the index tape. The counter index is both the next index to hand out and
 * the size, and is restored from the index tape length on open.
 */
package com.braverio.core.miner.stringstorage.hash;

import com.braverio.core.miner.profiling.Profiler;
import com.braverio.core.miner.stringstorage.StringStorage;
import com.braverio.core.miner.stringstorage.StringStorageException;
import com.braverio.core.miner.stringstorage.Tape;
import com.braverio.core.miner.stringstorage.TapeException;
import com.braverio.core.miner.stringstorage.TapeManager;

import java.io.IOException;
import java.util.Iterator;

public class HashStringStorage implements StringStorage {


	protected static final Profiler profiler = Profiler
			.getProfiler(HashStringStorage.class);


	Tape hashTape;
	Tape stringTape;
	Tape indexTape;
	int index = 0;

	/**
	 * Bucket count; it is a power of two so that masking with MAX_HASH_NUMBER-1 in hash keeps the
	 * slot in range.
	 */
	int MAX_HASH_NUMBER ;

	public HashStringStorage(String name, TapeManager tapeManager,
			long maxHashNumber) throws StringStorageException {
		try {
			hashTape = tapeManager.get("hash".concat(name));
			stringTape = tapeManager.get("string".concat(name));
			// A hash slot holding 0 means an empty bucket, so no record may start at offset 0;
			// this byte makes the first record start at 1.
			if (stringTape.size() == 0) {
				// added dummy byte
				stringTape.put(0, (byte) 32);
			}
			indexTape = tapeManager.get("index".concat(name));

			// Each stored string owns one 4-byte index slot, so an index tape of 40 bytes reopens
			// with index 10.
			index = (int) (indexTape.size() / 4);
			// want maxHashNumber to be a power of 2
			long _MAX_HASH_NUMBER;
			// Rounds up to a power of two: 1000 becomes 1024 and 1024 stays 1024, while a value of
			// 1 or less gives 1, whose mask of 0 sends every string to bucket 0.
			for (_MAX_HASH_NUMBER = 1; _MAX_HASH_NUMBER < maxHashNumber 
					; _MAX_HASH_NUMBER *= 2) {};
			MAX_HASH_NUMBER = (int)_MAX_HASH_NUMBER;
			
		} catch (TapeException e) {
			throw new StringStorageException(e);
		}
	}

	public void hashFresh() throws TapeException, IOException {

	}

	int hash(Object x) {
		int h = x.hashCode();

		// Spreads the hashCode bits so the low bits kept by the mask depend on the whole code,
		// then masks to 0..MAX_HASH_NUMBER-1.
		h += ~(h << 9);
		h ^= (h >>> 14);
		h += (h << 4);
		h ^= (h >>> 10);
		h &= MAX_HASH_NUMBER-1;
		return h;
	}

	public int add(String value) throws StringStorageException {
		long startTime = profiler.startOperation("add");
		int h = hash(value);

		try {
			int offs = 4 * h;
			// A slot past the end of the hash tape was never written and counts as an empty
			// bucket, like a stored 0.
			int pointer = (hashTape.size() <= offs) ? 0 : hashTape.readInteger(
					offs).intValue();

			if (pointer == 0) {
				// add it to the end
				hashTape.put(4 * h, (int) stringTape.size());
				indexTape.put(4 * index, (int) stringTape.size());
				stringTape.put((int) stringTape.size(), index);
				stringTape.put((int) stringTape.size(), value);
				stringTape.put((int) stringTape.size(), -1);
				
				profiler.finishOperation("add", startTime);
				return index++;
			}
			// collision
			System.out.println("collision");

			// The index sits at pointer and the string at pointer+4; numberOfBytesRead gives the
			// encoded string length, which locates the next pointer at pointer+4+length.
			String hashstr = stringTape.readString(pointer + 4);
			int length = stringTape.numberOfBytesRead();
			// An equal stored string returns its existing index, so adding a duplicate writes
			// nothing.
			if (value.equals(hashstr)) {
				Integer integer = stringTape.readInteger(pointer);
				profiler.finishOperation("add", startTime);
				return integer;
			}
			int nextpointer = stringTape.readInteger(pointer + 4 + length);
			// Keeps pointer and length on the last record visited so its next field can be
			// overwritten when the chain ends.
			while (nextpointer != -1) {
				hashstr = stringTape.readString(nextpointer + 4);
				length = stringTape.numberOfBytesRead();
				pointer = nextpointer;
				if (value.equals(hashstr)) {
					Integer integer = stringTape.readInteger(pointer);
					profiler.finishOperation("add", startTime);
					return integer;
				}
				nextpointer = stringTape.readInteger(pointer + 4 + length);
			}

			// add it to the end

			stringTape.put(pointer + 4 + length, (int) stringTape.size());
			// The tail's next field now holds the current string tape end, which is where this new
			// record begins.
			indexTape.put(4 * index, (int) stringTape.size());
			stringTape.put((int) stringTape.size(), index);
			stringTape.put((int) stringTape.size(), value);
			stringTape.put((int) stringTape.size(), -1);
			
			profiler.finishOperation("add", startTime);

			return index++;

		} catch (TapeException e) {
			throw new StringStorageException(e);
		}
	}

	public int get(String value) throws StringStorageException {
		long startTime = profiler.startOperation("get_by_string");
		
		int h = hash(value);

		try {
			int offs = 4 * h;
			int pointer = (hashTape.size() <= offs) ? 0 : hashTape.readInteger(
					offs).intValue();

			if (pointer == 0 )
			{
				profiler.finishOperation("get_by_string", startTime);
				return -1;
			}

			String hashstr = stringTape.readString(pointer + 4);
			int length = stringTape.numberOfBytesRead();
			if (value.equals(hashstr)) {
				Integer integer = stringTape.readInteger(pointer);
				profiler.finishOperation("get_by_string", startTime);
				return integer;
			}
			int nextpointer = stringTape.readInteger(pointer + 4 + length);
			while (nextpointer != -1) {
				hashstr = stringTape.readString(nextpointer + 4);
				length = stringTape.numberOfBytesRead();
				pointer = nextpointer;
				if (value.equals(hashstr)) {
					Integer integer = stringTape.readInteger(pointer);
					profiler.finishOperation("get_by_string", startTime);
					return integer;
				}
				nextpointer = stringTape.readInteger(pointer + 4 + length);
			}


			profiler.finishOperation("get_by_string", startTime);
			return -1;

		} catch (TapeException e) {
			throw new StringStorageException(e);
		}
	}

	public String get(int index) throws StringStorageException {
		long startTime = profiler.startOperation("get_by_index");
		
		try {
			// Expects 0 <= index < size(); the slot holds the record start, and the string follows
			// the 4-byte index.
			int pointer = indexTape.readInteger(4 * index);
			String s = stringTape.readString(pointer + 4);

			profiler.finishOperation("get_by_index", startTime);
			return s;
		} catch (TapeException e) {
			throw new StringStorageException(e);
		}
	}

	public int size() throws StringStorageException {
		return index;
	}

	public void clean() throws StringStorageException {
		try {
			hashTape.clean();
			stringTape.clean();
			// Restores the reserved byte so the next record again starts at offset 1.
			stringTape.put(0, (byte)32);
			indexTape.clean();
			index = 0;
		} catch (TapeException e) {
			throw new StringStorageException(e);
		}

	}

	public void close() throws StringStorageException {
		try {
			hashTape.close();
			stringTape.close();
			indexTape.close();
		} catch (TapeException e) {
			throw new StringStorageException(e);
		}
	}

	public String getStatistics() {
		return "";
	}

	/**
	 * Yields the strings in index order.
	 */
	public Iterator<String> iterator() {
		return new Iterator<String>() {

			int i = 0;

			public boolean hasNext() {
				// Reads index on every call, so strings added while iterating are yielded too.
				return i < index;
			}

			public String next() {
				try {
					return get(i++);
				} catch (StringStorageException e) {
					throw new RuntimeException(e);
				}
			}

			public void remove() {
				throw new UnsupportedOperationException("Remove unsupported");
			}
		};
	}

}
