/*
 * Single no-argument callback that implementers receive to learn the cart changed.
 */
package com.aldatro.iiot.interfaces;

public interface CartInterface {
    void onCartChange();
}
