/*
 * Caches conversions: convert reuses an earlier result for the same input while it is still
 * reachable, and otherwise asks the converter built by initConverter. Subclasses override
 * initConverter, and init() must run before convert.
 */
package com.braverio.core.miner.util;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

public class WeakValueConverterWithCache<T> implements ValueConverter<T> {
    ValueConverter<T> converter;

    public void init() {
        this.converter = initConverter();
    }

    protected ValueConverter<T> initConverter() {
        return null;
    }

    Map<T, WeakReference<T>> memory = new WeakHashMap();

    public T convert(T object) throws Exception {
        T obj;
        WeakReference<T> reference;
        // A cached value is reused only if the key is present, its referent has not been
        // collected, and reset accepts it. Any other case converts afresh and stores a new weak
        // reference.
        if ((reference = memory.get(object)) == null || (obj = reference.get()) == null || !reset(obj)) {
            obj = converter.convert(object);
            memory.put(object, new WeakReference<T>(obj));
        }
        return obj;
    }

    protected boolean reset(T object) throws Exception {
        return true;
    }
}
