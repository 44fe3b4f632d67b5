package com.aldatro.iiot.model;

/**
 * An employee's login record as read by DBHelper.getEmployee.
 */
public class LoginUser {
    private String employeeCode;
    private String employeeName;
    private String department;
    private String designation;
    private String rightsGroup;
    private String userName;
    private String password;
    private boolean isActive;

    public LoginUser(String employeeCode, String employeeName, String department, String designation, String rightsGroup, String userName, String password, boolean isActive) {
        this.employeeCode = employeeCode;
        this.employeeName = employeeName;
        this.department = department;
        this.designation = designation;
        this.rightsGroup = rightsGroup;
        this.userName = userName;
        this.password = password;
        this.isActive = isActive;
    }

    public String getEmployeeCode() {
        return employeeCode;
    }

    public String getEmployeeName() {
        return employeeName;
    }

    public String getDepartment() {
        return department;
    }

    public String getDesignation() {
        return designation;
    }

    public String getRightsGroup() {
        return rightsGroup;
    }

    public String getPassword() {
        return password;
    }

    public boolean isActive() {
        return isActive;
    }
}
