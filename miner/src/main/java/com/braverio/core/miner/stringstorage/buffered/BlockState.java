/*
 * Marks whether a block keeps its bytes in memory or uses the file directly.
 */
package com.braverio.core.miner.stringstorage.buffered;

public enum BlockState {
	LOADED,
	TRANSPARENT	
}
