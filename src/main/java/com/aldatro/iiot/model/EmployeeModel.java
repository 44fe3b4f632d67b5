/*
 * Holds one employee's master record: identity, personal details, contact and emergency details,
 * department and designation, rights group, join date, login username and password, and status.
 * All are strings. Values are set once in the constructor and read through getters, with no
 * setters. It is Serializable so it can be passed as a serialized object.
 */
package com.aldatro.iiot.model;

import java.io.Serializable;

public class EmployeeModel implements Serializable {
    private String employeeMasterID, employeeCode, employeeName, gender, bloodGroup, email,
            mobile, department, designation, rightsGroup, dateOfJoin, username, password,
            emergencyContact, emergencyMobile, remarks, activeStatus;

    /**
     * The parameter order puts bloodGroup before gender, while the fields declare gender first.
     * Callers must pass arguments in this signature's order, or the two values end up swapped
     * without any compile error.
     */
    public EmployeeModel(String employeeMasterID, String employeeCode, String employeeName,
                         String bloodGroup, String gender, String email,
                         String mobile, String department, String designation,
                         String rightsGroup, String dateOfJoin, String username,
                         String password, String emergencyContact, String emergencyMobile,
                         String remarks, String activeStatus) {
        this.employeeMasterID = employeeMasterID;
        this.employeeCode = employeeCode;
        this.employeeName = employeeName;
        this.gender = gender;
        this.bloodGroup = bloodGroup;
        this.email = email;
        this.mobile = mobile;
        this.department = department;
        this.designation = designation;
        this.rightsGroup = rightsGroup;
        this.dateOfJoin = dateOfJoin;
        this.username = username;
        this.password = password;
        this.emergencyContact = emergencyContact;
        this.emergencyMobile = emergencyMobile;
        this.remarks = remarks;
        this.activeStatus = activeStatus;
    }

    public String getBloodGroup() {
        return bloodGroup;
    }

    public String getDateOfJoin() {
        return dateOfJoin;
    }

    public String getDesignation() {
        return designation;
    }

    public String getDepartment() {
        return department;
    }

    public String getRightsGroup() {
        return rightsGroup;
    }

    public String getActiveStatus() {
        return activeStatus;
    }

    public String getEmail() {
        return email;
    }

    public String getEmergencyContact() {
        return emergencyContact;
    }

    public String getEmergencyMobile() {
        return emergencyMobile;
    }

    public String getEmployeeCode() {
        return employeeCode;
    }

    public String getEmployeeMasterID() {
        return employeeMasterID;
    }

    public String getEmployeeName() {
        return employeeName;
    }

    public String getGender() {
        return gender;
    }

    public String getMobile() {
        return mobile;
    }

    public String getPassword() {
        return password;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getUsername() {
        return username;
    }

}
