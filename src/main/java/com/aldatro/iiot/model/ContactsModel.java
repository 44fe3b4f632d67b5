/*
 * Holds one contact record's identity, communication, tax, currency and address fields, all as
 * strings. The fields are set only in the constructor and read through getters. There are no
 * setters, so a record does not change after it is built. It is Serializable so a record can be
 * passed as a serialized object.
 */
package com.aldatro.iiot.model;

import java.io.Serializable;

public class ContactsModel implements Serializable {
    /**
     * The declaration order here differs from the constructor's parameter order, so map fields by
     * name, not by position.
     */
    private String masterID, code, name, landLineNumber, website, remarks, contactPerson,
            mobile, email, addressLine1, addressLine2, gstNumber, currencyCode, stateCode,
            state, pinCode, location, country, cityDistrict, activeStatus;

    /**
     * All parameters are Strings, so swapping two arguments still compiles and silently stores
     * values in the wrong fields. Callers must follow this exact order: gstNumber comes fourth,
     * and state comes before stateCode.
     */
    public ContactsModel(String masterID, String code, String name, String gstNumber,
                         String landLineNumber, String currencyCode,
                         String website, String remarks, String contactPerson,
                         String mobile, String email, String addressLine1,
                         String addressLine2, String location, String cityDistrict,
                         String state, String stateCode, String pinCode,
                         String country, String activeStatus) {
        this.masterID = masterID;
        this.code = code;
        this.name = name;
        this.gstNumber = gstNumber;
        this.landLineNumber = landLineNumber;
        this.currencyCode = currencyCode;
        this.website = website;
        this.remarks = remarks;
        this.contactPerson = contactPerson;
        this.mobile = mobile;
        this.email = email;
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

    public String getCode() {
        return code;
    }

    public String getMasterID() {
        return masterID;
    }

    public String getName() {
        return name;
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

    public String getActiveStatus() {
        return activeStatus;
    }

}
