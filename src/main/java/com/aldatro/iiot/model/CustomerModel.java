/*
 * Holds one customer record: master id, code, name, tax number, currency, contact details, address
 * type and address lines, and location fields, all as strings. The constructor sets every field,
 * and getters read them back. It is Serializable so it can be passed as a serialized object.
 */
package com.aldatro.iiot.model;

import java.io.Serializable;

public class CustomerModel implements Serializable {
    /**
     * These fields have no access modifier, so any class in this package can read or overwrite
     * them directly without going through the getters.
     */
    String customerMasterID, customerCode, customerName, landLineNumber, website, remarks,
            contactPerson, mobile, email, addressType, addressLine1, addressLine2,
            gstNumber, currencyCode, stateCode, state, pinCode, location, country,
            cityDistrict, activeStatus;

    /**
     * Twenty-one String parameters in a fixed order. gstNumber comes right after the name, and
     * state comes before stateCode. A misordered call compiles and stores wrong values.
     * addressType is the one field that ContactsModel does not have.
     */
    public CustomerModel(String customerMasterID, String customerCode, String customerName,
                         String gstNumber, String landLineNumber, String currencyCode,
                         String website, String remarks, String contactPerson, String mobile,
                         String email, String addressType, String addressLine1,
                         String addressLine2, String location, String cityDistrict,
                         String state, String stateCode, String pinCode, String country,
                         String activeStatus) {
        this.customerMasterID = customerMasterID;
        this.customerCode = customerCode;
        this.customerName = customerName;
        this.gstNumber = gstNumber;
        this.landLineNumber = landLineNumber;
        this.currencyCode = currencyCode;
        this.website = website;
        this.remarks = remarks;
        this.contactPerson = contactPerson;
        this.mobile = mobile;
        this.email = email;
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

    public String getCustomerCode() {
        return customerCode;
    }

    public String getCustomerMasterID() {
        return customerMasterID;
    }

    public String getCustomerName() {
        return customerName;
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
