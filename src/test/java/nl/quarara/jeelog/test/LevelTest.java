/*
 * Checks how InfoLevel picks the levels that are written and that the level queries report,
 * including a name that is no level, settings without InfoLevel, and OFF.
 */
package nl.quarara.jeelog.test;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Properties;

import org.junit.Test;

import nl.quarara.jeelog.Log;

public class LevelTest {

    @Test
    public void infoLevelSelectsTheLines() {
        // WARN passes ERROR and WARN; ERROR lines go to the logger's error method and the others
        // to out.
        Capture capture = Capture.install("InfoLevel", "WARN");
        Log.error("e");
        Log.warn("w");
        Log.info("i");
        Log.debug("d");
        assertEquals(asList("ERROR  |e"), capture.error);
        assertEquals(asList("WARN   |w"), capture.out);
        assertTrue(Log.error());
        assertTrue(Log.warn());
        assertFalse(Log.info());
        assertFalse(Log.debug());
    }

    @Test
    public void unknownMissingAndOffLevels() {
        // DEBUG first, then a name that is no level, which leaves DEBUG in force
        Capture.install();
        Capture.install("InfoLevel", "LOUD");
        assertTrue(Log.debug());
        // Properties without InfoLevel leave only ERROR in force.
        Log.setProperties(new Properties());
        assertTrue(Log.error());
        assertFalse(Log.warn());
        // OFF drops even ERROR.
        Capture capture = Capture.install("InfoLevel", "OFF");
        Log.error("e");
        assertFalse(Log.error());
        assertEquals(asList(), capture.error);
    }
}
