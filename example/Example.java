import java.io.IOException;

import nl.quarara.jeelog.Log;

/**
 * A short example of a caller of jeeLog. Log finds jeeLog.properties beside
 * this file when the example folder is on the class path.
 */
public class Example {

    public static void main(String[] args) {
        Log.info("Example started");
        Log.warn("Disk is almost full");
        Log.debug("Debug is on: " + Log.debug());
        try {
            throw new IOException("the file could not be read");
        } catch (IOException e) {
            // Log.error with an exception also prints its stack trace, unless PrintErrorStackTrace
            // is false.
            Log.error(e);
        }
        Log.error("Example stopped");
    }
}
