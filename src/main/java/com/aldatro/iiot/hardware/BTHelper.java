package com.aldatro.iiot.hardware;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.aldatro.iiot.constants.RequestCodes;
import com.aldatro.iiot.helper.LogUtils;
import com.aldatro.iiot.interfaces.ConnectionInterface;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.UUID;

/**
 * Serial (SPP) link to a paired Bluetooth printer or scale, shaped like WifiHelper: connect runs
 * on a worker thread and reports through ConnectionInterface; received lines go to onData.
 */
public class BTHelper {

    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private static BTHelper instance;

    private String tag = getClass().getSimpleName();
    private Activity activity;
    private BluetoothAdapter bluetoothAdapter;
    private BluetoothSocket socket;
    private OutputStream outputStream;
    private ConnectionInterface connectionInterface;
    private Handler handler = new Handler(Looper.getMainLooper());

    private BTHelper(Activity activity) {
        this.activity = activity;
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    /**
     * The latest activity is kept, so the enable dialog opens over the screen in front.
     */
    public static BTHelper getInstance(Activity activity) {
        if (instance == null) {
            instance = new BTHelper(activity);
        }
        instance.activity = activity;
        return instance;
    }

    public boolean isEnabled() {
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
    }

    public void showEnableDialog() {
        if (bluetoothAdapter != null) {
            activity.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), RequestCodes.ENABLE_BLUETOOTH_REQ_CODE);
        }
    }

    public ArrayList<String> getPairedDeviceNames() {
        ArrayList<String> names = new ArrayList<>();
        if (isEnabled()) {
            for (BluetoothDevice device : bluetoothAdapter.getBondedDevices()) {
                names.add(device.getName());
            }
        }
        return names;
    }

    /**
     * Returns "OK" once the connect thread is started; the outcome reaches the callback.
     */
    public String connectToName(String deviceName, ConnectionInterface callback) {
        connectionInterface = callback;
        if (!isEnabled()) {
            return "Bluetooth is not enabled";
        }
        BluetoothDevice target = null;
        for (BluetoothDevice device : bluetoothAdapter.getBondedDevices()) {
            if (device.getName() != null && device.getName().equals(deviceName)) {
                target = device;
            }
        }
        if (target == null) {
            return "Bluetooth device not paired : " + deviceName;
        }
        final BluetoothDevice device = target;
        connectionInterface.onStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    close();
                    socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
                    socket.connect();
                    outputStream = socket.getOutputStream();
                    connectionInterface.onConnected();
                    read(socket);
                } catch (Exception ex) {
                    LogUtils.e(tag, ex.getMessage(), ex);
                    connectionInterface.onError(String.valueOf(ex.getMessage()));
                }
            }
        }).start();
        return "OK";
    }

    private void read(BluetoothSocket readSocket) {
        StringBuilder line = new StringBuilder();
        try {
            InputStream inputStream = readSocket.getInputStream();
            int b;
            while ((b = inputStream.read()) != -1) {
                if (b == '\n') {
                    final String data = line.toString();
                    line.setLength(0);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            connectionInterface.onData(data);
                        }
                    });
                } else {
                    line.append((char) b);
                }
            }
            connectionInterface.onDisconnect("Stream closed");
        } catch (Exception ex) {
            connectionInterface.onDisconnect(ex.getMessage());
        }
    }

    public boolean isConnected() {
        return socket != null && socket.isConnected() && outputStream != null;
    }

    public void send(byte[] input) {
        if (input != null && outputStream != null) {
            try {
                outputStream.write(input);
                outputStream.flush();
            } catch (Exception ex) {
                LogUtils.e(tag, ex.getMessage());
                close();
            }
        }
    }

    public void close() {
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (Exception ex) {
            LogUtils.e(tag, ex.getMessage());
        }
        socket = null;
        outputStream = null;
    }
}
