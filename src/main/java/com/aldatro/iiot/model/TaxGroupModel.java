/*
 * Holds a named tax group with its CGST, SGST and IGST percentages, all kept as text, and an
 * active flag derived from the status string.
 */
package com.aldatro.iiot.model;

public class TaxGroupModel {

    /**
     * Percentages stay Strings, so callers must parse them before doing arithmetic.
     */
    private String id, taxGroupName, cgstPercentage, sgstPercentage, igstPercentage;
    private String activeStatus;

    public TaxGroupModel(String id, String taxGroupName, String cgstPercentage,
                         String sgstPercentage, String igstPercentage, String activeStatus) {
        this.id = id;
        this.taxGroupName = taxGroupName;
        this.cgstPercentage = cgstPercentage;
        this.sgstPercentage = sgstPercentage;
        this.igstPercentage = igstPercentage;
        this.activeStatus = activeStatus;
    }

    public String getId() {
        return id;
    }

    public String getTaxGroupName() {
        return taxGroupName;
    }

    public String getCgstPercentage() {
        return cgstPercentage;
    }

    public String getSgstPercentage() {
        return sgstPercentage;
    }

    public String getIgstPercentage() {
        return igstPercentage;
    }

    /**
     * "ACTIVE" or "active" count as active; "Inactive" or a blank string do not, and a null status
     * throws.
     */
    public boolean getActiveStatus() {
        return this.activeStatus.equalsIgnoreCase("Active");
    }
}
