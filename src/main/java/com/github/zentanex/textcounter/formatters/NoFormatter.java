/*
 * Joins the prefix, the float's default text and the suffix, so 5f reads "5.0".
 */
package com.github.zentanex.textcounter.formatters;

import com.github.zentanex.textcounter.Formatter;

public class NoFormatter implements Formatter {
    @Override
    public String format(final String prefix, final String suffix, final float value) {
        return prefix + value + suffix;
    }
}
