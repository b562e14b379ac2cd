/*
 * Checks where Log writes its lines: to a console object given to setConsole, to System.out and
 * System.err when the console is refused or cleared, and to an own Logger until setLogger(null).
 */
package nl.quarara.jeelog.test;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import nl.quarara.jeelog.Log;

public class OutputTest {

    /**
     * A console object as setConsole takes it: public toConsole and toError methods.
     */
    public static class Console {
        public List<String> lines = new ArrayList<String>();

        public void toConsole(String _line) {
            lines.add("console " + _line);
        }

        public void toError(String _line) {
            lines.add("error " + _line);
        }
    }

    private static final String NL = System.lineSeparator();

    @Test
    public void consoleGetsTheLines() throws Exception {
        Capture.install();
        Console console = new Console();
        // The console takes the place of the Capture logger installed above; INFO goes to
        // toConsole and ERROR to toError.
        Log.setConsole(console);
        Log.info("i");
        Log.error("e");
        assertEquals(asList("console INFO   |i", "error ERROR  |e"), console.lines);
        try {
            // An object without those methods throws NoSuchMethodException, and afterwards lines
            // go to System.out rather than to the earlier console or Capture.
            Log.setConsole(new Object());
            fail();
        } catch (NoSuchMethodException e) {
            // expected
        }
        assertArrayEquals(new String[] {"INFO   |default" + NL, ""},
                Capture.printed(() -> Log.info("default")));
        Log.setConsole(console);
        // null clears the console just set, so ERROR goes to System.err and the console keeps its
        // two lines.
        Log.setConsole(null);
        assertArrayEquals(new String[] {"", "ERROR  |default" + NL},
                Capture.printed(() -> Log.error("default")));
        assertEquals(2, console.lines.size());
    }

    @Test
    public void ownLoggerGetsTheLinesUntilReset() {
        Capture capture = Capture.install();
        Log.info("i");
        Log.error("e");
        // setLogger(null) sends lines back to System.out and System.err, leaving Capture's lists
        // as they were.
        new Log().setLogger(null);
        String[] printed = Capture.printed(() -> {
            Log.info("o");
            Log.error("e2");
        });
        assertEquals(asList("INFO   |i"), capture.out);
        assertEquals(asList("ERROR  |e"), capture.error);
        assertArrayEquals(new String[] {"INFO   |o" + NL, "ERROR  |e2" + NL}, printed);
    }
}
