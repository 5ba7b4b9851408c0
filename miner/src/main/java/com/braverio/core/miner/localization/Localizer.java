/*
 * Single-method contract that maps a source string to its localized text.
 */
package com.braverio.core.miner.localization;

public interface Localizer {
    String localize(String s);
}
