/*
 * Holds the app's colour constants as packed ARGB ints built with Color.rgb, plus per-instance
 * fill and border colour tables. Each palette builds its own pair of five-entry arrays in the
 * constructor, so editing one palette's arrays leaves the others unchanged.
 */
package app.localization;

import android.graphics.Color;

public class ColorPalette {
    public final static int grey = Color.rgb(102, 102, 102);
    public final static int mint = Color.rgb(193, 255, 193);
    public final static int lightBlue = Color.rgb(202, 225, 255);
    public final static int pink = Color.rgb(255, 192, 203);
    public final static int mintCopy = Color.rgb(193, 255, 193);
    public final static int lilac = Color.rgb(233, 221, 237);
    public final static int orange = Color.rgb(255, 159, 24);
    public final static int lightYellow = Color.rgb(255, 255, 224);
    public final static int red = Color.rgb(255, 82, 82);
    public final static int slate = Color.rgb(162, 181, 205);
    public final static int royalBlue = Color.rgb(65, 105, 225);
    public final static int skyBlue = Color.rgb(176, 205, 241);
    public final static int ivory = Color.rgb(255, 255, 244);
    private final static int Yellow = Color.rgb(251, 250, 201);
    public final static int darkRed = Color.rgb(205, 0, 0);
    /**
     * Two colours forming one gradient: index 0 is the start, index 1 the end.
     */
    public final static int greyGradient[] = {Color.rgb(236, 236, 236), Color.rgb(207, 207, 207)};

    /**
     * Parallel with borderColors: index i of both arrays forms one fill/border pair, and valid
     * indices run from 0 to 4.
     */
    public int[] fillColors;
    public int[] borderColors;
    /**
     * Static, so one gradientIndex value is shared by every palette.
     */
    public static int gradientIndex = 0;

    public ColorPalette() {
        fillColors = new int[5];
        borderColors = new int[5];
        fillColors[0] = Color.rgb(234, 255, 255);
        borderColors[0] = Color.rgb(153, 255, 255);
        fillColors[1] = Color.rgb(255, 255, 220);
        borderColors[1] = Color.rgb(255, 255, 153);
        // Entry 2 copies the two greyGradient colours at construction time, so this pair matches
        // that gradient's start and end.
        fillColors[2] = greyGradient[0];
        borderColors[2] = greyGradient[1];
        fillColors[3] = Color.rgb(238, 243, 212);
        borderColors[3] = Color.rgb(210, 222, 164);
        fillColors[4] = Color.rgb(243, 239, 203);
        borderColors[4] = Color.rgb(238, 221, 130);
    }

}
