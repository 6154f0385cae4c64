package app.format;

import chart.ValueContext;

public interface ValueFormatter {
	/**
	 * The return type is CharSequence, so implementations may return styled text rather than a
	 * plain String.
	 */
	CharSequence format(float value, ValueContext unit);
}
