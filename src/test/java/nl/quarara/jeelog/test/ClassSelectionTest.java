/*
 * Checks that IncludePathList and ExcludePathList select lines by the calling class's name, both
 * for the lines written and for the level queries; each step reinstalls the settings through
 * Capture.install.
 */
package nl.quarara.jeelog.test;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import nl.quarara.jeelog.Log;

public class ClassSelectionTest {

    @Test
    public void callersAreSelectedByClassPrefix() {
        // The entry "nl.quarara.jeelog.te" is only a prefix of this test's package, yet it admits
        // the caller.
        Capture capture = Capture.install("IncludePathList", "other.pkg;nl.quarara.jeelog.te");
        Log.info("included");
        assertTrue(Log.info());
        assertEquals(asList("INFO   |included"), capture.out);
        // Once no entry matches the caller, even ERROR is dropped.
        capture = Capture.install("IncludePathList", "other.pkg");
        Log.info("not included");
        Log.error("not included");
        assertFalse(Log.info());
        assertFalse(Log.error());
        assertEquals(asList(), capture.out);
        assertEquals(asList(), capture.error);
    }

    @Test
    public void anExcludeWinsOverAnInclude() {
        Capture capture = Capture.install("IncludePathList", "nl.quarara",
                "ExcludePathList", "nl.quarara.jeelog.test");
        Log.warn("excluded");
        assertFalse(Log.warn());
        assertEquals(asList(), capture.out);
    }
}
