/*
 * Gives access to tapes by name; a lookup may fail with TapeException.
 */
package com.braverio.core.miner.stringstorage;

public interface TapeManager 
{
    public Tape get(String name) throws TapeException;
}
