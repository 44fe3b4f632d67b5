// Stand-in for felhr's UsbSerialInterface: the serial settings constants and the read callback.
package com.felhr.usbserial;

public interface UsbSerialInterface {

    int DATA_BITS_8 = 8;

    int STOP_BITS_1 = 1;

    int PARITY_NONE = 0;

    int FLOW_CONTROL_OFF = 0;

    interface UsbReadCallback {
        void onReceivedData(byte[] data);
    }
}
