package com.github.zentanex.textcounter.formatters;

import com.github.zentanex.textcounter.Formatter;

import java.text.NumberFormat;
import java.util.Locale;

public class IntegerFormatter implements Formatter {
    @Override
    public String format(final String prefix, final String suffix, final float value) {
        // US grouping, at most three decimals: 1234.5f gives "1,234.5".
        return prefix + NumberFormat.getNumberInstance(Locale.US).format(value) + suffix;
    }
}
