package common.text.util.helper;

/**
 * String joining shortcut used by the record parser.
 */
public class Strings {

    /**
     * A null argument is joined as the text null.
     */
    public static String concat(String a, String b) {
        return a + b;
    }
}
