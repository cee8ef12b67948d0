/*
 * Parses stored statistics records and clock-style time strings. getInstance lazily creates one
 * shared parser. parse walks the string with a single index across four loops, each collecting
 * characters up to the next '-' and stepping past it, and wraps the result in a ParsedEntry.
 * toSeconds reads hours, minutes and seconds from fixed positions.
 */
package app.localization;

import common.text.util.helper.Strings;

public class TimeParser {
    public static TimeParser instance;
    public ParsedEntry current = null;

    public static TimeParser getInstance() {
        if (instance == null) {
            instance = new TimeParser();
        }
        return instance;
    }

    /**
     * Expects four '-' separated fields with a '-' after the last, e.g. "ana-x-2-95-" gives bestTime
     * "ana", averageTime "x", bestMoves 2, averageMoves 95. A string missing a '-' throws
     * StringIndexOutOfBoundsException; non-numeric third or fourth fields return null.
     */
    public final ParsedEntry parse(String cadena) {
        String digits = "";
        String bestTime = "";
        String averageTime = "";
        int indice = 0;

        String car = "";
        int i = 0;

        // Each loop exits only on a '-', so text after the fourth '-' is ignored, and an empty
        // first or second field yields "".
        do {
            car = String.valueOf(cadena.charAt(indice));
            indice++;
            if (!car.equals("-")) {
                bestTime = Strings.concat(bestTime, car);
            } else {
                break;
            }
        } while (i == 0);

        i = 0;

        do {
            car = String.valueOf(cadena.charAt(indice));
            indice++;
            if (!car.equals("-")) {
                averageTime = Strings.concat(averageTime, car);
            } else {
                break;
            }
        } while (i == 0);

        i = 0;
        int bestMoves = 0;

        do {
            car = String.valueOf(cadena.charAt(indice));
            indice++;
            if (!car.equals("-")) {
                digits = digits + car;
            } else {
                // An empty third or fourth field, as in "a-b--4-", makes parseInt("") throw, so
                // the whole record returns null.
                try {
                    bestMoves = Integer.parseInt(digits);
                } catch (NumberFormatException nfe) {
                    return null;
                }
                break;
            }
        } while (i == 0);

        i = 0;
        digits = "";
        int averageMoves = 0;
        do {
            car = String.valueOf(cadena.charAt(indice));
            indice++;
            if (!car.equals("-")) {
                digits = digits + car;
            } else {
                try {
                    averageMoves = Integer.parseInt(digits);
                } catch (NumberFormatException nfe) {
                    return null;
                }
                break;
            }
        } while (i == 0);

        return new ParsedEntry(bestTime, bestMoves, averageTime, averageMoves);
    }

    public final double toSeconds(String tiempo) {
        int horas = 0;
        int minutos = 0;
        int segundos = 0;
        double resultado = 0;

        // Null or empty input gives 0.0, as does any parse failure below, so 0 also stands for an
        // unreadable time.
        if (tiempo == null || tiempo.equals("")) {
            return resultado;
        }

        try {
            // Hours are the single character at index 0, minutes indices 2-3 and seconds 5-6, and
            // separators are not checked; a two-digit hour such as "12:00:00" puts ":0" in the
            // minute slot, so the result is 0.
            horas = Integer.parseInt(String.valueOf(tiempo.charAt(0)));
            minutos = Integer.parseInt(String.valueOf(tiempo.subSequence(2, 4)));
            segundos = Integer.parseInt(String.valueOf(tiempo.subSequence(5, 7)));
        } catch (NumberFormatException nfe) {
            return resultado;
        } catch (IndexOutOfBoundsException ibe) {
            return resultado;
        }

        // For "1:02:03": 3 + 2*60 + 1*3600 = 3723.0.
        resultado = segundos + (minutos * 60) + (horas * 3600);
        return resultado;
    }

    /**
     * Inner non-static class, so each instance is tied to the TimeParser that created it.
     */
    public class ParsedEntry {
        public String bestTime;
        public int bestMoves;
        public String averageTime;
        public int averageMoves;

        public ParsedEntry(String bestTime, int bestMoves, String averageTime, int averageMoves) {
            this.bestTime = bestTime;
            this.bestMoves = bestMoves;
            this.averageTime = averageTime;
            this.averageMoves = averageMoves;
        }
    }
}
