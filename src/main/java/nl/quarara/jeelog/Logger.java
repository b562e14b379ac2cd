package nl.quarara.jeelog;

/**
 * The Logger receives the finished log lines of the Log class. Implement it
 * and hand it to <code>new Log().setLogger(...)</code> to write the lines
 * somewhere else than System.err and System.out.
 */
public interface Logger {

    /**
     * Receives a line of the ERROR level.
     *
     * @param message
     *          the finished log line
     */
    public void error(String message);

    /**
     * Receives a line of all other levels.
     *
     * @param message
     *          the finished log line
     */
    public void out(String message);
}
