/*
 * Presents a file as a byte tape split into fixed-size blocks, created on demand as offsets are
 * reached. Each seek, read or write stamps the current time. Before each access,
 * ensureBlockIsAtTheRightPlace moves the block up a list ranked by decaying access priority. It
 * then loads the block if it ranks inside maxNumberOfLoadedBlocks or is the last block, and writes
 * back a block pushed past that limit. Blocks that are not loaded share the one RandomAccessFile
 * position, so seek must come first, since currentBlock starts null. close writes back loaded
 * blocks and trims the file to the tracked size.
 */
package com.braverio.core.miner.stringstorage.buffered;

import com.braverio.core.miner.stringstorage.AbstractByteTape;
import com.braverio.core.miner.stringstorage.TapeException;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class BufferedFileTape extends AbstractByteTape implements Clock {
	private static final Logger logger = Logger.getLogger( BufferedFileTape.class );

	RandomAccessFile raf;
	/**
	 * Cap on loaded ranked blocks; the last block of the tape can be loaded on top of this.
	 */
	int maxNumberOfLoadedBlocks;
	int blocksize;
	/**
	 * Time of the latest seek, read or write; blocks read it through getCurrentTime to age their
	 * priority.
	 */
	long currentTime;
	private int numberOfLoadedBlocks =0;
	/**
	 * Every block created so far, indexed by block number, so block n starts at n*blocksize.
	 */
	List<ByteBlock> blocks;
	/**
	 * Blocks ordered by priority, highest first; each block's index field holds its position here,
	 * and a block is not ranked while it is the last block.
	 */
	List<ByteBlock> blocksByPriority;

	ByteBlock currentBlock;
	long size;
	/**
	 * Takes the file's current length as the tape size; no block is created or loaded until the
	 * first seek.
	 */
	public BufferedFileTape(File file, int maxNumberOfLoadedBlocks, int blocksize) throws TapeException {
		this.maxNumberOfLoadedBlocks = maxNumberOfLoadedBlocks;
		this.blocksize = blocksize;

		try {
			raf = new RandomAccessFile(file, "rw");			
			size = raf.length();
		} catch (Exception e) {
			throw new TapeException("IO problem", e);
		}
		blocks = new ArrayList<ByteBlock>();
		blocksByPriority = new ArrayList<ByteBlock>();
		currentBlock = null;
	}

	/**
	 * Example: with blocksize 4096, offset 10000 gives block 2, starting at 8192, and in-block
	 * position 1808. Seeking past the end creates the blocks up to the target.
	 */
	protected void seek(int offset) throws TapeException {
		currentTime = System.currentTimeMillis();
		if(offset<0){
			throw new TapeException("Wrong offset: "+offset);
		}
		int blockNumber = offset/blocksize;
		
		currentBlock = getBlock(blockNumber);
		currentBlock.seek(offset%blocksize);

	}

	/**
	 * Appends blocks in order until blockNumber exists, each starting where the previous one ends;
	 * new blocks start TRANSPARENT and unranked.
	 */
	private ByteBlock getBlock(int blockNumber) throws TapeException {
		while (blockNumber>=blocks.size()){
			ByteBlock block = new ByteBlock(raf, this, blocks.size()*blocksize, blocksize);
			blocks.add(block);
		}
		return blocks.get(blockNumber);
	}
	
	/**
	 * Number of upward moves in blocksByPriority and the total positions moved, used by
	 * getAverageShiftLength.
	 */
	long nshifts = 0;
	long shiftslen = 0;

	void ensureBlockIsAtTheRightPlace(ByteBlock block) throws TapeException {
		// The last block stays out of the ranking and may stay loaded beyond the cap.
		boolean isLast = blocks.get(blocks.size()-1)==block;
		boolean pointerMoved = false;

		if(!isLast){
			int beforeShift = block.getIndex();
			
			// A block seen for the first time enters at the back of the ranking and then moves up.
			if(block.getIndex()==-1){
				block.setIndex(blocksByPriority.size());
				blocksByPriority.add(block);
			}
			// Each swap exchanges the block with its predecessor and updates both index fields so
			// they keep matching list positions. Example: a block at index 5 that outranks those
			// at 4 and 3 but not 2 ends at index 3, a shift of 2.
			while(block.getIndex()-1>=0){
				ByteBlock prev = blocksByPriority.get(block.getIndex()-1);
				if(prev.getPriority()<block.getPriority()){
					blocksByPriority.set(block.getIndex()-1, block);
					blocksByPriority.set(block.getIndex(), prev);
					prev.setIndex(block.getIndex());
					block.setIndex(block.getIndex()-1);
				}
				else{
					break;
				}
			}
			int d = (beforeShift-block.getIndex());
			if(d>0){
				if(logger.isTraceEnabled()){
					logger.trace("Shift occured, from "+beforeShift+" to "+block.getIndex()+", length "+d);
				}
			}
			if(d>0){
				shiftslen+=d;
				nshifts++;
			}
		}
			
		if(isLast || block.getIndex()<maxNumberOfLoadedBlocks){
			if(block.getState()==BlockState.TRANSPARENT){
				block.upload();
				numberOfLoadedBlocks++;
				if(logger.isTraceEnabled()){
					logger.trace("Uploading block: "+block+"; numberOfLoadedBlocks is now "+numberOfLoadedBlocks);
				}
			}
		}
		
		if(!isLast){
			// Moving the block up pushes each block it passed down by one, so the block now at
			// rank maxNumberOfLoadedBlocks is the one that may have just left the loaded range.
			if(blocksByPriority.size()>maxNumberOfLoadedBlocks){
				ByteBlock edgeBlock = blocksByPriority.get(maxNumberOfLoadedBlocks);
				if(edgeBlock.getState()==BlockState.LOADED){
					edgeBlock.download();
					pointerMoved = true;
					numberOfLoadedBlocks--;
					if(logger.isTraceEnabled()){
						logger.trace("Downloading block: "+edgeBlock+"; numberOfLoadedBlocks is now "+numberOfLoadedBlocks);
					}
				}
			}
		}
		
		// Once the tape grows past the cap plus one, the block just before the last may still be
		// loaded from when it was last, so it is written back here.
		if(isLast && (blocks.size()>maxNumberOfLoadedBlocks+1)){
			ByteBlock wasLast = blocks.get(blocks.size()-2);
			if(wasLast.getState()==BlockState.LOADED){
				wasLast.download();
				pointerMoved = true;
				numberOfLoadedBlocks--;
				if(logger.isTraceEnabled()){
					logger.trace("Downloading block: "+wasLast+"; numberOfLoadedBlocks is now "+numberOfLoadedBlocks);
				}
			}
		}
		// Blocks share the file pointer, and a download above moved it.
		if(pointerMoved && block.getState()==BlockState.TRANSPARENT){
			// Re-seeking at the same in-block pointer puts the shared file position back at start
			// plus that pointer.
			block.seek(block.getCurrentPointer());
		}
	}

	/**
	 * A pointer equal to blocksize means the block is used up, so the read continues at offset 0
	 * of the next block.
	 */
	protected int read() throws TapeException {
		if(currentBlock.getCurrentPointer()==blocksize){
			seek((int) (currentBlock.getStart()+blocksize));
		}
		currentTime = System.currentTimeMillis();
		ensureBlockIsAtTheRightPlace(currentBlock);
		return currentBlock.read();
	}

	/**
	 * Splits the copy at block boundaries. Example: blocksize 4096, pointer 4000 and length 300
	 * read 96 bytes here, seek to the next block, then read the remaining 204.
	 */
	protected void read(byte[] buf, int i, int length) throws TapeException {
		if(length<=0){
			return;
		}
		currentTime = System.currentTimeMillis();
		int len = 0;
		while(true){
			int availableLength = blocksize-currentBlock.getCurrentPointer();
			len = Math.min(length, availableLength);
			
			// A zero length means the current block is used up; the loop then only seeks onward.
			if(len>0){
				ensureBlockIsAtTheRightPlace(currentBlock);
				currentBlock.read(buf, i, len);			
			}
			
			length-=len;
			i+=len;
			
			if(length<=0){
				return ;
			}
			
			seek((int) (currentBlock.getStart()+blocksize));
		}
	}

	protected void write(byte[] arr) throws TapeException {
		int length = arr.length;
		int i = 0;
		if(length<=0){
			return;
		}
		currentTime = System.currentTimeMillis();
		int len = 0;
		while(true){
			int availableLength = blocksize-currentBlock.getCurrentPointer();
			len = Math.min(length, availableLength);
			
			if(len>0){
				ensureBlockIsAtTheRightPlace(currentBlock);
				currentBlock.write(arr, i, len);			
			}
			// Size tracks the furthest byte written, so writes inside existing data leave it
			// unchanged.
			size = Math.max(size, currentBlock.getStart()+currentBlock.getCurrentPointer());
			
			length-=len;
			i+=len;
			
			if(length<=0){
				return;
			}

			seek((int) (currentBlock.getStart()+blocksize));
		}
	}
	
	/**
	 * Like read(), steps into the next block first when the current one is full.
	 */
	protected void write(int c) throws TapeException {
		if(currentBlock.getCurrentPointer()==blocksize){
			seek((int) (currentBlock.getStart()+blocksize));
		}
		currentTime = System.currentTimeMillis();
		ensureBlockIsAtTheRightPlace(currentBlock);
		currentBlock.write(c);
		size = Math.max(size, currentBlock.getStart()+currentBlock.getCurrentPointer());
	}
	
	/**
	 * Loaded blocks hold bytes not yet in the file, so they are written back before the file is
	 * trimmed.
	 */
	public void close() throws TapeException {
		for(ByteBlock block: blocks){
			if(block.getState()==BlockState.LOADED){
				block.download();
			}
		}
		try {
			// Blocks are written back whole, so the file is cut where the data ends.
			raf.setLength(size);
			raf.close();
		} catch (IOException e) {
			throw new TapeException(e);		
		}		
	}

	public long size() throws TapeException {
		return size;
	}
	
	/**
	 * Empties the file and forgets all blocks, so the next seek rebuilds them from offset zero.
	 */
	public void clean() throws TapeException {
		try {
			raf.setLength(0);
		} catch (IOException e) {
			throw new TapeException(e);
		}
		size = 0;
		blocks = new ArrayList<ByteBlock>();
		// Blocks from before the clean must not be written back over the new data.
		blocksByPriority = new ArrayList<ByteBlock>();
		numberOfLoadedBlocks = 0;
		currentBlock=null;
	}

	/**
	 * This is the time of the latest tape access, so block priorities age only as the tape is
	 * used.
	 */
	@Override
	public long getCurrentTime() {
		return currentTime;
	}
	
	/**
	 * Mean number of positions a block moved up per upward move in the ranking.
	 */
	public double getAverageShiftLength(){
		return ((double)shiftslen)/nshifts;
	}
	
	@Override
	public String getStatistics() {
		return super.getStatistics()+"\n  Average shift: "+getAverageShiftLength();
	}
}
