package lib.util.layout.align;

/**
 * Offset that centres a length inside a size: (size - length) / divisor + offset.
 */
public class Strings {

    public static int alignOffset(int size, int length, int divisor, int offset) {
        // Integer division truncates toward zero: size 10, length 3, divisor 2, offset 1 gives 4.
        return (size - length) / divisor + offset;
    }
}
