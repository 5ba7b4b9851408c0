/*
 * Keeps a tape in a file through RandomAccessFile, tracking the logical size apart from the file's
 * length. On open the file is preallocated to initialCapacity, so it can be longer than the data
 * written, and close cuts it back to the written size. The pointer field mirrors the file position
 * so that seeking to the current position skips the file call, and each read and write advances it
 * by the bytes actually moved.
 */
package com.braverio.core.miner.stringstorage;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class TapeFileImpl extends AbstractByteTape
{
    File file;
    RandomAccessFile raf;
    long pointer;
    long initialCapacity;
    long size = 0;

    public TapeFileImpl(File file, long initialCapacity) throws IOException
    {
        this.file = file;
        this.raf = new RandomAccessFile(file, "rw");
        // An existing file's contents count as data, so size starts at its current length.
        this.size = raf.length();
        this.initialCapacity = initialCapacity;
        // Only grows the file; one already longer than initialCapacity keeps its length.
        raf.setLength(Math.max(initialCapacity, raf.length()));
        pointer = raf.getFilePointer();
    }

    @Override
    public void close() throws TapeException
    {
        try {
            // Drops the preallocated space beyond the last written byte before closing.
            raf.setLength(size);
            raf.close();
        } catch (IOException e) {
            throw new TapeException(e);
        }
    }

    @Override
    public long size() throws TapeException
    {
        return size;
    }

    @Override
    public void clean() throws TapeException
    {
        try {
            // Truncating first discards the old contents, then the file is extended to
            // initialCapacity again.
            raf.setLength(0);
            raf.setLength(initialCapacity);
            raf.seek(0);
            pointer = 0;
            size = 0;
        } catch (IOException e) {
            throw new TapeException(e);
        }
    }

    @Override
    protected void seek(int offset) throws TapeException
    {
        try 
        {
            if (pointer == offset) return;
            raf.seek(offset);
            pointer = offset;
        } 
        catch (IOException e) {
            throw new TapeException(e);
        }
    }

    @Override
    protected int read() throws TapeException
    {
        try {
            int res = raf.read();
            // At end of file the position does not move.
            pointer += res == -1 ? 0 : 1;
            return res;
        } catch (IOException e) {
            throw new TapeException(e);
        }
    }

    @Override
    protected void read(byte[] buf, int bufOffset, int length) throws TapeException
    {
        try {
            int len = raf.read(buf, bufOffset, length);
            // A short read moves the pointer only by the bytes actually read, and -1 at end of
            // file leaves it unchanged.
            pointer += len == -1 ? 0 : len;
        } catch (IOException e) {
            throw new TapeException(e);
        }
    }

    @Override
    protected void write(byte[] arr) throws TapeException
    {
        try 
        {
            raf.write(arr);
            pointer += arr.length;
            // Writing inside existing data never shrinks size; writing past it extends size to the
            // new position.
            size = (int)Math.max(pointer, size);
        } 
        catch (IOException e) 
        {
            throw new TapeException(e);
        }
    }

    @Override
    protected void write(int value) throws TapeException
    {
        try 
        {
            raf.write(value);
            pointer += 1;
            size = (int)Math.max(pointer, size);
        } 
        catch (IOException e) 
        {
            throw new TapeException(e);
        }
    }
}
