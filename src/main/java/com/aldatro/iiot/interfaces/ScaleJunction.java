/*
 * Routes one scale connection over Bluetooth, Wi-Fi or VCP to the UI through a single shared
 * instance. A connect call records the connection type and the caller's ScaleInterface. It then
 * either reports an existing link at once or asks the matching hardware helper to connect, passing
 * it an internal ConnectionInterface that forwards the helper's callbacks to the current listener.
 * The connection type string picks the helper in every switch, so it must be set before checking,
 * connecting or closing. Any helper result other than "OK" is passed to the listener's onError.
 */
package com.aldatro.iiot.interfaces;

import android.app.Activity;

import com.aldatro.iiot.constants.AppData;
import com.aldatro.iiot.hardware.BTHelper;
import com.aldatro.iiot.hardware.VCPHelper;
import com.aldatro.iiot.hardware.WifiHelper;
import com.aldatro.iiot.helper.MySharedPrefs;

//*******************************************************************************
//  This class acts as the intermediate controller between the scale connection and the UI.
//
//  Usage:
//      1. Implement ScaleInterface and override its methods.
//      2. To connect to default scale, call ScaleJunction.connect : scaleJunction.connect(scaleInterface);
//      3. To connect to scale other than default, call ScaleJunction.connect with params : scaleJunction.connect(<ConnectionType>, <ScaleName>, <ScalePort>, scaleInterface);
//*******************************************************************************
public class ScaleJunction {

    /**
     * Created lazily by getInstance; only the Activity from the first call is kept, and later
     * arguments are ignored.
     */
    private static ScaleJunction instance = null;
    private Activity activity;
    private MySharedPrefs sharedPrefs;
    String tag = getClass().getSimpleName();
    /**
     * Empty until a connect call sets it; an empty or unrecognised value matches no switch case,
     * so isConnectionAvailable returns false and closeScale does nothing.
     */
    private String connectionType = "";

    private BTHelper btHelper;
    private WifiHelper wifiHelper;
    private VCPHelper vcpHelper;

    /**
     * Replaced on each connect call, so helper callbacks go to the listener from the latest call.
     */
    private ScaleInterface scaleInterface;
    /**
     * Handed to each helper connect call; every callback reads the scaleInterface field when it
     * fires, which is why connect assigns that field before connecting.
     */
    private ConnectionInterface connectionInterface = new ConnectionInterface() {
        @Override
        public void onStart() {
            scaleInterface.onStart();
        }

        @Override
        public void onConnected() {
            // Maps to onConnectionAvailable, the same signal connect sends when a link is already
            // open, so the UI sees one event in both paths.
            scaleInterface.onConnectionAvailable();
        }

        @Override
        public void onData(String incomingData) {
            // Empty chunks are dropped, so the listener only receives non-empty data.
            if(incomingData.length() > 0){
                scaleInterface.onData(incomingData);
            }
        }

        @Override
        public void onError(String message) {
            scaleInterface.onError(message);
        }

        @Override
        public void onDisconnect(String reason) {

            scaleInterface.onDisconnect(reason);
        }
    };

