/*
 * Reads a value for a pin and takes a batch of values back.
 */
package cron;

import java.util.List;

public interface ValueProvider {
    String getValue(String pin);

    void submitValues(List<String> values);
}
