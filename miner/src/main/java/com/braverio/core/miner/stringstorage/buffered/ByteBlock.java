/*
 * Represents one fixed-size window of a shared RandomAccessFile, beginning at byte start. In
 * TRANSPARENT state each read and write goes straight to the file at its current position, which
 * seek sets. In LOADED state they work on the data array, which upload fills and download writes
 * back whole. Each access updates a priority that decays with the clock's time since the previous
 * access, and index records the block's place in the tape's ranking.
 */
package com.braverio.core.miner.stringstorage.buffered;

import com.braverio.core.miner.profiling.Profiler;
import com.braverio.core.miner.stringstorage.AbstractByteTape;
import com.braverio.core.miner.stringstorage.TapeException;

import java.io.IOException;
import java.io.RandomAccessFile;

public class ByteBlock extends AbstractByteTape implements Comparable{
	protected static final Profiler profiler = Profiler.getProfiler(ByteBlock.class);
	
	RandomAccessFile targetFile;
	Clock clock;
	long start;
	int size;
	double priority = 0;
	BlockState state = BlockState.TRANSPARENT;
	/**
	 * Null while TRANSPARENT; holds the whole block while LOADED.
	 */
	byte[] data = null;
	
	public ByteBlock(RandomAccessFile targetFile, Clock clock, long start, int size) {
		this.targetFile = targetFile;
		this.start = start;
		this.size = size;
		this.clock = clock;
	}

	public BlockState getState() {
		return state;
	}
	
	/**
	 * Reads size bytes from start into a fresh array; bytes the file does not supply stay zero.
	 * This moves the shared file position.
	 */
	public void upload() throws TapeException{
		long starttime = profiler.startOperation("upload");
		data = new byte[size];
		try {
			targetFile.seek(start);
			targetFile.read(data, 0, size);
		} catch (IOException e) {
			throw new TapeException("IO problem", e);
		}
		state = BlockState.LOADED;
		profiler.finishOperation("upload", starttime);
	}
	
	/**
	 * Writes the whole array back at start, unused tail included, which can lengthen the file past
	 * the tape size until BufferedFileTape.close trims it.
	 */
	public void download() throws TapeException {
		long starttime = profiler.startOperation("download");
		try {
			targetFile.seek(start);
			targetFile.write(data);
		} catch (IOException e) {
			throw new TapeException("IO problem", e);
		}
		data = null;
		state = BlockState.TRANSPARENT;
		profiler.finishOperation("download", starttime);
	}

	/**
	 * In-block position of the next access; -1 before the first seek, and equal to size once the
	 * block is used up.
	 */
	int currentPointer = -1;

	/**
	 * In TRANSPARENT state the shared file is positioned at start+offset so direct reads and
	 * writes land in this block; in LOADED state only the pointer moves.
	 */
	protected void seek(int offset) throws TapeException {
		if(offset<0||offset>=size){
			throw new TapeException("Wrong offset: "+offset+", start is "+start+", size is "+size);
		}
		if(state==BlockState.TRANSPARENT){
			try {
				targetFile.seek(start+offset);
			} catch (IOException e) {
				throw new TapeException("IO problem", e);
			}
		}
		currentPointer=offset;
	}

	/**
	 * Returns the byte as 0 to 255 from memory; in TRANSPARENT state the file read advances the
	 * shared position in step with currentPointer.
	 */
	protected int read() throws TapeException {
		int result;
		if(state==BlockState.TRANSPARENT){
			try {
				result = targetFile.read();
			} catch (IOException e) {
				throw new TapeException("IO problem", e);
			}			
		}
		else{
			result = data[currentPointer] & 0xFF;
		}
		currentPointer++;
		recountPriority(1);
		return result;
	}

	/**
	 * Rejects a length running past the block end, so callers must split copies at block
	 * boundaries.
	 */
	protected void read(byte[] buf, int i, int length) throws TapeException {
		if(currentPointer+length>size){
			throw new TapeException("Wrong length: "+length+", currentPointer is "+currentPointer+", start is "+start+", size is "+size);
		}
		if(state==BlockState.TRANSPARENT){
			try {
				targetFile.read(buf, i, length);
			} catch (IOException e) {
				throw new TapeException("IO problem", e);
			}
		}
		else{
			System.arraycopy( data, currentPointer, buf, i, length);
		}
		currentPointer+=length;
		recountPriority(length);
	}

