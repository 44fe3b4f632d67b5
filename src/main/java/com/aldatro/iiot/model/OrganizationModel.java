/*
 * Holds one organization's profile as a single object: identity, branch, statutory numbers, bank
 * details, fiscal settings, contact, address and a logo. Everything is set in one constructor call
 * and read back through getters. There are no setters, so every value is fixed at construction.
 * The logo is kept as raw bytes and only turned into a Bitmap when asked for, which keeps the
 * class Serializable, since android.graphics.Bitmap does not implement Serializable.
 */
package com.aldatro.iiot.model;

import android.graphics.Bitmap;

import com.aldatro.iiot.utils.BitmapUtils;

import java.io.Serializable;

public class OrganizationModel implements Serializable {

    private String organizationMasterID, organizationName, organizationCode;
    private String branchCode, branchName, landLineNumber, website, gstNumber, cinNumber, panNumber;
    private String bankName, bankAccountNumber, bankBranch, bankIFSCCode, bankMICRCode, fiscalYear, currencyCode;
    private String contactPerson, email, mobile, addressLine1, addressLine2, location, cityDistrict, state, stateCode, pinCode, country;
    /**
     * Stored as a plain int and returned unchanged, so its unit and range are whatever the caller
     * passed to the constructor.
     */
    private int timeZone;
    /**
     * Raw encoded image bytes; no getter exposes them directly, only the decoded form returned by
     * getOrganizationImage.
     */
    private byte[] organizationImage;

    /**
     * Parameter order does not follow field order: organizationCode comes before organizationName,
     * and bankBranch before bankAccountNumber. All of these are Strings, so swapped arguments
     * still compile and silently land in the wrong getters; match these positions exactly when
     * calling.
     */
    public OrganizationModel(String organizationMasterID, String organizationCode,
                             String organizationName, String branchCode, String branchName,
                             String landLineNumber, String website,
                             String gstNumber, String cinNumber, String panNumber,
                             String bankName, String bankBranch, String bankAccountNumber,
                             String bankIFSCCode, String bankMICRCode, String fiscalYear, int timeZone, String currencyCode,
                             String contactPerson, String email, String mobile, String addressLine1, String addressLine2, String location, String cityDistrict,
                             String state, String stateCode, String pinCode, String country, byte[] organizationImage) {

        // Assignments follow field order, not parameter order, which is why organizationName is
        // set here before organizationCode even though the constructor receives them the other way
        // round.
        this.organizationMasterID = organizationMasterID;
        this.organizationName = organizationName;
        this.organizationCode = organizationCode;

        this.branchCode = branchCode;
        this.branchName = branchName;
        this.landLineNumber = landLineNumber;
        this.website = website;

        this.gstNumber = gstNumber;
        this.cinNumber = cinNumber;
        this.panNumber = panNumber;

        // bankAccountNumber is assigned before bankBranch here, while the constructor receives
        // bankBranch first; the names on each side of the assignment decide where a value lands.
        this.bankName = bankName;
        this.bankAccountNumber = bankAccountNumber;
        this.bankBranch = bankBranch;
        this.bankIFSCCode = bankIFSCCode;
        this.bankMICRCode = bankMICRCode;

        this.fiscalYear = fiscalYear;
        this.timeZone = timeZone;
        this.currencyCode = currencyCode;

        this.contactPerson = contactPerson;
        this.email = email;
        this.mobile = mobile;

        this.addressLine1 = addressLine1;
        this.addressLine2 = addressLine2;
        this.location = location;
        this.cityDistrict = cityDistrict;

        this.state = state;
        this.stateCode = stateCode;
        this.pinCode = pinCode;
        this.country = country;

        // The array reference is stored as passed, so later changes to the caller's array show
        // through in the decoded logo.
        this.organizationImage = organizationImage;
    }

    public String getBankName() {
        return bankName;
    }

    public String getBranchCode() {
        return branchCode;
    }

    public String getBranchName() {
        return branchName;
    }

    public String getBankBranch() {
        return bankBranch;
    }

    public String getBankAccountNumber() {
        return bankAccountNumber;
    }

    public String getCinNumber() {
        return cinNumber;
    }

    public String getGstNumber() {
        return gstNumber;
    }

    public String getLandLineNumber() {
        return landLineNumber;
    }

    public String getOrganizationCode() {
        return organizationCode;
    }

    public String getOrganizationMasterID() {
        return organizationMasterID;
    }

    public String getOrganizationName() {
        return organizationName;
    }

    public String getPanNumber() {
        return panNumber;
    }

    public String getWebsite() {
        return website;
    }

    public String getBankIFSCCode() {
        return bankIFSCCode;
    }

    public String getMobile() {
        return mobile;
    }

    public String getBankMICRCode() {
        return bankMICRCode;
    }

    public String getEmail() {
        return email;
    }

    public Bitmap getOrganizationImage() {
        // Decodes through BitmapUtils.getBitmap on every call, with nothing cached here, so code
        // that draws the logo repeatedly should keep the returned Bitmap rather than call this
        // again.
        return BitmapUtils.getBitmap(this.organizationImage);
    }

    public String getAddressLine1() {
        return addressLine1;
    }

    public String getAddressLine2() {
        return addressLine2;
    }

    public String getCityDistrict() {
        return cityDistrict;
    }

    public String getContactPerson() {
        return contactPerson;
    }

    public String getCountry() {
        return country;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getFiscalYear() {
        return fiscalYear;
    }

    public String getLocation() {
        return location;
    }

    public String getPinCode() {
        return pinCode;
    }

    public String getState() {
        return state;
    }

    public String getStateCode() {
        return stateCode;
    }

    public int getTimeZone() {
        return timeZone;
    }
}
