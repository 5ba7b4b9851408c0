/*
 * Holds a tape in a growable in-memory byte array, with cursor as the current position and size as
 * the highest position written so far. Seek only rejects a negative offset, so a write may start
 * past size; the bytes skipped stay zero, as a new array is zero-filled.
 */
package com.braverio.core.miner.stringstorage;

public class TapeByteArrayImpl extends AbstractByteTape 
{
    byte[] data;
    int size;
    int initialCapacity;
    int cursor;

    public TapeByteArrayImpl(int initialCapacity) 
    {
        super();
        this.initialCapacity = initialCapacity;
        clean();
    }

    @Override
    protected void seek(int offset) throws TapeException 
    {
        if (offset < 0)
            throw new TapeException("Wrong offset: " + offset);
        cursor = offset;
    }

    @Override
    public void close() {
        data = null;
        size = 0;
        cursor = 0;
    }

    @Override
    public long size() {
        return size;
    }

    @Override
    public void clean() {
        data = new byte[initialCapacity];
        size = 0;
    }

    @Override
    protected int read() {
        // Returns the byte as 0..255, e.g. stored 0xFF gives 255, so -1 only ever means the cursor
        // is at or past the written data.
        return cursor >= size ? -1 : data[cursor++] & 0xFF;
    }

    @Override
    protected void read(byte[] buf, int bufOffset, int length) throws TapeException {
        if (cursor + length > size)
            throw new TapeException("Reached end of tape");
        System.arraycopy(data, cursor, buf, bufOffset, length);
        cursor += length;
    }

    @Override
    protected void write(byte[] arr) {
        // Passes the last index to be written, e.g. 10 bytes at cursor 5 need index 14.
        ensureCapacity(cursor + arr.length - 1);
        System.arraycopy(arr, 0, data, cursor, arr.length);
        cursor += arr.length;
        size = Math.max(cursor, size);
    }

    @Override
    protected void write(int value) {
    	ensureCapacity(cursor);
        data[cursor++] = (byte) value;
        size = Math.max(cursor, size);
    }

    private void ensureCapacity(int offset)
    {
        if (offset >= data.length)
        {
            // Grows by half or to the requested index, whichever is larger: length 10 and index 10
            // give 15; with a zero-length array the index alone decides.
            byte[] tarr = new byte[ Math.max(offset + 1, data.length * 3 / 2) ];
            System.arraycopy(data, 0, tarr, 0, data.length);
            data = tarr;
        }
    }
}
