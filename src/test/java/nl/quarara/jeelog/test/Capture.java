package nl.quarara.jeelog.test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import nl.quarara.jeelog.Log;
import nl.quarara.jeelog.Logger;

/**
 * A Logger for the tests that keeps the lines it receives.
 */
public class Capture implements Logger {
    /**
     * Synchronized lists, because lines can arrive from other threads, as the child thread in
     * ThreadLocaleTest shows.
     */
    public List<String> out = Collections.synchronizedList(new ArrayList<String>());
    public List<String> error = Collections.synchronizedList(new ArrayList<String>());

    /**
     * Sets Log's properties in code, at DEBUG with the layout "TYPE   |message" unless the
     * given keys and values say otherwise, then hands a new Capture to Log as its logger.
     */
    public static Capture install(String... _keyValues) {
        Properties prop = new Properties();
        prop.setProperty("InfoLevel", "DEBUG");
        prop.setProperty("LineDefinition", "%{MESSAGETYPE}%|%{MESSAGE}%");
        // Pairs of key then value, set after the defaults so a given key replaces them; an odd
        // count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < _keyValues.length; i += 2) {
            prop.setProperty(_keyValues[i], _keyValues[i + 1]);
        }
        Log.setProperties(prop);
        Capture capture = new Capture();
        new Log().setLogger(capture);
        return capture;
    }

    /**
     * Runs _run and gives what it printed on System.out and on System.err.
     */
    public static String[] printed(Runnable _run) {
        PrintStream out = System.out;
        PrintStream err = System.err;
        ByteArrayOutputStream outBytes = new ByteArrayOutputStream();
        ByteArrayOutputStream errBytes = new ByteArrayOutputStream();
        // Autoflush on, and the old streams come back in finally even when _run throws, so later
        // tests print normally.
        System.setOut(new PrintStream(outBytes, true));
        System.setErr(new PrintStream(errBytes, true));
        try {
            _run.run();
        } finally {
            System.setOut(out);
            System.setErr(err);
        }
        return new String[] {outBytes.toString(), errBytes.toString()};
    }

    public void error(String message) {
        error.add(message);
    }

    public void out(String message) {
        out.add(message);
    }
}
