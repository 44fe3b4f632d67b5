/*
 * Holds one kitchen printer entry: id, name, network address and port, all as strings, plus a
 * status string.
 */
package com.aldatro.iiot.model;

public class KOTModel {
    private String id, KOTName, ipAddress, portNumber, activeStatus;

    public KOTModel(String id, String kotName, String ipAddress, String portNumber, String activeStatus) {
        this.id = id;
        KOTName = kotName;
        this.ipAddress = ipAddress;
        this.portNumber = portNumber;
        this.activeStatus = activeStatus;
    }

    public String getKOTName() {
        return KOTName;
    }

    /**
     * Returns a boolean rather than the stored text. It is true only when the status equals
     * "Active", ignoring case.
     */
    public boolean getActiveStatus() {
        return activeStatus.equalsIgnoreCase("Active");
    }

    public String getId() {
        return id;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public String getPortNumber() {
        return portNumber;
    }


}
