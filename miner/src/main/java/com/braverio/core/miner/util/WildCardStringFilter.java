package com.braverio.core.miner.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import treeton.core.TreetonFactory;
import treeton.core.fsm.CharFSMImpl;
import treeton.core.util.MutableInteger;

public class WildCardStringFilter implements StringFilter {
    CharFSMImpl fsm = new CharFSMImpl(TreetonFactory.newRecoder());
    Set<Integer> wildcardEntries = new HashSet<Integer>();
    boolean inverse = false;

    /**
     * Fills filter based on file. Every line in file is considered as a string to be filtered.
     * @param reader
     * @throws IOException
     * @throws java.net.URISyntaxException
     */
    public WildCardStringFilter(InputStreamReader reader) throws IOException, URISyntaxException {
        BufferedReader buf = new BufferedReader(reader);
        Collection<String> filters = new ArrayList<String>();
        String s = buf.readLine();
        while (s != null) {
            filters.add(s);
            s = buf.readLine();
        }
        buf.close();
        parseFilters(filters);
    }

    /**
     * Fills filter based on list of strings. Every string is considered as a string to be filtered. 
     * @param filters
     */
    public WildCardStringFilter(Collection<String> filters) {
        parseFilters(filters);
    }

    private void parseFilters(Collection<String> filters) {
        for (String filter : filters) {
            // Lines are trimmed, so leading and trailing whitespace never takes part in matching.
            filter = filter.trim();
            // A trailing star marks a prefix entry. The star is dropped and the FSM index of the
            // prefix is remembered, so longer strings can also match it.
            if (filter.endsWith("*")) {
                wildcardEntries.add(fsm.addString(filter.substring(0, filter.length() - 1)));
            }
            else {
                fsm.addString(filter);
            }
        }
    }

    /**
     * Accept unless in exclusion list or not in inclusion list (inverse)
     * @param s
     * @return
     */
    public boolean accept(String s) {
        MutableInteger usedLength = new MutableInteger();
        Integer i = fsm.get(s, usedLength);
        // The string is rejected only when the FSM found an entry, and either the whole string was
        // consumed or the consumed prefix was added with a star.
        boolean result = (i.intValue() == -1) || (usedLength.value != s.length() && !wildcardEntries.contains(i));
        // With inverse set, the result flips, and the list becomes the only strings accepted.
        return result ^ inverse;
    }

    /**
     * Apply a wildcard filter that only permits the listed strings (default false)
     * @param inverse
     */
    public void setInverse(boolean inverse) {
        this.inverse = inverse;
    }

    /**
     * Will this filter apply a wildcard filter that only permits the listed strings?
     * @return
     */
    public boolean isInverse() {
        return inverse;
    }
}
