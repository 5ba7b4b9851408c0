/*
 * Contract for one action that AbstractCommandLineManager can list, match and run.
 */
package com.braverio.core.miner.util;

public interface CommandLineAction {
    public String getName();
    public String getShortcut();
    public String getHelp();
    public String getDescription();

    public void act(String[] args) throws Exception;
}
