/*
 * Connection lifecycle callbacks; KOTJunction acts on start, connect and error, ignoring data and
 * disconnect.
 */
package com.aldatro.iiot.interfaces;

public interface ConnectionInterface {
    void onStart();

    void onConnected();

    void onError(String errorMessage);

    void onData(String message);

    void onDisconnect(String reason);
}
