/*
 * Formats numbers as display strings and tests a Double against a small threshold.
 */
package com.jalriza.component_base.util;

public class ValueFormatter {
    public static boolean isZeroOrNull(Double value) {
        if (value == null) {
            return true;
        }
        // Null and any value below 0.01 count as zero, so 0.005 gives true and 0.02 gives false.
        return value - 0.0 < 0.01;
    }

    public static String formatValue(Object object) {
        if (object instanceof String) {
            return String.format("%.2s", String.valueOf(object));
        } else if (object instanceof Integer) {
            return String.format("%d", object);
        } else if (object instanceof Double) {
            // Rounds to two decimals, so 3.14159 gives "3.14"; types other than the listed ones
            // give "".
            return String.format("%.2f", object);
        } else if (object instanceof Float) {
            return String.format("%.2f", object);
        } else if (object instanceof Long) {
            return String.format("%d", object);
        } else {
            return "";
        }
    }
}
