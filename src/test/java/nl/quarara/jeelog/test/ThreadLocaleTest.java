/*
 * Checks IncludeThreadLocalList and ExcludeThreadLocalList, which select lines by the value set
 * with setThreadLocale, and that a thread started afterwards inherits that value.
 */
package nl.quarara.jeelog.test;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import nl.quarara.jeelog.Log;

public class ThreadLocaleTest {

    @Test
    public void includeListSelectsByThreadLocale() {
        // "user" admits "user1" as a prefix; "admin1" is left out for INFO, but its ERROR line is
        // still written.
        Capture capture = Capture.install("IncludeThreadLocalList", "user");
        Log.setThreadLocale("user1");
        assertEquals("user1", Log.getThreadLocale(null));
        Log.info("user");
        Log.setThreadLocale("admin1");
        Log.info("admin");
        Log.error("admin error");
        assertFalse(Log.info());
        assertTrue(Log.error());
        // Without a thread locale the include list admits nothing.
        Log.setThreadLocale(null);
        Log.info("no locale");
        assertEquals(asList("INFO   |user"), capture.out);
        assertEquals(asList("ERROR  |admin error"), capture.error);
    }

    @Test
    public void excludeListAndAChildThread() throws Exception {
        Capture capture = Capture.install("ExcludeThreadLocalList", "adm");
        // Under an exclude list a thread with no locale is written.
        Log.setThreadLocale(null);
        Log.info("no locale");
        Log.setThreadLocale("admin1");
        final Object[] inherited = new Object[1];
        Thread child = new Thread(() -> {
            inherited[0] = Log.getThreadLocale(null);
            Log.info("child");
        });
        // The child reads "admin1", so it inherits the value, and its line is dropped like the
        // parent's.
        child.start();
        child.join();
        Log.info("admin");
        assertEquals("admin1", inherited[0]);
        assertEquals(asList("INFO   |no locale"), capture.out);
    }
}
