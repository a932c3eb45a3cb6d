/*
 * Null check that returns its argument, so it can wrap an assignment; null throws a message-less
 * NullPointerException.
 */
package app.eventbus;

/**
 * Argument checks for SimpleEventBus.
 */
final class Preconditions {

    private Preconditions() {
    }

    static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }
}
