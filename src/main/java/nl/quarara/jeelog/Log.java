package nl.quarara.jeelog;

import java.io.File;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * This is the Log class. All logging is done through static methods.<br>
 * There are four functions to log for the four levels ERROR, WARN, INFO and
 * DEBUG.<br>
 * All functions log to stderr or stdout lines whose layout is given by the
 * line definition, which can contain a message type, date, time, thread,
 * thread locale, class, method and the given text.<br>
 * The date or time on the line is simply a call to the toString() method of the
 * <code>java.sql.Date</code> and <code>java.sql.Time</code> class.<br>
 * A function to handle the logging is:<br>
 * <code>Log.info("Key is incorrect for user " + user);</code><br>
 * In the properties file
 * <code>jeeLog.properties</code>
 * you can set several log options.<br>
 * The default where the log writes to is System.err or System.out, but you can
 * connect the log to a console object with <code>setConsole</code> or to your
 * own <code>Logger</code>.<br>
 * A InfoLevel gives you the option to turn off (or on) the log for the
 * levels. If you configure:<br>
 * <code>InfoLevel = OFF</code><br>
 * the log function will not log anything any more.
 */
public class Log {

    /**
     * The InheritableThreadLocal for the thread locale.
     */
    private static InheritableThreadLocal threadLocale = new InheritableThreadLocal();

    /**
     * A set of constants.
     */
    public static final int OFF = -1;

    public static final int ERROR = 0;
    public static final int WARN = 1;
    public static final int INFO = 2;
    public static final int DEBUG = 3;
    /**
     * A array with some blanks
     */
    public static char[] blancs = new char[255];
    /**
     * fill the blancs chararray with blancs
     */
    static {
        for (int x = 0; x < blancs.length; x++) {
            blancs[x] = ' ';
        }
    }
    /**
     * The arraylist for the logging line definisions.
     */
    private static List logLine = new ArrayList();

    /**
     * callStackNeeded = true: with the configuraion properties in
     * jeeLog.properties 'IncludePathList' or 'ExcludePathList', or when the line
     * definition contains a class or method item, and false without.
     */
    public static boolean callStackNeeded = false;

    /**
     * classLevelSelection = true with the configuraion properties in
     * jeeLog.properties 'IncludePathList' or 'ExcludePathList' and false without.
     */
    public static boolean classLevelSelection = false;

    /**
     * threadLocalSelection = true with the configuraion properties in
     * jeeLog.properties 'IncludeThreadLocalList' or 'ExcludeThreadLocalList' and
     * false without.
     */
    public static boolean threadLocalSelection = false;

    /**
     * DEBUG = 3, INFO = 2, WARN = 1, ERROR = 0 and OFF -1 .<br>
     * When debugLevel >= 0 then logging errors is switched on, when debugLevel >=
     * 1 then logging warns is switched on, when debugLevel >= 2 then logging info
     * is switched on and when debugLevel >= 3 then logging debug is switched on.
     */
    public static int debugLevel = ERROR;
    /**
     * When PrintErrorStackTrace is true error stacks are printed.
     */
    public static boolean PrintErrorStackTrace = true;
    /**
     * The IncludePathList is a list of the class name prefixes of which the log
     * functions log. The format is a ; separated string in the properties which
     * is split into this ArrayList.
     */
    public static ArrayList includePaths = new ArrayList();
    /**
     * The ExcludePathList is a list of the class name prefixes of which the log
     * functions do NOT log. The format is a ; separated string in the properties
     * which is split into this ArrayList.
     */
    public static ArrayList excludePaths = new ArrayList();
    /**
     * The IncludeThreadLocalList is a list of threadlocals which need to log.
     * The format is a ; separated string in the properties which is split into
     * this ArrayList.
     */
    public static ArrayList includeThreadLocals = new ArrayList();
    /**
     * The ExcludeThreadLocalList is a list of threadlocals which do NOT need to
     * log. The format is a ; separated string in the properties which is split
     * into this ArrayList.
     */
    public static ArrayList excludeThreadLocals = new ArrayList();

    static public Properties prop = new Properties();

    private static FileListener fileListener = null;

    private static File file = null;
    /**
     * When reloadProperties is true the properties are reloaded. This happens
     * when the properties file is changed or on starting the first logging
     * of some sort.
     */
    private static boolean reloadProperties = true;
    private static boolean currentSettingsLoadedFromFile = false;

    private static int stackLevel = 4;

    private static Logger defaultLogger = new Logger() {
        public void error(String message) {
            System.err.println(message);
        }

        public void out(String message) {
            System.out.println(message);
        }
    };
    private static Logger logger = defaultLogger;

