package com.braverio.core.miner.stringstorage.intmap.tape;

import com.braverio.core.miner.profiling.Profiler;
import com.braverio.core.miner.stringstorage.AbstractState;
import com.braverio.core.miner.stringstorage.State;
import com.braverio.core.miner.stringstorage.StringStorageException;
import com.braverio.core.miner.stringstorage.Tape;
import com.braverio.core.miner.stringstorage.TapeException;
import com.braverio.core.miner.util.ObjectPair;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import treeton.core.IntMapper;

/**
 * Memory can be allocated simply linearly. After something changed in the state
 * we need to deallocate and allocate again
 * 
 * Structure: 
 * 1. 32 bit for index (-1 if none)
 * 2. 32 bit for FM object pointer (-1 if none)
 * 3. 32 bit for the position of mapping array 
 * 4. mapping array in form: allocated number of associations, 
 * 		and an array of associations in form: 32 bits state offset, 32 bits pointer to string
 * 		Note that array is pre-allocated to 16 elements and grows by a factor of 3/2;
 * 		when it is exceeded the whole array is recopied 
 * 	
 * 
 * Phases:
 * init
 * readHeader
 * existing pair
 * appending to a state
 * creating a new state
 * 
 * 
 */
public class IntMapStateOnTape extends AbstractState {

	protected static final Profiler profiler = Profiler
	.getProfiler(IntMapStateOnTape.class);
	
	
	IntMapFSMStringStorageOnTape storage;
	/**
	 * Byte offset of this state's 12-byte header in stateTape: index at +0, mapper index at +4,
	 * array pointer at +8.
	 */
	int offset;

	int index;
	IntMapper mapper;
	/**
	 * 0 means the header has not been read yet. Arrays tape byte 0 is a dummy, so no array starts
	 * there.
	 */
	int arraysPointer;

	public IntMapStateOnTape(IntMapFSMStringStorageOnTape storage, int offset) {
		super(storage);
		this.storage = storage;
		this.offset = offset;
	}

	public void init() throws TapeException, IOException {
		Tape stateTape = storage.getStateTape();
		// A new state has no index, no mapper and no array.
		stateTape.put(offset, new int[] {-1, -1, -1});
	}

	@SuppressWarnings("unchecked")
	@Override
	protected ObjectPair<State, String> getPair(char c)
			throws StringStorageException {
		try {
			readHeader();
			long startTime = profiler.startOperation("getPair");
			ObjectPair<State, String> result;
			if (mapper==null) result = null;
			else
			{
				int n = storage.getRecoder().getSymbolNumber(c);
				// The mapper turns a symbol number into a slot in the mapping array, or -1 if
				// there is no transition.
				short i = mapper.get(n);
	
				if (i == -1) {
					result = null;
				}
				else
				{
					// Skips the 4-byte allocated count; each slot is 8 bytes, e.g. slot 2 starts
					// at arraysPointer+20.
					int offs = arraysPointer+4+i*8; // here we can get the state id 
					// and the string pointer
					int[] arr = storage.getArraysTape().readIntArray(offs,2);
					
					Integer anotherStateOffset = arr[0];
					Integer stringOffset = arr[1];
					
					result = new ObjectPair<State, String>(
							new IntMapStateOnTape(storage, anotherStateOffset),
							storage.getStringsTape().readString(stringOffset));
				}
			}
			profiler.finishOperation("getPair", startTime);
			return result;
		} catch (Exception e) {
			throw new StringStorageException(e);
		}
	}

