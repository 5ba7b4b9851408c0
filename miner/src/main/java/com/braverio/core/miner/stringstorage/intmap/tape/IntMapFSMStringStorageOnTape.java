/*
 * FSM string storage kept on tapes named after the storage name: states, transition arrays,
 * transition strings, the recoder, the mapper set, and a reverse list of added strings. The first
 * createMultiState call opens and restores everything and yields the root state at offset 0; later
 * calls append a fresh state header to the state tape. IntMapStateOnTape reads and writes through
 * the getters and obtains mapper extensions from getMapper. handleAddition, doGet and the iterator
 * serve added strings, and close writes the recoder and mapper set back to their tapes.
 */
package com.braverio.core.miner.stringstorage.intmap.tape;

import com.braverio.core.miner.profiling.Profiler;
import com.braverio.core.miner.stringstorage.AbstractFSMStringStorage;
import com.braverio.core.miner.stringstorage.State;
import com.braverio.core.miner.stringstorage.StringStorageException;
import com.braverio.core.miner.stringstorage.Tape;
import com.braverio.core.miner.stringstorage.TapeException;
import com.braverio.core.miner.stringstorage.TapeManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import treeton.core.IntMapper;
import treeton.core.IntMapperStorage;
import treeton.core.Recoder;

public class IntMapFSMStringStorageOnTape extends AbstractFSMStringStorage {

	protected static final Profiler profiler = Profiler
	.getProfiler(IntMapFSMStringStorageOnTape.class);

	private String name;
	private TapeManager tapeManager;

	private Tape mappersTape; // here we have values of pointers to mapper description in mappersDataTape
	private Tape mappersDataTape; //here are lengths and data of mappers described as byte stream 
	private Tape stateTape;
	private Tape arraysTape;
	private Tape stringsTape;
	private Tape recoderTape;
	private Tape reverse;
	private Tape subreverse;
	
	private RecoderBackedOnTape recoder;
	private List<IntMapper> mappersByIndex;
	private IntMapperStorage mappers;
	
	
	public IntMapFSMStringStorageOnTape(String name, TapeManager manager)
			throws StringStorageException {
		this.name = name;
		this.tapeManager = manager;
		init();
	}

	@Override
	protected State createMultiState() throws StringStorageException {
		try {
			if (stateTape == null) {
				
				//initializing mappers
				mappersByIndex = new ArrayList<IntMapper>();
				mappers = new IntMapperStorage();
				mappersTape = tapeManager.get(name+".mappers");
				mappersDataTape = tapeManager.get(name+".mappersData");
				// The mappers tape holds one 4-byte slot per position: an offset into mappersData,
				// or -1. At that offset mappersData holds a 4-byte length, then that many
				// representation bytes. List position i matches slot i.
				if (mappersTape.size()>0)
				{
					for (int i=0; i<mappersTape.size(); i+=4)
					{
						Integer offset = mappersTape.readInteger(i);
						if (offset==-1)
						{
							mappersByIndex.add(null);
						}
						else
						{
							Integer length = mappersDataTape.readInteger(offset);
							byte[] representation = mappersDataTape.read(offset+4, length);
							
							mappersByIndex.add(mappers.getIntMapper(representation,0));
						}
					}
					
				}
			
				
				// we need to initialize everything

				stateTape = tapeManager.get(name + ".states");
				arraysTape = tapeManager.get(name + ".arrays");
				// Reserves offset 0 so no transition array is placed there.
				if (arraysTape.size() == 0)
					// added dummy byte
					arraysTape.put(0, (byte) 32);
				stringsTape = tapeManager.get(name + ".strings");
				recoderTape = tapeManager.get(name + ".recoder");
				recoder = new RecoderBackedOnTape(recoderTape);
				reverse = tapeManager.get(name.concat(".reverse"));
				subreverse = tapeManager.get(name.concat(".subreverse"));
				IntMapStateOnTape state = new IntMapStateOnTape(this,0); 
				
				try {
					// A fresh state tape gets the root's header of three -1 values; otherwise
					// number is restored from the reverse tape, one 4-byte entry per added string.
					if (stateTape.size()==0) {
						state.init();
					} else {
						number = (int) (reverse.size() / 4);
					}				
					return state;					
				} catch (Exception e) {
					throw new StringStorageException(e);
				}	
			} else {

				try {
					// Each later state takes the free offset at the state tape end, where init
					// writes its 12-byte header.
					IntMapStateOnTape state = new IntMapStateOnTape(this,(int)stateTape.size());
					state.init();
					return state;
				} catch (Exception e) {
					throw new StringStorageException(e);
				}			
				
			}
		} catch (TapeException e) {
			throw new StringStorageException(e);
		}

	}