    // Line item types of the line definition
    private static final int STRING = 0;
    private static final int DATE = 1;
    private static final int TIME = 2;
    private static final int TIMESTAMP = 3;
    private static final int CLASS = 4;
    private static final int METHOD = 5;
    private static final int MESSAGE = 6;
    private static final int MESSAGETYPE = 7;
    private static final int TIME_MS = 8;
    private static final int CLASS_COMPACT = 9;
    private static final int METHOD_COMPACT1 = 10;
    private static final int METHOD_COMPACT2 = 11;
    private static final int THREAD = 12;
    private static final int THREAD_LOCAL = 14;

    static {
        // Default layout, installed before load() so that the "No jeeLog.properties found" line
        // written by log(String) already has a line definition to format; load() replaces it when
        // a properties file is read.
        buildLogLineDefinitionArray("[%{MESSAGETYPE}%] %{TIME}% - %{METHOD_COMPACT2}%: %{MESSAGE}%");
        load();
    }

    private static void load() {
        // debugLevel is set to INFO before the file is read; when no properties file exists this
        // stays in force, while load(Properties) falls back to "ERROR" only for a missing
        // InfoLevel key.
        debugLevel = INFO;
        InputStream ip = Log.class.getClassLoader().getResourceAsStream("jeeLog.properties");
        // Without a properties file reloadProperties is cleared, so write() does not retry load()
        // on every line.
        if (ip == null) {
            log("No \"jeeLog.properties\" found. Log class wil use default values");
            reloadProperties = false;

        } else {
            try {
                prop.clear();
                prop.load(ip);
                // The File is only used by load(Properties) to start a FileListener; if the
                // resource lies inside a jar, file.exists() is false and no listener is started.
                file = new File(new java.net.URI(Log.class.getClassLoader()
                        .getResource("jeeLog.properties").getFile()).getPath());
                load(prop);

                reloadProperties = false;
                // reloadProperties is cleared only after a successful load, so a failing file is
                // tried again on the next write().
                currentSettingsLoadedFromFile = true;
            } catch (Exception e) {
                log("Problem loading jeeLog.properties");
            } finally {
                try {
                    ip.close();
                } catch (Exception e) {
                    // nothing
                }
            }
        }
    }

    /**
     * Get an indication if the logger is listening for updates to the
     * jeeLog.properties
     *
     * @return boolean
     */
    public static boolean dynamicReloadingActive() {
        if (fileListener != null) {
            return true;
        }
        return false;
    }

    public static boolean currentSettingsLoadedFromFile() {
        return currentSettingsLoadedFromFile;
    }

    public static void setProperties(Properties prop) {
        log("load properties");
        // "Wait" is removed from the given Properties so load(Properties) stops any running
        // FileListener; settings passed in code are not replaced by a later file reload. The
        // caller's Properties object is changed.
        prop.remove("Wait");
        load(prop);
        currentSettingsLoadedFromFile = false;
        reloadProperties = false;
    }

    /**
     * Set the thread locale.
     *
     * @param value
     */
    public static void setThreadLocale(Object value) {
        threadLocale.set(value);
    }

    /**
     * Get the thread locale.
     *
     * @param value not used
     */
    public static Object getThreadLocale(Object value) {
        return threadLocale.get();
    }

    /**
     * Logging to a console object. The object needs the public methods
     * toConsole(String) and toError(String). With null the default logger is
     * used again.
     *
     * @param _object
     * @throws NoSuchMethodException
     */
    public static void setConsole(Object _object) throws NoSuchMethodException {
        // The default logger is set first, so if ConsoleLogger throws NoSuchMethodException the
        // old console is not kept.
        logger = defaultLogger;
        if (_object != null) {
            logger = new ConsoleLogger(_object);
        }
    }

    /**
     * Adapts any object that has public toConsole(String) and toError(String) methods, called by
     * reflection; errors thrown by those methods are printed and never reach the caller.
     */
    static class ConsoleLogger implements Logger {
        private Object[] msg = new Object[1];
        /**
         * One shared signature {String.class}, filled once when the class is loaded, for both
         * getMethod lookups.
         */
        private static Class[] parameterTypes = { String.class };

        Method toError;
        Method toConsole;
        Object console;

        /**
         * Create a ConsoleLogger that will use the given object as the console.
         *
         * @param obj
         *          obj
         * @throws NoSuchMethodException exception
         */
        public ConsoleLogger(Object obj) throws NoSuchMethodException {
            console = obj;
            toConsole = obj.getClass().getMethod("toConsole", parameterTypes);
            toError = obj.getClass().getMethod("toError", parameterTypes);
        }

