package app.core;

/**
 * Callback of the requests the client sends on its own after a login (status 520): no screen
 * waits for their replies, so they are dropped.
 */
public class BackgroundCallback extends NoResponseCallback {
}
