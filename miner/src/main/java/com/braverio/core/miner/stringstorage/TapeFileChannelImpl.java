/*
 * Backs the tape with a sun.nio.ch FileChannelImpl; seek moves the channel position and records
 * the same offset in pointer.
 */
package com.braverio.core.miner.stringstorage;

import java.io.IOException;

import sun.nio.ch.FileChannelImpl;

public class TapeFileChannelImpl extends AbstractByteTape 
{
    FileChannelImpl channel;
    /**
     * Stays -1 until the first successful seek sets it.
     */
    int pointer = -1;
    
    @Override
    protected void seek(int offset) throws TapeException 
    {
        try {
            channel.position(offset);
        } catch (IOException e) {
            // An I/O failure leaves pointer at its old value, because it is updated only after the
            // channel has moved.
            throw new TapeException(e);
        }
        pointer = offset;
    }

    @Override
    protected int read() throws TapeException 
    {
        return -1;
    }

    @Override
    protected void read(byte[] buf, int bufOffset, int length) throws TapeException 
    {
    }

    @Override
    protected void write(byte[] arr) throws TapeException 
    {
    }

    @Override
    protected void write(int value) throws TapeException 
    {
    }

    @Override
    public void close() throws TapeException 
    {
    }

    @Override
    public long size() throws TapeException 
    {
        return 0;
    }

    @Override
    public void clean() throws TapeException 
    {        
    }

}
