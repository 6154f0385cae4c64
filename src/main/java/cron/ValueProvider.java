package cron;

import java.util.List;

public interface ValueProvider {
    String getValue(String pin);

    /**
     * The list is raw, so its element type is not checked at compile time.
     */
    void submitValues(List values);
}
