package nl.quarara.jeelog.test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.ClassRule;
import org.junit.Test;

import nl.quarara.jeelog.Log;

public class DynamicReloadTest {

    /**
     * A Wait value starts the listener, so dynamicReloadingActive is true from the start.
     */
    @ClassRule
    public static PropertiesFile propertiesFile = new PropertiesFile(
            "InfoLevel = INFO\nWait = 50\nLineDefinition = old %{MESSAGE}%\n");

    @Test
    public void aChangedFileIsReadAgain() throws Exception {
        Capture capture = new Capture();
        new Log().setLogger(capture);
        assertTrue(Log.dynamicReloadingActive());
        Log.info("line");
        assertTrue(capture.out.toString(), capture.out.contains("old line"));
        // the new file leaves out Wait, so the reload stops the listener
        File file = PropertiesFile.write("InfoLevel = INFO\nLineDefinition = new %{MESSAGE}%\n");
        // the listener's first look only notes the file's time, so the time moves on until a
        // later look sees the change
        for (int i = 1; i <= 100 && !capture.out.contains("new line"); i++) {
            // Each pass sets a later time, one more second per pass, so every look sees a newer
            // time than the last.
            file.setLastModified(System.currentTimeMillis() + 1000L * i);
            Thread.sleep(50);
            Log.info("line");
        }
        assertTrue(capture.out.toString(), capture.out.contains("new line"));
        assertFalse(Log.dynamicReloadingActive());
    }
}
