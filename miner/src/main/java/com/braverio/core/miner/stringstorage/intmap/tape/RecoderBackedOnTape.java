/*
 * Recoder that delegates every call to a RecoderImpl and persists it on one tape. The constructor
 * loads the whole tape into the recoder when it is not empty, and close writes the recoder's byte
 * representation back at offset 0.
 */
package com.braverio.core.miner.stringstorage.intmap.tape;

import com.braverio.core.miner.stringstorage.Tape;
import com.braverio.core.miner.stringstorage.TapeException;

import java.nio.ByteBuffer;

import treeton.core.Recoder;
import treeton.core.RecoderImpl;

/**
 * reads in the same format as Recoder writes out
 *
 */
public class RecoderBackedOnTape implements Recoder {

	RecoderImpl recoder;
	Tape tape;
	
	public RecoderBackedOnTape(Tape tape) throws TapeException {
		super();
		recoder = new RecoderImpl();
		this.tape = tape;
		// An empty tape leaves the newly constructed RecoderImpl as it is.
		if (tape.size()>0)
		{
			byte[] arr = tape.read(0, (int)tape.size());
			this.readInFromBytes(arr, 0);			
		}
	}
	
	public int getSymbolNumber(char s) {
		return recoder.getSymbolNumber(s);
	}
	public char getSymbolByNumber(int n) {
		return recoder.getSymbolByNumber(n);
	}
	public char[] getReverseEncoding() {
		return recoder.getReverseEncoding();
	}
	public void appendSelf(ByteBuffer buf) {
		recoder.appendSelf(buf);
	}
	public int getByteSize() {
		return recoder.getByteSize();
	}
	public int readInFromBytes(byte[] buf, int start) {
		return recoder.readInFromBytes(buf, start);
	}
	
	
	public void close() throws TapeException
	{
		// This is the only write to the tape, so recoder changes persist only through close.
		tape.put(0, recoder.getByteRepresentation());
	}

}