	/**
	 * Header values are read once and cached in this object. Later writes through another object
	 * for the same offset are not reread.
	 */
	private void readHeader() throws TapeException {
		if (arraysPointer==0)
		{	
			long startTime = profiler.startOperation("readHeader");
			Tape stateTape = storage.getStateTape();
			//		index
			
			int[] arr = stateTape.readIntArray(offset,3);	
			index = arr[0];
			//mapper number
			Integer i = arr[1];
			mapper = i==-1 ? null : storage.getMapper(i);
			//array pointer
			arraysPointer = arr[2];
			profiler.finishOperation("readHeader", startTime);
		}
		
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void putPair(char c, ObjectPair<State, String> pair)
			throws StringStorageException {
		try {
			readHeader();
			long startTime = profiler.startOperation("putPair");
			int n = storage.getRecoder().getSymbolNumber(c);
			// A null mapper means the state has no transitions yet.
			short i = mapper==null ? -1 : mapper.get(n);
			if (i == -1) {
				long startTime1 = profiler.startOperation("putPair_readAndCount");
				// The extended mapper may renumber slots, so the whole array is rebuilt below.
				IntMapper newmapper = storage.getMapper(mapper,n);
				
				Tape arraysTape = storage.getArraysTape();
				int availableLength;
				int[] arr;
				// sz is the current slot count. The read covers the count word plus sz pairs.
				int sz = mapper==null ? 0 : mapper.getMaxValue()+1;
				// reading elements
				// if array been allocated yet
				arr = mapper==null ? null : arraysTape.readIntArray(arraysPointer,sz*2+1);
				availableLength = mapper==null ? 0 : arr[0];
				profiler.finishOperation("putPair_readAndCount", startTime1);	
				
				int nsz = newmapper.getMaxValue()+1;
				// if nsz <= availableLength we do not need to relocate
						
				if (availableLength == 0 || availableLength < nsz)
				{
					// When the capacity is 0 or too small, a new block is appended to arraysTape
					// and the header is repointed. The old block is left unused.
					startTime1 = profiler.startOperation("putPair_realloc");
					// we need to relocate the array
					arraysPointer = (int)arraysTape.size();
					
					storage.getStateTape().put(offset+8, arraysPointer);
					
					// Capacity starts at 16 and grows by 3/2: 16, 24, 36.
					int newLength = availableLength == 0 ? 16 : availableLength*3/2;
					// Writing the block's last byte, e.g. offset +131 for 16 slots, makes the tape
					// cover the whole block.
					arraysTape.put(arraysPointer, newLength);
					// we also write the byte in order to create the tape of appropriate size 
					arraysTape.put(arraysPointer+4 + newLength*8 - 1, (byte)0);
					
					profiler.finishOperation("putPair_realloc", startTime1);	
				}
				
				// Every transition string is appended; none are ever overwritten in place.
				int stringOffset = (int) storage.getStringsTape().size();
				storage.getStringsTape().put(stringOffset, pair.getSecond());
				
				// need to copy array
				int narr[] = new int[nsz*2]; 
				int j,k;
				
				// Fills slots in the new mapper's order. The added symbol gets the child state and
				// the new string; other symbols copy their pair from the old slot.
				for (j=0; j<nsz; j++)
				{
					k = newmapper.getKey(j);
					if (k==n)
					{
						narr[j*2] = ((IntMapStateOnTape) pair.getFirst()).offset;
						narr[j*2+1] = stringOffset;
					}
					else
					{
						narr[j*2] = arr[1+mapper.get(k)*2];
						narr[j*2+1] = arr[1+mapper.get(k)*2+1];
					}
				}
				// Without relocation this overwrites the old block in place, since its capacity
				// already fits nsz.
				arraysTape.put(arraysPointer+4,narr);
				
				mapper = newmapper;
				// The header gets the new mapper index only after the array is written.
				storage.getStateTape().put(offset+4, mapper.getIndex()); 

			} else {
				// An existing transition is overwritten in place. Its new string is appended, and
				// the previous string stays on the tape.
				int offs = arraysPointer+4 + i*8; // here we store the state offset and the string pointer
				storage.getArraysTape().put(offs, ((IntMapStateOnTape) pair
						.getFirst()).offset);
				int stringOffset = (int) storage.getStringsTape().size();
				storage.getStringsTape().put(stringOffset, pair.getSecond());
				storage.getArraysTape().put(offs+4, stringOffset);
			}
			profiler.finishOperation("putPair", startTime);
		} catch (Exception e) {
			throw new StringStorageException(e);
		} 

	}

	@Override
	protected Collection<Character> characters() throws StringStorageException {
		try {
			readHeader();
		} catch (TapeException e) {
			throw new StringStorageException(e);
		}
		List<Character> result = new ArrayList<Character>();
		if (mapper!=null)
		{
			int i, n;
			// Characters come out in mapper slot order.
			for (i=0, n=mapper.getMaxValue()+1; i<n; i++)
			{
				result.add(storage.getRecoder().getSymbolByNumber(mapper.getKey(i)));
			}
		}
		return result;
	}

	/**
	 * Writes header field +0 and updates the cached value.
	 */
	public void setIndex(int index) throws StringStorageException { 
		try {
			storage.getStateTape().put(offset, index);
		    this.index = index;
		} catch (Exception e) {
			throw new StringStorageException(e);
		}
	}

	public int getIndex() throws StringStorageException {
		try {
			readHeader();
		} catch (Exception e) {
			throw new StringStorageException(e);
		}
		return index;
	}

}
