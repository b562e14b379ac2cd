/*
 * Checks what Log.error does with an exception: the logger gets one line of the simple class name
 * and the message, and the stack trace goes to System.err, which Capture.printed collects.
 */
package nl.quarara.jeelog.test;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import org.junit.Test;

import nl.quarara.jeelog.Log;

public class ExceptionTest {

    @Test
    public void errorWritesTheExceptionAndItsStackTrace() {
        Capture capture = Capture.install();
        String err = Capture.printed(() -> Log.error(new IOException("the message")))[1];
        assertEquals(asList("ERROR  |IOException: the message"), capture.error);
        assertTrue(err, err.startsWith("java.io.IOException: the message"));
        // An InvocationTargetException is unwrapped, so the printed trace starts at the exception
        // it holds and never names the wrapper.
        err = Capture.printed(() -> Log.error(new InvocationTargetException(
                new IOException("inside"))))[1];
        assertTrue(err, err.startsWith("java.io.IOException: inside"));
        assertFalse(err, err.contains("InvocationTargetException"));
    }

    @Test
    public void noStackTraceWhenSwitchedOffOrFiltered() {
        // PrintErrorStackTrace set to false keeps the logged line but prints nothing to
        // System.err.
        Capture capture = Capture.install("PrintErrorStackTrace", "false");
        String err = Capture.printed(() -> Log.error(new IOException("off")))[1];
        assertEquals(asList("ERROR  |IOException: off"), capture.error);
        assertEquals("", err);
        // A caller left out by ExcludePathList gets neither the line nor the trace.
        capture = Capture.install("ExcludePathList", "nl.quarara.jeelog.test");
        err = Capture.printed(() -> Log.error(new IOException("filtered")))[1];
        assertEquals(asList(), capture.error);
        assertEquals("", err);
    }
}
