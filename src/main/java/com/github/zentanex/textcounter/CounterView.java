/*
 * Animates a number by posting a step runnable to a handler on the creating thread's looper. start
 * resets to the start value and schedules steps every timeInterval ms. Each step moves by
 * increment toward the end value, clamps there, and reschedules itself until the end is reached.
 * When autoStart is set, start runs automatically on attach.
 */
package com.github.zentanex.textcounter;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.TextView;

import com.github.zentanex.textcounter.formatters.IntegerFormatter;
import com.github.zentanex.textcounter.formatters.NoFormatter;

/**
 * A TextView that counts from the start value to the end value, one increment every time interval
 * (ms), showing prefix + formatted value + suffix.
 */
public class CounterView extends TextView {
    private boolean autoFormat = true;
    private boolean autoStart;
    private Formatter formatter = new NoFormatter();
    private float startValue, endValue, currentValue;
    private float increment = 1f;
    private long timeInterval = 5;
    private String prefix = "", suffix = "";
    private final Handler handler = new Handler();

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            // Steps toward the end value and never past it.
            if (startValue < endValue) {
                currentValue = Math.min(currentValue + increment, endValue);
            } else {
                // The direction comes from the start value compared with the end value, not from
                // the current value; counting down from 10 to 0 by 3 shows 7, 4, 1 and then clamps
                // to 0.
                currentValue = Math.max(currentValue - increment, endValue);
            }
            show();
            // Exact equality works here because the clamp assigns endValue itself on the last
            // step.
            if (currentValue != endValue) {
                handler.postDelayed(this, timeInterval);
            }
        }
    };

    public CounterView(Context context) {
        super(context);
    }

    public CounterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoStart) {
            start();
        }
    }

    public void start() {
        // Removing pending steps first keeps a restart from running two step chains at once.
        handler.removeCallbacks(step);
        currentValue = startValue;
        show();
        // When start equals end, the value is shown once and nothing is scheduled.
        if (currentValue != endValue) {
            handler.postDelayed(step, timeInterval);
        }
    }

    private void show() {
        // With autoFormat on, which is the default, the custom formatter is ignored; autoFormat
        // must be turned off for setFormatter to have any effect.
        Formatter used = autoFormat ? new IntegerFormatter() : formatter;
        setText(used.format(prefix, suffix, currentValue));
    }

    public void setAutoFormat(boolean autoFormat) {
        this.autoFormat = autoFormat;
    }

    public void setFormatter(Formatter formatter) {
        this.formatter = formatter;
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    public void setStartValue(float startValue) {
        this.startValue = startValue;
    }

    public void setEndValue(float endValue) {
        this.endValue = endValue;
    }

    public void setIncrement(float increment) {
        this.increment = increment;
    }

    public void setTimeInterval(long timeInterval) {
        this.timeInterval = timeInterval;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }
}
