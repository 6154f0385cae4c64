/*
 * Turns a chart value and its ChartValues context into displayable text.
 */
package app.format;

import com.patrykandpatrick.vico.core.chart.values.ChartValues;

public interface ValueFormatter {
	CharSequence format(float value, ChartValues unit);
}
