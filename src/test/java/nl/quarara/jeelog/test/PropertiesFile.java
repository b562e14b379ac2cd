package nl.quarara.jeelog.test;

import java.io.File;
import java.io.FileWriter;

import org.junit.rules.ExternalResource;

/**
 * Writes the jeeLog.properties file into the test class path, where Log looks it up, before the
 * test class runs and removes it again afterwards.
 */
public class PropertiesFile extends ExternalResource {
    private String text;

    public PropertiesFile(String _text) {
        text = _text;
    }

    protected void before() throws Exception {
        write(text);
    }

    protected void after() {
        try {
            file().delete();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static File write(String _text) throws Exception {
        File file = file();
        // The whole file is replaced, so keys left out of _text disappear.
        FileWriter writer = new FileWriter(file);
        writer.write(_text);
        writer.close();
        return file;
    }

    private static File file() throws Exception {
        // The code source of this class is the test classes folder on the class path, where Log
        // looks for jeeLog.properties.
        File classes = new File(PropertiesFile.class.getProtectionDomain().getCodeSource()
                .getLocation().toURI());
        return new File(classes, "jeeLog.properties");
    }
}
