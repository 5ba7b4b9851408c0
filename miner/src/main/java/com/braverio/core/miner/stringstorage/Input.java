/*
 * Character cursor whose position can be saved and restored for backtracking.
 */
package com.braverio.core.miner.stringstorage;

public interface Input {

	boolean hasnext();

	char read();

	int getPosition();

	void setPosition(int position);

	
}
