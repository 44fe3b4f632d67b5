/*
 * Holds one supplier's record: codes, name, GST number, contact details, currency, website,
 * remarks, a typed address and an active status. Everything is set once by the constructor and
 * read through getters. There are no setters, and every value, including activeStatus, is kept and
 * returned as a String without parsing or checks.
 */
package com.aldatro.iiot.model;

import java.io.Serializable;

public class SupplierModel implements Serializable {

    private String supplierMasterID, supplierCode, supplierName, gstNumber, landLineNumber, currencyCode, website, remarks;
    private String contactPerson, email, mobile, addressType, addressLine1, addressLine2, location, cityDistrict, state, stateCode, pinCode, country;
    private String activeStatus;

    /**
     * Takes mobile before email, while the fields declare email before mobile. Both are Strings,
     * so swapped arguments compile and end up in the wrong getters.
     */
    public SupplierModel(String supplierMasterID, String supplierCode, String supplierName, String gstNumber, String landLineNumber, String currencyCode, String website, String remarks,
                         String contactPerson, String mobile, String email, String addressType, String addressLine1, String addressLine2, String location, String cityDistrict,
                         String state, String stateCode, String pinCode, String country, String activeStatus) {

        // Fields are assigned in parameter order, so the mobile-then-email sequence below mirrors
        // the constructor signature.
        this.supplierMasterID = supplierMasterID;
        this.supplierCode = supplierCode;
        this.supplierName = supplierName;

        this.gstNumber = gstNumber;
        this.landLineNumber = landLineNumber;
        this.currencyCode = currencyCode;

        this.website = website;
        this.remarks = remarks;
        this.contactPerson = contactPerson;
        this.mobile = mobile;
        this.email = email;


        // addressType sits alongside the address lines; whatever text is passed is stored as is,
        // with no set of allowed values checked here.
        this.addressType = addressType;
        this.addressLine1 = addressLine1;
        this.addressLine2 = addressLine2;
        this.location = location;

        this.cityDistrict = cityDistrict;
        this.state = state;
        this.stateCode = stateCode;
        this.pinCode = pinCode;
        this.country = country;

        this.activeStatus = activeStatus;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getContactPerson() {
        return contactPerson;
    }

    public String getEmail() {
        return email;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAddressLine1() {
        return addressLine1;
    }

    public String getWebsite() {
        return website;
    }

    public String getLandLineNumber() {
        return landLineNumber;
    }

    public String getGstNumber() {
        return gstNumber;
    }

    public String getRemarks() {
        return remarks;
    }


    public String getAddressLine2() {
        return addressLine2;
    }

    public String getAddressType() {
        return addressType;
    }


    public String getSupplierCode() {
        return supplierCode;
    }

    public String getSupplierMasterID() {
        return supplierMasterID;
    }

    public String getSupplierName() {
        return supplierName;
    }

    public String getStateCode() {
        return stateCode;
    }

    public String getState() {
        return state;
    }

    public String getPinCode() {
        return pinCode;
    }

    public String getLocation() {
        return location;
    }

    public String getCountry() {
        return country;
    }

    public String getCityDistrict() {
        return cityDistrict;
    }

    /**
     * Returned as raw text, unlike TableModel and TaxGroupModel, which turn their status into a
     * boolean by comparing it against "Active"; callers must do their own comparison.
     */
    public String getActiveStatus() {
        return activeStatus;
    }
}
