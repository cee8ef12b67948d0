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
     * Expects four '-' separated fields with a '-' after the last, e.g. "ana-x-2-95-" gives label
     * "ana", averageTime "x", number 2, averageMoves 95. A string missing a '-' throws
     * StringIndexOutOfBoundsException; non-numeric third or fourth fields return null.
     */
    public final ParsedEntry parse(String cadena) {
        String ms = "";
        String nombre = "";
        String marca = "";
        int indice = 0;

        String car = "";
        int i = 0;

        do {
            car = String.valueOf(cadena.charAt(indice));
            indice++;
            if (!car.equals("-")) {
                nombre = Strings.concat(nombre, car);
            } else {
                break;
            }
        } while (i == 0);

        i = 0;

        do {
            car = String.valueOf(cadena.charAt(indice));
            indice++;
            if (!car.equals("-")) {
                marca = Strings.concat(marca, car);
            } else {
                break;
            }
        } while (i == 0);

        i = 0;
        int diff = 0;

        do {
            car = String.valueOf(cadena.charAt(indice));
            indice++;
            if (!car.equals("-")) {
                ms = ms + car;
            } else {
                try {
                    diff = Integer.parseInt(ms);
                } catch (NumberFormatException nfe) {
                    return null;
                }
                break;
            }
        } while (i == 0);

        i = 0;
        ms = "";
        int tiempo = 0;
        do {
            car = String.valueOf(cadena.charAt(indice));
            indice++;
            if (!car.equals("-")) {
                ms = ms + car;
            } else {
                try {
                    tiempo = Integer.parseInt(ms);
                } catch (NumberFormatException nfe) {
                    return null;
                }
                break;
            }
        } while (i == 0);

        return new ParsedEntry(nombre, diff, marca, tiempo);
    }

    /**
     * Expects "H:MM:SS" with a single hour digit, e.g. "1:02:05" gives 5 + 120 + 3600 = 3725.
     * Null, empty, short or non-numeric input gives 0.
     */
    public final double toSeconds(String tiempo) {
        int horas = 0;
        int minutos = 0;
        int segundos = 0;
        double resultado = 0;

        if (tiempo == null || tiempo.equals("")) {
            return resultado;
        }

        try {
            horas = Integer.parseInt(String.valueOf(tiempo.charAt(0)));
            minutos = Integer.parseInt(String.valueOf(tiempo.subSequence(2, 4)));
            segundos = Integer.parseInt(String.valueOf(tiempo.subSequence(5, 7)));
        } catch (NumberFormatException nfe) {
            return resultado;
        } catch (IndexOutOfBoundsException ibe) {
            return resultado;
        }

        resultado = segundos + (minutos * 60) + (horas * 3600);
        return resultado;
    }

    public class ParsedEntry {
        public String label;
        public int number;
        public String averageTime;
        public int averageMoves;

        public ParsedEntry(String label, int number, String tag, int score) {
            this.label = label;
            this.number = number;
            this.averageTime = tag;
            this.averageMoves = score;
        }
    }
}
