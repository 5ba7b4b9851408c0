/*
 * Pair of ints with value equality on both fields, usable as a hash key.
 */
package com.braverio.core.miner.util;

public class IntPair {
    int s,e;

    public IntPair(int pS, int pE) {
        s = pS;
        e = pE;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        IntPair intPair = (IntPair) o;

        return e== intPair.e && s == intPair.s;
    }

    @Override
    public int hashCode() {
        // 31-multiplier mix: s=2, e=3 gives 31*2+3=65.
        int result = s;
        result = 31 * result + e;
        return result;
    }
}
