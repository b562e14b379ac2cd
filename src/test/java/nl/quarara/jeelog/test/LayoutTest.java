/*
 * Checks the LineDefinition items: one line using every item is matched against a pattern built
 * from the test's own thread, package and method, and a definition with unknown and unclosed items
 * shows which parts survive.
 */
package nl.quarara.jeelog.test;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import nl.quarara.jeelog.Log;

public class LayoutTest {

    @Test
    public void allItems() {
        Capture capture = Capture.install("LineDefinition", "<%{MESSAGETYPE}%|%{DATE}%|%{TIME}%|"
                + "%{TIMESTAMP}%|%{TIME_MS}%|%{THREAD}%|%{THREAD_LOCAL}%|%{CLASS}%|"
                + "%{CLASS_COMPACT}%|%{METHOD}%|%{METHOD_COMPACT1}%|%{METHOD_COMPACT2}%|"
                + "%{MESSAGE}%>");
        Log.setThreadLocale("user1");
        Log.info("hi");
        String line = capture.out.get(0);
        String time = "\\d\\d:\\d\\d:\\d\\d";
        String date = "\\d{4}-\\d\\d-\\d\\d";
        // THREAD is the thread name padded or cut to eleven characters; THREAD_LOCAL pads "user1"
        // the same way.
        String thread = (Thread.currentThread().getName() + "           ").substring(0, 11);
        String pkg = "nl\\.quarara\\.jeelog\\.test\\.";
        String method = "LayoutTest\\.allItems\\(";
        // TIMESTAMP ends in a fraction of one to nine digits or spaces, TIME_MS in exactly three.
        assertTrue(line, line.matches("<INFO   \\|" + date + "\\|" + time + "\\|" + date + " "
                + time + "\\.[\\d ]{1,9}\\|" + time + "\\.[\\d ]{3}\\|" + thread
                + "\\|user1      \\|" + pkg + "LayoutTest\\|LayoutTest\\|" + pkg + method
                + "LayoutTest\\.java:\\d+\\)\\|" + pkg + method + "\\d+\\)\\|" + method
                + "\\d+\\) *\\|hi>"));
        // METHOD_COMPACT2 is padded to 40 characters
        String compact = line.substring(line.lastIndexOf('|', line.length() - 5) + 1,
                line.length() - 4);
        assertEquals(40, compact.length());
    }

    @Test
    public void unknownItemsAndAnUnclosedItemAreDropped() {
        // NOPE is no item and leaves nothing in its place; the text after the last complete item,
        // the unclosed one included, is dropped, which gives "abhi".
        Capture capture = Capture.install("LineDefinition", "a%{NOPE}%b%{MESSAGE}% rest %{MESSAGE");
        Log.info("hi");
        assertEquals(asList("abhi"), capture.out);
    }
}
