package common.util.text.builder;

/**
 * Appends every part to the builder and returns the resulting text.
 */
public class Strings {

    /**
     * Appends to the given builder, so any text already in it stays at the front.
     */
    public static String join(StringBuilder builder, String... parts) {
        for (String part : parts)
            builder.append(part);
        return builder.toString();
    }
}
