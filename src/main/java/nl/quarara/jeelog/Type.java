package nl.quarara.jeelog;

/**
 * One item of the parsed line definition: a line item type of the Log class,
 * or a literal string that stands between the items.
 */
class Type {

    /**
     * The line item type; 0 (STRING in the Log class) for a literal string.
     */
    private int type;

    /**
     * The literal string, only used with the type STRING.
     */
    private String string;

    /**
     * Create a line item such as CLASS or MESSAGE.
     *
     * @param _type
     *          the line item type of the Log class
     */
    public Type(int _type) {
        type = _type;
    }

    /**
     * Create a literal string item, which has the type STRING.
     *
     * @param _string
     *          the text between the items
     */
    public Type(String _string) {
        // 0 is the STRING type of the Log class, so a literal always reports STRING; for other
        // items string stays null.
        type = 0;
        string = _string;
    }

    public int getType() {
        return type;
    }

    public String getString() {
        return string;
    }
}
