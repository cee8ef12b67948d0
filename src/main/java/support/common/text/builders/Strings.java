/*
 * appendAll appends each part in order to the given builder; startBuilder returns a new builder
 * holding start.
 */
package support.common.text.builders;

/**
 * StringBuilder shortcuts used when composing dialog texts.
 */
public class Strings {

    public static void appendAll(StringBuilder builder, String... parts) {
        for (String part : parts)
            builder.append(part);
    }

    public static StringBuilder startBuilder(String start) {
        return new StringBuilder(start);
    }
}
