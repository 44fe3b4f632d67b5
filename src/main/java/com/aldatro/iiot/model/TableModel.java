/*
 * Describes one dining table on a floor, with its seat count kept as text and a status that reads
 * as a boolean.
 */
package com.aldatro.iiot.model;

public class TableModel {
    private String id, floorName, tableName, chairs, activeStatus;

    public TableModel(String id, String floorName, String tableName, String chairs, String activeStatus) {
        this.id = id;
        this.floorName = floorName;
        this.tableName = tableName;
        this.chairs = chairs;
        this.activeStatus = activeStatus;
    }

    /**
     * True only when the stored status equals "Active" ignoring case; any other text gives false,
     * and a null status throws.
     */
    public boolean getActiveStatus() {
        return this.activeStatus.equalsIgnoreCase("Active");
    }

    public String getId() {
        return id;
    }

    public String getChairs() {
        return chairs;
    }

    public String getFloorName() {
        return floorName;
    }

    public String getTableName() {
        return tableName;
    }
}
