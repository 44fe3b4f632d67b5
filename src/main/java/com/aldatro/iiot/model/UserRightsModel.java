/*
 * Holds one employee's access record: identifiers, name, department, designation, rights group and
 * status. Everything is fixed by the constructor and returned as Strings through getters, with no
 * setters and no parsing.
 */
package com.aldatro.iiot.model;

import java.io.Serializable;

public class UserRightsModel implements Serializable {

    private String employeeMasterID;
    private String employeeCode;
    private String employeeName;
    private String rightsGroup;
    private String department;
    private String designation;
    private String activeStatus;

    /**
     * Takes department and designation before rightsGroup, though the fields declare rightsGroup
     * first. All are Strings, so a misordered call compiles and fills the wrong fields.
     */
    public UserRightsModel(String employeeMasterID, String employeeCode, String employeeName,
                           String department, String designation,
                           String rightsGroup, String activeStatus) {
        this.employeeMasterID = employeeMasterID;
        this.employeeCode = employeeCode;
        this.employeeName = employeeName;

        this.rightsGroup = rightsGroup;
        this.department = department;
        this.designation = designation;

        this.activeStatus = activeStatus;
    }

    public String getDesignation() {
        return designation;
    }

    public String getDepartment() {
        return department;
    }

    /**
     * Returned as raw text, not turned into a boolean as in TableModel.
     */
    public String getActiveStatus() {
        return activeStatus;
    }

    public String getEmployeeCode() {
        return employeeCode;
    }

    public String getRightsGroup() {
        return rightsGroup;
    }

    public String getEmployeeMasterID() {
        return employeeMasterID;
    }

    public String getEmployeeName() {
        return employeeName;
    }
}
