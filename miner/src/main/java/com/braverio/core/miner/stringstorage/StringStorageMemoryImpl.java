/*
 * Interns strings in memory, giving each distinct string a dense id equal to its position in
 * insertion order. A hash map resolves a string to its id and a list resolves an id back to its
 * string, and the two must always change together. The add and both get methods are synchronized
 * and time each call with the profiler under a named operation, while the other methods are not
 * synchronized.
 */
package com.braverio.core.miner.stringstorage;

import com.braverio.core.miner.profiling.Profiler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class StringStorageMemoryImpl implements StringStorage
{
	protected static final Profiler profiler = Profiler.getProfiler(StringStorageMemoryImpl.class);
	private HashMap<String, Integer> stringSet = new HashMap<String, Integer>();
	private List<String> stringArray = new ArrayList<String>();
	
	@Override
	synchronized public int add(String str) throws StringStorageException
	{
		long startTime = profiler.startOperation("add");
		Integer integer = stringSet.get(str);
		// Re-adding a known string returns its first id, and a new string takes the current list
		// size, so adding "a", "b", "a" yields 0, 1, 0.
		if(integer==null){
			integer = stringArray.size();
			stringSet.put(str, integer);
			stringArray.add(str);
		}
		profiler.finishOperation("add", startTime);
		
		return integer;
	}

	@Override
	synchronized public int get(String str) throws StringStorageException
	{
		long startTime = profiler.startOperation("get_by_string");
		Integer integer = stringSet.get(str);
		if(integer==null){
			// A string that was never added maps to -1.
			integer = -1;
		}
		profiler.finishOperation("get_by_string", startTime);
		return integer;
	}

	@Override
	synchronized public String get(int id) throws StringStorageException
	{
		long startTime = profiler.startOperation("get_by_integer");
		// An id outside 0..count-1 throws IndexOutOfBoundsException from the list, not
		// StringStorageException.
		String res = stringArray.get(id); 
		profiler.finishOperation("get_by_integer", startTime);
		return res;
	}

	@Override
	public int size() 
	{
		return stringArray.size();
	}

	@Override
	public void clean() 
	{
		// Clearing both structures together makes ids restart at 0 and keeps each id equal to its
		// list position.
		stringSet.clear();
		stringArray.clear();
	}

	@Override
	public void close() throws StringStorageException 
	{
	}

	@Override
	public String getStatistics() 
	{
		return "";
	}

	@Override
	public Iterator<String> iterator() 
	{
		// This is not synchronized, and the list's iterator may throw
		// ConcurrentModificationException if add runs during iteration.
		return stringArray.iterator();
	}
}
