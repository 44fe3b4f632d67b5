/*
 * Single callback that receives one int value through onClick.
 */
package com.aldatro.iiot.interfaces;

public interface SimpleCallback {
    void onClick(int which);
}
