/*
 * Drives CounterView on Robolectric's paused main looper. Virtual time is advanced to check how
 * the value steps on each interval, where it stops, and how fractional steps are shown as whole
 * numbers.
 */
package com.calnovia.batterysaver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.github.zentanex.textcounter.CounterView;
import com.github.zentanex.textcounter.formatters.IntegerFormatter;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CounterViewTest {

	@Test
	public void countsByTheIncrementEveryIntervalAndStopsAtTheEnd() {
		CounterView counter = new CounterView(RuntimeEnvironment.getApplication());
		counter.setAutoFormat(false);
		counter.setFormatter(new IntegerFormatter());
		counter.setStartValue(0f);
		counter.setEndValue(3f);
		counter.setIncrement(1f);
		counter.setTimeInterval(100);
		counter.setSuffix(" Minute");
		counter.start();

		// The start value shows at once. After 200 ms, two 100 ms ticks have run, giving 0 + 1 + 1
		// = 2. Another second is more than enough to reach the end value 3 and stay there.
		assertEquals("0 Minute", counter.getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals("2 Minute", counter.getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertEquals("3 Minute", counter.getText().toString());
	}

	@Test
	public void integerFormatShowsWholeNumbersBetweenFractionalSteps() {
		CounterView counter = new CounterView(RuntimeEnvironment.getApplication());
		counter.setStartValue(0f);
		counter.setEndValue(3f);
		counter.setIncrement(0.75f);
		counter.setTimeInterval(100);
		counter.start();

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		// With steps of 0.75, two ticks give 1.5, which is expected to show as the whole number 1.
		assertEquals("1", counter.getText().toString());
	}
}
