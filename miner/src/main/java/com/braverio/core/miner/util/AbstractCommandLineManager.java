/*
 * Dispatches command-line arguments to registered CommandLineAction objects by name or shortcut,
 * or prints help. processCommand reads args[1] as either the word help or an action selector,
 * resolves it through findAction and match, and prints summaries with describe. A matched action
 * is run by launch, which logs and passes the full argument array.
 */
package com.braverio.core.miner.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

import org.apache.log4j.Logger;

public class AbstractCommandLineManager {
    private static final Logger logger = Logger.getLogger(AbstractCommandLineManager.class);
    private String name;
    /**
     * Searched in insertion order, so when two actions share a name or shortcut the one added
     * first wins.
     */
    private Collection<CommandLineAction> actions = new ArrayList<CommandLineAction>();
    public String getName() {
        return name;
    }

    public AbstractCommandLineManager(String name) {
        this.name = name;
    }

    public void addCommandLineAction(CommandLineAction action){
        this.actions.add(action);
    }

    /**
     * Index 0 is never read here; the action receives the whole array, so its own arguments start
     * at index 2.
     */
    public void processCommand(String[] args) throws Exception{
        // Too few arguments only prints a message and returns; nothing is thrown.
        if (args.length<2){
            System.err.println("There must be at least 2 arguments");
            return;
        }
        if ("help".equals(args[1])){
            if (args.length==2){
                System.out.println("You can launch one of the supported actions using following syntax: ");
                System.out.println("        "+ getName()+" (ACTION_NAME|SHORTCUT) params");
                System.out.println("For each action you can also view help inforamtion by typing:");
                System.out.println("        "+ getName()+" help (ACTION_NAME|SHORTCUT)");
                System.out.println("Available actions: ");
                for(CommandLineAction action : this.actions){
                    describe(action);
                }
            } else {    // try to display additional help info
                // With "help X", prints the summary line of X followed by its longer help text.
                CommandLineAction action = findAction(args[2]);
                if (action==null){
                    System.err.println("Unknown action: "+args[2]);
                    return;
                } else {
                    describe(action);
                    System.out.println(action.getHelp());
                }
             }
        } else {
            CommandLineAction action = findAction(args[1]);
            if (action==null){
                System.err.println("Unknown action: "+args[1]);
                return;
            }
            // Failures from the action are printed and swallowed, so callers of processCommand do
            // not see them.
            try{
                launch(args, action);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    protected void launch(String[] args, CommandLineAction action)
            throws Exception {
        logger.info("Launching action "+action.getName() +"\n"+"args "+ Arrays.toString(args));
        action.act(args);
    }

    private void describe(CommandLineAction action) {
        String nm = action.getName();
        String sc = action.getShortcut();
        String ds = action.getDescription();
        // For name load, shortcut l and description Loads this prints "load (l) : Loads"; a null
        // shortcut gives "load : Loads".
        System.out.println(nm+(sc==null?" ":" ("+sc+") ")+": "+ds);
    }

    private CommandLineAction findAction(String name) {
        for(CommandLineAction action : this.actions){
            if (match(action, name)) return action;
        }
        return null;
    }

    private boolean match(CommandLineAction action, String arg) {
        // Exact, case-sensitive comparison against either the name or the shortcut.
        return arg.equals(action.getName()) || arg.equals(action.getShortcut());
    }
}
