/*
 * Formats a counter value as a US-grouped whole number between prefix and suffix, where the cast
 * drops the fraction toward zero, so -1.7f gives "-1".
 */
package com.github.zentanex.textcounter.formatters;

import com.github.zentanex.textcounter.Formatter;

import java.text.NumberFormat;
import java.util.Locale;

public class IntegerFormatter implements Formatter {
    @Override
    public String format(final String prefix, final String suffix, final float value) {
        // US grouping, whole numbers only: 1234.5f gives "1,234".
        return prefix + NumberFormat.getNumberInstance(Locale.US).format((int) value) + suffix;
    }
}
