package com.braverio.core.miner.util;

public interface InCellErrorLocator {
    /**
     * Returns true when the cell at row, col holds an error.
     */
    boolean cellContainsError(int row, int col);
}
