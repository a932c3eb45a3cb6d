package data.source;

import async.PendingValue;

/**
 * Generic String based source of data.
 * Allows to register observers.
 */
public interface StringSource {

    String currentValue();

    void register(Observer observer);

    PendingValue<String> observeValues();

    /**
     * Observer declares no methods of its own.
     */
    interface Observer {}
}
