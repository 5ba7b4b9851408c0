/*
 * Supplies the time blocks use to decay their access priority.
 */
package com.braverio.core.miner.stringstorage.buffered;

public interface Clock {
	long getCurrentTime();
}