        public void error(String message) {
            // msg is a single argument array reused for every call, so the lock keeps one thread
            // from overwriting msg[0] while another is still in invoke.
            synchronized (msg) {
                msg[0] = message;
                try {
                    toError.invoke(console, msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        public void out(String message) {
            synchronized (msg) {
                msg[0] = message;
                try {
                    toConsole.invoke(console, msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    public Log() {
    }

    /**
     * Instance method, but it sets the static logger shared by all callers; null restores the
     * stderr/stdout default.
     */
    public void setLogger(Logger _logger) {
        if (_logger != null) {
            logger = _logger;
        } else {
            logger = defaultLogger;
        }
    }

    /**
     * Reload values of the log lookup vars in this class. This happens every
     * time the properties file is changed, on the first time this class is
     * used and when properties are set.
     *
     * @param prop
     *          prop
     */
    private static void load(Properties prop) {
        // A dynamic reload is only possible with a non-empty Wait value and an existing file;
        // otherwise a running listener is stopped. A Wait value that is not a number prints a
        // stack trace and leaves the listener as it was.
        String wait = prop.getProperty("Wait", "").trim();
        if (wait.equals("") || file == null || !file.exists()) {
            if (fileListener != null) {
                fileListener.stop();
                fileListener = null;
            }
        } else {
            try {
                long w = Long.parseLong(wait);
                if (fileListener == null) {
                    fileListener = new FileListener(file, w);
                } else {
                    // A running listener gets the new interval on its next sleep; a second thread
                    // is never started.
                    fileListener.wait = w;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // An InfoLevel that is missing defaults to ERROR; a value matching none of the names
        // leaves debugLevel at its previous value.
        String _debugLevel = prop.getProperty("InfoLevel", "ERROR").trim();
        // The selection flags are reset here and set again below; buildLogLineDefinitionArray must
        // run after this reset, because it sets callStackNeeded to true for class and method
        // items.
        callStackNeeded = false;
        classLevelSelection = false;
        threadLocalSelection = false;
        if (_debugLevel.equalsIgnoreCase("OFF")) {
            debugLevel = OFF;
        }
        if (_debugLevel.equalsIgnoreCase("ERROR")) {
            debugLevel = ERROR;
        }
        if (_debugLevel.equalsIgnoreCase("WARN")) {
            debugLevel = WARN;
        }
        if (_debugLevel.equalsIgnoreCase("INFO")) {
            debugLevel = INFO;
        }
        if (_debugLevel.equalsIgnoreCase("DEBUG")) {
            debugLevel = DEBUG;
        }
        // Any value other than FALSE, in any case, keeps stack traces switched on.
        PrintErrorStackTrace = !prop.getProperty("PrintErrorStackTrace", "TRUE")
                .trim().equalsIgnoreCase("FALSE");
        buildLogLineDefinitionArray(prop.getProperty("LineDefinition",
                "[%{MESSAGETYPE}%\t] [%{TIMESTAMP}%] - %{MESSAGE}%"));
        StringTokenizer includesClasses = new StringTokenizer(prop.getProperty(
                "IncludePathList", ""), ";");
        StringTokenizer excludesClasses = new StringTokenizer(prop.getProperty(
                "ExcludePathList", ""), ";");
        StringTokenizer includesThreadLocals = new StringTokenizer(prop
                .getProperty("IncludeThreadLocalList", ""), ";");
        StringTokenizer excludesThreadLocals = new StringTokenizer(prop
                .getProperty("ExcludeThreadLocalList", ""), ";");
        String next;
        // The lists are cleared and refilled on every load, so entries removed from the file
        // disappear. Empty tokens are skipped; for example "a;;b" gives ["a","b"].
        includePaths.clear();
        excludePaths.clear();
        includeThreadLocals.clear();
        excludeThreadLocals.clear();
        while (includesClasses.hasMoreTokens()) {
            next = includesClasses.nextToken();
            if (!next.equals("")) {
                includePaths.add(next);
            }
        }
        while (excludesClasses.hasMoreTokens()) {
            next = excludesClasses.nextToken();
            if (!next.equals("")) {
                excludePaths.add(next);
            }
        }
        while (includesThreadLocals.hasMoreTokens()) {
            next = includesThreadLocals.nextToken();
            if (!next.equals("")) {
                includeThreadLocals.add(next);
            }
        }
        while (excludesThreadLocals.hasMoreTokens()) {
            next = excludesThreadLocals.nextToken();
            if (!next.equals("")) {
                excludeThreadLocals.add(next);
            }
        }
        if (includePaths.size() > 0 || excludePaths.size() > 0) {
            classLevelSelection = true;
            callStackNeeded = true;
        }
        if (includeThreadLocals.size() > 0 || excludeThreadLocals.size() > 0) {
            threadLocalSelection = true;
        }
    }

    /**
     * Splits the definition into literal strings and %{NAME}% items. For example
     * "[%{MESSAGETYPE}%] %{MESSAGE}%" gives "[", MESSAGETYPE, "] ", MESSAGE, "". A name that is
     * not known is dropped without a message. An unclosed "%{" ends parsing and drops the rest of
     * the definition, including that text. Class and method items set callStackNeeded because
     * write() reads them from the stack.
     */
    public static void buildLogLineDefinitionArray(String lineDefinition) {
        logLine.clear();
        while (true) {
            int x = lineDefinition.indexOf("%{");
            // The remaining text, even when empty, is added as the last literal.
            if (x < 0) {
                logLine.add(new Type(lineDefinition));
                return;
            }
            int y = lineDefinition.indexOf("}%", x);
            if (y < 0) {
                break;
            }
            if (x != 0) {
                logLine.add(new Type(lineDefinition.substring(0, x)));
            }
            String lineItem = lineDefinition.substring(x + 2, y).trim();
            lineDefinition = lineDefinition.substring(y + 2);
            if (lineItem.equalsIgnoreCase("CLASS")) {
                logLine.add(new Type(CLASS));
                callStackNeeded = true;
            } else if (lineItem.equalsIgnoreCase("DATE")) {
                logLine.add(new Type(DATE));
            } else if (lineItem.equalsIgnoreCase("MESSAGE")) {
                logLine.add(new Type(MESSAGE));
            } else if (lineItem.equalsIgnoreCase("MESSAGETYPE")) {
                logLine.add(new Type(MESSAGETYPE));
            } else if (lineItem.equalsIgnoreCase("METHOD")) {
                logLine.add(new Type(METHOD));
                callStackNeeded = true;
            } else if (lineItem.equalsIgnoreCase("TIME")) {
                logLine.add(new Type(TIME));
            } else if (lineItem.equalsIgnoreCase("TIMESTAMP")) {
                logLine.add(new Type(TIMESTAMP));
            } else if (lineItem.equalsIgnoreCase("THREAD")) {
                logLine.add(new Type(THREAD));
            } else if (lineItem.equalsIgnoreCase("THREAD_LOCAL")) {
                logLine.add(new Type(THREAD_LOCAL));
            } else if (lineItem.equalsIgnoreCase("CLASS")) {
                logLine.add(new Type(CLASS));
                callStackNeeded = true;
            } else if (lineItem.equalsIgnoreCase("CLASS_COMPACT")) {
                logLine.add(new Type(CLASS_COMPACT));
                callStackNeeded = true;
            } else if (lineItem.equalsIgnoreCase("TIME_MS")) {
                logLine.add(new Type(TIME_MS));
            } else if (lineItem.equalsIgnoreCase("METHOD_COMPACT1")) {
                logLine.add(new Type(METHOD_COMPACT1));
                callStackNeeded = true;
            } else if (lineItem.equalsIgnoreCase("METHOD_COMPACT2")) {
                logLine.add(new Type(METHOD_COMPACT2));
                callStackNeeded = true;
            }
        }
    }

    /**
     * Gives true if the error loglevel is currently logged for the caller.
     */
    public static boolean error() {
        if (debugLevel >= ERROR) {
            if (logable(ERROR)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Gives true if the warn loglevel is currently logged for the caller.
     */
    public static boolean warn() {
        if (debugLevel >= WARN) {
            if (logable(WARN)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Gives true if the info loglevel is currently logged for the caller.
     */
    public static boolean info() {
        if (debugLevel >= INFO) {
            if (logable(INFO)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Gives true if the debug loglevel is currently logged for the caller.
     */
    public static boolean debug() {
        if (debugLevel >= DEBUG) {
            if (logable(DEBUG)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Gives true if a loglevel is currently log- (or not-)able.
     */
    private static boolean logable(int level) {
        // Thread-locale selection never suppresses the ERROR level (level 0).
        if (threadLocalSelection) {
            if (level > ERROR) {
                if (!threadLocalSelected()) {
                    return false;
                }
            }
        }
        // Class selection needs the caller's class, so a stack trace is captured here just to
        // answer the level question.
        if (classLevelSelection) {
            try {
                StringWriter sw = new StringWriter();
                new Throwable().printStackTrace(new PrintWriter(sw));
                String callStack = sw.toString();
                if (classSelected(getClassName(callStack))) {
                    return true;
                }
                return false;
            } catch (Exception e) {
                // geen stacktrace kunnen vullen = aan!
                if (level == ERROR) {
                    return true;
                }
                return false;
            }
        }
        return true;
    }

    /**
     * Inner log method all other methods call before the out of write method
     */
    private static boolean log(int level, String type, String message) {
        // Same filter as logable: the thread-locale lists never suppress ERROR.
        if (threadLocalSelection) {
            if (level > ERROR) {
                if (!threadLocalSelected()) {
                    return false;
                }
            }
        }
        // The stack is captured only when the layout or class selection needs it; otherwise
        // callStack stays null, and the CLASS/METHOD items are only in the layout when
        // callStackNeeded is set.
        String callStack = null;
        try {
            if (callStackNeeded) {
                StringWriter sw = new StringWriter();
                new Throwable().printStackTrace(new PrintWriter(sw));
                callStack = sw.toString();
            }
            if (classLevelSelection) {
                if (!classSelected(getClassName(callStack))) {
                    return false;
                }
            }
            if (level == ERROR) {
                error(type, callStack, message);
            } else {
                out(type, callStack, message);
            }

        } catch (Exception e) {
            String msg = type + ": " + message;
            if (level == ERROR) {
                if (logger != null) {
                    logger.error(msg);
                } else {
                    System.err.println(msg);
                }
            } else {
                if (logger != null) {
                    logger.out(msg);
                } else {
                    System.out.println(msg);
                }
            }
        }
        // Returns false only when a thread-locale or class filter dropped the line;
        // error(Exception) uses this to skip the stack trace.
        return true;
    }

    /**
     * Write an error message for the exception. When PrintErrorStackTrace is
     * set the stack trace of the (unwrapped) exception is printed too.
     */
    public static void error(Exception e) {
        if (debugLevel < ERROR) {
            return;
        }
        boolean logged = log(ERROR, "ERROR", getMessage(e));
        if (!logged) {
            return;
        } else if (PrintErrorStackTrace) {
            // Reflection wrappers are unwrapped so the printed trace is that of the exception
            // thrown inside the invoked method.
            Throwable t = e;
            while (t instanceof InvocationTargetException) {
                t = ((InvocationTargetException) t).getTargetException();
            }
            t.printStackTrace();
        }
    }
    /**
     * Write an error message with caller stack and parsed properties. It does
     * NOT stop the application.
     */
    public static void error(String message) {
        if (debugLevel >= ERROR) {
            log(ERROR, "ERROR", message);
        }
    }
    /**
     * Write an warning message with caller stack and parsed properties. It does
     * NOT stop the application.
     */
    public static void warn(String message) {
        if (debugLevel >= WARN) {
            log(WARN, "WARN", message);
        }
    }
    /**
     * Write an info message with caller stack and parsed properties. It does NOT
     * stop the application.
     */
    public static void info(String message) {
        if (debugLevel >= INFO) {
            log(INFO, "INFO", message);
        }
    }
    /**
     * Write an debug message with caller stack and parsed properties. It does NOT
     * stop the application.
     */
    public static void debug(String message) {
        if (debugLevel >= DEBUG) {
            log(DEBUG, "DEBUG", message);
        }
    }
    /**
     * The inner write method for all loglevels except ERROR
     */
    private static void out(String type, String callStack, String message) {
        write(type, callStack, message, false);
    }
    /**
     * The inner write method for the ERROR loglevel.
     */
    private static void error(String type, String callStack, String message) {
        write(type, callStack, message, true);
    }
    /**
     * The inner write method as a common method to write for all loglevels.
     * According to the parsed lineinformation the line is built and written
     * out.
     *
     * @param messagetype
     *          messagetype
     * @param callStack
     *          callStack
     * @param message
     *          message
     * @param error
     *          error
     */
    private static synchronized void write(String messagetype, String callStack,
                                           String message, boolean error) {
        // The reload runs inside this synchronized method, so two threads cannot reload at the
        // same time, but a line that is already filtered used the old settings.
        if (reloadProperties) {
            load();
        }
        StringBuffer buffer = new StringBuffer();
        Type typeObj;
        Iterator iterator = logLine.iterator();
        // Only the first exception while building the line is kept; the other items are still
        // appended so the line stays as complete as possible.
        Exception ex = null;
        while (iterator.hasNext()) {
            typeObj = (Type) iterator.next();
            switch (typeObj.getType()) {
                case MESSAGETYPE :
                    try {
                        buffer.append(messagetype);
                        // Pads the type to 7 characters; for example "INFO" gets 3 blanks and
                        // "ERROR" gets 2.
                        buffer.append(String.copyValueOf(blancs, 0, Math.max(0,
                                7 - messagetype.length())));
                    } catch (Exception e) {
                        if (ex == null) {
                            ex = e;
                        }
                    }
                    break;
                case DATE :
                    try {
                        buffer.append(new java.sql.Date(System.currentTimeMillis())
                                .toString());
                    } catch (Exception e) {
                        if (ex == null) {
                            ex = e;
                        }
                    }
                    break;
                case TIME_MS :
                    try {
                        String ts = new java.sql.Timestamp(System.currentTimeMillis())
                                .toString();
                        String tsms = ts.substring(ts.indexOf(' ') + 1);
                        buffer.append(tsms);
                        // The time part of a Timestamp, for example "14:03:07.5" (10 chars), is
                        // padded to 12. There is no Math.max here, so a part longer than 12 chars
                        // makes copyValueOf throw and sets ex.
                        buffer.append(String.copyValueOf(blancs, 0, 12 - tsms.length()));
                    } catch (Exception e) {
                        if (ex == null) {
                            ex = e;
                        }
                    }
                    break;
                case TIME :
                    try {
                        String tm = new java.sql.Time(System.currentTimeMillis())
                                .toString();
                        buffer.append(tm);
                    } catch (Exception e) {
                        if (ex == null) {
                            ex = e;
                        }
                    }
                    break;
                case TIMESTAMP :
                    try {
                        String ts = new java.sql.Timestamp(System.currentTimeMillis())
                                .toString();
                        buffer.append(ts);
                        // Pads to 21 chars, because Timestamp.toString drops trailing zeros of the
                        // fraction; for example "2001-01-01 10:00:00.5" is already 21 chars.
                        buffer.append(String.copyValueOf(blancs, 0, Math.max(0,
                                21 - ts.length())));
                    } catch (Exception e) {
                        if (ex == null) {
                            ex = e;
                        }
                    }
                    break;
                case THREAD :
                    try {
                        String threadName = Thread.currentThread().getName();
                        buffer.append(threadName);
                        buffer.append(String.copyValueOf(blancs, 0, Math.max(0,
                                11 - threadName.length())));
                    } catch (Exception e) {
                        if (ex == null) {
                            ex = e;
                        }
                    }
                    break;
                case THREAD_LOCAL :
                    try {
                        Object o = threadLocale.get();
                        String tl = (o == null) ? "" : String.valueOf(o);
                        buffer.append(tl);
                        buffer.append(String.copyValueOf(blancs, 0, Math.max(0,
                                11 - tl.length())));
                    } catch (Exception e) {
                        if (ex == null) {
                            ex = e;
                        }
                    }
                    break;
                case CLASS :
                    try {
                        buffer.append(getClassName(callStack));
                    } catch (Exception e) {
                        if (ex == null) {
                            ex = e;
                        }
                    }
                    break;
                case METHOD :
                    try {
                        buffer.append(getMethodInfo(callStack));
                    } catch (Exception e) {
                        if (ex == null) {
                            ex = e;
                        }
                    }
                    break;
                case CLASS_COMPACT :
                    try {
                        String cn = getClassName(callStack);
                        buffer.append((cn.lastIndexOf('.') < 0) ? cn : cn
                                .substring(cn.lastIndexOf('.') + 1));
                    } catch (Exception e) {
                        if (ex == null) {
                            ex = e;
                        }
                    }
                    break;
                case METHOD_COMPACT1 :
                    try {
                        String md = getMethodInfo(callStack);
                        int x = md.indexOf(":");
                        // Keeps "pkg.Cls.method(" and replaces the file name with the line number;
                        // for example "a.B.m(B.java:12)" becomes "a.B.m(12)", and without ':' it
                        // becomes "a.B.m()".
                        buffer.append(md.substring(0, md.indexOf("(") + 1)
                                + ((x > 0) ? md.substring(x + 1) : ")"));
                    } catch (Exception e) {
                        if (ex == null) {
                            ex = e;
                        }
                    }
                    break;
                case METHOD_COMPACT2 :
                    try {
                        String md = getMethodInfo(callStack);
                        String cn = getClassName(callStack);
                        String cnc = (cn.lastIndexOf('.') < 0) ? cn : cn
                                .substring(cn.lastIndexOf('.') + 1);
                        int x = md.indexOf(":");
                        String mdc1 = md.substring(0, md.indexOf("(") + 1)
                                + ((x > 0) ? md.substring(x + 1) : ")");
                        // Cuts the package so the column starts at the simple class name, for
                        // example "B.m(12)", padded to 40 characters.
                        String mdc2 = mdc1.substring(mdc1.indexOf(cnc, cn.length() - cnc.length()));
                        buffer.append(mdc2);
                        buffer.append(String.copyValueOf(blancs, 0, Math.max(0, 40
                                - mdc2.length())));
                    } catch (Exception e) {
                        if (ex == null) {
                            ex = e;
                        }
                    }
                    break;
                case MESSAGE :
                    try {
                        buffer.append(message);
                    } catch (Exception e) {
                        if (ex == null) {
                            ex = e;
                        }
                    }
                    break;
                case STRING :
                    try {
                        buffer.append(typeObj.getString());
                    } catch (Exception e) {
                        if (ex == null) {
                            ex = e;
                        }
                    }
                    break;
                default :
                    break;
            }
        }
        // When a layout item failed, the caller's part of the stack trace is appended to the line
        // instead. A successful append clears ex, so the stack trace is no longer printed
        // separately.
        if (ex != null) {
            try {
                int x;
                if (callStack != null && (x = callStack.lastIndexOf(Log.class.getName())) > -1) {
                    if ((x = callStack.indexOf("\n", x)) > -1) {
                        if ((x = callStack.indexOf("\n", x)) > -1) {
                            buffer.append(callStack.substring(x));
                            ex = null;
                        }
                    }
                }
            } catch (Exception e) {
                // schrijf als dit fout gaat de callstack maar weg.
            }
        }
        if (error) {
            logger.error(buffer.toString());
        } else {
            logger.out(buffer.toString());
        }
        // The exception is printed only for ERROR lines; for other levels a formatting failure is
        // silent.
        if (ex != null && error) {
            ex.printStackTrace();
        }
    }
    /**
     * Fixes the method information that belongs to the instance of the caller
     * (the methodname () from the callStack. The method is called depending on
     * the parsing of the properties file. Also the format of the method line.
     */
    private static String getMethodInfo(String callStack) {
        StringTokenizer tk = new StringTokenizer(callStack, "\n");
        String str = " ";
        int x = 0;
        // The first stackLevel (4) lines are skipped: the "java.lang.Throwable" header and the Log
        // frames that captured the stack. The next loop skips any further Log frames, after
        // turning '/' into '.'.
        while (tk.hasMoreTokens() && x++ < stackLevel) {
            str = tk.nextToken();
        }
        while ((str = str.replace('/', '.')).indexOf("nl.quarara.jeelog.Log") >= 0 && tk.hasMoreTokens()) {
            str = tk.nextToken();
        }
        str = str.trim();
        // Keeps "at pkg.Cls.method(File.java:12)" up to ')', then removes the "at " prefix before
        // the first dot.
        if ((x = str.indexOf(')')) > 0) {
            str = str.substring(0, x + 1);
        }
        if ((x = str.indexOf('.')) > 0) {
            if ((x = str.lastIndexOf(' ', x)) > 0) {
                str = str.substring(x + 1);
            }
        }
        return str;
    }
    /**
     * Fixes the classname that belongs to the instance of the caller
     * (the class name package.class from the callStack) The method is called
     * depending on the parsing of the properties file. It strips the method
     * name from the method information.
     */
    private static String getClassName(String callStack) {
        // Takes the text before the last '.' before '('; for example "a.b.C.m(C.java:5)" gives
        // "a.b.C". Without any '.' substring throws, and callers catch that.
        String methodInfo = getMethodInfo(callStack);
        int x = methodInfo.lastIndexOf("(");
        if (x < 0) {
            x = methodInfo.lastIndexOf(" ");
        }
        if (x < 0) {
            x = methodInfo.length();
        }
        return methodInfo.substring(0, methodInfo.lastIndexOf(".", x));
    }
    /**
     * classSelected() checks the class, given in the parameter, against the two
     * ArrayList's includePaths and excludePaths. It returns true (yes, you can
     * log) when the class is included (or there is no include list) and not
     * excluded, else it returns false.
     */
    private static boolean classSelected(String className) {
        // While a reload is pending the lists may be stale, so everything is let through until
        // write() has reloaded them.
        if (reloadProperties) {
            return true;
        }
        // Matching is by prefix, so "nl.quarara" also matches "nl.ibsx.Foo". Excludes are checked
        // after includes and win over them.
        if (includePaths.size() > 0) {
            boolean include = false;
            for (int i = 0; i < includePaths.size(); i++) {
                if (className.startsWith((String) includePaths.get(i))) {
                    include = true;
                    break;
                }
            }
            if (!include) {
                return false;
            }
        }
        if (excludePaths.size() > 0) {
            boolean exclude = false;
            for (int i = 0; i < excludePaths.size(); i++) {
                if (className.startsWith((String) excludePaths.get(i))) {
                    exclude = true;
                    break;
                }
            }
            if (exclude) {
                return false;
            }
            return true;
        }
        return true;
    }
    /**
     * threadLocalSelected() checks the value of the current thread locale
     * against the two ArrayList's includeThreadLocals and excludeThreadLocals.
     * It returns true (yes, you can log) when the value is included (or there
     * is no include list) and not excluded, else it returns false.
     */
    private static boolean threadLocalSelected() {
        if (reloadProperties) {
            return true;
        }
        Object o = threadLocale.get();
        if (includeThreadLocals.size() > 0) {
            // With an include list, a thread that has no locale set is filtered out; with only an
            // exclude list it is logged.
            if (o == null) {
                return false;
            }
            boolean include = false;
            String tl = String.valueOf(o);
            for (int i = 0; i < includeThreadLocals.size(); i++) {
                if (tl.startsWith((String) includeThreadLocals.get(i))) {
                    include = true;
                    break;
                }
            }
            if (!include) {
                return false;
            }
        }
        if (excludeThreadLocals.size() > 0) {
            if (o == null) {
                return true;
            }
            boolean exclude = false;
            String tl = String.valueOf(o);
            for (int i = 0; i < excludeThreadLocals.size(); i++) {
                if (tl.startsWith((String) excludeThreadLocals.get(i))) {
                    exclude = true;
                    break;
                }
            }
            if (exclude) {
                return false;
            }
            return true;
        }
        return true;
    }
    /**
     * write the message to out as a logging line of type LOG
     * 
     * @param message
     *            message
     */
    private static void log(String message) {
        // Used inside load(), where there is no call stack; only the items that need no stack are
        // written, with the type "LOG", and always to out.
        StringBuffer buffer = new StringBuffer();
        Type typeObj;
        Iterator iterator = logLine.iterator();
        while (iterator.hasNext()) {
            typeObj = (Type) iterator.next();
            switch (typeObj.getType()) {
                case MESSAGETYPE :
                    try {
                        buffer.append("LOG");
                    } catch (Exception e) {
                        // nothing
                    }
                    break;
                case DATE :
                    try {
                        buffer.append(new java.sql.Date(System.currentTimeMillis())
                                .toString());
                    } catch (Exception e) {
                        // nothing
                    }
                    break;
                case TIME_MS :
                    try {
                        String ts = new java.sql.Timestamp(System.currentTimeMillis())
                                .toString();
                        String tsms = ts.substring(ts.indexOf(' ') + 1);
                        buffer.append(tsms);
                        buffer.append(String.copyValueOf(blancs, 0, 12 - tsms.length()));
                    } catch (Exception e) {
                        // nothing
                    }
                    break;
                case TIME :
                    try {
                        String tm = new java.sql.Time(System.currentTimeMillis())
                                .toString();
                        buffer.append(tm);
                    } catch (Exception e) {
                        // nothing
                    }
                    break;
                case TIMESTAMP :
                    try {
                        String ts = new java.sql.Timestamp(System.currentTimeMillis())
                                .toString();
                        buffer.append(ts);
                        buffer.append(String.copyValueOf(blancs, 0, Math.max(0,
                                21 - ts.length())));
                    } catch (Exception e) {
                        // nothing
                    }
                    break;
                case MESSAGE :
                    try {
                        buffer.append(message);
                    } catch (Exception e) {
                        // nothing
                    }
                    break;
                case STRING :
                    try {
                        buffer.append(typeObj.getString());
                    } catch (Exception e) {
                        // nothing
                    }
                    break;
                default :
                    break;
            }
        }
        logger.out(buffer.toString());
    }

    private static String getShortClassName(Object obj) {
        String path = obj.getClass().getName();
        int x;
        if ((x = path.lastIndexOf('.')) == -1) {
            return path;
        } else {
            return path.substring(x + 1);
        }
    }

    /**
     * For example an IOException with message "x" gives "IOException: x"; a null message gives
     * "IOException: null".
     */
    private static String getMessage(Exception e) {
        return getShortClassName(e) + ": " + e.getMessage();
    }

    /**
     * The fileListener is optional, you can initialize it with the configuation
     * setting <code>Wait = like 2000 (for 2 seconds)</code>; the file is then
     * polled for changes with that interval in milliseconds.
     */
    static class FileListener implements Runnable {
        private File file;
        private long lastmodified = 0;
        public long wait;
        public volatile boolean active = true;

        public FileListener(File _file, long _wait) {
            file = _file;
            wait = _wait;
            Thread listener = new Thread(this);
            listener.setDaemon(true);
            listener.start();
        }

        public void stop() {
            active = false;
        }

        public void run() {
            info("Start listening on file " + file.getPath()
                    + " for changes every " + wait + " milliseconds.");
            // isAlive() is always true for the running thread, so only the active flag, set by
            // stop(), ends the loop, after the current sleep.
            while (Thread.currentThread().isAlive() && active) {
                if (file.lastModified() > lastmodified) {
                    // The first check only records the time; a change found later sets
                    // reloadProperties, so the next write() rereads the file. debugLevel is raised
                    // to DEBUG at that point so the lines written before the reload are not
                    // filtered out by level.
                    if (lastmodified != 0) {
                        info("File " + file.getPath() + " changed.");
                        reloadProperties = true;
                        debugLevel = DEBUG;
                    }
                    lastmodified = file.lastModified();
                }
                try {
                    Thread.sleep(wait);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            info("End listening on file " + file.getPath() + " for changes");
        }
    }
}
