/*
 * Callbacks a scale connection reports: start, ready link, text data, disconnect and error.
 */
package com.aldatro.iiot.interfaces;

public interface ScaleInterface {

    void onStart();

    void onConnectionAvailable();

    void onData(String data);

    void onDisconnect(String reason);

    void onError(String message);
}
