/*
 * Opens a file-backed tape at the given path, creating parent directories first. A positive cache
 * size selects BufferedFileTape; the one-argument constructor leaves it at 0, which gives
 * TapeFileImpl. Each call builds a new tape object.
 */
package com.braverio.core.miner.stringstorage;

import com.braverio.core.miner.stringstorage.buffered.BufferedFileTape;

import java.io.File;

public class FileTapeManager implements TapeManager {

	private int blocksize;
	private int cachesize;
	
	public FileTapeManager(int initialCapacity) {
		blocksize = initialCapacity;
	}
	
	public FileTapeManager(int blocksize, int cachesize) {
		this.blocksize = blocksize;
		this.cachesize = cachesize;
	}
	
	public Tape get(String name) throws TapeException {
		File file;
		try {
			file = new File(name);
			File dir = file.getParentFile();
			if (dir != null)
				dir.mkdirs();
			if (cachesize > 0)
				return new BufferedFileTape(file, cachesize, blocksize);
			return new TapeFileImpl(file, blocksize);
		} catch (Exception e) {
			throw new TapeException(e);
		} 

	}


}