	protected void write(byte[] arr) throws TapeException {
		if(currentPointer+arr.length>size){
			throw new TapeException("Wrong length: "+arr.length+", currentPointer is "+currentPointer+", start is "+start+", size is "+size);
		}
		if(state==BlockState.TRANSPARENT){
			try {
				targetFile.write(arr);
			} catch (IOException e) {
				throw new TapeException("IO problem", e);
			}
		}
		else{
			System.arraycopy( arr, 0, data, currentPointer, arr.length);
		}
		currentPointer+=arr.length;
		recountPriority(arr.length);
	}
	
	protected void write(byte[] arr,int offset, int length) throws TapeException {
		if(currentPointer+length>size){
			throw new TapeException("Wrong length: "+length+", currentPointer is "+currentPointer+", start is "+start+", size is "+size);
		}
		if(state==BlockState.TRANSPARENT){
			try {
				targetFile.write(arr, offset, length);
			} catch (IOException e) {
				throw new TapeException("IO problem", e);
			}
		}
		else{
			System.arraycopy( arr, offset, data, currentPointer, length);
		}
		currentPointer+=length;
		recountPriority(length);
	}
	
	/**
	 * Only the low eight bits of c are stored.
	 */
	protected void write(int c) throws TapeException {
		if(state==BlockState.TRANSPARENT){
			try {
				targetFile.write(c);
			} catch (IOException e) {
				throw new TapeException("IO problem", e);
			}
		}
		else{
			data[currentPointer] = (byte) c;
		}
		currentPointer++;
		recountPriority(1);
	}
	
	/**
	 * Writes back loaded data and resets the pointer, so the block must be seeked again before
	 * further access.
	 */
	public void close() throws TapeException {
		if (state==BlockState.LOADED){
			download();
		}
		currentPointer = -1;
	}

	public long size() throws TapeException {
		return size;
	}

	/**
	 * Zeroes the block's bytes in the file or in memory, keeping the state and pointer.
	 */
	public void clean() throws TapeException {
		if(state==BlockState.TRANSPARENT){
			try {
				targetFile.seek(start);
				targetFile.write(new byte[size]);
				// Before the first seek there is no in-block position to go back to.
				if(currentPointer>=0){
					targetFile.seek(start+currentPointer);
				}
			} catch (IOException e) {
				throw new TapeException(e);
			}
		}
		else{
			data = new byte[size];
		}
	}

	public int getCurrentPointer() {
		return currentPointer;
	}

	public long getStart() {
		return start;
	}


	/**
	 * Orders by priority, then by hash code so distinct blocks of equal priority usually compare
	 * unequal.
	 */
	@Override
	public int compareTo(Object o) {
		ByteBlock other = (ByteBlock) o;
		if(other==this){
			return 0;
		}
		double d = priority-other.priority;
		int c = d>0?1:(d<0?-1:0);
		if(c==0){
			c=hashCode()-other.hashCode();
		}
		return c;
	}
	
	long synctime = 0;
	/**
	 * Divides the old priority by one plus the clock ticks since the previous access, then adds
	 * the bytes just accessed. Example: priority 10, previous access at 100, now 104 and 4 bytes
	 * read gives 10/5+4 = 6.
	 */
	private void recountPriority(int length) {
		long currentTime = clock.getCurrentTime();
		priority = priority/(1+currentTime-synctime)+length;
		synctime = currentTime;
	}
	
	/**
	 * Applies the same decay up to the current clock time without storing it, so ranking checks
	 * leave the priority unchanged.
	 */
	public  double getPriority(){
		return priority/(1+clock.getCurrentTime()-synctime);
	}
	
	@Override
	public String toString() {
		return "("+start+";"+(start+size)+";"+priority+")";
	}
	
	/**
	 * Position in the tape's priority list, -1 while unranked; BufferedFileTape keeps it in step
	 * with that list.
	 */
	int index = -1;
	public int getIndex() {
		return index;
	}
	public void setIndex(int index) {
		this.index = index;
	}
}