    //--------------------------------------------------------------------------
    //  Constructor
    //--------------------------------------------------------------------------
    private ScaleJunction(Activity activity) {
        this.activity = activity;
        sharedPrefs = new MySharedPrefs(activity);
        // Helpers are fetched once here and reused for every check, connect and close.
        btHelper = BTHelper.getInstance(activity);
        wifiHelper = WifiHelper.getInstance(activity);
        vcpHelper = VCPHelper.getInstance(activity);
    }
    //--------------------------------------------------------------------------
    //  Singleton. Call this to get instance of this class
    //--------------------------------------------------------------------------
    public static ScaleJunction getInstance(Activity activity) {
        if (instance == null) {
            instance = new ScaleJunction(activity);
        }

        return instance;
    }
    //--------------------------------------------------------------------------
    //  Call this method to connect to default scale
    //--------------------------------------------------------------------------
    public void connect(ScaleInterface scaleInterface) {
        this.scaleInterface = scaleInterface;
        // The type is set before the check so that isConnectionAvailable asks the default scale's
        // helper.
        this.connectionType = AppData.defaultScaleConnection;
        // An open link is reused: the listener is told it is available and no new connection is
        // attempted.
        if (isConnectionAvailable())
            this.scaleInterface.onConnectionAvailable();
        else {
            String result = connectToScale();
            // Success is "OK" in any letter case; any other text, including the empty string
            // returned for an unrecognised type, goes to onError.
            if (!result.equalsIgnoreCase("OK"))
                this.scaleInterface.onError(result);
        }
    }
    //--------------------------------------------------------------------------
    //  Call this method to connect to scale other than default scale
    //--------------------------------------------------------------------------
    public void connect(String connectionType, String deviceName, String devicePort, ScaleInterface scaleInterface) {
        // An existing link of the previous type is always closed first, so the new device
        // replaces it even when it is the same one.
        if (isConnectionAvailable())
            closeScale();

        this.connectionType = connectionType;
        this.scaleInterface = scaleInterface;

        // For Wi-Fi both deviceName and devicePort are used; Bluetooth and VCP use only
        // deviceName.
        String result = connectToScale(connectionType, deviceName, devicePort);
        if (!result.equalsIgnoreCase("OK"))
            this.scaleInterface.onError(result);
    }
    //--------------------------------------------------------------------------
    //  Check if the current connection is available
    //--------------------------------------------------------------------------
    private boolean isConnectionAvailable() {
        boolean isConnected = false;
        // Only these three types can report a connection; "USB" or any other value yields false.
        switch (connectionType) {
            case "Bluetooth":
                isConnected = btHelper.isConnected();
                break;

            case "Wi-Fi":
                isConnected = wifiHelper.isConnected();
                break;

            case "VCP":
                isConnected = vcpHelper.isConnected();
                break;
        }
        return isConnected;
    }
    //--------------------------------------------------------------------------
    //  Connect to default scale
    //--------------------------------------------------------------------------
    private String connectToScale() {
        // Stays empty when connectionType matches no case, which connect then reports as an error
        // because it is not "OK".
        String result = "";
        switch (connectionType) {
            case "Bluetooth":
                result = btHelper.connectToName(AppData.bluetoothScale, connectionInterface);
                break;

            case "Wi-Fi":
                // Only Wi-Fi takes a port alongside the configured scale from AppData.
                result = wifiHelper.connect(AppData.wifiScale, AppData.wifiScalePort, connectionInterface);
                break;

            case "VCP":
                result = vcpHelper.connectToDisplayName(AppData.vcpScale, connectionInterface);
                break;
        }
        return result;
    }
    //--------------------------------------------------------------------------
    //  Connect to the given scale
    //--------------------------------------------------------------------------
    private String connectToScale(String connectionType, String deviceName, String devicePort) {
        String result = "";
        switch (connectionType) {
            case "Bluetooth":
                result = btHelper.connectToName(deviceName, connectionInterface);
                break;

            case "Wi-Fi":
                result = wifiHelper.connect(deviceName, devicePort, connectionInterface);
                break;

            case "VCP":
                result = vcpHelper.connectToDisplayName(deviceName, connectionInterface);
                break;
        }
        return result;
    }
    //--------------------------------------------------------------------------
    //  Close current scale connection
    //--------------------------------------------------------------------------
    public void closeScale() {
        // Switches on the current type, so it must run before connectionType is replaced; "USB"
        // and unknown types close nothing.
        switch (connectionType) {
            case "Bluetooth":
                btHelper.close();
                break;

            case "Wi-Fi":
                wifiHelper.close();
                break;

            case "USB":
                break;

            case "VCP":
                vcpHelper.close();
                break;
        }
    }
}
