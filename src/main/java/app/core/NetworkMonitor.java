/*
 * Runs as a background thread that polls the device's network type. When the type differs from the
 * one seen at construction, it disconnects the shared SocketClient, reports status 300 to its
 * dispatcher callback and logs a warning.
 */
package app.core;

import app.ui.DebugLog;

/**
 * Monitoring network status
 */
public class NetworkMonitor extends Thread {
    SocketClient client;
    int lastNetworkType = 0;

    public NetworkMonitor() {
        super();
        client = SocketClient.getInstance();
        lastNetworkType = SocketClient.NetworkUtil.getNetworkType(client.getContext());
    }

    @Override
    public void run() {
        while ( client.isOpen() ) {
            try {
                int nt = SocketClient.NetworkUtil.getNetworkType(client.getContext());
                if ( lastNetworkType != nt ) {
                    client = SocketClient.getInstance();
                    client.disconnect();
                    client.dispatcher.getCallback().onStatus(300);
                    DebugLog.warn( "KSM","NETWORK STATUS CHANGED!" );
                }
                // An interrupt during the sleep is swallowed, so the loop stops only once isOpen()
                // turns false, as disconnect() makes it.
                Thread.sleep(1500);
            } catch (InterruptedException e) {
            }
        }
    }
}
