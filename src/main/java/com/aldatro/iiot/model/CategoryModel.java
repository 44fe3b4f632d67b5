/*
 * Holds one product category: id, display name and a status string. The fields are set in the
 * constructor and can be changed later through setters.
 */
package com.aldatro.iiot.model;

public class CategoryModel {
    private String id, categoryName, activeStatus;

    public CategoryModel(String id, String categoryName, String activeStatus) {
        this.id = id;
        this.categoryName = categoryName;
        this.activeStatus = activeStatus;
    }

    public String getId() {
        return id;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getActiveStatus() {
        return activeStatus;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Status matches "Active" case-insensitively, so "ACTIVE" counts as active. A null status or
     * any other text returns false.
     */
    public boolean isActive() {
        if (activeStatus != null) {
            return activeStatus.equalsIgnoreCase("Active");
        }
        return false;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setActiveStatus(String activeStatus) {
        this.activeStatus = activeStatus;
    }
}