	@Override
	protected void handleAddition(String str) throws StringStorageException {
		try {
			// reverse gets the subreverse offset where the string is about to be written, so
			// reverse entry i locates the i-th added string.
			reverse.put((int) reverse.size(), (int) subreverse.size());
			subreverse.put((int) subreverse.size(), str);
		} catch (Exception e) {
			throw new StringStorageException(e);
		}

	}

	@Override
	public String doGet(int index) throws StringStorageException {
		try {
			int offset = 4 * index;
			// An index past the last reverse entry yields null rather than an error.
			if (offset >= (int) reverse.size())
				return null;
			Integer ptr = reverse.readInteger(offset);

			return subreverse.readString(ptr);
		} catch (Exception e) {
			throw new StringStorageException(e);
		}
	}

	public Iterator<String> iterator() {

		return new Iterator<String>() {

			int ofs = 0;

			public boolean hasNext() {
				try {
					return ofs < subreverse.size();
				} catch (TapeException e) {
					return false;
				}
			}

			public String next() {
				try {
					// Strings lie back to back, so numberOfBytesRead steps to the next one and
					// order is order of addition.
					String s = subreverse.readString(ofs);
					ofs += subreverse.numberOfBytesRead();
					return s;
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}

			public void remove() {
				throw new UnsupportedOperationException(
						"Remove unsupported");
			}

		};
	}

	public Tape getStateTape() {
		return stateTape;
	}

	public IntMapper getMapper(int index)
	{
		return mappersByIndex.get(index);
	}
	
	public Recoder getRecoder() {
		return recoder;
	}

	public Tape getArraysTape() {
		return arraysTape;
	}

	public Tape getStringsTape() {
		return stringsTape;
	}
	
	

	public IntMapper getMapper(IntMapper mapper, int extension) throws TapeException
	{
		long startTime = profiler.startOperation("getMapper");
		long startTime1 = profiler.startOperation("getMapper_getExtension");
		// putPair passes null here for a state without transitions.
		mapper = mappers.getExtension(mapper, extension);
		profiler.finishOperation("getMapper_getExtension", startTime1);
		int index = mapper.getIndex();
		while (index>=mappersByIndex.size()) mappersByIndex.add(null);
		// The list is padded with nulls up to the mapper's index, and an occupied slot keeps its
		// existing mapper.
		if (mappersByIndex.get(index)==null) 
			mappersByIndex.set(index, mapper);
		profiler.finishOperation("getMapper", startTime);
		return mapper;
	}

	@Override
	public void close() throws StringStorageException {
		super.close();
		try {

			
			stateTape.close();
			arraysTape.close();
			stringsTape.close();
			recoder.close();
			recoderTape.close();
			reverse.close();
			subreverse.close();
			
			// Both mapper tapes are rebuilt from mappersByIndex: a null entry writes -1, a mapper
			// appends its length and bytes and stores that offset in the slot for its own index.
			mappersTape.clean();
			mappersDataTape.clean();
			
			int position = 0;
			for (IntMapper mapper:mappersByIndex)
			{
				if (mapper==null) 
					mappersTape.put(position*4, -1);
				else
				{
					int offset = (int) mappersDataTape.size();
					byte[] repr = mapper.getByteRepresentation();
					mappersDataTape.put(offset, repr.length);
					mappersDataTape.put(offset+4, repr);
					mappersTape.put(mapper.getIndex()*4, offset);					
				}
				position++;
			}
			
			mappersDataTape.close();
			mappersTape.close();
			
			mappersByIndex = null;
			mappers = null;
			

		} catch (TapeException e) {
			throw new StringStorageException();
		}
	}

	
	
	@Override
	public void clean() throws StringStorageException {
		try {
			mappersTape.clean();
			mappersDataTape.clean();
			stateTape.clean();
			arraysTape.clean();
			// Same reserved byte as on first open.
			arraysTape.put(0, (byte)32);
			stringsTape.clean();
			recoderTape.clean();
			// The recoder is rebuilt over the emptied tape, so symbol numbering starts again.
			recoder = new RecoderBackedOnTape(recoderTape);
			reverse.clean();
			subreverse.clean();
			mappersByIndex = new ArrayList<IntMapper>();
			mappers = new IntMapperStorage();
			init();
		} catch (TapeException e) {
			throw new StringStorageException(e);
		}

	}		
	
	
	@Override
	public String getStatistics() {
		return super.getStatistics()+
		"\nIntMapper: numberOfNodes "+mappers.getNumberOfNodes()+
		"\nIntMapper: numberOfNonBlankNodes "+mappers.getNumberOfNonBlanks()+
		"\nIntMapper: numberOfLocatedTables "+mappers.getNumberOfLocatedTables()
		;
	}	
}
