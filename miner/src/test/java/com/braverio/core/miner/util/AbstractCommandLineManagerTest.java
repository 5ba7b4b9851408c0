/*
 * Checks that a command-line manager built with the program name "miner" runs a registered action
 * by its name or its shortcut, prints usage and per-action help to standard output, and reports
 * unknown actions or too few arguments on standard error. setUp swaps System.out and System.err
 * for in-memory buffers before each test and registers one action that records the arguments it
 * gets, and tearDown puts the real streams back. Every argument array starts with a leading word
 * ("run"), so the action name is the second element.
 */
package com.braverio.core.miner.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class AbstractCommandLineManagerTest {
    /**
     * Kept so tearDown can restore the real streams; without it, later tests would keep writing
     * into this test's buffer.
     */
    private final PrintStream out = System.out;
    private final PrintStream err = System.err;
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private final ByteArrayOutputStream errors = new ByteArrayOutputStream();
    private final AbstractCommandLineManager manager = new AbstractCommandLineManager("miner");
    /**
     * Stays null unless the action ran; unknownActionsAreReported relies on that.
     */
    private String[] received;

    @Before
    public void setUp() {
        // Autoflush is on, so the buffer already holds each printed line when the assertions read
        // it.
        System.setOut(new PrintStream(printed, true));
        System.setErr(new PrintStream(errors, true));
        manager.addCommandLineAction(new CommandLineAction() {
            public String getName() {
                return "index";
            }

            public String getShortcut() {
                return "i";
            }

            public String getHelp() {
                return "index FOLDER";
            }

            public String getDescription() {
                return "indexes a folder";
            }

            public void act(String[] args) {
                received = args;
            }
        });
    }

    @After
    public void tearDown() {
        System.setOut(out);
        System.setErr(err);
    }

    @Test
    public void actionRunsByNameOrShortcut() throws Exception {
        manager.processCommand(new String[] {"run", "index", "docs"});
        // The action receives the whole array, leading "run" included, not just what follows the
        // action name.
        assertArrayEquals(new String[] {"run", "index", "docs"}, received);
        manager.processCommand(new String[] {"run", "i", "more"});
        assertEquals("more", received[2]);
    }

    @Test
    public void helpListsActions() throws Exception {
        manager.processCommand(new String[] {"run", "help"});
        assertTrue(printed.toString(), printed.toString().contains("miner (ACTION_NAME|SHORTCUT) params"));
        assertTrue(printed.toString(), printed.toString().contains("index (i) : indexes a folder"));
        manager.processCommand(new String[] {"run", "help", "i"});
        assertTrue(printed.toString(), printed.toString().contains("index FOLDER"));
    }

    @Test
    public void unknownActionsAreReported() throws Exception {
        manager.processCommand(new String[] {"run", "drop"});
        manager.processCommand(new String[] {"run", "help", "drop"});
        manager.processCommand(new String[] {"run"});
        assertNull(received);
        // The three failing calls write one line each, in call order; a lone "run" counts as too
        // few arguments.
        assertEquals("Unknown action: drop\nUnknown action: drop\nThere must be at least 2 arguments\n",
                errors.toString());
    }
}
