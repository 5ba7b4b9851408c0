package com.braverio.core.miner.util;

/**
 * Two values held together, such as a trie edge's target state and its label.
 */
public class ObjectPair<F, S> {
    private F first;
    private S second;

    public ObjectPair(F first, S second) {
        this.first = first;
        this.second = second;
    }

    public F getFirst() {
        return first;
    }

    public S getSecond() {
        return second;
    }
}
