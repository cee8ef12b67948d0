package util.text;

/**
 * String building shortcuts used when composing resource names.
 */
public class Strings {

    public static StringBuilder builder(String start) {
        return new StringBuilder(start);
    }

    public static String concat(String a, String b) {
        // Java string concatenation turns a null argument into the text "null".
        return a + b;
    }
}
