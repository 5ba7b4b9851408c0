package com.braverio.core.miner.util;

import java.util.Iterator;

/**
 * Iterator that is parallelly closeable {@link com.braverio.core.miner.util.Closable}
 */
public interface ClosableIterator<T> extends Iterator<T>, Closable {
}
