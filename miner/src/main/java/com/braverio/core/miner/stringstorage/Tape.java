/*
 * Random-access storage addressed by absolute byte position, with typed put and read pairs for
 * bytes, chars, ints, arrays and strings. StateOnTapeImpl relies on a char taking 2 bytes and an
 * int 4, reading entry fields at off + 2 and off + 6. It also uses size() as the offset where new
 * groups and substrings are appended.
 */
package com.braverio.core.miner.stringstorage;

public interface Tape 
{
    public char readChar(int pos) throws TapeException;
    public byte get(int pos) throws TapeException;
    public void put(int pos, char c) throws TapeException;
    public void put(int pos, byte c) throws TapeException;
    public char[] readChars(int pos, int length) throws TapeException;
    public byte[] read(int pos, int length) throws TapeException;
    public void put(int pos, byte[] caa) throws TapeException ;
    public void put(int pos, char[] arr) throws TapeException;
    public Integer readInteger(int pos) throws TapeException;
    public void put(int pos, int a) throws TapeException;
    public String readString(int pos) throws TapeException;
    public void put(int pos, String s) throws TapeException;
    public void close() throws TapeException;
    public long size() throws TapeException;
    public void clean() throws TapeException;
    public int numberOfBytesRead();
    public String getStatistics();
	public void put(int i, int[] s) throws TapeException;
	public int[] readIntArray(int pos, int len) throws TapeException;
}
