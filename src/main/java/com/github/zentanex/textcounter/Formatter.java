/*
 * Turns a counter value, with its prefix and suffix, into the text CounterView displays.
 */
package com.github.zentanex.textcounter;

public interface Formatter {
    String format(String prefix, String suffix, float value);
}
