/*
 * Checks that a jeeLog.properties file put into the class path by the PropertiesFile rule sets the
 * level and the layout when no settings come from code.
 */
package nl.quarara.jeelog.test;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.ClassRule;
import org.junit.Test;

import nl.quarara.jeelog.Log;

public class FileSettingsTest {

    @ClassRule
    public static PropertiesFile propertiesFile = new PropertiesFile(
            "InfoLevel = WARN\nLineDefinition = file %{MESSAGETYPE}%%{MESSAGE}%\n");

    @Test
    public void settingsOfTheFileAreInForce() {
        Capture capture = new Capture();
        new Log().setLogger(capture);
        Log.info("i");
        Log.warn("w");
        // MESSAGETYPE is padded to seven characters, so "WARN" gets three spaces before the
        // message.
        assertEquals(asList("file WARN   w"), capture.out);
        assertTrue(Log.currentSettingsLoadedFromFile());
    }
}
