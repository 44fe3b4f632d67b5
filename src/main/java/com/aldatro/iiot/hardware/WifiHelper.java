/*
 * Keeps one shared Wi-Fi socket link to a device and turns its incoming bytes into text lines for
 * a ConnectionInterface callback. connect queues an AsyncTask that closes any earlier link. The
 * task then starts two threads on the same port: one dials out to the host and the other accepts a
 * single incoming connection. Whichever thread gets a socket first wraps it in a SendReceive
 * thread, which becomes the reader and writer used by send, isConnected and close. The reader
 * splits incoming bytes into lines and posts each one to a Handler, which decodes it and calls
 * onData; connect, failure and disconnect events reach the callback directly from worker threads.
 */
package com.aldatro.iiot.hardware;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;

import com.aldatro.iiot.helper.LogUtils;
import com.aldatro.iiot.interfaces.ConnectionInterface;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class WifiHelper {


    /**
     * Port used when the port text given to connect cannot be parsed as an integer; for example
     * "abc" or null gives 9100.
     */
    private int defaultWifiPort = 9100;
    private String tag = getClass().getSimpleName();


    private Activity activity;

    private ServerClass serverClass;
    private ClientClass clientClass;
    /**
     * The reader and writer for the current socket. Whichever of the client or server threads gets
     * a socket assigns it, and send, isConnected and close read it from other threads.
     */
    private SendReceive sendReceive;

    /**
     * Message code the reader thread uses for each complete line it posts to handler.
     */
    private static final int MESSAGE_READ = 1;
    private static WifiHelper instance;
    Intent intent;

    private ConnectionInterface connectionInterface;

    private WifiHelper(Activity activity) {
        this.activity = activity;
        // permitAll lifts StrictMode penalties on the thread that creates the helper, so network
        // writes made from that thread through send or isConnected are not flagged.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
    }

    /**
     * Creates the single shared helper on first use; the Activity from that first call is kept and
     * the argument of later calls is ignored.
     */
    public static WifiHelper getInstance(Activity activity) {
        if (instance == null) {
            instance = new WifiHelper(activity);
        }
        return instance;
    }

    public boolean isConnectedWifi() {
        ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return networkInfo.isConnected();
    }

    /**
     * Returns "OK" as soon as the background task is queued, not once a socket exists; the real
     * outcome arrives later through the callback's onConnected, onError or onDisconnect. The
     * callback is stored before any check, so it replaces the earlier one even when the IP is
     * empty.
     */
    public String connect(String ipAddress, String portNumber, ConnectionInterface callback) {

        connectionInterface = callback;
        String message = "OK";
        if (ipAddress == null || ipAddress.isEmpty()) {
            message = "Invalid IP address";
        } else {
            ConnectWifi connectWifi = new ConnectWifi();
            try {
                connectWifi.execute(ipAddress, portNumber);
            } catch (Exception ex) {
                message = ex.getMessage();
                LogUtils.e(tag, ex.getMessage(), ex);
            }
        }
        return message;
    }

    /**
     * Probes the link by writing one zero byte, so the peer receives 0x00 on every call. A failed
     * write tears everything down through close() and the method returns false.
     */
    public boolean isConnected() {
        if (sendReceive != null && sendReceive.socket != null) {
            if (sendReceive.outputStream != null &&
                    sendReceive.inputStream != null &&
                    sendReceive.socket.isConnected()) {
                try {
                    sendReceive.outputStream.write(0);
                    return true;
                } catch (Exception ex) {
                    close();
                }
            }
        }
        return false;
    }


    /**
     * Closes the client socket, the server socket, then the reader's socket and streams, in that
     * order; the first exception ends the sequence and is only logged. Closing the reader's socket
     * makes its polling loop exit.
     */
    public void close() {
        try {
            clientClass.socket.close();
            serverClass.serverSocket.close();

            sendReceive.socket.close();
            sendReceive.inputStream.close();
            sendReceive.outputStream.close();
            sendReceive.outputStream = null;
            sendReceive.inputStream = null;
        } catch (Exception ex) {
            LogUtils.e(tag, ex.getMessage());
        }


    }

    /**
     * Writes on the calling thread through the current reader; a failed write closes every
     * connection.
     */
    public void send(byte[] input) {
        if (input != null) {
            sendReceive.write(input);
        }
    }

    /**
     * Encodes the text with the platform default charset before writing.
     */
    public void send(String input) {
        if (input != null) {
            send(input.getBytes());
        }
    }


    /**
     * Listens on the same port the client dials, accepts one incoming connection and hands it to a
     * new SendReceive, replacing any current one; the thread then ends.
     */
    public class ServerClass extends Thread {
        Socket socket;
        ServerSocket serverSocket;
        int portNumber;

        public ServerClass(int portNumber) {
            this.portNumber = portNumber;
        }

        public void run() {
            try {
                serverSocket = new ServerSocket(portNumber);
                socket = serverSocket.accept();
                sendReceive = new SendReceive(socket);
                sendReceive.start();

            } catch (Exception e) {
                LogUtils.e(tag, e.getMessage(), e);
            }
        }
    }

    /**
     * Dials the host with a connect timeout in milliseconds. The Socket is created in the
     * constructor, so close() has an object to close even before run starts.
     */
    public class ClientClass extends Thread {
        Socket socket;
        String hostAddress;
        int portNumber, timeout;

        public ClientClass(String hostAddress, int portNumber, int timeout) {
            this.hostAddress = hostAddress;
            this.portNumber = portNumber;
            this.timeout = timeout;
            socket = new Socket();
        }

        public void run() {
            try {
                socket.connect(new InetSocketAddress(hostAddress, portNumber), timeout);
                sendReceive = new SendReceive(socket);
                sendReceive.start();
                // onConnected and onError are called here on the client thread, not through the
                // Handler.
                connectionInterface.onConnected();

            } catch (Exception e) {
                LogUtils.e(tag, e.getMessage(), e);
                connectionInterface.onError(e.getMessage());
            }
        }
    }

    /*SendRecive*/
    public class SendReceive extends Thread {
        public Socket socket;
        public InputStream inputStream;
        public OutputStream outputStream;

        /**
         * If either stream cannot be obtained, the error is reported and that stream stays null;
         * isConnected then returns false.
         */
        public SendReceive(Socket skt) {
            socket = skt;

            try {
                inputStream = socket.getInputStream();
                outputStream = socket.getOutputStream();
            } catch (Exception ex) {
                LogUtils.e(tag, ex.getMessage(), ex);
                connectionInterface.onError(ex.getMessage());
            }
        }

        /**
         * Polls available() instead of blocking in read, so the loop spins until the socket is
         * closed. Bytes collect in buffer until a '\n' arrives or 32 bytes are held, and the
         * newline itself is dropped; for example "AB\nC" posts "AB" and keeps "C" waiting for its
         * line end.
         */
        public void run() {
            byte[] buffer = new byte[1024];
            int bytes;
            int index = 0;
            while (socket != null && !socket.isClosed()) {
                try {
                    bytes = inputStream.available();
                    if (bytes > 0) {
                        byte[] tempBuffer = new byte[bytes];
                        inputStream.read(tempBuffer);
                        for (int i = 0; i < bytes; i++) {
                            byte b = tempBuffer[i];
                            // Check for newline character or buffer capacity issue
                            if (b == '\n' || index == 32) {
                                // Copy the accumulated data to a new buffer
                                byte[] data = new byte[index];
                                System.arraycopy(buffer, 0, data, 0, data.length);
                                // Reset index for next message
                                index = 0;
                                // Send data to handler
                                handler.obtainMessage(MESSAGE_READ, data.length, -1, data).sendToTarget();
                                // A full buffer ends the line early; the byte that found it full starts the next one.
                                if (b != '\n')
                                    buffer[index++] = b;
                            } else {
                                // Append character to buffer
                                buffer[index++] = b;
                            }
                        }
                    }
                } catch (Exception ex) {
                    // Any read error closes the output stream and the socket, which also ends the
                    // loop, and then reports onDisconnect with the error message.
                    try {
                        if (outputStream != null) {
                            outputStream.close();
                            outputStream = null;
                        }
                        if (socket != null) {
                            socket.close();
                        }
                    } catch (Exception exx) {
                        LogUtils.e(tag, exx.getMessage());
                    }
                    connectionInterface.onDisconnect(ex.getMessage());
                    LogUtils.e(tag, ex.toString(), ex);
                }
            }
        }

        /**
         * close() here resolves to the helper's close(), since Thread has no close method, so one
         * failed write shuts down the client, the server and the reader.
         */
        public void write(byte[] bytes) {
            if (outputStream != null) {
                try {
                    outputStream.write(bytes);
                } catch (Exception ex) {
                    LogUtils.e(tag, ex.getMessage());
                    try {
                        close();
                    } catch (Exception e) {
                        LogUtils.e(tag, e.getMessage());
                    }
                }
            } else {
                LogUtils.w(tag, "Output stream is null");
            }

        }
    }

    /*Connect Wi Fi*/
    public class ConnectWifi extends AsyncTask<String, String, Boolean> {

        /**
         * Runs on the main thread before the background work, so onStart fires before any
         * connection attempt.
         */
        @Override
        protected void onPreExecute() {
            connectionInterface.onStart();
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {

        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }

        /**
         * strings holds the IP and then the port text, in the order connect passes them.
         */
        @Override
        protected Boolean doInBackground(String... strings) {
            String ip = strings[0];

            int port = -1;
            try {
                port = Integer.parseInt(strings[1]);
            } catch (Exception ex) {
                port = defaultWifiPort;
                LogUtils.e(tag, "Port number parsing error, set default port number " + port);
            }

            LogUtils.i(tag, "connecting to " + ip + "," + port);
            // The previous client, server and reader are closed before they are replaced.
            close();
            // The client and server both start on the same port. Whichever gets a socket first
            // sets sendReceive, and a later socket from the other side replaces it.
            clientClass = new ClientClass(ip, port, 5000);
            clientClass.start();

            serverClass = new ServerClass(port);
            serverClass.start();
            return true;
        }
    }

    /**
     * Created during construction without an explicit Looper, so it binds to the constructing
     * thread's Looper and onData is delivered there rather than on the reader thread.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MESSAGE_READ) {
                try {
                    byte[] readBuff = (byte[]) msg.obj;
                    // arg1 carries the line length, and the bytes are decoded with the platform
                    // default charset.
                    String tempMsg = new String(readBuff, 0, msg.arg1);
                    connectionInterface.onData(tempMsg);

                    LogUtils.i("Data from Wi-Fi " ,tempMsg);
                } catch (Exception ex) {
                    LogUtils.e(ex);
                }
            }
            return true;
        }
    });


}
