/*
 * Checks that settings given in code replace those of the file: the listener started by the file's
 * Wait entry stops, and the file no longer counts as the source of the settings.
 */
package nl.quarara.jeelog.test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.ClassRule;
import org.junit.Test;

import nl.quarara.jeelog.Log;

public class SettingsInCodeTest {

    @ClassRule
    public static PropertiesFile propertiesFile = new PropertiesFile(
            "InfoLevel = ERROR\nWait = 100\n");

    @Test
    public void settingsInCodeReplaceTheFileAndStopTheListener() {
        assertTrue(Log.dynamicReloadingActive());
        assertTrue(Log.currentSettingsLoadedFromFile());
        // Wait is given here as well, yet the listener still stops.
        Capture capture = Capture.install("LineDefinition", "code %{MESSAGE}%", "Wait", "100");
        Log.debug("d");
        assertTrue(capture.out.toString(), capture.out.contains("code d"));
        assertFalse(Log.currentSettingsLoadedFromFile());
        assertFalse(Log.dynamicReloadingActive());
    }
}
