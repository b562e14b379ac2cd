/*
 * Checks the defaults when no jeeLog.properties is on the class path: Log prints a notice about
 * the missing file, then writes INFO lines to System.out and leaves DEBUG out.
 */
package nl.quarara.jeelog.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import nl.quarara.jeelog.Log;

public class NoFileTest {

    @Test
    public void withoutFileTheDefaultsAreUsed() {
        String out = Capture.printed(() -> {
            Log.info("hello");
            Log.debug("hidden");
        })[0];
        String[] lines = out.split("\\R");
        assertTrue(out, lines[0].matches(
                "\\[LOG\\] \\d\\d:\\d\\d:\\d\\d - : No \"jeeLog.properties\" found.*"));
        // The default layout is "[TYPE] time - caller(line) : message", the caller given as class
        // without package, then method and line number.
        assertTrue(out, lines[1].matches(
                "\\[INFO   \\] \\d\\d:\\d\\d:\\d\\d - NoFileTest\\.\\S+\\(\\d+\\) *: hello"));
        assertEquals(out, 2, lines.length);
        assertFalse(Log.currentSettingsLoadedFromFile());
    }
}
